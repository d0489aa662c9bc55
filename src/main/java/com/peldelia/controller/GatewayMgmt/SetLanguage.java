/*
 * Reports the status of a set-language reply in arg1 to AboutActivity's handler, tagged
 * AboutActivity.RESPONSE_SET_LANGUAGE. A missing or null status counts as 0, and nothing is sent
 * when another activity is in front.
 */
package com.peldelia.controller.GatewayMgmt;

import android.os.Message;

import com.peldelia.activity.AboutActivity;
import com.peldelia.activity.BaseActivity;
import com.peldelia.inter.gatewaymgmt.ISetLanguage;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLanguage implements ISetLanguage {

    @Override
    public void parserSetLanguage(JSONObject json) {
        try {
            if (json != null) {
                int status = json.isNull("status") ? 0 : json.getInt("status");
                Message msg = new Message();
                msg.what = AboutActivity.RESPONSE_SET_LANGUAGE;
                msg.arg1 = status;
                // No obj is set, so the handler learns only the status.
                if (BaseActivity.mCurrentActivity instanceof AboutActivity) {
                    ((AboutActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
