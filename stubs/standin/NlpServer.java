// Stand-in for the cloud NLP service of voice control (POST /nlp/v1/analysis, form sn + word): reads the words against the stand-in gateway's device and scene names;
// and for the manager server's IR code-file list (POST /app-api/v1/infrared-transponder-data-file/getFiles): the account's files.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS on 127.0.0.1 (the code's https://api.example and https://manager.smarthome.example, mapped
 * to 127.0.0.1 by the hosts file, on {@link #PORT}), with the self-signed certificate of both names
 * in the test resources' standin/nlp-server.p12; clients trust it through the trust store
 * standin/trust.p12 (see {@link #TRUST_STORE}), never through a trust-all. The headers phone and token (SHA-1 of
 * phone + "010" + the account's server token) must match a logged-in account of the shared
 * {@link State}, and sn one of its gateways. The reply is
 * {"code":0,"message":"ok","data":[{deviceId|sceneId, operate, targetValue?}]}, as
 * SpeechHandler reads it: one element per device whose name is in the words, or the scene whose
 * name is; an understood operation with no known device or scene gives an empty list; words
 * with no operation give a non-zero code and a message the app shows.
 */
public class NlpServer {

    public static final String PATH = "/nlp/v1/analysis";
    /** The manager's IR code-file list: {"code":0,"message":"ok","data":[{name}]}, the account's files. */
    public static final String IR_FILES_PATH = "/app-api/v1/infrared-transponder-data-file/getFiles";
    /** The code's port (https, no port in its URL). Binding it needs root or CAP_NET_BIND_SERVICE. */
    public static final int PORT = 443;
    /** Class path resource: the key and certificate the service answers with. */
    public static final String KEY_STORE = "/standin/nlp-server.p12";
    /** Class path resource: the trust store (PKCS12, password {@link #STORE_PASSWORD}) holding that certificate. */
    public static final String TRUST_STORE = "/standin/trust.p12";
    public static final String STORE_PASSWORD = "standin";
    public static final int CODE_NOT_UNDERSTOOD = 201;
    public static final int CODE_AUTH = 401;
    public static final int CODE_GATEWAY = 403;

    private static final Pattern PERCENT = Pattern.compile("(\\d{1,3})\\s*(%|％|percent|百分之)");
    private static final Pattern TEMP = Pattern.compile("(\\d{1,2})\\s*(度|℃|degrees?)");

    private final State state;
    private final List<String> words = new CopyOnWriteArrayList<>();
    private HttpsServer http;

    public NlpServer(State state) {
        this.state = state;
    }

    /** Listens with TLS on 127.0.0.1:port (0 = a free port; the code's is {@link #PORT}). */
    public synchronized NlpServer start(int port) throws IOException {
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        http.createContext(PATH, this::serve);
        http.createContext(IR_FILES_PATH, this::serve);
        http.start();
        return this;
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = NlpServer.class.getResourceAsStream(KEY_STORE)) {
            if (in == null) {
                throw new IOException("no " + KEY_STORE + " on the class path");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public int getPort() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The words received, oldest first. */
    public List<String> getWords() {
        return new ArrayList<>(words);
    }

    private void serve(HttpExchange ex) throws IOException {
        JsonObject reply;
        if (!"POST".equals(ex.getRequestMethod())) {
            reply = reply(405, "POST only", null);
        } else if (IR_FILES_PATH.equals(ex.getRequestURI().getPath())) {
            synchronized (state) {
                reply = irFiles(ex.getRequestHeaders().getFirst("phone"), ex.getRequestHeaders().getFirst("token"));
            }
        } else {
            Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
            String word = form.getOrDefault("word", "");
            words.add(word);
            synchronized (state) {
                reply = analyse(ex.getRequestHeaders().getFirst("phone"), ex.getRequestHeaders().getFirst("token"),
                        form.get("sn"), word);
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The account whose phone and token (SHA-1 of phone + "010" + its server token) these are, else null. */
    private State.Account account(String phone, String token) {
        State.Account a = state.account(phone);
        return a == null || a.token == null || token == null
                || !token.equalsIgnoreCase(sha1(phone + "010" + a.token)) ? null : a;
    }

    /** The account's IR code files (call with the State lock held). */
    private JsonObject irFiles(String phone, String token) {
        State.Account a = account(phone, token);
        if (a == null) {
            return reply(CODE_AUTH, "token invalid", null);
        }
        JsonArray data = new JsonArray();
        for (String name : a.irFiles) {
            JsonObject f = new JsonObject();
            f.addProperty("name", name);
            data.add(f);
        }
        return reply(0, "ok", data);
    }

    /** The answer for one request (call with the State lock held). */
    JsonObject analyse(String phone, String token, String sn, String word) {
        if (account(phone, token) == null) {
            return reply(CODE_AUTH, "token invalid", null);
        }
        State.Gateway g = state.gateway(sn);
        if (g == null || g.member(phone) == null) {
            return reply(CODE_GATEWAY, "gateway not found", null);
        }
        String w = word == null ? "" : word.toLowerCase(Locale.ROOT);
        JsonArray data = new JsonArray();

        if (w.contains("组网") || w.contains("zigbee")) {
            data.add(op(null, -1, isOff(w) ? "closeZbNet" : "openZbNet", null));
            return reply(0, "ok", data);
        }
        for (JsonObject scene : SmartData.of(g).scenes.values()) {
            String name = scene.has("name") ? scene.get("name").getAsString().toLowerCase(Locale.ROOT) : "";
            if (!name.isEmpty() && w.contains(name)) {
                data.add(op(null, scene.get("id").getAsInt(), "trunOnScene", null));
                return reply(0, "ok", data);
            }
        }

        String operate;
        Integer target = null;
        Matcher m;
        if ((m = PERCENT.matcher(w)).find()) {
            operate = "setPercentage";
            target = Integer.parseInt(m.group(1));
        } else if ((m = TEMP.matcher(w)).find()) {
            operate = "setTemperature";
            target = Integer.parseInt(m.group(1));
        } else if (isOff(w)) {
            operate = "trunOff";
        } else if (w.contains("打开") || w.contains("开启") || w.contains("turn on") || w.contains("switch on")
                || w.contains("open") || w.contains("开")) {
            operate = "trunOn";
        } else if (w.contains("执行") || w.contains("run ")) {
            // a scene was asked for but none has that name
            return reply(0, "ok", data);
        } else {
            return reply(CODE_NOT_UNDERSTOOD, "抱歉，没有理解：" + word, null);
        }

        List<HomeData.Device> named = new ArrayList<>();
        for (HomeData.Device d : HomeData.of(g).devices.values()) {
            if (d.name != null && !d.name.isEmpty() && w.contains(d.name.toLowerCase(Locale.ROOT))) {
                named.add(d);
            }
        }
        // a name inside a longer name that was said ("light" in "ceiling light") is not a device of its own
        List<HomeData.Device> devices = new ArrayList<>();
        for (HomeData.Device d : named) {
            boolean inner = false;
            for (HomeData.Device o : named) {
                inner |= o != d && o.name.length() > d.name.length()
                        && o.name.toLowerCase(Locale.ROOT).contains(d.name.toLowerCase(Locale.ROOT));
            }
            if (!inner) {
                devices.add(d);
            }
        }
        for (HomeData.Device d : devices) {
            data.add(op(d.id, -1, operate, target));
        }
        return reply(0, "ok", data);
    }

    private static boolean isOff(String w) {
        return w.contains("关") || w.contains("turn off") || w.contains("switch off") || w.contains("close")
                || w.contains("stop");
    }

    private static JsonObject op(Integer deviceId, int sceneId, String operate, Integer target) {
        JsonObject o = new JsonObject();
        if (deviceId != null) {
            o.addProperty("deviceId", deviceId);
        }
        if (sceneId >= 0) {
            o.addProperty("sceneId", sceneId);
        }
        o.addProperty("operate", operate);
        if (target != null) {
            o.addProperty("targetValue", target);
        }
        return o;
    }

    private static JsonObject reply(int code, String message, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String sha1(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
