/*
 * Parses a gateway query reply into GatewayInfo entries plus a token, and hands both to
 * GatewayActivity's handler as message 0. Each call replaces the list field with a fresh list, so
 * a list already sent is never appended to by a later parse.
 */
package com.peldelia.controller.GwAppMgmt;

import android.os.Bundle;
import android.os.Message;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.GatewayActivity;
import com.peldelia.bean.GatewayInfo;
import com.peldelia.inter.gwappmgmt.IGwAppQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GwAppQuery implements IGwAppQuery {
    /**
     * Reassigned at the start of every parse, so it only ever holds the entries of the latest
     * reply.
     */
    private List<GatewayInfo> list = new ArrayList<>();

    @Override
    public void parserGwQueryData(JSONObject object) {
        list = new ArrayList<>();
        try {
            // A missing status throws JSONException; the method then prints the trace and returns
            // without sending anything.
            int status = object.getInt("status");
            String token = "";
            if (status == 0) {
                JSONObject json = object.getJSONObject("result");
                token = json.getString("token");
                // Every entry needs sn, alias, privilege and online. If one key is missing, the
                // loop throws partway through and no message is sent, even for the entries already
                // added.
                JSONArray gwlist = json.getJSONArray("gateway_list");
                for (int i = 0; i < gwlist.length(); i++) {
                    JSONObject gw = gwlist.getJSONObject(i);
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
            // A non-zero status still sends message 0, with an empty list and an empty string
            // under the bundle key "token".
            Message msg = new Message();
            msg.obj = list;
            Bundle bundle = new Bundle();
            bundle.putString("token", token);
            msg.setData(bundle);
            msg.what = 0;
            if (BaseActivity.mCurrentActivity instanceof GatewayActivity) {
                ((GatewayActivity) BaseActivity.mCurrentActivity).handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
