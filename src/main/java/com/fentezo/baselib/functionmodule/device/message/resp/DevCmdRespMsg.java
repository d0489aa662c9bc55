/*
 * Decodes a device command reply: the "device" object becomes a nested RespCmdInfo holding the
 * device id and its returned command list as DeviceControlCmd beans. The outer getter gives null
 * when "device" is missing, so the inner fields are only reachable once that is checked.
 */
package com.fentezo.baselib.functionmodule.device.message.resp;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DevCmdRespMsg extends BaseMsg {

    @Expose
    @SerializedName("device")
    private RespCmdInfo respCmdInfo;

    public RespCmdInfo getRespCmdInfo() {
        return respCmdInfo;
    }

    public void setRespCmdInfo(RespCmdInfo respCmdInfo) {
        this.respCmdInfo = respCmdInfo;
    }

    /**
     * Static nested bean that Gson builds through its implicit no-arg constructor; deviceId reads
     * 0 and controlCmdList reads null when their keys are absent.
     */
    public static class RespCmdInfo {
        // 对应的设备id
        @Expose
        @SerializedName("device_id")
        private int deviceId;
        // 返回消息的控制指令集
        @Expose
        @SerializedName("cmd_list")
        private List<DeviceControlCmd> controlCmdList;

        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Returns Gson's list as is; an empty "cmd_list" array gives an empty list, a missing key
         * gives null.
         */
        public List<DeviceControlCmd> getControlCmdList() {
            return controlCmdList;
        }

        public void setControlCmdList(List<DeviceControlCmd> controlCmdList) {
            this.controlCmdList = controlCmdList;
        }
    }
}
