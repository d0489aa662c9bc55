package com.peldelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.utils.SPUtils;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.Supplier;

import standin.StandInServer;

/**
 * Runs the app as its host would: the stand-in server on a free loopback port, the app's own server
 * setting (SharedPreferences server_info) pointed at it, screens started from the manifest.
 */
public final class AppRun {

    private AppRun() {
    }

    /**
     * Starts the stand-in server with its demo data and points the app's server setting at it. The app's
     * settings start empty, as on a first run (SPUtils keeps its SharedPreferences for the process).
     */
    public static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer();
        server.seedDemo();
        server.start(0);
        SPUtils.getSp("userInfo").edit().clear().commit();
        SPUtils.getSp("server_info").edit().clear()
                .putString("host", "127.0.0.1")
                .putInt("port", server.getPort())
                .putString("update_host", "127.0.0.1")
                .commit();
        return server;
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> STARTED =
            new java.util.ArrayList<>();

    /**
     * Destroys the screens this test started (so they stop taking reports), closes the app's connections
     * (as its logout does) and stops the server.
     */
    public static void stop(StandInServer server) {
        for (org.robolectric.android.controller.ActivityController<?> screen : STARTED) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen the app finished or destroyed itself
            }
        }
        STARTED.clear();
        com.fentezo.uilibs.utils.ActivityManager.getInstance().finishAll();
        com.peldelia.home.funtionguide.HomeGuideHelper.getInstance().release();
        com.fentezo.baselib.udp.BwGatewayScanner.stopScan();
        try {
            BwSDK.getBwConnection().release();
        } catch (java.util.ConcurrentModificationException e) {
            // a network thread touched the connection's listener maps meanwhile: once more
            BwSDK.getBwConnection().release();
        }
        // the next test is a fresh install: its database opens anew in its own data folder
        com.fentezo.baselib.greendao.DbManager.getInstance().releaseDb("13800000000", "A1B2C3D4E5F6");
        server.stop();
        // a fresh event bus: the old one's main-thread poster may wait for a message the looper reset dropped
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher activity that the manifest names, started with its launch intent. */
    public static Activity startLauncher() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Builds and shows the activity that an intent names (as the host does for a started activity). */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<? extends Activity> screen =
                Robolectric.buildActivity(cls, intent);
        STARTED.add(screen);
        return screen.setup().get();
    }

    /** Waits, running the main looper, until the activity starts another; then starts that one. */
    public static Activity next(Activity from, long timeoutMs) throws ClassNotFoundException {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity(), timeoutMs);
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return start(intent);
    }

    /** Runs the main looper (and its delayed tasks) until the supplier gives a non-null, non-false value. */
    public static <T> T waitFor(Supplier<T> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.get();
            if ((value != null && !Boolean.FALSE.equals(value)) || System.currentTimeMillis() > end) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return value;
            }
        }
    }

    /** From the start: splash (privacy agreed), login with the demo account; returns the gateway list. */
    public static Activity toGatewayList() throws ClassNotFoundException {
        Activity splash = startLauncher();
        android.app.Dialog privacy = waitFor(org.robolectric.shadows.ShadowDialog::getLatestDialog, 3000);
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.btnAgree).performClick();
        }
        Activity login = next(splash, 5000);
        ((android.widget.EditText) login.findViewById(R.id.et_account)).setText("13800000000");
        ((android.widget.EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        ((android.widget.CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Activity gateways = next(login, 30000);
        androidx.recyclerview.widget.RecyclerView list = gateways.findViewById(R.id.rv_gateway);
        waitFor(() -> list.getChildCount() > 0, 30000);
        return gateways;
    }

    /** From the start to com.peldelia.MainActivity: login, then the demo gateway tapped (cloud login). */
    public static Activity toMain() throws ClassNotFoundException {
        Activity gateways = toGatewayList();
        androidx.recyclerview.widget.RecyclerView list = gateways.findViewById(R.id.rv_gateway);
        list.getChildAt(0).performClick();
        return next(gateways, 40000);
    }
}
