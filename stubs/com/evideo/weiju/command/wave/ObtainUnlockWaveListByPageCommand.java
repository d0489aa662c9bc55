// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.command.wave;

import android.content.Context;

import com.evideo.weiju.WeijuBackend;
import com.evideo.weiju.command.InfoCommand;
import com.evideo.weiju.info.unlock.UnlockWaveInfoList;

/**
 * Sound-wave keys of one type (see UnlockWaveInfo) of an apartment, newest first, by page (from
 * 0, default size 20).
 */
public class ObtainUnlockWaveListByPageCommand extends InfoCommand<UnlockWaveInfoList> {

    private final String apartmentId;
    private final int type;
    private volatile int page;
    private volatile int size = 20;

    public ObtainUnlockWaveListByPageCommand(Context context, String apartmentId, int type) {
        super(context);
        this.apartmentId = apartmentId;
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    protected UnlockWaveInfoList query(WeijuBackend backend) throws WeijuBackend.Failure {
        return backend.waves(apartmentId, type, page, size, 0, Long.MAX_VALUE);
    }
}
