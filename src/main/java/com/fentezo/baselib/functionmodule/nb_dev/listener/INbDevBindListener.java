package com.fentezo.baselib.functionmodule.nb_dev.listener;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.IRespListener;

/**
 * @UseCase: NB绑定接口回调
 */


public interface INbDevBindListener extends IRespListener {

    /**
     * 绑定nb设备返回
     */
    void onNbDevBindSuccess(Device bindDevice);
}
