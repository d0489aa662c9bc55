package com.peldelia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.utils.SPUtils;
import com.peldelia.AppRun;
import com.peldelia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import standin.HomeData;

/** The door-lock password kept for fingerprint opening (biometric/*), from the home grid's "Front door". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class BiometricTest extends MineRun.WithServer {
    /** The file OpenDoorDialogHandler and DoorLockLocalCleaner use for the demo account and gateway. */
    private static final String SP = "bwBiometricSupport_13800000000_A1B2C3D4E5F6";

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager fm = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager shadow = Shadow.extract(fm);
        shadow.setIsHardwareDetected(true);
        shadow.setDefaultFingerprints(1);
    }

    @Test
    public void passwordKeptAfterSuccessDroppedAfterFailureCleanedForGoneLock() throws Exception {
        SharedPreferences sp = SPUtils.getSp(SP);
        sp.edit().clear().putString("9999", "111111").commit();
        Activity main = MineRun.toMain();
        // A lock that no longer exists loses its password once the home data is loaded.
        assertTrue(AppRun.waitFor(() -> !sp.contains("9999"), 30000));

        typePassword(main, "654321");
        assertNotNull(MineRun.dialogWith("手机指纹开锁未启用"));
        assertTrue(sp.getAll().isEmpty());
        ShadowDialog.reset();

        typePassword(main, "123456");
        assertNotNull(MineRun.dialogWith("手机指纹开锁已启用"));
        assertEquals(1, sp.getAll().size());
        assertEquals("123456", sp.getString(String.valueOf(lockId()), null));

        // Now the fingerprint opens with the kept password.
        ShadowDialog.reset();
        int opens = server.getReceived("control_mgmt", "device_control").size();
        Dialog d = openDialog(main);
        d.findViewById(R.id.tv_biometric).performClick();
        assertNotNull(MineRun.dialogWith("请验证手机指纹"));
        ShadowFingerprintManager fp = Shadow.extract(main.getSystemService(FingerprintManager.class));
        fp.authenticationSucceeds();
        assertTrue(AppRun.waitFor(() -> server.getReceived("control_mgmt", "device_control").size() > opens, 20000));
        assertEquals(1, sp.getAll().size());
    }

    /** Taps the "Front door" row's open button and types the password into the dialog. */
    private static void typePassword(Activity main, String pwd) {
        Dialog d = openDialog(main);
        ((EditText) d.findViewById(R.id.et_content)).setText(pwd);
        d.findViewById(R.id.tv_confirm).performClick();
        assertFalse(d.isShowing());
    }

    /** Taps the "Front door" row's open button; returns the password dialog. */
    private static Dialog openDialog(Activity main) {
        // The last step's progress dialog closes first: it stays up at least 500 ms, and a dismiss
        // still pending would close the next one and replay the old result's tip over the new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = AppRun.waitFor(() -> row(main, "Front door"), 30000);
        assertNotNull("no Front door row", row);
        row.findViewById(R.id.tv_open).performClick();
        Dialog d = AppRun.waitFor(() -> {
            Dialog l = ShadowDialog.getLatestDialog();
            return l != null && l.isShowing() && l.findViewById(R.id.et_content) != null ? l : null;
        }, 5000);
        assertNotNull("no password dialog", d);
        return d;
    }

    private int lockId() {
        synchronized (server.getState()) {
            for (HomeData.Device d : HomeData.of(server.getState().gateway("A1B2C3D4E5F6")).devices.values()) {
                if ("Front door".equals(d.name)) {
                    return d.id;
                }
            }
        }
        throw new AssertionError("no Front door");
    }

    private static View row(Activity main, String name) {
        RecyclerView rv = main.findViewById(R.id.rv_device);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tv_device_name);
            if (tv != null && name.contentEquals(tv.getText())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }
}
