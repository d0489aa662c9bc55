package com.fentezo.baselib.eventbus;

/**
 * 事件信息标识类
 */
public class EventCode {
    /**
     * 收到M3U8地址。
     */
    public static final int METHOD_HAS_M3U8_FILE_NOTIFY = 200;
}
