/*
 * Groups alarm records under one date string, so that a sorted list of groups comes out in
 * descending string order of date.
 */
package com.peldelia.product.cateye.beans;

import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;

import java.util.List;

public class DateGroupAlarmMsg implements Comparable<DateGroupAlarmMsg>{

    /** 日期*/
    private String date;
    /** 日期组成员信息 */
    private List<AlarmsBean> alarmsBeanList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<AlarmsBean> getAlarmsBeanList() {
        return alarmsBeanList;
    }

    public void setAlarmsBeanList(List<AlarmsBean> alarmsBeanList) {
        this.alarmsBeanList = alarmsBeanList;
    }

    // 根据日期排序消息报警
    @Override
    public int compareTo(DateGroupAlarmMsg ringsBean) {
        String date = ringsBean.getDate();
        // Compares the other group's date against this one, which reverses natural order: with
        // dates "b" and "a", sorting puts "b" first. A null date on either side throws
        // NullPointerException.
        return date.compareTo(this.date);
    }
}
