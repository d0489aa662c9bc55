/*
 * Sends the status of a user-delete reply in arg1 to EditUserInfoActivity's handler as message 1,
 * but only while that activity is current.
 */
package com.peldelia.controller.GwUserMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.EditUserInfoActivity;
import com.peldelia.inter.gwusermgmt.IGwUserDel;

import org.json.JSONException;
import org.json.JSONObject;

public class GwUserDel implements IGwUserDel {
    @Override
    public void parserGwUserDelData(JSONObject object) {
        if (object != null) {
            try {
                int status = object.getInt("status");
                Message msg = new Message();
                // Code 1 separates this reply from the edit reply, which GwUserEdit sends to the
                // same handler as message 0.
                msg.what = 1;
                msg.arg1 = status;
                if (BaseActivity.mCurrentActivity instanceof EditUserInfoActivity) {
                    ((EditUserInfoActivity) BaseActivity.mCurrentActivity).handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
