/*
 * Parses the account-login reply and hands the outcome to LoginActivity's mHandler. One shared
 * instance is created eagerly and reached through getInstance, because the constructor is private.
 */
package com.peldelia.controller.AppAuth;

import android.os.Bundle;
import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.LoginActivity;
import com.peldelia.inter.appauth.IUserLogin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用授权控制类
 */
public class UserLogin implements IUserLogin {
	private static UserLogin login =new UserLogin();
	public static UserLogin getInstance(){
		if(login ==null){
			login = new UserLogin();
		}
		return login;
		
	}
	private UserLogin(){
		
	}
    @Override
    public void parserUserLoginData(JSONObject json) {
        int status = -1;
        try {
            Message msg = new Message();
            status = json.getInt("status");
            Bundle bundle = new Bundle();
            bundle.putInt("status", status);
            // On success the message carries what = 1 and a Bundle with token, channelID and
            // sz_token. On failure, what is the status itself (status 3 gives what = 3) and the
            // Bundle holds only the status.
            if (status == 0) {
                JSONObject result = json.getJSONObject("result");
                // The token is mandatory: a missing value throws, the catch logs it, and nothing
                // is posted.
                String token = result.getString("token");
                String channelID = "";
                // channelID and sztoken are optional and become empty strings when they are
                // missing or null.
                if (result.isNull("channelID")) {
                    channelID = "";
                } else {
                    channelID = result.getString("channelID");
                }
                String sztoken = "";
                if (result.isNull("sztoken")){
                    sztoken = "";
                }else {
                    sztoken = result.getString("sztoken");
                }
                bundle.putString("sz_token", sztoken);
                bundle.putString("token", token);
                bundle.putString("channelID", channelID);
                msg.what = 1;
            } else {
                msg.what = status;
            }
            msg.setData(bundle);
            // The message is delivered only if LoginActivity is the current activity.
            if (BaseActivity.mCurrentActivity instanceof LoginActivity) {
                ((LoginActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
