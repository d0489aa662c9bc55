/*
 * Flat message with three string fields, cmd, db_name and url, each mapped to a JSON key of the
 * same name.
 */
package com.fentezo.baselib.functionmodule.control.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GwDbConfigFileMsg extends BaseMsg {

    @Expose
    @SerializedName("cmd")
    private String cmd;//指令
    /**
     * Any of the three fields stays null after parsing if its key is absent from the JSON.
     */
    @Expose
    @SerializedName("db_name")
    private String db_name;
    @Expose
    @SerializedName("url")
    private String url;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getDb_name() {
        return db_name;
    }

    public void setDb_name(String db_name) {
        this.db_name = db_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
