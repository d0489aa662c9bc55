/*
 * Gson response message that carries a single integer "update_state" from the JSON reply and
 * exposes it through a getter and setter.
 */
package com.fentezo.baselib.functionmodule.version.message;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HardUpdateRespMsg extends BaseMsg {

    /**
     * When the key is absent, the int keeps its Java default of 0.
     */
    @SerializedName("update_state")
    @Expose
    private int updateState;

    public int getUpdateState() {
        return updateState;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }
}
