/*
 * Presenter for the cat-eye video call screen. It logs in to the cat-eye server using the gateway
 * MAC, loads the cat-eye list, wakes devices, and opens and closes video calls drawn onto a
 * Surface. It also toggles audio, takes captures and opens door locks. Requests go to CatEyeModule
 * and the BwSDK control module with listeners, and their results are posted to the view through
 * notifyUi. Simple queries such as queryCatEyeInfo, isCatEyeLogin and queryBindLock return
 * directly. Door locks are opened either with a plain "state": "on" command or through a
 * random-code step that encrypts the password before sending it.
 */
package com.peldelia.product.cateye.ptr;

import android.content.Context;
import android.view.Surface;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeLoginListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyePlayListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IDoorLockCodeListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.BasePresenter;
import com.google.gson.JsonObject;
import com.peldelia.product.cateye.contract.VideoCallContract;
import com.peldelia.product.doorlock.util.DoorLockAES;

import java.util.List;

/**
 * desc: 视频通话
 */

public class VideoCallPtr extends BasePresenter<VideoCallContract.View> implements VideoCallContract.Ptr {

    /**
     * Binds the view through BasePresenter, so getView() inside the listeners below reaches it.
     */
    public VideoCallPtr(VideoCallContract.View view) {
        super(view);
    }

    /**
     * Synchronous read of the module's base info for uid; no view callback is involved.
     */
    @Override
    public CatEye queryCatEyeInfo(String uid) {
        return CatEyeModule.getInstance().queryCatEyeBaseInfo(uid);
    }

    @Override
    public boolean isCatEyeLogin() {
        // Asks the module whether a cat-eye login is currently in place, without starting one.
        return CatEyeModule.getInstance().isLoginCatEye();
    }

