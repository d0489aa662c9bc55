/*
 * Describes one smart-home device. Gson reads and writes it as JSON, Android components pass it as
 * a Parcelable, and SmartSupportDevice callers use it through the overridden accessors. Gson fills
 * the @Expose fields by their serialized keys. Fields such as tag, roomName, serialNum, netType,
 * bindType and rssi are set only by setters or, for some, by the parcel. The Parcel constructor
 * must read values in exactly the order writeToParcel writes them, after the superclass has
 * handled its own part. Equality and hashing use deviceId alone, so collections treat two objects
 * with the same deviceId as one device.
 */
package com.fentezo.baselib.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fentezo.baselib.smart.SmartSupportDevice;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Device extends SmartSupportDevice implements Parcelable {

    private String tag;
    private String roomName;

    private Long autoId;
    /**
     * Starts at -1, which is what remains when the JSON has no device_id. Because equals and
     * hashCode use this field, every Device left at -1 compares equal to every other.
     */
    @Expose
    @SerializedName("device_id")
    private int deviceId = -1;
    @Expose
    @SerializedName("device_name")
    private String deviceName;
    /**
     * Holds the raw JSON object as received. It is not written to the parcel, so it comes back
     * null after parcelling.
     */
    @Expose
    @SerializedName("device_status")
    private JsonObject deviceStatus;
    @Expose
    @SerializedName("device_attr")
    private String deviceAttr;
    @Expose
    @SerializedName("product_id")
    private int productId = -1;
    @Expose
    @SerializedName("product_type")
    private String productType;
    @Expose
    @SerializedName("product_name")
    private String productName;
    @Expose
    @SerializedName("soft_ver")
    private String softVersion;
    @Expose
    @SerializedName("hard_ver")
    private String hardVersion;
    @Expose
    @SerializedName("model")
    private String deviceModel;
    @Expose
    @SerializedName("mac")
    private String deviceMac;
    /**
     * Filled from the JSON key sn, so it holds whatever the server sends under that key.
     */
    @Expose
    @SerializedName("sn")
    private String gatewayMac;
    @Expose
    @SerializedName("bind_alarm")
    private int bindAlarmId = -1;
    @Expose
    @SerializedName("bind_cateye")
    private String bindCatEye;
    /**
     * Read from the JSON key type_id, and getIrTypeId returns this same value.
     */
    @Expose
    @SerializedName("type_id")
    private String irDeviceId;

    /**
     * These ints start at -1, so a key missing from the JSON leaves -1 rather than 0.
     */
    @Expose
    @SerializedName("room_id")
    private int roomId = -1;
    @Expose
    @SerializedName("node_id")
    private int nodeId = -1;
    @Expose
    @SerializedName("node_type")
    private int nodeType = -1;
    @Expose
    @SerializedName("endpoint")
    private int endPoint = -1;
    @Expose
    @SerializedName("address")
    private int address = -1;
    @Expose
    @SerializedName("com")
    private int com = -1;
    @Expose
    @SerializedName("network_type")
    private int networkType = -1;
    @Expose
    @SerializedName("create_time")
    private String createTime;

    // 是否最新添加进来的
    private int isNew;

    /**
     * serialNum, netType and bindType are carried in the parcel. rssi is not, so it returns as
     * null.
     */
    private String serialNum;
    private String netType; // 配网模式
    private int bindType;   // 配网通道
    private String rssi;    // rssi值


    // 品牌、遥控器类型、按键码
    @Expose
    @SerializedName("brand")
    private int brandId;
    @Expose
    @SerializedName("device_type")
    private int deviceTypeId;
    @Expose
    @SerializedName("brand_code")
    private int brandCode;

    @Expose
    @SerializedName("acgateway_id")
    private int acGwId;

    @Expose
    @SerializedName("acoutside_id")
    private int acGWOutId;

    private int smartPanelId = -1;
    /**
     * The JsonArray from control_device_list, kept as-is. It is not parcelled, so it returns as
     * null.
     */
    @Expose
    @SerializedName("control_device_list")
    private JsonArray deviceIDBeans;

    /**
     * lightAddr and lightId are set only by the second long constructor or by their setters. They
     * are not parcelled, so a parcelled copy has 0 for both.
     */
    @Expose
    @SerializedName("light_addr")
    private int lightAddr;
    @Expose
    @SerializedName("light_id")
    private int lightId;


    /**
     * Gson can build objects through this constructor, so the -1 defaults in the field
     * initializers apply to anything the JSON leaves out.
     */
    public Device() {

    }

    /**
     * Sets autoId through isNew. roomName, serialNum, netType, bindType, tag, rssi, deviceStatus,
     * the control list and both light fields keep their initial values.
     */
    public Device(Long autoId, int deviceId, String deviceName, String deviceAttr, int productId, String productType, String productName, String softVersion, String hardVersion, String deviceModel, String deviceMac, String gatewayMac, int bindAlarmId, String bindCatEye, String irDeviceId, int roomId, int nodeId, int nodeType, int endPoint, int address, int com, int networkType, String createTime, int acGwId, int acGWOutId, int brandId, int deviceTypeId, int brandCode, int smartPanelId, int isNew) {

        this.autoId = autoId;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceAttr = deviceAttr;
        this.productId = productId;
        this.productType = productType;
        this.productName = productName;
        this.softVersion = softVersion;
        this.hardVersion = hardVersion;
        this.deviceModel = deviceModel;
        this.deviceMac = deviceMac;
        this.gatewayMac = gatewayMac;
        this.bindAlarmId = bindAlarmId;
        this.bindCatEye = bindCatEye;
        this.irDeviceId = irDeviceId;
        this.roomId = roomId;
        this.nodeId = nodeId;
        this.nodeType = nodeType;
        this.endPoint = endPoint;
        this.address = address;
        this.com = com;
        this.networkType = networkType;
        this.createTime = createTime;
        this.acGwId = acGwId;
        this.acGWOutId = acGWOutId;
        this.brandId = brandId;
        this.deviceTypeId = deviceTypeId;
        this.brandCode = brandCode;
        this.smartPanelId = smartPanelId;
        this.isNew = isNew;
    }

    /**
     * Identical to the constructor above, plus lightAddr and lightId.
     */
    public Device(Long autoId, int deviceId, String deviceName, String deviceAttr, int productId, String productType, String productName, String softVersion, String hardVersion, String deviceModel, String deviceMac, String gatewayMac, int bindAlarmId, String bindCatEye, String irDeviceId, int roomId, int nodeId, int nodeType, int endPoint, int address, int com, int networkType, String createTime, int acGwId, int acGWOutId, int brandId, int deviceTypeId, int brandCode, int smartPanelId, int isNew,int lightAddr,int lightId) {

        this.autoId = autoId;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceAttr = deviceAttr;
        this.productId = productId;
        this.productType = productType;
        this.productName = productName;
        this.softVersion = softVersion;
        this.hardVersion = hardVersion;
        this.deviceModel = deviceModel;
        this.deviceMac = deviceMac;
        this.gatewayMac = gatewayMac;
        this.bindAlarmId = bindAlarmId;
        this.bindCatEye = bindCatEye;
        this.irDeviceId = irDeviceId;
        this.roomId = roomId;
        this.nodeId = nodeId;
        this.nodeType = nodeType;
        this.endPoint = endPoint;
        this.address = address;
        this.com = com;
        this.networkType = networkType;
        this.createTime = createTime;
        this.acGwId = acGwId;
        this.acGWOutId = acGWOutId;
        this.brandId = brandId;
        this.deviceTypeId = deviceTypeId;
        this.brandCode = brandCode;
        this.smartPanelId = smartPanelId;
        this.isNew = isNew;
        this.lightAddr = lightAddr;
        this.lightId = lightId;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. super(in) must run first because
     * the superclass data come first in the parcel. A new field needs a read here and a write
     * there at the same position, or every later value is read into the wrong field.
     */
    protected Device(Parcel in) {
        super(in);
        // A 0 byte marks a null autoId with no long after it. Any other byte means the next long
        // is the id.
        if (in.readByte() == 0) {
            autoId = null;
        } else {
            autoId = in.readLong();
        }
        deviceId = in.readInt();
        deviceName = in.readString();
        deviceAttr = in.readString();
        productId = in.readInt();
        productType = in.readString();
        productName = in.readString();
        softVersion = in.readString();
        hardVersion = in.readString();
        deviceModel = in.readString();
        deviceMac = in.readString();
        gatewayMac = in.readString();
        bindAlarmId = in.readInt();
        bindCatEye = in.readString();
        irDeviceId = in.readString();
        roomId = in.readInt();
        nodeId = in.readInt();
        nodeType = in.readInt();
        endPoint = in.readInt();
        address = in.readInt();
        com = in.readInt();
        networkType = in.readInt();
        createTime = in.readString();
        acGwId = in.readInt();
        acGWOutId = in.readInt();
        brandId = in.readInt();
        deviceTypeId = in.readInt();
        brandCode = in.readInt();
        smartPanelId =in.readInt();
        isNew = in.readInt();
        roomName = in.readString();
        serialNum = in.readString();
        netType = in.readString();
        bindType = in.readInt();
    }


    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String getDeviceAttr() {
        return deviceAttr;
    }

    public void setDeviceAttr(String deviceAttr) {
        this.deviceAttr = deviceAttr;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getHardVersion() {
        return hardVersion;
    }

    public void setHardVersion(String hardVersion) {
        this.hardVersion = hardVersion;
    }

    @Override
    public String getDeviceModel() {
        // Returns "" for both null and empty, so this getter never returns null, even though the
        // setter can store null.
        if (TextUtils.isEmpty(deviceModel)) {
            return "";
        } else {
            return deviceModel;
        }
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getGatewayMac() {
        return gatewayMac;
    }

    public void setGatewayMac(String gatewayMac) {
        this.gatewayMac = gatewayMac;
    }

    public int getBindAlarmId() {
        return bindAlarmId;
    }

    public void setBindAlarmId(int bindAlarmId) {
        this.bindAlarmId = bindAlarmId;
    }

    public String getBindCatEye() {
        return bindCatEye;
    }

    public void setBindCatEye(String bindCatEye) {
        this.bindCatEye = bindCatEye;
    }

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public int getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(int endPoint) {
        this.endPoint = endPoint;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public int getCom() {
        return com;
    }

    public void setCom(int com) {
        this.com = com;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }


    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(int brandCode) {
        this.brandCode = brandCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, which matches the super(in) call that reads first in the
        // Parcel constructor.
        super.writeToParcel(dest,flags);
        // autoId is written as a presence byte followed, only when it is present, by the long. For
        // example, an autoId of 5 becomes byte 1 then 5, while null becomes byte 0 alone.
        if (autoId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(autoId);
        }
        dest.writeInt(deviceId);
        dest.writeString(deviceName);
        dest.writeString(deviceAttr);
        dest.writeInt(productId);
        dest.writeString(productType);
        dest.writeString(productName);
        dest.writeString(softVersion);
        dest.writeString(hardVersion);
        dest.writeString(deviceModel);
        dest.writeString(deviceMac);
        dest.writeString(gatewayMac);
        dest.writeInt(bindAlarmId);
        dest.writeString(bindCatEye);
        dest.writeString(irDeviceId);
        dest.writeInt(roomId);
        dest.writeInt(nodeId);
        dest.writeInt(nodeType);
        dest.writeInt(endPoint);
        dest.writeInt(address);
        dest.writeInt(com);
        dest.writeInt(networkType);
        dest.writeString(createTime);
        dest.writeInt(acGwId);
        dest.writeInt(acGWOutId);
        dest.writeInt(brandId);
        dest.writeInt(deviceTypeId);
        dest.writeInt(brandCode);
        dest.writeInt(smartPanelId);
        dest.writeInt(isNew);
        // Ends with bindType. tag, rssi, deviceStatus, deviceIDBeans, lightAddr and lightId are
        // never written, so a copy made through CREATOR gets null or 0 for them.
        dest.writeString(roomName);
        dest.writeString(serialNum);
        dest.writeString(netType);
        dest.writeInt(bindType);
    }

    @Override
    public int getIdInSmartSupport() {
        return deviceId;
    }

    @Override
    public String getDeviceProductType() {
        return productType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by name to rebuild a Device from a parcel. It
     * delegates to the Parcel constructor, so both directions stay tied to one field order.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    @Override
    public String getIrTypeId() {
        return irDeviceId;
    }

    @Override
    public String getDisplayName() {
        return deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getAcGwId() {
        return acGwId;
    }

    public void setAcGwId(int acGwId) {
        this.acGwId = acGwId;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Device && this.deviceId == (((Device) obj).getDeviceId());
    }

    @Override
    public int hashCode() {
        return deviceId;
    }

    public int getAcGWOutId() {
        return acGWOutId;
    }

    public void setAcGWOutId(int acGWOutId) {
        this.acGWOutId = acGWOutId;
    }

    public int getSmartPanelId() {
        return smartPanelId;
    }

    public void setSmartPanelId(int smartPanelId) {
        this.smartPanelId = smartPanelId;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this Device.
     */
    public JsonArray getDeviceIDBeans() {
        return deviceIDBeans;
    }

    public void setDeviceIDBeans(JsonArray deviceIDBeans) {
        this.deviceIDBeans = deviceIDBeans;
    }

    @Override
    public JsonObject getDeviceStatus() {
        return deviceStatus;
    }

    @Override
    public void setDeviceStatus(JsonObject deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }
    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public int getLightAddr() {
        return lightAddr;
    }

    public void setLightAddr(int lightAddr) {
        this.lightAddr = lightAddr;
    }

    public int getLightId() {
        return lightId;
    }

    public void setLightId(int lightId) {
        this.lightId = lightId;
    }
}
