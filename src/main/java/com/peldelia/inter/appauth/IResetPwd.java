/*
 * Callback contract: an implementer receives the reset-password message as a JSONObject.
 */
package com.peldelia.inter.appauth;

import org.json.JSONObject;

public interface IResetPwd {
	/**
	 * 重置密码
	 * @param head
	 */
    public void parserResetPwdData(JSONObject head);
}
