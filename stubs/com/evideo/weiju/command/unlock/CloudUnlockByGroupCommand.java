// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command.unlock;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;
import com.evideo.weiju.command.ActionCommand;

/**
 * Opens the door of the door station that is calling (its group comes with the call).
 */
public class CloudUnlockByGroupCommand extends ActionCommand {

    private final int communityId;
    private final String deviceCode;
    private final String group;

    public CloudUnlockByGroupCommand(Context context, int communityId, String deviceCode, String group) {
        super(context);
        this.communityId = communityId;
        this.deviceCode = deviceCode;
        this.group = group;
    }

    @Override
    protected void act(WeijuBackend backend) throws WeijuBackend.Failure {
        backend.unlockByGroup(communityId, deviceCode, group);
    }
}
