/*
 * Pairs the presenter and view for the music device screen: connecting by MAC code, sending
 * control or query requests, and reporting progress and raw JSON replies to the view.
 */
package com.peldelia.product.xwmusic.contract;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface XwMusicContract {

    interface Ptr extends IPresenter {

        void connectToMusic(String macCode);

        void controlDevice(DeviceStatusInfo deviceStatusInfo);

        void queryDeviceStatus(DeviceStatusInfo deviceStatusInfo);

    }

    interface View extends IView {
        void onConnecting();
        void onConnectFailed(String failedMsg);
        void onConnected();

        /**
         * isQuery tells a status query apart from a control command.
         */
        void onControlReq(boolean isQuery);
        void onControlCallBack(String jsonData);
    }

}
