/*
 * Declares the presenter and view pair for batch air-conditioner control: the presenter queries a
 * gateway child device's status and sends it control commands, and the view gets start and result
 * callbacks for each.
 */
package com.peldelia.product.acgateway.contract;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface ACBatchControlContract {

    interface Ptr extends IPresenter {
        void getDeviceStatus(int deviceId); //查询网关子设备状态并更新界面

        void controlACExt(DeviceStatusInfo cmd); //下发网关子设备控制命令

    }

    interface View extends IView {
        void onQueryDeviceStatus();
        void onGetDeviceStatus(DeviceStatusInfo deviceStatusInfo);
        void onControl();
        void onControlSuccess();
    }

}
