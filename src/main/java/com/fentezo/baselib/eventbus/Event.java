package com.fentezo.baselib.eventbus;

/**
 * An EventBus message identified by a code from EventCode, e.g.
 * EventCode.METHOD_HAS_M3U8_FILE_NOTIFY.
 */
public class Event {

    private final int code;

    public Event(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
