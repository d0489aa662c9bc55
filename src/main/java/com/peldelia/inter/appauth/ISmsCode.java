/*
 * Single callback through which an implementer receives the verification-code message as a
 * JSONObject.
 */
package com.peldelia.inter.appauth;

import org.json.JSONObject;

/**
 * bis网关重置密码时获取验证码 
 */
public interface ISmsCode {

    public void parserSmsCodeData(JSONObject head);
}
