/*
 * Parses a token-login reply into responseText and token strings and posts them, with what = 22
 * and arg1 = status, to GatewayActivity when it is the current screen. A null or missing result or
 * token becomes an empty string instead of failing.
 */
package com.peldelia.controller.AppAuth;

import android.os.Bundle;
import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.GatewayActivity;
import com.peldelia.inter.appauth.ISzTokenLogin;

import org.json.JSONException;
import org.json.JSONObject;

public class SzTokenLogin implements ISzTokenLogin {

    @Override
    public void parserSzTokenLogin(JSONObject jsonObject) {
        JSONObject json;
        try {
            if (jsonObject != null) {
                int status = jsonObject.getInt("status");
                // This placeholder is used when result is null or absent, so the getString below
                // still finds responseText and yields "".
                JSONObject jso = new JSONObject();
                jso.put("responseText", "");
                if (jsonObject.isNull("result")) {
                    json = jso;
                } else {
                    json = jsonObject.getJSONObject("result");
                }
                // If a result object exists but lacks responseText, this throws and no message is
                // sent.
                String responseText = json.getString("responseText");
                String token = "";
                // isNull is true for both a missing key and a JSON null, and either way the token
                // becomes empty.
                if (json.isNull("token")) {
                    token = "";
                } else {
                    token = json.getString("token");
                }
                Bundle b = new Bundle();
                b.putString("responseText", responseText);
                b.putString("token", token);
                Message msg = new Message();
                msg.what = 22;
                msg.arg1 = status;
                msg.setData(b);
                if (BaseActivity.mCurrentActivity instanceof GatewayActivity)
                    ((GatewayActivity) BaseActivity.mCurrentActivity).handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
