/*
 * Plain data holder pairing a timer id with a sort position, plus a nullable Long autoId; the full
 * constructor sets all three fields, while the no-arg one leaves autoId null and both ints zero.
 */
package com.fentezo.baselib.beans;

public class TimerSort {
    private Long autoId;
    private int timerId;
    private int sortId;
    public TimerSort(Long autoId,int timerId,int sortId){
        this.autoId = autoId;
        this.timerId = timerId;
        this.sortId = sortId;
    }
    public TimerSort() {
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getTimerId() {
        return timerId;
    }

    public void setTimerId(int timerId) {
        this.timerId = timerId;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }
}
