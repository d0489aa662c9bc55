// Part of the stand-in for the home gateway: the HuaErSi background-music player behind device_control.
package standin.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.HomeData;
import standin.Request;
import standin.State;

/**
 * A HuaErSi player (device attr HuaErSiBMusic), as the app's HuaErSi screens talk to it: every
 * device_control carries {"action", "value"} and is answered; the player's answer comes as a
 * control_mgmt/device_state_report whose device_status holds "sn" (the device's mac), "action" and
 * "value": "status" = the current song (a MusicInfo as JSON text) with "volume" and "mode";
 * "playList" / "collectList" / "localList" = the list as JSON text; "play" 1 playing, 2 paused;
 * "source" 0 local, 1 external, 3 Bluetooth (commands 1 local, 2 Bluetooth, 3 external);
 * "volume", "mode", "collect", "unCollect" echoed after they are applied.
 */
final class HuaErSiPlayer {

    /** One player's state: {@code gw.data("huaersi:" + id, ...)}. */
    static final class Player {
        JsonArray playList = new JsonArray();
        final JsonArray localList = new JsonArray();
        JsonObject current;
        int volume = 30;
        int mode = 1;
        int source = 0;
        int play = 2;

        Player() {
            for (int i = 1; i <= 3; i++) {
                JsonObject s = new JsonObject();
                s.addProperty("musicId", "m" + i);
                s.addProperty("musicName", "Song " + i);
                s.addProperty("singerName", "Singer " + i);
                s.addProperty("isCollection", i == 1 ? "1" : "0");
                s.addProperty("length", "00:03:0" + i);
                playList.add(s);
                JsonObject l = new JsonObject();
                l.addProperty("isLocal", true);
                l.addProperty("musicId", "l" + i);
                l.addProperty("musicName", "Local " + i);
                l.addProperty("length", String.valueOf(120000 + i * 1000));
                localList.add(l);
            }
            current = playList.get(0).getAsJsonObject();
        }
    }

    private HuaErSiPlayer() {
    }

    static void control(Request r, State.Gateway gw, HomeData.Device d, JsonObject cmd) {
        Player p = gw.data("huaersi:" + d.id, Player::new);
        JsonObject reply = new JsonObject();
        reply.addProperty("device_id", d.id);
        reply.add("device_status", cmd.deepCopy());
        JsonObject body = new JsonObject();
        body.add("device", reply);
        r.ok(body);
        String action = cmd.has("action") ? cmd.get("action").getAsString() : "power";
        JsonElement v = cmd.has("value") ? cmd.get("value") : cmd.get("power");
        switch (action) {
            case "status":
                report(r, gw, d, status(p));
                break;
            case "playList":
                report(r, gw, d, answer(action, p.playList.toString()));
                break;
            case "localList":
                report(r, gw, d, answer(action, p.localList.toString()));
                break;
            case "collectList": {
                JsonArray list = new JsonArray();
                for (JsonElement e : p.playList) {
                    if ("1".equals(e.getAsJsonObject().get("isCollection").getAsString())) {
                        list.add(e);
                    }
                }
                report(r, gw, d, answer(action, list.toString()));
                break;
            }
            case "play": {
                int n = v.getAsInt();
                if (n == 3 || n == 4) {
                    JsonArray list = p.current.has("isLocal") ? p.localList : p.playList;
                    int i = Math.max(0, indexOf(list, p.current)) + (n == 4 ? 1 : list.size() - 1);
                    p.current = list.get(i % list.size()).getAsJsonObject();
                    report(r, gw, d, status(p));
                }
                p.play = n == 2 ? 2 : 1;
                report(r, gw, d, answer(action, p.play));
                break;
            }
            case "listPlay":
                p.playList = JsonParser.parseString(v.getAsString()).getAsJsonArray();
                playAt(r, gw, d, p, p.playList, cmd.get("index").getAsInt());
                break;
            case "playLocal":
                playAt(r, gw, d, p, p.localList, v.getAsInt());
                break;
            case "source":
                int s = v.getAsInt();
                p.source = s == 2 ? 3 : s == 3 ? 1 : 0;
                report(r, gw, d, answer(action, p.source));
                break;
            case "volume":
                p.volume = v.getAsInt();
                report(r, gw, d, answer(action, p.volume));
                break;
            case "mode":
                p.mode = v.getAsInt();
                report(r, gw, d, answer(action, p.mode));
                break;
            case "collect":
            case "unCollect":
                for (JsonElement e : p.playList) {
                    if (v.getAsString().equals(e.getAsJsonObject().get("musicId").getAsString())) {
                        e.getAsJsonObject().addProperty("isCollection", "collect".equals(action) ? "1" : "0");
                    }
                }
                report(r, gw, d, answer(action, v.getAsString()));
                break;
            default:
                JsonObject echo = cmd.deepCopy();
                echo.addProperty("action", action);
                report(r, gw, d, echo);
                break;
        }
    }

    private static void playAt(Request r, State.Gateway gw, HomeData.Device d, Player p, JsonArray list, int index) {
        p.current = list.get(Math.min(Math.max(index, 0), list.size() - 1)).getAsJsonObject();
        p.play = 1;
        report(r, gw, d, status(p));
        report(r, gw, d, answer("play", 1));
    }

    private static int indexOf(JsonArray list, JsonObject song) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("musicId").equals(song.get("musicId"))) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject status(Player p) {
        JsonObject o = answer("status", p.current.toString());
        o.addProperty("volume", p.volume);
        o.addProperty("mode", p.mode);
        return o;
    }

    private static JsonObject answer(String action, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("action", action);
        if (value instanceof Number) {
            o.addProperty("value", (Number) value);
        } else {
            o.addProperty("value", String.valueOf(value));
        }
        return o;
    }

    /** control_mgmt/device_state_report {"device":{"device_id","device_status":st + "sn"}}. */
    private static void report(Request r, State.Gateway gw, HomeData.Device d, JsonObject st) {
        st.addProperty("sn", d.mac);
        JsonObject dev = new JsonObject();
        dev.addProperty("device_id", d.id);
        dev.add("device_status", st);
        JsonObject body = new JsonObject();
        body.add("device", dev);
        r.server.report(gw.sn, "control_mgmt", "device_state_report", body);
    }
}
