/*
 * Reports the outcome of saving the push configuration. Only the reply's status is forwarded, in
 * arg1 of a message sent to the message-settings screen's handler, and only while that screen is
 * the current activity.
 */
package com.peldelia.controller.MsgMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.MessageSettingTypeActivity;
import com.peldelia.inter.msgmgmt.IMsgPushSetConfig;

import org.json.JSONObject;

public class MsgPushSetConfig implements IMsgPushSetConfig {

	@Override
	public void parseMsgPushSetConfig(JSONObject object) {
		int status = object.optInt("status");
		Message message = new Message();
		message.what = MessageSettingTypeActivity.HANDLER_WHAT_SET_MESSAGE_SETTING;
		message.arg1 = status;
		if (BaseActivity.mCurrentActivity instanceof MessageSettingTypeActivity) {
			MessageSettingTypeActivity messageSettingTypeActivity = ((MessageSettingTypeActivity) BaseActivity.mCurrentActivity);
			messageSettingTypeActivity.mHandler.sendMessage(message);
		}
	}

}
