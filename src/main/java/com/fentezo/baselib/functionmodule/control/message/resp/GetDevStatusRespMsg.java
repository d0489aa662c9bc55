/*
 * Reply message whose device_list array Gson parses into DeviceStatusInfo beans, the same list
 * type that IGetDevStatusListener receives.
 */
package com.fentezo.baselib.functionmodule.control.message.resp;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取设备状态信息返回的信息对象
 */
public class GetDevStatusRespMsg extends BaseMsg {

    /**
     * Null, not empty, when the reply has no device_list key, so callers must check it before
     * iterating.
     */
    @Expose
    @SerializedName("device_list")
    private List<DeviceStatusInfo> statusInfoList;

    public List<DeviceStatusInfo> getStatusInfoList() {
        return statusInfoList;
    }

    public void setStatusInfoList(List<DeviceStatusInfo> statusInfoList) {
        this.statusInfoList = statusInfoList;
    }
}
