/*
 * Parses a user-list reply into BwUser entries and sends them, together with the status, to
 * UserManagerActivity's handler as message 0. The list is built fresh on each call and filled only
 * when the status is 0. A null object or a JSON error sends nothing.
 */
package com.peldelia.controller.GwUserMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.UserManagerActivity;
import com.peldelia.bean.BwUser;
import com.peldelia.inter.gwusermgmt.IGwUserList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GwUserList implements IGwUserList {
    @Override
    public void parserUserListData(JSONObject object) {
        // Starts empty and stays empty on a non-zero status, so the handler then gets that status
        // in arg1 together with an empty list.
        List<BwUser> list = new ArrayList<>();
        if (object != null) {
            try {
                int status = object.getInt("status");
                if (status == 0) {
                    // Every user must carry phone_num, user_alias, privilege, valid_time_start,
                    // valid_time and create_time. A single missing key throws, and no message is
                    // sent for any user.
                    JSONArray users = object.getJSONArray("users");
                    for (int i = 0; i < users.length(); i++) {
                        JSONObject json = users.getJSONObject(i);
                        BwUser user = new BwUser();
                        String phone_num = json.getString("phone_num");
                        String user_alias = json.getString("user_alias");
                        int privilege = json.getInt("privilege");
                        // The time fields are stored as the raw strings from the reply; no date
                        // parsing happens here.
                        String start_time = json.getString("valid_time_start");
                        String expire_time = json.getString("valid_time");
                        String create_time = json.getString("create_time");
                        user.setPhoneNum(phone_num);
                        user.setUserAlias(user_alias);
                        user.setPrivilege(privilege);
                        user.setValidTimeStart(start_time);
                        user.setValidTime(expire_time);
                        user.setCreateTime(create_time);
                        list.add(user);

                    }
                }
                // Example: {"status":0,"users":[]} yields message 0 with arg1 0 and an empty list,
                // while a reply without status throws and sends nothing.
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = status;
                msg.obj = list;
                if (BaseActivity.mCurrentActivity instanceof UserManagerActivity) {
                    ((UserManagerActivity) BaseActivity.mCurrentActivity).handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
