/*
 * Nested Gson object that DeviceAddInfo sends under "device_status". It holds three int codes and
 * two strings, all settable independently with no checks. The ints start at 0 and are always
 * written, and the strings are dropped while null.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceStatus {

    /**
     * The Java name brandId maps to the key "brand", so search payloads by key.
     */
    @Expose
    @SerializedName("brand")
    private int brandId;
    /**
     * deviceTypeId is written under "device_type".
     */
    @Expose
    @SerializedName("device_type")
    private int deviceTypeId;
    @Expose
    @SerializedName("brand_code")
    private int brandCode;
    /**
     * DeviceAddInfo has its own top-level "type_id", and the two values are set separately.
     */
    @Expose
    @SerializedName("type_id")
    private String typeId;
    /**
     * Free-form string; this class sets no format for it.
     */
    @Expose
    @SerializedName("cmd")
    private String cmd;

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

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
