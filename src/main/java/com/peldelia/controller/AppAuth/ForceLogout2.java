/*
 * Turns a forced-logout reply into a message with what = -2 and arg1 = the reply status, and posts
 * it to the handler of the current BaseActivity.
 */
package com.peldelia.controller.AppAuth;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.inter.usermgmt.IForeLogout;

import org.json.JSONException;
import org.json.JSONObject;

public class ForceLogout2 implements IForeLogout {

    @Override
    public void parserForeLogoutData(JSONObject json) {
        // A null reply is ignored, and a reply without an integer status is only logged, so in
        // both cases nothing is posted.
        if (json != null) {
            int status = -1;
            try {
                status = json.getInt("status");
                Message msg = new Message();
                msg.what = -2;
                msg.arg1 = status;
                ((BaseActivity) BaseActivity.mCurrentActivity).handler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
