/*
 * Carries a chosen item's id, level and name in public mutable fields, all set by the only
 * constructor.
 */
package com.fentezo.baselib.eventbus.other;

/**
 * 事件传输信息类
 */
public class EventData {

    public long choosedId;
    public int choosedLevel;
    public String choosedName;


    public EventData(long choosedId, int choosedLevel, String choosedName) {
        this.choosedId = choosedId;
        this.choosedLevel = choosedLevel;
        this.choosedName = choosedName;
    }

}
