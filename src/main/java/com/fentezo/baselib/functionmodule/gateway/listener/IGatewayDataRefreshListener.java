/*
 * Callback contract for gateway data refresh. It carries a success signal, a message keyed by
 * device MAC, and device status lists with a flag marking whether the list is full.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 网关数据刷新接口
 **/
public interface IGatewayDataRefreshListener extends IRespListener {

    void onDataSuccess();

    void onMessage(String deviceMac);

    void onGetDeviceStatus(String deviceList, List<DeviceStatusInfo> statusList, boolean isFull);
}
