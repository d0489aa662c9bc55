/*
 * Message holding one identify entry: a nested device object with the JSON keys device_id and
 * time. When Gson is built with excludeFieldsWithoutExposeAnnotation, only fields marked @Expose
 * are read or written, and @SerializedName maps each JSON key to its Java field.
 */
package com.fentezo.baselib.functionmodule.control.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceIdentifyMsg extends BaseMsg {

    @Expose
    @SerializedName("device")
    private IdentifyDevice identifyDevice;

    public IdentifyDevice getIdentifyDevice() {
        return identifyDevice;
    }

    public void setIdentifyDevice(IdentifyDevice identifyDevice) {
        this.identifyDevice = identifyDevice;
    }

    /**
     * Static nested class, so Gson can create it without an outer DeviceIdentifyMsg instance.
     */
    public static class IdentifyDevice{

        @Expose
        @SerializedName("device_id")
        private int deviceId;

        /**
         * The Java name keepTime maps to the JSON key time; no unit is fixed here, and a missing
         * key leaves it at 0.
         */
        @Expose
        @SerializedName("time")
        private int keepTime;

        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public int getKeepTime() {
            return keepTime;
        }

        public void setKeepTime(int keepTime) {
            this.keepTime = keepTime;
        }
    }
}
