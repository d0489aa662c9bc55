// Part of the stand-in for the cloud server and home gateway: gwapp_mgmt (the account's gateway list, bind, unbind).
package standin.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.Codes;
import standin.Request;
import standin.State;

/** gwapp_mgmt: gwapp_query_token, gwapp_bind, gwapp_unbind (cloud only, needs the account's token). */
public class GwAppHandler implements Handler {

    static final String[] SN_KEYS = {"sn", "mac", "gateway_mac", "gatewayMac", "gw_sn"};

    @Override
    public boolean handle(Request r) {
        switch (r.msgName()) {
            case "gwapp_query_token":
                list(r);
                return true;
            case "gwapp_bind":
                bind(r);
                return true;
            case "gwapp_unbind":
                unbind(r);
                return true;
            default:
                return false;
        }
    }

    private void list(Request r) {
        State.Account a = r.requireAccount();
        if (a == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (State.Gateway g : r.state.gatewaysOf(a.phone)) {
            JsonObject o = new JsonObject();
            o.addProperty("sn", g.sn);
            o.addProperty("alias", g.alias);
            o.addProperty("privilege", g.member(a.phone).privilege);
            o.addProperty("online", g.online);
            list.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("gateway_list", list);
        r.ok(body);
    }

    /** Binds the account to the gateway as its administrator; an unknown sn is taken as a new gateway. */
    private void bind(Request r) {
        State.Account a = r.requireAccount();
        if (a == null) {
            return;
        }
        String sn = r.find(SN_KEYS);
        if (sn == null || sn.isEmpty()) {
            r.fail(Codes.PARAM_WRONG, "gateway mac missing");
            return;
        }
        State.Gateway g = r.state.gateway(sn);
        if (g == null) {
            g = r.state.addGateway(sn, sn, 1);
        }
        if (!g.members.isEmpty()) {
            r.fail(Codes.GATEWAY_HAD_BOUND, "gateway had bound");
            return;
        }
        r.state.bind(sn, a.phone, 0).alias = a.phone;
        r.ok();
    }

    /** The administrator dissolves the gateway: every member is removed. Needs the account password. */
    private void unbind(Request r) {
        State.Account a = r.requireAccount();
        if (a == null) {
            return;
        }
        State.Gateway g = r.state.gateway(r.find(SN_KEYS));
        if (g == null) {
            r.fail(Codes.GATEWAY_NOT_EXIST, "gateway not exist");
            return;
        }
        State.Member m = g.member(a.phone);
        if (m == null || m.privilege != 0) {
            r.fail(Codes.NOT_ADMINISTRATOR, "not administrator");
            return;
        }
        if (!a.password.equals(r.find(AppAuthHandler.PWD_KEYS))) {
            r.fail(Codes.PWD_WRONG, "wrong password");
            return;
        }
        g.members.clear();
        r.ok();
    }
}
