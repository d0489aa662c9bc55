package com.peldelia.product.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.bwcamera.BridgeService;
import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.State;
import standin.handlers.CameraHandler;

/** Test helpers for the camera and peephole tests. */
final class CameraRun {

    /** The simulated camera of the P2P stand-in (vstc2.nativecaller.NativeCaller). */
    static final String UID = "VSTC000001AAAAA";

    private CameraRun() {
    }

    /** Creates the BridgeService the app has asked for (Robolectric only records startService). */
    static BridgeService startBridgeService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && BridgeService.class.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildService(BridgeService.class, intent).create().startCommand(0, 1).get();
            }
        }
        throw new AssertionError("the app started no BridgeService");
    }

    /**
     * The stand-in with the demo data, its home without devices; the cameras start fresh (the
     * app's CameraStatusCache, never cleared by the app, forgets earlier tests' cameras; no P2P session open).
     */
    static StandInServer startServer() throws Exception {
        com.fentezo.baselib.functionmodule.camera.cache.CameraStatusCache.getInstance().clearCache();
        vstc2.nativecaller.NativeCaller.StopPPPP(UID);
        StandInServer server = AppRun.startServer();
        // a home with no other devices: the home grid lists the cameras and peepholes only
        synchronized (server.getState()) {
            standin.HomeData home = standin.HomeData.of(server.getState().gateway("A1B2C3D4E5F6"));
            home.devices.clear();
            home.quickDevices.clear();
        }
        return server;
    }

    /** The camera service toMain created: the native library's callback context (its reports arrive there). */
    static BridgeService bridge;

    /** AppRun.toMain, with the camera service created (as Android would) before the gateway is tapped. */
    static Activity toMain() throws Exception {
        Activity gateways = AppRun.toGatewayList();
        bridge = startBridgeService();
        RecyclerView list = gateways.findViewById(R.id.rv_gateway);
        list.getChildAt(0).performClick();
        return AppRun.next(gateways, 40000);
    }

    /** Lays out a list (as the screen would when shown) and taps its item at position. */
    static void tapItem(RecyclerView list, int position) {
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no item " + position + " in the list");
        }
        holder.itemView.performClick();
    }

    /** The home screen's device card that shows text, once listed; null if not within timeoutMs. */
    static View homeCard(Activity main, String text, long timeoutMs) {
        RecyclerView list = main.findViewById(R.id.rv_device);
        return AppRun.waitFor(() -> {
            layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                View card = list.getChildAt(i);
                if (!(card instanceof TextView) && texts(card).contains(text)) {
                    return card;
                }
            }
            // the list shows its first 16 devices, then a "more" footer (a lone text) that opens the rest
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i) instanceof TextView) {
                    list.getChildAt(i).performClick();
                }
            }
            return null;
        }, timeoutMs);
    }

    static void layOut(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(20000, MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, Math.max(view.getMeasuredHeight(), 2000));
    }

    /** Mine tab -> settings -> device management; taps the row that shows text (once listed) and returns the screen it opens. */
    static Activity fromDeviceManage(Activity main, String text) throws Exception {
        com.google.android.material.bottomnavigation.BottomNavigationView nav = main.findViewById(R.id.bnv_main);
        nav.setSelectedItemId(R.id.nav_mine);
        AppRun.waitFor(() -> {
            View v = main.findViewById(R.id.cl_settings);
            return v != null && v.isShown();
        }, 5000);
        Activity manage = null;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            main.findViewById(R.id.cl_settings).performClick();
            Activity settings = AppRun.next(main, 5000);
            settings.findViewById(R.id.ll_setting_device).performClick();
            manage = AppRun.next(settings, 5000);
            RecyclerView rv = manage.findViewById(R.id.rv_device);
            View row = AppRun.waitFor(() -> {
                layOut(rv);
                for (int i = 0; i < rv.getChildCount(); i++) {
                    if (texts(rv.getChildAt(i)).contains(text)) {
                        return rv.getChildAt(i);
                    }
                }
                return null;
            }, 2000);
            if (row != null) {
                row.performClick();
                return AppRun.next(manage, 5000);
            }
            // listed before the camera list came: open the screen again
            manage.finish();
            settings.finish();
        }
        throw new AssertionError("device management lists no " + text);
    }

    /** Taps the last icon of the title bar's right side (the screen's confirm icon). */
    static void titleConfirm(Activity a) throws Exception {
        java.lang.reflect.Field f = com.fentezo.uilibs.activity.BaseTitleActivity.class.getDeclaredField("titleRight");
        f.setAccessible(true);
        ViewGroup right = (ViewGroup) f.get(a);
        right.getChildAt(right.getChildCount() - 1).performClick();
    }

    /** Confirms the shown tip dialog (its positive button) once it is shown. */
    static void confirmTip() {
        AlertDialog d = AppRun.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest instanceof AlertDialog && latest.isShowing() ? (AlertDialog) latest : null;
        }, 5000);
        if (d == null) {
            throw new AssertionError("no tip dialog shown");
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Puts the simulated camera (it lives as long as the JVM) back to admin/888888 (from those or user/pwd) and HomeWiFi. */
    static void resetCamera(String user, String pwd) {
        for (String[] login : new String[][]{{"admin", "888888"}, {user, pwd}}) {
            vstc2.nativecaller.NativeCaller.StartPPPP(UID, login[0], login[1], 1, "", 0);
            if (vstc2.nativecaller.NativeCaller.PPPPUserSetting(UID, "", "", "", "", "admin", "888888") == 0) {
                break;
            }
        }
        vstc2.nativecaller.NativeCaller.PPPPWifiSetting(UID, 1, "HomeWiFi", 6, 0, 3, 0, 0, 0, "", "", "", "", 0, 0, 0, 0, "");
    }

    /** Taps item position of the shown list popup (ListCenterDialog and the like) once it is shown. */
    static void pick(int position) {
        Dialog d = AppRun.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && latest.findViewById(R.id.recycler_view) != null ? latest : null;
        }, 10000);
        if (d == null) {
            throw new AssertionError("no list popup shown");
        }
        tapItem(d.findViewById(R.id.recycler_view), position);
    }

    /** Types into the shown edit popup (EditDialog) and confirms it. */
    static void enter(String text) {
        Dialog d = AppRun.waitFor(() -> {
            for (Dialog x : ShadowDialog.getShownDialogs()) {
                if (x.isShowing() && x.findViewById(R.id.et_content) != null) {
                    return x;
                }
            }
            return null;
        }, 5000);
        if (d == null) {
            throw new AssertionError("no edit popup shown");
        }
        ((EditText) d.findViewById(R.id.et_content)).setText(text);
        d.findViewById(R.id.tv_confirm).performClick();
    }

    /** The shown dialog whose texts contain text, once one is shown; null if none within timeoutMs. */
    static Dialog dialogWith(String text, long timeoutMs) {
        return AppRun.waitFor(() -> {
            for (Dialog x : ShadowDialog.getShownDialogs()) {
                if (x.isShowing() && texts(x.getWindow().getDecorView()).contains(text)) {
                    return x;
                }
            }
            return null;
        }, timeoutMs);
    }

    /** The gateway's record of camera uid (null when it has none). */
    static JsonObject gatewayCamera(StandInServer server, String uid) {
        synchronized (server.getState()) {
            return CameraHandler.cameras(server.getState().gateway("A1B2C3D4E5F6")).get(uid);
        }
    }

    /** A screen's own state that shows nowhere else (e.g. whether a frame has arrived). */
    static <T> T field(Object screen, String name) {
        try {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            @SuppressWarnings("unchecked")
            T value = (T) f.get(screen);
            return value;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Tells a SurfaceView's holder callbacks that its surface is created (Robolectric creates none). */
    static void createSurface(android.view.SurfaceView view) {
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback callback : new java.util.ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** The texts a view tree shows (visible TextViews, in order), joined with " | ". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) {
                out.append(t).append(" | ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The gateway A1B2C3D4E5F6 knows camera uid (type 1) or peephole (type 5), as camera_add leaves it. */
    static void seedCamera(StandInServer server, int type, String uid, String name, int roomId) {
        synchronized (server.getState()) {
            State.Gateway g = server.getState().gateway("A1B2C3D4E5F6");
            JsonObject cam = new JsonObject();
            cam.addProperty("type", type);
            cam.addProperty("sn", g.sn);
            cam.addProperty("devId", uid);
            cam.addProperty("devUsername", "admin");
            cam.addProperty("devPwd", "888888");
            cam.addProperty("devName", name);
            cam.addProperty("roomId", roomId);
            CameraHandler.cameras(g).put(uid, cam);
        }
    }
}
