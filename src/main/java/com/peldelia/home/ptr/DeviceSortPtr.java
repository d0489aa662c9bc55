/*
 * Loads devices in their stored order and saves a new order, either for one room or for the whole
 * home. A negative room id selects the home-wide query and any other id selects the room query.
 * Both queries pass their list to the same view callback through notifyUi and report failures as
 * error text. Saving goes straight to the device module with no callback to the view.
 */
package com.peldelia.home.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.utils.SqlHelper;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.home.contract.DeviceSortContract;

import java.util.List;

public class DeviceSortPtr extends BasePresenter<DeviceSortContract.View> implements DeviceSortContract.Ptr {
    public DeviceSortPtr(DeviceSortContract.View view) {
        super(view);
    }

    @Override
    public void queryAllSortDevice(int roomId) {
        // Any negative id, not only -1, falls back to the whole-home list; for example, roomId -3
        // loads all devices.
        if (roomId < 0) {
            queryAllDevice();
            return;
        }
        // The hasMore flag is ignored, so the view gets each delivered list as it is, and a
        // timeout produces no view call.
        BwSDK.getDeviceModule().querySortedInRoomDeviceList(roomId, SqlHelper.ROOM_DEV_HOME_SQL_WHERE, new IDeviceQueryListener() {
            @Override
            public void onGetDeviceList(final List<Device> deviceList, boolean hasMore) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetAllSortedDevice(deviceList);
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {

            }
        });
    }

    private void queryAllDevice() {
        // Uses the whole-home filter constant in place of the room filter; otherwise it handles
        // results the same way as the room query.
        BwSDK.getDeviceModule().querySortedDeviceList(SqlHelper.ALL_DEV_HOME_SQL_WHERE, new IDeviceQueryListener() {
            @Override
            public void onGetDeviceList(final List<Device> deviceList, boolean hasMore) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetAllSortedDevice(deviceList);
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                
            }
        });
    }

    @Override
    public void commitSort(int roomId, List<Device> sortedDeviceList) {
        // room id -1 stands for all devices
        if (roomId == -1) {
            // Only exactly -1 sorts the home-wide list. Any other id, including other negative
            // values, is passed to sortDeviceInRoom.
            BwSDK.getDeviceModule().sortAllDevice(sortedDeviceList);
        } else {
            BwSDK.getDeviceModule().sortDeviceInRoom(roomId, sortedDeviceList);
        }
    }
}
