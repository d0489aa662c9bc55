/*
 * Maps one row of tb_power_record through xUtils annotations: an x value, a y value and a primary
 * key.
 */
package com.peldelia.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "tb_power_record")
public class PowerRecordValue {
    public int getxValue() {
        return xValue;
    }

    public void setxValue(int xValue) {
        this.xValue = xValue;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Column(name = "xValue")
    private int xValue;
    /**
     * The Java field named value is stored under the column yValue.
     */
    @Column(name = "yValue")
    private int value;

    @Column(isId = true, name = "pk")
    private int pk;
}
