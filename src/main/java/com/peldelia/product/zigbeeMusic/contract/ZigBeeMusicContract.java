/*
 * Defines the view/presenter pair for the ZigBee music screen. The presenter side takes a device
 * id for status queries or a ready DeviceStatusInfo for control. The view side gets one callback
 * when a request starts and another carrying the returned JSON.
 */
package com.peldelia.product.zigbeeMusic.contract;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface ZigBeeMusicContract {

    interface View extends IView {
        void onControlReq();

        void onControlCallBack(String jsonData);

        void onQueryDeviceStatus();

        void onQueryBack(String json);
    }


    interface Ptr extends IPresenter {
        /**
         * 查询设备信息
         * @param deviceId 查询的设备ID
         */
        void queryStatus(int deviceId);

        /**
         * 网关设备控制接口，带回调，可实时获取控制结果
         *
         * @param statusInfo 设备控制信息
         */
        void controlDevice(DeviceStatusInfo statusInfo);

        /**
         * 网关设备控制接口，不带回调，无法获取设备控制结果
         *
         * @param statusInfo 设备控制信息
         */
        void controlDeviceWithoutResp(DeviceStatusInfo statusInfo);
    }
}
