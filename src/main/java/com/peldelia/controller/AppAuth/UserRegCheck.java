/*
 * Checks whether a user is registered and sends what = 0 with arg1 = status to AddUserActivity
 * when that screen is current.
 */
package com.peldelia.controller.AppAuth;

import android.os.Message;

import com.peldelia.activity.AddUserActivity;
import com.peldelia.activity.BaseActivity;
import com.peldelia.inter.appauth.IUserRegCheck;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegCheck implements IUserRegCheck {

	@Override
	public void parserUserRegCheckData(JSONObject json) {
		if (json != null) {
			try {
				int status = -1;
				Message msg = new Message();
				status = json.getInt("status");
				JSONObject jso = null;
				// The registered value goes into arg2 only for status 0. Otherwise arg2 keeps the
				// Message default of 0, so arg2 means something only when arg1 is 0.
				if (status == 0) {
					jso = json.getJSONObject("user");
					msg.arg2 = jso.getInt("registered");
				}
				msg.arg1 = status;
				msg.what = 0;
				if (BaseActivity.mCurrentActivity instanceof AddUserActivity) {
					((AddUserActivity) BaseActivity.mCurrentActivity).handler
							.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


}
