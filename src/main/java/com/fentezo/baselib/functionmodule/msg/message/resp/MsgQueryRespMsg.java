/*
 * Response to a message query: Gson maps the message object into the nested BwMessage, which holds
 * the message type and the record list. The records stay a raw JsonArray, so turning them into
 * typed entries is left to whoever reads getJsonArray.
 */
package com.fentezo.baselib.functionmodule.msg.message.resp;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/***
 * 消息查询回应
 * {
 * "type": "msg",
 * "message":{
 * "type":1,
 * "record_list": [{
 *      "user_id": "user_0001",
 *      "device_id": 0,
 *      "msg_name":"发送短信",
 *      "create_time": "2021-10-11 11:56:06",
 *      "desc": "因设置1日发送短信上限，14:20分后不再发送短信。"
 * }]
 * }
 * }
 */
public class MsgQueryRespMsg extends BaseMsg {

    @Expose
    @SerializedName("message")
    private BwMessage bwMessage;

    public BwMessage getBwMessage() {
        return bwMessage;
    }

    public void setBwMessage(BwMessage bwMessage) {
        this.bwMessage = bwMessage;
    }

    public static class BwMessage {

        /**
         * Declared as String although the sample reply sends a number; Gson's string adapter
         * accepts a JSON number and keeps its text, so type 1 arrives as "1".
         */
        @Expose
        @SerializedName("type")
        private String msgType;//消息类型
        /**
         * An empty record_list arrives as an empty JsonArray, while a reply without the key leaves
         * this null.
         */
        @Expose
        @SerializedName("record_list")
        private JsonArray jsonArray;//消息列表

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public JsonArray getJsonArray() {
            return jsonArray;
        }

        public void setJsonArray(JsonArray jsonArray) {
            this.jsonArray = jsonArray;
        }
    }
}
