/*
 * Pairs a view and a presenter for choosing condition devices. The presenter fetches the devices
 * allowed as linkage conditions, all rooms in sorted order, and the devices outside a given room
 * list, and the view has one callback for each query.
 */
package com.peldelia.modulesmart.linkage.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface LinkageConditionDevContract {
    interface View extends IView {
        void onGetConditionDevice(List<Device> deviceList);
        void onQueriedAllSortedRoom(List<Room> roomList);
        void onQueryOtherRoomDevices(List<Device> deviceList);
    }

    interface Ptr extends IPresenter {
        void queryConditionDevice();
        void queryAllSortedRoom();
        void queryOutOfRoomDevices(List<Room> outOfRooms);
    }
}
