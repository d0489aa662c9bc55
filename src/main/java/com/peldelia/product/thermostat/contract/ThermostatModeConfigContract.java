/*
 * Presenter and view roles for writing one scene's mode settings on a device: commitConfig sends
 * the device id, scene id and settings, and the view is told when the commit succeeds.
 */
package com.peldelia.product.thermostat.contract;

import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneModeInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface ThermostatModeConfigContract {

    interface Ptr extends IPresenter {
        /**
         * 设置设备
         *
         * @param deviceId
         */
        void commitConfig(int deviceId, int sceneId, ThermostatSceneModeInfo info);
    }

    interface View extends IView {
        /**
         * 设置设备成功
         */
        void onConfigSuccess();

        /**
         * 设置控制成功
         */
        void onConfig();
    }

}
