/*
 * Carries one device's ordering entry within a room, made of ids plus attribute and order strings,
 * and passes it between Android components through Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. CREATOR uses that constructor to rebuild
 * single objects and supplies arrays.
 */
package com.peldelia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description: 房间设备排列顺序模型
 */

public class RoomDeviceSort implements Parcelable {

    private int id;//ID
    private int roomId;//房间ID
    private int deviceId;//设备ID
    private String deviceAttr;//设备属性
    private String deviceSort;//设备顺序

    /**
     * Sets only id, so the other ints stay 0 and the strings stay null.
     */
    public RoomDeviceSort(int id) {
        this.id = id;
    }

    public RoomDeviceSort() {

    }

    public RoomDeviceSort(int id, int roomId, int deviceId, String deviceAttr, String deviceSort) {
        this.id = id;
        this.roomId = roomId;
        this.deviceId = deviceId;
        this.deviceAttr = deviceAttr;
        this.deviceSort = deviceSort;
    }

    /**
     * Reads in the exact order writeToParcel writes, three ints and then two strings. Changing
     * either side alone would shift every later field.
     */
    protected RoomDeviceSort(Parcel in) {
        id = in.readInt();
        roomId = in.readInt();
        deviceId = in.readInt();
        deviceAttr = in.readString();
        deviceSort = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceAttr() {
        return deviceAttr;
    }

    public void setDeviceAttr(String deviceAttr) {
        this.deviceAttr = deviceAttr;
    }

    public String getDeviceSort() {
        return deviceSort;
    }

    public void setDeviceSort(String deviceSort) {
        this.deviceSort = deviceSort;
    }

    /**
     * Parcelable needs this to rebuild instances. newArray returns an array of nulls of the
     * requested size for the caller to fill.
     */
    public static final Creator<RoomDeviceSort> CREATOR = new Creator<RoomDeviceSort>() {
        @Override
        public RoomDeviceSort createFromParcel(Parcel in) {
            return new RoomDeviceSort(in);
        }

        @Override
        public RoomDeviceSort[] newArray(int size) {
            return new RoomDeviceSort[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(roomId);
        dest.writeInt(deviceId);
        dest.writeString(deviceAttr);
        dest.writeString(deviceSort);
    }
}
