/*
 * Holds one sensor's membership in a zone. Gson fills deviceId and state from the JSON keys id and
 * state, while autoId, zoneId, sensorName and deviceInfo stay outside that mapping and are filled
 * by setters or a Parcel. Armed state is the string state, read and written as "on" or "off" by
 * isOnDefence and setOnDefence. Parcelling writes the nested Device with writeParcelable, so the
 * whole sensor, device included, can travel inside a Zone's parcel.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZoneSensor implements Parcelable {
    private Long autoId;
    private int zoneId;
    @Expose
    @SerializedName("id")
    private int deviceId;
    @Expose
    @SerializedName("state")
    private String state;
    private String sensorName;

    private Device deviceInfo;


    public ZoneSensor(Long autoId, int zoneId, int deviceId, String state) {
        this.autoId = autoId;
        this.zoneId = zoneId;
        this.deviceId = deviceId;
        this.state = state;
    }

    public ZoneSensor() {

    }

    /**
     * Mirrors writeToParcel field for field: a flag byte, then the optional autoId, two ints, two
     * strings and finally the Device; reordering either side breaks reading.
     */
    protected ZoneSensor(Parcel in) {
        if (in.readByte() == 0) {
            autoId = null;
        } else {
            autoId = in.readLong();
        }
        zoneId = in.readInt();
        deviceId = in.readInt();
        state = in.readString();
        sensorName = in.readString();
        // Uses Device's class loader so the parcelled class can be found; a null deviceInfo
        // written by writeParcelable comes back as null.
        deviceInfo = in.readParcelable(Device.class.getClassLoader());
    }

    public Device getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(Device deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    /**
     * True only for exactly "on"; null or any other string, including "off", gives false.
     */
    public boolean isOnDefence() {
        if ("on".equals(state)) return true;
        else return false;
    }

    public void setOnDefence(boolean defenceStatus) {
        if (defenceStatus) {
            state = "on";
        } else {
            state = "off";
        }
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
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


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (autoId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(autoId);
        }
        dest.writeInt(zoneId);
        dest.writeInt(deviceId);
        dest.writeString(state);
        dest.writeString(sensorName);
        dest.writeParcelable(deviceInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZoneSensor> CREATOR = new Creator<ZoneSensor>() {
        @Override
        public ZoneSensor createFromParcel(Parcel in) {
            return new ZoneSensor(in);
        }

        @Override
        public ZoneSensor[] newArray(int size) {
            return new ZoneSensor[size];
        }
    };
}
