/*
 * Contract for objects that build a ready-to-send message of type T.
 */
package com.fentezo.baselib.message.core;

/**
 * 生成格式的内容
 */
public interface IMsgCreate<T extends BaseMsg> {

    T createMsg();
}
