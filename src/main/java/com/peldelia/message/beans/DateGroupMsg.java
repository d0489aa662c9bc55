/*
 * Holds a date string together with the messages grouped under it, and orders such groups with the
 * greater date string first.
 */
package com.peldelia.message.beans;

import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgInfo;

import java.util.List;

public class DateGroupMsg implements Comparable<DateGroupMsg>{
    private String datetime;
    private List<BwMsgInfo> msgInfoList;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public List<BwMsgInfo> getMsgInfoList() {
        return msgInfoList;
    }

    public void setMsgInfoList(List<BwMsgInfo> msgInfoList) {
        this.msgInfoList = msgInfoList;
    }

    /**
     * Compares o's date to this one's, reversing natural String order, so sorting puts the greater
     * string first: with datetime values "b" and "a", the "b" group comes ahead. A null datetime
     * on either side throws NullPointerException.
     */
    @Override
    public int compareTo(DateGroupMsg o) {
        return o.getDatetime().compareTo(this.datetime);
    }
}
