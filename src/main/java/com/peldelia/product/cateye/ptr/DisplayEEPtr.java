/*
 * Presenter for a cat-eye display settings screen: it wakes the device, reads its device info, and
 * sends resolution, screen timeout and brightness changes through the CatEyeModule singleton.
 * Every public method first posts a "request started" call to the view through notifyUi and then
 * hands the work to the module with a listener. Module callbacks that carry a result are posted
 * back to the view through notifyUi as well. The presenter keeps no state of its own beyond the
 * view held by BasePresenter.
 */
package com.peldelia.product.cateye.ptr;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeCE200InfoListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IScreenBrightnessSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IScreenResolutionSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IScreenTimeoutSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.cateye.contract.DisplayEEContract;

/**
 * desc: 猫眼显示设置
 */
public class DisplayEEPtr extends BasePresenter<DisplayEEContract.View> implements DisplayEEContract.Ptr {

    /**
     * Binds the view through BasePresenter, so getView() inside the later module callbacks reaches
     * this view.
     */
    public DisplayEEPtr(DisplayEEContract.View view) {
        super(view);
    }

    /**
     * Tells the view right away which follow-up step (nextAction) is pending, before the device
     * has actually woken. It then asks the module to wake the device named by uid. The caller's
     * listener is forwarded only when it is not null, so passing null just logs the wake-up.
     */
    @Override
    public void wakeUpCatEye(final String uid, final int nextAction, final IWakeUpListener wakeUpListener) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onWakeUp(nextAction);
            }
        });
        CatEyeModule.getInstance().wakeUpDevice(uid, new IWakeUpListener() {
            @Override
            public void onWakeUp() {
                LogHelper.d("猫眼已唤醒");
                if (wakeUpListener!=null)
                    wakeUpListener.onWakeUp();
            }
        });
    }

    /**
     * Shows the query state, then requests the device info for uid and deviceType; a delivered
     * CatEyeEEDeviceInfo reaches the view through onCatInfo.
     */
    @Override
    public void getCatEyeCE200DeviceInfo(String uid, final int deviceType) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQuery();
            }
        });
        CatEyeModule.getInstance().getCatEyeCE200DeviceInfo(uid, deviceType, new ICatEyeCE200InfoListener() {
            @Override
            public void onDeviceInfo(final CatEyeEEDeviceInfo deviceInfo) {
                // The module's callback is routed through notifyUi before it touches the view.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCatInfo(deviceInfo);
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
    /**
     * val is captured as final so the callback can report the requested value together with the
     * success flag, which tells the view which setting the result belongs to.
     */
    @Override
    public void setResolution(String deviceId, final int val) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDisplaySetReq();
            }
        });
        CatEyeModule.getInstance().setScreenResolution(deviceId, val, new IScreenResolutionSetListener() {
            @Override
            public void onSetBack(final boolean isSuccess) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onResolutionSet(val, isSuccess);
                    }
                });
            }
        });
    }

    /**
     * Same flow as setResolution, applied to the screen timeout; the requested val comes back with
     * isSuccess in onScreenTimeoutSet.
     */
    @Override
    public void setScreenTimeout(String deviceId, final int val) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDisplaySetReq();
            }
        });
        CatEyeModule.getInstance().setScreenTimeout(deviceId, val, new IScreenTimeoutSetListener() {
            @Override
            public void onSetBack(final boolean isSuccess) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onScreenTimeoutSet(val, isSuccess);
                    }
                });
            }

        });
    }

    /**
     * Same flow again for brightness, except that the value reported back is shifted by one
     * relative to the value sent.
     */
    @Override
    public void setScreenBright(String deviceId, final int val) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDisplaySetReq();
            }
        });
        CatEyeModule.getInstance().setScreenBrightness(deviceId, val, new IScreenBrightnessSetListener() {
            @Override
            public void onSetBack(final boolean isSuccess) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // Reports val + 1 rather than val. For example, a request with val 2 is
                        // sent to the module as 2 but reaches onScreenBrightSet as 3.
                        getView().onScreenBrightSet(val + 1, isSuccess);
                    }
                });
            }
        });
    }

}
