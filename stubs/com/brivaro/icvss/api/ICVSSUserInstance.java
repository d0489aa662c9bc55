// Stand-in for the vendor peephole (cat eye) SDK (com.brivaro.*), not served by any registry: only the members the app calls.
package com.brivaro.icvss.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Surface;

import com.brivaro.icvss.core.module.alarm.AlarmType;
import com.brivaro.icvss.core.module.user.Buddy;
import com.brivaro.icvss.utils.ClientResourceSingle;
import com.brivaro.iot.api.IOTListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK instance of the phone app. This stand-in keeps a small simulated peephole cloud in
 * memory: login always succeeds, the account's devices can be seeded with the system property
 * {@code icvss.devices} ("name:nick:role" entries separated by commas) or bound through the QR
 * flow (after brivaroCreateQrcode a simulated device asks to be added a moment later), and every
 * request is answered with the message the cloud would send, delivered to the listener on a
 * thread of its own. Device settings are stored and reported back by the info queries. A ring
 * ({@link #ring}) leaves a ring record and a detection ({@link #alarm}) an alarm message, which the
 * list queries and the cloud's web API (CloudWebApi) report, with its picture or video. A device
 * offered newer firmware (remoteupg) installs it when the app asks for the upgrade.
 */
public class ICVSSUserInstance {

    private static final int CODE_OK = 4000;
    private static final int CODE_FAILED = 4001;
    private static final long BIND_REQUEST_DELAY_MS = 1500;
    /** The firmware the cloud offers a device whose remoteupg is set. */
    private static final String NEWER_FIRMWARE = "1.1.0";

    /** One simulated device of the account. */
    private static class Dev {
        final String bid;
        final String uid;
        final String name;
        volatile String nick;
        final int role;
        final JSONObject props = new JSONObject();
        /** The cloud's alarm messages and ring records of the device, oldest first (guarded by devices). */
        final java.util.List<JSONObject> alarms = new java.util.ArrayList<>();
        final java.util.List<JSONObject> rings = new java.util.ArrayList<>();
        /** Seconds of the HLS video of each video alarm's file (fid; guarded by devices). */
        final Map<String, Integer> videos = new java.util.HashMap<>();
        /** The cloud's shadow settings of the device (web API get/set_shadow_settings), string values. */
        final JSONObject shadow = new JSONObject();

        Dev(String bid, String uid, String name, String nick, int role) {
            this.bid = bid;
            this.uid = uid;
            this.name = name;
            this.nick = nick;
            this.role = role;
            put(props, "version", "1.0.0");
            put(props, "bat_lvl", 90);
            put(props, "sig_lvl", 4);
            put(props, "resol", 1);
            put(props, "lcd_timeout", 1);
            put(props, "lcd_lum", 3);
            put(props, "ring_led", 1);
            put(props, "ring_tone", 0);
            put(props, "ring_vol", 3);
            put(props, "pir_stat", 0);
            put(props, "linger_alm_time", 5);
            put(props, "alm_sens", 1);
            put(props, "alm_mod", 0);
            put(props, "alm_pic_num", 1);
            put(props, "alm_tone", 0);
            put(props, "alm_vol", 3);
            put(props, "sd_stat", 1);
            put(props, "sd_total", 7600);
            put(props, "sd_rem", 7000);
            put(props, "db_light_enable", 1);
            put(props, "doorbell_ring", "0");
            put(props, "sense_sensitivity", 1);
            put(props, "sense_time", 5);
            put(props, "capture_num", 1);
            put(props, "format", 0);
            put(props, "ringtone", 0);
            put(props, "volume", 3);
            String[] shadowDefaults = {"ringtone_vol", "3", "alarm_enable", "0", "sense_time", "5", "format", "0",
                    "capture_num", "1", "video_time", "5", "alm_tone", "0", "alm_vol", "3", "linger_alm_time", "5",
                    "wifi_save_power", "0", "daynight_switch", "0"};
            for (int i = 0; i < shadowDefaults.length; i += 2) {
                put(shadow, shadowDefaults[i], shadowDefaults[i + 1]);
            }
        }

        synchronized void set(String key, Object value) {
            put(props, key, value);
        }

        synchronized int getInt(String key) {
            return props.optInt(key);
        }

        synchronized JSONObject copy() {
            return copyOf(props);
        }

        synchronized JSONObject copyOf(JSONObject o) {
            try {
                return new JSONObject(o.toString());
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }

    private static final Map<String, Dev> devices = new LinkedHashMap<>();
    private static final Map<String, Dev> pendingBinds = new LinkedHashMap<>();
    private static final AtomicInteger sequence = new AtomicInteger(1);

    static {
        setDevices(System.getProperty("icvss.devices", ""));
    }

    /**
     * Replaces the simulated account's devices (runs and tests start from a known cloud): spec as
     * the system property icvss.devices, "name:nick:role[:1 = newer firmware]" entries separated by commas ("" = none).
     */
    public static void setDevices(String spec) {
        synchronized (devices) {
            devices.clear();
            pendingBinds.clear();
            for (String entry : spec.split(",")) {
                String[] p = entry.trim().split(":");
                if (p.length >= 1 && p[0].length() > 0) {
                    String nick = p.length > 1 ? p[1] : p[0];
                    int role = p.length > 2 ? parseInt(p[2], 5) : 5;
                    Dev dev = newDev(p[0], nick, role);
                    if (p.length > 3) {
                        dev.set("remoteupg", parseInt(p[3], 0));
                    }
                    devices.put(dev.bid, dev);
                }
            }
        }
    }

    private final ICVSSListener listener;
    private final IOTListener iotListener;
    private final ScheduledExecutorService messageThread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "icvss-messages");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean loggedIn;
    private volatile boolean released;

    ICVSSUserInstance(ICVSSListener listener, IOTListener iotListener) {
        this.listener = listener;
        this.iotListener = iotListener;
    }

    void release() {
        released = true;
        loggedIn = false;
        messageThread.shutdownNow();
    }

    // ------------------------------------------------------------------ account

    public void brivaroLogin(Context context, String distributeUrl, String userName, String password, String appKey) {
        loggedIn = true;
        JSONObject login = message("login", null);
        put(login, "code", CODE_OK);
        put(login, "bid", "user-" + userName);
        put(login, "username", userName);
        put(login, "uid", "uid-" + userName);
        put(login, "serverIp", CloudWebApi.address(distributeUrl));
        put(login, "serverNoCoreIp", CloudWebApi.address(distributeUrl));
        deliver(login);
        JSONObject token = message("getok", null);
        put(token, "token", "token-" + userName);
        deliver(token);
    }

    public void brivaroLogin(Context context, String distributeUrl, String userName, String appKey) {
        brivaroLogin(context, distributeUrl, userName, null, appKey);
    }

    public boolean brivaroIsLogin() {
        return loggedIn;
    }

    public void brivaroUserLogOut(boolean keepSession) {
        loggedIn = false;
    }

    public void brivaroUserLogOut() {
        brivaroUserLogOut(false);
    }

    // ------------------------------------------------------------------ devices

    public void brivaroGetDeviceList() {
        JSONArray list = new JSONArray();
        JSONArray onlines = new JSONArray();
        synchronized (devices) {
            for (Dev dev : devices.values()) {
                JSONObject item = new JSONObject();
                put(item, "bid", dev.bid);
                put(item, "name", dev.name);
                put(item, "nick", dev.nick);
                put(item, "role", dev.role);
                list.put(item);
                JSONObject online = new JSONObject();
                put(online, "bid", dev.bid);
                put(online, "uid", dev.uid);
                put(online, "nid", dev.name); // the device's serial, as the list and an incoming call match it
                put(online, "status", 1);
                put(online, "remoteupg", dev.getInt("remoteupg"));
                onlines.put(online);
            }
        }
        JSONObject msg = message("bdylist", null);
        put(msg, "bdylist", list);
        put(msg, "onlines", onlines);
        deliver(msg);
    }

    public Buddy getBuddyByUid(String uid) {
        Dev dev = find(uid);
        return dev == null ? null : new Buddy(dev.bid, dev.uid, dev.name, dev.nick);
    }

    /**
     * QR code for a new device to join the Wi-Fi and this account; a simulated device then asks
     * to be added ("on_addbdy_req").
     */
    public Bitmap brivaroCreateQrcode(String ssid, String password, String keyId, String token, int size1, int size2) {
        int size = Math.max(Math.max(size1, size2), 200);
        String content = "s=" + nz(ssid) + "\np=" + nz(password) + "\nk=" + nz(keyId) + "\nt=" + nz(token);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        } catch (WriterException e) {
            bitmap.eraseColor(Color.WHITE);
        }
        final Dev dev = newDev("E6" + String.format("%06d", sequence.get()), null, 5);
        final String reqId = "req-" + sequence.getAndIncrement();
        synchronized (devices) {
            pendingBinds.put(reqId, dev);
        }
        schedule(() -> {
            JSONObject req = message("on_addbdy_req", dev.uid);
            put(req, "reqid", reqId);
            deliverNow(req);
        }, BIND_REQUEST_DELAY_MS);
        return bitmap;
    }

    public void brivaroAckAddResponse(String reqId, int accept) {
        Dev dev;
        synchronized (devices) {
            dev = pendingBinds.remove(reqId);
            if (dev != null && accept == 1) {
                devices.put(dev.bid, dev);
            }
        }
        JSONObject result = message("on_addbdy_result", dev == null ? null : dev.uid);
        if (dev != null && accept == 1) {
            put(result, "code", CODE_OK);
            put(result, "bdyname", dev.nick);
            JSONObject added = new JSONObject();
            put(added, "bid", dev.bid);
            put(result, "added_bdy", added);
        } else {
            put(result, "code", CODE_FAILED);
        }
        deliver(result);
    }

    public void brivaroSetDeviceNick(String target, String nick) {
        Dev dev = find(target);
        if (dev != null && nick != null) {
            dev.nick = nick;
        }
        codeReply("setnick", dev);
    }

    public void brivaroDelDevice(String target) {
        Dev dev = find(target);
        if (dev != null) {
            synchronized (devices) {
                devices.remove(dev.bid);
            }
        }
        codeReply("rmbdy_result", dev);
    }

    public void brivaroDelDev(String target) {
        brivaroDelDevice(target);
    }

    /**
     * Answers with the device details in both forms, "deviceinfo_result" (E6) and
     * "deviceinfo_r700_result" (r700 family); each query listener takes its own.
     */
    public void brivaroDevInfo(String target, int devType) {
        Dev dev = find(target);
        if (dev == null) {
            return;
        }
        deliver(e6Info(dev));
        JSONObject r700 = message("deviceinfo_r700_result", dev.uid);
        put(r700, "value", dev.copy());
        deliver(r700);
    }

    public void brivaroGetDeviceInfo(String target) {
        Dev dev = find(target);
        if (dev != null) {
            deliver(e6Info(dev));
        }
    }

    public void brivaroWakeUp(String target) {
        r700Reply("wake_up_t1_r700_result", find(target), null, 0);
    }

    public void brivaroRestartDevice(String target) {
        resultReply("restart_device_result", find(target));
    }

    public void brivaroRemoteRestartDev(String target) {
        r700Reply("remote_restart_r700_result", find(target), null, 0);
    }

    /** result 2 (updating) when the device installs the firmware the cloud offers it, else 0. */
    public void brivaroUpgradeDevice(String target) {
        Dev dev = find(target);
        JSONObject msg = message("upgrade_result", dev == null ? null : dev.uid);
        put(msg, "result", upgrade(dev) ? 2 : 0);
        deliver(msg);
    }

    public void brivaroNotifyDevUpgrade(String target) {
        Dev dev = find(target);
        r700Reply("update_confirm_r700_result", dev, null, upgrade(dev) ? 2 : 0); // 2: updating
    }

    /**
     * The device installs the newer firmware the cloud offers it (remoteupg set): it then runs
     * NEWER_FIRMWARE, reported by the info queries, and is offered none. False when none is offered.
     */
    private static boolean upgrade(Dev dev) {
        if (dev == null || dev.getInt("remoteupg") == 0) {
            return false;
        }
        dev.set("version", NEWER_FIRMWARE);
        dev.set("remoteupg", 0);
        return true;
    }

    // ------------------------------------------------------------------ settings

    public void brivaroSetDoorbellLight(String target, int onOff) {
        Dev dev = find(target);
        if (dev != null) {
            dev.set("db_light_enable", onOff);
            dev.set("ring_led", onOff);
        }
        resultReply("db_light_enable_result", dev);
    }

    public void brivaroSetDoorBellLamp(String target, int onOff) {
        r700Reply("alarm_light_switch_r700_result", find(target), "ring_led", onOff);
    }

    public void brivaroSetDoorbellRingtone(String target, int ringtone) {
        Dev dev = find(target);
        if (dev != null) {
            dev.set("doorbell_ring", String.valueOf(ringtone));
            dev.set("ring_tone", ringtone);
        }
        resultReply("set_doorbell_ring_result", dev);
    }

    public void setDoorRingTone(String target, int ringtone) {
        r700Reply("set_ringtone_r700_result", find(target), "ring_tone", ringtone);
    }

    public void setBellVol(String target, int volume) {
        r700Reply("set_ringvol_r700_result", find(target), "ring_vol", volume);
    }

    public void brivaroSetPirEnable(String target, int enable) {
        Dev dev = find(target);
        if (dev != null) {
            dev.set("pir_stat", enable);
        }
        resultReply("alarm_enable_result", dev);
    }

    public void setPirEnable(String target, int enable) {
        r700Reply("alarm_enable_r700_result", find(target), "pir_stat", enable);
    }

    public void setAlarmSensitivity(String target, int scene) {
        r700Reply("alarm_sensitivity_r700_result", find(target), "alm_sens", scene);
    }

    public void setStayWarningTime(String target, int seconds) {
        r700Reply("linger_alm_time_r700_result", find(target), "linger_alm_time", seconds);
    }

    /**
     * The reply's val is the alarm mode now in force.
     */
    public void brivaroSetR700AlarmMode(String target, int mode) {
        Dev dev = find(target);
        if (dev != null) {
            dev.set("alm_mod", mode);
        }
        r700Reply("alarm_mode_r700_result", dev, null, mode);
    }

    public void setStayWarningTone(String target, int tone) {
        r700Reply("alarm_ringtone_r700_result", find(target), "alm_tone", tone);
    }

    public void setStayWarningToneVol(String target, int volume) {
        r700Reply("alarm_ringvol_r700_result", find(target), "alm_vol", volume);
    }

    public void setScreenLuminance(String target, int brightness) {
        r700Reply("lcd_lum_r700_result", find(target), "lcd_lum", brightness);
    }

    public void setScreenTimeout(String target, int timeout) {
        r700Reply("lcd_timeout_r700_result", find(target), "lcd_timeout", timeout);
    }

    public void setCameraResol(String target, int resolution) {
        r700Reply("camera_resolution_r700_result", find(target), "resol", resolution);
    }

    public void brivaroGetDevicePirInfo(String target) {
        Dev dev = find(target);
        if (dev == null) {
            return;
        }
        JSONObject msg = message("alarm_get_result", dev.uid);
        JSONObject props = dev.copy();
        for (String key : new String[]{"sense_sensitivity", "sense_time", "capture_num", "format", "ringtone", "volume"}) {
            put(msg, key, props.opt(key));
        }
        deliver(msg);
    }

    /**
     * Old form: sense time, sensitivity, ring tone, volume, capture count, format.
     */
    public void brivaroSetDevicePirInfo(String target, int senseTime, int sensitivity, int ringtone, int volume, int captureNum, int format) {
        Dev dev = find(target);
        if (dev != null) {
            dev.set("sense_time", senseTime);
            dev.set("sense_sensitivity", sensitivity);
            dev.set("ringtone", ringtone);
            dev.set("volume", volume);
            dev.set("capture_num", captureNum);
            dev.set("format", format);
        }
        pirSetReply(dev);
    }

    public void brivaroSetDevicePirInfo(String target, int length, int high, int interval, int add, int reduce, int holdTime, int trigger) {
        Dev dev = find(target);
        if (dev != null) {
            dev.set("sense_time", holdTime);
            dev.set("sense_sensitivity", trigger);
        }
        pirSetReply(dev);
    }

    public void brivaroSetDevicePirInfo(String target, int enable, int length, int high, int interval, int add, int reduce,
                                        int holdTime, int syncPic, int sensitivity) {
        Dev dev = find(target);
        if (dev != null) {
            dev.set("pir_stat", enable);
            dev.set("sense_time", holdTime);
            dev.set("sense_sensitivity", sensitivity);
        }
        pirSetReply(dev);
    }

    // ------------------------------------------------------------------ messages

    public void brivaroGetAlarmMessageList(String target, long begin, long end, int count) {
        Dev dev = find(target);
        JSONObject msg = message("almlist", dev == null ? null : dev.uid);
        put(msg, "max", dev == null ? 0 : size(dev.alarms));
        put(msg, "alarms", dev == null ? new JSONArray() : page(dev.alarms, 0, count));
        deliver(msg);
    }

    public void brivaroGetRingRecordList(String target, long begin, long end, int count) {
        Dev dev = find(target);
        JSONObject msg = message("ringlist", dev == null ? null : dev.uid);
        put(msg, "max", dev == null ? 0 : size(dev.rings));
        put(msg, "rings", dev == null ? new JSONArray() : page(dev.rings, 0, count));
        deliver(msg);
    }

    public void brivaroDelAlarmMessage(String target, String[] ids, int flag) {
        Dev dev = find(target);
        codeReply("delalm", dev, ids != null && dev != null && remove(dev.alarms, "aid", ids));
    }

    public void brivaroDelRingRecord(String target, String[] ids, int flag) {
        Dev dev = find(target);
        codeReply("delring", dev, ids != null && dev != null && remove(dev.rings, "fid", ids));
    }

    /**
     * The device (bid, uid or name) detects someone: the cloud keeps an alarm message of type
     * (AlarmType code: 3 picture, 6 HLS video as long as the device's video_time) with its file and preview, and tells the app
     * ("newalm"). Returns the alarm id, or null when the account has no such device.
     */
    public String alarm(String target, int type) {
        Dev dev = find(target);
        if (dev == null) {
            return null;
        }
        int n = sequence.getAndIncrement();
        long now = System.currentTimeMillis();
        JSONObject alarm = new JSONObject();
        put(alarm, "aid", "aid-" + n);
        put(alarm, "bid", dev.bid);
        put(alarm, "name", dev.name);
        put(alarm, "time", now);
        put(alarm, "create", now);
        put(alarm, "type", type);
        put(alarm, "fid", new JSONArray().put("fid-" + n));
        put(alarm, "pvid", new JSONArray().put("pvid-" + n));
        int seconds = parseInt(dev.copyOf(dev.shadow).optString("video_time"), 5);
        synchronized (devices) {
            dev.alarms.add(alarm);
            if (type == AlarmType.PIR_HLS_VIDEO.code) {
                dev.videos.put("fid-" + n, seconds);
            }
        }
        JSONObject msg = message("newalm", dev.uid);
        put(msg, "bid", dev.bid);
        put(msg, "aid", "aid-" + n);
        deliver(msg);
        return "aid-" + n;
    }

    /**
     * The cloud's web API (see CloudWebApi) for the login's uid and token: the device's (bid)
     * alarm messages or ring records, newest first from offset; null for an unknown api,
     * {"code":4001} for a wrong token or device.
     */
    static JSONObject webApi(String api, String uid, String token, String bid, int offset, int limit) {
        return webApi(api, uid, token, bid, offset, limit, null);
    }

    /**
     * Also the device's shadow (a role 0x42 door unit): get_shadow_settings {"settings":{..}},
     * set_shadow_settings (body: the settings to change, kept) and get_shadow_state {"state":{..}}
     * from the device's status.
     */
    static JSONObject webApi(String api, String uid, String token, String bid, int offset, int limit, JSONObject body) {
        boolean alarms = "get_device_alarm".equals(api);
        boolean shadow = api.endsWith("_shadow_settings") || "get_shadow_state".equals(api);
        if (!alarms && !shadow && !"get_device_ring".equals(api)) {
            return null;
        }
        JSONObject reply = new JSONObject();
        Dev dev = find(bid);
        if (dev == null || uid == null || !uid.startsWith("uid-") || !("token-" + uid.substring(4)).equals(token)) {
            put(reply, "code", CODE_FAILED);
            return reply;
        }
        if (shadow) {
            put(reply, "code", 0);
            synchronized (dev) {
                if ("set_shadow_settings".equals(api) && body != null) {
                    for (java.util.Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        put(dev.shadow, key, body.opt(key));
                    }
                }
                if ("get_shadow_state".equals(api)) {
                    JSONObject state = new JSONObject();
                    put(state, "battery_level", String.valueOf(dev.props.optInt("bat_lvl")));
                    put(state, "wifi_config", "HomeWiFi");
                    put(state, "wifi_level", String.valueOf(dev.props.optInt("sig_lvl")));
                    put(state, "sd_stat", String.valueOf(dev.props.optInt("sd_stat")));
                    put(state, "sd_total", String.valueOf(dev.props.optInt("sd_total")));
                    put(state, "sd_rem", String.valueOf(dev.props.optInt("sd_rem")));
                    put(state, "sw_version", dev.props.optString("version"));
                    put(reply, "state", state);
                } else {
                    put(reply, "settings", dev.copyOf(dev.shadow));
                }
            }
            return reply;
        }
        java.util.List<JSONObject> list = alarms ? dev.alarms : dev.rings;
        put(reply, "code", 0);
        put(reply, "max", size(list));
        put(reply, alarms ? "alarms" : "list", page(list, offset, limit));
        return reply;
    }

    /** Whether the login's uid and token may read file fid of the device bid (a file or preview of one of its messages). */
    static boolean hasFile(String uid, String token, String bid, String fid) {
        Dev dev = find(bid);
        if (dev == null || fid == null || uid == null || !uid.startsWith("uid-") || !("token-" + uid.substring(4)).equals(token)) {
            return false;
        }
        synchronized (devices) {
            for (JSONObject m : dev.rings) {
                if (fid.equals(m.optString("fid"))) {
                    return true;
                }
            }
            for (JSONObject m : dev.alarms) {
                if (m.optJSONArray("fid").toString().contains("\"" + fid + "\"")
                        || m.optJSONArray("pvid").toString().contains("\"" + fid + "\"")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Seconds of the HLS video that is file fid of the device bid, for the login's uid and token; 0 when none. */
    static int videoSeconds(String uid, String token, String bid, String fid) {
        Dev dev = find(bid);
        if (!hasFile(uid, token, bid, fid)) {
            return 0;
        }
        synchronized (devices) {
            Integer seconds = dev.videos.get(fid);
            return seconds == null ? 0 : seconds;
        }
    }

    private static int size(java.util.List<JSONObject> list) {
        synchronized (devices) {
            return list.size();
        }
    }

    /** Newest first: count items from index from (count <= 0: all). */
    private static JSONArray page(java.util.List<JSONObject> list, int from, int count) {
        JSONArray out = new JSONArray();
        synchronized (devices) {
            for (int i = list.size() - 1 - Math.max(0, from); i >= 0 && (count <= 0 || out.length() < count); i--) {
                out.put(list.get(i));
            }
        }
        return out;
    }

    /** Removes the entries whose key is one of ids; true when all were found. */
    private static boolean remove(java.util.List<JSONObject> list, String key, String[] ids) {
        int removed = 0;
        synchronized (devices) {
            for (String id : ids) {
                for (java.util.Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
                    if (it.next().optString(key).equals(id)) {
                        it.remove();
                        removed++;
                        break;
                    }
                }
            }
        }
        return removed == ids.length;
    }

    public URL brivaroGetThumbUrl(String fileId, String bid) {
        return fileUrl("thumb", fileId, bid);
    }

    public URL brivaroGetAlarmFileUrl(String fileId, String bid) {
        return fileUrl("alarm_file", fileId, bid);
    }

    public URL brivaroGetAlarmfileUrl(String fileId, String bid) {
        return brivaroGetAlarmFileUrl(fileId, bid);
    }

    public URL brivaroGetRingPictureUrl(String fileId, String bid) {
        return fileUrl("ring_picture", fileId, bid);
    }

    // ------------------------------------------------------------------ video call

    /**
     * Opens a call to the device and returns its session id; "videoplay_status_playing" follows.
     */
    public String brivaroOpenCall(String target, Surface surface, int devType, int resolution, boolean qualityFlag,
                                  int targetRate, boolean spFlag, boolean liveFlag, int liveType) {
        Dev dev = find(target);
        String sid = "sid-" + sequence.getAndIncrement();
        JSONObject msg = message("videoplay_status_playing", dev == null ? target : dev.uid);
        put(msg, "sid", sid);
        deliver(msg);
        if (iotListener != null) {
            final IOTListener iot = iotListener;
            schedule(iot::onVideoDataPlaying, 0);
        }
        return sid;
    }

    public String brivaroOpenCall(String target, Surface surface) {
        return brivaroOpenCall(target, surface, 5, 15, false, 0, true, false, 0);
    }

    public void brivaroCloseCall(String target, String sid) {
    }

    public void brivaroCloseCall(String sid) {
    }

    public void brivaroAudioPlayEnable(boolean enable, String sid) {
    }

    public void brivaroAudioRecordEnable(boolean enable, String sid) {
    }

    /**
     * Saves a picture of the call (a plain grey frame of width x height) as JPEG at path.
     */
    public void brivaroSnapCapture(String sid, int cameraNo, String path, int width, int height) {
        if (path == null || path.length() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(16, width), Math.max(16, height), Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.GRAY);
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            bitmap.recycle();
        }
    }

    public void brivaroSnapCapture(int cameraNo, String path) {
        brivaroSnapCapture(null, cameraNo, path, 1280, 720);
    }

    /**
     * A visitor presses the doorbell of the account's device (bid, uid or name): the cloud sends
     * "call" (state open, a new session id) as it does for a real ring, and keeps a ring record. Returns the session id, or
     * null when the account has no such device.
     */
    public String ring(String target) {
        Dev dev = find(target);
        if (dev == null) {
            return null;
        }
        String sid = "sid-" + sequence.getAndIncrement();
        JSONObject record = new JSONObject();
        put(record, "ringtime", System.currentTimeMillis());
        put(record, "bid", dev.bid);
        put(record, "fid", "ringfid-" + sequence.getAndIncrement());
        synchronized (devices) {
            dev.rings.add(record);
        }
        JSONObject msg = message("call", dev.uid);
        put(msg, "sid", sid);
        put(msg, "state", "open");
        deliver(msg);
        return sid;
    }

    // ------------------------------------------------------------------ internals

    private static Dev newDev(String name, String nick, int role) {
        int n = sequence.getAndIncrement();
        return new Dev("bid-" + n, "devuid-" + n, name, nick == null ? name : nick, role);
    }

    /**
     * The device with this bid, uid or name.
     */
    private static Dev find(String id) {
        if (id == null) {
            return null;
        }
        synchronized (devices) {
            for (Dev dev : devices.values()) {
                if (id.equals(dev.bid) || id.equals(dev.uid) || id.equals(dev.name)) {
                    return dev;
                }
            }
        }
        return null;
    }

    private static JSONObject e6Info(Dev dev) {
        JSONObject msg = message("deviceinfo_result", dev.uid);
        JSONObject p = dev.copy();
        put(msg, "battery_level", p.optInt("bat_lvl"));
        put(msg, "battery_status", 0);
        put(msg, "storage_total_size", p.optInt("sd_total"));
        put(msg, "storage_free_size", p.optInt("sd_rem"));
        put(msg, "wifi_config", "HomeWiFi");
        put(msg, "wifi_level", p.optInt("sig_lvl"));
        put(msg, "alarm_enable", p.optInt("pir_stat"));
        put(msg, "db_light_enable", p.optInt("db_light_enable"));
        put(msg, "sw_version", p.optString("version"));
        put(msg, "hw_version", "1.0");
        put(msg, "device_type", String.valueOf(dev.role));
        put(msg, "doorbell_ring", p.optString("doorbell_ring"));
        return msg;
    }

    /**
     * r700 family reply: value.val is 0 (success) unless given, and key (when not null) is
     * stored as the device's new setting first.
     */
    private void r700Reply(String method, Dev dev, String key, int value) {
        if (dev == null) {
            return;
        }
        if (key != null) {
            dev.set(key, value);
        }
        JSONObject msg = message(method, dev.uid);
        JSONObject val = new JSONObject();
        put(val, "val", key == null ? value : 0);
        put(msg, "value", val);
        deliver(msg);
    }

    private void resultReply(String method, Dev dev) {
        JSONObject msg = message(method, dev == null ? null : dev.uid);
        put(msg, "result", dev == null ? 0 : 1);
        deliver(msg);
    }

    private void codeReply(String method, Dev dev) {
        codeReply(method, dev, true);
    }

    private void codeReply(String method, Dev dev, boolean ok) {
        JSONObject msg = message(method, dev == null ? null : dev.uid);
        put(msg, "code", dev != null && ok ? CODE_OK : CODE_FAILED);
        deliver(msg);
    }

    private void pirSetReply(Dev dev) {
        if (dev != null) {
            deliver(message("alarm_set_result", dev.uid));
        }
    }

    private static URL fileUrl(String kind, String fileId, String bid) {
        ClientResourceSingle res = ClientResourceSingle.getInstance();
        String url = "https://" + res.getDistributeCoreIp() + "/eques/api/" + kind
                + "?uid=" + enc(res.getUserUid()) + "&token=" + enc(res.getUserToken())
                + "&bid=" + enc(bid) + "&fid=" + enc(fileId);
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    private static JSONObject message(String method, String from) {
        JSONObject msg = new JSONObject();
        put(msg, "method", method);
        if (from != null) {
            put(msg, "from", from);
        }
        return msg;
    }

    private void deliver(final JSONObject msg) {
        schedule(() -> deliverNow(msg), 0);
    }

    private void deliverNow(JSONObject msg) {
        if (released || listener == null) {
            return;
        }
        try {
            listener.onMessageResponse(msg);
        } finally {
            // the older name gets the message even when the newer one's handler failed
            listener.onMeaasgeResponse(msg);
        }
    }

    private void schedule(Runnable task, long delayMs) {
        if (released) {
            return;
        }
        try {
            messageThread.schedule(task, delayMs, TimeUnit.MILLISECONDS);
        } catch (RuntimeException ignored) {
            // released meanwhile
        }
    }

    private static void put(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(nz(s), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return nz(s);
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
