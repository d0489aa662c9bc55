/*
 * Carries one power query as a plain Serializable value with no database mapping. The same fields
 * describe both the request and the reply.
 */
package com.peldelia.bean;

import java.io.Serializable;

/**
 * A power_record_query request/reply: device and the year/month/day asked for, unit of the values.
 */
public class PowerRecord implements Serializable {

    /**
     * The number fields read 0 and unit reads null until set, so a value that was never set cannot
     * be told apart from a real 0.
     */
    private int device_id;

    private int year;

    private int month;

    private int day;

    private String unit;

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

}
