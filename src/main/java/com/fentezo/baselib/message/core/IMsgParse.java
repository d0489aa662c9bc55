package com.fentezo.baselib.message.core;

/**
 * 报文内容解析接口
 */
public interface IMsgParse {

    <T extends BaseMsg> T parse(String messageString);
}
