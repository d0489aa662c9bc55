/*
 * Represents one named control command for a device. Gson reads it from JSON and Android
 * components pass it as a Parcelable. Gson fills only the @Expose fields, while autoId and
 * deviceId come from constructors, setters or the parcel. Sorting uses cmdIndex in ascending
 * order, whereas equals and hashCode use cmdName, so ordering and equality follow different
 * fields.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceControlCmd implements Parcelable,Comparable<DeviceControlCmd>{
    private Long autoId;
    private int deviceId;
    @Expose
    @SerializedName("name")
    private String cmdName;
    /**
     * The control, back and query strings start as "". A command from the no-arg constructor, or
     * from JSON lacking these keys, therefore holds empty text rather than null, though the full
     * constructor and the parcel can still set null.
     */
    @Expose
    @SerializedName("control")
    private String cmdControl = "";
    @Expose
    @SerializedName("back")
    private String cmdBack = "";
    @Expose
    @SerializedName("query")
    private String cmdQuery = "";
    /**
     * Stays -1 when the JSON has no index, so such commands sort ahead of index 0.
     */
    @Expose
    @SerializedName("index")
    private int cmdIndex = -1;
    @Expose
    @SerializedName("delay")
    private int cmdDelay ;
    /**
     * Defaults to -1 when the JSON has no isstudy key.
     */
    @Expose
    @SerializedName("isstudy")
    private int isStudy = -1;   //是否已学习




    public DeviceControlCmd() {
    }

    public DeviceControlCmd(Long autoId, int deviceId, String cmdName, String cmdControl, String cmdBack, String cmdQuery,int cmdIndex,int cmdDelay,int isStudy) {
        this.autoId = autoId;
        this.deviceId = deviceId;
        this.cmdName = cmdName;
        this.cmdControl = cmdControl;
        this.cmdBack = cmdBack;
        this.cmdQuery = cmdQuery;
        this.cmdIndex = cmdIndex;
        this.cmdDelay = cmdDelay;
        this.isStudy = isStudy;
    }

    /**
     * Must read in the same order writeToParcel writes. A 0 byte means autoId was null and no long
     * follows.
     */
    protected DeviceControlCmd(Parcel in) {
        if (in.readByte() == 0) {
            autoId = null;
        } else {
            autoId = in.readLong();
        }
        deviceId = in.readInt();
        cmdName = in.readString();
        cmdControl = in.readString();
        cmdBack = in.readString();
        cmdQuery = in.readString();
        cmdIndex = in.readInt();
        cmdDelay = in.readInt();
        isStudy = in.readInt();
    }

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

    public String getCmdName() {
        return cmdName;
    }

    public void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    public String getCmdControl() {
        return cmdControl;
    }

    public void setCmdControl(String cmdControl) {
        this.cmdControl = cmdControl;
    }

    public String getCmdBack() {
        return cmdBack;
    }

    public void setCmdBack(String cmdBack) {
        this.cmdBack = cmdBack;
    }

    public String getCmdQuery() {
        return cmdQuery;
    }

    public void setCmdQuery(String cmdQuery) {
        this.cmdQuery = cmdQuery;
    }

    public int getCmdIndex() {
        return cmdIndex;
    }

    public void setCmdIndex(int cmdIndex) {
        this.cmdIndex = cmdIndex;
    }

    public int getCmdDelay() {
        return cmdDelay;
    }

    public void setCmdDelay(int cmdDelay) {
        this.cmdDelay = cmdDelay;
    }
    public int getIsStudy() {
        return isStudy;
    }

    public void setIsStudy(int isStudy) {
        this.isStudy = isStudy;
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
        dest.writeString(cmdName);
        dest.writeString(cmdControl);
        dest.writeString(cmdBack);
        dest.writeString(cmdQuery);
        dest.writeInt(cmdIndex);
        dest.writeInt(cmdDelay);
        dest.writeInt(isStudy);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(DeviceControlCmd o) {
        return cmdIndex - o.getCmdIndex();
    }

    public static final Creator<DeviceControlCmd> CREATOR = new Creator<DeviceControlCmd>() {
        @Override
        public DeviceControlCmd createFromParcel(Parcel in) {
            return new DeviceControlCmd(in);
        }

        @Override
        public DeviceControlCmd[] newArray(int size) {
            return new DeviceControlCmd[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Two commands are equal when their names match by String.equals. A null cmdName on this
        // object makes the result false for every argument, while a null name on the other object
        // simply fails the match.
        if (obj instanceof DeviceControlCmd) {
            DeviceControlCmd cmd = (DeviceControlCmd) obj;
            if (cmdName == null) {
                return false;
            }
            return cmdName.equals(cmd.getCmdName());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return cmdName == null ? 0 : cmdName.hashCode();
    }
}
