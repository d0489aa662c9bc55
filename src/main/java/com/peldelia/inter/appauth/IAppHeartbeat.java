package com.peldelia.inter.appauth;

import org.json.JSONObject;

/**
 * Callback for parsing an app heartbeat from its JSON head.
 */
public interface IAppHeartbeat {
	/**
	 * 解析APP端发送 心跳包 
	 * @param head
	 */
	public void parserAppHeartbeat(JSONObject head);
}
