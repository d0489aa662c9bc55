/*
 * Binds a TCP device through the BwSDK device module and reports the outcome to a
 * TcpDeviceBindContract.View through notifyUi. The view first gets a loading notice, then success,
 * a failure message or a timeout.
 */
package com.peldelia.product.common.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.device.listener.ITcpDeviceBindListener;
import com.fentezo.baselib.functionmodule.device.messagebean.TcpDevice;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.common.contract.TcpDeviceBindContract;

public class TcpDeviceBindPtr extends BasePresenter<TcpDeviceBindContract.View> implements TcpDeviceBindContract.Ptr {

    public TcpDeviceBindPtr(TcpDeviceBindContract.View view) {
        super(view);
    }

    @Override
    public void bindTcpDevice(TcpDevice tcpDevice) {
        notifyUi(()->getView().onBindReq());
        // The TcpDevice is unpacked into product type, attribute, name, room id and MAC, in that
        // order. A null tcpDevice throws here, after onBindReq has already been posted.
        BwSDK.getDeviceModule().bindTcpDevice(tcpDevice.getProductType(), tcpDevice.getDeviceAttr(),
                tcpDevice.getDeviceName(), tcpDevice.getRoomId(), tcpDevice.getDeviceMac(),
                new ITcpDeviceBindListener() {
                    @Override
                    public void onBindSuccess() {
                        notifyUi(()->getView().onBindSuccess());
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
