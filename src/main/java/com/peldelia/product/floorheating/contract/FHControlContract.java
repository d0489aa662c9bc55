/*
 * Pairs the floor-heating screen with its presenter: the presenter takes a device id or a command,
 * and answers through the view's progress, status and control-done callbacks.
 */
package com.peldelia.product.floorheating.contract;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface FHControlContract {
    interface View extends IView {
        void onQueryDeviceStatus();
        void onGetDeviceStatus(DeviceStatusInfo status);
        void onControl();
        void onControlSuccess();
    }

    interface Ptr extends IPresenter {
        void getDeviceStatus(int deviceId);
        void controlFloorHeating(DeviceStatusInfo cmd);
    }
}
