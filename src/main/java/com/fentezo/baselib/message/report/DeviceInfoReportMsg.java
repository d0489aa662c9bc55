/*
 * Report message carrying a device's model, MAC address and software and hardware versions. The
 * envelope comes from BaseMsg, and the details sit in a nested object under the "device" key. Both
 * classes are plain Gson-mapped holders with no logic.
 */
package com.fentezo.baselib.message.report;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备详细信息上报 device_mgmt/dev_info_report：型号、MAC和软硬件版本
 */
public class DeviceInfoReportMsg extends BaseMsg {
    /**
     * Serialized as a nested JSON object. While it is null, Gson by default omits the key, so the
     * report carries only the envelope.
     */
    @Expose
    @SerializedName("device")
    private DeviceMoreInfo deviceMoreInfo;

    public DeviceMoreInfo getDeviceMoreInfo() {
        return deviceMoreInfo;
    }

    public void setDeviceMoreInfo(DeviceMoreInfo deviceMoreInfo) {
        this.deviceMoreInfo = deviceMoreInfo;
    }

    /**
     * Static nested, so Gson can create it without an outer instance. The JSON keys come from the
     * annotations, not the field names; for example, deviceMac maps to "mac".
     */
    public static class DeviceMoreInfo {
        /**
         * A primitive int, so a missing device_id reads as 0 rather than null and is always
         * written, even when never set.
         */
        @Expose
        @SerializedName("device_id")
        private int deviceId;
        @Expose
        @SerializedName("model")
        private String deviceModel;
        @Expose
        @SerializedName("mac")
        private String deviceMac;
        @Expose
        @SerializedName("soft_ver")
        private String softVersion;
        @Expose
        @SerializedName("hard_ver")
        private String hardVersion;

        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getDeviceMac() {
            return deviceMac;
        }

        public void setDeviceMac(String deviceMac) {
            this.deviceMac = deviceMac;
        }

        public String getSoftVersion() {
            return softVersion;
        }

        public void setSoftVersion(String softVersion) {
            this.softVersion = softVersion;
        }

        public String getHardVersion() {
            return hardVersion;
        }

        public void setHardVersion(String hardVersion) {
            this.hardVersion = hardVersion;
        }
    }
}
