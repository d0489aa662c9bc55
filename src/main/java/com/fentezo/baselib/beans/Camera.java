/*
 * Camera record that travels as JSON, through Parcels and through equality checks. Gson maps the
 * @Expose fields to the short keys given in @SerializedName. autoId, saveInServer and roomName
 * carry no annotations, so a Gson that requires @Expose leaves them out. writeToParcel and the
 * Parcel constructor must write and read the same fields in the same order. equals and hashCode
 * both depend only on type and cameraUid, so cameras can be de-duplicated in hash-based
 * collections.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * type、cameraUid 组合过滤重复数据
 */
public class Camera implements Parcelable {
    @Expose
    @SerializedName("sn")
    private String gatewayMac;
    @Expose
    @SerializedName("devId")
    private String cameraUid;
    @Expose
    @SerializedName("devName")
    private String cameraName;
    @Expose
    @SerializedName("devUsername")
    private String cameraAccount;
    @Expose
    @SerializedName("devPwd")
    private String cameraPassword;
    /**
     * Initial values kept by the no-argument constructor are roomId -1, type 1 and role 0.
     */
    @Expose
    @SerializedName("roomId")
    private int roomId = -1;
    @Expose
    @SerializedName("type")
    private int type = 1;
    @Expose
    @SerializedName("role")
    private int role = 0;
    private Long autoId;
    /**
     * Starts at 1 and is never exposed to JSON; only the full constructor, the setter and Parcel
     * restore change it.
     */
    private int saveInServer = 1;
    private String roomName;

    public Camera() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // autoId is a nullable Long, so a marker byte (0 for null, 1 for present) is written
        // first. The Parcel constructor reads the same byte to decide whether a long follows.
        if (autoId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.autoId);
        }
        // The remaining fields follow in a fixed order that the Parcel constructor repeats
        // exactly. Adding or moving a field here without the same change there shifts every later
        // read.
        dest.writeString(this.gatewayMac);
        dest.writeString(this.cameraUid);
        dest.writeString(this.cameraName);
        dest.writeString(this.cameraAccount);
        dest.writeString(this.cameraPassword);
        dest.writeInt(this.roomId);
        dest.writeInt(this.type);
        dest.writeInt(this.role);
        dest.writeInt(this.saveInServer);
        dest.writeString(this.roomName);
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the order writeToParcel wrote: a marker byte of 0 leaves autoId null, and the next
     * read is gatewayMac's string.
     */
    protected Camera(Parcel in) {
        if (in.readByte() == 0) {
            this.autoId = null;
        } else {
            this.autoId = in.readLong();
        }
        this.gatewayMac = in.readString();
        this.cameraUid = in.readString();
        this.cameraName = in.readString();
        this.cameraAccount = in.readString();
        this.cameraPassword = in.readString();
        this.roomId = in.readInt();
        this.type = in.readInt();
        this.role = in.readInt();
        this.saveInServer = in.readInt();
        this.roomName = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild Camera objects and arrays from a Parcel.
     */
    public static final Creator<Camera> CREATOR = new Creator<Camera>() {
        @Override
        public Camera createFromParcel(Parcel source) {
            return new Camera(source);
        }

        @Override
        public Camera[] newArray(int size) {
            return new Camera[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Camera) {
            Camera camera = (Camera) obj;
            // Two cameras are equal when type and cameraUid match; name, room and credentials are
            // ignored. A cameraUid that is not set yet matches only another unset one.
            if (camera.getType() == type) {
                if (TextUtils.equals(camera.getCameraUid(), cameraUid)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal cameras share a hash; for
        // example, type 1 with a null cameraUid gives 31*1+0 = 31.
        int result = type;
        result = 31 * result + (cameraUid != null ? cameraUid.hashCode() : 0);
        return result;
    }

    /**
     * roomName is not a parameter here, so it stays null until setRoomName is called.
     */
    public Camera(Long autoId, String gatewayMac, String cameraUid, String cameraName, String cameraAccount, String cameraPassword,
                  int roomId, int type, int role, int saveInServer) {
        this.autoId = autoId;
        this.gatewayMac = gatewayMac;
        this.cameraUid = cameraUid;
        this.cameraName = cameraName;
        this.cameraAccount = cameraAccount;
        this.cameraPassword = cameraPassword;
        this.roomId = roomId;
        this.type = type;
        this.role = role;
        this.saveInServer = saveInServer;
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public String getGatewayMac() {
        return gatewayMac;
    }

    public void setGatewayMac(String gatewayMac) {
        this.gatewayMac = gatewayMac;
    }

    public String getCameraUid() {
        return cameraUid;
    }

    public void setCameraUid(String cameraUid) {
        this.cameraUid = cameraUid;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getCameraAccount() {
        return cameraAccount;
    }

    public void setCameraAccount(String cameraAccount) {
        this.cameraAccount = cameraAccount;
    }

    public String getCameraPassword() {
        return cameraPassword;
    }

    public void setCameraPassword(String cameraPassword) {
        this.cameraPassword = cameraPassword;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSaveInServer() {
        return saveInServer;
    }

    public void setSaveInServer(int saveInServer) {
        this.saveInServer = saveInServer;
    }


    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public String toString() {
        // Lists all eleven fields, including those that are not sent as JSON.
        return "缓存的猫眼：Camera{" +
                "autoId=" + autoId +
                ", gatewayMac='" + gatewayMac + '\'' +
                ", cameraUid='" + cameraUid + '\'' +
                ", cameraName='" + cameraName + '\'' +
                ", cameraAccount='" + cameraAccount + '\'' +
                ", cameraPassword='" + cameraPassword + '\'' +
                ", roomId=" + roomId +
                ", type=" + type +
                ", role=" + role +
                ", saveInServer=" + saveInServer +
                ", roomName='" + roomName + '\'' +
                '}';
    }
}
