/*
 * Splits dimmable-light control between a presenter, which sends a DeviceStatusInfo command, and a
 * view, which is told when the command starts and when a response arrives.
 */
package com.peldelia.product.adjust_light.contract;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * 调光灯协议
 */
public interface AdjustLightContract {

    interface View extends IView {

        //设备控制
        void onControl();
        /**
         * Called for any control response, whatever its report code.
         */
        void onControlSuccess();
    }


    interface Ptr extends IPresenter {
        //设备控制
        void control(DeviceStatusInfo deviceStatusInfo);

    }
}
