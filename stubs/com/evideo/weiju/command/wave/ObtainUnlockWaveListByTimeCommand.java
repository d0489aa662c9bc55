// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command.wave;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;
import com.evideo.weiju.command.InfoCommand;
import com.evideo.weiju.info.unlock.UnlockWaveInfoList;

import java.util.Date;

/**
 * Sound-wave keys of one type (see UnlockWaveInfo) of an apartment created between the start and
 * end time (both optional), newest first, at most 100.
 */
public class ObtainUnlockWaveListByTimeCommand extends InfoCommand<UnlockWaveInfoList> {

    private final String apartmentId;
    private final int type;
    private volatile Date startTime;
    private volatile Date endTime;

    public ObtainUnlockWaveListByTimeCommand(Context context, String apartmentId, int type) {
        super(context);
        this.apartmentId = apartmentId;
        this.type = type;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    @Override
    protected UnlockWaveInfoList query(WeijuBackend backend) throws WeijuBackend.Failure {
        long from = startTime == null ? 0 : startTime.getTime() / 1000;
        long to = endTime == null ? Long.MAX_VALUE : endTime.getTime() / 1000;
        return backend.waves(apartmentId, type, 0, 100, from, to);
    }
}
