package com.fentezo.baselib.message.common;

import com.fentezo.baselib.message.core.BaseMsg;

/**
 * 长连接心跳维持
 */
public class Heartbeat extends BaseMsg {
}
