/*
 * Presenter and view roles for reading a device's mode configuration: getModeStatus asks by device
 * id, and the view is called back once when the query is sent and again with the returned
 * scene-mode data.
 */
package com.peldelia.product.thermostat.contract;

import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneModeInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface ThermostatModeQueryContract {

    interface Ptr extends IPresenter {
        /**
         * 获取模式配置信息
         *
         * @param deviceId
         */
        void getModeStatus(int deviceId);

    }

    interface View extends IView {
        /**
         * 请求控制状态回显
         */
        void onModeQuery();
        /**
         * 获取模式状态回显
         *
         * @param ds
         */
        void onModeStatus(ThermostatSceneModeInfo ds);

    }

}
