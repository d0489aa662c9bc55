/*
 * Single callback taking the IR-learning message body as a JSONObject.
 */
package com.peldelia.inter.contorlmgmt;

import org.json.JSONObject;

/**
 * 智能空调遥控器学习接口
 *
 */
public interface IIRLearn {
	
	public void parserIRLearnData(JSONObject bodyNode);
}
