package com.fentezo.baselib.functionmodule.power.messagebeans;

/**
 * 一条电量记录：index 为小时/日/月序号，value 为电量（Wh）。
 * 界面按周排版时用 week/weekName 表示星期表头这类占位项。
 * 排序按 index 从小到大。
 */
public class PowerRecord implements Comparable<PowerRecord> {

    private int index;
    private int value;
    private boolean week;
    private String weekName;

    public PowerRecord(int index, int value) {
        this.index = index;
        this.value = value;
    }

    public PowerRecord(int index, int value, boolean week, String weekName) {
        this.index = index;
        this.value = value;
        this.week = week;
        this.weekName = weekName;
    }

    public int getIndex() {
        return index;
    }

    public int getValue() {
        return value;
    }

    public boolean isWeek() {
        return week;
    }

    public String getWeek() {
        return weekName;
    }

    @Override
    public int compareTo(PowerRecord o) {
        return Integer.compare(index, o.index);
    }
}
