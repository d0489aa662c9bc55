// Part of the stand-in for the home gateway: door locks, sensor and air-switch parameters, switch bindings, power records.
package standin.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.Codes;
import standin.HomeData;
import standin.Request;
import standin.State;
import standin.StandInServer;

/**
 * What the gateway does for single products, in front of the generic handlers of the same
 * msg_class (names it does not know go on to them):
 * <ul>
 * <li>control_mgmt/doorlock_request_open: a fresh random code for the lock; a device_control of a
 * Door Lock carrying "pwd" is checked (AES of length, password, random code, key shared with the app)
 * against the lock's passwords and that code before the generic control applies "state";</li>
 * <li>device_mgmt DL_id_query/add/edit/del/sync: the lock's user ids (id ranges by permission);</li>
 * <li>device_mgmt human_exist_sensor_data_query/set, smart_air_switch_data_query/set (answered by a
 * device_mgmt/smart_air_switch_data_set report), device_bind / device_bind_query;</li>
 * <li>power_mgmt/power_record_query: hourly/daily/monthly records of a metering device.</li>
 * </ul>
 * State lives in the gateway's data slot "productControl".
 */
public class ProductControlHandler implements Handler {

    /** The key the app and the lock share for the open password (the app's own placeholder). */
    static final String DOOR_LOCK_KEY = "DOOR_LOCK_KEY_16";
    /** The key the app wraps a new user's password with, without a random code (the app's own placeholder). */
    static final String DOOR_LOCK_ADD_KEY = "YOUR_AES_KEY_16B";
    /** The key the older app's door-lock screens use for both (activity.doorlock; its own placeholder). */
    static final String OLD_DOOR_LOCK_KEY = "AES_KEY_16_CHARS";

