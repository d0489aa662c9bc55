/*
 * Declares the view and presenter pair for managing the room list. The presenter loads rooms in
 * sorted order and creates, deletes and reorders them. It answers the device-count and sort-id
 * queries synchronously as plain int returns.
 */
package com.peldelia.room.contract;

import com.fentezo.baselib.beans.Room;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface RoomManageContract {

   interface View extends IView {

      void onCreateRoomRequest();

      void onCreateRoom();

      void onDeleteRoomRequest();

      void onDeleteRoom();

      void onGetAllRoomSorted(List<Room> roomList);

   }

   interface Ptr extends IPresenter {

      void queryAllRoomSorted();

      void createNewRoom(String roomName);

      void deleteRoom(int roomId);

      void commitSort(List<Room> roomList);

      int queryAllDeviceCount();

      int queryRoomSortId(int roomId);

   }

}
