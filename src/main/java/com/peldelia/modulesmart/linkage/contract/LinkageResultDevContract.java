/*
 * Pairs a view and a presenter that fetch rooms in sorted order, plus the devices and the scenes
 * outside a given list of rooms. Each of the three queries is answered by its own view callback.
 */
package com.peldelia.modulesmart.linkage.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface LinkageResultDevContract {
    interface View extends IView {
        void onQueriedAllSortedRoom(List<Room> roomList);

        void onQueryOtherRoomDevices(List<Device> deviceList);
        void onQueryOtherRoomScenes(List<Scene> sceneList);
    }

    interface Ptr extends IPresenter {
        void queryAllSortedRoom();

        void queryOutOfRoomDevices(List<Room> outOfRooms);
        void queryOutOfRoomScenes(List<Room> outOfRooms);
    }
}
