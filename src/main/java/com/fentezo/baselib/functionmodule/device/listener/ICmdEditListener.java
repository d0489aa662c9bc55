package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

public interface ICmdEditListener extends IRespListener {
    /**
     * Called with the command's id and whether it is now selected.
     */
    void onEdit(int devId, int cmdId, boolean isSelect);
}
