/*
 * One callback method; its argument is the parsed head JSONObject to handle.
 */
package com.peldelia.inter.appauth;

import org.json.JSONObject;

public interface IUserRegCheck {
	/**
	 * 解析用户注册验证码命令
	 * @param head
	 */
	public void parserUserRegCheckData(JSONObject head);
}
