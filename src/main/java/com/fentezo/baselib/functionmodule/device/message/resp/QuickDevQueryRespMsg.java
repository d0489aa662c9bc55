/*
 * Maps the child device list reply, whose "infos" array Gson turns into QuickDeviceInfo beans.
 */
package com.fentezo.baselib.functionmodule.device.message.resp;

import com.fentezo.baselib.functionmodule.device.messagebean.QuickDeviceInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取子设备列表信息回复的列表
 */
public class QuickDevQueryRespMsg extends BaseMsg {

    /**
     * Uses the "infos" key; if it is missing the list stays null, and an empty array gives an
     * empty list.
     */
    @Expose
    @SerializedName("infos")
    private List<QuickDeviceInfo> deviceInfoList;

    public List<QuickDeviceInfo> getDeviceInfoList() {
        return deviceInfoList;
    }

    public void setDeviceInfoList(List<QuickDeviceInfo> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }
}
