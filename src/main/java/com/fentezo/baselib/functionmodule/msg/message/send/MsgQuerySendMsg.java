package com.fentezo.baselib.functionmodule.msg.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 分页查询网关消息 msg_mgmt/msg_query，响应见 MsgQueryRespMsg
 */
public class MsgQuerySendMsg extends BaseMsg {
    @Expose
    @SerializedName("message")
    private QueryInfo queryInfo;

    public QueryInfo getQueryInfo() {
        return queryInfo;
    }

    public void setQueryInfo(QueryInfo queryInfo) {
        this.queryInfo = queryInfo;
    }

    /**
     * device_id 只在查询单个门锁的消息时带（为 null 时不发送）
     */
    public static class QueryInfo {
        /**
         * 消息类型，见 BwMsgType
         */
        @Expose
        @SerializedName("type")
        private String type;
        /**
         * 从第几条开始（已加载的条数）
         */
        @Expose
        @SerializedName("begin")
        private int begin;
        /**
         * 本次最多返回的条数
         */
        @Expose
        @SerializedName("count")
        private int count;
        @Expose
        @SerializedName("device_id")
        private Integer deviceId;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getBegin() {
            return begin;
        }

        public void setBegin(int begin) {
            this.begin = begin;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public Integer getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(Integer deviceId) {
            this.deviceId = deviceId;
        }
    }
}
