package com.fentezo.baselib.functionmodule.nb_dev.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * @UseCase: NB解绑设备接口回调
 */


public interface INbDevUnbindListener extends IRespListener {
    /**
     * 解绑设备成功
     */
    void onNbDevUnbindSuccess();
}
