/*
 * Presenter that fetches a thermostat's stored scene settings with two independent device-module
 * requests, one for the constant-temperature scene and one for the leave-home scene. Both
 * successful results go to the same view method, onModeStatus, so the view can receive two calls.
 * Nothing here orders the two replies, so the view must tell the scenes apart from the info object
 * itself.
 */
package com.peldelia.product.thermostat.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.device.listener.IThermostatSceneModeListener;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneMode;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneModeInfo;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.thermostat.contract.ThermostatModeQueryContract;

/**
 * description ：查询场景模式温度
 */
public class ThermostatModeQueryPtr extends BasePresenter<ThermostatModeQueryContract.View> implements ThermostatModeQueryContract.Ptr {
    public ThermostatModeQueryPtr(ThermostatModeQueryContract.View view) {
        super(view);
    }

    @Override
    public void getModeStatus(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onModeQuery();
            }
        });
        // The leave-home request below is issued right after this one, without waiting for this
        // reply.
        BwSDK.getDeviceModule().getThermostatSceneModeInfo(deviceId, ThermostatSceneMode.CONSTANT_TEMP, new IThermostatSceneModeListener() {
            @Override
            public void onSceneMode(ThermostatSceneModeInfo thermostatSceneModeInfo) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onModeStatus(thermostatSceneModeInfo);
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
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

        // Failures and timeouts of this leave-home request produce no view call; only its
        // successful reply is forwarded. The view therefore sees at most the constant-temperature
        // request's error or timeout.
        BwSDK.getDeviceModule().getThermostatSceneModeInfo(deviceId, ThermostatSceneMode.LEAVE_HOME, new IThermostatSceneModeListener() {
            @Override
            public void onSceneMode(ThermostatSceneModeInfo thermostatSceneModeInfo) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onModeStatus(thermostatSceneModeInfo);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
            }

            @Override
            public void onTimeout(String msg) {

            }
        });

    }
}
