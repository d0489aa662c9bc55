/*
 * Supplies a view with three lists from the SDK: the devices that may serve as linkage conditions,
 * all rooms in sorted order, and the devices outside a given set of rooms. Each query hands its
 * listener's list to the matching view method through notifyUi. Failures go to onErrorMsg and
 * timeouts go to onRequestTimeout. The isAll flag from each listener is not passed on.
 */
package com.peldelia.modulesmart.linkage.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.modulesmart.linkage.contract.LinkageConditionDevContract;

import java.util.ArrayList;
import java.util.List;

public class LinkageConditionDevPtr extends BasePresenter<LinkageConditionDevContract.View> implements LinkageConditionDevContract.Ptr {
    /**
     * constructor
     *
     * @param view View
     */
    public LinkageConditionDevPtr(LinkageConditionDevContract.View view) {
        super(view);
    }

    @Override
    public void queryConditionDevice() {
        // The device module decides which devices qualify. The presenter forwards its list
        // unchanged, including a null or an empty list.
        BwSDK.getDeviceModule().queryDeviceCanBeConditionInLinkage(new IDeviceQueryListener() {
            @Override
            public void onGetDeviceList(List<Device> list, boolean isAll) {
                notifyUi(() -> getView().onGetConditionDevice(list));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void queryAllSortedRoom() {
        // The rooms come from queryAllSortedRoomFromDb, so the view receives them in whatever
        // order that query yields.
        BwSDK.getRoomModule().queryAllSortedRoomFromDb(new IRoomQueryListener() {
            @Override
            public void onGetRoomList(List<Room> list, boolean isAll) {
                notifyUi(() -> getView().onQueriedAllSortedRoom(list));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void queryOutOfRoomDevices(List<Room> outOfRooms) {
        // Room ids are collected in list order and duplicates are kept, so rooms with ids 3 and 7
        // send [3, 7]. A null outOfRooms yields an empty id list rather than an exception, but a
        // null element inside the list throws on getRoomId.
        List<Integer> roomIds = new ArrayList<>();
        if (outOfRooms != null) {
            for (Room room : outOfRooms) {
                roomIds.add(room.getRoomId());
            }
        }
        BwSDK.getDeviceModule().queryDeviceOutOfRooms(roomIds, new IDeviceQueryListener() {
            @Override
            public void onGetDeviceList(List<Device> list, boolean isAll) {
                notifyUi(() -> getView().onQueryOtherRoomDevices(list));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}
