/*
 * Outgoing status query for NB devices: a MsgNbDevStatusQuery nested under "query" holds the
 * serial numbers to look up, so that part of the JSON reads {"query":{"serialNums":[...]}}.
 */
package com.fentezo.baselib.functionmodule.nb_dev.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @UseCase: 结构体 -> 获取NB设备的状态信息
 */


public class NbDevStatusSendMsg extends BaseMsg {

    @Expose
    @SerializedName(value = "query")
    private MsgNbDevStatusQuery msgNbDevStatusQuery;

    public MsgNbDevStatusQuery getMsgNbDeviceInfoQuery() {
        return msgNbDevStatusQuery;
    }


    /**
     * Stores the query object by reference, so changes made to it later still show up when the
     * message is serialized.
     */
    public void setMsgNbDeviceInfoQuery(MsgNbDevStatusQuery msgNbDeviceListQuery) {
        this.msgNbDevStatusQuery = msgNbDeviceListQuery;
    }

    public static class MsgNbDevStatusQuery {

        @Expose
        @SerializedName(value = "serialNums")
        private List<String> serialNums;


        /**
         * Returns the whole serial number list, not a single value.
         */
        public List<String> getSerialNum() {
            return serialNums;
        }

        public void setSerialNum(List<String> serialNum) {
            this.serialNums = serialNum;
        }


    }
}
