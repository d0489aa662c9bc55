// Part of the stand-in for the cloud server and home gateway: third_auth (login with a WeChat/QQ/Alipay user, binding it to an account).
package standin.handlers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.Codes;
import standin.Request;
import standin.State;

/**
 * third_auth. The third-party user is the type (1 WeChat, 2 QQ, 3 Alipay) and the code the app
 * sends (the stand-in takes the code as the user's id). A bound user is logged in:
 * result{phone_num, token}; an unbound one gets result{phone_num:"", ticket}, and
 * third_auth_bind with that ticket and an account's phone and password binds and logs in.
 */
public class ThirdAuthHandler implements Handler {

    @Override
    public boolean handle(Request r) {
        switch (r.msgName()) {
            case "third_auth_login":
                login(r);
                return true;
            case "third_auth_bind":
                bind(r);
                return true;
            default:
                return false;
        }
    }

    private void login(Request r) {
        String type = r.find("type");
        // third_info{type, wechat|qq|alipay{code}}
        String code = null;
        for (String platform : new String[]{"wechat", "qq", "alipay"}) {
            JsonElement info = r.obj("third_info").get(platform);
            if (code == null && info != null && info.isJsonObject() && info.getAsJsonObject().has("code")) {
                code = info.getAsJsonObject().get("code").getAsString();
            }
        }
        if (type == null || code == null || code.isEmpty()) {
            r.fail(Codes.PARAM_WRONG, "third-party code missing");
            return;
        }
        String user = type + ":" + code;
        State.Account a = r.state.account(r.state.thirdAccounts.get(user));
        if (a != null) {
            loggedIn(r, a);
            return;
        }
        String ticket = State.newToken();
        r.state.thirdTickets.put(ticket, user);
        r.ok(result("", null, ticket));
    }

    private void bind(Request r) {
        String user = r.state.thirdTickets.get(r.find("ticket"));
        if (user == null || !user.startsWith(r.find("type") + ":")) {
            r.fail(Codes.PARAM_WRONG, "ticket invalid");
            return;
        }
        State.Account a = r.state.account(r.find("phone_num", "phone"));
        if (a == null) {
            r.fail(Codes.USER_NOT_EXIST, "user not exist");
            return;
        }
        if (!a.password.equals(r.find(AppAuthHandler.PWD_KEYS))) {
            r.fail(Codes.PWD_WRONG, "wrong password");
            return;
        }
        r.state.thirdTickets.remove(r.find("ticket"));
        r.state.thirdAccounts.put(user, a.phone);
        loggedIn(r, a);
    }

    private static void loggedIn(Request r, State.Account a) {
        a.token = State.newToken();
        r.session.phone = a.phone;
        r.session.serverToken = a.token;
        r.ok(result(a.phone, a.token, null));
    }

    private static JsonObject result(String phone, String token, String ticket) {
        JsonObject result = new JsonObject();
        result.addProperty("phone_num", phone);
        if (token != null) {
            result.addProperty("token", token);
        }
        if (ticket != null) {
            result.addProperty("ticket", ticket);
        }
        JsonObject body = new JsonObject();
        body.add("result", result);
        return body;
    }
}
