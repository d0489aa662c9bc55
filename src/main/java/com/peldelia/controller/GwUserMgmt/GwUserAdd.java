/*
 * Sends the status of a user-add reply in arg1 of message 0 to AddUserNextActivity's handler, but
 * only while that activity is current.
 */
package com.peldelia.controller.GwUserMgmt;

import android.os.Message;

import com.peldelia.activity.AddUserNextActivity;
import com.peldelia.activity.BaseActivity;
import com.peldelia.inter.gwusermgmt.IGwUserAdd;

import org.json.JSONException;
import org.json.JSONObject;

public class GwUserAdd implements IGwUserAdd {
    @Override
    public void parserGwUserAddData(JSONObject object) {
        if (object != null) {
            try {
                // status is required here: if it is absent, getInt throws and the catch leaves the
                // screen without any reply.
                int status = object.getInt("status");
                Message msg = new Message();
                msg.arg1 = status;
                msg.what = 0;
                if (BaseActivity.mCurrentActivity instanceof AddUserNextActivity) {
                    ((AddUserNextActivity) BaseActivity.mCurrentActivity).handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
