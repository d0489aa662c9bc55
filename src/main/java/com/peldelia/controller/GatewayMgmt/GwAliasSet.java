/*
 * Turns a gateway alias-set reply into a Handler message for the about screen. The status goes in
 * arg1 and, on status 0, the gateway's new alias goes in obj. The message is dropped unless
 * AboutActivity is the current activity.
 */
package com.peldelia.controller.GatewayMgmt;

import android.os.Message;

import com.peldelia.activity.AboutActivity;
import com.peldelia.activity.BaseActivity;
import com.peldelia.inter.gatewaymgmt.IGwAliasSet;

import org.json.JSONException;
import org.json.JSONObject;

public class GwAliasSet implements IGwAliasSet {
    @Override
    public void parserGwAliasSetData(JSONObject object) {
        try {
            if (object != null) {
                int status = 0;
                String alias = "";
                // isNull is true for a missing key or a JSON null, so in both cases status stays 0
                // and the reply counts as success.
                if (!object.isNull("status")) {
                    status = object.getInt("status");
                }
                if (status == 0) {
                    JSONObject obj = object.getJSONObject("gateway");
                    alias = obj.getString("alias");
                }
                Message msg = new Message();
                // Code 2 is how AboutActivity's handler recognises this reply; on a non-zero
                // status obj carries the empty alias.
                msg.what = 2;
                msg.obj = alias;
                msg.arg1 = status;

                if (BaseActivity.mCurrentActivity instanceof AboutActivity) {
                    ((AboutActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
