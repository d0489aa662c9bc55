// Part of the stand-in for the cloud server and home gateway: user_mgmt as the gateway answers it (user_login, time_sync).
package standin.handlers;

import com.google.gson.JsonObject;

import standin.Codes;
import standin.Request;
import standin.State;

/**
 * user_mgmt, answered as the gateway named by "to". user_login with a password is the LAN login
 * (password = the account's password, or the gateway's own password if set; sent on a connection
 * logged in to the cloud, the gateway must be online); without one it is the cloud login (the
 * connection must be logged in to the cloud and the gateway online).
 */
public class UserMgmtHandler implements Handler {

    @Override
    public boolean handle(Request r) {
        switch (r.msgName()) {
            case "user_login":
                login(r);
                return true;
            case "time_sync":
                timeSync(r);
                return true;
            case "user_permission_get":
                permissionGet(r);
                return true;
            case "user_permission_set":
                permissionSet(r);
                return true;
            case "user_query": // the older app: the gateway's users
                userQuery(r);
                return true;
            case "token_logout": // the older app leaving the gateway (MainActivity)
                if (r.session != null) {
                    r.session.gatewaySn = null;
                }
                r.ok();
                return true;
            default:
                return false;
        }
    }

    private void login(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        String phone = r.from().isEmpty() ? r.session.phone : r.from();
        String pwd = r.find(AppAuthHandler.PWD_KEYS);
        if (pwd != null && pwd.isEmpty() && r.account() != null) {
            pwd = null; // the older app sends user_pwd "" through the cloud when it has no password kept
        }
        State.Member m = g.member(phone);
        int privilege;
        if (pwd != null) {
            State.Account a = r.state.account(phone);
            if (r.session.serverToken != null && g.online != 1) {
                r.fail(Codes.AIM_OFFLINE, "gateway offline"); // sent through the cloud
                return;
            }
            if (g.password != null && g.password.equals(pwd)) {
                privilege = m == null ? 0 : m.privilege;
            } else if (a == null || !a.password.equals(pwd)) {
                r.fail(Codes.GW_PWD_ERROR, "gateway password error");
                return;
            } else if (m == null) {
                r.fail(Codes.GW_NO_THIS_USER, "gateway has no such user");
                return;
            } else {
                privilege = m.privilege;
            }
        } else {
            State.Account a = r.account();
            if (a == null) {
                r.fail(Codes.TOKEN_OVERDUE, "not logged in");
                return;
            }
            if (g.online != 1) {
                r.fail(Codes.AIM_OFFLINE, "gateway offline");
                return;
            }
            if (m == null) {
                r.fail(Codes.GW_NO_THIS_USER, "gateway has no such user");
                return;
            }
            privilege = m.privilege;
        }
        String token = State.newToken();
        r.state.gatewayTokens.put(token, g.sn + "/" + phone);
        r.session.gatewaySn = g.sn;
        if (r.session.phone == null) {
            r.session.phone = phone;
        }
        JsonObject user = new JsonObject();
        user.addProperty("type", privilege);
        user.addProperty("need_sync_time", g.needSyncTime);
        user.addProperty("token", token);
        JsonObject body = new JsonObject();
        body.add("user", user);
        r.ok(body);
    }

    /** users [{phone_num, user_name, type (privilege), valid_time_start, valid_time, create_time}]. */
    private void userQuery(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        com.google.gson.JsonArray users = new com.google.gson.JsonArray();
        for (State.Member m : g.members.values()) {
            JsonObject u = new JsonObject();
            u.addProperty("phone_num", m.phone);
            u.addProperty("user_name", m.alias);
            u.addProperty("type", m.privilege);
            u.addProperty("valid_time_start", m.validTimeStart);
            u.addProperty("valid_time", m.validTime);
            u.addProperty("create_time", m.createTime);
            users.add(u);
        }
        JsonObject body = new JsonObject();
        body.add("users", users);
        r.ok(body);
    }

    private void timeSync(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        g.syncedTime = r.find("time");
        r.ok();
    }

    /** Device permissions per user, in the gateway's data slot "permissions": phone -> {permission, device_list}. */
    public static java.util.Map<String, JsonObject> permissions(State.Gateway g) {
        return g.data("permissions", java.util.HashMap::new);
    }

    /** user {phone_num} -> user {phone_num, permission (0 none / 1 the listed devices), device_list [{device_id}]}. */
    private void permissionGet(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        String phone = r.find("phone_num");
        if (g.member(phone) == null) {
            r.fail(Codes.GW_NO_THIS_USER, "gateway has no such user");
            return;
        }
        JsonObject user = permissions(g).get(phone);
        user = user == null ? new JsonObject() : user.deepCopy();
        user.addProperty("phone_num", phone);
        if (!user.has("permission")) {
            user.addProperty("permission", 0);
        }
        JsonObject body = new JsonObject();
        body.add("user", user);
        r.ok(body);
    }

    /** Administrator only; stores the permission and reports user_mgmt/user_permission_set to the clients. */
    private void permissionSet(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        State.Member admin = g.member(r.session == null ? null : r.session.phone);
        if (admin == null || admin.privilege != 0) {
            r.fail(Codes.NOT_ADMINISTRATOR, "not administrator");
            return;
        }
        JsonObject u = r.obj("user").deepCopy();
        String phone = u.has("phone_num") ? u.get("phone_num").getAsString() : null;
        if (g.member(phone) == null) {
            r.fail(Codes.GW_NO_THIS_USER, "gateway has no such user");
            return;
        }
        if (!u.has("device_list")) {
            u.add("device_list", new com.google.gson.JsonArray());
        }
        permissions(g).put(phone, u);
        r.ok();
        JsonObject report = new JsonObject();
        report.add("user", u.deepCopy());
        r.server.report(g.sn, "user_mgmt", "user_permission_set", report);
    }
}
