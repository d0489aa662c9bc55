package com.fentezo.baselib.functionmodule.msg.messagebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 一类消息的推送开关（msg_mgmt/msgpush_getconfig 响应中的 "config"）：1 开，0 关
 */
public class MsgConfig {

    @Expose
    @SerializedName("app")
    private int app;

    @Expose
    @SerializedName("sms")
    private int sms;

    @Expose
    @SerializedName("wechat")
    private int wechat;

    @Expose
    @SerializedName("email")
    private int email;

    public int getApp() {
        return app;
    }

    public void setApp(int app) {
        this.app = app;
    }

    public int getSms() {
        return sms;
    }

    public void setSms(int sms) {
        this.sms = sms;
    }

    public int getWechat() {
        return wechat;
    }

    public void setWechat(int wechat) {
        this.wechat = wechat;
    }

    public int getEmail() {
        return email;
    }

    public void setEmail(int email) {
        this.email = email;
    }
}
