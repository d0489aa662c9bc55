/*
 * Request body for adding a device: flat Gson-mapped fields plus a nested DeviceStatus, which
 * DevAddChildSendMsg places under its "device" key. Callers fill it only through setters, and
 * nothing here validates or links the fields, so every value goes out as set. The int ids start at
 * -1 and the object fields at null, while networkType, lightAddr and nums start at 0.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceAddInfo {

    /**
     * Uses the upper-case key "SN"; every other key in this class is lower snake case.
     */
    @Expose
    @SerializedName("SN")
    private String sn;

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
     * Starts at -1 rather than 0, so an unset room goes out as -1 and can be told apart from id 0.
     */
    @Expose
    @SerializedName("room_id")
    private int roomId = -1;

    /**
     * Also -1 by default, so a device added without a parent sends "parent_id":-1.
     */
    @Expose
    @SerializedName("parent_id")
    private int parentId = -1;

    @Expose
    @SerializedName("type_id")
    private String typeId;

    /**
     * The Java name differs from the key "acoutside_id"; match JSON payloads by the key.
     */
    @Expose
    @SerializedName("acoutside_id")
    private int outAcId = -1;
    /**
     * Key "acgateway_id", default -1 like the other ids here.
     */
    @Expose
    @SerializedName("acgateway_id")
    private int acExtId = -1;
    /**
     * The key is the singular "device_id" but the value is a JSON array, e.g. [3, 5]; while it is
     * null the key is left out.
     */
    @Expose
    @SerializedName("device_id")
    private List<Integer> deviceIds = null;
    /**
     * Serialized as a nested object under "device_status" with DeviceStatus's own keys; null
     * leaves it out.
     */
    @Expose
    @SerializedName("device_status")
    private DeviceStatus deviceStatus;
    /**
     * A primitive with no default, so it is always written, as 0 if never set.
     */
    @Expose
    @SerializedName("network_type")
    private int networkType;//<设备连网方式类型
    /**
     * String, so it is dropped from the JSON while null.
     */
    @Expose
    @SerializedName("model")
    private String model;//< 灯的类型
    /**
     * Always sent, as 0 when unset, unlike the -1 defaults above.
     */
    @Expose
    @SerializedName("light_addr")
    private int lightAddr;//<灯地址
    /**
     * Always sent, as 0 when unset.
     */
    @Expose
    @SerializedName("nums")
    private int nums;//<灯路数

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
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

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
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

    public void setDeviceIds(List<Integer> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public List<Integer> getDeviceIds() {
        return deviceIds;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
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
}
