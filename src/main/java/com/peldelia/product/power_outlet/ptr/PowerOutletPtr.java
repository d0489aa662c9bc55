/*
 * Presenter that connects the outlet view to the SDK control module. Each request first posts a
 * start notice to the view, then calls the control module with a listener. That listener's
 * success, failure and timeout callbacks each post back to the view through notifyUi. Failure
 * messages go to onErrorMsg and timeouts to onRequestTimeout, view methods inherited from IView.
 * The presenter keeps no state of its own between calls.
 */
package com.peldelia.product.power_outlet.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IGetDevStatusListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.power_outlet.contract.PowerOutletContract;

import java.util.List;

public class PowerOutletPtr extends BasePresenter<PowerOutletContract.View> implements PowerOutletContract.Ptr {

    public PowerOutletPtr(PowerOutletContract.View view) {
        super(view);
    }

    @Override
    public void getDeviceStatus(int devID) {
        // The view is told that a query has started before the control module call is made.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQueryDeviceStatus();
            }
        });
        // The listener receives a list and a flag named last. Only the first list item is used,
        // and the flag is not read.
        BwSDK.getControlModule().getDeviceStatus(devID, new IGetDevStatusListener() {
            @Override
            public void onGetDeviceStatus(List<DeviceStatusInfo> list, boolean last) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // An absent or empty list still reaches the view, as null, so
                        // onGetDeviceStatus must accept a null status.
                        DeviceStatusInfo devStatus = null;
                        if (list != null && list.size() > 0) {
                            devStatus = list.get(0);
                        }
                        getView().onGetDeviceStatus(devStatus);
                    }
                });

            }

            @Override
            public void onFailed(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(msg );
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

    @Override
    public void controlDevice(DeviceStatusInfo devStatusInfo) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onControl();
            }
        });

        // The response code and text passed to onControlResp are not inspected, so any such
        // callback is reported to the view as success.
        BwSDK.getControlModule().controlDeviceCallbackWithReport(devStatusInfo, new IDeviceControlListener() {
            @Override
            public void onControlResp(int i, String s) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onControlSuccess();
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(msg);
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
