/*
 * Presenter for the room-name entry screen, serving both room creation and renaming through the
 * SDK room module. Both paths post onRoomNameCommitRequest first. They then report success with
 * onRoomNameCommit, carrying the name the SDK handed back, or report failure and timeout through
 * onErrorMsg and onRequestTimeout. Because both paths use the same view callbacks, the view can
 * tell create from rename only by which method it called.
 */
package com.peldelia.room.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.functionmodule.room.listener.IRoomCreateListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomNameEditListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.room.contract.RoomNameContract;

import java.util.List;

public class RoomNamePtr extends BasePresenter<RoomNameContract.View>
   implements RoomNameContract.Ptr {

   public RoomNamePtr(RoomNameContract.View view) {
      super(view);
   }

   @Override
   public List<Room> queryAllRoom() {
      // Synchronous lookup with no view callback; the list is returned to the caller exactly as
      // the room module gives it.
      return BwSDK.getRoomModule().queryAllRoomFromDb(false);
   }

   @Override
   public void createNewRoom(final String roomName) {
      notifyUi(new Runnable() {
         @Override
         public void run() {
            getView().onRoomNameCommitRequest();
         }
      });
      BwSDK.getRoomModule().createRoom(roomName, new IRoomCreateListener() {
         @Override
         public void onRoomCreate(int requestId, final String roomName, String uuid) {
            notifyUi(new Runnable() {
               @Override
               public void run() {
                  getView().onRoomNameCommit(roomName);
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
         public void onTimeout(final String timeoutMsg) {
            notifyUi(new Runnable() {
               @Override
               public void run() {
                  getView().onRequestTimeout();
               }
            });
         }
      });
   }

   @Override
   public void editRoomName(int roomId, String roomName) {
      notifyUi(new Runnable() {
         @Override
         public void run() {
            getView().onRoomNameCommitRequest();
         }
      });
      BwSDK.getRoomModule().editRoomName(roomId, roomName, new IRoomNameEditListener() {
         @Override
         public void onSuccess(int roomId, final String roomName) {
            notifyUi(new Runnable() {
               @Override
               public void run() {
                  getView().onRoomNameCommit(roomName);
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
         public void onTimeout(final String timeoutMsg) {
            notifyUi(new Runnable() {
               @Override
               public void run() {
                  getView().onRequestTimeout();
               }
            });
         }
      });
   }

}
