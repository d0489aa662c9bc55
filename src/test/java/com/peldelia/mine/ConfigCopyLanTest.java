/*
 * Covers copying a gateway's project configuration over the local network, end to end. The app
 * finds the gateway from announcements the test server sends, logs in through it, walks from the
 * Mine tab to the project settings screen, and has the gateway upload its config to the phone's
 * file server. The same file is then picked from the phone's list and sent back, and the test
 * checks the file on disk, the tips shown and the config the server stores. The class starts and
 * stops its own server and keeps the gateway scanner stopped around each run.
 */
package com.peldelia.mine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.udp.BwGatewayScanner;
import com.fentezo.baselib.file_netty_htttpserver.FileServerHandle;
import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.config_file_copy_lan.GwConfigFileListActivityHttp;
import com.peldelia.config_file_copy_lan.ProjectSettingActivityHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

/** Over the LAN: the gateway uploads its project config to the phone's file server, then loads it back. */
@RunWith(RobolectricTestRunner.class)
public class ConfigCopyLanTest {
    /**
     * Started and stopped by this class itself, as it does not inherit a server.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Ensures each run begins with no scan running.
        BwGatewayScanner.stopScan();
        server = MineRun.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        BwGatewayScanner.stopScan();
        MineRun.stop(server);
    }

    @Test
    public void gatewayCopiesConfigToThePhoneAndBack() throws Exception {
        server.getState().gateway("A1B2C3D4E5F6").online = 0; // the app logs in over the LAN then
        Activity gateways = AppRun.toGatewayList();
        RecyclerView list = gateways.findViewById(R.id.rv_gateway);
        // On each poll, while the app is scanning, the server announces its gateways at a local
        // address and port; the loop ends once a row shows the LAN-online label, for up to 15
        // seconds.
        assertTrue("found on the LAN", AppRun.waitFor(() -> {
            if (BwGatewayScanner.isScanning()) {
                try {
                    server.announceGateways("127.0.0.1", 7102);
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
            }
            return MineRun.texts(list).contains("局域网在线");
        }, 15000));
        AppRun.waitFor(() -> false, 300);
        list.getChildAt(0).performClick();
        Activity main = AppRun.next(gateways, 15000);
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.bnv_main))
                .setSelectedItemId(R.id.nav_mine);
        // The About row being shown is taken as the sign that the tab has switched before settings
        // is opened.
        AppRun.waitFor(() -> main.findViewById(R.id.cl_about) != null && main.findViewById(R.id.cl_about).isShown(), 5000);
        Activity settings = MineRun.open(main, R.id.cl_settings);
        Activity devices = MineRun.open(settings, R.id.ll_setting_device);
        MineRun.rows(devices, R.id.rv_device, 1).getChildAt(0).performClick();
        Activity zigBee = MineRun.next(devices, ZigBeeDeviceManageActivity.class);
        MineRun.titleRight(zigBee);
        MineRun.pick("工程配置");
        Activity project = MineRun.next(zigBee, ProjectSettingActivityHttp.class);
        String url = ((TextView) project.findViewById(R.id.tvServer1)).getText().toString();
        // The upload address shown on the project screen must end with the upload path.
        assertTrue(url, url.endsWith("/upLoadFile"));

        project.findViewById(R.id.tvUploadConfigFile).performClick();
        MineRun.enter(MineRun.dialog(project), "living");
        // Entering a name makes the app send the gateway a config-update command; the test only
        // needs that it arrived.
        JsonObject sent = AppRun.waitFor(() -> server.lastReceived("control_mgmt", "gw_config_update_download"), 10000);
        assertNotNull(sent);
        File file = new File(FileServerHandle.path_GatewayFile + "living.json");
        // The upload counts as done when the named file exists in the file server's gateway folder
        // and the success toast shows; the file must hold the gateway's id.
        assertTrue(AppRun.waitFor(() -> file.exists() && "上传成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").contains("A1B2C3D4E5F6"));
        assertNotNull(MineRun.dialogWith(project, "文件上传成功"));

        // Back to the gateway: the phone's file list, download the copy just made.
        Activity files = MineRun.open(project, R.id.tvDownloadConfigFile);
        assertTrue(files instanceof GwConfigFileListActivityHttp);
        // Waits for at least one row, which must be the file just uploaded.
        RecyclerView rv = MineRun.rows(files, R.id.recyclerView, 1);
        assertTrue(MineRun.texts(rv).contains("living.json"));
        rv.getChildAt(0).findViewById(R.id.ivDownload).performClick();
        MineRun.confirm(MineRun.dialogWith(files, "living.json"));
        assertNotNull(MineRun.dialogWith(files, "文件下载并同步成功"));
        // The sync back is checked in the server's stored config, which must carry the alias
        // "Home"; read under the state's lock.
        synchronized (server.getState()) {
            assertTrue(String.valueOf(server.getState().gateway("A1B2C3D4E5F6").data.get("config_file")).contains("\"alias\":\"Home\""));
        }
    }
}
