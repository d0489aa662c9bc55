/*
 * Presenter and view for binding a TcpDevice. WifiDeviceBindActivity shows progress in onBindReq
 * and finishes in onBindSuccess.
 */
package com.peldelia.product.common.contract;

import com.fentezo.baselib.functionmodule.device.messagebean.TcpDevice;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface TcpDeviceBindContract {
    interface Ptr extends IPresenter {

        void bindTcpDevice(TcpDevice tcpDevice);
    }

    interface View extends IView {

        void onBindReq();

        void onBindSuccess();
    }
}
