// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command.apartment;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;
import com.evideo.weiju.command.ActionCommand;

/**
 * Removes the binding to an apartment.
 */
public class UnBindApartmentCommand extends ActionCommand {

    private final String apartmentId;

    public UnBindApartmentCommand(Context context, String apartmentId) {
        super(context);
        this.apartmentId = apartmentId;
    }

    @Override
    protected void act(WeijuBackend backend) throws WeijuBackend.Failure {
        backend.unbind(apartmentId);
    }
}
