/*
 * Gson bean for a quick device lookup: a gateway mac sent as "sn", a user sent as "phone", the
 * product type, an optional device id and thirdUid.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *  快速查询设备信息 model
 */
public class QuickDeviceInfo {
    @Expose
    @SerializedName("sn")
    private String gwMac;

    @Expose
    @SerializedName("phone")
    private String user;

    @Expose
    @SerializedName("productType")
    private String productType;

    /**
     * Boxed so that a missing deviceId key can stay null instead of becoming 0.
     */
    @Expose
    @SerializedName("deviceId")
    private Integer deviceId;

    @Expose
    @SerializedName("thirdUid")
    private String thirdUid;

    public String getGwMac() {
        return gwMac;
    }

    public void setGwMac(String gwMac) {
        this.gwMac = gwMac;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    /**
     * Returns -1 while deviceId is null. The setter takes an int, so once it has been called the
     * value can no longer be null.
     */
    public int getDeviceId() {
        return deviceId == null ? -1 : deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getThirdUid() {
        return thirdUid;
    }

    public void setThirdUid(String thirdUid) {
        this.thirdUid = thirdUid;
    }
}
