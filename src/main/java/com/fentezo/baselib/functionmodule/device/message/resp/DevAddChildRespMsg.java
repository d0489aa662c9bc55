/*
 * Decodes the gateway's reply after a child device is added: the top level holds one "device"
 * object, which Gson maps into the nested AddRespDevice bean. That bean gathers the new device's
 * identity, placement, linked air conditioner and light fields, the device status, a raw control
 * device array and the list of child devices returned directly. Fields missing from the JSON keep
 * their Java defaults, so ints read 0 unless an initializer says otherwise, and objects, strings
 * and lists read null.
 */
package com.fentezo.baselib.functionmodule.device.message.resp;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceStatus;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 添加子设备之后的返回消息体
 */
public class DevAddChildRespMsg extends BaseMsg {

    /**
     * Null when the reply has no "device" key, in which case none of the nested fields can be
     * read.
     */
    @Expose
    @SerializedName("device")
    private AddRespDevice respDevice;

    public AddRespDevice getRespDevice() {
        return respDevice;
    }

    public void setRespDevice(AddRespDevice respDevice) {
        this.respDevice = respDevice;
    }

    /**
     * Static so Gson can build it without an enclosing instance; the implicit no-arg constructor
     * also lets the field initializers below run before JSON values are applied.
     */
    public static class AddRespDevice {
        // 子设备的固有id
        @Expose
        @SerializedName("device_id")
        private int deviceId;

        @Expose
        @SerializedName("product_type")
        private String productType;

        @Expose
        @SerializedName("device_attr")
        private String deviceAttr;

        @Expose
        @SerializedName("device_name")
        private String deviceName;

        /**
         * Defaults to -1 so a reply with no "room_id" key can be told apart from room 0; for
         * example, an absent key gives getRoomId() -1, while "room_id":3 gives 3.
         */
        @Expose
        @SerializedName("room_id")
        private int roomId = -1;

        /**
         * Same -1 default as roomId: with no "parent_id" key the getter returns -1, not 0.
         */
        @Expose
        @SerializedName("parent_id")
        private int parentId = -1;

        @Expose
        @SerializedName("create_time")
        private String createTime;

        // 挂载的外置空调id
        @Expose
        @SerializedName("acoutside_id")
        private int outAcId;

        // 挂载的内置空调id
        @Expose
        @SerializedName("acgateway_id")
        private int acExtId;

        // 积水传感器对应的彩灯地址
        @Expose
        @SerializedName("light_addr")
        private int lightAddr;

        // 积水传感器灯控设备数量
        @Expose
        @SerializedName("nums")
        private int nums;

        /**
         * Kept as a raw JsonArray rather than typed beans, so each element's shape is left to the
         * caller; null if "control_device_list" is absent.
         */
        @Expose
        @SerializedName("control_device_list")
        private JsonArray deviceIDBeans;

        // 添加子设备之后网关返回的设备状态信息
        @Expose
        @SerializedName("device_status")
        private DeviceStatus deviceStatus;

        // 网关添加子设备之后直接返回的子设备列表
        @Expose
        @SerializedName("child_list")
        private List<Device> deviceList;

        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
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

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getOutAcId() {
            return outAcId;
        }

        public void setOutAcId(int outAcId) {
            this.outAcId = outAcId;
        }

        public int getAcExtId() {
            return acExtId;
        }

        public void setAcExtId(int acExtId) {
            this.acExtId = acExtId;
        }

        /**
         * Stores the array reference as given, so changes made to it afterwards are visible
         * through getDeviceIDBeans().
         */
        public void setDeviceIDBeans(JsonArray array) {
            this.deviceIDBeans = array;
        }

        public DeviceStatus getDeviceStatus() {
            return deviceStatus;
        }

        public void setDeviceStatus(DeviceStatus deviceStatus) {
            this.deviceStatus = deviceStatus;
        }

        public JsonArray getDeviceIDBeans() {
            return deviceIDBeans;
        }

        public int getLightAddr() {
            return lightAddr;
        }

        public void setLightAddr(int lightAddr) {
            this.lightAddr = lightAddr;
        }

        public int getNums() {
            return nums;
        }

        public void setNums(int nums) {
            this.nums = nums;
        }

        /**
         * Null when "child_list" is absent and empty for an empty array; the list is the one Gson
         * built, returned without a copy.
         */
        public List<Device> getDeviceList() {
            return deviceList;
        }

        public void setDeviceList(List<Device> deviceList) {
            this.deviceList = deviceList;
        }
    }
}
