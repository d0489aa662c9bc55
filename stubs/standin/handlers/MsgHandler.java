// Part of the stand-in for the cloud server and home gateway: msg_mgmt (alarm, door-lock and event messages, read marks, push settings).
package standin.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Codes;
import standin.Request;
import standin.StandInServer;
import standin.State;

/**
 * msg_mgmt. Messages are kept per gateway in the data slot "messages" (type -> records, oldest
 * first; a record is {id, msg, time, ...type fields}); the last id marked read per type in
 * "read_ids". Push settings (answered by the cloud) in "push_config": phone -> "type:Alert" or
 * "sn:..." -> config.
 */
public class MsgHandler implements Handler {

    public static final String ALARM = "alarm_record";
    public static final String DOOR = "door_record";
    public static final String EVENT = "event_record";

    @Override
    public boolean handle(Request r) {
        switch (r.msgName()) {
            case "msg_query":
                query(r);
                return true;
            case "unread_num_get":
                unread(r);
                return true;
            case "read_msgid_set":
                markRead(r);
                return true;
            case "msgpush_getconfig":
                getConfig(r);
                return true;
            case "msgpush_setconfig":
                setConfig(r);
                return true;
            case "msgpush_getsmsbalance":
                JsonObject config = new JsonObject();
                config.addProperty("balance", 100);
                config.addProperty("smsbalance", 100); // the older app's name (GetsmsBalance)
                JsonObject body = new JsonObject();
                body.add("config", config);
                r.ok(body);
                return true;
            case "get_email": // the older app: the account's alarm e-mail address, user {email}
            case "set_email": {
                State.Account a = r.requireAccount();
                if (a == null) {
                    return true;
                }
                JsonObject user = new JsonObject();
                if ("set_email".equals(r.msgName())) {
                    String email = r.find("email");
                    if (email == null) {
                        r.fail(Codes.PARAM_WRONG, "email missing");
                        return true;
                    }
                    a.email = email;
                    r.ok();
                    return true;
                }
                user.addProperty("email", a.email);
                JsonObject reply = new JsonObject();
                reply.add("user", user);
                r.ok(reply);
                return true;
            }
            default:
                return false;
        }
    }

    public static List<JsonObject> messages(State.Gateway g, String type) {
        Map<String, List<JsonObject>> all = g.data("messages", HashMap::new);
        return all.computeIfAbsent(type, k -> new ArrayList<>());
    }

    static Map<String, Integer> readIds(State.Gateway g) {
        return g.data("read_ids", HashMap::new);
    }

    /**
     * Stores a new message of this type (record gets the next id and, if missing, the time now) and
     * pushes msg_mgmt/msg_report {message:{type, record}} as the gateway. Returns the record.
     */
    public static JsonObject addMessage(StandInServer server, State.Gateway g, String type, JsonObject record) {
        JsonObject rec;
        synchronized (server.getState()) {
            List<JsonObject> list = messages(g, type);
            rec = record.deepCopy();
            rec.addProperty("id", list.isEmpty() ? 1 : list.get(list.size() - 1).get("id").getAsInt() + 1);
            if (!rec.has("time")) {
                rec.addProperty("time", State.now());
            }
            list.add(rec);
        }
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.add("record", rec);
        JsonObject body = new JsonObject();
        body.add("message", message);
        server.report(g.sn, "msg_mgmt", "msg_report", body);
        return rec;
    }

    /** message {type, begin (records to skip, newest first), count[, device_id]} -> message {type, record_list}. */
    private void query(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        JsonObject q = r.obj("message");
        String type = q.has("type") ? q.get("type").getAsString() : "";
        if (!ALARM.equals(type) && !DOOR.equals(type) && !EVENT.equals(type)) {
            r.fail(Codes.PARAM_WRONG, "unknown message type");
            return;
        }
        int begin = q.has("begin") ? q.get("begin").getAsInt() : 0;
        int count = q.has("count") ? q.get("count").getAsInt() : 20;
        Integer deviceId = q.has("device_id") && !q.get("device_id").isJsonNull() ? q.get("device_id").getAsInt() : null;
        List<JsonObject> all = messages(g, type);
        JsonArray records = new JsonArray();
        int skipped = 0;
        for (int i = all.size() - 1; i >= 0 && records.size() < count; i--) {
            JsonObject rec = all.get(i);
            if (deviceId != null && (!rec.has("device_id") || rec.get("device_id").getAsInt() != deviceId)) {
                continue;
            }
            if (skipped++ < begin) {
                continue;
            }
            records.add(rec.deepCopy());
        }
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.add("record_list", records);
        JsonObject body = new JsonObject();
        body.add("message", message);
        r.ok(body);
    }

    /** message {type} -> message {type, num}: records with an id above the last one marked read. */
    private void unread(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        String type = r.find("type");
        int read = readIds(g).getOrDefault(type, 0);
        int num = 0;
        for (JsonObject rec : messages(g, type)) {
            if (rec.get("id").getAsInt() > read) {
                num++;
            }
        }
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("num", num);
        JsonObject body = new JsonObject();
        body.add("message", message);
        r.ok(body);
    }

    /** message {type, id}: everything up to id is read. */
    private void markRead(Request r) {
        State.Gateway g = r.requireGateway();
        if (g == null) {
            return;
        }
        String type = r.find("type");
        String id = r.find("id");
        if (type == null || id == null) {
            r.fail(Codes.PARAM_WRONG, "type and id needed");
            return;
        }
        readIds(g).merge(type, Integer.parseInt(id), Math::max);
        r.ok();
    }

    private static String configKey(Request r) {
        JsonObject c = r.obj("config");
        if (c.has("sn")) {
            return "sn:" + c.get("sn").getAsString();
        }
        return "type:" + (c.has("type") ? c.get("type").getAsString() : "");
    }

    /** The requester's push settings (per type or device sn), kept with the gateway of the connection. */
    private static Map<String, JsonObject> configs(Request r) {
        State.Account a = r.account();
        State.Gateway g = r.gateway();
        if (g == null) {
            g = r.state.gateways.values().iterator().next();
        }
        Map<String, Map<String, JsonObject>> all = g.data("push_config", HashMap::new);
        return all.computeIfAbsent(a == null ? "" : a.phone, k -> new HashMap<>());
    }

    private void getConfig(Request r) {
        if (r.requireAccount() == null) {
            return;
        }
        JsonObject config = configs(r).get(configKey(r));
        if (config == null) {
            config = new JsonObject();
            config.addProperty("app", 1);
            config.addProperty("sms", 0);
            config.addProperty("wechat", 0);
            config.addProperty("email", 0);
        }
        JsonObject body = new JsonObject();
        body.add("config", config.deepCopy());
        r.ok(body);
    }

    private void setConfig(Request r) {
        if (r.requireAccount() == null) {
            return;
        }
        JsonObject c = r.obj("config").deepCopy();
        c.remove("type");
        c.remove("sn");
        configs(r).put(configKey(r), c);
        r.ok();
    }
}
