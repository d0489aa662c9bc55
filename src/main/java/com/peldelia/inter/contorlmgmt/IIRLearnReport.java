/*
 * Callback for IR-learning reports; IIRLearn handles the separate non-report message.
 */
package com.peldelia.inter.contorlmgmt;

import org.json.JSONObject;

/**
 *    智能空调遥控器学习上报接口
 */
public interface IIRLearnReport {
	
	public void parserIRLearnReportData(JSONObject bodyNode);
}
