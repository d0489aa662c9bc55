/*
 * Contract for version and firmware operations on the gateway: reading data and hardware versions,
 * starting gateway, hub or single-device upgrades, and cancelling or polling upgrades for a list
 * of devices. Every method returns void and reports its result through the listener it is given.
 */
package com.fentezo.baselib.functionmodule.version;

import com.fentezo.baselib.functionmodule.version.listener.IDbVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IDeviceUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IGatewayUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IHardVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IHubUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;

import java.util.List;

/**
 * Device-list methods take IDs as an Integer list, and both cancel and query report through the
 * same IUpdateListener type.
 */
public interface IVersionModule {
    /**
     * 获取版本列表
     */
    void getDbDataVersion(IDbVersionListener versionListener);

    /**
     * 获取硬件版本
     */
    void getHardVersion(IHardVersionListener hardVersionListener);

    /**
     * 请求网关升级
     */
    void requestGatewayUpdate(IGatewayUpdateListener gatewayUpdateListener);

    /**
     * 请求hub升级
     */
    void requestHubUpdate(IHubUpdateListener hubUpdateListener);

    /**
     * 请求设备升级
     * @param deviceId 设备id
     */
    void requestDeviceUpdate(int deviceId,IDeviceUpdateListener deviceUpdateListener);

    /**
     * 取消设备升级
     */
    void cancelDeviceUpdate(List<Integer> deviceList, IUpdateListener updateListener);

    /**
     * 查询设备升级状态
     */
    void queryDeviceUpdateState(List<Integer> deviceList, IUpdateListener updateListener);
}
