/*
 * Drives the alarm settings screen of a device reached through CatEyeModule: it wakes the device,
 * loads its CatEyeEEDeviceInfo and sends single alarm changes. Most setters first hand
 * onAlarmSetReq to notifyUi, then call the matching module setter and report back with the
 * requested value plus the module's result flag, so the view learns which change went through. No
 * fields are kept; request values reach the callbacks only by being captured from the method
 * parameters.
 */
package com.peldelia.product.cateye.ptr;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmModeSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmSceneSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmTimeSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmToneSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmVolumeSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmEnableListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmParamSettingListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeCE200InfoListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.cateye.contract.CatEyePirEEContract;

public class CatEyePirEEPtr extends BasePresenter<CatEyePirEEContract.View> implements CatEyePirEEContract.Ptr{
    public CatEyePirEEPtr(CatEyePirEEContract.View view) {
        super(view);
    }

    @Override
    public void wakeUpCatEye(String deviceId, int actionType, IWakeUpListener wakeUpListener) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                // actionType is only forwarded to the view, which learns of the wake request
                // before the device has woken.
                getView().onWakeUp(actionType);
            }
        });
        // The caller's listener is invoked straight from the module callback, outside notifyUi,
        // and may be null.
        CatEyeModule.getInstance().wakeUpDevice(deviceId, new IWakeUpListener() {
            @Override
            public void onWakeUp() {
                LogHelper.d("猫眼已唤醒");
                if (wakeUpListener != null) {
                    wakeUpListener.onWakeUp();
                }
            }
        });
    }

    @Override
    public void getCatEyeCE200DeviceInfo(String deviceSn, int logType) {
        notifyUi(()-> {
            getView().onQuery();
        });
        // logType is passed through as the info type of the CE200 query; the resulting bean goes
        // to onCatInfo.
        CatEyeModule.getInstance().getCatEyeCE200DeviceInfo(deviceSn, logType, new ICatEyeCE200InfoListener() {
            @Override
            public void onDeviceInfo(CatEyeEEDeviceInfo catEyeEEDeviceInfo) {
                notifyUi(()->getView().onCatInfo(catEyeEEDeviceInfo));
            }

            @Override
            public void onTimeout(String errorMsg) {
            }

            @Override
            public void onFailed(String errorMsg) {
            }
        });
    }

    @Override
    public void enableAlarm(String deviceId, boolean enable) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onAlarmSetReq();
            }
        });
        // Uses the enableAlarmE module call; onAlarmSwitch receives the requested state only when
        // the module reports success, otherwise the view gets a fixed failure message.
        CatEyeModule.getInstance().enableAlarmE(deviceId, enable, new ICatEyeAlarmEnableListener() {
            @Override
            public void onSettingCallback(boolean result) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            getView().onAlarmSwitch(enable);
                        }else {
                            getView().onErrorMsg("操作失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setAlarmTime(String deviceId, final int time) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onAlarmSetReq();
            }
        });
        // time is captured as final so the callback can echo it; onAlarmTimeSetBack gets both the
        // requested interval and the result flag, e.g. time 30 with result false when the device
        // refused it.
        CatEyeModule.getInstance().setAlarmTimeInterval(deviceId, time, new IAlarmTimeSetListener() {
            @Override
            public void onSetBack(boolean result) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAlarmTimeSetBack(time, result);
                    }
                });
            }
        });
    }

    @Override
    public void setAlarmScene(String deviceId, final int scene) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onAlarmSetReq();
            }
        });
        // Same pattern as setAlarmTime: the requested scene is echoed back together with the
        // result flag.
        CatEyeModule.getInstance().setAlarmScene(deviceId, scene, new IAlarmSceneSetListener() {
            @Override
            public void onSetBack(boolean result) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAlarmSceneSetBack(scene, result);
                    }
                });
            }
        });
    }

    @Override
    public void setAlarmMode(String deviceId, String modeId) {
        notifyUi(() -> {
            getView().onAlarmSetReq();
        });
        // modeId must hold a decimal integer, because Integer.parseInt throws
        // NumberFormatException otherwise, after onAlarmSetReq has already been queued and before
        // any request goes out. Unlike the other setters, the view gets the mode id the module
        // reports back, not the one requested.
        CatEyeModule.getInstance().setAlarmMode(deviceId, Integer.parseInt(modeId), new IAlarmModeSetListener() {
            @Override
            public void onFailed(String errorMsg) {
                getView().onAlarmModeSetFailure(errorMsg);
            }

            @Override
            public void onTimeout(String errorMsg) {
                // A timeout goes to the generic onRequestTimeout rather than to a mode-specific
                // callback.
                getView().onRequestTimeout();
            }

            @Override
            public void onSetBack(String newModeId) {
                getView().onAlarmModeSetBack(newModeId);
            }
        });
    }

    @Override
    public void setAlarmParam(String deviceId, int detectTimeValue, int sensitivityValue, int ringToneValue, int voiceValue, int picturesValue, int videoValue) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The six values are forwarded in order, followed by the same three fixed trailing
        // arguments that CatEyePirPtr passes.
        CatEyeModule.getInstance().setCatEyeAlarmParam(deviceId, detectTimeValue, sensitivityValue, ringToneValue, voiceValue, picturesValue, videoValue, -1, 5, -1, new ICatEyeAlarmParamSettingListener() {
            @Override
            public void onSettingSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }

    @Override
    public void setAlarmTone(String deviceId, final int tone) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onAlarmSetReq();
            }
        });
        // Same pattern for the tone: onAlarmToneSetBack receives the requested tone and the result
        // flag.
        CatEyeModule.getInstance().setAlarmTone(deviceId, tone, new IAlarmToneSetListener() {
            @Override
            public void onSetBack(boolean result) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAlarmToneSetBack(tone, result);
                    }
                });
            }
        });
    }

    @Override
    public void setAlarmVolume(String deviceId, final int volume) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onAlarmSetReq();
            }
        });
        // Same pattern for the volume: the requested level is echoed to onAlarmVolumeSetBack
        // together with the result flag.
        CatEyeModule.getInstance().setAlarmVolume(deviceId, volume,new IAlarmVolumeSetListener() {
            @Override
            public void onSetBack(boolean result) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAlarmVolumeSetBack(volume, result);
                    }
                });
            }
        });
    }
}
