/*
 * Callback contract that delivers the NB device list as a List of Device once it is fetched.
 */
package com.fentezo.baselib.functionmodule.nb_dev.listener;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * @UseCase: NB设备列表
 */


public interface INbGetDevListListener extends IRespListener {
    void onGetNbDevListSuccess(List<Device> bwDeviceList);
}
