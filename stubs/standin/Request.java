// Part of the stand-in for the cloud server and home gateway: one received request and the ways to answer it.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** A received request plus helpers to read it leniently and to answer it. */
public class Request {

    public final StandInServer server;
    public final State state;
    public final Session session;
    public final JsonObject json;
    private boolean answered;

    public Request(StandInServer server, Session session, JsonObject json) {
        this.server = server;
        this.state = server.getState();
        this.session = session;
        this.json = json;
    }

    public String msgClass() { return str(json, "msg_class"); }
    public String msgName() { return str(json, "msg_name"); }
    public String msgType() { return str(json, "msg_type"); }
    public String msgId() { return str(json, "msg_id"); }
    public String from() { return str(json, "from"); }
    public String to() { return str(json, "to"); }
    public String token() { return str(json, "token"); }

    public boolean isAnswered() {
        return answered;
    }

    /** The object under a top-level key, or an empty object. */
    public JsonObject obj(String key) {
        JsonElement e = json.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /**
     * Lenient read: the first of keys found as a plain value at the top level or inside any
     * top-level object (one level deep). Null when none is there.
     */
    public String find(String... keys) {
        for (String k : keys) {
            String v = primitive(json.get(k));
            if (v != null) {
                return v;
            }
        }
        for (String k : keys) {
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                if (e.getValue().isJsonObject()) {
                    String v = primitive(e.getValue().getAsJsonObject().get(k));
                    if (v != null) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    /** The account this request acts for: by token, else the account logged in on the session, else by from. */
    public State.Account account() {
        State.Account a = state.accountByToken(token());
        if (a == null && session != null && session.phone != null) {
            a = state.account(session.phone);
        }
        return a;
    }

    /** The gateway this request is addressed to (to = its sn), else the one logged in on the session. */
    public State.Gateway gateway() {
        State.Gateway g = state.gateway(to());
        if (g == null && session != null) {
            g = state.gateway(session.gatewaySn);
        }
        return g;
    }

    /** gateway(), or null after answering GATEWAY_NOT_EXIST. */
    public State.Gateway requireGateway() {
        State.Gateway g = gateway();
        if (g == null) {
            fail(Codes.GATEWAY_NOT_EXIST, "gateway not exist: " + to());
        }
        return g;
    }

    /** account(), or null after answering TOKEN_OVERDUE. */
    public State.Account requireAccount() {
        State.Account a = account();
        if (a == null) {
            fail(Codes.TOKEN_OVERDUE, "not logged in");
        }
        return a;
    }

    /** A reply envelope for this request (not sent): same msg_id, from/to swapped, status 0, end 1. */
    public JsonObject reply() {
        JsonObject r = new JsonObject();
        r.addProperty("api_version", "0.1");
        r.addProperty("msg_id", msgId());
        String to = to();
        r.addProperty("from", to == null ? "" : to);
        String from = from();
        r.addProperty("to", from == null ? "" : from);
        r.addProperty("token", "");
        r.addProperty("msg_class", msgClass());
        r.addProperty("msg_name", msgName());
        r.addProperty("msg_type", "response");
        r.addProperty("status", 0);
        r.addProperty("end", 1);
        return r;
    }

    /** Sends a reply built with reply(). */
    public void send(JsonObject reply) {
        answered = true;
        server.log("-> " + reply);
        if (session != null) {
            session.send(reply.toString());
        }
    }

    /** status 0, no body. */
    public void ok() {
        send(reply());
    }

    /** status 0, with the members of body added at the top level. */
    public void ok(JsonObject body) {
        send(merge(reply(), body));
    }

    /** status 0 with end 0: more replies follow (finish with ok(...)). */
    public void okPart(JsonObject body) {
        JsonObject r = merge(reply(), body);
        r.addProperty("end", 0);
        send(r);
    }

    public void fail(int status, String errMsg) {
        JsonObject r = reply();
        r.addProperty("status", status);
        r.addProperty("errMsg", errMsg);
        send(r);
    }

    private static JsonObject merge(JsonObject r, JsonObject body) {
        if (body != null) {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                r.add(e.getKey(), e.getValue());
            }
        }
        return r;
    }

    private static String primitive(JsonElement e) {
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static String str(JsonObject o, String key) {
        String v = primitive(o.get(key));
        return v == null ? "" : v;
    }
}
