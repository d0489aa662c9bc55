/*
 * Outgoing request for the NB device list under one gateway. The gateway serial sits in a
 * MsgNbDeviceListQuery nested under "query", so that part of the JSON reads {"query":{"sn":...}}.
 */
package com.fentezo.baselib.functionmodule.nb_dev.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @UseCase: 结构体 -> 获取NB设备列表
 */


public class NbDeviceListSendMsg extends BaseMsg {

    @Expose
    @SerializedName(value = "query")
    private MsgNbDeviceListQuery msgNbDeviceListQuery;

    public MsgNbDeviceListQuery getMsgNbDeviceListQuery() {
        return msgNbDeviceListQuery;
    }

    public void setMsgNbDeviceListQuery(MsgNbDeviceListQuery msgNbDeviceListQuery) {
        this.msgNbDeviceListQuery = msgNbDeviceListQuery;
    }

    public static class MsgNbDeviceListQuery {

        /**
         * Left null unless setGatewaySn is called. Gson omits null fields by default, so the "sn"
         * key would then be missing.
         */
        @Expose
        @SerializedName(value = "sn")//网关
        private String gatewaySn;

        public String getGatewaySn() {
            return gatewaySn;
        }

        public void setGatewaySn(String gatewaySn) {
            this.gatewaySn = gatewaySn;
        }


    }
}
