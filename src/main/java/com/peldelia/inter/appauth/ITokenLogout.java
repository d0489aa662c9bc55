package com.peldelia.inter.appauth;

import org.json.JSONObject;

/**
 * 退出会话
 *
 */
public interface ITokenLogout {
	/**
	 * 退出会话
	 */
	public void parserTokenLogoutData(JSONObject head);
}
