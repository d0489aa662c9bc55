/*
 * Relays the update_state of a gateway update reply as arg1 to a handler chosen by the current
 * activity: message 3 to an AboutActivity's mHandler, or message 11 to MainApplication's main
 * activity when a MainActivity or VideoCallActivity is current.
 */
package com.peldelia.controller.VersionMgmt;

import android.os.Message;

import com.peldelia.activity.AboutActivity;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.MainActivity;
import com.peldelia.activity.brivaro.VideoCallActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.inter.versionmgmt.IRequestGwUpdate;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestGwUpdate implements IRequestGwUpdate {

	@Override
	public void parserRequestGwUpdateData(JSONObject json) {
		if (null != json) {
			try {
				int update_state = json.getInt("update_state");
				Message message = new Message();
				message.what = 3;
				message.arg1 = update_state;
				if (BaseActivity.mCurrentActivity instanceof AboutActivity) {
					AboutActivity activity = (AboutActivity) BaseActivity.mCurrentActivity;
					activity.mHandler.sendMessage(message);
				} else if (BaseActivity.mCurrentActivity instanceof MainActivity || BaseActivity.mCurrentActivity instanceof VideoCallActivity) {
					// what is changed from 3 to 11 before sending, so one Message object serves
					// both routes; with any other activity in front it is not sent.
					message.what = 11;
					MainApplication application = (MainApplication) BaseActivity.mCurrentActivity.getApplicationContext();
					application.getMainActivity().handler.sendMessage(message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
