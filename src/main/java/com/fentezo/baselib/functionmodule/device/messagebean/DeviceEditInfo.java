/*
 * Gson bean for editing a device: scalar settings, a raw JsonArray of controlled devices and a
 * list of DeviceControlCmd objects. Fields are set independently through setters with no checks.
 * The bindAlarm, outAcId and acExtId fields default to -1, while roomId and deviceId default to 0,
 * unlike the -1 room default in DeviceAddInfo.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceEditInfo {

    /**
     * Raw JsonArray built by the caller, so its element shape is set elsewhere; while null it is
     * omitted.
     */
    @Expose
    @SerializedName("control_device_list")
    private JsonArray deviceList;
    @Expose
    @SerializedName("device_id")
    private int deviceId;

    @Expose
    @SerializedName("device_name")
    private String deviceName;

    @Expose
    @SerializedName("device_attr")
    private String deviceAttr;

    /**
     * Defaults to 0, not -1, so an edit that never sets it sends room 0.
     */
    @Expose
    @SerializedName("room_id")
    private int roomId;

    /**
     * Starts at -1 so an edit that does not bind an alarm sends -1 instead of id 0.
     */
    @Expose
    @SerializedName("bind_alarm")
    private int bindAlarm = -1;//绑定警报铃
    /**
     * A String serial rather than an int id; it is left out of the JSON while null.
     */
    @Expose
    @SerializedName("bind_cateye")
    private String bindCatEye;//绑定猫眼Sn

    @Expose
    @SerializedName("type_id")
    private String typeId;
    /**
     * Each element is written with DeviceControlCmd's own mapping; a null list omits "cmd_list"
     * and an empty one sends [].
     */
    @Expose
    @SerializedName("cmd_list")
    private List<DeviceControlCmd> controlCmdList;

    /**
     * Same key and -1 default as in DeviceAddInfo, so both beans send these ids in the same form.
     */
    @Expose
    @SerializedName("acoutside_id")
    private int outAcId = -1;
    @Expose
    @SerializedName("acgateway_id")
    private int acExtId = -1;

    public void setDeviceList(JsonArray deviceList) {
        this.deviceList = deviceList;
    }
    public JsonArray getDeviceList() {
        return deviceList;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAttr() {
        return deviceAttr;
    }

    public void setDeviceAttr(String deviceAttr) {
        this.deviceAttr = deviceAttr;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getBindAlarm() {
        return bindAlarm;
    }

    public void setBindAlarm(int bindAlarm) {
        this.bindAlarm = bindAlarm;
    }

    public String getBindCatEye() {
        return bindCatEye;
    }

    public void setBindCatEye(String bindCatEye) {
        this.bindCatEye = bindCatEye;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public List<DeviceControlCmd> getControlCmdList() {
        return controlCmdList;
    }

    public void setControlCmdList(List<DeviceControlCmd> controlCmdList) {
        this.controlCmdList = controlCmdList;
    }

    public int getOutAcId() {
        return outAcId;
    }

    public void setOutAcId(int outAcId) {
        this.outAcId = outAcId;
    }

    public int getAcExtId() {
        return acExtId;
    }

    public void setAcExtId(int acExtId) {
        this.acExtId = acExtId;
    }
}
