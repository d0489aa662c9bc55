// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command.wave;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;
import com.evideo.weiju.command.InfoCommand;
import com.evideo.weiju.info.unlock.CreateUnlockWaveInfo;

/**
 * Creates a visitor sound-wave key of a type (see UnlockWaveInfo): valid until the expiry set
 * (s since 1970; default one day from now) for count uses (0 unlimited, the default).
 */
public class CreateUnlockWaveCommand extends InfoCommand<CreateUnlockWaveInfo> {

    private final String apartmentId;
    private final int type;
    private volatile long expiredTime;
    private volatile int count;

    public CreateUnlockWaveCommand(Context context, String apartmentId, int type) {
        super(context);
        this.apartmentId = apartmentId;
        this.type = type;
    }

    public void setExpired_time(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    protected CreateUnlockWaveInfo query(WeijuBackend backend) throws WeijuBackend.Failure {
        long expiry = expiredTime > 0 ? expiredTime : System.currentTimeMillis() / 1000 + 86400L;
        return backend.createWave(apartmentId, type, expiry, count);
    }
}
