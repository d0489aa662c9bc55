// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command.wave;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;
import com.evideo.weiju.command.InfoCommand;
import com.evideo.weiju.info.Info;

/**
 * Deletes a visitor sound-wave key.
 */
public class DeleteUnlockWaveCommand extends InfoCommand<Info> {

    private final String apartmentId;
    private final String waveId;

    public DeleteUnlockWaveCommand(Context context, String apartmentId, String waveId) {
        super(context);
        this.apartmentId = apartmentId;
        this.waveId = waveId;
    }

    @Override
    protected Info query(WeijuBackend backend) throws WeijuBackend.Failure {
        return backend.deleteWave(apartmentId, waveId);
    }
}
