/*
 * Hardware update reply that maps only an int read from update_state, beyond what BaseMsg itself
 * declares; a missing key leaves the value at 0.
 */
package com.fentezo.baselib.functionmodule.version.message.resp;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HardUpdateRespMsg extends BaseMsg {


    @Expose
    @SerializedName("update_state")
    private int updateState;

    public int getUpdateState() {
        return updateState;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }
}
