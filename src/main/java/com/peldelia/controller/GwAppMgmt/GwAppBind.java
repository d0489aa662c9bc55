/*
 * Forwards the status of a bind reply as a boxed Integer in obj of message 10 to SearchGwActivity
 * or GatewayActivity, whichever is current. Both screens receive the same message code.
 */
package com.peldelia.controller.GwAppMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.GatewayActivity;
import com.peldelia.activity.SearchGwActivity;
import com.peldelia.inter.gwappmgmt.IGwAppBind;

import org.json.JSONException;
import org.json.JSONObject;

public class GwAppBind implements IGwAppBind {
    @Override
    public void parserGwBindData(JSONObject object) {
        if (object != null) {
            try {
                // Unlike the parsers that default a missing status, this getInt throws, and the
                // catch then drops the reply without telling any screen.
                int status = object.getInt("status");
                Message msg = new Message();
                msg.what = 10;
                msg.obj = status;
                // SearchGwActivity is checked first; if neither activity is in front, the status
                // is discarded.
                if (BaseActivity.mCurrentActivity instanceof SearchGwActivity) {
                    ((SearchGwActivity) BaseActivity.mCurrentActivity).handler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof GatewayActivity) {
                    ((GatewayActivity) BaseActivity.mCurrentActivity).
                            handler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
