package com.fentezo.baselib.functionmodule.cateye.message;

import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Alarm message list of a peephole, the "almlist" message of the peephole SDK, read by Gson.
 */
public class AlarmListResponse {
    @Expose
    @SerializedName("method")
    private String method;
    /**
     * Total number of alarm messages on the server for the requested range.
     */
    @Expose
    @SerializedName("max")
    private int max;
    /**
     * The alarms in this reply; null when the reply has none.
     */
    @Expose
    @SerializedName("alarms")
    private List<AlarmsBean> alarms;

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

    public List<AlarmsBean> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<AlarmsBean> alarms) {
        this.alarms = alarms;
    }
}
