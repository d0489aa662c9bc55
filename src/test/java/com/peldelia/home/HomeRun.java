package com.peldelia.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldelia.AppRun;
import com.peldelia.R;

import java.util.ArrayList;
import java.util.List;

import standin.HomeData;
import standin.StandInServer;

/** From the start to the home tab of MainActivity with the demo home; view text helpers. */
final class HomeRun {

    static final String SN = "A1B2C3D4E5F6";
    private static int runs;

    private HomeRun() {
    }

    /** A test class of this folder: the stand-in started by server() before each test, stopped by stop() after it. */
    public abstract static class WithServer extends com.peldelia.StandInTest {
        protected WithServer() {
            super(HomeRun::server, HomeRun::stop);
        }
    }

    /** Stand-in with the demo data (its demo home included). */
    static StandInServer server() throws Exception {
        // what MainActivity's destruction does to the home guides, for a clean start
        com.peldelia.home.funtionguide.HomeGuideHelper.getInstance().release();
        StandInServer s = AppRun.startServer();
        // newer data versions than any earlier test's, so the app fetches this gateway's data
        // instead of keeping its local copy from that test
        int bump = ++runs * 100;
        synchronized (s.getState()) {
            s.getState().gateway(SN).versions.replaceAll((k, v) -> v + bump);
        }
        return s;
    }

    /**
     * Splash, login, gateway: MainActivity once the home tab has fetched the gateway's data
     * (device_query answered, statuses asked) and lists the devices. The gateway row is tapped
     * again if the first tap started nothing (the list can show before the server's list is in).
     */
    static Activity toHome(StandInServer server) throws Exception {
        Activity gateways = AppRun.toGatewayList();
        RecyclerView list = gateways.findViewById(R.id.rv_gateway);
        AppRun.waitFor(() -> list.getChildCount() > 0, 30000);
        android.content.Intent next = null;
        for (int i = 0; i < 3 && next == null; i++) {
            list.getChildAt(0).performClick();
            next = AppRun.waitFor(() -> org.robolectric.Shadows.shadowOf(gateways).getNextStartedActivity(), 10000);
        }
        if (next == null) {
            throw new AssertionError("the gateway was not entered");
        }
        Activity main = AppRun.start(next);
        AppRun.waitFor(() -> server.lastReceived("control_mgmt", "device_state_get"), 30000);
        // the local copy is the gateway's (the previous test's copy is replaced by device_query)
        String model = home(server).device(7).model;
        AppRun.waitFor(() -> {
            com.fentezo.baselib.beans.Device d = com.fentezo.baselib.BwSDK.getDeviceModule().queryDevice(7);
            return d != null && d.getProductType() != null && model.equals(d.getDeviceModel());
        }, 20000);
        RecyclerView rv = main.findViewById(R.id.rv_device);
        AppRun.waitFor(() -> texts(rv).contains("Ceiling light"), 20000);
        AppRun.waitFor(() -> false, 500);
        return main;
    }

    /** Ends the test: the app's activities are finished (their static list too) and the server stopped. */
    static void stop(StandInServer server) {
        com.fentezo.uilibs.utils.ActivityManager.getInstance().finishAll();
        com.peldelia.home.funtionguide.HomeGuideHelper.getInstance().release();
        AppRun.stop(server);
    }

    static HomeData home(StandInServer server) {
        return HomeData.of(server.getState().gateway(SN));
    }

    /** Every visible text under v, depth first. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The row (direct child of the list) that shows text, or null. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits until the list lays out a row showing text; returns it (null on timeout). */
    static View awaitRow(ViewGroup list, String text) {
        return AppRun.waitFor(() -> row(list, text), 15000);
    }

    /** Taps the view and starts the screen it opens. */
    static Activity open(Activity from, View v) throws Exception {
        v.performClick();
        return AppRun.next(from, 15000);
    }

