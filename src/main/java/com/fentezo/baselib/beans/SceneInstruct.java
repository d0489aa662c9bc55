/*
 * Describes one step of a scene: the target device, scene or zone by id, a delay, and the raw
 * deviceStatus JSON for the target. Fields marked @Expose map to the JSON keys given by
 * @SerializedName. autoId, sceneId, device and zoneName are kept locally and filled in by callers.
 * Unlike Scene, this class is not Parcelable, so it travels only as JSON or by reference.
 */
package com.fentezo.baselib.beans;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SceneInstruct {
    private Long autoId;
    /**
     * serialize = false lets the id be read from incoming JSON under "id" but leaves it out when
     * the object is written back out.
     */
    @Expose(serialize = false)
    @SerializedName("id")
    private  int instructId = -1;
    private int sceneId;//指令所属场景id
    @Expose
    @SerializedName("type")
    private int deviceType = -1;//设备类型
    @Expose
    @SerializedName("device_id")
    private int deviceId = -1;//设备id
    /**
     * Like the other target ids, this starts at -1 and keeps that value when the JSON omits the
     * key or the no-arg constructor is used.
     */
    @Expose
    @SerializedName("scene_id")
    private  int exeSceneId = -1;//被执行场景id
    @Expose
    @SerializedName("zone_id")
    private  int exeZoneId = -1;//被执行的房间id
    @Expose
    @SerializedName("delay")
    private int delay;//指令延时的时长
    /**
     * Kept as a Gson JsonObject, so its keys pass through as they arrive.
     */
    @Expose
     @SerializedName("device_status")
    private JsonObject deviceStatus;//指令的内容

    /**
     * device and zoneName carry no annotation and no constructor parameter, so they stay null
     * until setDevice or setZoneName is called.
     */
    private Device device;
    private String zoneName;



    public SceneInstruct() {
    }

    /**
     * In this parameter order sceneId comes before instructId, unlike the field declarations, so
     * callers must match positions carefully.
     */
    public SceneInstruct(Long autoId, int sceneId, int instructId, int deviceType, int deviceId,
                         int exeSceneId,int exeZoneId, int delay, JsonObject deviceStatus) {
        this.autoId = autoId;
        this.sceneId = sceneId;
        this.instructId = instructId;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.exeSceneId = exeSceneId;
        this.exeZoneId = exeZoneId;
        this.delay = delay;
        this.deviceStatus = deviceStatus;
    }

    public int getExeZoneId() {
        return exeZoneId;
    }

    public void setExeZoneId(int exeZoneId) {
        this.exeZoneId = exeZoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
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
}
