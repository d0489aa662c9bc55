// Part of the stand-in for the cloud server and home gateway: gwapp_mgmt (the account's gateway list, bind, unbind).
package standin.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.Codes;
import standin.Request;
import standin.State;

/** gwapp_mgmt: gwapp_query_token (older app: gwapp_query), gwapp_bind, gwapp_unbind, gwapp_edit (cloud only, needs the account's token). */
public class GwAppHandler implements Handler {

    static final String[] SN_KEYS = {"sn", "mac", "gateway_mac", "gatewayMac", "gw_sn"};

    @Override
    public boolean handle(Request r) {
        switch (r.msgName()) {
            case "gwapp_query_token":
            case "gwapp_query": // the older app: the list and a token under "result"
                list(r);
                return true;
            case "gwapp_edit": // the older app: gateway {sn[, alias]}
                edit(r);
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
        if ("gwapp_query".equals(r.msgName())) {
            JsonObject result = new JsonObject();
            result.addProperty("token", a.token);
            result.add("gateway_list", list);
            body = new JsonObject();
            body.add("result", result);
        }
        r.ok(body);
    }

    /** A member renames the gateway (alias when sent). */
    private void edit(Request r) {
        State.Account a = r.requireAccount();
        if (a == null) {
            return;
        }
        State.Gateway g = r.state.gateway(r.find(SN_KEYS));
        if (g == null || g.member(a.phone) == null) {
            r.fail(Codes.GATEWAY_NOT_EXIST, "gateway not exist");
            return;
        }
        String alias = r.find("alias");
        if (alias != null && !alias.isEmpty()) {
            g.alias = alias;
        }
        r.ok();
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
        String pwd = r.find(AppAuthHandler.PWD_KEYS);
        // the older app sends user {sn} only (it asked for the password on its own screen)
        if (pwd != null && !a.password.equals(pwd)) {
            r.fail(Codes.PWD_WRONG, "wrong password");
            return;
        }
        g.members.clear();
        r.ok();
    }
}
