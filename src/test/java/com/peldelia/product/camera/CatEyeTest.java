/*
 * Drives the peephole screens end to end under Robolectric against the server from
 * CameraRun.startServer(), and reads that server back to check what the app sent. setUp sets the
 * cloud device string, grants location and audio permissions and turns the GPS provider on before
 * any screen opens; tearDown stops the server. addPeepholeByQr adds two peephole models in turn
 * and counts peepholes in the local device list after each one. renameAndDeletePeephole seeds one
 * peephole, then renames, switches, updates, reboots and deletes it, checking the screen, the
 * local list and the server at each step.
 */
package com.peldelia.product.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.widget.EditText;

import com.brivaro.icvss.api.ICVSSUserInstance;
import com.fentezo.baselib.BwSDK;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.cateye.AddCatEyeActivity;
import com.peldelia.product.cateye.AddCatEyeCE200Activity;
import com.peldelia.product.cateye.edit.CatEyeEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import standin.StandInServer;

/** Peepholes: add by QR; rename, light and delete. */
@RunWith(RobolectricTestRunner.class)
public class CatEyeTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = CameraRun.startServer();
        // Runs before each test, so the device string that renameAndDeletePeephole sets is
        // replaced before the next test starts.
        ICVSSUserInstance.setDevices("");
        // Granted up front so the add and edit screens find both permissions already held and the
        // GPS provider on, with no prompt in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
    }

    /**
     * Home "+" -> device groups -> video -> peephole SL303, then SL304 (its CE200 screen): QR for
     * the Wi-Fi, the peephole asks to bind, it is accepted and listed.
     */
    @Test
    public void addPeepholeByQr() throws Exception {
        Activity main = CameraRun.toMain();
        main.findViewById(R.id.iv_add_device).performClick();
        Activity groups = AppRun.next(main, 5000);
        VerticalTabLayout tabs = groups.findViewById(R.id.v_tab_layout);
        // The last tab is taken as the video group, where both peephole models are listed.
        tabs.getTabAt(tabs.getTabCount() - 1).performClick();
        // Pass 1 taps the first model and must land on AddCatEyeActivity. Pass 2 taps the second
        // and must land on AddCatEyeCE200Activity. Both go through the same Wi-Fi, QR and bind
        // steps.
        for (int item = 1; item <= 2; item++) {
            CameraRun.tapItem(groups.findViewById(R.id.rv_device_type), item);
            Activity add = AppRun.next(groups, 5000);
            assertEquals(item == 1 ? AddCatEyeActivity.class : AddCatEyeCE200Activity.class, add.getClass());

            ((EditText) add.findViewById(R.id.et_wifi_name)).setText("HomeWiFi");
            ((EditText) add.findViewById(R.id.et_wifi_pwd)).setText("secret88");
            add.findViewById(R.id.btn_generate_qr_code).performClick();
            // Waits up to 10 s for the dialog showing this text, which the app raises once the
            // peephole asks to bind.
            Dialog bound = CameraRun.dialogWith("猫眼绑定成功", 10000);
            assertNotNull("bound", bound);
            ((AlertDialog) bound).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Accepting the dialog closes the add screen.
            assertTrue(add.isFinishing());

            // named and listed: the local list has it, the gateway keeps its room (camera_add type 5)
            int count = item;
            // count copies item because the lambda needs an effectively final value. After pass 1
            // one BwCatEye must be stored locally, after pass 2 two.
            assertTrue(AppRun.waitFor(() -> BwSDK.getDeviceModule().queryDeviceByType("BwCatEye").size() == count, 10000));
            // The camera_add request of each pass must carry info.type 5, whichever model was
            // added.
            assertEquals(5, server.awaitReceived("camera_mgmt", "camera_add", 5000).getAsJsonObject("info").get("type").getAsInt());
        }
        // limit(1) keeps only the first stored peephole, so only its default name is checked.
        assertTrue(AppRun.waitFor(() -> BwSDK.getDeviceModule().queryDeviceByType("BwCatEye").stream().limit(1).anyMatch(d -> "智能猫眼".equals(d.getDeviceName())), 10000));
    }

    /** Mine -> device management -> the peephole: renamed in the cloud and on the phone, its light switched, updated, rebooted, then deleted (the gateway forgets it too). */
    @Test
    public void renameAndDeletePeephole() throws Exception {
        ICVSSUserInstance.setDevices("E6000001:Front door:1005:1"); // the cloud offers it newer firmware
        // Puts camera E6000001 on the server's gateway; the delete step later waits for
        // gatewayCamera to return null for this same id.
        CameraRun.seedCamera(server, 5, "E6000001", "", -1);
        Activity edit = CameraRun.fromDeviceManage(CameraRun.toMain(), "Front door");
        assertTrue(edit instanceof CatEyeEditActivity);
        android.widget.TextView nick = edit.findViewById(R.id.tv_nick);
        // The nick view fills in asynchronously with the name taken from the cloud device string.
        assertTrue(AppRun.waitFor(() -> "Front door".equals(nick.getText().toString()), 10000));

        edit.findViewById(R.id.ll_nick).performClick();
        CameraRun.enter("Back door");
        assertTrue(AppRun.waitFor(() -> "Back door".equals(nick.getText().toString()), 10000));
        // The stored local entry must change too: a rename shown only on screen passes the wait
        // above but fails this one.
        assertTrue(AppRun.waitFor(() -> BwSDK.getDeviceModule().queryDeviceByType("BwCatEye").stream().limit(1).anyMatch(d -> "Back door".equals(d.getDeviceName())), 10000));

        // the doorbell light, read from the device (on), switched off
        android.view.View light = edit.findViewById(R.id.iv_doorbell_light_switch);
        // isSelected is the switch's on state. It starts on, as read from the device, and the
        // click must turn it off.
        assertTrue(AppRun.waitFor(light::isSelected, 10000));
        light.performClick();
        assertTrue(AppRun.waitFor(() -> !light.isSelected(), 10000));

        // the offered update confirmed: the peephole updates; opened again, the screen reads its new version; then a reboot
        android.widget.TextView upg = edit.findViewById(R.id.tv_version_tip);
        assertTrue(AppRun.waitFor(() -> "有新版本啦".equals(upg.getText().toString()), 10000));
        edit.findViewById(R.id.ll_hardware_update).performClick();
        CameraRun.confirmTip();
        // String.valueOf turns a missing toast into the text "null", so startsWith keeps the wait
        // going instead of throwing.
        assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("正在更新"), 10000));
        edit.finish();
        // Restarting with the same intent makes the screen read the version afresh; 1.1.0 shows
        // the update took effect.
        edit = AppRun.start(edit.getIntent());
        android.widget.TextView version = edit.findViewById(R.id.tv_soft_ver);
        assertTrue(AppRun.waitFor(() -> "版本号:1.1.0".equals(version.getText().toString()), 10000));
        edit.findViewById(R.id.btn_reboot).performClick();
        CameraRun.confirmTip();
        assertTrue(AppRun.waitFor(() -> "重启指令已发送".equals(ShadowToast.getTextOfLatestToast()), 10000));

        edit.findViewById(R.id.btn_del).performClick();
        CameraRun.confirmTip();
        // Deleting must remove the camera from the server's gateway as well as from the local
        // list.
        assertTrue(AppRun.waitFor(() -> CameraRun.gatewayCamera(server, "E6000001") == null, 10000));
        assertTrue(AppRun.waitFor(() -> BwSDK.getDeviceModule().queryDeviceByType("BwCatEye").isEmpty(), 10000));
    }
}
