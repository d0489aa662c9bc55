/*
 * Pairs a presenter that sends DeviceStatusInfo requests, either as plain commands or as queries
 * answered by a report, with a view told when each request starts and when it gets a reply.
 */
package com.peldelia.product.huaers.contract;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface HuaersMusicContract {

    interface Ptr extends IPresenter {
        void controlDevice(DeviceStatusInfo info);

        void queryDeviceStatus(DeviceStatusInfo info);
    }

    interface View extends IView {
        void onControlReq(boolean isShow);

        void onControlCallBack(String deviceStatusInfo);
    }
}