    /**
     * Logs in only when Config holds gateway info. With no gateway info the method returns without
     * telling the view anything, so the view does not receive onCatEyeLoginReq either.
     */
    @Override
    public void loginCatEyeServer(Context context) {
        Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
        if (gatewayInfo != null) {
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    getView().onCatEyeLoginReq();
                }
            });
            // The gateway's MAC address is what the module receives as the gateway id for the
            // login.
            String gatewayID = gatewayInfo.getGatewayMac();
            CatEyeModule.getInstance().login(context, gatewayID, new ICatEyeLoginListener() {
                @Override
                public void onLogin(boolean isSuccess) {
                    notifyUi(new Runnable() {
                        @Override
                        public void run() {
                            getView().onCatEyeLogin();
                        }
                    });
                }
            });
        }
    }


    @Override
    public void getCatEyeList() {
        // Shows the loading state before the request, so the view can show progress until
        // onCatEyeList or onErrorMsg arrives.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onGetCatEyeListReq();
            }
        });
        // A failed request reaches the view as an error message.
        CatEyeModule.getInstance().getCatEyeList(new ICatEyeListListener() {
            @Override
            public void onCatEyeList(final List<CatEye> catEyes) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCatEyeList(catEyes);
                    }
                });
            }

            @Override
            public void onError(final String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(msg);
                    }
                });
            }
        });
    }

    /**
     * Hands the caller's listener straight to the module without wrapping it in notifyUi, so the
     * caller's code runs in whatever context the module invokes it.
     */
    @Override
    public void wakeUp(String catEyeId, IWakeUpListener listener) {
        CatEyeModule.getInstance().wakeUpDevice(catEyeId, listener);
    }

    /**
     * Sends only the wake command; with no listener, no result comes back through this presenter.
     */
    @Override
    public void sendWakeCmd(String catEyeId) {
        CatEyeModule.getInstance().sendWakeCmd(catEyeId);
    }

    /**
     * Shows the play request state, opens the call for uid onto the given Surface, and returns the
     * module's result string to the caller.
     */
    @Override
    public String openCall(String uid, Surface surface) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onPlayReq();
            }
        });
        return CatEyeModule.getInstance().openCatEyeVideoCall(uid, surface, new ICatEyePlayListener() {
            @Override
            public void onPlaying() {
                getView().onPlaying();
            }
        });
    }

    /**
     * Variant that passes a channel together with a fixed set of further arguments (15, false, 0,
     * true, false) that this presenter never varies. The caller chooses only uid, channel and
     * surface.
     */
    @Override
    public String openCallEE(String uid, int channel, Surface surface) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onPlayReq();
            }
        });
        return CatEyeModule.getInstance().openCatEyeVideoCall(uid, surface, channel, 15, false, 0, true, false, new ICatEyePlayListener() {
            @Override
            public void onPlaying() {
                getView().onPlaying();
            }
        });
    }

    /**
     * Turns audio playback for uid on or off, passing enable through unchanged.
     */
    @Override
    public void audioPlayEnable(String uid, boolean enable) {
        CatEyeModule.getInstance().audioPlayEnable(uid, enable);
    }

    /**
     * Turns audio recording for uid on or off, passing enable through unchanged.
     */
    @Override
    public void audioRecordEnable(String uid, boolean enable) {
        CatEyeModule.getInstance().audioRecordEnable(uid, enable);
    }

    /**
     * Closes the call identified by uid and callId; the view gets no callback afterwards.
     */
    @Override
    public void closeCall(String uid, String callId) {
        CatEyeModule.getInstance().closeCatEyeVideoCall(uid, callId);
    }

    /**
     * Takes a capture of the call identified by callId; type and fileName are passed through
     * unchanged.
     */
    @Override
    public void capture(String callId, int type, String fileName) {
        CatEyeModule.getInstance().catEyeCapture(callId, type, fileName);
    }

    @Override
    public Device queryBindLock(String uid) {
        return CatEyeModule.getInstance().queryBindDoor(uid);
    }

    @Override
    public List<Device> queryAllDoorLock() {
        // Devices are selected by the literal type name "Door Lock" in the device module.
        return BwSDK.getDeviceModule().queryDeviceByType("Door Lock");
    }

    /**
     * Password open in two steps: the control module returns a random code for the lock, then pwd
     * is encrypted with that code and sent with 8000 and 12000 as the short and long timeouts. A
     * failure or timeout at the code step is reported with the deviceId given to this method.
     */
    @Override
    public void getDoorLockCodeToOpen(final int deviceId, final String pwd) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceControlReq();
            }
        });
        BwSDK.getControlModule().getDoorLockCode(deviceId, new IDoorLockCodeListener() {
            @Override
            public void onRandomCode(int deviceId, String code) {
                // An exception from encryption or command building is only printed to the stack
                // trace, and no view callback follows in that case.
                try {
                    String eCode = DoorLockAES.realEncrypt(pwd, code, "YOUR_AES_KEY_16B");
                    DeviceStatusInfo info = new DeviceStatusInfo();
                    info.setDeviceId(deviceId);
                    // The payload pairs "state": "on" with the encrypted password under "pwd",
                    // which distinguishes this command from the plain one built in openDoorLock.
                    JsonObject deviceStatus = new JsonObject();
                    deviceStatus.addProperty("state", "on");
                    deviceStatus.addProperty("pwd", eCode);
                    info.setDeviceStatus(deviceStatus);
                    openDoorLockByPwd(info, 8000, 12000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDoorLockOpenFailed(deviceId, failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDoorLockOpenTimeout(deviceId);
                    }
                });
            }
        });
    }

    /**
     * Sends the password command with both timeouts and maps the three outcomes to
     * onDoorLockOpenSuccess, onDoorLockOpenFailed and onDoorLockOpenTimeout.
     */
    private void openDoorLockByPwd(DeviceStatusInfo info, int shortTimeout, int longTimeout) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceControlReq();
            }
        });
        // Read up front because onFailed and onTimeout receive no device id; onControlResp uses
        // the id the listener supplies instead.
        final int deviceId = info.getDeviceId();
        BwSDK.getControlModule().controlDeviceCallbackWithReport(info, shortTimeout, longTimeout,
                new IDeviceControlListener() {
                    @Override
                    public void onControlResp(final int deviceId, String msg) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onDoorLockOpenSuccess(deviceId);
                            }
                        });
                    }

                    @Override
                    public void onFailed(final String failedMsg) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onDoorLockOpenFailed(deviceId, failedMsg);
                            }
                        });
                    }

                    @Override
                    public void onTimeout(String msg) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onDoorLockOpenTimeout(deviceId);
                            }
                        });
                    }
                });
    }

    /**
     * Direct open without a password: the command holds only "state": "on", and controlDevice
     * reports the result.
     */
    @Override
    public void openDoorLock(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceControlReq();
            }
        });
        DeviceStatusInfo info = new DeviceStatusInfo();
        info.setDeviceId(deviceId);
        JsonObject deviceStatus = new JsonObject();
        deviceStatus.addProperty("state", "on");
        info.setDeviceStatus(deviceStatus);
        // Results arrive at the generic onDeviceControl, onErrorMsg and onRequestTimeout view
        // methods, not at the door-lock-specific callbacks of the password path.
        controlDevice(info);
    }

    private void controlDevice(DeviceStatusInfo info) {
        // Uses the overload without explicit timeouts, unlike openDoorLockByPwd, which passes its
        // short and long timeout values.
        BwSDK.getControlModule().controlDeviceCallbackWithReport(info, new IDeviceControlListener() {
            @Override
            public void onControlResp(final int deviceId, String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceControl(deviceId);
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
    }
}
