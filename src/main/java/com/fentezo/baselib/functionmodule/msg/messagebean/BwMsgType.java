package com.fentezo.baselib.functionmodule.msg.messagebean;

/**
 * 网关消息的三种类型，getVal() 为协议中 message.type 的取值
 */
public enum BwMsgType {

    ALARM("alarm_record"),//设备报警消息
    DOOR("door_record"),//门锁消息
    EVENT("event_record");//事件消息

    private final String val;

    BwMsgType(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
