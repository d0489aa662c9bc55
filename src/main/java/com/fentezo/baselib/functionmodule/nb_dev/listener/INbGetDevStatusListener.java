package com.fentezo.baselib.functionmodule.nb_dev.listener;

import com.fentezo.baselib.functionmodule.nb_dev.bean.NbDeviceStatusInfo;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * @UseCase: NB设备状态回调
 */


public interface INbGetDevStatusListener extends IRespListener {
    /**
     * 获取NB设备状态
     * @param nbDeviceStatusList 设备状态的列表
     * @param lastPackage 是否最后一包
     */
    void onGetDeviceStatus(List<NbDeviceStatusInfo> nbDeviceStatusList, boolean lastPackage);
}
