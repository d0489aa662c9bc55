/*
 * Queries paged power records for a device, reads a device's current status and sends a control
 * command, turning each BwSDK listener callback into a call on a PowerRecordNewContract.View.
 * Every method first posts a loading notice through notifyUi and then starts the SDK request.
 * Every callback is likewise posted through notifyUi. The presenter holds no fields of its own, so
 * calls do not affect one another.
 */
package com.peldelia.product.common.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IGetDevStatusListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.power.PowerQueryUnit;
import com.fentezo.baselib.functionmodule.power.listener.IPowerQueryListener;
import com.fentezo.baselib.functionmodule.power.messagebeans.PowerRecord;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.common.contract.PowerRecordNewContract;

import java.util.List;

public class PowerRecordNewPtr extends BasePresenter<PowerRecordNewContract.View> implements PowerRecordNewContract.Ptr {

    public PowerRecordNewPtr(PowerRecordNewContract.View view) {
        super(view);
    }

    @Override
    public void getRecord(String deviceId, int page, int pageSize, int queryType) {
        notifyUi(()->getView().onRecordQuery());
        // page, pageSize and queryType go to the power module unchanged, and the view receives the
        // PowerQueryUnit and the record list exactly as the listener delivers them.
        BwSDK.getPowerModule().getPowerRecord(deviceId, page, pageSize, queryType,
                new IPowerQueryListener() {
                    @Override
                    public void onPowerRecorders(PowerQueryUnit powerQueryUnit, List<PowerRecord> records) {
                        notifyUi(() -> getView().onRecordList(powerQueryUnit, records));
                    }

                    @Override
                    public void onFailed(String failedMsg) {
                        notifyUi(() -> getView().onErrorMsg(failedMsg));
                    }

                    @Override
                    public void onTimeout(String s) {
                        notifyUi(() -> getView().onRequestTimeout());
                    }
                });
    }

    @Override
    public void getDeviceStatus(int possition) {
        notifyUi(()->getView().onQueryDeviceStatus());
        // possition is handed to the control module as given, and the isAllDevStatus flag of the
        // reply is not used.
        BwSDK.getControlModule().getDeviceStatus(possition,new IGetDevStatusListener() {
            @Override
            public void onGetDeviceStatus(List<DeviceStatusInfo> stateInfoList, boolean isAllDevStatus) {
                notifyUi(()-> {
                    // Only the first status entry is passed on. The view gets null when the list
                    // is null or empty, so onGetDeviceStatus must accept null.
                    DeviceStatusInfo statusInfo = null;
                    if(stateInfoList != null && stateInfoList.size() >0) {
                        statusInfo = stateInfoList.get(0);
                    }
                    getView().onGetDeviceStatus(statusInfo);
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(()->getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String s) {
                notifyUi(()->getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void controlDevice(DeviceStatusInfo info) {
        notifyUi(()->getView().onControl());
        BwSDK.getControlModule().controlDeviceCallbackWithReport(info, new IDeviceControlListener() {
            // Every control response is reported to the view as success: neither the returned code
            // nor failedMsg is passed on, so the view cannot tell one response code from another.
            @Override
            public void onControlResp(int code, String failedMsg) {
                //控制设备成功，并返回返回码！
                notifyUi(()->getView().onControlSuccess());
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(()->getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String s) {
                notifyUi(()->getView().onRequestTimeout());
            }
        });
    }
}
