package com.peldelia.product.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brivaro.icvss.api.ICVSSUserInstance;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.cateye.control.CatEyeHomeActivity;
import com.peldelia.product.cateye.edit.BodySceneEEActivity;
import com.peldelia.product.cateye.edit.CE200NEditAlarmModeActivity;
import com.peldelia.product.cateye.edit.DisplayEESetActivity;
import com.peldelia.product.cateye.edit.CatEyeEEEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** CE200 door units (peepholes whose name is over 20 characters, roles 52, 66): their home and settings screens. */
@RunWith(RobolectricTestRunner.class)
public class CatEyeEETest {

    private static final String NAME = "CE2000000000000000000001";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = CameraRun.startServer();
        ICVSSUserInstance.setDevices(NAME + ":Gate:52:1"); // the cloud offers it newer firmware
        CameraRun.seedCamera(server, 5, NAME, "", -1);
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
        ICVSSUserInstance.setDevices("");
    }

    /**
     * Home -> the door unit: its home shows the info read from it (woken first). Device
     * management -> its settings screen reads the device (version, storage, ring volume, light)
     * and switches the doorbell light off, updates and reboots it; its display settings (screen timeout set) and body sense
     * settings (stay time set), each read from the device first.
     */
    @Test
    public void doorUnitHomeAndSettings() throws Exception {
        Activity main = CameraRun.toMain();
        View card = CameraRun.homeCard(main, "Gate", 15000);
        assertNotNull("door unit on home", card);
        card.performClick();
        Activity home = AppRun.next(main, 5000);
        assertTrue(home instanceof CatEyeHomeActivity);
        TextView battery = home.findViewById(R.id.tv_battery);
        assertTrue(CameraRun.texts(home.getWindow().getDecorView()),
                AppRun.waitFor(() -> "电量:90%".equals(battery.getText().toString()), 10000));
        home.finish();

        Activity edit = CameraRun.fromDeviceManage(main, "Gate");
        assertTrue(edit instanceof CatEyeEEEditActivity);
        TextView version = edit.findViewById(R.id.tv_soft_ver);
        assertTrue(CameraRun.texts(edit.getWindow().getDecorView()),
                AppRun.waitFor(() -> "版本号:1.0.0".equals(version.getText().toString()), 10000));
        assertEquals("7000MB/7600MB", ((TextView) edit.findViewById(R.id.tv_storage)).getText().toString());
        assertEquals("3", ((TextView) edit.findViewById(R.id.tv_ring_level)).getText().toString());
        View light = edit.findViewById(R.id.iv_doorbell_light_switch);
        assertTrue(light.isSelected());
        light.performClick();
        assertTrue(AppRun.waitFor(() -> !light.isSelected(), 10000));
        // the offered update confirmed (the door unit starts updating), then a reboot; each wakes it first
        edit.findViewById(R.id.ll_hardware_update).performClick();
        CameraRun.confirmTip();
        assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("正在更新"), 10000));
        edit.findViewById(R.id.btn_reboot).performClick();
        CameraRun.confirmTip();
        assertTrue(AppRun.waitFor(() -> "重启指令已发送".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // display settings, read from the device (low resolution, 1 s, brightness 3); the screen timeout set to 20 s
        edit.findViewById(R.id.ll_display_set).performClick();
        Activity display = AppRun.next(edit, 5000);
        assertTrue(display instanceof DisplayEESetActivity);
        TextView timeout = display.findViewById(R.id.tv_timeout);
        assertTrue(AppRun.waitFor(() -> "1秒".equals(timeout.getText().toString()), 10000));
        assertEquals("低", ((TextView) display.findViewById(R.id.tv_resolution)).getText().toString());
        display.findViewById(R.id.ll_timeout).performClick();
        CameraRun.pick(1);
        assertTrue(AppRun.waitFor(() -> "20秒".equals(timeout.getText().toString()), 10000));
        display.finish();

        // body sense, read from the device (stay 5 s, high sensitivity); the stay time set to 15 s
        edit.findViewById(R.id.ll_body_sense).performClick();
        Activity body = AppRun.next(edit, 5000);
        assertTrue(body instanceof BodySceneEEActivity);
        TextView stay = body.findViewById(R.id.tv_alarm_time);
        assertTrue(AppRun.waitFor(() -> "5秒".equals(stay.getText().toString()), 10000));
        assertEquals("高", ((TextView) body.findViewById(R.id.tv_sensitivity)).getText().toString());
        body.findViewById(R.id.ll_alarm_time).performClick();
        CameraRun.pick(2);
        assertTrue(AppRun.waitFor(() -> "15秒".equals(stay.getText().toString()), 10000));
    }

    /**
     * A role-0x42 door unit keeps its settings in the cloud's shadow, read by its home and its
     * settings; body sense -> alarm mode: detection on, a 10 s video.
     */
    @Test
    public void shadowDoorUnitAlarmMode() throws Exception {
        String name = "CE200N000000000000000001";
        ICVSSUserInstance.setDevices(name + ":Porch:66");
        CameraRun.seedCamera(server, 5, name, "", -1);
        Activity main = CameraRun.toMain();
        CameraRun.homeCard(main, "Porch", 15000).performClick();
        Activity home = AppRun.next(main, 5000);
        TextView battery = home.findViewById(R.id.tv_battery);
        assertTrue(AppRun.waitFor(() -> "电量:90%".equals(battery.getText().toString()), 10000));
        AppRun.waitFor(() -> "人体侦测已关闭".equals(((TextView) home.findViewById(R.id.tv_body_sense)).getText().toString()), 10000);
        assertEquals("人体侦测已关闭", ((TextView) home.findViewById(R.id.tv_body_sense)).getText().toString());
        home.finish();

        Activity edit = CameraRun.fromDeviceManage(main, "Porch");
        TextView version = edit.findViewById(R.id.tv_soft_ver);
        assertTrue(AppRun.waitFor(() -> "版本号:1.0.0".equals(version.getText().toString()), 10000));
        TextView alarm = edit.findViewById(R.id.tv_alarm_status);
        assertTrue(AppRun.waitFor(() -> "已关闭".equals(alarm.getText().toString()), 10000));
        edit.findViewById(R.id.ll_body_sense).performClick();
        Activity mode = AppRun.next(edit, 5000);
        assertTrue(mode instanceof CE200NEditAlarmModeActivity);
        TextView pirMode = mode.findViewById(R.id.tv_pirMode);
        assertEquals("拍照1张", pirMode.getText().toString());

        mode.findViewById(R.id.cb_alarm).performClick();
        assertTrue(AppRun.waitFor(() -> mode.findViewById(R.id.vShadow).getVisibility() == View.GONE, 10000));
        mode.findViewById(R.id.ll_pir_mode).performClick();
        CameraRun.pick(4);
        assertTrue(AppRun.waitFor(() -> "录像10秒".equals(pirMode.getText().toString()), 10000));
        // the cloud's shadow keeps it: the door unit's home reads detection on
        CameraRun.homeCard(main, "Porch", 5000).performClick();
        TextView sense = AppRun.next(main, 5000).findViewById(R.id.tv_body_sense);
        assertTrue(AppRun.waitFor(() -> "人体侦测已开启".equals(sense.getText().toString()), 10000));
    }
}
