/*
 * Converts a user-permission reply into a Permission object and posts it, with the status, as
 * message 0 to the current ShareMyDeviceActivity's handler. Fields that are absent or JSON null in
 * the user object are left unset on the Permission.
 */
package com.peldelia.controller.UserMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.ShareMyDeviceActivity;
import com.peldelia.bean.Permission;
import com.peldelia.inter.usermgmt.IUserPermissionGet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPermissionGet implements IUserPermissionGet {

	@Override
	public void parserUserPermissionData(JSONObject json) {
		if (null != json) {
			try {
				Message message = new Message();
				int status = json.getInt("status");
				// On any nonzero status obj stays null and only arg1 carries the status.
				if (status == 0) {
					JSONObject user = json.getJSONObject("user");
					Permission permission = new Permission();
					if (!user.isNull("phone_num")) {
						String phone_num = user.getString("phone_num");
						permission.setPhoneNum(phone_num);
					}
					if (!user.isNull("lock_user_id")) {
						int lock_user_id = user.getInt("lock_user_id");
						permission.setLock_user_id(lock_user_id);
					}
					if (!user.isNull("permission")) {
						int permisstmp = user.getInt("permission");
						permission.setPermission(permisstmp);
					}
					// Each device_list entry must be an object with an integer device_id; the ids
					// keep array order, and an empty array yields an empty list.
					if (!user.isNull("device_list")) {
						JSONArray deviceTemp = user.getJSONArray("device_list");
						List<Integer> deviceList = new ArrayList<Integer>();
						for (int i = 0; i < deviceTemp.length(); i++) {
							JSONObject deviceidjson = deviceTemp.getJSONObject(i);
							// A missing device_id throws JSONException, which is caught and drops
							// the whole message.
							int deviceid = deviceidjson.getInt("device_id");
							deviceList.add(deviceid);
						}
						permission.setDeviceList(deviceList);
					}
					message.obj = permission;
				}
				message.arg1 = status;
				message.what = 0;

				// If another activity is current, the parsed result is discarded.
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
