/*
 * Holds the fixed strings shared by outgoing and incoming messages: header key names such as
 * msg_class and msg_name, the values msg_type can take, the app and channel ids, a protocol head
 * string and common device-state words.
 */
package com.fentezo.baselib.constants;

/**
 * 常规常量
 *
 */
public class BwMsgConstant {

    public static final String API_VERSION = "0.1"; // 接口版本
    public static final String MSG_PROTOCOL_HEAD = "@#$%";
    public static final String MSG_FROM = "from";
    public static final String MSG_TO = "to";
    public static final String MSG_ID = "msg_id";
    public static final String MSG_TYPE = "msg_type";
    /**
     * The msg_type values here are request, response and ping, with set, get and report added
     * after CHANNEL_ID.
     */
    public static final String MSG_TYPE_REQUEST = "request";
    public static final String MSG_TYPE_RESP = "response";
    public static final String MSG_TYPE_PING = "ping";
    /**
     * MSG_STATUS and STATUS below hold the same text, so either constant names the same field.
     */
    public static final String MSG_STATUS = "status";
    public static final String MSG_TOKEN = "token";
    public static final String MSG_CLASS = "msg_class";
    public static final String MSG_NAME = "msg_name";
    /**
     * APP_ID and CHANNEL_ID are zero-padded three-digit strings; held as String so the leading
     * zero survives, which an int would drop.
     */
    public static final String APP_ID = "010";
    public static final String CHANNEL_ID = "030"; // android
    public static final String MSG_TYPE_SET = "set";
    public static final String MSG_TYPE_GET = "get";
    public static final String MSG_TYPE_REPORT = "report";

    public static final String LEVEL = "level";
    public static final String ON = "on";
    public static final String OFF = "off";
    public static final String STATUS = "status";
    public static final String STATE = "state";

    public static final String ONLINE = "online";
    public static final String OFFLINE = "offline";

    public static final String STOP = "stop";

    public static final String OUT = "out";


    // 新协议加密
    public static final String msgKey = "MSG_KEY_PLACEHOLDER";
    public static final String msgIv = "MSG_IV_PLACEHOLDER";

}
