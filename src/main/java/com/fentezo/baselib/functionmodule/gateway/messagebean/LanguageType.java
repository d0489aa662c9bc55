package com.fentezo.baselib.functionmodule.gateway.messagebean;

/**
 * 语言类型
 **/
public enum LanguageType {
    /**
     * 默认语言类型
     */
    DEFAULT,
    /**
     * 中文语言类型
     */
    CHINESE,
    /**
     * 英语语言类型
     */
    ENGLISH;
}
