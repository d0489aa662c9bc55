package com.peldelia.product.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.fentezo.baselib.BwSDK;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.camera.edit.CameraEditActivity;
import com.peldelia.product.camera.edit.CameraParamSettingActivity;
import com.peldelia.product.camera.edit.CameraSettingWifiActivity;
import com.peldelia.product.camera.edit.CameraUpdateActivity;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Mine -> settings -> device management -> the camera: rename, delete. */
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
    }

    private Activity openCamera() throws Exception {
        Activity edit = CameraRun.fromDeviceManage(CameraRun.toMain(), "Door cam");
        assertTrue(edit instanceof CameraEditActivity);
        assertEquals(CameraRun.UID, ((EditText) edit.findViewById(R.id.et_device_id)).getText().toString());
        return edit;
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

    @Test
    public void deleteCamera() throws Exception {
        Activity edit = openCamera();
        edit.findViewById(R.id.btn_del).performClick();
        CameraRun.confirmTip();

        assertTrue(AppRun.waitFor(edit::isFinishing, 15000));
        assertNull(CameraRun.gatewayCamera(server, CameraRun.UID));
        assertTrue(BwSDK.getDeviceModule().queryDeviceByType("BwCamera").isEmpty());
    }

    /** Parameter settings, read from the camera: SD card status, its Wi-Fi and the networks it sees, its firmware version. */
    @Test
    public void cameraParameters() throws Exception {
        Activity edit = openCamera();
        edit.findViewById(R.id.tv_param_setting).performClick();
        Activity params = AppRun.next(edit, 15000);
        assertTrue(params instanceof CameraParamSettingActivity);
        TextView sd = params.findViewById(R.id.tv_sd_status);
        assertTrue(AppRun.waitFor(() -> "正在录像".equals(sd.getText().toString()), 10000));

        params.findViewById(R.id.cl_wifi).performClick();
        Activity wifi = AppRun.next(params, 5000);
        assertTrue(wifi instanceof CameraSettingWifiActivity);
        TextView ssid = wifi.findViewById(R.id.tv_wifi_name);
        assertTrue(AppRun.waitFor(() -> "HomeWiFi".equals(ssid.getText().toString()), 10000));
        RecyclerView nearby = wifi.findViewById(R.id.rv_wifi);
        assertTrue(AppRun.waitFor(() -> {
            CameraRun.layOut(nearby);
            return CameraRun.texts(nearby).contains("Neighbour-2.4G");
        }, 10000));
        wifi.finish();

        params.findViewById(R.id.cl_update).performClick();
        Activity update = AppRun.next(params, 5000);
        assertTrue(update instanceof CameraUpdateActivity);
        TextView version = update.findViewById(R.id.tv_cur_version);
        assertTrue(AppRun.waitFor(() -> version.getText().toString().contains("48.53.64.10"), 10000));
    }
}
