/*
 * Adds child devices through the SDK device module and reports each outcome to the view. Each
 * public method first tells the view that a request has started. It then calls the SDK with a
 * listener whose success, failure and timeout callbacks each go through notifyUi to one view
 * method. The timeout text is dropped.
 */
package com.peldelia.product.ir_fenghui.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceAddListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.ir_fenghui.contract.AddIRDeviceContract;

public class AddIRDevicePtr extends BasePresenter<AddIRDeviceContract.View> implements AddIRDeviceContract.Ptr {
    public AddIRDevicePtr(AddIRDeviceContract.View view) {
        super(view);
    }

    @Override
    public void addIRChildDevice(String code,int fid,String name,String mac,int rid,String exData,int category,int feature,int deviceHandle) {

        notifyUi(()->getView().onAddDeviceRequest());
        // The SDK call takes fid after mac, while this method receives it second, so the arguments
        // are reordered here.
        BwSDK.getDeviceModule().addIRChildDevice(code, name, mac, fid, rid, exData, category, feature, deviceHandle, new IDeviceAddListener() {

            @Override
            public void onAddDeviceSuccess(Device device) {
                notifyUi(()->getView().onAddIRDeviceSuccess(device));
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(()->getView().onErrorMsg(msg));

            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(()->getView().onRequestTimeout());
            }
        });

    }

    @Override
    public void addDevice(String code, int fid, String name, String mac, int rid, String exData) {

        notifyUi(()->getView().onAddDeviceRequest());
        BwSDK.getDeviceModule().addChildDevice(code, name, mac, fid, rid, exData, new IDeviceAddListener() {

            @Override
            public void onAddDeviceSuccess(Device device) {
                // Success on this path goes to onAddIRStaudyDeviceSuccess, rather than to
                // onAddIRDeviceSuccess as in addIRChildDevice.
                notifyUi(()->getView().onAddIRStaudyDeviceSuccess(device));
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(()->getView().onErrorMsg(msg));

            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(()->getView().onRequestTimeout());
            }
        });

    }
}
