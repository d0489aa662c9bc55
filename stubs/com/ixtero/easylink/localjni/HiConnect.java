// Stand-in for the native part of the Wi-Fi module connection library (com.ixtero.easylink, libhiconnect), not served by any registry: only the members the app calls.
package com.ixtero.easylink.localjni;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A plain in-process stand-in (its module reports the loopback address: nothing may reach a fixed IP): one simulated module in set-up mode (system property
 * "hiconnect.module", default DID "86100c00a0050010000000054d101a7b", appliance type 0x98). Once
 * smart config has sent it a network name and the stack is started, the module "joins" and is
 * reported to the JniCallBack (state 0) about a second later; stopping the stack reports it gone
 * (state 2).
 */
public final class HiConnect {

    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "hiconnect");
        t.setDaemon(true);
        return t;
    });

    private static volatile String configuredSsid;
    private static volatile JniCallBack callBack;
    private static volatile ScheduledFuture<?> pending;
    private static volatile boolean reported;

    private HiConnect() {
    }

    public static synchronized int start(String ip, JniCallBack cb) {
        if (cb == null) {
            return -1;
        }
        callBack = cb;
        reported = false;
        schedule();
        return 0;
    }

    public static synchronized void stop() {
        cancel();
        JniCallBack cb = callBack;
        callBack = null;
        if (cb != null && reported) {
            cb.devCallback(moduleDid(), 2, null);
        }
        reported = false;
    }

    public static synchronized int startSmartConfig(String ssid, int ssidLen, String pwd, int pwdLen) {
        if (ssid == null || ssid.isEmpty()) {
            return -1;
        }
        configuredSsid = ssid;
        schedule();
        return 0;
    }

    public static synchronized void stopSmartConfig() {
        configuredSsid = null;
    }

    private static void schedule() {
        if (callBack == null || configuredSsid == null || reported) {
            return;
        }
        cancel();
        pending = timer.schedule(HiConnect::report, 1, TimeUnit.SECONDS);
    }

    private static synchronized void report() {
        JniCallBack cb = callBack;
        if (cb == null || reported) {
            return;
        }
        reported = true;
        String did = moduleDid();
        String json = "{\"DID\":\"" + did + "\",\"RID\":1,\"PLVer\":\"1.0\",\"CInfo\":\"" + configuredSsid + "\","
                + "\"HType\":152,\"HState\":1,\"HCause\":\"\",\"Uri\":\"/dev\",\"Barcode\":\"BC" + did.substring(0, 8) + "\","
                + "\"ip\":\"127.0.0.1\",\"ConnPort\":8080,"
                + "\"devList\":[{\"devId\":\"dev" + did + "\",\"Barcode\":\"BC" + did.substring(0, 8) + "\",\"DevType\":152,\"DState\":1}]}";
        cb.devCallback(did, 0, json);
    }

    private static void cancel() {
        ScheduledFuture<?> f = pending;
        pending = null;
        if (f != null) {
            f.cancel(false);
        }
    }

    private static String moduleDid() {
        return System.getProperty("hiconnect.module", "86100c00a0050010000000054d101a7b");
    }
}
