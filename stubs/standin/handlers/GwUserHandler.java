// Part of the stand-in for the cloud server and home gateway: gwuser_mgmt as the cloud answers it (gateway users, Wi-Fi device permissions).
package standin.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import standin.Codes;
import standin.Request;
import standin.State;

/**
 * gwuser_mgmt, answered by the cloud for the gateway named by "sn" in the body: the user list,
 * add/edit/delete (administrator only), admin hand-over, quitting, and the Wi-Fi device
 * permissions (kept in the gateway's data slot "wifi_permissions": phone -> device_list).
 */
public class GwUserHandler implements Handler {

    @Override
    public boolean handle(Request r) {
        switch (r.msgName()) {
            case "gw_userlist":
                list(r);
                return true;
            case "gw_user_add":
                addOrEdit(r, true);
                return true;
            case "gw_user_edit":
                addOrEdit(r, false);
                return true;
            case "gw_user_del":
                delete(r);
                return true;
            case "gw_set2admin":
                toAdmin(r);
                return true;
            case "gw_user_quit":
                quit(r);
                return true;
            case "user_wifi_permission_get":
                wifiGet(r);
                return true;
            case "user_wifi_permission_set":
                wifiSet(r);
                return true;
            default:
                return false;
        }
    }

    /** The gateway named by "sn" in the body; null after answering an error. */
    private static State.Gateway gateway(Request r) {
        State.Gateway g = r.state.gateway(r.find("sn"));
        if (g == null) {
            g = r.gateway();
        }
        if (g == null) {
            r.fail(Codes.GATEWAY_NOT_EXIST, "gateway not exist");
        }
        return g;
    }

    /** The requester's membership of g; null after answering an error. adminOnly: must be privilege 0. */
    private static State.Member requester(Request r, State.Gateway g, boolean adminOnly) {
        State.Account a = r.requireAccount();
        if (a == null) {
            return null;
        }
        State.Member m = g.member(a.phone);
        if (m == null) {
            r.fail(Codes.GW_NO_THIS_USER, "not a user of this gateway");
            return null;
        }
        if (adminOnly && m.privilege != 0) {
            r.fail(Codes.NOT_ADMINISTRATOR, "not administrator");
            return null;
        }
        return m;
    }

    private void list(Request r) {
        State.Gateway g = gateway(r);
        if (g == null || requester(r, g, false) == null) {
            return;
        }
        JsonArray users = new JsonArray();
        for (State.Member m : g.members.values()) {
            JsonObject u = new JsonObject();
            u.addProperty("phone_num", m.phone);
            u.addProperty("user_alias", m.alias);
            u.addProperty("privilege", m.privilege);
            u.addProperty("valid_time_start", m.validTimeStart);
            u.addProperty("valid_time", m.validTime);
            u.addProperty("create_time", m.createTime);
            users.add(u);
        }
        JsonObject body = new JsonObject();
        body.add("users", users);
        r.ok(body);
    }

    private void addOrEdit(Request r, boolean add) {
        State.Gateway g = gateway(r);
        if (g == null || requester(r, g, true) == null) {
            return;
        }
        JsonObject u = r.obj("user");
        String phone = str(u, "phone_num");
        if (phone == null || phone.isEmpty()) {
            r.fail(Codes.PARAM_WRONG, "phone_num missing");
            return;
        }
        State.Member m = g.member(phone);
        if (add && m != null) {
            r.fail(Codes.GATEWAY_HAD_BOUND, "already a user of this gateway");
            return;
        }
        if (!add && m == null) {
            r.fail(Codes.GW_NO_THIS_USER, "no such user");
            return;
        }
        if (add) {
            m = r.state.bind(g.sn, phone, 1);
        }
        if (str(u, "user_alias") != null) {
            m.alias = str(u, "user_alias");
        }
        if (str(u, "valid_time_start") != null) {
            m.validTimeStart = str(u, "valid_time_start");
        }
        if (str(u, "valid_time") != null) {
            m.validTime = str(u, "valid_time");
        }
        g.bumpVersion("user");
        r.ok();
    }

    private void delete(Request r) {
        State.Gateway g = gateway(r);
        State.Member admin = g == null ? null : requester(r, g, true);
        if (admin == null) {
            return;
        }
        JsonObject u = r.obj("user");
        if (!pwdOk(r, admin, str(u, "user_pwd"))) {
            r.fail(Codes.PWD_WRONG, "password wrong");
            return;
        }
        String phone = str(u, "phone_num");
        if (g.member(phone) == null || phone.equals(admin.phone)) {
            r.fail(Codes.GW_NO_THIS_USER, "no such user");
            return;
        }
        g.members.remove(phone);
        wifiPermissions(g).remove(phone);
        g.bumpVersion("user");
        r.ok();
    }

    /** user {sn, phone_num, user_pwd}: phone_num becomes administrator, the requester an ordinary user. */
    private void toAdmin(Request r) {
        State.Gateway g = gateway(r);
        State.Member admin = g == null ? null : requester(r, g, true);
        if (admin == null) {
            return;
        }
        if (!pwdOk(r, admin, r.find("user_pwd"))) {
            r.fail(Codes.PWD_WRONG, "password wrong");
            return;
        }
        State.Member target = g.member(r.find("phone_num"));
        if (target == null || target == admin) {
            r.fail(Codes.GW_NO_THIS_USER, "no such user");
            return;
        }
        target.privilege = 0;
        admin.privilege = 1;
        g.bumpVersion("user");
        r.ok();
    }

    /** An ordinary user leaves the gateway (user {sn, user_pwd}). */
    private void quit(Request r) {
        State.Gateway g = gateway(r);
        State.Member m = g == null ? null : requester(r, g, false);
        if (m == null) {
            return;
        }
        if (!pwdOk(r, m, r.find("user_pwd"))) {
            r.fail(Codes.PWD_WRONG, "password wrong");
            return;
        }
        g.members.remove(m.phone);
        r.ok();
    }

    private void wifiGet(Request r) {
        State.Gateway g = gateway(r);
        if (g == null || requester(r, g, false) == null) {
            return;
        }
        JsonObject user = new JsonObject();
        String phone = r.find("phone_num");
        user.addProperty("phone_num", phone);
        JsonArray list = wifiPermissions(g).get(phone);
        user.add("device_list", list == null ? new JsonArray() : list.deepCopy());
        JsonObject body = new JsonObject();
        body.add("user", user);
        r.ok(body);
    }

    private void wifiSet(Request r) {
        State.Gateway g = gateway(r);
        if (g == null || requester(r, g, true) == null) {
            return;
        }
        JsonObject u = r.obj("user");
        String phone = str(u, "phone_num");
        if (g.member(phone) == null) {
            r.fail(Codes.GW_NO_THIS_USER, "no such user");
            return;
        }
        JsonArray list = u.has("device_list") && u.get("device_list").isJsonArray()
                ? u.getAsJsonArray("device_list") : new JsonArray();
        wifiPermissions(g).put(phone, list.deepCopy());
        r.ok();
    }

    /**
     * The member's account password when one is sent; the older app sends user {sn, phone_num}
     * without user_pwd (gw_user_del, gw_set2admin, gw_user_quit): then the token is enough.
     */
    private static boolean pwdOk(Request r, State.Member m, String pwd) {
        State.Account a = r.state.account(m.phone);
        return pwd == null ? a != null : a != null && a.password.equals(pwd);
    }

    static Map<String, JsonArray> wifiPermissions(State.Gateway g) {
        return g.data("wifi_permissions", java.util.HashMap::new);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }
}
