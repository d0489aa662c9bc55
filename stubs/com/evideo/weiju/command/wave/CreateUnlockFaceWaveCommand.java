// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command.wave;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;
import com.evideo.weiju.command.InfoCommand;
import com.evideo.weiju.info.unlock.CreateUnlockFaceWaveInfo;

/**
 * Creates the apartment's owner sound-wave key.
 */
public class CreateUnlockFaceWaveCommand extends InfoCommand<CreateUnlockFaceWaveInfo> {

    private final String apartmentId;

    public CreateUnlockFaceWaveCommand(Context context, String apartmentId) {
        super(context);
        this.apartmentId = apartmentId;
    }

    @Override
    protected CreateUnlockFaceWaveInfo query(WeijuBackend backend) throws WeijuBackend.Failure {
        return backend.createFaceWave(apartmentId);
    }
}
