/*
 * Gson model for a report whose payload under the "device" key has a caller-chosen type;
 * deserializing T needs its full parameterized type, such as a TypeToken.
 */
package com.fentezo.baselib.message.report;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Json信息表适配
 */
public class DeviceStatusReportMsg<T> extends BaseMsg {

    @SerializedName("device")
    @Expose
    private T statusInfo;

    public T getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(T statusInfo) {
        this.statusInfo = statusInfo;
    }
}
