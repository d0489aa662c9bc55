/*
 * Holds one linkage result: its delay and type, a scene id, device id and zone id, and a device
 * status as a Gson JsonObject, with a Device and a scene name attached outside JSON. Only the
 * @Expose fields map to JSON keys; autoId, linkageId, sceneName and device do not. Parcel
 * transport writes every field in one fixed sequence, turning the JsonObject into JSON text, and
 * the public Parcel constructor reads that same sequence back.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LinkageResult implements Parcelable {

    private Long autoId;

    private int linkageId;

    @Expose
    @SerializedName("delay")
    private int delay;

    @Expose
    @SerializedName("type")
    private int type;

    /**
     * Defaults to -1, as do deviceId and exeZoneId. Because a no-arg constructor exists, Gson
     * builds the object through it, so a key missing from the JSON leaves -1 in place.
     */
    @Expose
    @SerializedName("scene_id")
    private int sceneId = -1;

    @Expose
    @SerializedName("device_id")
    private int deviceId = -1;

    @Expose
    @SerializedName("zone_id")
    private int exeZoneId = -1;

    @Expose
    @SerializedName("device_status")
    private JsonObject deviceStatus;

    /**
     * Not part of the JSON and not a constructor parameter; it is filled through setSceneName and
     * carried in the Parcel as the final string.
     */
    private String sceneName;

    public static final Creator<LinkageResult> CREATOR = new Creator<LinkageResult>() {
        @Override
        public LinkageResult createFromParcel(Parcel in) {
            return new LinkageResult(in);
        }

        @Override
        public LinkageResult[] newArray(int size) {
            return new LinkageResult[size];
        }
    };



    public LinkageResult() {
    }

    /**
     * Set only through setDevice or the Parcel constructor; the eight-argument constructor leaves
     * it null.
     */
    private Device device;

    /**
     * Reads in writeToParcel order.
     */
    public LinkageResult(Parcel in) {
        if (in.readByte() == 0) {
            autoId = null;
        } else {
            autoId = in.readLong();
        }
        linkageId = in.readInt();
        delay = in.readInt();
        type = in.readInt();
        sceneId = in.readInt();
        deviceId = in.readInt();
        exeZoneId = in.readInt();
        // Uses the same presence-byte scheme as autoId: byte 1 plus JSON text is parsed back with
        // JsonParser, and byte 0 leaves deviceStatus null.
        if (in.readByte() == 0) {
            deviceStatus = null;
        } else {
            String s = in.readString();
            if(s != null){
                deviceStatus = JsonParser.parseString(s).getAsJsonObject();
            }
        }
        device = in.readParcelable(Device.class.getClassLoader());
        // Read after the device, so it must stay the last write in writeToParcel; reordering
        // either side shifts every later value.
        sceneName = in.readString();
    }

    public LinkageResult(Long autoId, int linkageId, int delay, int type, int sceneId, int deviceId, int exeZoneId, JsonObject deviceStatus) {
        this.autoId = autoId;
        this.linkageId = linkageId;
        this.delay = delay;
        this.type = type;
        this.sceneId = sceneId;
        this.deviceId = deviceId;
        this.exeZoneId = exeZoneId;
        this.deviceStatus = deviceStatus;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(int linkageId) {
        this.linkageId = linkageId;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public JsonObject getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(JsonObject deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (autoId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(autoId);
        }
        dest.writeInt(linkageId);
        dest.writeInt(delay);
        dest.writeInt(type);
        // The -1 defaults are written as plain ints, so an unset sceneId is still -1 after the
        // round trip.
        dest.writeInt(sceneId);
        dest.writeInt(deviceId);
        dest.writeInt(exeZoneId);
        if (deviceStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(deviceStatus.toString());
        }
        // A null device is written as a null marker and reads back as null.
        dest.writeParcelable(device, flags);
        dest.writeString(sceneName);
    }

    public int getExeZoneId() {
        return exeZoneId;
    }

    public void setExeZoneId(int exeZoneId) {
        this.exeZoneId = exeZoneId;
    }
}
