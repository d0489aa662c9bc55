/*
 * Outgoing message that nests one push binding record under the "user" key. The record pairs a
 * channel ID with a push registration ID. Callers fill a PushBindInfo, attach it with
 * setPushBindInfo, and then send the message.
 */
package com.fentezo.baselib.functionmodule.user.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThirdPushRegSendMsg extends BaseMsg {
    @Expose
    @SerializedName("user")
    private PushBindInfo pushBindInfo;

    public PushBindInfo getPushBindInfo() {
        return pushBindInfo;
    }

    public void setPushBindInfo(PushBindInfo pushBindInfo) {
        this.pushBindInfo = pushBindInfo;
    }

    public static class PushBindInfo {
        @Expose
        @SerializedName("channelID")
        private String channelId;
        /**
         * The token goes out under the "jpush_regid" key, so the wire name differs from the field
         * name.
         */
        @Expose
        @SerializedName("jpush_regid")
        private String pushToken;

        public String getPushToken() {
            return pushToken;
        }

        public void setPushToken(String pushToken) {
            this.pushToken = pushToken;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }
}
