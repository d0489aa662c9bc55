/*
 * Parcelable holder of a thermostat's scene mode and work mode for one device, plus an optional
 * temperature. Because temp may be null, it is written as a presence byte followed by the value
 * only when that byte is 1. The Parcel constructor has to read the fields in exactly the same
 * order, or every later field is misread.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *       温控设备 情景模式信息
 */
public class ThermostatSceneModeInfo implements Parcelable {
    private int deviceId;// 设备id
    private ThermostatSceneMode sceneMode; // 情景
    private ThermostatWorkMode workMode; // 模式

    /**
     * 温度值，可为空
     */
    private Integer temp;

    public ThermostatSceneModeInfo() {
    }

    /**
     * Fields are read in write order. A null scene or work mode written by writeParcelable is read
     * back as null.
     */
    protected ThermostatSceneModeInfo(Parcel in) {
        deviceId = in.readInt();
        sceneMode = in.readParcelable(ThermostatSceneMode.class.getClassLoader());
        workMode = in.readParcelable(ThermostatWorkMode.class.getClassLoader());
        // A 0 byte means no int follows, so reading an int here would take bytes that belong to
        // later data.
        if (in.readByte() == 0) {
            temp = null;
        } else {
            temp = in.readInt();
        }
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public ThermostatSceneMode getSceneMode() {
        return sceneMode;
    }

    public void setSceneMode(ThermostatSceneMode sceneMode) {
        this.sceneMode = sceneMode;
    }

    public ThermostatWorkMode getWorkMode() {
        return workMode;
    }

    public void setWorkMode(ThermostatWorkMode workMode) {
        this.workMode = workMode;
    }

    /**
     * May return null; unboxing the result straight into an int throws a NullPointerException.
     */
    public Integer getTemp() {
        return temp;
    }

    public void setTemp(Integer temp) {
        this.temp = temp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceId);
        dest.writeParcelable(sceneMode, flags);
        dest.writeParcelable(workMode, flags);
        // For example, temp 25 writes byte 1 and then 25, while a null temp writes only byte 0.
        if (temp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(temp);
        }
    }

    public static final Creator<ThermostatSceneModeInfo> CREATOR = new Creator<ThermostatSceneModeInfo>() {
        @Override
        public ThermostatSceneModeInfo createFromParcel(Parcel in) {
            return new ThermostatSceneModeInfo(in);
        }

        @Override
        public ThermostatSceneModeInfo[] newArray(int size) {
            return new ThermostatSceneModeInfo[size];
        }
    };
}
