/*
 * Presenter for DevChooseContract that runs three SDK queries: all sorted rooms from the database,
 * devices outside a room list, and scenes outside a room list. Each listener wraps its outcome in
 * a Runnable passed to notifyUi. The view therefore hears only success, failure through onErrorMsg
 * with the SDK message, or timeout through onRequestTimeout without the message. The isFromCloud
 * flag of every result is ignored.
 */
package com.peldelia.modulesmart.common.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomQueryListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.modulesmart.common.contract.DevChooseContract;

import java.util.ArrayList;
import java.util.List;

public class DevChoosePtr extends BasePresenter<DevChooseContract.View> implements DevChooseContract.Ptr {
    public DevChoosePtr(DevChooseContract.View view) {
        super(view);
    }

    @Override
    public void queryAllSortedRoom() {
        // Rooms come from the local database through the room module. The returned list is passed
        // on as received, empty or not.
        BwSDK.getRoomModule().queryAllSortedRoomFromDb(new IRoomQueryListener() {
            @Override
            public void onGetRoomList(final List<Room> roomList, boolean isFromCloud) {
                // roomList is declared final so the anonymous Runnable can read it after the
                // listener returns.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onQueriedAllSortedRoom(roomList);
                    }
                });


            }

            @Override
            public void onFailed(final String failedMsg) {
                // Failure forwards the SDK's message text to the view's generic error callback.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                // The timeout message is dropped; the view only learns that the request timed out.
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
    public void queryOutOfRoomDevices(List<Room> rooms) {
        // Only room ids go to the SDK, and a null room list yields an empty id list, so the query
        // then runs with no rooms to exclude. Rooms with ids 3 and 7 become [3, 7], and devices in
        // neither room are requested.
        List<Integer> roomIds = new ArrayList<>();
        if (rooms != null) {
            for (Room room : rooms) {
                roomIds.add(room.getRoomId());
            }
        }
        BwSDK.getDeviceModule().queryDeviceOutOfRooms(roomIds, new IDeviceQueryListener() {
            @Override
            public void onGetDeviceList(final List<Device> deviceList, boolean isFromCloud) {
                // The device list reaches onQueryOtherRoomDevices exactly as the device module
                // returned it.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onQueryOtherRoomDevices(deviceList);
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                // Failure and timeout are reported the same way as for the room query.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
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
    public void queryOutOfRoomScenes(List<Room> rooms) {
        // Collects room ids the same way as the device query, then feeds them to the scene
        // module's out-of-room query.
        List<Integer> roomIds = new ArrayList<>();
        if (rooms != null) {
            for (Room room : rooms) {
                roomIds.add(room.getRoomId());
            }
        }
        BwSDK.getSceneModule().querySceneOutOfRooms(roomIds, new ISceneQueryListener() {
            @Override
            public void onGetSceneList(final List<Scene> sceneList, boolean isFromCloud) {
                // The scene list reaches onQueryOtherRoomScenes unchanged.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onQueryOtherRoomScenes(sceneList);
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
                // Timeout gives onRequestTimeout without the SDK's message.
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
