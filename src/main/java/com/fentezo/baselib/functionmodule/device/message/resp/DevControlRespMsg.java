/*
 * Decodes a device control reply: the "device" object maps to a nested RespCmdInfo pairing the
 * controlled child device id with its resulting DeviceStatus. This RespCmdInfo shares its name
 * with the one in the command reply but holds a status bean instead of a command list, so the two
 * cannot be swapped.
 */
package com.fentezo.baselib.functionmodule.device.message.resp;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceStatus;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DevControlRespMsg extends BaseMsg {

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
     * deviceId reads 0 and deviceStatus null when the reply omits "device_id" or "device_status".
     */
    public static class RespCmdInfo {
        // 设置子设备id
        @Expose
        @SerializedName("device_id")
        private int deviceId;
        // 设置子设备状态信息
        @Expose
        @SerializedName("device_status")
        private DeviceStatus deviceStatus;

        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public DeviceStatus getDeviceStatus() {
            return deviceStatus;
        }

        public void setDeviceStatus(DeviceStatus deviceStatus) {
            this.deviceStatus = deviceStatus;
        }
    }
}
