/*
 * Reads the SMS balance from a reply and posts it to the message-settings screen's handler when
 * that screen is current. The balance goes in arg1 and the status in arg2.
 */
package com.peldelia.controller.MsgMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.MessageSettingTypeActivity;
import com.peldelia.inter.msgmgmt.IGetsmsBalance;

import org.json.JSONObject;

public class GetsmsBalance implements IGetsmsBalance{

	@Override
	public void parseGetsmsBalance(JSONObject object) {
		Message message = new Message();
		message.what = MessageSettingTypeActivity.HANDLER_WHAT_GET_SMS_BALANCE;
		int status = object.optInt("status");
		if(status == 0){
			JSONObject configObj = object.optJSONObject("config");
			int smsbalance = configObj.optInt("smsbalance");
			message.arg1 = smsbalance;
		}
		// Status rides in arg2 here because arg1 holds the balance. On a non-zero status, arg1
		// stays at 0.
		message.arg2 = status;
		if (BaseActivity.mCurrentActivity instanceof MessageSettingTypeActivity) {
			MessageSettingTypeActivity messageSettingTypeActivity = ((MessageSettingTypeActivity) BaseActivity.mCurrentActivity);
			messageSettingTypeActivity.mHandler.sendMessage(message);
		}
	}

}
