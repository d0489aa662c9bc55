/*
 * Presenter that loads and changes which devices a gateway user may access, calling the SDK's
 * gateway-user and device modules and reporting each outcome to the view through notifyUi.
 * Permitted devices come from getUserPermission, and queryNoPermissionDevice takes that permitted
 * list as its argument and subtracts it from the home device query. Both of these lists drop AC
 * gateway entries whose outer ID or gateway ID is -1. Changes go out by device ID for ordinary
 * devices and by MAC for Wi-Fi devices, with the caller's timeout passed through.
 */
package com.peldelia.mine.user.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserPermissionListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserPermissionSetListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserWifiPermissionListener;
import com.fentezo.baselib.utils.SqlHelper;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.mine.user.contract.DevicePermissionContract;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DevicePermissionPtr extends BasePresenter<DevicePermissionContract.View>
        implements DevicePermissionContract.Ptr {
    public DevicePermissionPtr(DevicePermissionContract.View view) {
        super(view);
    }

    @Override
    public void getUserPermission(String userId) {
        // Signals the view that the request has started before the SDK call is issued.
        notifyUi(() -> {
            getView().onGetPermissionInfo();
        });
        BwSDK.getGwUserModule().getUserPermission(userId, new IGwUserPermissionListener() {
            @Override
            public void onUserPermission(boolean isHasPermission, List<Device> deviceList) {
                // Removes through the iterator rather than the list, since removing from a list
                // while a for-each loop walks it throws ConcurrentModificationException; this
                // edits the SDK's list in place, so that list must support removal.
                Iterator<Device> iterator = deviceList.iterator();
                while (iterator.hasNext()) {
                    Device device = iterator.next();
                    // Drops an AC gateway entry when either its outer ID or its gateway ID is
                    // still -1: acGWOutId 3 with acGwId -1 is removed, while both set keeps it;
                    // other product types pass untouched.
                    if ("AC gateway".equals(device.getProductType()) && (device.getAcGWOutId() == -1 || device.getAcGwId() == -1)) {
                        iterator.remove();
                    }
                }
                notifyUi(() -> {
                    // The view receives the filtered list, which is the same object the SDK
                    // supplied, together with the permission flag unchanged.
                    getView().onGetUserPermissionDevice(isHasPermission, deviceList);
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> {
                    getView().onErrorMsg(failedMsg);
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        });
    }

    @Override
    public void getUserWifiPermission(String userId) {
        // Unlike getUserPermission, no start callback is sent here and the Wi-Fi list is passed on
        // without the AC gateway filter.
        BwSDK.getGwUserModule().getUserWifiPermission(userId, new IGwUserWifiPermissionListener() {
            @Override
            public void onUserWifiPermission(List<Device> deviceList) {
                notifyUi(() -> {
                    getView().onGetUserPermissionWifiDevice(deviceList);
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> {
                    getView().onErrorMsg(failedMsg);
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> {
                    // A timeout is reported as a null list rather than through onRequestTimeout,
                    // so the view's Wi-Fi handler has to accept null.
                    getView().onGetUserPermissionWifiDevice(null);
                });
            }
        });
    }

    @Override
    public void queryNoPermissionDevice(List<Device> devicesHasPermission) {
        BwSDK.getDeviceModule().querySortedDeviceList(SqlHelper.DEV_HOME_SQL_WHERE, new IDeviceQueryListener() {
            @Override
            public void onGetDeviceList(List<Device> deviceList, boolean isLast) {
                // List.remove matches by Device.equals and removes one occurrence per permitted
                // device; for example, home list [A, B, C] minus permitted [B] leaves [A, C].
                for (Device device : devicesHasPermission) {
                    deviceList.remove(device);
                }
                List<Device> devices = new ArrayList<>();
                // Survivors are copied into a new list instead of being removed inside this loop;
                // with C an AC gateway whose acGwId is -1, [A, C] becomes [A].
                for (Device device : deviceList) {
                    if ("AC gateway".equals(device.getProductType()) && (device.getAcGWOutId() == -1 || device.getAcGwId() == -1)) {
                        //过滤掉无效的空调线
                    } else {
                        devices.add(device);
                    }
                }
                notifyUi(() -> {
                    getView().onGetNoPermissionDevice(devices);
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> {
                    getView().onErrorMsg(failedMsg);
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        });
    }

    @Override
    public void setPermissionDevice(String userId, boolean add, List<Device> deviceList, int timeout) {
        notifyUi(() -> {
            getView().onSetting();
        });
        // Converts the devices to their IDs, so devices 5 and 9 become [5, 9]; a null list sends
        // an empty ID list rather than skipping the SDK call.
        List<Integer> ids = new ArrayList<>();
        if (deviceList != null) {
            for (Device device : deviceList) {
                ids.add(device.getDeviceId());
            }
        }
        // The add flag and the timeout go to the SDK unchanged, and the result arrives on the
        // listener below.
        BwSDK.getGwUserModule().setUserPermission(userId, add, ids, new IGwUserPermissionSetListener() {
            @Override
            public void onSetSuccess() {
                notifyUi(() -> {
                    getView().onSettingSuccess();
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> {
                    getView().onErrorMsg(failedMsg);
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        }, timeout);
    }

    @Override
    public void setPermissionWifiDevice(String userId, List<Device> deviceList, int timeout) {
        notifyUi(() -> {
            getView().onWifiSetting();
        });
        // Wi-Fi permissions are keyed by MAC address instead of device ID and take no add flag; a
        // null list still sends an empty MAC list.
        List<String> macs = new ArrayList<>();
        if (deviceList != null) {
            for (Device device : deviceList) {
                macs.add(device.getDeviceMac());
            }
        }
        BwSDK.getGwUserModule().setUserWifiPermission(userId, macs, new IGwUserPermissionSetListener() {
            @Override
            public void onSetSuccess() {
                notifyUi(() -> {
                    getView().onWifiSettingSuccess();
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> {
                    getView().onErrorMsg(failedMsg);
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        }, timeout);
    }
}
