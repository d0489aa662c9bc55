/*
 * Gson response message that reads the JSON "version_info" array into a list of Version beans,
 * which callers get and replace through the getter and setter.
 */
package com.fentezo.baselib.functionmodule.version.message;

import com.fentezo.baselib.beans.Version;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DbVersionRespMsg extends BaseMsg {

    @SerializedName("version_info")
    @Expose
    private List<Version> versionList;

    public List<Version> getInfoList() {
        return versionList;
    }

    public void setInfoList(List<Version> versionList) {
        this.versionList = versionList;
    }
}
