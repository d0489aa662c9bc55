// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command.apartment;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;
import com.evideo.weiju.command.InfoCommand;
import com.evideo.weiju.info.apartment.ApartmentInfo;

/**
 * Binds the account to the apartment at this address (city, community, room).
 */
public class BindApartmentByInfoCommand extends InfoCommand<ApartmentInfo> {

    private final String city;
    private final String community;
    private final String address;

    public BindApartmentByInfoCommand(Context context, String city, String community, String address) {
        super(context);
        this.city = city;
        this.community = community;
        this.address = address;
    }

    @Override
    protected ApartmentInfo query(WeijuBackend backend) throws WeijuBackend.Failure {
        return backend.bindByInfo(city, community, address);
    }
}
