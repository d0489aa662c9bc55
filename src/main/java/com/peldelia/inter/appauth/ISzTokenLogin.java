package com.peldelia.inter.appauth;

import org.json.JSONObject;

/**
 * 握手地位 用于生成秘钥
 */
public interface ISzTokenLogin {
	/**
	 * sz 重新生成密钥重新登录
	 * @param head
	 */
	public void parserSzTokenLogin(JSONObject head);
}
