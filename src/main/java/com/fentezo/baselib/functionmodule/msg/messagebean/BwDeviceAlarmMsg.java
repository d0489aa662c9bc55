/*
 * Message entry for a device alarm. It extends BwMsgInfo with a device id, an attribute string and
 * an integer alarm type, each mapped from a snake_case JSON key.
 */
package com.fentezo.baselib.functionmodule.msg.messagebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BwDeviceAlarmMsg extends BwMsgInfo {

    /**
     * An integer id, whereas the NB device calls elsewhere identify devices by String ids.
     */
    @Expose
    @SerializedName("device_id")
    private int deviceId;

    @Expose
    @SerializedName("device_attr")
    private String deviceAttr;

    /**
     * A reply without alarm_type leaves the int default 0, which matches none of the listed codes;
     * any other unlisted code also passes through unchanged.
     */
    @Expose
    @SerializedName("alarm_type")
    private int alarmType;// 报警类型:
                          // 1 - 防拆报警,
                          // 2 - 打开和关闭设备状态变化报,
                          // 3 - 门铃()报,
                          // 4 - 震动传感器报, 5 - 碰撞报警,
                          // 6 - 双击震动报警,
                          // 7 - 运动报, 8 - 立即上锁状态变化报,
                          // 9 - 开启保留4 - 防拆报警,

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceAttr() {
        return deviceAttr;
    }

    public void setDeviceAttr(String deviceAttr) {
        this.deviceAttr = deviceAttr;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }
}
