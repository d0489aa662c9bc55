package com.peldelia.inter.appauth;

import org.json.JSONObject;

/**
 * 手机号验证码注册 第二步
 */
public interface IUserReg {
	/**
	 * 解析用户注册命令
	 * @param head
	 */
	public void parserUserRegData(JSONObject head);
}
