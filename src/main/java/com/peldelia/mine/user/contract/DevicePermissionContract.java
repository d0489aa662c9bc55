/*
 * Pairs a device-permission view with its presenter. The presenter fetches a user's permitted
 * wireless and other devices, looks up devices without permission, and saves permission changes.
 * The view gets progress and result callbacks for each of these steps.
 */
package com.peldelia.mine.user.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface DevicePermissionContract {

    interface View extends IView{
        void onWifiSetting();
        void onWifiSettingSuccess();
        void onSetting();
        void onSettingSuccess();

        void onGetUserPermissionWifiDevice(List<Device> devices);
        void onGetUserPermissionDevice(boolean hasPermission,List<Device> devices);
        void onGetNoPermissionDevice(List<Device> devices);
        void onGetPermissionInfo();

    }

    interface Ptr extends IPresenter{
        void getUserWifiPermission(String userId);// 获取有权限无线设备

        void getUserPermission(String userId);// 获取有设备的权限信息

        void queryNoPermissionDevice(List<Device> devices);// 获取无设备权限的设备

        void setPermissionWifiDevice(String userId, List<Device> removed, int from);
        void setPermissionDevice(String userId, boolean hasPermission, List<Device> removed, int from);
    }
}
