package com.fentezo.baselib.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 数据版本实体类
 * One entry of the gateway's version_info list ("module", "version"), kept per module name in the
 * VERSION table. updateSuccess is local only: 1 once that module's data was fully fetched for the
 * stored version, 0 while it still has to be fetched.
 */
public class Version {
    private Long autoId;
    @Expose
    @SerializedName("module")
    private String moduleName;
    @Expose
    @SerializedName("version")
    private int version;
    private int updateSuccess;

    public Version(Long autoId, String moduleName, int version, int updateSuccess) {
        this.autoId = autoId;
        this.moduleName = moduleName;
        this.version = version;
        this.updateSuccess = updateSuccess;
    }

    public Version() {
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getUpdateSuccess() {
        return updateSuccess;
    }

    public void setUpdateSuccess(int updateSuccess) {
        this.updateSuccess = updateSuccess;
    }
}
