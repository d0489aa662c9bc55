// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command.elevator;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;
import com.evideo.weiju.command.ActionCommand;

/**
 * Calls the lift to the floor of the door station's group.
 */
public class ElevatorCallCommand extends ActionCommand {

    private final int communityId;
    private final String group;
    private final String deviceCode;

    public ElevatorCallCommand(Context context, int communityId, String group, String deviceCode) {
        super(context);
        this.communityId = communityId;
        this.group = group;
        this.deviceCode = deviceCode;
    }

    @Override
    protected void act(WeijuBackend backend) throws WeijuBackend.Failure {
        backend.elevatorCall(communityId, group, deviceCode);
    }
}
