package com.peldelia.product.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import standin.StandInServer;
import standin.handlers.CameraHandler;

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

    /** Home "+" -> device groups -> video -> camera: the LAN search finds the camera, it is chosen, connected and added. */
    @Test
    public void addSearchedCamera() throws Exception {
        Activity main = CameraRun.toMain();
        main.findViewById(R.id.iv_add_device).performClick();
        Activity groups = AppRun.next(main, 5000);
        assertTrue(groups instanceof DeviceGroupActivity);
        VerticalTabLayout tabs = groups.findViewById(R.id.v_tab_layout);
        tabs.getTabAt(tabs.getTabCount() - 1).performClick();
        CameraRun.tapItem(groups.findViewById(R.id.rv_device_type), 0);
        Activity add = AppRun.next(groups, 5000);
        assertTrue(add instanceof AddCameraActivity);

        // the search runs 3 s, then the list of found cameras opens
        Dialog found = AppRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.recycler_view) != null ? d : null;
        }, 10000);
        assertNotNull("found cameras listed", found);
        CameraRun.tapItem(found.findViewById(R.id.recycler_view), 0);
        assertEquals(CameraRun.UID, ((EditText) add.findViewById(R.id.et_device_id)).getText().toString());
        ((EditText) add.findViewById(R.id.et_user_name)).setText("admin");
        ((EditText) add.findViewById(R.id.et_user_pwd)).setText("888888");
        ((EditText) add.findViewById(R.id.et_device_name)).setText("Door cam");
        add.findViewById(R.id.btn_save).performClick();

        assertTrue("added and closed", AppRun.waitFor(add::isFinishing, 15000));
        JsonObject cam;
        synchronized (server.getState()) {
            cam = CameraHandler.cameras(server.getState().gateway("A1B2C3D4E5F6")).get(CameraRun.UID);
        }
        assertNotNull("the gateway lists the camera", cam);
        assertEquals("Door cam", cam.get("devName").getAsString());
        assertEquals(1, BwSDK.getDeviceModule().queryDeviceByType("BwCamera").size());
    }
}
