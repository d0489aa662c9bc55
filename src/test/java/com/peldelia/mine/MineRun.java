package com.peldelia.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldelia.AppRun;
import com.peldelia.R;

import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Test steps of the Mine tab: from the start to MainActivity's Mine tab, as a user taps; dialogs. */
final class MineRun {

    private MineRun() {
    }

    /** A test class of this folder: the stand-in started by startServer() before each test, stopped by stop() after it. */
    public abstract static class WithServer extends com.peldelia.StandInTest {
        protected WithServer() {
            super(MineRun::startServer, MineRun::stop);
        }
    }

    /**
     * AppRun.startServer after dropping the report and status listeners that screens of earlier
     * tests in this JVM left registered (they are never destroyed), so only this test's screens
     * react to the stand-in's reports; and the NB devices earlier tests' lists left in the SDK's cache.
     */
    static StandInServer startServer() throws Exception {
        for (String field : new String[]{"reportListeners", "statusListenerMap"}) {
            java.lang.reflect.Field f = BwConnectionManager.class.getDeclaredField(field);
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(BwConnectionManager.getInstance())).clear();
        }
        com.fentezo.baselib.cache.nb_cache.NbDeviceListHelper.getInstance().clear();
        return AppRun.startServer();
    }

    /** AppRun.stop; the SDK's release can trip over a timer it is clearing: then once more. */
    static void stop(StandInServer server) {
        try {
            AppRun.stop(server);
        } catch (java.util.ConcurrentModificationException e) {
            AppRun.stop(server);
        }
    }

    /** Logs in, enters the demo gateway and selects the Mine tab; returns MainActivity. */
    static Activity toMineTab() throws Exception {
        Activity main = toMain();
        BottomNavigationView nav = main.findViewById(R.id.bnv_main);
        nav.setSelectedItemId(R.id.nav_mine);
        AppRun.waitFor(() -> {
            View v = main.findViewById(R.id.cl_about);
            return v != null && v.isShown();
        }, 5000);
        return main;
    }

    /**
     * Waits for the app to start an activity of class cls (skipping others started meanwhile,
     * e.g. by the home tab) and starts it.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        android.content.Intent in = AppRun.waitFor(() -> {
            android.content.Intent i = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
            while (i != null && (i.getComponent() == null || !cls.getName().equals(i.getComponent().getClassName()))) {
                i = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
            }
            return i;
        }, 10000);
        if (in == null) {
            throw new AssertionError(cls.getSimpleName() + " not started");
        }
        return cls.cast(AppRun.start(in));
    }

    /**
     * As AppRun.toMain, but taps the gateway again (as a user would) when no MainActivity came
     * within 8 s: now and then the gateway login reply does not lead on (reported to the lead).
     */
    static Activity toMain() throws Exception {
        Activity gateways = AppRun.toGatewayList();
        androidx.recyclerview.widget.RecyclerView list = gateways.findViewById(R.id.rv_gateway);
        for (int attempt = 0; ; attempt++) {
            list.getChildAt(0).performClick();
            android.content.Intent in = AppRun.waitFor(() -> org.robolectric.Shadows.shadowOf(gateways).getNextStartedActivity(), 8000);
            if (in != null || attempt == 2) {
                if (in == null) {
                    throw new AssertionError("MainActivity not started");
                }
                return AppRun.start(in);
            }
        }
    }

    /** Taps a view of the activity and starts the screen it opens. */
    static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        android.content.Intent in = AppRun.waitFor(() -> org.robolectric.Shadows.shadowOf(from).getNextStartedActivity(), 10000);
        return AppRun.start(in);
    }

    /** Taps the last icon added to the title bar's right side (addTitleAddIcon / addTitleConfirmIcon). */
    static void titleRight(Activity a) throws Exception {
        java.lang.reflect.Field f = com.fentezo.uilibs.activity.BaseTitleActivity.class.getDeclaredField("titleRight");
        f.setAccessible(true);
        ViewGroup right = (ViewGroup) f.get(a);
        right.getChildAt(right.getChildCount() - 1).performClick();
    }

    /** Waits until the list shows at least n rows; returns it. */
    static androidx.recyclerview.widget.RecyclerView rows(Activity a, int id, int n) {
        androidx.recyclerview.widget.RecyclerView rv = a.findViewById(id);
        AppRun.waitFor(() -> {
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 1920);
            return rv.getChildCount() >= n;
        }, 10000);
        return rv;
    }

    /** Waits for the latest shown dialog of owner other than {@code not}. */
    static Dialog dialog(Activity owner, Dialog not) {
        return AppRun.waitFor(() -> {
            java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                if (d != not && d.isShowing() && ownedBy(d, owner)) {
                    return d;
                }
            }
            return null;
        }, 5000);
    }

    /** Waits for the latest shown dialog of owner. */
    static Dialog dialog(Activity owner) {
        return dialog(owner, null);
    }

    /** Waits for a shown dialog whose texts contain text. */
    static Dialog dialogWith(String text) {
        return dialogWith(null, text);
    }

    /**
     * Waits for a shown dialog of owner (null: any) whose texts contain text. Screens left over
     * from earlier tests in this JVM still receive reports, so a test picks its own screen's dialog.
     */
    static Dialog dialogWith(Activity owner, String text) {
        return AppRun.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && (owner == null || ownedBy(d, owner))
                        && texts(d.getWindow().getDecorView()).contains(text)) {
                    return d;
                }
            }
            return null;
        }, 20000);
    }

    /** True when the dialog was made for activity a (its owner, or the activity its context wraps). */
    static boolean ownedBy(Dialog d, Activity a) {
        if (d.getOwnerActivity() == a) {
            return true;
        }
        android.content.Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper) {
            if (c == a) {
                return true;
            }
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return false;
    }

    /** Taps the confirm button of the latest tip dialog (an AlertDialog) or popup (tv_confirm). */
    static void confirm(Dialog d) {
        if (d instanceof AlertDialog) {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            d.findViewById(R.id.tv_confirm).performClick();
        }
    }

    /** Taps the row showing text in the latest popup list (e.g. a "+" menu). */
    static void pick(String text) {
        Dialog d = dialogWith(text);
        View v = find(d.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Types into the edit popup's field and confirms. */
    static void enter(Dialog d, String text) {
        ((EditText) d.findViewById(R.id.et_content)).setText(text);
        d.findViewById(R.id.tv_confirm).performClick();
    }

    /** All texts of a view tree, joined by newlines. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
