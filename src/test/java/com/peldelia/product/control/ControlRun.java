package com.peldelia.product.control;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.home.adapter.HomeDeviceListAdapter;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.HomeData;
import standin.StandInServer;

/** The way to the devices: the demo home's grid on MainActivity's home tab, and the edit screens. */
final class ControlRun {
    private ControlRun() {
    }

    /** A test class of this folder: the stand-in started by startServer() before each test, stopped by stop() after it. */
    public abstract static class WithServer extends com.peldelia.StandInTest {
        protected WithServer() {
            super(AppRun::startServer, AppRun::stop);
        }
    }

    /** From the start (splash, login, gateway) to the home tab with its device grid filled. */
    static Activity toHome() throws Exception {
        Activity main = AppRun.toMain();
        RecyclerView rv = main.findViewById(R.id.rv_device);
        AppRun.waitFor(() -> rv.getChildCount() > 10 && row(main, "Air switch") != null, 30000);
        AppRun.waitFor(() -> false, 3000);
        return main;
    }

    /** The grid row that shows this device name (null if none; scrolls the grid to it for the next look). */
    static View row(Activity main, String name) {
        RecyclerView rv = main.findViewById(R.id.rv_device);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            TextView tv = v.findViewById(R.id.tv_device_name);
            if (tv != null && name.contentEquals(tv.getText())) {
                return v;
            }
        }
        try {
            java.lang.reflect.Field f = HomeDeviceListAdapter.class.getDeclaredField("deviceList");
            f.setAccessible(true);
            List<?> list = (List<?>) f.get(rv.getAdapter());
            for (int i = 0; list != null && i < list.size(); i++) {
                if (name.equals(((com.fentezo.baselib.beans.Device) list.get(i)).getDeviceName())) {
                    rv.scrollToPosition(i);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // no adapter yet: look again later
        }
        return null;
    }

    /** Waits for the named row and clicks its view (0 = the row itself). */
    static void click(Activity main, String name, int viewId) {
        View row = AppRun.waitFor(() -> row(main, name), 20000);
        if (row == null) {
            throw new AssertionError("no row " + name);
        }
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    /** The text of a view of the named row, read again after each wait (rows are rebound). */
    static String rowText(Activity main, String name, int viewId) {
        View row = row(main, name);
        TextView tv = row == null ? null : row.findViewById(viewId);
        return tv == null ? null : tv.getText().toString();
    }

    /** Waits until the row's view shows the text. */
    static boolean waitRowText(Activity main, String name, int viewId, String text) {
        return AppRun.waitFor(() -> text.equals(rowText(main, name, viewId)), 20000);
    }

    /** The stand-in's device (by demo name). */
    static HomeData.Device device(StandInServer server, String name) {
        synchronized (server.getState()) {
            for (HomeData.Device d : HomeData.of(server.getState().gateway("A1B2C3D4E5F6")).devices.values()) {
                if (d.name.equals(name)) {
                    return d;
                }
            }
        }
        throw new AssertionError("no device " + name);
    }

    /** A status value of the stand-in's device, as text. */
    static String status(StandInServer server, String name, String key) {
        synchronized (server.getState()) {
            JsonObject st = device(server, name).status;
            return st.has(key) ? st.get(key).getAsString() : null;
        }
    }

    /** Waits for the n-th request (1 = first) of that class/name and returns it. */
    static JsonObject received(StandInServer server, String cls, String name, int n) {
        return AppRun.waitFor(() -> {
            List<JsonObject> l = server.getReceived(cls, name);
            return l.size() >= n ? l.get(n - 1) : null;
        }, 20000);
    }

    /** Opens the edit screen as the device list (Mine, settings, devices) does: class and deviceId. */
    static Activity openEdit(StandInServer server, String name) throws Exception {
        int id = device(server, name).id;
        // the device list is stored again whenever the app refreshes it: wait until it is there
        com.fentezo.baselib.beans.Device dev = AppRun.waitFor(
                () -> com.fentezo.baselib.BwSDK.getDeviceModule().queryDevice(id), 20000);
        Class<?> cls = com.peldelia.helper.ProductUIHelper.getEditActivityCls(dev);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("deviceId", dev.getDeviceId());
        return AppRun.start(intent);
    }

    /** The activity the given one started (waits for it), started. */
    static Activity next(Activity from) throws Exception {
        return AppRun.next(from, 20000);
    }

    static Intent nextIntent(Activity from) {
        return AppRun.waitFor(() -> shadowOf(from).getNextStartedActivity(), 10000);
    }
}
