/*
 * Plain Gson bean for one entry of a hardware-version reply. It has no BaseMsg parent, so it is
 * parsed as an element inside a message rather than as a whole message. The keys module, version,
 * channel, mac and model map one-to-one onto the fields, and a missing key leaves its field null.
 * Every value is a string, including channel and version, so any numeric comparison is up to the
 * caller.
 */
package com.fentezo.baselib.functionmodule.version.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 协调器(ZigBee 模块)版本：hard_ver_query 响应 version_info 中 module 为 coordinator 的一项
 */
public class CoordinatorVersion {
    /**
     * 固定为 "coordinator"
     */
    @Expose
    @SerializedName("module")
    private String moduleName;
    /**
     * Kept as text. String.compareTo ranks "1.10" before "1.9", so compare versions by parsing
     * their parts.
     */
    @Expose
    @SerializedName("version")
    private String version;
    /**
     * ZigBee 信道
     */
    @Expose
    @SerializedName("channel")
    private String channel;
    /**
     * No format is enforced; the string is kept exactly as the reply had it.
     */
    @Expose
    @SerializedName("mac")
    private String mac;
    /**
     * 协调器型号，如 ZD322
     */
    @Expose
    @SerializedName("model")
    private String model;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
