// Part of the stand-in for the home gateway: project config copy over the LAN (the gateway's side of the phone's file server).
package standin.handlers;

import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import standin.Codes;
import standin.Request;
import standin.State;

/**
 * control_mgmt/gw_config_update_download {cmd, db_name, url}: for cmd "update" the gateway posts
 * its config file "&lt;db_name&gt;.json" (multipart, field "file") to http://url, as the gateway
 * would; for cmd "download" it fetches http://url/&lt;db_name&gt; from the phone and keeps it in
 * the gateway's data slot "config_file". Then it reports gw_config_update_download {cmd, status}:
 * 0 done, -2 failed.
 */
public final class ConfigFileHandler {
    private ConfigFileHandler() {
    }

    /** Puts itself before the control_mgmt handler already registered. */
    public static void install(Map<String, Handler> handlers) {
        Handler control = handlers.get("control_mgmt");
        handlers.put("control_mgmt", r -> handle(r) || (control != null && control.handle(r)));
    }

    private static boolean handle(Request r) {
        if (!"gw_config_update_download".equals(r.msgName())) {
            return false;
        }
        State.Gateway gw = r.gateway();
        String cmd = r.find("cmd");
        String name = r.find("db_name");
        String url = r.find("url");
        if (gw == null || !("update".equals(cmd) || "download".equals(cmd)) || name == null
                || url == null || url.isEmpty()) {
            r.fail(Codes.PARAM_WRONG, "bad request");
            return true;
        }
        String content = "{\"gateway\":\"" + gw.sn + "\",\"alias\":\"" + gw.alias + "\"}";
        r.ok();
        Thread t = new Thread(() -> {
            int status;
            String got = null;
            try {
                if ("update".equals(cmd)) {
                    status = post("http://" + url, name + ".json", content) == 200 ? 0 : -2;
                } else {
                    got = get("http://" + url + "/" + name);
                    status = got == null ? -2 : 0;
                }
            } catch (Exception e) {
                status = -2;
            }
            synchronized (r.server.getState()) {
                if (got != null) {
                    gw.data.put("config_file", got);
                }
                JsonObject body = new JsonObject();
                body.addProperty("cmd", cmd);
                body.addProperty("status", status);
                r.server.report(gw.sn, "control_mgmt", "gw_config_update_download", body);
            }
        }, "standin-config-copy");
        t.setDaemon(true);
        t.start();
        return true;
    }

    /** The file the phone serves at url, or null when it answers other than 200. */
    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        try {
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (java.io.InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            c.disconnect();
        }
    }

    private static int post(String url, String fileName, String content) throws Exception {
        String boundary = "----standin" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        String body = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: application/json\r\n\r\n"
                + content + "\r\n--" + boundary + "--\r\n";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }
}
