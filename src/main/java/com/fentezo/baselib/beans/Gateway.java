/*
 * Describes a gateway as a SingleDevice whose network settings arrive as JSON and can be passed
 * between Android components in a Parcel. Gson reads the @Expose fields under their serialized
 * keys. autoId, userTel and deviceType carry no @Expose, so they are left out whenever Gson is
 * built to honour only exposed fields. writeToParcel and the Parcel constructor form a pair: each
 * field is written and read in the same fixed sequence, so adding or moving a field means changing
 * both together.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Gateway extends SingleDevice implements Parcelable {
    private Long autoId;

    private String userTel; // 用户手机号码
    /**
     * Lets Android rebuild Gateway objects and arrays from a Parcel; createFromParcel hands
     * straight to the protected Parcel constructor.
     */
    public static final Creator<Gateway> CREATOR = new Creator<Gateway>() {
        @Override
        public Gateway createFromParcel(Parcel in) {
            return new Gateway(in);
        }

        @Override
        public Gateway[] newArray(int size) {
            return new Gateway[size];
        }
    };


    @Expose
    @SerializedName("sn")
    private String mac;

    @Expose
    @SerializedName("alias")
    private String deviceName;

    @Expose
    @SerializedName("privilege")
    private int privilege;

    @Expose
    @SerializedName("online")
    private int onLine;

    @Expose
    @SerializedName("ip")
    private String ip;

    @Expose
    @SerializedName("port")
    private int port;

    @Expose
    @SerializedName("net_mode")
    private String netMode;

    @Expose
    @SerializedName("netmask")
    private String netMask;

    @Expose
    @SerializedName("dns")
    private String dns;

    @Expose
    @SerializedName("uart")
    private int uArt;

    private int deviceType = 0;

    public Gateway() {
    }

    protected Gateway(Parcel in) {
        // A leading byte records whether autoId was null: 0 means absent, and 1 means a long
        // follows, matching writeToParcel.
        if (in.readByte() == 0) {
            autoId = null;
        } else {
            autoId = in.readLong();
        }
        userTel = in.readString();
        mac = in.readString();
        deviceName = in.readString();
        privilege = in.readInt();
        onLine = in.readInt();
        ip = in.readString();
        port = in.readInt();
        netMode = in.readString();
        netMask = in.readString();
        dns = in.readString();
        uArt = in.readInt();
        deviceType = in.readInt();
    }

    /**
     * onLine is not a parameter, so it keeps its default 0 until setOnLine is called.
     */
    public Gateway(Long autoId, String userTel, String mac, String deviceName, int privilege, String ip, int port, String netMode, String netMask, String dns, int uArt, int deviceType) {
        this.autoId = autoId;
        this.userTel = userTel;
        this.mac = mac;
        this.deviceName = deviceName;
        this.privilege = privilege;
        this.ip = ip;
        this.port = port;
        this.netMode = netMode;
        this.netMask = netMask;
        this.dns = dns;
        this.uArt = uArt;
        this.deviceType = deviceType;
    }

    public int getOnLine() {
        return onLine;
    }

    public void setOnLine(int onLine) {
        this.onLine = onLine;
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    /**
     * Overrides the SingleDevice accessor, so code holding a SingleDevice reference reads and
     * writes this class's own mac field.
     */
    @Override
    public String getMac() {
        return mac;
    }

    @Override
    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getPrivilege() {
        return privilege;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getNetMode() {
        return netMode;
    }

    public void setNetMode(String netMode) {
        this.netMode = netMode;
    }

    public String getNetMask() {
        return netMask;
    }

    public void setNetMask(String netMask) {
        this.netMask = netMask;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public int getUArt() {
        return uArt;
    }

    public void setUArt(int uArt) {
        this.uArt = uArt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the fields declared in Gateway, with no call into the superclass, so any state
     * held by SingleDevice is not carried in the Parcel. Example: autoId 7 becomes byte 1 followed
     * by long 7, while a null autoId becomes the single byte 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (autoId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(autoId);
        }
        dest.writeString(userTel);
        dest.writeString(mac);
        dest.writeString(deviceName);
        dest.writeInt(privilege);
        dest.writeInt(onLine);
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeString(netMode);
        dest.writeString(netMask);
        dest.writeString(dns);
        dest.writeInt(uArt);
        dest.writeInt(deviceType);
    }
}
