package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

public interface ICmdEditListener extends IRespListener {
    /**
     * Called with the number of packs, the number answered so far and whether the last pack is
     * answered.
     */
    void onEdit(int totalPackCount, int hasBackCount, boolean isEnd);
}
