/*
 * Infrared learning message built from two nested beans. The device object holds an id and a key
 * object, and the key object holds a name and an index. Gson walks this tree field by field, so
 * the JSON has the shape device, then id and key, then name and index.
 */
package com.fentezo.baselib.functionmodule.control.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IRStudyMsg extends BaseMsg {

    @Expose
    @SerializedName("device")
    private IRStudyInfo irStudyInfo;

    public IRStudyInfo getIrStudyInfo() {
        return irStudyInfo;
    }

    public void setIrStudyInfo(IRStudyInfo irStudyInfo) {
        this.irStudyInfo = irStudyInfo;
    }

    public static class IRStudyInfo{

        /**
         * The Java name deviceId maps to the JSON key id here, not to device_id as in
         * DeviceIdentifyMsg.
         */
        @Expose
        @SerializedName("id")
        private int deviceId;

        /**
         * Stays null if the JSON has no key object, so callers of getIrStudyKey must check it
         * before reading the name or the index.
         */
        @Expose
        @SerializedName("key")
        private IRStudyKey irStudyKey;

        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public IRStudyKey getIrStudyKey() {
            return irStudyKey;
        }

        public void setIrStudyKey(IRStudyKey irStudyKey) {
            this.irStudyKey = irStudyKey;
        }
    }
    /**
     * Declared as a sibling static class rather than inside IRStudyInfo, yet in this code it is
     * referenced only through IRStudyInfo.irStudyKey.
     */
    public static class IRStudyKey{

        @Expose
        @SerializedName("name")
        private String name;

        @Expose
        @SerializedName("index")
        private int index;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
