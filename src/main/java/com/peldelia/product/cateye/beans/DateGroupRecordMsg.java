/*
 * Groups ring records under one date string, so that sorting a list of groups orders them by date
 * in descending string order.
 */
package com.peldelia.product.cateye.beans;

import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;

import java.util.List;

public class DateGroupRecordMsg implements Comparable<DateGroupRecordMsg>{

    /** 日期*/
    private String date;
    /** 日期组成员信息 */
    private List<RingsBean> ringsBeanList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<RingsBean> getRingsBeanList() {
        return ringsBeanList;
    }

    public void setRingsBeanList(List<RingsBean> ringsBeanList) {
        this.ringsBeanList = ringsBeanList;
    }

    // 根据日期排序消息录像
    @Override
    public int compareTo(DateGroupRecordMsg ringsBean) {
        String date = ringsBean.getDate();
        // Reversed comparison: for dates "b" and "a" this returns a negative value when this is
        // "b", so "b" sorts first. A null date throws NullPointerException.
        return date.compareTo(this.date);
    }
}
