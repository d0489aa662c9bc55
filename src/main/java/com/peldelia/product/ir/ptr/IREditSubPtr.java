/*
 * Presenter for the IR sub-edit screen that covers only learning a command and sending one, with
 * the same flow as the matching methods of IREditPtr. Each method hands the view a request
 * callback through notifyUi, calls the BwSDK control module, and wraps every listener result in
 * notifyUi: success goes to its own view callback, failure to onErrorMsg, and timeout to
 * onRequestTimeout without its message.
 */
package com.peldelia.product.ir.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IIRStudyListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.ir.contract.IREditSubContract;

public class IREditSubPtr extends BasePresenter<IREditSubContract.View> implements IREditSubContract.Ptr {

    public IREditSubPtr(IREditSubContract.View view) {
        super(view);
    }

    /**
     * Device id, command name and index are read from the command; onSuccess passes its own echoed
     * values on to onStudySuccess.
     */
    @Override
    public void irStudy(DeviceControlCmd cmd) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onIRStudy();
            }
        });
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

            // The timeout message is discarded; the view gets only the timeout event.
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
     * The device argument, not the command's own device id, picks the target; the command only
     * supplies name and index.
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
            // result is not inspected, so any response, whatever its code, reaches onControlResp
            // with just its jsonData.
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
