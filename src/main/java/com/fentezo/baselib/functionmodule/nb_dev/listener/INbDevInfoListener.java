package com.fentezo.baselib.functionmodule.nb_dev.listener;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.IRespListener;

/**
 * @UseCase: NB获取设备信息回调
 */


public interface INbDevInfoListener extends IRespListener {
    /**
     * 获取NB设备信息
     * @param nbDeviceBean
     */
    void onGetNbDevInfoSuccess(Device nbDeviceBean);
}
