// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command.unlock;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;
import com.evideo.weiju.command.ActionCommand;

/**
 * Opens the door of a door station for an apartment.
 */
public class CloudUnlockCommand extends ActionCommand {

    private final int communityId;
    private final String deviceCode;
    private final String apartmentId;

    public CloudUnlockCommand(Context context, int communityId, String deviceCode, String apartmentId) {
        super(context);
        this.communityId = communityId;
        this.deviceCode = deviceCode;
        this.apartmentId = apartmentId;
    }

    @Override
    protected void act(WeijuBackend backend) throws WeijuBackend.Failure {
        backend.cloudUnlock(communityId, deviceCode, apartmentId);
    }
}
