/*
 * Relays a token-logout reply to the current BaseActivity's handler as a message with what = -3
 * and arg1 = the reply status.
 */
package com.peldelia.controller.AppAuth;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.inter.appauth.ITokenLogout;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenLogout implements ITokenLogout {

    @Override
    public void parserTokenLogoutData(JSONObject json) {
        // A null reply is ignored, and a reply without an integer status is caught and logged, so
        // nothing is posted in either case.
        if (json != null) {
            int status = -1;
            try {
                status = json.getInt("status");
                Message msg = new Message();
                msg.what = -3;
                msg.arg1 = status;
                ((BaseActivity) BaseActivity.mCurrentActivity).handler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
