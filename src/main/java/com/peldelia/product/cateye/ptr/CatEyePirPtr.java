/*
 * Loads and edits the alarm parameters of a cat-eye device through CatEyeModule and relays the
 * results to the PIR settings view. Reading returns a whole CatEyeAlarmParam bean; the alarm
 * switch and the six-value commit each announce their request to the view before the module call
 * and report the outcome afterwards through notifyUi.
 */
package com.peldelia.product.cateye.ptr;

import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeAlarmParam;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmEnableListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmParamListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmParamSettingListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.cateye.contract.CatEyePirContract;

public class CatEyePirPtr extends BasePresenter<CatEyePirContract.View> implements CatEyePirContract.Ptr {
    public CatEyePirPtr(CatEyePirContract.View view) {
        super(view);
    }

    @Override
    public void getAlarmSettings(String deviceSn) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQuery();
            }
        });
        // The whole CatEyeAlarmParam bean goes to the view; this presenter reads none of its
        // fields.
        CatEyeModule.getInstance().getCatEyeAlarmParam(deviceSn, new ICatEyeAlarmParamListener() {
            @Override
            public void onAlarmInfo(CatEyeAlarmParam alarmParam) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAlarmSettings(alarmParam);
                    }
                });
            }
        });
    }

    @Override
    public void enableAlarm(String deviceSn, boolean enable) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onAlarmSwitchReq();
            }
        });
        // Uses the enableAlarm module call, not the enableAlarmE variant used by CatEyePirEEPtr;
        // success echoes the requested state, failure shows a fixed message.
        CatEyeModule.getInstance().enableAlarm(deviceSn, enable, new ICatEyeAlarmEnableListener() {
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
    public void setAlarmParam(final String deviceSn, final int infraredValue, final int sceneValue, final int toneValue, final int volumeValue, final int pictureSizeValue, final int videoSizeValue) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onAlarmParamCommitReq();
            }
        });
        // The parameters are final so the success callback can echo them: the view receives
        // exactly the values sent, in the same order, once the module reports success. The
        // trailing -1, 5, -1 are fixed and never taken from the caller.
        CatEyeModule.getInstance().setCatEyeAlarmParam(deviceSn, infraredValue, sceneValue, toneValue, volumeValue, pictureSizeValue, videoSizeValue, -1, 5, -1, new ICatEyeAlarmParamSettingListener() {
            @Override
            public void onSettingSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAlarmParamCommit(infraredValue, sceneValue, toneValue, volumeValue, pictureSizeValue, videoSizeValue);
                    }
                });
            }
        });
    }

    @Override
    public void getCateEyeDeviceInfo(String deviceSn) {
    }
}
