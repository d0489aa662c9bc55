/*
 * Holds one zone as Gson fills it from the JSON keys id, name, create_time, state, delay and
 * sensor_list, and as Android passes it between components through a Parcel. The zone's armed
 * state lives in the string zoneStatus, which isOnDefence and setOnDefence read and write as "on"
 * or "off". Its ZoneSensor list is written and rebuilt through ZoneSensor.CREATOR, so each sensor
 * travels inside the zone's parcel.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Zone implements Parcelable {

    private Long autoId;
    @Expose
    @SerializedName("id")
    private int zoneId;
    @Expose
    @SerializedName("name")
    private String zoneName;
    @Expose
    @SerializedName("create_time")
    private String createTime;
    @Expose
    @SerializedName("state")
    private String zoneStatus;
    @Expose
    @SerializedName("delay")
    private int delay;
    @Expose
    @SerializedName("sensor_list")
    private List<ZoneSensor> zoneSensorList;

    /**
     * Leaves zoneSensorList null; it has to be set separately.
     */
    public Zone(Long autoId, int zoneId, String zoneName, String createTime, String zoneStatus, int delay) {
        this.autoId = autoId;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.createTime = createTime;
        this.zoneStatus = zoneStatus;
        this.delay = delay;
    }

    public Zone() {

    }

    /**
     * Reads in exactly the order writeToParcel writes. A leading byte of 0 means autoId was null
     * and no long follows; otherwise the long comes next. Changing one side alone shifts every
     * later field.
     */
    protected Zone(Parcel in) {
        if (in.readByte() == 0) {
            autoId = null;
        } else {
            autoId = in.readLong();
        }
        zoneId = in.readInt();
        zoneName = in.readString();
        createTime = in.readString();
        zoneStatus = in.readString();
        delay = in.readInt();
        zoneSensorList = in.createTypedArrayList(ZoneSensor.CREATOR);
    }

    /**
     * Only the exact string "on" counts as armed; null, "off", "ON" or any other value returns
     * false.
     */
    public boolean isOnDefence() {
        if ("on".equals(zoneStatus)) return true;
        else return false;
    }

    /**
     * Stores only "on" or "off", whereas setZoneStatus accepts any string.
     */
    public void setOnDefence(boolean defenceStatus) {
        if (defenceStatus) zoneStatus = "on";
        else zoneStatus = "off";
    }

    public List<ZoneSensor> getZoneSensorList() {
        return zoneSensorList;
    }

    public void setZoneSensorList(List<ZoneSensor> zoneSensorList) {
        this.zoneSensorList = zoneSensorList;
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

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getZoneStatus() {
        return zoneStatus;
    }

    public void setZoneStatus(String zoneStatus) {
        this.zoneStatus = zoneStatus;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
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
        dest.writeString(zoneName);
        dest.writeString(createTime);
        dest.writeString(zoneStatus);
        dest.writeInt(delay);
        // A null list is written as a marker that createTypedArrayList turns back into null, so a
        // missing list stays null after the round trip.
        dest.writeTypedList(zoneSensorList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Zone> CREATOR = new Creator<Zone>() {
        @Override
        public Zone createFromParcel(Parcel in) {
            return new Zone(in);
        }

        @Override
        public Zone[] newArray(int size) {
            return new Zone[size];
        }
    };
}
