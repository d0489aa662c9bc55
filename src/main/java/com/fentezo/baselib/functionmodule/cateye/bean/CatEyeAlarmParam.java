/*
 * Carries a device's alarm settings as Gson maps them from a JSON message: the method, from and to
 * strings, plus integer values for volume, sensing, capture count, format and ringtone. Keys
 * absent from the JSON leave the int fields at 0 and the strings null.
 */
package com.fentezo.baselib.functionmodule.cateye.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Has no Parcelable support and no equals override, so two instances are equal only if they are
 * the same object.
 */
public class CatEyeAlarmParam {

    @Expose
    @SerializedName("method")
    private String method;

    @Expose
    @SerializedName("from")
    private String from;

    @Expose
    @SerializedName("to")
    private String to;
    @Expose
    @SerializedName("volume")
    private int volume;
    /**
     * Bound to the snake_case key sense_sensitivity. Renaming the Java field is harmless, but
     * changing the annotation value breaks the mapping. The same holds for sense_time and
     * capture_num below.
     */
    @Expose
    @SerializedName("sense_sensitivity")
    private int senseSensitivity;
    @Expose
    @SerializedName("sense_time")
    private int senseTime;
    @Expose
    @SerializedName("capture_num")
    private int captureNum;
    @Expose
    @SerializedName("format")
    private int format;
    @Expose
    @SerializedName("ringtone")
    private int ringtone;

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

    public int getCaptureNum() {
        return captureNum;
    }

    public void setCaptureNum(int captureNum) {
        this.captureNum = captureNum;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getRingtone() {
        return ringtone;
    }

    public void setRingtone(int ringtone) {
        this.ringtone = ringtone;
    }

    public int getSenseSensitivity() {
        return senseSensitivity;
    }

    public void setSenseSensitivity(int senseSensitivity) {
        this.senseSensitivity = senseSensitivity;
    }

    public int getSenseTime() {
        return senseTime;
    }

    public void setSenseTime(int senseTime) {
        this.senseTime = senseTime;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

}
