/*
 * Same wire shape as the generic report message, but the "device" payload is bound to
 * DeviceStatusParent, so Gson can deserialize it from a plain class token without building a
 * parameterized type.
 */
package com.fentezo.baselib.message.report;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusParent;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 该类基本于DeviceStatusReportMsg<T>是一样的。
 * T 替换为了固定类型的泛型,同原类,只是去掉泛型<T></T>显示说明而已，可省略
 */
public class DeviceStatusReportMsg2 extends BaseMsg {

    @SerializedName("device")
    @Expose
    private DeviceStatusParent statusInfo;

    public DeviceStatusParent getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(DeviceStatusParent statusInfo) {
        this.statusInfo = statusInfo;
    }
}
