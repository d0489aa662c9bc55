/*
 * Routes the result of a token login. Success becomes what = 20 for the login or gateway screen. A
 * failure goes to those screens with what = status, or to the current BaseActivity's handler as
 * what = 2000 with arg1 = status.
 */
package com.peldelia.controller.AppAuth;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.GatewayActivity;
import com.peldelia.activity.LoginActivity;
import com.peldelia.inter.appauth.IUserLoginToken;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginToken implements IUserLoginToken {
	@Override
	public void parserTokenLoginData(JSONObject json) {
		int status = -1;
		try {
			status = json.getInt("status");
			Message msg = new Message();
			if (status == 0) {
				msg.what = 20;
			}else{
				// 登录页和网关页自行处理失败状态，其他页面统一通过基类处理
				if (BaseActivity.mCurrentActivity instanceof LoginActivity ||
						BaseActivity.mCurrentActivity instanceof GatewayActivity ) {
					msg.what = status;
				}else{
					msg.what = 2000;
					msg.arg1 = status;
					((BaseActivity) BaseActivity.mCurrentActivity).handler.sendMessage(msg);
				}
			}
			// When status is 0 and neither screen is current, the message is built but never sent.
			if (BaseActivity.mCurrentActivity instanceof LoginActivity ) {
				((LoginActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
			}else if(BaseActivity.mCurrentActivity instanceof GatewayActivity){
				((GatewayActivity) BaseActivity.mCurrentActivity).handler.sendMessage(msg);
			}
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
