// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command.wave;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;
import com.evideo.weiju.command.InfoCommand;
import com.evideo.weiju.info.unlock.UnlockFaceWaveInfo;

/**
 * The apartment's owner sound-wave key; error 10119 when none was created.
 */
public class ObtainUnlockFaceWaveDetailCommand extends InfoCommand<UnlockFaceWaveInfo> {

    private final String apartmentId;

    public ObtainUnlockFaceWaveDetailCommand(Context context, String apartmentId) {
        super(context);
        this.apartmentId = apartmentId;
    }

    @Override
    protected UnlockFaceWaveInfo query(WeijuBackend backend) throws WeijuBackend.Failure {
        return backend.faceWave(apartmentId);
    }
}
