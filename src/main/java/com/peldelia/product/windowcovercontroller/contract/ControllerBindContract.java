/*
 * Pairs the device-binding screen's callbacks with the requests its presenter accepts.
 */
package com.peldelia.product.windowcovercontroller.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface ControllerBindContract {

    interface View extends IView {

        void onDeviceList(List<Device> deviceList);

        void onControlBindReq();

        /**
         * Called when the SDK reports a successful bind, with the id and status it gave.
         */
        void onControlBind(int targetDeviceId, int status);
    }

    interface Ptr extends IPresenter {
        /**
         * Takes one or more type names; the device lists come back through onDeviceList.
         */
        void getDeviceListByType(String... deviceType);

        void bindDevice(int deviceId, int targetDeviceId);
    }

}
