/*
 * Describes one step of a timer, with the same target fields as a scene instruction: a device,
 * scene or zone id, a delay, and the raw deviceStatus JSON. Unlike SceneInstruct, its id is
 * exposed for both reading and writing JSON. timerId, autoId and the device, sceneName and gateway
 * fields are local only and set by callers. The class is not Parcelable.
 */
package com.fentezo.baselib.beans;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimerInstruct {
    private Long autoId;
    @Expose
    @SerializedName("id")
    private  int instructId = -1;
    /**
     * Has no JSON mapping and is set only through the constructor or setTimerId.
     */
    private int timerId;//指令所属定时器id
    @Expose
    @SerializedName("type")
    private int deviceType = -1;//设备类型
    @Expose
    @SerializedName("device_id")
    private int deviceId = -1;//设备id
    @Expose
    @SerializedName("scene_id")
    private  int exeSceneId = -1;//被执行场景id
    @Expose
    @SerializedName("zone_id")
    private  int exeZoneId = -1;//被执行的房间id
    /**
     * Defaults to 0 when the JSON omits delay.
     */
    @Expose
    @SerializedName("delay")
    private int delay;//指令延时的时长
    @Expose
     @SerializedName("device_status")
    private JsonObject deviceStatus;//指令的内容

    /**
     * These display fields have no JSON mapping and no constructor parameter, so they stay null
     * until their setters run.
     */
    private Device device;
    private String sceneName;
    private  String gatewayName;//设备所属网关名
    private  String gatewayMac;

    public TimerInstruct() {
    }

    /**
     * In this parameter order timerId comes before instructId, unlike the field order, so callers
     * must match positions carefully.
     */
    public TimerInstruct(Long autoId, int timerId, int instructId, int deviceType, int deviceId,
                         int exeSceneId,int exeZoneId, int delay, JsonObject deviceStatus) {
        this.autoId = autoId;
        this.timerId = timerId;
        this.instructId = instructId;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.exeSceneId = exeSceneId;
        this.exeZoneId = exeZoneId;
        this.delay = delay;
        this.deviceStatus = deviceStatus;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getTimerId() {
        return timerId;
    }

    public void setTimerId(int timerId) {
        this.timerId = timerId;
    }

    public int getInstructId() {
        return instructId;
    }

    public void setInstructId(int instructId) {
        this.instructId = instructId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getExeSceneId() {
        return exeSceneId;
    }

    public void setExeSceneId(int exeSceneId) {
        this.exeSceneId = exeSceneId;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public JsonObject getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(JsonObject deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getExeZoneId() {
        return exeZoneId;
    }

    public void setExeZoneId(int exeZoneId) {
        this.exeZoneId = exeZoneId;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public String getGatewayMac() {
        return gatewayMac;
    }

    public void setGatewayMac(String gatewayMac) {
        this.gatewayMac = gatewayMac;
    }
}
