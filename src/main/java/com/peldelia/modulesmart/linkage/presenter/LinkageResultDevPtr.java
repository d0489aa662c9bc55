/*
 * Feeds a view with rooms, devices and scenes. queryAllSortedRoom loads rooms in sorted order.
 * queryOutOfRoomDevices and queryOutOfRoomScenes each turn a room list into room ids and ask the
 * device module or the scene module for the items outside those rooms. Every listener callback
 * goes through notifyUi: lists go to the matching view method without the isAll flag, failures go
 * to onErrorMsg, and timeouts go to onRequestTimeout.
 */
package com.peldelia.modulesmart.linkage.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomQueryListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.modulesmart.linkage.contract.LinkageResultDevContract;

import java.util.ArrayList;
import java.util.List;

public class LinkageResultDevPtr extends BasePresenter<LinkageResultDevContract.View> implements LinkageResultDevContract.Ptr {
    /**
     * constructor
     *
     * @param view View
     */
    public LinkageResultDevPtr(LinkageResultDevContract.View view) {
        super(view);
    }

    @Override
    public void queryAllSortedRoom() {
        // The room list reaches the view unchanged, so its order is whatever
        // queryAllSortedRoomFromDb yields.
        BwSDK.getRoomModule().queryAllSortedRoomFromDb(new IRoomQueryListener() {
            @Override
            public void onGetRoomList(List<Room> list, boolean isAll) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onQueriedAllSortedRoom(list);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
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
    public void queryOutOfRoomDevices(List<Room> outOfRooms) {
        // Ids follow list order and duplicates are kept, so rooms 2, 2 and 9 give [2, 2, 9]. A
        // null outOfRooms sends an empty list, while a null element throws on getRoomId before any
        // query is made.
        List<Integer> roomIds = new ArrayList<>();
        if (outOfRooms != null) {
            for (Room room : outOfRooms) {
                roomIds.add(room.getRoomId());
            }
        }
        BwSDK.getDeviceModule().queryDeviceOutOfRooms(roomIds, new IDeviceQueryListener() {
            @Override
            public void onGetDeviceList(List<Device> list, boolean isAll) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onQueryOtherRoomDevices(list);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                // Only the fact of the timeout is reported; the message text is dropped here, as
                // in the other timeout callbacks.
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
    public void queryOutOfRoomScenes(List<Room> outOfRooms) {
        // This is the same room-to-id conversion as in queryOutOfRoomDevices, so a change to how
        // the ids are picked has to be made in both methods.
        List<Integer> roomIds = new ArrayList<>();
        if (outOfRooms != null) {
            for (Room room : outOfRooms) {
                roomIds.add(room.getRoomId());
            }
        }
        // The scenes come from the scene module rather than the device module, and their list goes
        // to onQueryOtherRoomScenes.
        BwSDK.getSceneModule().querySceneOutOfRooms(roomIds, new ISceneQueryListener() {
            @Override
            public void onGetSceneList(List<Scene> list, boolean isAll) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onQueryOtherRoomScenes(list);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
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
