/*
 * Pairs the presenter and view for adding a child device under a gateway. addDevice takes the
 * gateway id, device id, model, product type and room name. The view has onDeviceAddRequest for
 * the pending request and onDeviceAdd, which receives the added Device.
 */
package com.peldelia.product.common.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface ChildDeviceAddContract {

    interface Ptr extends IPresenter {

        /**
         * @param productType 产品类型
         */
        void addDevice(String deviceName, int gatewayId, String deviceId, String deviceModel,
                       int productType, String roomName);
    }

    interface View extends IView {

        void onDeviceAddRequest();

        /**
         * @param device 返回添加成功的设备对象
         */
        void onDeviceAdd(Device device);

    }
}
