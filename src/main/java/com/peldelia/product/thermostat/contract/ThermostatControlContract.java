/*
 * Pairs the presenter and view roles for thermostat control. The presenter sends one device's
 * status change or asks for its current status by device id. The view is called back when a
 * control or query send succeeds, and again with the echoed device status.
 */
package com.peldelia.product.thermostat.contract;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface ThermostatControlContract {

    interface Ptr extends IPresenter {
        /**
         * 控制模式
         *
         * @param ds
         */
        void controlThermostat(DeviceStatusInfo ds);
        /**
         * 请求控制状态回显
         *
         * @param deviceId
         */
        void getDeviceStatus(int deviceId);
    }

    interface View extends IView {
        /**
         * 发送控制成功
         */
        void onControlSuccess();
        /**
         * 发送查询成功
         */
        void onQueryDeviceStatus();
        /**
         * 获取设备状态回显
         *
         * @param ds
         */
        void onGetDeviceStatus(DeviceStatusInfo ds);

        /**
         * 设置控制成功
         */
        void onControl();
    }

}
