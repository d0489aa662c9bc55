/*
 * Declares the view and presenter pair for entering a room name, used both to create a room and to
 * rename one, with one shared commit callback.
 */
package com.peldelia.room.contract;

import com.fentezo.baselib.beans.Room;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface RoomNameContract {

   interface View extends IView {

      void onRoomNameCommitRequest();

      void onRoomNameCommit(String roomName);
   }

   interface Ptr extends IPresenter {

      void createNewRoom(String roomName);

      void editRoomName(int roomId, String roomName);

      List<Room> queryAllRoom();

   }

}
