/*
 * Sends the status of a user-edit reply in arg1 to EditUserInfoActivity's handler as message 0,
 * but only while that activity is current.
 */
package com.peldelia.controller.GwUserMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.EditUserInfoActivity;
import com.peldelia.inter.gwusermgmt.IGwUserEdit;

import org.json.JSONException;
import org.json.JSONObject;

public class GwUserEdit implements IGwUserEdit {
    @Override
    public void parserGwUserEditData(JSONObject object) {
        if (object != null) {
            try {
                int status = object.getInt("status");
                Message msg = new Message();
                msg.arg1 = status;
                // Code 0 marks the edit reply on EditUserInfoActivity's handler; GwUserDel uses 1
                // on the same handler, so the two codes must stay distinct.
                msg.what = 0;
                if (BaseActivity.mCurrentActivity instanceof EditUserInfoActivity) {
                    ((EditUserInfoActivity) BaseActivity.mCurrentActivity).handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
