/*
 * Parses an SMS-code reply into a Bundle that holds the status and, on success, the code. It then
 * posts the Bundle as what = 1 to the register or forgot-password screen if one of them is
 * current.
 */
package com.peldelia.controller.AppAuth;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.ForgetPwdActivity;
import com.peldelia.activity.RegisterActivity;
import com.peldelia.inter.appauth.ISmsCode;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCode implements ISmsCode {

	@Override
	public void parserSmsCodeData(JSONObject json) {
		Log.d("SmsCode", json.toString());
		int status = -1;
		try {
			status = json.getInt("status");
			Bundle bundle = new Bundle();
			bundle.putInt("status", status);
			switch (status) {
			// Only status 0 carries an sms object, and its code string is required, so a missing
			// field throws and nothing is posted.
			case 0:
				JSONObject jsonObject = json.getJSONObject("sms");
				String code = jsonObject.getString("code");
				bundle.putString("code", code);
				break;
			default:
				break;
			}
			Message msg = new Message();
			msg.what = 1;
			msg.setData(bundle);
			// Any other current activity receives nothing.
			if (BaseActivity.mCurrentActivity instanceof RegisterActivity) {
				((RegisterActivity) BaseActivity.mCurrentActivity).handler
						.sendMessage(msg);
			}
			if (BaseActivity.mCurrentActivity instanceof ForgetPwdActivity) {
				((ForgetPwdActivity) BaseActivity.mCurrentActivity).handler
						.sendMessage(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
