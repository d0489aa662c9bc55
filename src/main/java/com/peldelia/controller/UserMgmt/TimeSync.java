/*
 * Reads the status of a time-sync reply and posts it as arg1 of message 6 to the main activity's
 * handler.
 */
package com.peldelia.controller.UserMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.MainActivity;
import com.peldelia.activity.brivaro.VideoCallActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.inter.usermgmt.ITimeSync;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeSync implements ITimeSync {

	@Override
	public void parserTimeSyncData(JSONObject json) {
		if (null != json) {
			try {
				int status = json.getInt("status");
				Message message = new Message();
				message.what = 6;
				message.arg1 = status;
				// The message is posted only while a MainActivity or VideoCallActivity is current,
				// and it goes to the activity that MainApplication returns from getMainActivity,
				// not to the current one; otherwise it is dropped.
				if (BaseActivity.mCurrentActivity instanceof MainActivity || BaseActivity.mCurrentActivity instanceof VideoCallActivity) {
				MainApplication application = (MainApplication) BaseActivity.mCurrentActivity.getApplicationContext();
				application.getMainActivity().handler.sendMessage(message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
