package com.peldelia.modulesmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.helper.ProductUIHelper;
import com.peldelia.modulesmart.ircodelib.ui.control.IRCodeLib_TvControlActivity;
import com.peldelia.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetTvActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.HomeData;

@RunWith(RobolectricTestRunner.class)
public class IRCodeLibTest extends SmartRun.WithServer {

    private int tvId;

    @Before
    public void setUp() throws Exception {
        synchronized (server.getState()) {
            HomeData.Device tv = HomeData.of(server.getState().gateway("A1B2C3D4E5F6"))
                    .addDevice("Code TV", "IR", "Television", "IR301-1", 1, "{}");
            // type_id is a string and device_type a number, the forms the device_status assertions
            // check.
            tv.extra.addProperty("type_id", "1");
            tv.extra.addProperty("device_type", 2);
            tv.extra.addProperty("brand", 1);
            tvId = tv.id;
        }
    }

    /** A code-library TV's control screen (as the device list opens it) sends a key. */
    @Test
    public void codeLibTvSendsKey() throws Exception {
        SmartRun.toSmartTab(server);
        Device tv = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                Config.getInstance().getGatewayInfo().getGatewayMac()).getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.DeviceId.eq(tvId)).unique();
        // The class the device list would open for this device; it must be the code-library TV
        // control screen.
        Class<?> cls = ProductUIHelper.getControlActivityCls(tv);
        assertEquals(IRCodeLib_TvControlActivity.class, cls);
        // Built directly with the device as the "device" extra, as the device list would start it.
        Activity control = Robolectric.buildActivity(IRCodeLib_TvControlActivity.class,
                new Intent().setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls).putExtra("device", tv)).setup().get();
        // Clearing earlier requests makes the next wait match only the power key's control
        // request.
        server.clearReceived();
        control.findViewById(R.id.btnPower).performClick();
        JsonObject sent = server.awaitReceived("control_mgmt", "device_control", 5000);
        assertNotNull(sent);
        assertEquals(tvId, sent.getAsJsonObject("device").get("device_id").getAsInt());
        JsonObject status = sent.getAsJsonObject("device").getAsJsonObject("device_status");
        assertEquals("1", status.get("type_id").getAsString());
        assertEquals(2, status.get("device_type").getAsInt());
        // The key code itself is only required to be non-empty.
        assertTrue(status.get("cmd").getAsString().length() > 0);
    }

    /** An IR key of the code-library TV picked as a scene's action (IRCodeLib_SetTvActivity). */
    @Test
    public void irKeyAsSceneAction() throws Exception {
        Activity add = SmartRun.add(server, 0);
        SmartRun.chooseDevice(add, add.findViewById(R.id.iv_add_cmd), "Code TV");

        RecyclerView cmds = add.findViewById(R.id.rv_scene_cmd);
        // Tapping the chosen device's command row opens its key screen, which must be the
        // code-library TV one.
        cmds.getChildAt(0).performClick();
        Activity keys = SmartRun.open(add);
        assertEquals(IRCodeLib_SetTvActivity.class, keys.getClass());
        keys.findViewById(R.id.btnPower).performClick();
        SmartRun.back(add, keys);

        SmartRun.rename(add, R.id.iv_edit_scene_name, "TV on");
        SmartRun.chooseRoom(add, 0);
        // The scene is named and given a room before the title icon submits it, which the
        // scene_add wait below relies on.
        SmartRun.titleIcon(add, 0);

        JsonObject sent = server.awaitReceived("scene_mgmt", "scene_add", 5000);
        assertNotNull(sent);
        JsonObject instruct = sent.getAsJsonObject("scene").getAsJsonArray("instruct_list").get(0).getAsJsonObject();
        assertEquals(tvId, instruct.get("device_id").getAsInt());
        JsonObject status = instruct.getAsJsonObject("device_status");
        assertEquals("1", status.get("type_id").getAsString());
        assertTrue(status.get("cmd").getAsString().length() > 0);
    }

    /** On the code-library TV's control screen a key of its list is learned (ir_learn), then the list saved (device_edit). */
    @Test
    public void codeLibTvLearnsAndSavesKey() throws Exception {
        synchronized (server.getState()) {
            // One unlearned key (isstudy 0) is stored for the TV, for the control screen to load
            // from the gateway.
            standin.handlers.HvacHandler.data(server.getState().gateway("A1B2C3D4E5F6")).cmds.put(tvId,
                    com.google.gson.JsonParser.parseString("[{\"name\":\"Mute2\",\"index\":1,\"isstudy\":0}]").getAsJsonArray());
        }
        SmartRun.toSmartTab(server);
        Device tv = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                Config.getInstance().getGatewayInfo().getGatewayMac()).getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.DeviceId.eq(tvId)).unique();
        Activity control = Robolectric.buildActivity(IRCodeLib_TvControlActivity.class,
                new Intent().setClass(org.robolectric.RuntimeEnvironment.getApplication(), IRCodeLib_TvControlActivity.class).putExtra("device", tv)).setup().get();
        // the key list loads from the gateway (device_cmd_query) before the "more" sheet is opened
        assertTrue(AppRun.waitFor(() -> com.peldelia.modulesmart.ircodelib.ui.IRCodeLib_BaseActivity.mCmdList.size() == 1, 10000));
        control.findViewById(R.id.btnMore).performClick();
        // The sheet opened by the more button is taken as the latest dialog.
        android.app.Dialog sheet = AppRun.waitFor(org.robolectric.shadows.ShadowDialog::getLatestDialog, 5000);
        RecyclerView keys = sheet.findViewById(R.id.rv);
        // The list's texts serve as the failure message.
        assertTrue(SmartRun.texts(keys), AppRun.waitFor(() -> SmartRun.texts(keys).contains("Mute2"), 10000));
        // Tapping the unlearned key starts learning, which is sent as ir_learn.
        keys.getChildAt(0).performClick();
        JsonObject learn = server.awaitReceived("control_mgmt", "ir_learn", 5000);
        assertNotNull(learn);
        // The static key list is shared by the code-library screens; its first key must now be
        // marked learned.
        assertTrue(AppRun.waitFor(() -> com.peldelia.modulesmart.ircodelib.ui.IRCodeLib_BaseActivity.mCmdList.get(0).getIsStudy() == 1, 5000));
        sheet.findViewById(R.id.tvSave).performClick();
        assertNotNull(server.awaitReceived("device_mgmt", "device_edit", 5000));
        AppRun.waitFor(() -> false, 1000);
        synchronized (server.getState()) {
            JsonObject key = standin.handlers.HvacHandler.data(server.getState().gateway("A1B2C3D4E5F6")).cmds.get(tvId).get(0).getAsJsonObject();
            assertEquals("Mute2", key.get("name").getAsString());
            // The saved list keeps the key's name and records it as learned.
            assertEquals(1, key.get("isstudy").getAsInt());
        }
    }
}
