/*
 * Reply body whose version_info array is decoded directly into Version objects. getInfoList and
 * setInfoList expose that list under a name different from the field, and the list type matches
 * what IDbVersionListener receives.
 */
package com.fentezo.baselib.functionmodule.version.message.resp;

import com.fentezo.baselib.beans.Version;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DbVersionRespMsg extends BaseMsg {

    @Expose
    @SerializedName("version_info")
    private List<Version> versionList;

    public List<Version> getInfoList() {
        return versionList;
    }

    public void setInfoList(List<Version> infoList) {
        this.versionList = infoList;
    }
}
