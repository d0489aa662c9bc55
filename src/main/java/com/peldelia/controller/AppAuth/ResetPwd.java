/*
 * Forwards a password-reset reply to the forgot-password screen as a message with what = 0 and
 * arg1 = the reply status.
 */
package com.peldelia.controller.AppAuth;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.ForgetPwdActivity;
import com.peldelia.inter.appauth.IResetPwd;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwd implements IResetPwd {

	@Override
	public void parserResetPwdData(JSONObject json) {
		int status = -1;
		try {
			status = json.getInt("status");
			Message msg = new Message();
			msg.arg1 = status;
			msg.what = 0;
			// The message is delivered only while ForgetPwdActivity is the current activity; on
			// any other screen the result is dropped.
			if (BaseActivity.mCurrentActivity instanceof ForgetPwdActivity) {
				((ForgetPwdActivity) BaseActivity.mCurrentActivity).handler
						.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
