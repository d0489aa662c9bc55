/*
 * Parses an unread-count reply and sends it with what 110 to the handler of the MainActivity held
 * by MainApplication. On status 0, obj carries the message type and arg2 the count, while the
 * status always goes in arg1.
 */
package com.peldelia.controller.MsgMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.MainActivity;
import com.peldelia.activity.brivaro.VideoCallActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.inter.msgmgmt.IUnReadNumGet;

import org.json.JSONException;
import org.json.JSONObject;

public class UnReadNumGet implements IUnReadNumGet {

	@Override
	public void parserUnReadNumGetData(JSONObject object) {
		try {

			if (object != null) {
				int status = object.isNull("status") ? 0 : object.getInt("status");
				Message msg = new Message();
				if (status == 0) {
					JSONObject json = object.getJSONObject("message");
					String type = json.getString("type");
					int num = json.getInt("num");
					msg.arg2 = num;
					msg.obj = type;
				}
				msg.what = 110;
				msg.arg1 = status;
				// The message goes out while either MainActivity or VideoCallActivity is current.
				// In both cases it targets the application's MainActivity rather than the current
				// activity.
				if (BaseActivity.mCurrentActivity instanceof MainActivity || BaseActivity.mCurrentActivity instanceof VideoCallActivity) {
					MainActivity mainActivity = ((MainApplication) BaseActivity.mCurrentActivity.getApplicationContext()).getMainActivity();
					mainActivity.handler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
