/*
 * Presenter that sends a caller-built DeviceStatusInfo to the device through the control module,
 * for either a search or a collect-list request. Each method first queues the view's start hook,
 * then sends the command. The two methods differ only in which start hook they call, so the
 * device's action depends entirely on the DeviceStatusInfo passed in. Failures reach onErrorMsg
 * and timeouts reach onRequestTimeout through notifyUi.
 */
package com.peldelia.modulesmart.common.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.modulesmart.common.contract.HuaersCmdContract;

public class HuaersCmdPtr extends BasePresenter<HuaersCmdContract.View> implements HuaersCmdContract.Ptr {
    public HuaersCmdPtr(HuaersCmdContract.View view) {
        super(view);
    }

    @Override
    public void search(DeviceStatusInfo deviceStatusInfo) {
        // The start notice is queued through notifyUi before the command is sent.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSearchReq();
            }
        });
        // Sends the prepared status info as it is; none of its fields are checked or changed here.
        BwSDK.getControlModule().controlDeviceCallbackWithReport(deviceStatusInfo, new IDeviceControlListener() {
            @Override
            public void onControlResp(int msgId, String respStr) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                // Failure forwards the control module's message to onErrorMsg.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                // Timeout drops the message and calls onRequestTimeout.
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
    public void getCollectList(DeviceStatusInfo deviceStatusInfo) {
        // Same flow as search, but announced through onGetCollectReq.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onGetCollectReq();
            }
        });
        // Same control call as search, so the request kind is carried only by the given status
        // info.
        BwSDK.getControlModule().controlDeviceCallbackWithReport(deviceStatusInfo, new IDeviceControlListener() {
            @Override
            public void onControlResp(int msgId, String respStr) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {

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
