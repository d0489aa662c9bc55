/*
 * Declares the presenter and view for adding, batch-adding, deleting and editing gateway child
 * devices. Add calls take the device's name, source pcId, online type, address, host id, hardware
 * version and logical province and city; the batch calls also take the device list or id list to
 * apply to. The view gets a request and a completion callback for each action.
 */
package com.peldelia.product.acgateway.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface ACExtEditContract {
    interface View extends IView {
        void onDeviceAddRequest();
        void onDeviceAdd(Device device);
        void onDeviceDelReq();
        void onDeviceDel();
        void onDeviceEditReq();
        void onDeviceCommit();
    }

    interface Ptr extends IPresenter {
        void addDevice(String deviceName, int fromDevicePcId, String onlineType, String deviceAddr, int backHostId, String hardVersion, int logicProvinceId, int logicCityId);

        void addBatch(String deviceName, int fromDevicePcId, String onlineType, String deviceAddr, int backHostId, String hardVersion, int logicProvinceId, int logicCityId, List<Device> deviceList);

        void delDevice(int pcId);

        void editBatch(Device device, List<Integer> deviceIds);

        void editDevice(Device device);
    }

}
