/*
 * Pairs the presenter and view for choosing devices or scenes. The presenter loads the sorted
 * rooms and queries devices and scenes outside a given room list, and each query answers through
 * its matching View callback.
 */
package com.peldelia.modulesmart.common.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface DevChooseContract {
    interface Ptr extends IPresenter {

        /**
         * 查询所有的排序过的房间
         */
        void queryAllSortedRoom();

        /**
         * 查询除了房间列表中的设备
         */
        void queryOutOfRoomDevices(List<Room> rooms);

        /**
         * 查询除了房间列表中的场景
         */
        void queryOutOfRoomScenes(List<Room> rooms);
    }

    interface View extends IView {
        /**
         * Receives the room list produced by queryAllSortedRoom.
         */
        void onQueriedAllSortedRoom(List<Room> rooms);

        /**
         * Receives the devices found outside the rooms passed to queryOutOfRoomDevices.
         */
        void onQueryOtherRoomDevices(List<Device> deviceList);

        void onQueryOtherRoomScenes(List<Scene> sceneList);
    }
}
