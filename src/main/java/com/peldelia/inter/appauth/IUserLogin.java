package com.peldelia.inter.appauth;

import org.json.JSONObject;

/**
 * Password login. Logging in with an existing token goes through IUserLoginToken.
 */
public interface IUserLogin {
	/**
	 * 解析用户登录命令 会由密码产生token
	 * @param head
	 */
	public void parserUserLoginData(JSONObject head);
}
