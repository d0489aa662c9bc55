/*
 * One message type for both querying and setting smart air switch parameters. The reply or report
 * comes back with the same cmd_list shape.
 */
package com.fentezo.baselib.functionmodule.device.message.send;

import com.fentezo.baselib.beans.SmartAirSwitchParameters;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 智能空开参数查询/设置 device_mgmt/smart_air_switch_data_query、smart_air_switch_data_set；
 * 结果以同名上报返回，其 cmd_list 与请求格式相同
 */
public class SmartAirSwitchParametersSendMsg extends BaseMsg {
    /**
     * Unlike HumanExistSensorSendMsg, device_id sits at the top level of the message, not inside a
     * "device" object.
     */
    @Expose
    @SerializedName("device_id")
    private int deviceId;
    /**
     * 查询时为空列表
     */
    @Expose
    @SerializedName("cmd_list")
    private List<SmartAirSwitchParameters> cmdList;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * For a query, set an empty list so "cmd_list":[] is sent. A null list is dropped by default
     * Gson.
     */
    public List<SmartAirSwitchParameters> getCmdList() {
        return cmdList;
    }

    public void setCmdList(List<SmartAirSwitchParameters> cmdList) {
        this.cmdList = cmdList;
    }
}
