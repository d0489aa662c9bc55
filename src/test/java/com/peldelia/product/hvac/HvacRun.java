package com.peldelia.product.hvac;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.view.Gravity;

import com.aries.ui.view.title.TitleBarView;
import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.helper.ProductUIHelper;

import org.robolectric.RuntimeEnvironment;

import standin.HomeData;
import standin.StandInServer;
import standin.handlers.HvacHandler;

/** Ways into the device screens the way the program reaches them. */
final class HvacRun {

    private HvacRun() {
    }

    /** A test class of this folder: the stand-in started by startServer() before each test, stopped by stop() after it. */
    public abstract static class WithServer extends com.peldelia.StandInTest {
        protected WithServer() {
            super(HvacRun::startServer, AppRun::stop);
        }
    }

    /** AppRun.startServer(), verbose with -Dhvac.verbose=true. */
    static StandInServer startServer() throws Exception {
        StandInServer server = AppRun.startServer();
        server.verbose = Boolean.getBoolean("hvac.verbose");
        return server;
    }

    /** From the start to MainActivity, then the named device's tile on the home grid tapped: its control screen. */
    static Activity openFromHome(String deviceName) throws Exception {
        return openFromHome(toMain(), deviceName);
    }

    /** The named device's tile on the home grid of MainActivity main tapped: its control screen. */
    static Activity openFromHome(Activity main, String deviceName) throws Exception {
        RecyclerView rv = AppRun.waitFor(() -> {
            RecyclerView v = main.findViewById(R.id.rv_device);
            return v != null && v.getAdapter() != null && v.getAdapter().getItemCount() > 1 ? v : null;
        }, 30000);
        if (rv == null) {
            throw new AssertionError("home grid stayed empty");
        }
        StringBuilder seen = new StringBuilder();
        boolean expanded = false;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
            TextView name = vh == null ? null : vh.itemView.findViewById(R.id.tv_device_name);
            if (vh != null && name == null && i == rv.getAdapter().getItemCount() - 1 && !expanded) {
                vh.itemView.performClick(); // "show more" under the first tiles
                shadowOf(Looper.getMainLooper()).idle();
                expanded = true;
                i--; // a device tile takes the footer's place: look at this position again
                continue;
            }
            seen.append(name == null ? "?" : name.getText()).append(", ");
            if (name != null && deviceName.contentEquals(name.getText())) {
                vh.itemView.performClick();
                return AppRun.next(main, 15000);
            }
        }
        throw new AssertionError("no tile " + deviceName + " on the home grid: " + seen);
    }

    /**
     * As AppRun.toMain, but the privacy dialog is agreed to only when it shows: the app's "first
     * run" setting can already be off when an earlier test's asynchronous write lands late.
     */
    static Activity toMain() throws Exception {
        Activity splash = AppRun.startLauncher();
        android.app.Dialog privacy = AppRun.waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.findViewById(R.id.btnAgree) != null ? d : null;
        }, 3000);
        if (privacy != null) {
            privacy.findViewById(R.id.btnAgree).performClick();
        }
        Activity login = AppRun.next(splash, 10000);
        ((android.widget.EditText) login.findViewById(R.id.et_account)).setText("13800000000");
        ((android.widget.EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        ((android.widget.CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Activity gateways = AppRun.next(login, 20000);
        RecyclerView list = gateways.findViewById(R.id.rv_gateway);
        AppRun.waitFor(() -> list.getChildCount() > 0, 20000);
        list.getChildAt(0).performClick();
        return AppRun.next(gateways, 30000);
    }

    /**
     * The device's edit screen as the device list of Mine / Settings opens it (the program's edit
     * map, with the device id), from MainActivity.
     */
    static Activity openEdit(int deviceId) throws Exception {
        Device device = AppRun.waitFor(() -> BwSDK.getDeviceModule().queryDevice(deviceId), 10000);
        Class<?> cls = ProductUIHelper.getEditActivityCls(device);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // the device list (Mine / Settings) passes the id, the child list of an interface the device
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("device", device);
        return AppRun.start(intent);
    }

    /** Taps the title bar's right icon number index (confirm, add, ...). */
    static void clickTitleIcon(Activity a, int index) {
        TitleBarView bar = a.findViewById(R.id.title_bar);
        bar.getLinearLayout(Gravity.END).getChildAt(index).performClick();
    }

    /** The device as the stand-in gateway keeps it. */
    static HomeData.Device gwDevice(StandInServer server, int id) {
        synchronized (server.getState()) {
            return HomeData.of(server.getState().gateway("A1B2C3D4E5F6")).device(id);
        }
    }

    /** The id the stand-in gateway gave the device with this name. */
    static int idOf(StandInServer server, String name) {
        synchronized (server.getState()) {
            for (HomeData.Device d : HomeData.of(server.getState().gateway("A1B2C3D4E5F6")).devices.values()) {
                if (name.equals(d.name)) {
                    return d.id;
                }
            }
        }
        throw new AssertionError("no device " + name);
    }

    /** What the stand-in gateway keeps for these devices (work modes, commands, bauds, ...). */
    static HvacHandler.Data gwData(StandInServer server) {
        synchronized (server.getState()) {
            return HvacHandler.data(server.getState().gateway("A1B2C3D4E5F6"));
        }
    }

    /** The dialog shown last (XPopup views and pickers are dialogs too). */
    static android.app.Dialog dialog() {
        return AppRun.waitFor(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        }, 5000);
    }

    /** Types into the first text field of the last dialog. */
    static void typeInDialog(String text) {
        android.widget.EditText e = find(dialog().getWindow().getDecorView(), android.widget.EditText.class, null);
        e.setText(text);
    }

    /** Clicks the view of the last dialog whose text is label (or the row holding it). */
    static void clickInDialog(String label) {
        android.view.View v = find(dialog().getWindow().getDecorView(), TextView.class, label);
        // the view that listens: the text itself or the list row around it
        while (!v.hasOnClickListeners() && v.getParent() instanceof android.view.View) {
            v = (android.view.View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** First view of type cls under v (with that text when text is not null), else null. */
    static <T extends android.view.View> T find(android.view.View v, Class<T> cls, String text) {
        if (cls.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) {
            return cls.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), cls, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Starts the activity that a started intent names and returns it (waits for the start). */
    static Activity next(Activity from) throws ClassNotFoundException {
        return AppRun.next(from, 10000);
    }

    static Intent nextIntent(Activity from) {
        return AppRun.waitFor(() -> shadowOf(from).getNextStartedActivity(), 10000);
    }
}
