/*
 * Callback contract through which a successful NB device update hands back the updated Device.
 */
package com.fentezo.baselib.functionmodule.nb_dev.listener;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.IRespListener;

/**
 * @UseCase: NB更新设备信息的回调
 */


public interface INbDevUpdateListener extends IRespListener {
    void onNbDevUpdateSuccess(Device updateDevice);
}
