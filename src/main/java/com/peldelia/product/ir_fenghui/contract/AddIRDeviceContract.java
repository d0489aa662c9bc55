/*
 * Pairs view callbacks with presenter requests for adding infrared devices. The presenter offers a
 * plain add and a child-device add that also takes device type, brand id and command id. The view
 * has a request callback and two success callbacks, each delivering a Device.
 */
package com.peldelia.product.ir_fenghui.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface AddIRDeviceContract {
    interface View extends IView {
        /**
         * 透传
         * 添加设备回调
         */
        void onAddDeviceRequest();
        /**
         * 添加设备成功
         */
        void onAddIRDeviceSuccess(Device device);

        void onAddIRStaudyDeviceSuccess(Device device);
    }

    interface Ptr extends IPresenter {
        /**
         * 添加红外对码设备
         */
        void addDevice(String gwId, int roomId, String brandJson, String deviceJson, int brandType, String name);

        void addIRChildDevice(String gwId, int roomId, String brandJson, String deviceJson, int brandType, String name,int deviceType,int brandId, int deviceCmdId);
    }
}
