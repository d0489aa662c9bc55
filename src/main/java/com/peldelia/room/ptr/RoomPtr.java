/*
 * Presenter for a single room's screen: it lists the devices inside and outside the room, renames
 * the room, moves a device into a room and saves device order. Device lists from the SDK are
 * wrapped into RoomDevice items tagged with a layout type, 1 for inside and 2 for outside. Moving
 * a device is routed by product type to the camera module, the cat-eye module or the generic
 * device edit, and each route ends in onDeviceEditInRoom on success. Results reach the view only
 * as Runnables posted through notifyUi.
 */
package com.peldelia.room.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraEditListener;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRoomEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomNameEditListener;
import com.fentezo.baselib.utils.SqlHelper;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.room.beans.RoomDevice;
import com.peldelia.room.contract.RoomContract;

import java.util.ArrayList;
import java.util.List;

public class RoomPtr extends BasePresenter<RoomContract.View>
   implements RoomContract.Ptr {

   public RoomPtr(RoomContract.View view) {
      super(view);
   }


   @Override
   public void getRoomDeviceList(int roomId) {
      // Both list queries use the same ROOM_DEV_HOME_SQL_WHERE filter; this one asks for the
      // devices sorted within roomId.
      BwSDK.getDeviceModule()
         .querySortedInRoomDeviceList(roomId, SqlHelper.ROOM_DEV_HOME_SQL_WHERE,
            new IDeviceQueryListener() {
               @Override
               public void onGetDeviceList(List<Device> deviceList, boolean isFinished) {
                  // A null or empty list sends nothing to the view, not even an empty list, so the
                  // view keeps whatever it showed before. isFinished is not checked, so every
                  // non-empty delivery is forwarded.
                  if (deviceList != null && deviceList.size() > 0) {
                     // Built on the listener's thread and handed to the Runnable as a final local;
                     // each item keeps the source Device through setOriginData next to the copied
                     // id, room and name fields.
                     final List<RoomDevice> dataList=new ArrayList<>();
                     for (Device device : deviceList) {
                        RoomDevice roomDevice=new RoomDevice();
                        roomDevice.setOriginData(device);
                        roomDevice.setDeviceId(device.getDeviceId());
                        roomDevice.setRoomId(device.getRoomId());
                        roomDevice.setRoomName(device.getRoomName());
                        roomDevice.setDeviceName(device.getDeviceName());
                        // layout type of a device inside the room
                        roomDevice.setLayoutType(1);
                        dataList.add(roomDevice);
                     }
                     notifyUi(new Runnable() {
                        @Override
                        public void run() {
                           getView().onGetInRoomDevice(dataList);
                        }
                     });
                  }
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
   public void getOutRoomDeviceList(int roomId) {
      // Mirror of getRoomDeviceList for devices not in roomId; the same empty-list rule applies,
      // so an empty result leaves onGetOutRoomDevice uncalled.
      BwSDK.getDeviceModule()
         .queryDeviceOutOfRoom(roomId, SqlHelper.ROOM_DEV_HOME_SQL_WHERE,
            new IDeviceQueryListener() {
               @Override
               public void onGetDeviceList(List<Device> deviceList, boolean isFinished) {
                  if (deviceList != null && deviceList.size() > 0) {
                     final List<RoomDevice> dataList=new ArrayList<>();
                     for (Device device : deviceList) {
                        RoomDevice roomDevice=new RoomDevice();
                        roomDevice.setOriginData(device);
                        roomDevice.setDeviceId(device.getDeviceId());
                        roomDevice.setRoomId(device.getRoomId());
                        roomDevice.setRoomName(device.getRoomName());
                        roomDevice.setDeviceName(device.getDeviceName());
                        // layout type of a device outside the room
                        roomDevice.setLayoutType(2);
                        dataList.add(roomDevice);
                     }
                     notifyUi(new Runnable() {
                        @Override
                        public void run() {
                           getView().onGetOutRoomDevice(dataList);
                        }
                     });
                  }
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
      // Posted before editRoomName is called on the SDK, so this request callback is queued ahead
      // of any outcome callback.
      notifyUi(new Runnable() {
         @Override
         public void run() {
            getView().onRoomNameEditRequest();
         }
      });
      BwSDK.getRoomModule().editRoomName(roomId, roomName, new IRoomNameEditListener() {
         @Override
         public void onSuccess(final int newRoomId, final String newRoomName) {
            notifyUi(new Runnable() {
               @Override
               public void run() {
                  getView().onRoomNameEdit(newRoomId, newRoomName);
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
   public void editDevice(Device device) {
      // onDeviceEditRequest fires for every product type before dispatch. Exactly one of the three
      // paths then runs and reports back with onDeviceEditInRoom, onErrorMsg or onRequestTimeout.
      notifyUi(new Runnable() {
         @Override
         public void run() {
            getView().onDeviceEditRequest();
         }
      });
      // Calling equals on the literal keeps a null product type from throwing. "BwCamera" goes to
      // the camera path, "BwCatEye" to the cat-eye path, and null or any other value to
      // editZigBeeDeviceRoom.
      String productType = device.getProductType();
      if ("BwCamera".equals(productType)) {
         editCameraRoom(device);
      } else if ("BwCatEye".equals(productType)) {
         editCatEyeRoom(device);
      }else{
         editZigBeeDeviceRoom(device);
      }
   }

   /**
    * The target room is read from the device itself, so the caller sets the device's room id
    * before calling editDevice; the cat-eye module is addressed by the device MAC.
    */
   private void editCatEyeRoom(Device device) {
      String cateMac = device.getDeviceMac();
      int roomId = device.getRoomId();
      CatEyeModule.getInstance().editCatEyeRoom(cateMac, roomId, new ICatEyeRoomEditListener() {
         @Override
         public void onRoomEditSuccess() {
            // Success carries no data; onDeviceEditInRoom tells the view only that the move
            // finished, whichever of the three paths ran.
            notifyUi(new Runnable() {
               @Override
               public void run() {
                  getView().onDeviceEditInRoom();
               }
            });

         }

         @Override
         public void onFailed(final String failMsg) {
            notifyUi(new Runnable() {
               @Override
               public void run() {
                  getView().onErrorMsg(failMsg);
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

   private void editCameraRoom(Device device) {
      int roomId = device.getRoomId();
      // The camera record is looked up by MAC on the calling thread before the asynchronous edit
      // starts.
      Camera camera = BwSDK.getDeviceModule().queryCameraInfo(device.getDeviceMac());
      String uid = camera.getCameraUid();
      String account = camera.getCameraAccount();
      String password = camera.getCameraPassword();
      String cameraName = camera.getCameraName();
      // editCameraInfo takes every camera field, so the stored uid, account, password and name are
      // resent unchanged beside the new room id.
      CameraModule.getInstance().editCameraInfo(uid, account, password, cameraName, roomId, new ICameraEditListener() {
         @Override
         public void onEditSuccess() {
            notifyUi(new Runnable() {
               @Override
               public void run() {
                  getView().onDeviceEditInRoom();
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

   private void editZigBeeDeviceRoom(Device device) {
      // The whole Device object is sent, so the room id the caller set on it travels with all its
      // other fields; the request id on success is ignored.
      BwSDK.getDeviceModule().editDevice(device, new IDeviceEditListener() {
         @Override
         public void onEditSuccess(int requestId) {
            notifyUi(new Runnable() {
               @Override
               public void run() {
                  getView().onDeviceEditInRoom();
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
   public void commitDeviceSort(int roomId, List<Device> deviceList) {
      // Passes the list order straight to the device module on the calling thread; no view
      // callback follows, so success or failure is not reported.
      BwSDK.getDeviceModule().sortDeviceInRoom(roomId,deviceList);
   }

}
