// Part of the stand-in for the cloud server: the HTTP update host (version.json and the apk), on loopback.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves GET /g/&lt;path&gt;/version.json ({versionCode, versionName, url, md5, content}) and the apk
 * the version names, on 127.0.0.1 (the code's update host is mapped there by the hosts file).
 * The app asks port 2234, as the code names it.
 */
public class UpdateHttpServer {

    public static final int PORT = 2234;
    public static final String VERSION_PATH = "/g/peldelia/upgrade/android/version.json";
    public static final String APK_PATH = "/g/peldelia/upgrade/android/app.apk";

    private final HttpServer http;
    /** Paths asked for, oldest first. */
    public final List<String> requested = new CopyOnWriteArrayList<>();
    public volatile int versionCode = 1;
    public volatile String versionName = "1.0.0";
    public volatile String content = "";
    /** The apk's bytes (anything: the app checks only its md5). */
    public volatile byte[] apk = "stand-in apk".getBytes(StandardCharsets.UTF_8);

    public UpdateHttpServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
    }

    public UpdateHttpServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** Upper-case hex md5 of the apk, as the app computes it. */
    public String md5() {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requested.add(path);
        byte[] body;
        String type;
        if (path.endsWith("/version.json")) {
            JsonObject v = new JsonObject();
            v.addProperty("versionCode", versionCode);
            v.addProperty("versionName", versionName);
            v.addProperty("url", "http://update.example:" + PORT + APK_PATH);
            v.addProperty("md5", md5());
            v.addProperty("content", content);
            body = v.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (path.equals(APK_PATH)) {
            body = apk;
            type = "application/vnd.android.package-archive";
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
