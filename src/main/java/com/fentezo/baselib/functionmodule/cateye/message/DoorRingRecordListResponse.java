package com.fentezo.baselib.functionmodule.cateye.message;

import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Door ring record list of a peephole, the "ringlist" message of the peephole SDK, read by Gson.
 */
public class DoorRingRecordListResponse {
    @Expose
    @SerializedName("method")
    private String method;
    /**
     * Total number of ring records on the server for the requested range.
     */
    @Expose
    @SerializedName("max")
    private int max;
    /**
     * The ring records in this reply; null when the reply has none.
     */
    @Expose
    @SerializedName("rings")
    private List<RingsBean> rings;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public List<RingsBean> getRings() {
        return rings;
    }

    public void setRings(List<RingsBean> rings) {
        this.rings = rings;
    }
}
