// Part of the stand-in for the home gateway: what scene_mgmt, timer_mgmt and linkage_mgmt share (query, add, edit, delete).
package standin.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import standin.Codes;
import standin.Request;
import standin.SmartData;
import standin.State;

/**
 * One smart module of the gateway ("scene", "timer", "linkage"): {module}_query lists the items
 * under "{module}_list"; {module}_add stores the "{module}" object and answers it with its id;
 * {module}_edit changes the members sent and answers the whole item; {module}_del removes the ids
 * listed under "{module}_list" and answers them. Every change bumps the module's data version.
 */
abstract class SmartHandler implements Handler {

    private final String module;

    SmartHandler(String module) {
        this.module = module;
    }

    /** An item as it is answered (a copy; query, add, edit): modules add what the older app requires. */
    JsonObject listed(JsonObject item) {
        return item;
    }

    /** Answers the names this module has beyond the four common ones; false if unknown. */
    boolean handleMore(Request r, State.Gateway gw, SmartData data) {
        return false;
    }

    @Override
    public boolean handle(Request r) {
        String name = r.msgName();
        if (!name.startsWith(module + "_")) {
            return false;
        }
        State.Gateway gw = r.requireGateway();
        if (gw == null) {
            return true;
        }
        SmartData data = SmartData.of(gw);
        switch (name.substring(module.length() + 1)) {
            case "query":
                query(r, data);
                return true;
            case "add":
                JsonObject added = data.add(module, r.obj(module));
                gw.bumpVersion(module);
                r.ok(body(module, listed(added.deepCopy())));
                return true;
            case "edit":
                JsonObject edited = data.edit(module, r.obj(module));
                if (edited == null) {
                    r.fail(Codes.PARAM_WRONG, module + " not exist");
                    return true;
                }
                gw.bumpVersion(module);
                if (isSwitch(r.obj(module))) {
                    // an on/off switch (id + state) is answered with id and state only: the older app
                    // tells a switch from an edit by the reply (no instruct_list / origin / link)
                    JsonObject sw = new JsonObject();
                    sw.add("id", edited.get("id"));
                    sw.add("state", edited.get("state"));
                    r.ok(body(module, sw));
                    return true;
                }
                r.ok(body(module, listed(edited.deepCopy())));
                return true;
            case "del":
                JsonArray ids = list(r);
                for (JsonElement e : ids) {
                    if (e.isJsonObject()) {
                        data.items(module).remove(SmartData.intOf(e.getAsJsonObject(), "id", -1));
                    }
                }
                gw.bumpVersion(module);
                JsonObject body = new JsonObject();
                body.add(module + "_list", ids);
                r.ok(body);
                return true;
            default:
                return handleMore(r, gw, data);
        }
    }

    /** All items, or only the ids asked for when the request lists some. */
    private void query(Request r, SmartData data) {
        List<Integer> wanted = new ArrayList<>();
        for (JsonElement e : list(r)) {
            if (e.isJsonObject()) {
                wanted.add(SmartData.intOf(e.getAsJsonObject(), "id", -1));
            }
        }
        JsonArray items = new JsonArray();
        for (JsonObject o : data.items(module).values()) {
            if (wanted.isEmpty() || wanted.contains(SmartData.intOf(o, "id", -1))) {
                items.add(listed(o.deepCopy()));
            }
        }
        JsonObject body = new JsonObject();
        body.add(module + "_list", items);
        r.ok(body);
    }

    /** Only id and state sent. */
    private static boolean isSwitch(JsonObject changes) {
        for (String k : changes.keySet()) {
            if (!"id".equals(k) && !"state".equals(k)) {
                return false;
            }
        }
        return changes.has("state");
    }

    private JsonArray list(Request r) {
        JsonElement e = r.json.get(module + "_list");
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject body(String key, JsonObject item) {
        JsonObject body = new JsonObject();
        body.add(key, item.deepCopy());
        return body;
    }
}
