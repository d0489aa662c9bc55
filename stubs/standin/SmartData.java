// Part of the stand-in for the home gateway: its scenes, timers and linkages with their instructions and conditions.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What one gateway keeps about its smart functions: kept in {@code gateway.data("smart", SmartData::new)}
 * (use {@link #of(State.Gateway)}). Each item is kept as the JSON object the gateway lists (scene_query,
 * timer_query, linkage_query), keyed by its "id". Handlers run under the State lock.
 */
public class SmartData {

    public final Map<Integer, JsonObject> scenes = new LinkedHashMap<>();
    public final Map<Integer, JsonObject> timers = new LinkedHashMap<>();
    public final Map<Integer, JsonObject> linkages = new LinkedHashMap<>();
    /** Next id per module: each module numbers its items from 1. */
    private final Map<String, Integer> nextIds = new LinkedHashMap<>();
    private int nextInstructId = 1;

    public static SmartData of(State.Gateway gw) {
        return gw.data("smart", SmartData::new);
    }

    /** The map kept for a module: "scene", "timer" or "linkage". */
    public Map<Integer, JsonObject> items(String module) {
        switch (module) {
            case "scene":
                return scenes;
            case "timer":
                return timers;
            default:
                return linkages;
        }
    }

    /**
     * Stores a new item as the gateway does: a new id, the create time, an id for each instruction
     * in instruct_list, and the state "on" for timers and linkages that send none.
     */
    public JsonObject add(String module, JsonObject item) {
        JsonObject o = item.deepCopy();
        int id = nextIds.merge(module, 1, Integer::sum);
        o.addProperty("id", id);
        o.addProperty("create_time", State.now());
        if (!"scene".equals(module) && !o.has("state")) {
            o.addProperty("state", "on");
        }
        if ("scene".equals(module) && !o.has("type")) {
            o.addProperty("type", 0); // an ordinary scene (the older app's scene_add sends no type)
        }
        numberInstructs(o);
        items(module).put(id, o);
        return o;
    }

    /** Puts the members sent into the stored item (a switch sends only id and state); null if no such id. */
    public JsonObject edit(String module, JsonObject changes) {
        JsonObject o = items(module).get(intOf(changes, "id", -1));
        if (o == null) {
            return null;
        }
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            o.add(e.getKey(), e.getValue().deepCopy());
        }
        numberInstructs(o);
        return o;
    }

    private void numberInstructs(JsonObject o) {
        JsonElement list = o.get("instruct_list");
        if (list == null || !list.isJsonArray()) {
            return;
        }
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.isJsonObject() && intOf(e.getAsJsonObject(), "id", -1) < 0) {
                e.getAsJsonObject().addProperty("id", nextInstructId++);
            }
        }
    }

    /** A device instruction: type 0, device_id, device_status (a JSON object text). */
    public static JsonObject deviceInstruct(int deviceId, String status) {
        JsonObject i = new JsonObject();
        i.addProperty("type", 0);
        i.addProperty("device_id", deviceId);
        i.addProperty("delay", 0);
        i.add("device_status", JsonParser.parseString(status));
        return i;
    }

    public JsonObject addScene(String name, int roomId, JsonObject... instructs) {
        JsonObject s = new JsonObject();
        s.addProperty("name", name);
        s.addProperty("type", 0);
        s.addProperty("room_id", roomId);
        s.addProperty("picture_id", 1);
        s.addProperty("delay", 0);
        s.add("instruct_list", array(instructs));
        return add("scene", s);
    }

    /** A timer of type 1 (repeat) or 0 (once on date). */
    public JsonObject addTimer(String name, int type, String date, String time, int repeat, JsonObject... instructs) {
        JsonObject t = new JsonObject();
        t.addProperty("name", name);
        t.addProperty("type", type);
        t.addProperty("date", date);
        t.addProperty("time", time);
        t.addProperty("repeat", repeat);
        t.add("instruct_list", array(instructs));
        return add("timer", t);
    }

    /** A linkage with one condition (device, condition code, status) and its results. */
    public JsonObject addLinkage(String name, int conditionDevice, int condition, String conditionStatus,
                                 JsonObject... results) {
        JsonObject l = new JsonObject();
        l.addProperty("name", name);
        l.addProperty("mode", 0);
        l.addProperty("delay", 0);
        JsonObject c = new JsonObject();
        c.addProperty("device_id", conditionDevice);
        c.addProperty("condition", condition);
        c.add("device_status", JsonParser.parseString(conditionStatus));
        l.add("origin", array(c));
        l.add("link", array(results));
        return add("linkage", l);
    }

    /**
     * The demo smart functions: scenes "All on" (ceiling light and relay on, dimmer at 100) and
     * "All off"; a timer "Morning" (every day 07:00, ceiling light on); a linkage "Door opens"
     * (door contact opens: ceiling light on).
     */
    public void seedDemo() {
        addScene("All on", 1, deviceInstruct(1, "{\"state\":\"on\"}"), deviceInstruct(6, "{\"state\":\"on\"}"),
                deviceInstruct(3, "{\"state\":\"on\",\"level\":100}"));
        addScene("All off", 1, deviceInstruct(1, "{\"state\":\"off\"}"), deviceInstruct(6, "{\"state\":\"off\"}"));
        addTimer("Morning", 1, "", "07:00", 127, deviceInstruct(1, "{\"state\":\"on\"}"));
        JsonObject light = deviceInstruct(1, "{\"state\":\"on\"}");
        light.remove("id");
        addLinkage("Door opens", 8, 1, "{\"status\":\"on\"}", light);
    }

    private static JsonArray array(JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    public static int intOf(JsonObject o, String key, int def) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e != null && e.isJsonPrimitive() ? e.getAsInt() : def;
        } catch (NumberFormatException ex) {
            return def;
        }
    }
}
