/*
 * Presenter for the room list screen, passing view requests to the SDK's room and device modules.
 * Each asynchronous call takes an SDK listener, and each success, failure or timeout result is
 * wrapped in a Runnable and handed to notifyUi, so the view is called back only through that
 * route. Create and delete first post a request callback to the view, then start the SDK call.
 * Sorting and the two count lookups run directly and return without touching the view.
 */
package com.peldelia.room.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.functionmodule.room.listener.IRoomCreateListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomDeleteListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomQueryListener;
import com.fentezo.baselib.utils.SqlHelper;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.room.contract.RoomManageContract;

import java.util.List;

public class RoomManagePtr extends BasePresenter<RoomManageContract.View>
   implements RoomManageContract.Ptr {

   public RoomManagePtr(RoomManageContract.View v) {
      super(v);
   }

   @Override
   public void queryAllRoomSorted() {
      // isFinished is not checked, so every list the listener delivers reaches onGetAllRoomSorted,
      // however many times the listener is called.
      BwSDK.getRoomModule()
         .queryAllSortedRoomFromDbFilterDevice(true, new IRoomQueryListener() {
            @Override
            public void onGetRoomList(final List<Room> roomList, boolean isFinished) {
               notifyUi(new Runnable() {
                  @Override
                  public void run() {
                     getView().onGetAllRoomSorted(roomList);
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
                     // The timeout text is dropped because onRequestTimeout takes no argument.
                     getView().onRequestTimeout();
                  }
               });
            }
         });
   }

   @Override
   public int queryRoomSortId(int roomId) {
      return BwSDK.getRoomModule().queryRoomSortId(roomId);
   }

   @Override
   public int queryAllDeviceCount() {
      // Counts devices through the shared ALL_DEV_HOME_SQL_WHERE filter from SqlHelper; the count
      // comes back on the calling thread, with no view callback.
      return BwSDK.getDeviceModule().queryDeviceCount(SqlHelper.ALL_DEV_HOME_SQL_WHERE);
   }

   @Override
   public void commitSort(List<Room> roomList) {
      // The list order is passed to the SDK as it stands; no success or failure reaches the view,
      // so the caller gets no confirmation.
      BwSDK.getRoomModule()
         .sortRoom(roomList);
   }

   @Override
   public void createNewRoom(String roomName) {
      // The view hears of the request before createRoom is even called; the result arrives later
      // through one of the three listener methods.
      notifyUi(new Runnable() {
         @Override
         public void run() {
            getView().onCreateRoomRequest();
         }
      });
      BwSDK.getRoomModule()
         .createRoom(roomName, new IRoomCreateListener() {
            @Override
            public void onRoomCreate(int requestId, String roomName, String uuid) {
               notifyUi(new Runnable() {
                  @Override
                  public void run() {
                     getView().onCreateRoom();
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
   public void deleteRoom(int roomId) {
      // Same order as createNewRoom: the request callback first, then the SDK delete, whose
      // success, failure or timeout each map to one view call.
      notifyUi(new Runnable() {
         @Override
         public void run() {
            getView().onDeleteRoomRequest();
         }
      });
      BwSDK.getRoomModule().deleteRoom(roomId, new IRoomDeleteListener() {
         @Override
         public void onRoomDeleteSuccess() {
            notifyUi(new Runnable() {
               @Override
               public void run() {
                  getView().onDeleteRoom();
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
