/*
 * Presenter for a cat-eye's incoming call screen: it receives doorbell preview events, loads the
 * cat-eye list, builds recording URLs, closes calls and opens door locks. A door lock can be
 * opened directly with a plain "state": "on" command. It can also be opened by a password path:
 * the control module first returns a random code, the password is encrypted with it through
 * DoorLockAES, and the encrypted value is sent along with the command. Results from the SDK
 * listeners are posted to the view through notifyUi. Lookups such as queryBindLock,
 * queryAllDoorLock and getRecordUrl return their values synchronously.
 */
package com.peldelia.product.cateye.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.listener.ICallInPreviewListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeListListener;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IDoorLockCodeListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.BasePresenter;
import com.google.gson.JsonObject;
import com.peldelia.product.cateye.contract.InCallContract;
import com.peldelia.product.doorlock.util.DoorLockAES;

import java.net.URL;
import java.util.List;

/**
 * desc: 呼叫主界面Presenter
 */

public class InCallPtr extends BasePresenter<InCallContract.View> implements InCallContract.Ptr{

    /**
     * Installs the doorbell preview listener on the shared CatEyeModule singleton at construction
     * time. Preview device and file ids therefore reach this view from the moment the presenter
     * exists, without any separate start call.
     */
    public InCallPtr(InCallContract.View view) {
        super(view);
        CatEyeModule.getInstance().setDoorbellPreviewListener(new ICallInPreviewListener() {
            @Override
            public void onPreviewFileId(final String deviceId, final String fileId) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onPreview(deviceId, fileId);
                    }
                });
            }
        });
    }

    /**
     * Loads the cat-eye list; a delivered list reaches the view through onCatEyeList.
     */
    @Override
    public void getCatEyeList() {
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
            public void onError(String msg) {

            }
        });
    }

    /**
     * Returns the module's URL directly, with no view callback. It takes a device id and a file
     * id, the same pair of values that onPreview hands to the view.
     */
    @Override
    public URL getRecordUrl(String deviceId, String fileId) {
        return CatEyeModule.getInstance().getRingRecordUrl(deviceId, fileId);
    }

    /**
     * Closes the video call identified by uid and callId; nothing is reported back to the view.
     */
    @Override
    public void closeCall(String uid, String callId) {
       CatEyeModule.getInstance().closeCatEyeVideoCall(uid, callId);
    }

    /**
     * Synchronous lookup of the door device bound to the cat-eye uid.
     */
    @Override
    public Device queryBindLock(String uid) {
        return CatEyeModule.getInstance().queryBindDoor(uid);
    }

    /**
     * Devices are selected by the literal type name "Door Lock" in the device module.
     */
    @Override
    public List<Device> queryAllDoorLock() {
        return BwSDK.getDeviceModule().queryDeviceByType("Door Lock");
    }

    /**
     * Password open in two steps. The control module first returns a random code for the lock,
     * then pwd is encrypted with that code and sent through openDoorLockByPwd with 8000 and 12000
     * as its short and long timeouts. A failure or timeout of the code request is reported with
     * the deviceId passed to this method.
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
                    // The command payload carries "state": "on" plus the encrypted password under
                    // "pwd".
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
     * Sends the prepared command with the two timeouts and maps the three listener outcomes to the
     * door-lock-specific view callbacks: success, failure and timeout.
     */
    private void openDoorLockByPwd(DeviceStatusInfo info, int shortTimeout, int longTimeout) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceControlReq();
            }
        });
        // The id is read from info up front because the failure and timeout callbacks receive no
        // device id; the success callback uses the id the listener itself passes.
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
     * Direct open without a password: the command holds only "state": "on".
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
        // controlDevice reports through the generic onDeviceControl, onErrorMsg and
        // onRequestTimeout view methods rather than the door-lock-specific ones used by the
        // password path.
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
