/*
 * Wraps the status of an unbind reply in an UnBindGw event and posts it on the default EventBus,
 * but only while GatewayActivity is current. A missing or null status becomes -1.
 */
package com.peldelia.controller.GwAppMgmt;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.GatewayActivity;
import com.peldelia.bean.EventBusModel.UnBindGw;
import com.peldelia.inter.gwappmgmt.IGwAppUnBind;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GwAppUnBind implements IGwAppUnBind {
    @Override
    public void parserGwUnBindData(JSONObject object) {
        if (object != null) {
            try {
                int status = -1;
                if (!object.isNull("status")) {
                    status = object.getInt("status");
                }
                UnBindGw unBindGw = new UnBindGw();
                unBindGw.setStatus(status);
                if (BaseActivity.mCurrentActivity instanceof GatewayActivity) {
                    // The event goes through EventBus rather than a Handler, so it reaches the
                    // subscribers registered on the default bus in whatever thread mode they
                    // declare.
                    EventBus.getDefault().post(unBindGw);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
