/*
 * Notifies the add door lock user screen about adding a door lock id, only while that screen is
 * current. A successful "report" posts message code 1. Any non-zero status, whatever the msg_type,
 * posts code 0 with the status in arg1.
 */
package com.peldelia.controller.DeviceMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.doorlock.AddDoorLockUserActivity;
import com.peldelia.inter.devicemgmt.IDoorLockIDAdd;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorLockIDAdd implements IDoorLockIDAdd {

	@Override
	public void parserDoorLockIDAddData(JSONObject json) {
		if (null != json) {
			try {
				Message msg = new Message();
				int status = 0;
				if(!json.isNull("status")){
					status = json.getInt("status");
				}
				String msg_type = json.getString("msg_type");
				// A successful "response" posts nothing. For example, a response with status 0
				// falls through silently, while status 3 reaches the else branch with arg1 set to
				// 3.
				if("report".equals(msg_type)||status != 0){
					if(status == 0){
						if(BaseActivity.mCurrentActivity instanceof AddDoorLockUserActivity){
								msg.what = 1;
								((AddDoorLockUserActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
							
						}
					}else{
						if(BaseActivity.mCurrentActivity instanceof AddDoorLockUserActivity){
							msg.what = 0;
							msg.arg1 = status;
							((AddDoorLockUserActivity)BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
