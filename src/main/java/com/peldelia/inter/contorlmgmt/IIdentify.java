/*
 * Single callback handing the IP handshake message body to an implementer.
 */
package com.peldelia.inter.contorlmgmt;

import org.json.JSONObject;

/**
 *  通过IP 实现app与gateway 握手
 */
public interface IIdentify {
	
	public void parserIdentifyData(JSONObject bodyNode);
}
