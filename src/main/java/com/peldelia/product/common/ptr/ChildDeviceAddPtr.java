/*
 * Presenter that asks the device module to add a child device under a parent and reports progress
 * to the view. addDevice first sends onDeviceAddRequest through notifyUi and then calls
 * addChildDevice. The listener maps success, failure and timeout onto onDeviceAdd, onErrorMsg and
 * onRequestTimeout, each also routed through notifyUi.
 */
package com.peldelia.product.common.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceAddListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.common.contract.ChildDeviceAddContract;

public class ChildDeviceAddPtr extends BasePresenter<ChildDeviceAddContract.View> implements ChildDeviceAddContract.Ptr {
    public ChildDeviceAddPtr(ChildDeviceAddContract.View view) {
        super(view);
    }

    @Override
    public void addDevice(String parentUid, int productId, String name, String mac, int roomId, String iconName) {
        // The start notice is handed to notifyUi before the SDK request is issued.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceAddRequest();
            }
        });
        // The SDK takes name and mac ahead of productId, so the arguments are in a different order
        // from this method's own parameters.
        BwSDK.getDeviceModule().addChildDevice(parentUid, name, mac, productId, roomId, null, new IDeviceAddListener() {
            @Override
            public void onAddDeviceSuccess(final Device device) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceAdd(device);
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
                // The timeout text is dropped; the view only learns that a timeout occurred.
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
