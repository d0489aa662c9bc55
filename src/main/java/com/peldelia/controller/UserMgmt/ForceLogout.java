/*
 * Turns a forced-logout JSON notice into a handler message for whichever activity is current,
 * carrying the msg_type string in obj and a reason code in arg1.
 */
package com.peldelia.controller.UserMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.inter.usermgmt.IForeLogout;

import org.json.JSONException;
import org.json.JSONObject;

public class ForceLogout implements IForeLogout {

	@Override
	public void parserForeLogoutData(JSONObject json) {
		try {
			if (null != json) {
				String msg_type = json.getString("msg_type");
				// Reason stays -1 when the field is absent or JSON null, so a notice without a
				// reason arrives as -1.
				int reason = -1;
				if (!json.isNull("reason")) {
					reason = json.getInt("reason");
				}
				Message message = new Message();
				message.obj = msg_type;
				message.what = -1;
				message.arg1 = reason;
				// The cast expects every current activity to be a BaseActivity; what = -1 is the
				// code its handler receives.
				BaseActivity baseActivity = (BaseActivity) BaseActivity.mCurrentActivity;
				baseActivity.handler.sendMessage(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
