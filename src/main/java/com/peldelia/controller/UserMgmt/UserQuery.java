/*
 * Parses a user-query reply into a list of BwUser objects, one per entry of the users array,
 * filled from phone number, name, type, validity start and end, and creation time.
 */
package com.peldelia.controller.UserMgmt;

import com.peldelia.bean.BwUser;
import com.peldelia.inter.usermgmt.IUserQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserQuery implements IUserQuery {

	@Override
	public void parserUserQueryData(JSONObject json) {
		List<BwUser> bwUsers = new ArrayList<BwUser>();
		if (null != json) {
			try {
				int status = json.getInt("status");
				// Users are read only on status 0; every field is required, so an entry lacking
				// any of them throws JSONException and stops the loop after the users parsed
				// before it.
				if (status == 0) {
					JSONArray users = json.getJSONArray("users");
					for(int i = 0; i < users.length(); i++) {
						JSONObject bwuser = users.getJSONObject(i);
						BwUser bwuservo = new BwUser();
						String phone_num = bwuser.getString("phone_num");
						String user_name = bwuser.getString("user_name");
						// The type field is stored as the user's privilege, and user_name becomes
						// the alias.
						int privilege = bwuser.getInt("type");
						String valid_time_start = bwuser.getString("valid_time_start");
						String valid_time = bwuser.getString("valid_time");
						String create_time = bwuser.getString("create_time");
						
						bwuservo.setPhoneNum(phone_num);
						bwuservo.setUserAlias(user_name);
						bwuservo.setPrivilege(privilege);
						bwuservo.setValidTimeStart(valid_time_start);
						bwuservo.setValidTime(valid_time);
						bwuservo.setCreateTime(create_time);
						
						bwUsers.add(bwuservo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
