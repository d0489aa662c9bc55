/*
 * Gson bean carrying the data for adding a smart panel: product type, attribute, name, room,
 * parent, the panel's address, its key type and its key list. Room and parent default to -1, while
 * address and key type default to 0. The key list is held as a raw Gson JsonArray, so its contents
 * pass through serialization unchanged.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *   智能面板 新增信息
 */
public class SmartPanelAddInfo {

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
     * Keeps -1 when room_id is absent or never set, because Gson runs field initializers through
     * the no-arg constructor.
     */
    @Expose
    @SerializedName("room_id")
    private int roomId = -1;
    @Expose
    @SerializedName("parent_id")
    private int parentId = -1;
    @Expose
    @SerializedName("smart_panel_addr")
    private int address;
    @Expose
    @SerializedName("smart_panel_key_type")
    private int keyType;
    /**
     * The getter and setter hand over this same JsonArray reference, so changes a caller makes to
     * the array also show up in this bean.
     */
    @Expose
    @SerializedName("smart_panel_key_list")
    private JsonArray keyList;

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

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public JsonArray getKeyList() {
        return keyList;
    }

    public void setKeyList(JsonArray keyList) {
        this.keyList = keyList;
    }
}
