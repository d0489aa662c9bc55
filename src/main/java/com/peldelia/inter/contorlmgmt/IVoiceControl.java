/*
 * Single callback; implementers receive the voice-control message body as a JSONObject.
 */
package com.peldelia.inter.contorlmgmt;

import org.json.JSONObject;

public interface IVoiceControl {

	public void parserVoiceControlData(JSONObject bodyNode);
}
