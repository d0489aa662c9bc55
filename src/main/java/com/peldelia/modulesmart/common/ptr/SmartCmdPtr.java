/*
 * Presenter that asks the linkage module for every status a device supports and hands the result
 * to the view as JSON objects. A null device short-circuits to onAllSupportCmd(null) without any
 * SDK call, so the view must accept a null list. When the module calls localEmpty, the view gets
 * onGetSupportReq instead of a list. Failures and timeouts map to onErrorMsg and onRequestTimeout.
 */
package com.peldelia.modulesmart.common.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageSupportStatusListListener;
import com.fentezo.uilibs.BasePresenter;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.common.contract.SmartCmdContract;

import java.util.List;

public class SmartCmdPtr extends BasePresenter<SmartCmdContract.View> implements SmartCmdContract.Ptr {
    public SmartCmdPtr(SmartCmdContract.View view) {
        super(view);
    }

    @Override
    public void getAllSupportCmd(Device device) {
        // The early return keeps the device getters below from running on null.
        if (device == null) {
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    getView().onAllSupportCmd(null);
                }
            });

            return;
        }
        // The device id serves as the linkage module's device address, with the product type as
        // product code and the device attribute passed alongside.
        int deviceAddr = device.getDeviceId();
        String productCode = device.getProductType();
        String deviceAttr = device.getDeviceAttr();
        BwSDK.getLinkageModule().getDeviceSupportStatusList(deviceAddr, productCode, deviceAttr, new ILinkageSupportStatusListListener() {
            @Override
            public void onGetAllSupportLinkageStatus(final List<JsonObject> supportStatusList) {
                // The supported-status list is forwarded untouched to onAllSupportCmd.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAllSupportCmd(supportStatusList);
                    }
                });

            }

            @Override
            public void localEmpty() {
                // On localEmpty the view receives no list, only the onGetSupportReq notice.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetSupportReq();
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
}
