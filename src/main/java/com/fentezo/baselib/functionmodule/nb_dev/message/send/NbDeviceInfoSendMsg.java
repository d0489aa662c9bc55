package com.fentezo.baselib.functionmodule.nb_dev.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 查询单个NB设备信息 alone_device_mgmt/alone_device_dvcinfo，内容 query:{serialNum}；
 * 响应的 "device" 为设备信息
 */
public class NbDeviceInfoSendMsg extends BaseMsg {
    @Expose
    @SerializedName(value = "query")
    private MsgNbDeviceInfoQuery msgNbDeviceInfoQuery;

    public MsgNbDeviceInfoQuery getMsgNbDeviceInfoQuery() {
        return msgNbDeviceInfoQuery;
    }

    public void setMsgNbDeviceInfoQuery(MsgNbDeviceInfoQuery msgNbDeviceInfoQuery) {
        this.msgNbDeviceInfoQuery = msgNbDeviceInfoQuery;
    }

    public static class MsgNbDeviceInfoQuery {
        @Expose
        @SerializedName(value = "serialNum")
        private String serialNum;

        public String getSerialNum() {
            return serialNum;
        }

        public void setSerialNum(String serialNum) {
            this.serialNum = serialNum;
        }
    }
}
