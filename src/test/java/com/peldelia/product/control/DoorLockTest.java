package com.peldelia.product.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.doorlock.util.DoorLockAES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;


/** Open the door lock from home with the random code and the wrapped password; its users. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class DoorLockTest extends ControlRun.WithServer {

    private static void typePassword(Activity main, String pwd) {
        ControlRun.click(main, "Front door", R.id.tv_open);
        Dialog dialog = AppRun.waitFor(ShadowDialog::getLatestDialog, 5000);
        ((EditText) dialog.findViewById(R.id.et_content)).setText(pwd);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void opensWithTheRightPasswordOnly() throws Exception {
        Activity main = ControlRun.toHome();
        typePassword(main, "654321");
        JsonObject first = ControlRun.received(server, "control_mgmt", "device_control", 1);
        assertNotNull(first.getAsJsonObject("device").getAsJsonObject("device_status").get("pwd"));
        AppRun.waitFor(() -> false, 1500);
        assertEquals("off", ControlRun.status(server, "Front door", "state"));

        typePassword(main, "123456");
        JsonObject code = ControlRun.received(server, "control_mgmt", "doorlock_request_open", 2);
        assertEquals(ControlRun.device(server, "Front door").id,
                code.getAsJsonObject("device").get("device_id").getAsInt());
        assertTrue(ControlRun.waitRowText(main, "Front door", R.id.tv_status, "已开锁"));
        assertEquals("on", ControlRun.status(server, "Front door", "state"));
    }

    @Test
    public void passwordIsWrappedWithLengthAndRandomCode() throws Exception {
        String hex = DoorLockAES.realEncrypt("123456", "0a1b2c3d", "DOOR_LOCK_KEY_16");
        assertEquals(32, hex.length());
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("DOOR_LOCK_KEY_16".getBytes("UTF-8"), "AES"));
        byte[] plain = c.doFinal(DoorLockAES.parseHexStr2Byte(hex));
        assertEquals("06313233343536" + "0a1b2c3d" + "0000000000",
                DoorLockAES.parseByte2HexStr(plain).toLowerCase());
    }
}
