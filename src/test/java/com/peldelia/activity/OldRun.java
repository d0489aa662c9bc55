package com.peldelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.application.MainApplication;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import standin.StandInServer;

/**
 * Runs the older version's screens as the host would: GuideActivity started from the manifest,
 * the old login against the stand-in (AppRun.startServer()), the old gateway list and MainActivity.
 * stop() also clears the old classes' process-wide state so the next test starts as a fresh install.
 */
public final class OldRun {

    public static final String PHONE = "13800000000";
    public static final String PWD = "123456";
    public static final String SN = "A1B2C3D4E5F6";

    private OldRun() {
    }

    /** A test class of the older version: the stand-in started before each test, stop() after it. */
    public abstract static class WithServer extends com.peldelia.StandInTest {
        protected WithServer() {
            super(AppRun::startServer, OldRun::stop);
        }
    }

    /** GuideActivity as the host starts it; then StartActivity (first run) and its enter button; the login screen. */
    public static Activity toLogin() throws ClassNotFoundException {
        Activity guide = AppRun.start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.peldelia.activity.GuideActivity"));
        Activity next = AppRun.next(guide, 5000);
        if (next instanceof StartActivity) {
            next.findViewById(R.id.old_start_enter).performClick();
            next = AppRun.next(next, 5000);
        }
        return next;
    }

    /**
     * Taps a view as a user would: xUtils' @Event handlers drop a click that comes within 300 ms of
     * the previous one (any view), so this waits that long first.
     */
    public static void tap(android.view.View view) {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
    }

    /**
     * After {@code from} finished (back, or a result set), shows {@code to} again as the host would:
     * the result, if {@code to} started {@code from} for one, goes to its onActivityResult, then
     * {@code to} resumes (so it is the old screens' current one, where replies go).
     */
    public static void back(Activity from, Activity to) {
        org.robolectric.shadows.ShadowActivity shadowFrom = org.robolectric.Shadows.shadowOf(from);
        try {
            org.robolectric.Shadows.shadowOf(to).receiveResult(from.getIntent(), shadowFrom.getResultCode(),
                    shadowFrom.getResultIntent());
        } catch (RuntimeException notForResult) {
            // to did not start from for a result
        }
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(to);
        AppRun.waitFor(() -> true, 200);
    }

    /** Types phone and password on the old login screen and taps login. */
    public static void login(Activity login, String phone, String pwd) {
        ((EditText) login.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(pwd);
        tap(login.findViewById(R.id.btn_login));
    }

    /** Logs in with the demo account; returns the old gateway list once it shows the account's gateways. */
    public static Activity toGateways() throws ClassNotFoundException {
        Activity login = toLogin();
        login(login, PHONE, PWD);
        Activity gateways = AppRun.next(login, 30000);
        ListView list = gateways.findViewById(R.id.old_gw_list);
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 30000);
        return gateways;
    }

    /**
     * Taps the demo gateway on the old list; returns activity.MainActivity once shown and its first
     * sync with the gateway (rooms, devices, scenes, timers, linkages, zones into the old database) is
     * over (its loading dialog closed) and the device states are read (BaseActivity.getStateMap()).
     */
    public static Activity toMain() throws ClassNotFoundException {
        Activity gateways = toGateways();
        ListView list = gateways.findViewById(R.id.old_gw_list);
        tapGateway(list, SN);
        Activity main = AppRun.next(gateways, 40000);
        try {
            Field f = MainActivity.class.getDeclaredField("dialog");
            f.setAccessible(true);
            android.app.Dialog sync = (android.app.Dialog) f.get(main);
            AppRun.waitFor(() -> !sync.isShowing(), 40000);
            // then the device states, read type by type (8 types); its count goes back to 0 after the last
            Field count = MainActivity.class.getDeclaredField("count");
            count.setAccessible(true);
            AppRun.waitFor(() -> {
                try {
                    return !BaseActivity.getStateMap().isEmpty() && count.getInt(main) == 0;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }, 10000);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // MainActivity asks for permissions (an intent with no component in the shared started-activity
        // log): taken out, so AppRun.next(main, ..) finds the next screen
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        while (app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent() == null) {
            app.getNextStartedActivity();
        }
        return main;
    }

    /** The fragment of this class on main, once it shows. */
    public static <T extends Fragment> T shown(FragmentActivity main, Class<T> cls) {
        return AppRun.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.isVisible()) {
                    return cls.cast(f);
                }
            }
            return null;
        }, 10000);
    }

    /** Taps the row of the gateway with this sn. */
    public static void tapGateway(ListView list, String sn) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.peldelia.bean.GatewayInfo && sn.equals(((com.peldelia.bean.GatewayInfo) item).getSn())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("gateway " + sn + " not in the list");
    }

    /** AppRun.stop, then the old classes' process-wide state reset. */
    public static void stop(StandInServer server) {
        try {
            MainApplication app = MainApplication.getApplication();
            if (app != null) {
                app.exit();
            }
        } catch (RuntimeException ignored) {
            // screens already gone
        }
        AppRun.stop(server);
        try {
            uninit("com.peldelia.network.RemoteNettyClient");
            uninit("com.peldelia.network.GatewayNettyClient");
            for (com.peldelia.network.ResponseListener l : com.peldelia.network.ResponseHelper.gatewayResponseListeners) {
                com.peldelia.network.ResponseHelper.removeListenerWithIndex(l.getMsgId());
            }
            setStatic(com.peldelia.bean.Config.class, "configuration", newConfig());
            setStatic(BaseActivity.class, "mCurrentActivity", null);
            setStatic(BaseActivity.class, "sp", null);
            BaseActivity.getStateMap().clear();
            ShareMyDeviceActivity.getDeviceList().clear();
            setStatic(com.peldelia.utils.SharedPreferenceHelper.class, "sp", null);
            setStatic(com.peldelia.utils.SharedPreferenceHelper.class, "mInstance", null);
            MainApplication app = MainApplication.getApplication();
            if (app != null) {
                // the old database: closed and deleted, the next test's app opens it anew
                org.xutils.DbManager db = org.xutils.x.getDb(app.getDaoConfig());
                try {
                    db.dropDb();
                } catch (Exception ignored) {
                    // nothing stored
                }
                db.close();
            }
            org.greenrobot.eventbus.EventBus.clearCaches();
        } catch (Exception e) {
            throw new IllegalStateException("old state reset", e);
        }
    }

    private static Object newConfig() throws Exception {
        java.lang.reflect.Constructor<com.peldelia.bean.Config> c =
                com.peldelia.bean.Config.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    private static void uninit(String cls) throws Exception {
        Class<?> c = Class.forName(cls);
        Field f = c.getDeclaredField("nettyClient");
        f.setAccessible(true);
        Object client = f.get(null);
        if (client != null) {
            Method m = c.getMethod("uninit");
            m.invoke(client);
            f.set(null, null);
        }
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
