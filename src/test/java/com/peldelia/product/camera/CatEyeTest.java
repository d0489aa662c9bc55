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
import com.peldelia.product.cateye.control.CatEyeHomeActivity;
import com.peldelia.product.cateye.control.InComingActivity;
import com.peldelia.product.cateye.control.VideoCallActivity;
import com.peldelia.product.cateye.edit.CatEyeEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import standin.StandInServer;

/** Peepholes: add by QR, list, status on home, the peephole home. */
@RunWith(RobolectricTestRunner.class)
public class CatEyeTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = CameraRun.startServer();
        ICVSSUserInstance.setDevices("");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
    }

    /** Home "+" -> device groups -> video -> peephole SL303: QR for the Wi-Fi, the peephole asks to bind, it is accepted and listed. */
    @Test
    public void addPeepholeByQr() throws Exception {
        Activity main = CameraRun.toMain();
        main.findViewById(R.id.iv_add_device).performClick();
        Activity groups = AppRun.next(main, 5000);
        VerticalTabLayout tabs = groups.findViewById(R.id.v_tab_layout);
        tabs.getTabAt(tabs.getTabCount() - 1).performClick();
        CameraRun.tapItem(groups.findViewById(R.id.rv_device_type), 1);
        Activity add = AppRun.next(groups, 5000);
        assertTrue(add instanceof AddCatEyeActivity);

        ((EditText) add.findViewById(R.id.et_wifi_name)).setText("HomeWiFi");
        ((EditText) add.findViewById(R.id.et_wifi_pwd)).setText("secret88");
        add.findViewById(R.id.btn_generate_qr_code).performClick();
        Dialog bound = AppRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && CameraRun.texts(d.getWindow().getDecorView()).contains("猫眼绑定成功") ? d : null;
        }, 10000);
        assertNotNull("bound", bound);
        ((AlertDialog) bound).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(add.isFinishing());

        // named and listed: the local list has it, the gateway keeps its room (camera_add type 5)
        assertTrue(AppRun.waitFor(() -> BwSDK.getDeviceModule().queryDeviceByType("BwCatEye").size() == 1, 10000));
        assertEquals("智能猫眼", BwSDK.getDeviceModule().queryDeviceByType("BwCatEye").get(0).getDeviceName());
        assertEquals(5, server.awaitReceived("camera_mgmt", "camera_add", 5000).getAsJsonObject("info").get("type").getAsInt());
    }

    /** Home lists the account's peephole (online); its home shows the device info read from it. */
    @Test
    public void peepholeHome() throws Exception {
        ICVSSUserInstance.setDevices("E6000001:Front door:1005");
        Activity main = CameraRun.toMain();
        android.view.View card = CameraRun.homeCard(main, "Front door", 15000);
        assertNotNull("peephole on home", card);
        card.performClick();
        Activity home = AppRun.next(main, 5000);
        assertTrue(home instanceof CatEyeHomeActivity);
        android.widget.TextView battery = home.findViewById(R.id.tv_battery);
        assertTrue(CameraRun.texts(home.getWindow().getDecorView()), AppRun.waitFor(() -> "电量:90%".equals(battery.getText().toString()), 10000));
        assertEquals("人体侦测已关闭", ((android.widget.TextView) home.findViewById(R.id.tv_body_sense)).getText().toString());
    }

    /** The peephole rings: whatever screen is open, the incoming call shows who rings; answering opens the video call. */
    @Test
    public void answerRing() throws Exception {
        ICVSSUserInstance.setDevices("E6000001:Front door:1005");
        Activity main = CameraRun.toMain();
        assertNotNull("peephole listed", CameraRun.homeCard(main, "Front door", 15000));
        assertNotNull(com.fentezo.cateye.ICVSSUserModule.getInstance().getIcvss().ring("E6000001"));

        android.content.Intent ring = AppRun.waitFor(() -> shadowOf(main).getNextStartedActivity(), 5000);
        assertEquals("com.peldelia.cateye.intent.incall", ring.getAction());
        android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(ring, 0);
        assertNotNull("the manifest names a screen for the ring", target);
        ring.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity call = AppRun.start(ring);
        assertTrue(call instanceof InComingActivity);
        android.widget.TextView from = call.findViewById(R.id.tv_from);
        assertTrue(AppRun.waitFor(() -> from.getText().toString().contains("[Front door]"), 10000));

        call.findViewById(R.id.btn_video).performClick();
        Activity video = AppRun.next(call, 5000);
        assertTrue(video instanceof VideoCallActivity);
        assertTrue(call.isFinishing());
    }

    /** Mine -> device management -> the peephole: renamed in the cloud and on the phone, its light switched, then deleted (the gateway forgets it too). */
    @Test
    public void renameAndDeletePeephole() throws Exception {
        ICVSSUserInstance.setDevices("E6000001:Front door:1005");
        CameraRun.seedCamera(server, 5, "E6000001", "", -1);
        Activity edit = CameraRun.fromDeviceManage(CameraRun.toMain(), "Front door");
        assertTrue(edit instanceof CatEyeEditActivity);
        android.widget.TextView nick = edit.findViewById(R.id.tv_nick);
        assertTrue(AppRun.waitFor(() -> "Front door".equals(nick.getText().toString()), 10000));

        edit.findViewById(R.id.ll_nick).performClick();
        Dialog rename = AppRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.et_content) != null ? d : null;
        }, 5000);
        ((EditText) rename.findViewById(R.id.et_content)).setText("Back door");
        rename.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppRun.waitFor(() -> "Back door".equals(nick.getText().toString()), 10000));
        assertTrue(AppRun.waitFor(() -> "Back door".equals(BwSDK.getDeviceModule().queryDeviceByType("BwCatEye").get(0).getDeviceName()), 10000));

        // the doorbell light, read from the device (on), switched off
        android.view.View light = edit.findViewById(R.id.iv_doorbell_light_switch);
        assertTrue(AppRun.waitFor(light::isSelected, 10000));
        light.performClick();
        assertTrue(AppRun.waitFor(() -> !light.isSelected(), 10000));

        edit.findViewById(R.id.btn_del).performClick();
        CameraRun.confirmTip();
        assertTrue(AppRun.waitFor(() -> CameraRun.gatewayCamera(server, "E6000001") == null, 10000));
        assertTrue(AppRun.waitFor(() -> BwSDK.getDeviceModule().queryDeviceByType("BwCatEye").isEmpty(), 10000));
    }

    /** Peephole home -> video call: a capture is saved; back home, the captures list shows it. */
    @Test
    public void callAndCapture() throws Exception {
        ICVSSUserInstance.setDevices("E6000001:Front door:1005");
        Activity main = CameraRun.toMain();
        CameraRun.homeCard(main, "Front door", 15000).performClick();
        Activity home = AppRun.next(main, 5000);
        home.findViewById(R.id.iv_play).performClick();
        Activity call = AppRun.next(home, 5000);
        assertTrue(call instanceof VideoCallActivity);
        CameraRun.createSurface(call.findViewById(R.id.surface_view));
        assertNotNull("call opened", AppRun.waitFor(() -> CameraRun.field(call, "sessionId"), 10000));

        call.findViewById(R.id.btn_capture).performClick();
        assertTrue(AppRun.waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("抓拍成功"), 5000));
        call.findViewById(R.id.btn_hangupCall).performClick();

        home.findViewById(R.id.ll_capture).performClick();
        Activity captures = AppRun.next(home, 5000);
        androidx.recyclerview.widget.RecyclerView list = captures.findViewById(R.id.rv_msg);
        assertTrue("the capture is listed", AppRun.waitFor(() -> {
            CameraRun.layOut(list);
            return list.getChildCount() > 0;
        }, 10000));
    }
}
