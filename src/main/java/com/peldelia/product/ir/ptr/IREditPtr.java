/*
 * Presenter that turns the IR edit screen's requests into asynchronous SDK calls and reports each
 * outcome back to its view. Every method follows one pattern: it first hands the view a
 * request-started callback through notifyUi, then calls a BwSDK device or control module with a
 * listener. Each listener callback is likewise wrapped in notifyUi: results go to a
 * method-specific view callback, failures to onErrorMsg with their message, and timeouts to
 * onRequestTimeout with the message dropped. The class declares no fields, so all state lives in
 * BasePresenter and the SDK.
 */
package com.peldelia.product.ir.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IIRStudyListener;
import com.fentezo.baselib.functionmodule.device.listener.ICmdEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceCmdQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.ir.contract.IREditContract;

import java.util.List;

public class IREditPtr extends BasePresenter<IREditContract.View> implements IREditContract.Ptr {

    public IREditPtr(IREditContract.View view) {
        super(view);
    }

    /**
     * Loads the IR command list for a device type from the SDK; dataEnd is passed through
     * unchanged with each delivered list, so the view decides when the list is complete.
     */
    @Override
    public void getCmdList(final int deviceType) {
        // The request-started callback is posted before the SDK call is made, ahead of any result
        // callback from the listener.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onGetCmdListRequest();
            }
        });
        BwSDK.getDeviceModule().getIRDTDeviceCmdList(deviceType, new IDeviceCmdQueryListener() {
            @Override
            public void onGetCmdList(final List<DeviceControlCmd> cmdList, final boolean dataEnd) {
                notifyUi(new Runnable() {
                                     @Override
                                     public void run() {
                                         getView().onGetCmdList(cmdList, dataEnd);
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

            // timeoutMsg is not forwarded; the view only learns that a timeout happened.
            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    /**
     * Same flow as getCmdList but queries the stored list; dataEnd is dropped here, so onDBCmdList
     * receives each delivered list as is.
     */
    @Override
    public void queryCmdListFromDb(int deviceType) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQueryCmdListReq();
            }
        });
        BwSDK.getDeviceModule().queryIRDTDeviceCmdListFromDb(deviceType, new IDeviceCmdQueryListener() {
            @Override
            public void onGetCmdList(final List<DeviceControlCmd> cmdList, boolean dataEnd) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDBCmdList(cmdList);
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
            public void onTimeout(String timeoutMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    /**
     * Saves the edited commands under the device's id, name, attribute and room; progress comes
     * back as totalPackCount and hasBackCount together with dataEnd, each report tagged with the
     * id read from the device argument.
     */
    @Override
    public void saveCmdList(final Device device, List<DeviceControlCmd> cmdList) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSaveCmdListRequest();
            }
        });

        BwSDK.getDeviceModule().editIRDeviceCmd(
                device.getDeviceId(), device.getDeviceName(),
                device.getDeviceAttr(), device.getRoomId(), cmdList, new ICmdEditListener() {
                    @Override
                    public void onEdit(final int totalPackCount, final int hasBackCount, final boolean dataEnd) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onSaveCmdList(device.getDeviceId(), totalPackCount, hasBackCount, dataEnd);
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
                    public void onTimeout(String timeoutMsg) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onRequestTimeout();
                            }
                        });
                    }
                });
    }

    /**
     * Starts learning a command; the device id, name and index come from the command itself, and
     * the values echoed by onSuccess, not these inputs, reach onStudySuccess.
     */
    @Override
    public void irStudy(DeviceControlCmd cmd) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onIRStudy();
            }
        });
        // This deviceId is shadowed inside onSuccess by the listener's own parameter of the same
        // name.
        final int deviceId = cmd.getDeviceId();
        String cmdName = cmd.getCmdName();
        int indexNumber = cmd.getCmdIndex();
        BwSDK.getControlModule().irStudy(deviceId, cmdName, indexNumber, new IIRStudyListener() {
            @Override
            public void onSuccess(final int deviceId, final String cmdName, final int indexNumber) {
                notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onStudySuccess(deviceId, cmdName, indexNumber);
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
            public void onTimeout(String timeoutMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    /**
     * Sends a learned command: the target id comes from the device argument rather than the
     * command, while name and index come from the command.
     */
    @Override
    public void ControlDevice(final Device device, final DeviceControlCmd deviceControlCmd) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onControlDeviceReq(deviceControlCmd);
            }
        });
        String cmdName = deviceControlCmd.getCmdName();
        int indexNumber = deviceControlCmd.getCmdIndex();
        BwSDK.getControlModule().controlIRDevice(device.getDeviceId(), cmdName, indexNumber, new IDeviceControlListener() {
            // The result code is ignored; only jsonData reaches the view, so every response is
            // passed on whatever its result.
            @Override
            public void onControlResp(int result, final String jsonData) {
                notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onControlResp(jsonData);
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
            public void onTimeout(String timeoutMsg) {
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
