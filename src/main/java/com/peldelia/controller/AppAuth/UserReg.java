/*
 * Posts the registration result to RegisterActivity's handler as what = 0, with the status and, on
 * success, the token in the message Bundle.
 */
package com.peldelia.controller.AppAuth;

import android.os.Bundle;
import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.RegisterActivity;
import com.peldelia.inter.appauth.IUserReg;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 应用授权控制类
 */
public class UserReg implements IUserReg {

	@Override
	public void parserUserRegData(JSONObject json) {
		int status = -1;
		try {
			status = json.getInt("status");
			Message msg = new Message();
			msg.what = 0;
			Bundle bundle = new Bundle();
			bundle.putInt("status", status);
			switch(status){
			// Status 0 must include result.token; a missing token throws and no message is sent.
			case 0:
				JSONObject jsonObject = json.getJSONObject("result");
				String token = jsonObject.getString("token");
				bundle.putString("token", token);
				break;
			default:
				break;
			}
			msg.setData(bundle);
			// Other current screens receive nothing.
			if(BaseActivity.mCurrentActivity instanceof RegisterActivity){
				((RegisterActivity) BaseActivity.mCurrentActivity).handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
