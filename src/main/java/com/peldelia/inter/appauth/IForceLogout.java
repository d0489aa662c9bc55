package com.peldelia.inter.appauth;

import org.json.JSONObject;

/**
 * Receives the head telling a token-login user to log in again.
 */
public interface IForceLogout {
	/**
	 * 当Token 登陆，提示  登陆失效 ，重新登录
	 * @param head
	 */
	public void parserForceLogoutData(JSONObject head);
}
