/*
 * Relays the view's requests to the SDK's device and control modules: fetching a data-transport
 * device's command list (from the device side or from the local database), saving an edited list,
 * and sending a single command. Each request method first posts a "request started" callback to
 * the view through notifyUi. It then starts the SDK call with a listener whose success, failure
 * and timeout methods each wrap a view callback in a Runnable handed to notifyUi. Failures always
 * reach onErrorMsg with the SDK's message, while timeouts reach onRequestTimeout and drop the
 * message. The presenter keeps no state of its own beyond the view held by BasePresenter, and
 * queryParentDevice is the one call that returns its result directly.
 */
package com.peldelia.product.datatransport.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.device.listener.ICmdEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceCmdQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.datatransport.contract.DTEditContract;

import java.util.List;

public class DTEditPtr extends BasePresenter<DTEditContract.View> implements DTEditContract.Ptr {
    public DTEditPtr(DTEditContract.View view) {
        super(view);
    }

    @Override
    public void getCmdList(final int deviceId) {
        // The request callback is posted before the SDK call is started, so the view hears of the
        // request before any result callback is queued for it.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onGetCmdListRequest();
            }
        });
        // The dataEnd flag from the SDK is handed to the view as given, so whether to wait for
        // further onGetCmdList calls is decided there.
        BwSDK.getDeviceModule().getIRDTDeviceCmdList(deviceId, new IDeviceCmdQueryListener() {
            @Override
            public void onGetCmdList(final List<DeviceControlCmd> cmdList, boolean dataEnd) {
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

            // The timeout text is not passed on; the view only learns that the request timed out.
            @Override
            public void onTimeout(final String timeoutMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void queryCmdListFromDb(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQueryCmdListReq();
            }
        });
        // Same flow as getCmdList but reading the stored list; unlike getCmdList, the dataEnd flag
        // is dropped and the view receives the list alone through onDBCmdList.
        BwSDK.getDeviceModule().queryIRDTDeviceCmdListFromDb(deviceId, new IDeviceCmdQueryListener() {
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
            public void onTimeout(final String timeoutMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void saveCmdList(final Device device, List<DeviceControlCmd> list) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSaveCmdListRequest();
            }
        });
        // The Device is unpacked into id, name, attribute and room id, so device must not be null;
        // the command list itself is passed through as given.
        BwSDK.getDeviceModule().editDTDeviceCmd(device.getDeviceId(), device.getDeviceName(), device.getDeviceAttr(),
                device.getRoomId(), list, new ICmdEditListener() {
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
                    public void onTimeout(final String timeoutMsg) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onRequestTimeout();
                            }
                        });
                    }
                });
    }

    @Override
    public Device queryParentDevice(int deviceId) {
        // Synchronous lookup: the result is returned straight to the caller, with no start,
        // failure or timeout callbacks to the view.
        return BwSDK.getDeviceModule().getParentDevice(deviceId);
    }

    /**
     * Sends one command and waits for the device's report, passing a parent device id along;
     * device and deviceControlCmd must not be null, since their getters are called directly after
     * onControlDeviceReq has already been posted.
     */
    @Override
    public void ControlDeviceWaitReport(Device device, final Device parentDevice, final DeviceControlCmd deviceControlCmd, final boolean isQuery) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onControlDeviceReq(deviceControlCmd);
            }
        });
        String cmdControl = deviceControlCmd.getCmdControl();
        int cmdDelay = deviceControlCmd.getCmdDelay();
        String cmdQuery = deviceControlCmd.getCmdQuery();
        String cmdBack = deviceControlCmd.getCmdBack();
        // -1 is sent as the parent id when parentDevice is null; otherwise the parent's own id is
        // used.
        int parendDeviceId = -1;
        if (parentDevice != null) {
            parendDeviceId = parentDevice.getDeviceId();
        }
        BwSDK.getControlModule().controlDTDeviceWaitReport(device.getDeviceId(), parendDeviceId,
                cmdControl, cmdDelay, cmdQuery, cmdBack, new IDeviceControlListener() {
                    @Override
                    public void onControlResp(int resultCode, final String jsonData) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onControlResp(jsonData, isQuery);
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
                    public void onTimeout(final String timeoutMsg) {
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
     * Same flow as ControlDeviceWaitReport without a parent device id, calling controlDTDevice
     * instead of controlDTDeviceWaitReport.
     */
    @Override
    public void ControlDevice(Device device, final DeviceControlCmd deviceControlCmd, final boolean isQuery) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onControlDeviceReq(deviceControlCmd);
            }
        });
        // The command's control string, delay, query string and back string are passed to the SDK
        // as separate arguments rather than as the command object.
        String cmdControl = deviceControlCmd.getCmdControl();
        int cmdDelay = deviceControlCmd.getCmdDelay();
        String cmdQuery = deviceControlCmd.getCmdQuery();
        String cmdBack = deviceControlCmd.getCmdBack();
        BwSDK.getControlModule().controlDTDevice(device.getDeviceId(), cmdControl, cmdDelay,
                cmdQuery, cmdBack, new IDeviceControlListener() {
                    @Override
                    public void onControlResp(int resultCode, final String jsonData) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onControlResp(jsonData, isQuery);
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
                    public void onTimeout(final String timeoutMsg) {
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
