/*
 * Presenter for an infrared code-library screen. It loads command lists from the SDK or its local
 * database, saves an edited command list to a device, runs an IR study for one command, and sends
 * commands. Every method follows one pattern: it tells the view a request began, makes a single
 * SDK call, and relays the listener's result through notifyUi. Failures pass their message to
 * onErrorMsg, while timeouts call onRequestTimeout without the message. The class holds no fields
 * of its own, so calls share no state here.
 */
package com.peldelia.product.ir_fenghui.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IIRStudyListener;
import com.fentezo.baselib.functionmodule.device.listener.ICmdEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceCmdQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.ir_fenghui.contract.IRCodeLib_ControlContract;

import java.util.List;

public class IRCodeLibPtr extends BasePresenter<IRCodeLib_ControlContract.View>
        implements IRCodeLib_ControlContract.Ptr {

    public IRCodeLibPtr(IRCodeLib_ControlContract.View view) {
        super(view);

    }


    @Override
    public void getCmdList(int categoryId) {
        notifyUi(() -> {
            getView().onGetCmdListRequest();
        });
        BwSDK.getDeviceModule().getIRDTDeviceCmdList(categoryId, new IDeviceCmdQueryListener() {
            @Override
            public void onGetCmdList(List<DeviceControlCmd> list, boolean isEnd) {
                notifyUi(() -> {
                    getView().onGetCmdList(list, isEnd);
                });
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> {
                    getView().onErrorMsg(msg);
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        });

    }

    @Override
    public void queryCmdListFromDb(int deviceType) {
        notifyUi(() -> {
            getView().onQueryCmdListReq();
        });
        BwSDK.getDeviceModule().queryIRDTDeviceCmdListFromDb(deviceType, new IDeviceCmdQueryListener() {
            @Override
            public void onGetCmdList(List<DeviceControlCmd> list, boolean isEnd) {
                notifyUi(() -> {
                    getView().onDBCmdList(list);
                });
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> {
                    getView().onErrorMsg(msg);
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        });

    }

    @Override
    public void saveCmdList(Device device, List<DeviceControlCmd> cmdList) {
        notifyUi(() -> {
            getView().onSaveCmdListRequest();
        });
        // device must be non-null. Its getters run only after the view has been told the save
        // began, so a null device throws with no matching error or timeout callback.
        BwSDK.getDeviceModule().editIRDeviceCmd(device.getDeviceId(), device.getDeviceName(), device.getDeviceAttr(), device.getRoomId(), cmdList, new ICmdEditListener() {
            @Override
            public void onEdit(int total, int current, boolean isEnd) {
                // total, current and isEnd are passed through unchanged, with the device id added so
                // the view knows which device they belong to.
                notifyUi(() -> {
                    getView().onSaveCmdList(device.getDeviceId(), total, current, isEnd);
                });


            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> {
                    getView().onErrorMsg(msg);
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });

            }
        });
    }


    @Override
    public void irStudy(DeviceControlCmd cmd) {
        notifyUi(() -> {
            getView().onIRStudy();
        });
        // Only the device id, command name and command index are read from cmd; no other field of
        // the command is sent.
        int deviceId = cmd.getDeviceId();
        String cmdName = cmd.getCmdName();
        int cmdIndex = cmd.getCmdIndex();
        BwSDK.getControlModule().irStudy(deviceId, cmdName, cmdIndex, new IIRStudyListener() {
            @Override
            public void onSuccess(int code, String ir, int cmdIndex) {
                notifyUi(() -> {
                    getView().onStudySuccess(code, ir, cmdIndex);
                });

            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> {
                    getView().onErrorMsg(msg);
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        });

    }

    @Override
    public void sendCmd(int cid, int rid, int id, int index, String cmdName, String cmdParams) {
        notifyUi(() -> {
            getView().onRequest();
        });
        // This overload carries cid, rid, index and cmdParams, unlike the one in controlDevice,
        // which sends only a device id, command name and index.
        BwSDK.getControlModule().controlIRDevice(cid, rid, id, index, cmdName, cmdParams, new IDeviceControlListener() {
            @Override
            public void onControlResp(int code, String message) {
                // The response code is discarded, so any response reaching onControlResp is shown
                // to the view as a success with its message.
                notifyUi(() -> {
                    getView().onSendSuccess(message);
                });
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> {
                    getView().onErrorMsg(msg);
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        });

    }

    @Override
    public void controlDevice(int id, DeviceControlCmd cmd) {
        notifyUi(() -> {
            getView().onRequest();
        });
        String cmdName = cmd.getCmdName();
        int cmdIndex = cmd.getCmdIndex();
        // The target is the id argument, not cmd.getDeviceId(), so the command goes to whichever
        // device the caller names, even if cmd belongs to another.
        BwSDK.getControlModule().controlIRDevice(id, cmdName, cmdIndex, new IDeviceControlListener() {
            @Override
            public void onControlResp(int code, String message) {
                notifyUi(() -> {
                    getView().onSendSuccess(message);
                });
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> {
                    getView().onErrorMsg(msg);
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        });
    }
}
