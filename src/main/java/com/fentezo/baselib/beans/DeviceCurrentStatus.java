/*
 * Holds the last known state of one device, with mode, fan mode and temperature as strings, and
 * passes it between Android components as a Parcelable. Fields map to JSON keys through
 * @SerializedName without @Expose, so a Gson instance that requires @Expose skips all of them. The
 * Parcel constructor reads values in the same order writeToParcel writes them.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 实体类
 */
public class DeviceCurrentStatus implements Parcelable {

    private Long autoId;
    @SerializedName("id")
    private int deviceId;
    /**
     * Starts as "offline", so a status from the no-arg constructor, or from JSON without a state
     * key, reads as offline. The full constructor or the parcel can replace it with null.
     */
    @SerializedName("state")
    private String state = "offline";
    @SerializedName("mode")
    private String mode;
    @SerializedName("fanMode")
    private String fanMode;
    @SerializedName("temp")
    private String temp;


    public DeviceCurrentStatus() {
    }

    public DeviceCurrentStatus(Long autoId, int deviceId, String state, String mode, String fanMode, String temp) {
        this.autoId = autoId;
        this.deviceId = deviceId;
        this.state = state;
        this.mode = mode;
        this.fanMode = fanMode;
        this.temp = temp;
    }

    protected DeviceCurrentStatus(Parcel in) {
        // A 0 byte marks a null autoId with no long after it.
        if (in.readByte() == 0) {
            autoId = null;
        } else {
            autoId = in.readLong();
        }
        deviceId = in.readInt();
        state = in.readString();
        mode = in.readString();
        fanMode = in.readString();
        temp = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (autoId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(autoId);
        }
        dest.writeInt(deviceId);
        dest.writeString(state);
        dest.writeString(mode);
        dest.writeString(fanMode);
        dest.writeString(temp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android locates this field by name to rebuild a status from a parcel.
     */
    public static final Creator<DeviceCurrentStatus> CREATOR = new Creator<DeviceCurrentStatus>() {
        @Override
        public DeviceCurrentStatus createFromParcel(Parcel in) {
            return new DeviceCurrentStatus(in);
        }

        @Override
        public DeviceCurrentStatus[] newArray(int size) {
            return new DeviceCurrentStatus[size];
        }
    };

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getFanMode() {
        return fanMode;
    }

    public void setFanMode(String fanMode) {
        this.fanMode = fanMode;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }
}
