package com.peldelia.product.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.fentezo.baselib.BwSDK;
import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.home.DeviceGroupActivity;
import com.peldelia.product.camera.edit.AddCameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CameraAddTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = CameraRun.startServer();
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
    }

    /** Home "+" -> device groups -> video -> camera: the add screen (which starts a LAN search). */
    private static Activity openAdd() throws Exception {
        Activity main = CameraRun.toMain();
        main.findViewById(R.id.iv_add_device).performClick();
        Activity groups = AppRun.next(main, 5000);
        assertTrue(groups instanceof DeviceGroupActivity);
        VerticalTabLayout tabs = groups.findViewById(R.id.v_tab_layout);
        // The video group sits on the last tab, so its index comes from getTabCount rather than a
        // fixed number.
        tabs.getTabAt(tabs.getTabCount() - 1).performClick();
        // Position 0 of the type list is the camera, and tapItem lays the list out first so that
        // its view holder exists.
        CameraRun.tapItem(groups.findViewById(R.id.rv_device_type), 0);
        Activity add = AppRun.next(groups, 5000);
        assertTrue(add instanceof AddCameraActivity);
        return add;
    }

    /** The LAN search finds the camera, it is chosen, connected and added. */
    @Test
    public void addSearchedCamera() throws Exception {
        Activity add = openAdd();
        // the search runs 3 s, then the list of found cameras opens
        CameraRun.pick(0);
        // The picked search result fills the device id with the simulated camera's UID.
        assertEquals(CameraRun.UID, ((EditText) add.findViewById(R.id.et_device_id)).getText().toString());
        ((EditText) add.findViewById(R.id.et_user_name)).setText("admin");
        ((EditText) add.findViewById(R.id.et_user_pwd)).setText("888888");
        ((EditText) add.findViewById(R.id.et_device_name)).setText("Door cam");
        add.findViewById(R.id.btn_save).performClick();

        // 15 s covers connecting to the camera and adding it through the gateway.
        assertTrue("added and closed", AppRun.waitFor(add::isFinishing, 15000));
        JsonObject cam = CameraRun.gatewayCamera(server, CameraRun.UID);
        assertNotNull("the gateway lists the camera", cam);
        assertEquals("Door cam", cam.get("devName").getAsString());
        // Exactly one BwCamera in the local device module, so a duplicate add fails here.
        assertEquals(1, BwSDK.getDeviceModule().queryDeviceByType("BwCamera").size());
    }

    /**
     * Voice Wi-Fi set-up, both kinds: the phone's Wi-Fi (name filled in) and the typed password are
     * played as sound, with the access point's last two octets (first kind) or its whole BSSID and
     * the group id (second kind).
     */
    @Test
    public void voiceWifiSetUp() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Location and audio permissions and an enabled GPS provider are set before the screen
        // opens, since the voice screens are reached only after this.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.RECORD_AUDIO);
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // ShadowWifiInfo gives a WifiInfo whose SSID and BSSID can be set, and the voice screen's
        // Wi-Fi name comes from it, as the check below shows.
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        org.robolectric.Shadows.shadowOf(info).setSSID("HomeWiFi");
        org.robolectric.Shadows.shadowOf(info).setBSSID("0a:1b:2c:3d:4e:5f");
        org.robolectric.Shadows.shadowOf(wifi).setConnectionInfo(info);
        // the app's process-wide Wi-Fi helper keeps the Wi-Fi service of the first test that used it
        com.fentezo.baselib.utils.WifiUtils.wifiManager = wifi;

        Activity add = openAdd();
        int[] entries = {R.id.tv_voice, R.id.tv_voice2};
        // Expected bytes are built with the same encoders: the first gets the BSSID's last two
        // octets 0x4e, 0x5f, and the second gets the BSSID without colons followed by "123456",
        // both with the password.
        byte[][] sent = {voice.encoder.DataEncoder.encodeMacWiFi(new byte[]{0x4e, 0x5f}, "secret88"),
                voice2.encoder.DataEncoder.encodeSSIDWiFi("0a35df862073a9c79f", "secret88")};
        // Pass 0 uses the first voice entry, player field and expected bytes, and pass 1 the
        // second of each.
        for (int i = 0; i < 2; i++) {
            add.findViewById(entries[i]).performClick();
            // A tip dialog must be confirmed before the voice screen opens.
            CameraRun.confirmTip();
            Activity voice = AppRun.next(add, 5000);
            assertEquals("HomeWiFi", ((EditText) voice.findViewById(R.id.et_wifi_name)).getText().toString());
            ((EditText) voice.findViewById(R.id.et_wifi_pwd)).setText("secret88");
            voice.findViewById(R.id.btn_voice_net).performClick();
            // The two voice screens keep their players in different fields: "player" for the first
            // kind, "newplayer" for the second.
            voice.encoder.VoicePlayer player = CameraRun.field(voice, i == 0 ? "player" : "newplayer");
            org.junit.Assert.assertArrayEquals(sent[i], player.getPlayingData());
            // The voice screen is finished and its player stopped, so the next pass opens its
            // screen from the add screen again with no playback left running.
            voice.finish();
            player.stop();
        }
    }
}
