package com.peldelia.product.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.fentezo.baselib.BwSDK;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.camera.edit.CameraEditActivity;
import com.peldelia.product.camera.edit.CameraParamSettingActivity;
import com.peldelia.product.camera.edit.CameraSettingUserActivity;
import com.peldelia.product.camera.edit.CameraSettingWifiActivity;
import com.peldelia.product.camera.edit.CameraUpdateActivity;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Mine -> settings -> device management -> the camera: rename, reboot, delete, its parameters, password, Wi-Fi, SD card and firmware. */
@RunWith(RobolectricTestRunner.class)
public class CameraEditTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = CameraRun.startServer();
        CameraRun.seedCamera(server, 1, CameraRun.UID, "Door cam", -1);
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
        // the simulated camera keeps its settings for the JVM: the next test finds it as seeded
        CameraRun.resetCamera("admin", "654321");
        vstc2.nativecaller.NativeCaller.resetCamera(CameraRun.UID);
    }

    /** Home (once it shows the camera online: the app has connected it), then device management -> the camera. */
    private Activity openCamera() throws Exception {
        Activity main = CameraRun.toMain();
        assertNotNull("camera card online", CameraRun.homeCard(main, "在线", 15000));
        Activity edit = CameraRun.fromDeviceManage(main, "Door cam");
        assertTrue(edit instanceof CameraEditActivity);
        assertEquals(CameraRun.UID, ((EditText) edit.findViewById(R.id.et_device_id)).getText().toString());
        return edit;
    }

    /** The camera's parameter settings, once they show the camera's answer (it is connected). */
    private Activity openParams() throws Exception {
        Activity edit = openCamera();
        edit.findViewById(R.id.tv_param_setting).performClick();
        Activity params = AppRun.next(edit, 15000);
        assertTrue(params instanceof CameraParamSettingActivity);
        TextView sd = params.findViewById(R.id.tv_sd_status);
        assertTrue(AppRun.waitFor(() -> "正在录像".equals(sd.getText().toString()), 10000));
        return params;
    }

    @Test
    public void renameCamera() throws Exception {
        Activity edit = openCamera();
        assertEquals("Door cam", ((EditText) edit.findViewById(R.id.et_device_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_device_name)).setText("Garage cam");
        CameraRun.titleConfirm(edit);

        assertTrue(AppRun.waitFor(edit::isFinishing, 15000));
        assertEquals("Garage cam", CameraRun.gatewayCamera(server, CameraRun.UID).get("devName").getAsString());
        assertEquals("Garage cam", BwSDK.getDeviceModule().queryDeviceByType("BwCamera").get(0).getDeviceName());
    }

    /** The camera's edit screen: reboot (the camera drops offline as it restarts), then delete. */
    @Test
    public void rebootAndDeleteCamera() throws Exception {
        Activity edit = openCamera();
        edit.findViewById(R.id.btn_reboot).performClick();
        CameraRun.confirmTip();
        assertNotNull(CameraRun.dialogWith("重启指令已发送", 10000));
        assertTrue(AppRun.waitFor(() -> com.fentezo.baselib.functionmodule.camera.cache.CameraStatusCache
                .getInstance().getCameraStatus(CameraRun.UID) != 2, 10000));
        CameraRun.dialogWith("重启指令已发送", 100).dismiss();
        edit.findViewById(R.id.btn_del).performClick();
        CameraRun.confirmTip();

        assertTrue(AppRun.waitFor(edit::isFinishing, 15000));
        assertNull(CameraRun.gatewayCamera(server, CameraRun.UID));
        assertTrue(BwSDK.getDeviceModule().queryDeviceByType("BwCamera").isEmpty());
    }

    /**
     * Parameter settings: the SD card formatted (its recordings erased); firmware: the camera's
     * version and the newer one the vendor's server offers (it holds 48.53.64.12); the upgrade goes
     * to the camera, which takes it and restarts.
     */
    @Test
    public void formatSdCardAndUpgradeFirmware() throws Exception {
        Activity params = openParams();
        params.findViewById(R.id.cl_format_sdcard).performClick();
        CameraRun.confirmTip();
        assertTrue(AppRun.waitFor(() -> vstc2.nativecaller.NativeCaller.sdFileCount(CameraRun.UID) == 0, 10000));
        params.findViewById(R.id.cl_update).performClick();
        Activity update = AppRun.next(params, 5000);
        assertTrue(update instanceof CameraUpdateActivity);
        TextView version = update.findViewById(R.id.tv_cur_version);
        assertTrue(AppRun.waitFor(() -> version.getText().toString().contains("48.53.64.10"), 10000));
        TextView latest = update.findViewById(R.id.tv_latest_version);
        AppRun.waitFor(() -> latest.length() > 0, 10000);
        assertEquals("48.53.64.12", latest.getText().toString());
        update.findViewById(R.id.btn_update).performClick();
        CameraRun.confirmTip();
        assertTrue(AppRun.waitFor(() -> "48.53.64.12".equals(vstc2.nativecaller.NativeCaller.firmwareVersion(CameraRun.UID)), 10000));
    }

    /** Parameter settings -> user: a new password is set on the camera, which restarts; the gateway keeps the new one. */
    @Test
    public void changeCameraPassword() throws Exception {
        Activity params = openParams();
        params.findViewById(R.id.cl_pwd).performClick();
        Activity user = AppRun.next(params, 5000);
        assertTrue(user instanceof CameraSettingUserActivity);
        assertEquals("888888", ((EditText) user.findViewById(R.id.et_pwd)).getText().toString());
        ((EditText) user.findViewById(R.id.et_pwd)).setText("654321");
        CameraRun.titleConfirm(user);
        CameraRun.confirmTip();

        assertTrue(AppRun.waitFor(() -> "654321".equals(
                CameraRun.gatewayCamera(server, CameraRun.UID).get("devPwd").getAsString()), 15000));
        AppRun.waitFor(() -> "654321".equals(BwSDK.getDeviceModule().queryCameraInfo(CameraRun.UID).getCameraPassword()), 10000);
        assertEquals("654321", BwSDK.getDeviceModule().queryCameraInfo(CameraRun.UID).getCameraPassword());
    }

    /** Parameter settings -> Wi-Fi: the camera's, and another network it sees, with its password; the camera takes it and restarts. */
    @Test
    public void switchCameraWifi() throws Exception {
        Activity params = openParams();
        params.findViewById(R.id.cl_wifi).performClick();
        Activity wifi = AppRun.next(params, 5000);
        assertTrue(wifi instanceof CameraSettingWifiActivity);
        TextView ssid = wifi.findViewById(R.id.tv_wifi_name);
        assertTrue(AppRun.waitFor(() -> "HomeWiFi".equals(ssid.getText().toString()), 10000));
        RecyclerView nearby = wifi.findViewById(R.id.rv_wifi);
        android.view.View row = AppRun.waitFor(() -> {
            CameraRun.layOut(nearby);
            for (int i = 0; i < nearby.getChildCount(); i++) {
                if (CameraRun.texts(nearby.getChildAt(i)).contains("Neighbour-2.4G")) {
                    return nearby.getChildAt(i);
                }
            }
            return null;
        }, 10000);
        assertNotNull("networks listed", row);
        // the progress of the network scan closes before the list is tapped (it is modal)
        android.app.Dialog scan = ShadowDialog.getLatestDialog();
        AppRun.waitFor(() -> scan == null || !scan.isShowing(), 5000);
        row.performClick();
        CameraRun.enter("neighbour-pass");

        assertNotNull(CameraRun.dialogWith("WIFI信息配置成功", 15000));
    }
}
