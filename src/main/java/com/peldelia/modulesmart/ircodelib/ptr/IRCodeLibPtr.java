/*
 * Presenter that turns each view request into one asynchronous SDK call and passes the result back
 * to the view through notifyUi. Every public method first tells the view that a request has
 * started. It then calls the device or control module with an anonymous listener, and each of that
 * listener's success, failure and timeout callbacks maps to a single view method. Failures hand
 * the SDK message to onErrorMsg, while timeouts call onRequestTimeout and drop the message. The
 * class has no fields of its own, so nothing is shared between calls except the view held by the
 * base presenter.
 */
package com.peldelia.modulesmart.ircodelib.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IIRStudyListener;
import com.fentezo.baselib.functionmodule.device.listener.ICmdEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceCmdQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.modulesmart.ircodelib.contract.IRCodeLib_ControlContract;

import java.util.List;

public class IRCodeLibPtr extends BasePresenter<IRCodeLib_ControlContract.View> implements IRCodeLib_ControlContract.Ptr {

    public IRCodeLibPtr(IRCodeLib_ControlContract.View view) {
        super(view);
    }

    @Override
    public void getCmdList(final int deviceId) {
        // The view hears about the request before the SDK call starts, so a progress dialog is up
        // before any callback can arrive.
        notifyUi(() -> getView().onGetCmdListRequest());
        // Fetches the list outside the local database. The base activity calls this only when the
        // database list is empty, and on isFinish it re-reads the database instead of using
        // cmdList.
        BwSDK.getDeviceModule().getIRDTDeviceCmdList(deviceId, new IDeviceCmdQueryListener() {
            @Override
            public void onGetCmdList(final List<DeviceControlCmd> cmdList, final boolean isFinish) {
                // isFinish is passed on unchanged; the base activity re-reads the database
                // only when it is true.
                notifyUi(() -> getView().onGetCmdList(cmdList, isFinish));
            }

            @Override
            public void onFailed(final String msg) {
                notifyUi(() -> getView().onErrorMsg(msg));
            }

            @Override
            public void onTimeout(final String msg) {
                // The timeout message is discarded, so the view cannot tell which request timed
                // out.
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void queryCmdListFromDb(final int deviceId) {
        notifyUi(() -> getView().onQueryCmdListReq());
        // The result goes to onDBCmdList and not to onGetCmdList, which lets the view treat
        // database lists and fetched lists differently.
        BwSDK.getDeviceModule().queryIRDTDeviceCmdListFromDb(deviceId, new IDeviceCmdQueryListener() {
            @Override
            public void onGetCmdList(final List<DeviceControlCmd> cmdList, boolean isFinish) {
                // Only the list goes to the view; the isFinish flag from the database query
                // is dropped.
                notifyUi(() -> getView().onDBCmdList(cmdList));
            }

            @Override
            public void onFailed(final String msg) {
                notifyUi(() -> getView().onErrorMsg(msg));
            }

            @Override
            public void onTimeout(final String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void saveCmdList(final Device device, final List<DeviceControlCmd> cmdList) {
        notifyUi(() -> getView().onSaveCmdListRequest());
        // The device's id, name, attribute and room id are sent along with the command list.
        // onEdit carries total and current, which the base activity shows as a "current/total"
        // progress text.
        BwSDK.getDeviceModule().editIRDeviceCmd(device.getDeviceId(), device.getDeviceName(), device.getDeviceAttr(), device.getRoomId(), cmdList, new ICmdEditListener() {
            @Override
            public void onEdit(final int total, final int current, final boolean isFinished) {
                // The device id comes from the method argument, not from the callback.
                notifyUi(() -> getView().onSaveCmdList(device.getDeviceId(), total, current, isFinished));
            }

            @Override
            public void onFailed(final String msg) {
                notifyUi(() -> getView().onErrorMsg(msg));
            }

            @Override
            public void onTimeout(final String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void irStudy(final DeviceControlCmd deviceControlCmd) {
        notifyUi(() -> getView().onIRStudy());
        // Learning is keyed by the command's own device id, name and index. The index that
        // onSuccess reports is forwarded as is.
        int deviceID = deviceControlCmd.getDeviceId();
        String cmdName = deviceControlCmd.getCmdName();
        int cmdId = deviceControlCmd.getCmdIndex();
        BwSDK.getControlModule().irStudy(deviceID, cmdName, cmdId, new IIRStudyListener() {
            @Override
            public void onSuccess(final int deviceId, final String cmdName, final int yaoCmdIndex) {
                notifyUi(() -> getView().onStudySuccess(deviceId, cmdName, yaoCmdIndex));
            }

            @Override
            public void onFailed(final String msg) {
                notifyUi(() -> getView().onErrorMsg(msg));
            }

            @Override
            public void onTimeout(final String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void sendCmd(int deviceID, int respType, int key, int pressTime, String routeData, String infraredData) {
        // This raw send and controlDevice both report through onRequest and onSendSuccess, so the
        // view cannot tell which of them produced a response.
        notifyUi(() -> getView().onRequest());
        BwSDK.getControlModule().controlIRDevice(deviceID, respType, key, pressTime, routeData, infraredData, new IDeviceControlListener() {
            @Override
            public void onControlResp(int code, final String respData) {
                // The response code is ignored, so any response is reported as a success.
                notifyUi(() -> getView().onSendSuccess(respData));
            }

            @Override
            public void onFailed(final String msg) {
                notifyUi(() -> getView().onErrorMsg(msg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void controlDevice(final int deviceId, final DeviceControlCmd controlCmd) {
        notifyUi(() -> getView().onRequest());
        String cmdName = controlCmd.getCmdName();
        int cmdId = controlCmd.getCmdIndex();
        // This overload takes a command name and index. The device id comes from the deviceId
        // argument, not from controlCmd.getDeviceId().
        BwSDK.getControlModule().controlIRDevice(deviceId, cmdName, cmdId, new IDeviceControlListener() {
            @Override
            public void onControlResp(int code, final String respData) {
                notifyUi(() -> getView().onSendSuccess(respData));
            }

            @Override
            public void onFailed(final String msg) {
                notifyUi(() -> getView().onErrorMsg(msg));
            }

            @Override
            public void onTimeout(final String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}
