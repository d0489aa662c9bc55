/*
 * Gson-mapped response message that carries status entries for NB devices, read from the JSON
 * array under the "devices" key.
 */
package com.fentezo.baselib.functionmodule.nb_dev.message.resp;

import com.fentezo.baselib.functionmodule.nb_dev.bean.NbDeviceStatusInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @UseCase: 结构体 -> NB设备状态消息返回
 */


public class GetNbDevStatusRespMsg extends BaseMsg {

    /**
     * Stays null when the response has no "devices" key, so callers of getStatusInfoList must
     * handle null.
     */
    @Expose
    @SerializedName(value = "devices")
    private List<NbDeviceStatusInfo> statusInfoList;

    public List<NbDeviceStatusInfo> getStatusInfoList() {
        return statusInfoList;
    }

    public void setStatusInfoList(List<NbDeviceStatusInfo> statusInfoList) {
        this.statusInfoList = statusInfoList;
    }
}
