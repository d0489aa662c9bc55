package com.peldelia.modulesmart;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentezo.baselib.greendao.DbManager;
import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;

import standin.StandInServer;

/** The smart tab's way in, from the program's start, against the stand-in. */
final class SmartRun {

    private SmartRun() {
    }

    /** A test class of this folder: the stand-in started by startServer() before each test, stopped by stop() after it. */
    public abstract static class WithServer extends com.peldelia.StandInTest {
        protected WithServer() {
            super(SmartRun::startServer, AppRun::stop);
        }
    }

    /** The stand-in with its demo data, and the app started clean. */
    static StandInServer startServer() throws Exception {
        StandInServer server = AppRun.startServer();
        // A clean start: the app's database session for the demo user and gateway is cached in a
        // static singleton and would carry the last test's data (and data versions) into this one.
        DbManager.getInstance().releaseDb("13800000000", "A1B2C3D4E5F6");
        return server;
    }

    /** From the start to MainActivity with the smart data loaded, then the smart tab chosen. */
    static Activity toSmartTab(StandInServer server) throws Exception {
        Activity main = AppRun.toMain();
        if (!loaded(server, 20000)) {
            throw new AssertionError("smart data not loaded");
        }
        AppRun.waitFor(() -> false, 1000);
        main.findViewById(R.id.nav_smart_control).performClick();
        AppRun.waitFor(() -> false, 500);
        return main;
    }

    /** From the start through the smart tab's edit icon to the manage screen of tab (scene, linkage, timer). */
    static Activity manage(StandInServer server, int tab) throws Exception {
        return manage(toSmartTab(server), tab);
    }

    /** From the start to the add screen of tab (scene, linkage, timer): its manage screen's add icon. */
    static Activity add(StandInServer server, int tab) throws Exception {
        Activity manage = manage(server, tab);
        titleIcon(manage, 0);
        return open(manage);
    }

    /** On screen: its name icon tapped, the name screen given name and confirmed. */
    static void rename(Activity screen, int iconId, String name) throws Exception {
        screen.findViewById(iconId).performClick();
        Activity names = open(screen);
        ((android.widget.EditText) names.findViewById(R.id.et_name)).setText(name);
        titleIcon(names, 0);
        back(screen, names);
    }

    /** On add: opener tapped, the device chooser's row showing name (the first row if null) picked and confirmed. */
    static void chooseDevice(Activity add, View opener, String name) throws Exception {
        opener.performClick();
        Activity devices = open(add);
        androidx.recyclerview.widget.RecyclerView list = devices.findViewById(R.id.rv_device);
        AppRun.waitFor(() -> list.getChildCount() > 0, 5000);
        (name == null ? list.getChildAt(0) : item(list, name)).performClick();
        titleIcon(devices, 0);
        back(add, devices);
    }

    /** On a scene's add screen: its room icon tapped, the room list's row at index picked. */
    static void chooseRoom(Activity add, int index) throws Exception {
        add.findViewById(R.id.iv_edit_room_name).performClick();
        Activity rooms = open(add);
        androidx.recyclerview.widget.RecyclerView list = rooms.findViewById(R.id.srv_room_list);
        AppRun.waitFor(() -> list.getChildCount() > index, 5000);
        list.getChildAt(index).performClick();
        back(add, rooms);
    }

