/*
 * Maps a child device delete message whose "device_list" JSON array Gson turns into
 * DeviceIdentifyInfo beans, one per listed device.
 */
package com.fentezo.baselib.functionmodule.device.message.common;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceIdentifyInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 子设备删除消息
 */
public class DevDelMsg extends BaseMsg {

    /**
     * Stays null when "device_list" is missing, while an empty JSON array gives an empty list, so
     * callers should treat null and empty separately.
     */
    @Expose
    @SerializedName("device_list")
    private List<DeviceIdentifyInfo> deviceIdentifyInfoList;

    public List<DeviceIdentifyInfo> getDeviceIdentifyInfoList() {
        return deviceIdentifyInfoList;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show up in this
     * message.
     */
    public void setDeviceIdentifyInfoList(List<DeviceIdentifyInfo> deviceIdentifyInfoList) {
        this.deviceIdentifyInfoList = deviceIdentifyInfoList;
    }
}
