/*
 * Plain Gson bean for the gateway entry of a hardware-version reply. It reads only "module" and
 * "version", so Gson ignores any other keys on that entry.
 */
package com.fentezo.baselib.functionmodule.version.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 网关固件版本：version_mgmt/hard_ver_query 响应 version_info 中 module 为 gateway 的一项
 */
public class GwVersion {
    /**
     * 固定为 "gateway"
     */
    @Expose
    @SerializedName("module")
    private String moduleName;
    /**
     * A plain string. Lexical comparison ranks "2.10" below "2.9", so split and parse before
     * comparing.
     */
    @Expose
    @SerializedName("version")
    private String version;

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
}
