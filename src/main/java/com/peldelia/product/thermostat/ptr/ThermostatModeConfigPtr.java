/*
 * Presenter that saves a scene-mode setting for either an air conditioner or a floor-heating
 * thermostat through the SDK device module. commitConfig picks the branch by deviceType. Both
 * branches first tell the view a save is starting, then send the request and map its success,
 * failure message or timeout onto view callbacks wrapped in notifyUi. The branches differ only in
 * what they send: the air-conditioner call includes the work mode, and the floor-heating call does
 * not.
 */
package com.peldelia.product.thermostat.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.device.listener.IThermostatSceneConfigListener;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneModeInfo;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.thermostat.contract.ThermostatModeConfigContract;

/**
 * description ：空调/地热场景配置
 */
public class ThermostatModeConfigPtr extends BasePresenter<ThermostatModeConfigContract.View> implements ThermostatModeConfigContract.Ptr {
    public ThermostatModeConfigPtr(ThermostatModeConfigContract.View view) {
        super(view);
    }

    @Override
    public void commitConfig(int deviceType, int deviceId, ThermostatSceneModeInfo thermostatSceneModeInfo) {
        // 0：空调，1：地热
        switch (deviceType) {
            // Any deviceType other than 0 or 1 matches no case. Nothing is sent and the view gets
            // no callback at all, not even onConfig.
            case 0:
                configAC(deviceId, thermostatSceneModeInfo);
                break;
            case 1:
                configFL(deviceId, thermostatSceneModeInfo);
                break;
        }
    }

    private void configFL(int deviceId, ThermostatSceneModeInfo thermostatSceneModeInfo) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onConfig();
            }
        });

        // Work mode is not read here, so only scene mode and temperature reach the SDK and a work
        // mode set by the caller has no effect for floor heating.
        BwSDK.getDeviceModule().configFLThermostatSceneMode(deviceId, thermostatSceneModeInfo.getSceneMode(), thermostatSceneModeInfo.getTemp(), new IThermostatSceneConfigListener() {
            @Override
            public void onSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onConfigSuccess();
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                // The failure text from the SDK is shown as is, while a timeout drops its message
                // and only calls onRequestTimeout.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    private void configAC(int deviceId, ThermostatSceneModeInfo thermostatSceneModeInfo) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onConfig();
            }
        });
        // Scene mode, work mode and temperature all come from the same info object. A null object
        // makes this line throw before any request is sent, after onConfig has already been handed
        // to notifyUi.
        BwSDK.getDeviceModule().configACThermostatSceneMode(deviceId, thermostatSceneModeInfo.getSceneMode(), thermostatSceneModeInfo.getWorkMode(), thermostatSceneModeInfo.getTemp(), new IThermostatSceneConfigListener() {
            @Override
            public void onSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onConfigSuccess();
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }
}
