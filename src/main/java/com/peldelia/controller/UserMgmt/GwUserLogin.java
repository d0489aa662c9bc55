/*
 * Parses a gateway login reply into a Bundle and posts it as message 3 to the current activity's
 * handler, but only when that activity is a GatewayActivity. On status 0 it marks the gateway as
 * logged in on the shared Config singleton, and stores any token both in the bundle and in the
 * userInfo preferences under gateway_token.
 */
package com.peldelia.controller.UserMgmt;

import android.os.Bundle;
import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.GatewayActivity;
import com.peldelia.bean.Config;
import com.peldelia.inter.usermgmt.IUserLogin;
import com.peldelia.utils.SharedPreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GwUserLogin implements IUserLogin {

	@Override
	public void parserUserLoginData(JSONObject json) {

		if (null != json) {
			Bundle bundle = new Bundle();
			try {
				int status = json.getInt("status");
				// Only status 0 fills the user fields; any other status sends a bundle holding
				// just the status.
				if (status == 0) {
					Config.getInstance().setGwLogined(true);
					JSONObject user = json.getJSONObject("user");
					int need_sync_time = user.getInt("need_sync_time");
					int type = user.getInt("type");
					if (!user.isNull("token")) {
						String gwToken = user.getString("token");
						bundle.putString("gwToken", gwToken);
						 SharedPreferenceHelper sphHelper = SharedPreferenceHelper
								.getInstance(BaseActivity.mCurrentActivity,
										"userInfo");
						 sphHelper.putString("gateway_token", gwToken);
					}
					bundle.putInt("need_sync_time", need_sync_time);
					bundle.putInt("type", type);
				}
				bundle.putInt("status", status);

				Message message = new Message();
				message.setData(bundle);
				message.what = 3;
				if (BaseActivity.mCurrentActivity instanceof GatewayActivity) {
					GatewayActivity activity = (GatewayActivity) BaseActivity.mCurrentActivity;
					activity.handler.sendMessage(message);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
