/*
 * Forwards the status of a permission-set reply as arg1 of message 1 to the handler of the current
 * activity when it is a ShareMyDeviceActivity; otherwise nothing is sent.
 */
package com.peldelia.controller.UserMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.ShareMyDeviceActivity;
import com.peldelia.inter.usermgmt.IUserPermissionSet;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPermissionSet implements IUserPermissionSet {

	@Override
	public void parserUserPermissionSetData(JSONObject json) {
		if (null != json) {
			try {
				// A missing or non-integer status throws JSONException, which is only logged.
				int status = json.getInt("status");
				Message message = new Message();
				message.arg1 = status;
				message.what = 1;
				if (BaseActivity.mCurrentActivity instanceof ShareMyDeviceActivity) {
					ShareMyDeviceActivity userMgmtActivity = (ShareMyDeviceActivity) BaseActivity.mCurrentActivity;
					userMgmtActivity.handler.sendMessage(message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
