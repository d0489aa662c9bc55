/*
 * Callback contract that reports the gateway language setting as a LanguageType value: DEFAULT,
 * CHINESE or ENGLISH.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.functionmodule.gateway.messagebean.LanguageType;
import com.fentezo.baselib.message.IRespListener;

/**
 * 设置语言接口
 **/
public interface IGatewayLanguageListener extends IRespListener {
    void onLanguageSetting(LanguageType languageType);
}
