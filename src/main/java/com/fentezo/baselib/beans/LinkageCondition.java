/*
 * Holds one linkage condition: the linkage it belongs to, a device id, an int condition code and
 * the device status as a Gson JsonObject, with a Device attached outside JSON. Only deviceId,
 * condition and deviceStatus map to JSON keys. For Parcel transport the JsonObject is turned into
 * its JSON text and parsed back, and the write and read steps must stay in the same order.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LinkageCondition implements Parcelable {
    private Long autoId;

    private int linkageId;

    @Expose
    @SerializedName("device_id")
    private int deviceId;

    @Expose
    @SerializedName("condition")
    private int condition;

    @Expose
    @SerializedName("device_status")
    private JsonObject deviceStatus;

    /**
     * Rebuilds conditions from a Parcel through the protected constructor below.
     */
    public static final Creator<LinkageCondition> CREATOR = new Creator<LinkageCondition>() {
        @Override
        public LinkageCondition createFromParcel(Parcel in) {
            return new LinkageCondition(in);
        }

        @Override
        public LinkageCondition[] newArray(int size) {
            return new LinkageCondition[size];
        }
    };

    public LinkageCondition(Long autoId, int linkageId, int deviceId, int condition, JsonObject deviceStatus) {
        this.autoId = autoId;
        this.linkageId = linkageId;
        this.deviceId = deviceId;
        this.condition = condition;
        this.deviceStatus = deviceStatus;
    }

    public LinkageCondition(){}

    private Device device;

    protected LinkageCondition(Parcel in) {
        if (in.readByte() == 0) {
            autoId = null;
        } else {
            autoId = in.readLong();
        }
        linkageId = in.readInt();
        deviceId = in.readInt();
        condition = in.readInt();
        // A presence byte of 0 leaves deviceStatus null, and 1 means a string follows. Example:
        // {"a":1} is written as byte 1 plus the text {"a":1}, which is then parsed back into an
        // equal JsonObject. getAsJsonObject would throw on text that is not a JSON object, but
        // writeToParcel only writes the text of a JsonObject.
        if (in.readByte() == 0) {
            deviceStatus = null;
        } else {
            String s = in.readString();
            if(s != null){
                deviceStatus = JsonParser.parseString(s).getAsJsonObject();
            }
        }
        // Uses Device's class loader so the Parcel can locate Device's CREATOR; a null device
        // written by writeParcelable reads back as null.
        device = in.readParcelable(Device.class.getClassLoader());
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

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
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
        dest.writeInt(deviceId);
        dest.writeInt(condition);
        if (deviceStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(deviceStatus.toString());
        }
        // Passing a Device here requires Device to implement Parcelable; it is written last,
        // matching the read order.
        dest.writeParcelable(device, flags);
    }
}
