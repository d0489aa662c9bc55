/*
 * Outgoing bind request for an NB device. Callers fill a MsgDeviceBind through its setters and
 * attach it with setBindInfo. Gson then writes it under the "device" key, carrying the device's
 * serial number, the bind type and optional gateway, naming and room details.
 */
package com.fentezo.baselib.functionmodule.nb_dev.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @UseCase: 结构体 -> 绑定NB/设备
 */


public class NbDeviceBindInfo extends BaseMsg {
    @Expose
    @SerializedName(value = "device")
    private MsgDeviceBind bindInfo;

    public MsgDeviceBind getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(MsgDeviceBind bindInfo) {
        this.bindInfo = bindInfo;
    }

    public static class MsgDeviceBind {
        @Expose
        @SerializedName(value = "serialNum")
        private String serialNum;
        /**
         * Defaults to 0 when setBindType is never called.
         */
        @Expose
        @SerializedName(value = "bindType")
        private int bindType;
        /**
         * Uses the JSON key "sn", the same key NbDeviceListSendMsg uses for the gateway serial.
         */
        @SerializedName(value = "sn")
        private String gatewaySn;
        @SerializedName(value = "product_type")
        private String productType;
        @SerializedName(value = "device_attr")
        private String deviceAttr;
        @SerializedName(value = "device_name")
        private String deviceName;
        /**
         * Starts at -1, so a room that is never set is written as -1 rather than 0 whenever this
         * field is serialized.
         */
        @SerializedName(value = "room_id")
        private int roomId = -1;

        public String getSerialNum() {
            return serialNum;
        }

        public void setSerialNum(String serialNum) {
            this.serialNum = serialNum;
        }

        public int getBindType() {
            return bindType;
        }

        public void setBindType(int bindType) {
            this.bindType = bindType;
        }

        public String getGatewaySn() {
            return gatewaySn;
        }

        public void setGatewaySn(String gatewaySn) {
            this.gatewaySn = gatewaySn;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getDeviceAttr() {
            return deviceAttr;
        }

        public void setDeviceAttr(String deviceAttr) {
            this.deviceAttr = deviceAttr;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }
    }
}
