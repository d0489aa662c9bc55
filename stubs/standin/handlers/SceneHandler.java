// Part of the stand-in for the home gateway: scene_mgmt (scenes with their instructions; scene_exe runs them on the devices).
package standin.handlers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import standin.Codes;
import standin.HomeData;
import standin.Request;
import standin.SmartData;
import standin.State;

/**
 * scene_mgmt: scene_query, scene_add, scene_edit, scene_del, and scene_exe, which answers and then
 * runs the scene: each device instruction's device_status goes into that device's status, reported
 * as control_mgmt/device_state_report; an instruction naming a scene (scene_id) runs that scene.
 */
public class SceneHandler extends SmartHandler {

    public SceneHandler() {
        super("scene");
    }

    @Override
    boolean handleMore(Request r, State.Gateway gw, SmartData data) {
        if (!"scene_exe".equals(r.msgName())) {
            return false;
        }
        int id = SmartData.intOf(r.obj("scene"), "id", -1);
        if (!data.scenes.containsKey(id)) {
            r.fail(Codes.PARAM_WRONG, "scene not exist");
            return true;
        }
        r.ok(body("scene", r.obj("scene")));
        run(r, gw, data, id, 0);
        return true;
    }

    private void run(Request r, State.Gateway gw, SmartData data, int sceneId, int depth) {
        JsonObject scene = data.scenes.get(sceneId);
        if (scene == null || depth > 3 || !scene.has("instruct_list")) {
            return;
        }
        HomeData home = HomeData.of(gw);
        for (JsonElement e : scene.getAsJsonArray("instruct_list")) {
            JsonObject in = e.getAsJsonObject();
            int exeScene = SmartData.intOf(in, "scene_id", -1);
            HomeData.Device d = home.device(SmartData.intOf(in, "device_id", -1));
            if (d != null && in.has("device_status") && in.get("device_status").isJsonObject()) {
                for (Map.Entry<String, JsonElement> s : in.getAsJsonObject("device_status").entrySet()) {
                    d.status.add(s.getKey(), s.getValue().deepCopy());
                }
                JsonObject report = new JsonObject();
                report.add("device", d.statusJson());
                r.server.report(gw.sn, "control_mgmt", "device_state_report", report);
            } else if (exeScene >= 0 && exeScene != sceneId) {
                run(r, gw, data, exeScene, depth + 1);
            }
        }
    }
}
