package com.peldelia.product.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fentezo.bwcamera.BridgeService;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.State;
import standin.handlers.CameraHandler;

/** Test helpers for the camera and peephole jobs. */
final class CameraRun {

    /** The simulated camera of the P2P stand-in (vstc2.nativecaller.NativeCaller). */
    static final String UID = "VSTC000001AAAAA";

    private CameraRun() {
    }

    /**
     * Does what Android does after the app's startService(BridgeService): creates the service and
     * delivers the start command. Under Robolectric startService only records the intent; the
     * app (CameraModule.cameraInit, from SplashActivity and the gateway list) has asked for it.
     */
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
     * Starts the stand-in with the demo data, its home without devices (the cameras and peepholes
     * come from their own lists). A fresh start for the cameras too: the app's process-wide camera
     * status cache (CameraStatusCache, never cleared by the app) forgets the cameras an earlier
     * test connected, else the home skips connecting a camera it believes online; and the
     * simulated camera has no P2P session open.
     */
    static StandInServer startServer() throws Exception {
        com.fentezo.baselib.functionmodule.camera.cache.CameraStatusCache.getInstance().clearCache();
        vstc2.nativecaller.NativeCaller.StopPPPP(UID);
        StandInServer server = com.peldelia.AppRun.startServer();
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

    /**
     * From the start to com.peldelia.MainActivity as AppRun.toMain does, with the camera service
     * created (as Android would) before the gateway is tapped, so the home screen's camera list
     * and connections reach the P2P library through it.
     */
    static android.app.Activity toMain() throws Exception {
        android.app.Activity gateways = com.peldelia.AppRun.toGatewayList();
        bridge = startBridgeService();
        androidx.recyclerview.widget.RecyclerView list = gateways.findViewById(com.peldelia.R.id.rv_gateway);
        list.getChildAt(0).performClick();
        return com.peldelia.AppRun.next(gateways, 40000);
    }

    /** Lays out a list (as the screen would when shown) and taps its item at position. */
    static void tapItem(androidx.recyclerview.widget.RecyclerView list, int position) {
        layOut(list);
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no item " + position + " in the list");
        }
        holder.itemView.performClick();
    }

    /**
     * The home screen's device card that shows text (laid out as the screen would), once the home
     * lists it; null if it does not within timeoutMs.
     */
    static android.view.View homeCard(android.app.Activity main, String text, long timeoutMs) {
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(com.peldelia.R.id.rv_device);
        return com.peldelia.AppRun.waitFor(() -> {
            layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                android.view.View card = list.getChildAt(i);
                if (!(card instanceof android.widget.TextView) && texts(card).contains(text)) {
                    return card;
                }
            }
            // the list shows its first 16 devices, then a "more" footer (a lone text) that opens the rest
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i) instanceof android.widget.TextView) {
                    list.getChildAt(i).performClick();
                }
            }
            return null;
        }, timeoutMs);
    }

    static void layOut(android.view.View view) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, Math.max(view.getMeasuredHeight(), 2000));
    }

    /**
     * Mine tab -> settings -> device management; taps the row that shows text (once listed: the
     * cameras come with the gateway's camera list) and returns the screen it opens.
     */
    static android.app.Activity fromDeviceManage(android.app.Activity main, String text) throws Exception {
        com.google.android.material.bottomnavigation.BottomNavigationView nav = main.findViewById(com.peldelia.R.id.bnv_main);
        nav.setSelectedItemId(com.peldelia.R.id.nav_mine);
        com.peldelia.AppRun.waitFor(() -> {
            android.view.View v = main.findViewById(com.peldelia.R.id.cl_settings);
            return v != null && v.isShown();
        }, 5000);
        android.app.Activity manage = null;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            main.findViewById(com.peldelia.R.id.cl_settings).performClick();
            android.app.Activity settings = com.peldelia.AppRun.next(main, 5000);
            settings.findViewById(com.peldelia.R.id.ll_setting_device).performClick();
            manage = com.peldelia.AppRun.next(settings, 5000);
            androidx.recyclerview.widget.RecyclerView rv = manage.findViewById(com.peldelia.R.id.rv_device);
            android.view.View row = com.peldelia.AppRun.waitFor(() -> {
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
                return com.peldelia.AppRun.next(manage, 5000);
            }
            // listed before the camera list came: open the screen again
            manage.finish();
            settings.finish();
        }
        throw new AssertionError("device management lists no " + text);
    }

    /** Taps the last icon of the title bar's right side (the screen's confirm icon). */
    static void titleConfirm(android.app.Activity a) throws Exception {
        java.lang.reflect.Field f = com.fentezo.uilibs.activity.BaseTitleActivity.class.getDeclaredField("titleRight");
        f.setAccessible(true);
        android.view.ViewGroup right = (android.view.ViewGroup) f.get(a);
        right.getChildAt(right.getChildCount() - 1).performClick();
    }

    /** Confirms the shown tip dialog (its positive button) once it is shown. */
    static void confirmTip() {
        android.app.AlertDialog d = com.peldelia.AppRun.waitFor(() -> {
            android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return latest instanceof android.app.AlertDialog && latest.isShowing() ? (android.app.AlertDialog) latest : null;
        }, 5000);
        if (d == null) {
            throw new AssertionError("no tip dialog shown");
        }
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Puts the simulated camera (its settings live as long as the JVM) back to its first user and
     * password admin/888888, whichever of those or (user, pwd) it has now, and its first Wi-Fi
     * (HomeWiFi, WPA, channel 6); connected, as the app's P2P session leaves it.
     */
    static void resetCamera(String user, String pwd) {
        for (String[] login : new String[][]{{"admin", "888888"}, {user, pwd}}) {
            vstc2.nativecaller.NativeCaller.StartPPPP(UID, login[0], login[1], 1, "", 0);
            if (vstc2.nativecaller.NativeCaller.PPPPUserSetting(UID, "", "", "", "", "admin", "888888") == 0) {
                break;
            }
        }
        vstc2.nativecaller.NativeCaller.PPPPWifiSetting(UID, 1, "HomeWiFi", 6, 0, 3, 0, 0, 0, "", "", "", "", 0, 0, 0, 0, "");
    }

    /** Types into the shown edit popup (EditDialog) and confirms it. */
    static void enter(String text) {
        android.app.Dialog d = com.peldelia.AppRun.waitFor(() -> {
            for (android.app.Dialog x : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (x.isShowing() && x.findViewById(com.peldelia.R.id.et_content) != null) {
                    return x;
                }
            }
            return null;
        }, 5000);
        if (d == null) {
            throw new AssertionError("no edit popup shown");
        }
        ((android.widget.EditText) d.findViewById(com.peldelia.R.id.et_content)).setText(text);
        d.findViewById(com.peldelia.R.id.tv_confirm).performClick();
    }

    /** The shown dialog whose texts contain text, once one is shown; null if none within timeoutMs. */
    static android.app.Dialog dialogWith(String text, long timeoutMs) {
        return com.peldelia.AppRun.waitFor(() -> {
            for (android.app.Dialog x : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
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

    /**
     * Does what Android does when a shown SurfaceView gets its surface (Robolectric creates none):
     * tells the view's holder callbacks that the surface is created.
     */
    static void createSurface(android.view.SurfaceView view) {
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback callback : new java.util.ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** The texts a view tree shows (visible TextViews, in order), joined with " | ". */
    static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(android.view.View view, StringBuilder out) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            CharSequence t = ((android.widget.TextView) view).getText();
            if (t != null && t.length() > 0) {
                out.append(t).append(" | ");
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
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