    /** On MainActivity's smart tab: tab chosen, then its edit icon: the manage screen. */
    static Activity manage(Activity main, int tab) throws Exception {
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tbl_smart)).getTabAt(tab).select();
        AppRun.waitFor(() -> false, 300);
        View smart = ((ViewGroup) main.findViewById(R.id.vp_main)).getChildAt(1);
        ((ViewGroup) smart.findViewById(R.id.ll_title_right)).getChildAt(0).performClick();
        return open(main);
    }

    /**
     * A manage screen's first row dragged onto the second and let go (the drag gesture's
     * callbacks), the screen closed; then the smart tab shown again on tab, after the scene tab (the timer tab for scenes).
     */
    static void dragFirstToSecond(Activity main, Activity manage, com.yanzhenjie.recyclerview.SwipeRecyclerView list, int tab) throws Exception {
        java.lang.reflect.Field f = com.yanzhenjie.recyclerview.SwipeRecyclerView.class.getDeclaredField("mItemTouchHelper");
        f.setAccessible(true);
        com.yanzhenjie.recyclerview.touch.DefaultItemTouchHelper drag = (com.yanzhenjie.recyclerview.touch.DefaultItemTouchHelper) f.get(list);
        drag.getOnItemMoveListener().onItemMove(list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        drag.getOnItemStateChangedListener().onSelectedChanged(null, 0);
        manage.finish();
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.tbl_smart);
        tabs.getTabAt(tab == 0 ? 2 : 0).select();
        AppRun.waitFor(() -> false, 300);
        tabs.getTabAt(tab).select();
    }

    /**
     * On the manage screen of tab: the first item edited (renamed through its name screen, saved:
     * {module}_edit) and then deleted ({module}_del); checks what the gateway received and keeps.
     */
    static void renameThenDelete(StandInServer server, int tab, int listId, int nameIconId, String module, String oldName) throws Exception {
        Activity manage = manage(server, tab);
        androidx.recyclerview.widget.RecyclerView list = manage.findViewById(listId);
        AppRun.waitFor(() -> list.getChildCount() == 1, 5000);
        list.getChildAt(0).performClick();
        Activity edit = open(manage);
        org.junit.Assert.assertTrue(AppRun.waitFor(() -> texts(edit.getWindow().getDecorView()).contains(oldName), 5000));
        rename(edit, nameIconId, "Renamed");
        titleIcon(edit, 0);

        JsonObject sent = server.awaitReceived(module + "_mgmt", module + "_edit", 5000);
        org.junit.Assert.assertNotNull(sent);
        org.junit.Assert.assertEquals(1, sent.getAsJsonObject(module).get("id").getAsInt());
        org.junit.Assert.assertEquals("Renamed", sent.getAsJsonObject(module).get("name").getAsString());
        synchronized (server.getState()) {
            org.junit.Assert.assertEquals("Renamed", standin.SmartData.of(server.getState().gateway("A1B2C3D4E5F6"))
                    .items(module).get(1).get("name").getAsString());
        }
        org.junit.Assert.assertTrue(AppRun.waitFor(edit::isFinishing, 30000));

        list.getChildAt(0).findViewById(R.id.iv_del).performClick();
        android.app.AlertDialog tip = (android.app.AlertDialog) AppRun.waitFor(org.robolectric.shadows.ShadowDialog::getLatestDialog, 3000);
        tip.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        JsonObject del = server.awaitReceived(module + "_mgmt", module + "_del", 5000);
        org.junit.Assert.assertNotNull(del);
        org.junit.Assert.assertEquals(1, del.getAsJsonArray(module + "_list").get(0).getAsJsonObject().get("id").getAsInt());
        synchronized (server.getState()) {
            org.junit.Assert.assertTrue(standin.SmartData.of(server.getState().gateway("A1B2C3D4E5F6")).items(module).isEmpty());
        }
        org.junit.Assert.assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 0, 5000));
    }

    /** The row of list whose texts contain text (scrolling to it). */
    static View item(androidx.recyclerview.widget.RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppRun.waitFor(() -> false, 100);
            androidx.recyclerview.widget.RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && texts(h.itemView).contains(text)) {
                return h.itemView;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Waits for the activity that from starts (for a result or not) and shows it. */
    static Activity open(Activity from) throws Exception {
        return AppRun.next(from, 5000);
    }

    /** child has finished with a result: hands it to caller as the host does (onActivityResult). */
    static void back(Activity caller, Activity child) {
        if (!AppRun.waitFor(child::isFinishing, 5000)) {
            throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
        }
        org.robolectric.shadows.ShadowActivity s = org.robolectric.Shadows.shadowOf(child);
        org.robolectric.Shadows.shadowOf(caller).receiveResult(child.getIntent(), s.getResultCode(), s.getResultIntent());
        AppRun.waitFor(() -> false, 200);
    }

    /** Clicks the n-th icon the title bar carries on its right (confirm, add, edit). */
    static void titleIcon(Activity a, int n) {
        com.aries.ui.view.title.TitleBarView bar = a.findViewById(R.id.title_bar);
        bar.getLinearLayout(android.view.Gravity.END).getChildAt(n).performClick();
    }

    private static boolean loaded(StandInServer server, long ms) {
        return AppRun.waitFor(() -> server.lastReceived("linkage_mgmt", "linkage_query") != null
                && server.lastReceived("timer_mgmt", "timer_query") != null
                && server.lastReceived("scene_mgmt", "scene_query") != null
                && stored("linkage") && stored("timer") && stored("scene") && stored("device") && stored("room"), ms) == Boolean.TRUE;
    }

    /** The app has stored the last page of module's reply (its version row marked updated), not just asked for it. */
    private static boolean stored(String module) {
        com.fentezo.baselib.beans.Version v = DbManager.getInstance().getDaoSession("13800000000", "A1B2C3D4E5F6").getVersionDao()
                .queryBuilder().where(com.fentezo.baselib.greendao.VersionDao.Properties.ModuleName.eq(module)).unique();
        return v != null && v.getUpdateSuccess() == 1;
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
                out.append(out.length() > 0 ? " | " : "").append(t);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
