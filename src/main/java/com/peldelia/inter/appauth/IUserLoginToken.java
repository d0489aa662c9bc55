package com.peldelia.inter.appauth;

import org.json.JSONObject;

/**
 * 当APP断开重连，或跳转界面重建会话，登陆方式
 */
public interface IUserLoginToken {
	/**
	 * 解析用户登录命令 用当前token直接登陆
	 * @param head
	 */
	public void parserTokenLoginData(JSONObject head);
}
