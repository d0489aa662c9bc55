package com.fentezo.baselib.functionmodule.msg.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 查询一类消息的未读条数 msg_mgmt/unread_num_get，请求 message:{type}，响应 message:{type, num}
 */
public class UnreadNumMsg extends BaseMsg {
    @Expose
    @SerializedName("message")
    private UnreadInfo unreadInfo;

    public UnreadInfo getUnreadInfo() {
        return unreadInfo;
    }

    public void setUnreadInfo(UnreadInfo unreadInfo) {
        this.unreadInfo = unreadInfo;
    }

    public static class UnreadInfo {
        /**
         * 消息类型，见 BwMsgType
         */
        @Expose
        @SerializedName("type")
        private String type;
        /**
         * 未读条数，只在响应中有
         */
        @Expose
        @SerializedName("num")
        private Integer num;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Integer getNum() {
            return num;
        }

        public void setNum(Integer num) {
            this.num = num;
        }
    }
}
