// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command.voip;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;
import com.evideo.weiju.command.InfoCommand;
import com.evideo.weiju.info.voip.CallInfoList;

/**
 * Visitor calls of an apartment between two times (s since 1970).
 */
public class ObtainCallListByTimeCommand extends InfoCommand<CallInfoList> {

    private final String apartmentId;
    private final long startTime;
    private final long endTime;

    public ObtainCallListByTimeCommand(Context context, String apartmentId, long startTime, long endTime) {
        super(context);
        this.apartmentId = apartmentId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    protected CallInfoList query(WeijuBackend backend) throws WeijuBackend.Failure {
        return backend.calls(apartmentId, startTime, endTime);
    }
}
