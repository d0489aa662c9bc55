/*
 * Parses a gateway list reply into GatewayInfo entries and sends them to GatewayActivity's handler
 * as message 1, without a token. Unlike GwAppQuery, gateway_list sits at the top level of the
 * reply, not inside a result object.
 */
package com.peldelia.controller.GwAppMgmt;

import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.GatewayActivity;
import com.peldelia.bean.GatewayInfo;
import com.peldelia.inter.gwappmgmt.IGwAppQueryToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GwAppQueryToken implements IGwAppQueryToken {
    private List<GatewayInfo> list = new ArrayList<>();

    @Override
    public void parserGwQueryToken(JSONObject object) {
        // This local list shadows the field of the same name, so each call builds and sends its
        // own new list.
        List<GatewayInfo> list = new ArrayList<>();
        try {
            int status = object.getInt("status");
            if (status == 0) {
                JSONArray json = object.getJSONArray("gateway_list");
                // Every entry needs sn, alias, privilege and online; a missing key throws, and the
                // catch drops the whole reply.
                for (int i = 0; i < json.length(); i++) {
                    JSONObject gw = json.getJSONObject(i);
                    GatewayInfo gateway = new GatewayInfo();
                    String sn = gw.getString("sn");
                    String alias = gw.getString("alias");
                    int privilege = gw.getInt("privilege");
                    int online = gw.getInt("online");
                    gateway.setOnline(online);
                    gateway.setSn(sn);
                    gateway.setAlias(alias);
                    gateway.setPrivilege(privilege);
                    list.add(gateway);
                }
            }
            // A non-zero status still sends message 1, carrying an empty list.
            Message msg = new Message();
            msg.obj = list;
            msg.what = 1;
            if (BaseActivity.mCurrentActivity instanceof GatewayActivity) {
                ((GatewayActivity) BaseActivity.mCurrentActivity).handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
