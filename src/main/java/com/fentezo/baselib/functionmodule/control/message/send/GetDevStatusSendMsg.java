/*
 * Request that asks the gateway for the state of every device of one product type. Gson writes it
 * as the base message plus {"device":{"type":...}}.
 */
package com.fentezo.baselib.functionmodule.control.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 按产品类型查询设备状态 control_mgmt/device_state_get，内容 device:{type}
 */
public class GetDevStatusSendMsg extends BaseMsg {
    /**
     * Sent under the key "device". A null value leaves the key out, because Gson skips nulls by
     * default.
     */
    @Expose
    @SerializedName("device")
    private DeviceType deviceType;

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * A wrapper that puts the type one level down, giving {"type":...} inside "device".
     */
    public static class DeviceType {
        /**
         * 产品类型，如 "On/Off Light"
         */
        @Expose
        @SerializedName("type")
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
