/*
 * Loads all single devices for a device management view. After signalling that the request has
 * started, it asks the device module for the list. It then forwards the list, a failure message or
 * a timeout to the view through notifyUi.
 */
package com.peldelia.mine.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.SingleDevice;
import com.fentezo.baselib.functionmodule.device.listener.ISingleDeviceListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.mine.contract.DeviceManageContract;

import java.util.List;

public class DeviceManagerPtr extends BasePresenter<DeviceManageContract.View> implements DeviceManageContract.Ptr {
    public DeviceManagerPtr(DeviceManageContract.View view) {
        super(view);
    }


    @Override
    public void getSingleDevice() {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onGetSingDeviceRequest();
            }
        });

        BwSDK.getDeviceModule().getAllSingleDevice(new ISingleDeviceListener() {
            @Override
            public void onGetSingleDevice(final List<SingleDevice> singleDevices) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetSingDevice(singleDevices);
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
            public void onTimeout(String message) {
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