    /** Like next(), with the controller, so the test can bring the screen back to the front (pause, resume). */
    @SuppressWarnings("unchecked")
    static org.robolectric.android.controller.ActivityController<Activity> nextControlled(Activity from) throws Exception {
        android.content.Intent i = AppRun.waitFor(() -> org.robolectric.Shadows.shadowOf(from).getNextStartedActivity(), 15000);
        if (i == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        return (org.robolectric.android.controller.ActivityController<Activity>) org.robolectric.Robolectric.buildActivity(cls, i).setup();
    }

    /** The title bar's right-hand icons/texts of a BaseTitleActivity (last added last). */
    static View titleRight(Activity a, int index) {
        ViewGroup right = (ViewGroup) ((com.aries.ui.view.title.TitleBarView) a.findViewById(R.id.title_bar))
                .getLinearLayout(android.view.Gravity.END);
        return right.getChildAt(index);
    }

    /** Waits for a shown dialog whose texts contain text. */
    static android.app.Dialog dialogWith(String text) {
        return AppRun.waitFor(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && String.join("\n", texts(d.getWindow().getDecorView())).contains(text)) {
                    return d;
                }
            }
            return null;
        }, 10000);
    }

    /** Taps the positive button of a shown AlertDialog with this text. */
    static void confirm(String text) {
        android.app.Dialog d = dialogWith(text);
        if (d == null) {
            throw new AssertionError("no dialog with " + text);
        }
        ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Delivers the result a finished child screen set to the parent that started it. */
    static void deliverResult(Activity parent, Activity child) {
        org.robolectric.shadows.ShadowActivity sc = org.robolectric.Shadows.shadowOf(child);
        org.robolectric.Shadows.shadowOf(parent).receiveResult(child.getIntent(), sc.getResultCode(), sc.getResultIntent());
    }

    /** The device's edit screen as the device lists open it: ProductUIHelper's edit map, extra deviceId. */
    static Activity editScreen(Activity from, int deviceId) throws Exception {
        com.fentezo.baselib.beans.Device d = com.fentezo.baselib.BwSDK.getDeviceModule().queryDevice(deviceId);
        android.content.Intent i = new android.content.Intent(from, com.peldelia.helper.ProductUIHelper.getEditActivityCls(d));
        i.putExtra("deviceId", deviceId);
        return AppRun.start(i);
    }

    /** Types into the shown edit popup (EditDialog) and confirms it. */
    static void enter(String text) {
        android.app.Dialog d = AppRun.waitFor(() -> {
            for (android.app.Dialog x : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (x.isShowing() && x.findViewById(R.id.et_content) != null) {
                    return x;
                }
            }
            return null;
        }, 5000);
        ((android.widget.EditText) d.findViewById(R.id.et_content)).setText(text);
        d.findViewById(R.id.tv_confirm).performClick();
    }

    /** The row (direct child of the list) with a text containing part, or null. */
    static View rowWith(ViewGroup list, String part) {
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String t : texts(list.getChildAt(i))) {
                if (t.contains(part)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** Taps the item showing text in the shown popup/dialog (the nearest clickable view around it). */
    static void tapInDialog(String text) {
        android.app.Dialog d = dialogWith(text);
        if (d == null) {
            throw new AssertionError("no dialog with " + text);
        }
        View v = find(d.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing to tap for " + text);
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A drag of a SwipeRecyclerView row from one position to another, as its drag gesture reports it. */
    static void drag(RecyclerView list, int from, int to) throws Exception {
        java.lang.reflect.Field f = com.yanzhenjie.recyclerview.SwipeRecyclerView.class.getDeclaredField("mItemTouchHelper");
        f.setAccessible(true);
        com.yanzhenjie.recyclerview.touch.DefaultItemTouchHelper helper =
                (com.yanzhenjie.recyclerview.touch.DefaultItemTouchHelper) f.get(list);
        RecyclerView.ViewHolder a = list.findViewHolderForAdapterPosition(from);
        RecyclerView.ViewHolder b = list.findViewHolderForAdapterPosition(to);
        helper.getOnItemMoveListener().onItemMove(a, b);
        helper.getOnItemStateChangedListener().onSelectedChanged(a,
                com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener.ACTION_STATE_IDLE);
        AppRun.waitFor(() -> false, 300);
    }
}
