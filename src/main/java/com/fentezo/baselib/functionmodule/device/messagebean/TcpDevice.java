package com.fentezo.baselib.functionmodule.device.messagebean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网关在局域网中发现的 TCP(Wi-Fi) 设备。发现时只有类型、MAC、IP 和端口，
 * 名称、属性、型号和房间在绑定界面上填写后随 bindTcpDevice 发送。
 */
public class TcpDevice implements Parcelable {

    private String productType;
    private String deviceMac;
    private String deviceName;
    private String deviceAttr;
    private String deviceModel;
    private String ip;
    private int port;
    /**
     * -1 表示未选择房间
     */
    private int roomId = -1;
    private String roomName;

    public TcpDevice() {
    }

    protected TcpDevice(Parcel in) {
        productType = in.readString();
        deviceMac = in.readString();
        deviceName = in.readString();
        deviceAttr = in.readString();
        deviceModel = in.readString();
        ip = in.readString();
        port = in.readInt();
        roomId = in.readInt();
        roomName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productType);
        dest.writeString(deviceMac);
        dest.writeString(deviceName);
        dest.writeString(deviceAttr);
        dest.writeString(deviceModel);
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeInt(roomId);
        dest.writeString(roomName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TcpDevice> CREATOR = new Creator<TcpDevice>() {
        @Override
        public TcpDevice createFromParcel(Parcel in) {
            return new TcpDevice(in);
        }

        @Override
        public TcpDevice[] newArray(int size) {
            return new TcpDevice[size];
        }
    };

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAttr() {
        return deviceAttr;
    }

    public void setDeviceAttr(String deviceAttr) {
        this.deviceAttr = deviceAttr;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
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

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
