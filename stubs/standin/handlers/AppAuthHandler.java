// Part of the stand-in for the cloud server and home gateway: app_auth (account login, SMS code, register, reset, logout, unregister, push id).
package standin.handlers;

import com.google.gson.JsonObject;

import standin.Codes;
import standin.Request;
import standin.State;

/**
 * app_auth. The account is the request's "from" (the phone). Body keys are read leniently
 * (Request.find looks at the top level and inside every top-level object).
 */
public class AppAuthHandler implements Handler {

    static final String[] PWD_KEYS = {"user_pwd", "password", "pwd", "new_pwd", "userPwd", "new_password"};
    static final String[] CODE_KEYS = {"verify_code", "verifyCode", "code", "sms_code", "smscode", "verifycode"};

    @Override
    public boolean handle(Request r) {
        switch (r.msgName()) {
            case "user_login":
                login(r, r.from());
                return true;
            case "control_device_login":
                login(r, r.find("user_login_id", "phone"));
                return true;
            case "token_login":
                tokenLogin(r);
                return true;
            case "send_sms_code":
                sendSmsCode(r);
                return true;
            case "sms_login":
                smsLogin(r);
                return true;
            case "user_reg_with_code":
                register(r);
                return true;
            case "reset_pwd":
                resetPwd(r);
                return true;
            case "token_logout":
                logout(r);
                return true;
            case "user_unreg":
                unregister(r);
                return true;
            case "jpush_regid_upload":
                pushRegId(r);
                return true;
            // the older app's names (activity.RegisterActivity, ForgetPwdActivity, AddUserActivity)
            case "smscode":
                sendSmsCode(r);
                return true;
            case "user_reg":
                register(r);
                return true;
            case "user_regcheck":
                regCheck(r);
                return true;
            case "sz_token_login":
                szTokenLogin(r);
                return true;
            default:
                return false;
        }
    }

    private void login(Request r, String phone) {
        State.Account a = r.state.account(phone);
        if (a == null) {
            r.fail(Codes.USER_NOT_EXIST, "user not exist");
            return;
        }
        if (!a.password.equals(r.find(PWD_KEYS))) {
            r.fail(Codes.PWD_WRONG, "wrong password");
            return;
        }
        loggedIn(r, a);
    }

    private void tokenLogin(Request r) {
        State.Account a = r.state.accountByToken(r.token());
        if (a == null || (!r.from().isEmpty() && !r.from().equals(a.phone))) {
            r.fail(Codes.TOKEN_OVERDUE, "token invalid");
            return;
        }
        r.session.phone = a.phone;
        r.session.serverToken = a.token;
        r.ok(tokenResult(a.token));
    }

    private void sendSmsCode(Request r) {
        String phone = r.from();
        String type = r.find("type");
        boolean exists = r.state.account(phone) != null;
        if ("1".equals(type) && exists) {
            r.fail(Codes.PHONE_REGISTERED, "phone registered");
            return;
        }
        if (("2".equals(type) || "4".equals(type)) && !exists) {
            r.fail(Codes.USER_NOT_EXIST, "user not exist");
            return;
        }
        r.state.smsCodes.put(phone, r.state.nextSmsCode);
        if ("smscode".equals(r.msgName())) {
            // the older app compares the typed code itself: it comes back in sms.code
            JsonObject sms = new JsonObject();
            sms.addProperty("code", r.state.nextSmsCode);
            JsonObject body = new JsonObject();
            body.add("sms", sms);
            r.ok(body);
            return;
        }
        r.ok();
    }

    /** The older app's user_regcheck: user {phone_num} -> user {phone_num, registered 1/0}. */
    private void regCheck(Request r) {
        String phone = r.find("phone_num");
        if (phone == null || phone.isEmpty()) {
            r.fail(Codes.PARAM_WRONG, "phone_num missing");
            return;
        }
        JsonObject user = new JsonObject();
        user.addProperty("phone_num", phone);
        user.addProperty("registered", r.state.account(phone) != null ? 1 : 0);
        JsonObject body = new JsonObject();
        body.add("user", user);
        r.ok(body);
    }

