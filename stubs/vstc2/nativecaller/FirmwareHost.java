// Stand-in for the camera vendor's firmware server (http://api4.eye4.cn:808), which the camera library's users ask for new firmware: not reachable, so a small in-process one.
package vstc2.nativecaller;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * GET /firmware/&lt;version&gt;/&lt;country&gt; on 127.0.0.1:808 (the runs' hosts file maps the
 * vendor's host there): {"errcode":333} when the asked version is the latest or newer, else
 * {"name", "download_file", "download_server"} of the latest firmware of that camera line (the
 * version's first three parts). Started when the app initialises the camera library; port 808
 * needs a user that may bind it (without it the query fails as an unreachable server would).
 */
public final class FirmwareHost {

    public static final String HOST = "api4.eye4.cn";
    public static final int PORT = 808;
    static final String SERVER = "http://" + HOST + ":" + PORT;

    /** The newest firmware the server offers (one camera line: its first three version parts). */
    public static volatile String latest = "48.53.64.12";

    private static HttpServer http;

    private FirmwareHost() {
    }

    static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            s.createContext("/firmware/", FirmwareHost::serve);
            s.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "firmware-host");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            http = s;
        } catch (IOException e) {
            // port 808 taken or not allowed: the server stays unreachable
        }
    }

    /** The firmware file name the server offers for version. */
    static String file(String version) {
        return "firmware_" + version + ".bin";
    }

    /** The version a download (server, file) brings, or null when the server offers no such file. */
    static String offered(String server, String file) {
        String v = latest;
        return SERVER.equals(server) && file(v).equals(file) ? v : null;
    }

    private static void serve(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        String asked = parts.length > 2 ? parts[2] : "";
        String v = latest;
        String body;
        if (!sameLine(asked, v) || compare(asked, v) >= 0) {
            body = "{\"errcode\":333}";
        } else {
            body = "{\"errcode\":0,\"name\":\"" + v + "\",\"download_file\":\"" + file(v)
                    + "\",\"download_server\":\"" + SERVER + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean sameLine(String a, String b) {
        return a.lastIndexOf('.') > 0 && a.substring(0, a.lastIndexOf('.')).equals(b.substring(0, b.lastIndexOf('.')));
    }

    /** Compares dotted versions part by part as numbers. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
