// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command.apartment;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;
import com.evideo.weiju.command.InfoCommand;
import com.evideo.weiju.info.apartment.ApartmentInfo;

/**
 * Binds the account to the apartment whose binding code this is.
 */
public class BindApartmentByCodeCommand extends InfoCommand<ApartmentInfo> {

    private final String code;

    public BindApartmentByCodeCommand(Context context, String code) {
        super(context);
        this.code = code;
    }

    @Override
    protected ApartmentInfo query(WeijuBackend backend) throws WeijuBackend.Failure {
        return backend.bindByCode(code);
    }
}
