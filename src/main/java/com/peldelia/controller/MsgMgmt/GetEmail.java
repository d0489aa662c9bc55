/*
 * Turns a reply holding the account's email into a handler message for the message-settings
 * screen. The status goes in arg1, and the email goes in obj only on status 0. Nothing is sent
 * unless that screen is the current activity.
 */
package com.peldelia.controller.MsgMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.MessageSettingTypeActivity;
import com.peldelia.inter.msgmgmt.IGetEmail;

import org.json.JSONObject;

public class GetEmail implements IGetEmail {

	@Override
	public void parseGetEmail(JSONObject json) {
		Message message = new Message();
		message.what = MessageSettingTypeActivity.HANDLER_WHAT_GET_EMAI;
		// optInt yields 0 when status is missing, so an absent status counts as success.
		int status = json.optInt("status");
		if(status == 0){
			JSONObject userObj = json.optJSONObject("user");
			String email = userObj.optString("email");
			message.obj = email;
		}
		message.arg1 = status;
		if (BaseActivity.mCurrentActivity instanceof MessageSettingTypeActivity) {
			MessageSettingTypeActivity messageSettingTypeActivity = ((MessageSettingTypeActivity) BaseActivity.mCurrentActivity);
			messageSettingTypeActivity.mHandler.sendMessage(message);
		}
	}

}
