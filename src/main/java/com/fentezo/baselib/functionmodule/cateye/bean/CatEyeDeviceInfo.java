/*
 * Holds a device status report as Gson maps it from JSON. It has the method, from and to strings,
 * then battery, storage, Wi-Fi, alarm and doorbell-light values, then version and type strings and
 * the doorbell ring settings. The class only stores what was parsed: each getter returns its field
 * unchanged and each setter overwrites it. A key missing from the JSON leaves its int at 0 and its
 * string null, so a reported 0 cannot be told apart from an absent key.
 */
package com.fentezo.baselib.functionmodule.cateye.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CatEyeDeviceInfo {

    @Expose
    @SerializedName("method")
    private String method;


    @Expose
    @SerializedName("from")
    private String from;

    @Expose
    @SerializedName("to")
    private String to;

    /**
     * Each annotation value must match the snake_case JSON key exactly; battery_level, for
     * example, fills batteryLevel, and a key spelled any other way is ignored.
     */
    @Expose
    @SerializedName("battery_level")
    private int batteryLevel;
    @Expose
    @SerializedName("battery_status")
    private int batteryStatus;
    /**
     * Total and free storage are plain ints, so callers work out used space or a percentage
     * themselves. For example, total 1000 and free 250 give 750 used, which is 75 percent.
     */
    @Expose
    @SerializedName("storage_total_size")
    private int storageTotalSize;
    @Expose
    @SerializedName("storage_free_size")
    private int storageFreeSize;
    /**
     * Kept as the raw JSON string; nothing in this class parses it further.
     */
    @Expose
    @SerializedName("wifi_config")
    private String wifiConfig;
    @Expose
    @SerializedName("wifi_level")
    private int wifiLevel;
    /**
     * The alarm and doorbell-light states arrive as int rather than boolean, so callers compare
     * the number themselves instead of reading a Java flag.
     */
    @Expose
    @SerializedName("alarm_enable")
    private int alarmEnable;
    @Expose
    @SerializedName("db_light_enable")
    private int dbLightEnable;
    @Expose
    @SerializedName("sw_version")
    private String swVersion;
    @Expose
    @SerializedName("device_type")
    private String deviceType;
    @Expose
    @SerializedName("hw_version")
    private String hwVersion;

    /**
     * supportType, doorbellRing and doorbellRingName stay raw strings for callers to interpret.
     */
    @Expose
    @SerializedName("support_type")
    private String supportType;
    @Expose
    @SerializedName("doorbell_ring")
    private String doorbellRing;

    @Expose
    @SerializedName("doorbell_ring_name")
    private String doorbellRingName;


    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public int getStorageTotalSize() {
        return storageTotalSize;
    }

    public void setStorageTotalSize(int storageTotalSize) {
        this.storageTotalSize = storageTotalSize;
    }

    public int getStorageFreeSize() {
        return storageFreeSize;
    }

    public void setStorageFreeSize(int storageFreeSize) {
        this.storageFreeSize = storageFreeSize;
    }

    public String getWifiConfig() {
        return wifiConfig;
    }

    public void setWifiConfig(String wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    public int getWifiLevel() {
        return wifiLevel;
    }

    public void setWifiLevel(int wifiLevel) {
        this.wifiLevel = wifiLevel;
    }

    public int getAlarmEnable() {
        return alarmEnable;
    }

    public void setAlarmEnable(int alarmEnable) {
        this.alarmEnable = alarmEnable;
    }

    public int getDbLightEnable() {
        return dbLightEnable;
    }

    public void setDbLightEnable(int dbLightEnable) {
        this.dbLightEnable = dbLightEnable;
    }

    public String getSwVersion() {
        return swVersion;
    }

    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    public String getHwVersion() {
        return hwVersion;
    }

    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }


    public String getSupportType() {
        return supportType;
    }

    public void setSupportType(String supportType) {
        this.supportType = supportType;
    }

    public String getDoorbellRing() {
        return doorbellRing;
    }

    public void setDoorbellRing(String doorbellRing) {
        this.doorbellRing = doorbellRing;
    }

    public String getDoorbellRingName() {
        return doorbellRingName;
    }

    public void setDoorbellRingName(String doorbellRingName) {
        this.doorbellRingName = doorbellRingName;
    }
}
