/*
 * The presenter loads the single-device list; the view is told when the request starts and then
 * receives the resulting SingleDevice list.
 */
package com.peldelia.mine.contract;

import com.fentezo.baselib.beans.SingleDevice;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface DeviceManageContract {

    interface Ptr extends IPresenter{
        void getSingleDevice();
    }

    interface View extends IView{
        void onGetSingDeviceRequest();
        void onGetSingDevice(List<SingleDevice> singleDevices);

    }
}