    /** The older app's sz_token_login: a token login answered as result {token, responseText}. */
    private void szTokenLogin(Request r) {
        State.Account a = r.state.accountByToken(r.token());
        if (a == null) {
            r.fail(Codes.TOKEN_OVERDUE, "token invalid");
            return;
        }
        r.session.phone = a.phone;
        r.session.serverToken = a.token;
        JsonObject body = tokenResult(a.token);
        body.getAsJsonObject("result").addProperty("responseText", "ok");
        r.ok(body);
    }

    private void smsLogin(Request r) {
        State.Account a = r.state.account(r.from());
        if (a == null) {
            r.fail(Codes.USER_NOT_EXIST, "user not exist");
            return;
        }
        if (!takeCode(r, a.phone)) {
            return;
        }
        loggedIn(r, a);
    }

    private void register(Request r) {
        String phone = r.from();
        if (r.state.account(phone) != null) {
            r.fail(Codes.PHONE_REGISTERED, "phone registered");
            return;
        }
        String pwd = r.find(PWD_KEYS);
        if (pwd == null || pwd.isEmpty()) {
            r.fail(Codes.PARAM_WRONG, "password missing");
            return;
        }
        if ("user_reg".equals(r.msgName())) {
            r.state.smsCodes.remove(phone); // the older app checked the code itself (smscode)
        } else if (!takeCode(r, phone)) {
            return;
        }
        State.Account a = r.state.addAccount(phone, pwd);
        a.token = State.newToken();
        r.ok(tokenResult(a.token));
    }

    private void resetPwd(Request r) {
        State.Account a = r.state.account(r.from());
        if (a == null) {
            r.fail(Codes.USER_NOT_EXIST, "user not exist");
            return;
        }
        String pwd = r.find(PWD_KEYS);
        if (pwd == null || pwd.isEmpty()) {
            r.fail(Codes.PARAM_WRONG, "password missing");
            return;
        }
        if (!takeCode(r, a.phone)) {
            return;
        }
        a.password = pwd;
        r.ok();
    }

    private void logout(Request r) {
        State.Account a = r.account();
        if (a != null) {
            a.token = null;
        }
        r.session.phone = null;
        r.session.serverToken = null;
        r.ok();
    }

    private void unregister(Request r) {
        State.Account a = r.requireAccount();
        if (a == null) {
            return;
        }
        if (!a.password.equals(r.find(PWD_KEYS))) {
            r.fail(Codes.PWD_WRONG, "wrong password");
            return;
        }
        r.state.accounts.remove(a.phone);
        for (State.Gateway g : r.state.gateways.values()) {
            g.members.remove(a.phone);
        }
        r.session.phone = null;
        r.session.serverToken = null;
        r.ok();
    }

    private void pushRegId(Request r) {
        State.Account a = r.requireAccount();
        if (a == null) {
            return;
        }
        a.pushRegId = r.find("jpush_regid");
        a.pushChannelId = r.find("channelID", "channelId");
        r.ok();
    }

    /** Checks the request's SMS code against the one sent to phone; answers the failure itself. */
    private static boolean takeCode(Request r, String phone) {
        String sent = r.state.smsCodes.get(phone);
        if (sent == null || !sent.equals(r.find(CODE_KEYS))) {
            r.fail(Codes.VERIFY_CODE_INVALID, "verify code invalid");
            return false;
        }
        r.state.smsCodes.remove(phone);
        return true;
    }

    private static void loggedIn(Request r, State.Account a) {
        a.token = State.newToken();
        r.session.phone = a.phone;
        r.session.serverToken = a.token;
        r.ok(tokenResult(a.token));
    }

    /** {"result":{"token":...}} (LoginRespMsg reads result.token). */
    static JsonObject tokenResult(String token) {
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        JsonObject body = new JsonObject();
        body.add("result", result);
        return body;
    }
}
