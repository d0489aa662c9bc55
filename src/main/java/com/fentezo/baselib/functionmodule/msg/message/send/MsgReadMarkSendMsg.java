package com.fentezo.baselib.functionmodule.msg.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 标记一类消息已读到某条 msg_mgmt/read_msgid_set
 */
public class MsgReadMarkSendMsg extends BaseMsg {
    @Expose
    @SerializedName("message")
    private ReadInfo readInfo;

    public ReadInfo getReadInfo() {
        return readInfo;
    }

    public void setReadInfo(ReadInfo readInfo) {
        this.readInfo = readInfo;
    }

    public static class ReadInfo {
        /**
         * 消息类型，见 BwMsgType
         */
        @Expose
        @SerializedName("type")
        private String type;
        /**
         * 已读到的最新消息id
         */
        @Expose
        @SerializedName("id")
        private int id;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
