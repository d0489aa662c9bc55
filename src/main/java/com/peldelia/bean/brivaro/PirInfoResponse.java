/*
 * Carries nine string values, among them method, from, to, a capture count, format, ringtone,
 * sensing sensitivity and time, and volume, each read and written through its own getter and
 * setter pair. Nothing is parsed, checked or defaulted, so every getter returns null until its
 * setter runs.
 */
package com.peldelia.bean.brivaro;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java object serialization, and every field
 * is a String, which is serializable too.
 */
public class PirInfoResponse implements Serializable {

    private String method;

    private String from;

    private String Capture_num;

    private String format;

    private String ringtone;

    private String sense_sensitivity;

    private String sense_time;

    private String to;

    private String volume;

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

    public String getCapture_num() {
        return Capture_num;
    }

    public void setCapture_num(String capture_num) {
        // The field name is capitalised and the parameter is not, so the assignment needs no this
        // prefix.
        Capture_num = capture_num;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getRingtone() {
        return ringtone;
    }

    public void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    public String getSense_sensitivity() {
        return sense_sensitivity;
    }

    public void setSense_sensitivity(String sense_sensitivity) {
        this.sense_sensitivity = sense_sensitivity;
    }

    public String getSense_time() {
        return sense_time;
    }

    public void setSense_time(String sense_time) {
        this.sense_time = sense_time;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
