/*
 * Defines the view and presenter pair for a power outlet screen: the presenter queries a device's
 * status or sends a control command, and the view receives a start notice, then the result.
 */
package com.peldelia.product.power_outlet.contract;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface PowerOutletContract {
    interface View extends IView {
        void onQueryDeviceStatus();

        void onGetDeviceStatus(DeviceStatusInfo devStatusInfo);

        void onControl();

        void onControlSuccess();
    }

    interface Ptr extends IPresenter {
        void getDeviceStatus(int devID);

        void controlDevice(DeviceStatusInfo devStatusInfo);
    }
}
