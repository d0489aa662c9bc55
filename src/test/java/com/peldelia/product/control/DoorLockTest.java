/*
 * Checks the door lock on the home grid in three ways: opening it with a wrong and then a right
 * password, listing only its own messages, and the byte layout its password is wrapped in. The
 * first two tests go through ControlRun against the server that WithServer sets up, and read back
 * the requests and device state that server holds. The third test calls DoorLockAES directly and
 * decrypts its output with a plain AES cipher.
 */
package com.peldelia.product.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.message.DoorLockDeviceMsgActivity;
import com.peldelia.product.doorlock.util.DoorLockAES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.State;
import standin.handlers.MsgHandler;


/** Open the door lock from home with the random code and the wrapped password; its users; its messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class DoorLockTest extends ControlRun.WithServer {

    /**
     * Taps the row's open button, then fills in and confirms the latest dialog, which is the
     * password prompt.
     */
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
        // The condition is never true, so this is a fixed 1.5 s pause that gives the server time
        // to act before the state is checked.
        AppRun.waitFor(() -> false, 1500);
        // The wrong password must leave the lock closed, even though a device_control request
        // carrying a pwd was sent.
        assertEquals("off", ControlRun.status(server, "Front door", "state"));

        typePassword(main, "123456");
        // Index 2: the wrong attempt already made the first of these requests, so the one for the
        // right attempt is the second.
        JsonObject code = ControlRun.received(server, "control_mgmt", "doorlock_request_open", 2);
        assertEquals(ControlRun.device(server, "Front door").id,
                code.getAsJsonObject("device").get("device_id").getAsInt());
        assertTrue(ControlRun.waitRowText(main, "Front door", R.id.tv_status, "已开锁"));
        assertEquals("on", ControlRun.status(server, "Front door", "state"));
    }

    @Test
    public void lockMessagesShowOnlyThatLocksReports() throws Exception {
        Activity main = ControlRun.toHome();
        int front = ControlRun.device(server, "Front door").id;
        ControlRun.click(main, "Front door", R.id.iv_msg);
        Activity messages = ControlRun.next(main);
        assertTrue(messages instanceof DoorLockDeviceMsgActivity);
        JsonObject query = ControlRun.received(server, "msg_mgmt", "msg_query", 1);
        assertEquals(front, query.getAsJsonObject("message").get("device_id").getAsInt());
        // The same fixed pause, so the list has loaded its first page before any messages are
        // added.
        AppRun.waitFor(() -> false, 1000); // its (empty) first page is shown

        // a report of another lock of the gateway, then one of this lock
        State.Gateway gw = server.getState().gateway("A1B2C3D4E5F6");
        JsonObject back = new JsonObject();
        back.addProperty("msg", "Back door opened");
        // An id 100 above this lock's id is used for another lock on the same gateway.
        back.addProperty("device_id", front + 100);
        MsgHandler.addMessage(server, gw, MsgHandler.DOOR, back);
        JsonObject mine = new JsonObject();
        mine.addProperty("msg", "Front door opened");
        mine.addProperty("device_id", front);
        MsgHandler.addMessage(server, gw, MsgHandler.DOOR, mine);

        RecyclerView list = messages.findViewById(R.id.rv_msg);
        assertTrue(AppRun.waitFor(() -> texts(list).contains("Front door opened;"), 10000));
        // The list's texts serve as the failure message, showing what was listed instead.
        assertFalse(texts(list), texts(list).contains("Back door opened;"));
    }

    /** The texts the list's rows show, each followed by ';' (after laying the list out). */
    private static String texts(RecyclerView list) {
        // Measured and laid out by hand to 1080 by 1920 so the RecyclerView binds its rows;
        // without a layout pass getChildCount can stay 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.tv_msg_content);
            if (content != null) {
                // The ';' marks where a row ends, so contains("Front door opened;") needs a row
                // whose text ends with exactly that.
                seen.append(content.getText()).append(';');
            }
        }
        return seen.toString();
    }

    @Test
    public void passwordIsWrappedWithLengthAndRandomCode() throws Exception {
        String hex = DoorLockAES.realEncrypt("123456", "0a1b2c3d", "DOOR_LOCK_KEY_16");
        // 32 hex digits are 16 bytes, which is one AES block.
        assertEquals(32, hex.length());
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("DOOR_LOCK_KEY_16".getBytes("UTF-8"), "AES"));
        byte[] plain = c.doFinal(DoorLockAES.parseHexStr2Byte(hex));
        // The block is 06 for the password length, then 313233343536 (the ASCII of 123456), then
        // the 4-byte random code as given, then five zero bytes to fill 16 (1 + 6 + 4 + 5).
        assertEquals("06313233343536" + "0a1b2c3d" + "0000000000",
                DoorLockAES.parseByte2HexStr(plain).toLowerCase());
    }
}
