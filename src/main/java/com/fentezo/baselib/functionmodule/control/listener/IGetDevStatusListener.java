/*
 * Response callback that receives DeviceStatusInfo entries, the same bean type that
 * GetDevStatusRespMsg fills from its device_list field.
 */
package com.fentezo.baselib.functionmodule.control.listener;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface IGetDevStatusListener extends IRespListener {
    /**
     * 获取设备状态信息
     * @param deviceStatusInfoList 获取到的状态信息集合
     * @param isAll 是否为所有设备状态
     */
    void onGetDeviceStatus(List<DeviceStatusInfo> deviceStatusInfoList,boolean isAll);
}
