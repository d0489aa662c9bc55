/*
 * Contract between the fresh-air view and its presenter: the presenter starts status queries and
 * control requests, and reports their start, result or success back through these view callbacks.
 */
package com.peldelia.product.freshair.contract;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface FreshAirContract {
    interface View extends IView {
        void onQueryDeviceStatus();

        void onGetDeviceStatus(DeviceStatusInfo statusInfo);

        void onControl();

        void onControlSuccess();
    }

    interface Ptr extends IPresenter {
        //查询状态
        void getDeviceStatus(int addr);

        //执行控制操作
        void controlFloorHeating(DeviceStatusInfo floorHeatingInfo);
    }

}