    /** A door-lock user id. */
    public static class LockId {
        public int id;
        public int type = 1;
        public String name;
        public String pwd;
        public long validDate = -1;
        public int validCount = -1;

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("DL_id", id);
            o.addProperty("type", type);
            o.addProperty("name", name);
            if (validDate > 0) {
                o.addProperty("valid_date", validDate);
            }
            if (validCount > 0) {
                o.addProperty("valid_count", validCount);
            }
            return o;
        }
    }

    /** Per gateway state. */
    public static class Data {
        /** lock id -> its user ids. */
        public final Map<Integer, List<LockId>> lockIds = new HashMap<>();
        /** lock id -> last random code handed out (used once). */
        public final Map<Integer, String> randomCodes = new HashMap<>();
        /** presence sensor id -> parameter id -> value. */
        public final Map<Integer, Map<Integer, Integer>> sensorParams = new HashMap<>();
        /** smart air switch id -> parameter name -> value. */
        public final Map<Integer, Map<String, Integer>> airSwitchParams = new HashMap<>();
        /** switch / controller id -> bound device id. */
        public final Map<Integer, Integer> bindings = new HashMap<>();
        final Random random = new Random();

        public List<LockId> ids(int lockId) {
            return lockIds.computeIfAbsent(lockId, k -> {
                List<LockId> list = new ArrayList<>();
                LockId admin = new LockId();
                admin.id = 1;
                admin.name = "Admin";
                admin.pwd = "123456";
                list.add(admin);
                return list;
            });
        }

        Map<Integer, Integer> sensor(int id) {
            return sensorParams.computeIfAbsent(id, k -> {
                Map<Integer, Integer> m = new LinkedHashMap<>();
                int[][] defaults = {{2, 5}, {3, 50}, {4, 500}, {101, 100}, {102, 30}, {105, 5}, {106, 50},
                        {107, 0}, {112, 20}};
                for (int[] p : defaults) {
                    m.put(p[0], p[1]);
                }
                return m;
            });
        }

        Map<String, Integer> airSwitch(int id) {
            return airSwitchParams.computeIfAbsent(id, k -> {
                Map<String, Integer> m = new LinkedHashMap<>();
                m.put("leakage_threshold", 30);
                m.put("overcurrent_threshold", 63);
                m.put("overvoltage_threshold", 270);
                m.put("undervoltage_threshold", 170);
                return m;
            });
        }
    }

    public static Data data(State.Gateway gw) {
        return gw.data("productControl", Data::new);
    }

    private final Map<String, Handler> next = new HashMap<>();

    /** Puts this handler in front of the current device_mgmt and control_mgmt ones; serves power_mgmt. */
    public static void install(StandInServer server, Map<String, Handler> handlers) {
        ProductControlHandler h = new ProductControlHandler();
        for (String cls : new String[]{"device_mgmt", "control_mgmt"}) {
            h.next.put(cls, handlers.get(cls));
            server.register(cls, h);
        }
        server.register("power_mgmt", h);
    }

    /**
     * Once per gateway, before its first device message: a smart air switch reports its firmware
     * as a plain number (the edit screen compares it with 47).
     */
    private static void seed(State.Gateway gw) {
        gw.data("productControlSeeded", () -> {
            for (HomeData.Device d : HomeData.of(gw).devicesOfType("smart air switch")) {
                if (!d.softVer.matches("\\d+")) {
                    d.softVer = "48";
                }
            }
            return Boolean.TRUE;
        });
    }

    @Override
    public boolean handle(Request r) {
        State.Gateway seen = r.gateway();
        if (seen != null) {
            seed(seen);
        }
        switch (r.msgName()) {
            case "doorlock_request_open":
            case "DL_id_query":
            case "DL_id_add":
            case "DL_id_edit":
            case "DL_id_del":
            case "DL_id_sync":
            case "human_exist_sensor_data_query":
            case "human_exist_sensor_data_set":
            case "smart_air_switch_data_query":
            case "smart_air_switch_data_set":
            case "device_bind":
            case "device_bind_query":
            case "power_record_query":
                break;
            case "device_control":
                if (!checkDoorLockOpen(r)) {
                    return true;
                }
                return passOn(r);
            default:
                return passOn(r);
        }
        State.Gateway gw = r.requireGateway();
        if (gw == null) {
            return true;
        }
        HomeData h = HomeData.of(gw);
        Data data = data(gw);
        JsonObject dev = r.obj("device");
        int id = intOf(dev, "device_id", intOf(dev, "deviceId", intOf(r.json, "device_id", -1)));
        if (h.device(id) == null) {
            r.fail(Codes.PARAM_WRONG, "device not exist");
            return true;
        }
        switch (r.msgName()) {
            case "doorlock_request_open": {
                String code = String.format("%08x", data.random.nextInt());
                data.randomCodes.put(id, code);
                JsonObject body = new JsonObject();
                body.addProperty("device_id", id);
                body.addProperty("random_code", code);
                r.ok(wrap(body));
                break;
            }
            case "DL_id_query": {
                JsonArray ids = new JsonArray();
                for (LockId l : data.ids(id)) {
                    ids.add(l.toJson());
                }
                JsonObject body = new JsonObject();
                body.addProperty("device_id", id);
                body.add("ids", ids);
                r.ok(wrap(body));
                break;
            }
            case "DL_id_add":
                addLockId(r, dev, data.ids(id));
                break;
            case "DL_id_edit": {
                LockId l = findLockId(data.ids(id), intOf(dev, "DL_id", -1));
                if (l == null) {
                    r.fail(Codes.PARAM_WRONG, "id not exist");
                } else {
                    l.name = DeviceHandler.str(dev, "name");
                    r.ok(wrap(dev.deepCopy()));
                }
                break;
            }
            case "DL_id_del": {
                int dlId = intOf(dev, "DL_id", -1);
                int type = intOf(dev, "type", 1);
                boolean removed = data.ids(id).removeIf(l -> l.type == type && (dlId < 0 || l.id == dlId));
                if (removed) {
                    r.ok(wrap(dev.deepCopy()));
                } else {
                    r.fail(Codes.PARAM_WRONG, "id not exist");
                }
                break;
            }
            case "DL_id_sync":
                r.ok(wrap(dev.deepCopy()));
                break;
            case "human_exist_sensor_data_query":
            case "human_exist_sensor_data_set":
                sensorParams(r, dev, data.sensor(id), id);
                break;
            case "smart_air_switch_data_query":
            case "smart_air_switch_data_set":
                airSwitchParams(r, gw, data.airSwitch(id), id);
                break;
            case "device_bind": {
                int bind = intOf(dev, "bind_deviceId", -1);
                data.bindings.put(id, bind);
                JsonObject body = new JsonObject();
                body.addProperty("deviceId", id);
                body.addProperty("bind_deviceId", bind);
                r.ok(wrap(body));
                break;
            }
            case "device_bind_query": {
                JsonObject body = new JsonObject();
                body.addProperty("deviceId", id);
                Integer bind = data.bindings.get(id);
                if (bind != null) {
                    body.addProperty("bind_deviceId", bind);
                }
                r.ok(wrap(body));
                break;
            }
            default:
                powerRecords(r, dev, id);
                break;
        }
        return true;
    }

    private boolean passOn(Request r) {
        Handler n = next.get(r.msgClass());
        return n != null && n.handle(r);
    }

    /**
     * A device_control of a Door Lock with "pwd": the password must unwrap to one of the lock's
     * passwords followed by the random code last handed out. On success "pwd" is taken out and the
     * generic control applies the rest; otherwise the request is answered with an error here.
     */
    private boolean checkDoorLockOpen(Request r) {
        State.Gateway gw = r.gateway();
        JsonObject dev = r.obj("device");
        JsonObject st = dev == null ? null : dev.getAsJsonObject("device_status");
        if (gw == null || st == null || !st.has("pwd")) {
            return true;
        }
        int id = intOf(dev, "device_id", -1);
        HomeData.Device d = HomeData.of(gw).device(id);
        if (d == null || !"Door Lock".equals(d.productType)) {
            return true;
        }
        Data data = data(gw);
        String code = data.randomCodes.remove(id);
        String pwd = unwrapPassword(st.get("pwd").getAsString(), code, DOOR_LOCK_KEY);
        if (pwd == null) {
            pwd = unwrapPassword(st.get("pwd").getAsString(), code, OLD_DOOR_LOCK_KEY);
        }
        if (pwd == null) { // the peephole's call screens wrap it with the add key (product.cateye ptr)
            pwd = unwrapPassword(st.get("pwd").getAsString(), code, DOOR_LOCK_ADD_KEY);
        }
        boolean known = false;
        for (LockId l : data.ids(id)) {
            known |= l.type == 1 && l.pwd != null && l.pwd.equals(pwd);
        }
        if (!known) {
            r.fail(Codes.PARAM_WRONG, "password wrong");
            return false;
        }
        st.remove("pwd");
        return true;
    }

    /** Undoes the app's wrapping: AES/ECB of [len][password chars][random code bytes][00..]; null if it does not fit. */
    static String unwrapPassword(String hex, String code, String key) {
        if (hex == null || code == null || hex.length() != 32) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = c.doFinal(hexBytes(hex));
            int len = plain[0] & 0xff;
            if (len < 1 || 1 + len + code.length() / 2 > plain.length) {
                return null;
            }
            String pwd = new String(plain, 1, len, StandardCharsets.US_ASCII);
            byte[] codeBytes = hexBytes(code);
            for (int i = 0; i < codeBytes.length; i++) {
                if (plain[1 + len + i] != codeBytes[i]) {
                    return null;
                }
            }
            return pwd;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] hexBytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** permi 0/4/8/12 (admin, common, seize, temp) take ids from 0/16384/32768/49152 on. */
    private void addLockId(Request r, JsonObject dev, List<LockId> ids) {
        int base = intOf(dev, "permi", 0) / 4 * 16384;
        int next = base + 1;
        for (LockId l : ids) {
            if (l.id >= base && l.id < base + 16384) {
                next = Math.max(next, l.id + 1);
            }
        }
        String sent = DeviceHandler.str(dev, "pwd");
        String pwd = unwrapPassword(sent, "", DOOR_LOCK_ADD_KEY);
        if (pwd == null) {
            pwd = unwrapPassword(sent, "", OLD_DOOR_LOCK_KEY);
        }
        if (pwd == null) {
            pwd = sent;
        }
        for (LockId l : ids) {
            if (pwd != null && pwd.equals(l.pwd)) {
                r.fail(Codes.PARAM_WRONG, "password exists");
                return;
            }
        }
        LockId l = new LockId();
        l.id = next;
        l.type = intOf(dev, "type", 1);
        l.name = DeviceHandler.str(dev, "name");
        l.pwd = pwd;
        l.validDate = dev.has("valid_date") ? dev.get("valid_date").getAsLong() : -1;
        l.validCount = intOf(dev, "valid_count", -1);
        ids.add(l);
        JsonObject body = l.toJson();
        body.addProperty("device_id", intOf(dev, "device_id", -1));
        r.ok(wrap(body));
        r.server.report(r.gateway().sn, "device_mgmt", "DL_id_add", wrap(body.deepCopy())); // as the lock confirms it
    }

    /** cmd_list [{id,value}] sets those parameters; the answer lists them all. */
    private void sensorParams(Request r, JsonObject dev, Map<Integer, Integer> params, int id) {
        JsonElement list = dev.get("cmd_list");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                params.put(p.get("id").getAsInt(), p.get("value").getAsInt());
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, Integer> e : params.entrySet()) {
            JsonObject p = new JsonObject();
            p.addProperty("id", e.getKey());
            p.addProperty("value", e.getValue());
            out.add(p);
        }
        JsonObject body = new JsonObject();
        body.addProperty("device_id", id);
        body.add("cmd_list", out);
        r.ok(wrap(body));
    }

    /** device_id + cmd_list [{name,value}] at the top level; answered, then reported as smart_air_switch_data_set. */
    private void airSwitchParams(Request r, State.Gateway gw, Map<String, Integer> params, int id) {
        JsonElement list = r.json.get("cmd_list");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                params.put(p.get("name").getAsString(), p.get("value").getAsInt());
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : params.entrySet()) {
            JsonObject p = new JsonObject();
            p.addProperty("name", e.getKey());
            p.addProperty("value", e.getValue());
            out.add(p);
        }
        JsonObject body = new JsonObject();
        body.addProperty("device_id", id);
        body.add("cmd_list", out);
        r.ok(body);
        r.server.report(gw.sn, "device_mgmt", "smart_air_switch_data_set", body);
    }

    /** records [{<unit>: n, value: v}]: 24 hours, the days of the month, or 12 months; values derived from the device's power. */
    private void powerRecords(Request r, JsonObject dev, int id) {
        String unit = DeviceHandler.str(dev, "unit");
        int count;
        int first = 1;
        if ("hour".equals(unit)) {
            count = 24;
            first = 0;
        } else if ("day".equals(unit)) {
            count = java.time.YearMonth.of(intOf(dev, "year", 2026), Math.max(1, intOf(dev, "month", 1)))
                    .lengthOfMonth();
        } else if ("month".equals(unit)) {
            count = 12;
        } else {
            r.fail(Codes.PARAM_WRONG, "unit wrong");
            return;
        }
        JsonArray records = new JsonArray();
        for (int i = first; i < first + count; i++) {
            JsonObject o = new JsonObject();
            o.addProperty(unit, i);
            o.addProperty("value", 10 + (i * 7 + id * 3) % 40);
            records.add(o);
        }
        JsonObject body = new JsonObject();
        body.addProperty("device_id", id);
        body.addProperty("unit", unit);
        body.add("records", records);
        r.ok(wrap(body));
    }

    private static LockId findLockId(List<LockId> ids, int dlId) {
        for (LockId l : ids) {
            if (l.id == dlId) {
                return l;
            }
        }
        return null;
    }

    private static JsonObject wrap(JsonObject device) {
        JsonObject o = new JsonObject();
        o.add("device", device);
        return o;
    }

    private static int intOf(JsonObject o, String key, int def) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e != null && e.isJsonPrimitive() ? e.getAsInt() : def;
        } catch (NumberFormatException ex) {
            return def;
        }
    }
}
