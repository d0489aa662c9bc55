/*
 * Declares the view and presenter pair for a single room's screen. The presenter loads the devices
 * inside and outside a room, renames the room, moves devices and saves their order. The view gets
 * a callback before and after each edit.
 */
package com.peldelia.room.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.peldelia.room.beans.RoomDevice;

import java.util.List;

public interface RoomContract {

   interface View extends IView {

      void onRoomNameEditRequest();

      void onRoomNameEdit(int roomId, String roomName);

      void onGetInRoomDevice(List<RoomDevice> deviceList);

      void onGetOutRoomDevice(List<RoomDevice> deviceList);

      void onDeviceEditRequest();

      void onDeviceEditInRoom();

   }

   interface Ptr extends IPresenter {

      void getRoomDeviceList(int roomId);

      void getOutRoomDeviceList(int roomId);

      void editRoomName(int roomId, String roomName);

      void editDevice(Device device);

      void commitDeviceSort(int roomId, List<Device> deviceList);

   }

}
