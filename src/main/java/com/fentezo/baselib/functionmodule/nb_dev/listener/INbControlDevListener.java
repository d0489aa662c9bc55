package com.fentezo.baselib.functionmodule.nb_dev.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * @UseCase: NB设备回调接口
 */


public interface INbControlDevListener extends IRespListener {
    /**
     * 控制设备的回调
     * @param serialNum
     * @param result
     */
    void onControlResp(String serialNum, String result);
}
