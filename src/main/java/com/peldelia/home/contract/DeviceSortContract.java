/*
 * Declares the presenter and view for device ordering. The presenter loads all devices for a
 * privilege id and commits a device list for a room id, and the view receives the loaded list.
 */
package com.peldelia.home.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface DeviceSortContract {
    interface Ptr extends IPresenter {
        //请求设备列表
        void queryAllSortDevice(int privilegeId);

        void commitSort(int roomId,List<Device> deviceList);
    }

    interface View extends IView {
        void onGetAllSortedDevice(List<Device> deviceList);
    }
}
