/*
 * Drives the older app's door-lock screens against the test server's gateway. Most tests open the
 * lock from the device manager, tap its user manager and check the grouped id list, a rename, a
 * temporary user and opening the lock from the home grid. Results are confirmed either by the
 * server's recorded requests or by its gateway state. The ids list is the list the server answers
 * from: ids added before a screen opens appear in it, and names saved later can be read back from
 * it.
 */
package com.peldelia.activity.doorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.DeviceEditTwoActivity;
import com.peldelia.activity.OldRun;
import com.peldelia.activity.devices.DevRun;
import com.peldelia.activity.edit.EditRun;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DoorLockID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.handlers.ProductControlHandler;

/** The older version's door-lock user screens: device manager -> the lock -> its users. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockUsersTest extends OldRun.WithServer {

    /**
     * Device 12's lock ids on the test gateway, refetched before each test.
     */
    private List<ProductControlHandler.LockId> ids;

    @Before
    public void setUp() throws Exception {
        ids = ProductControlHandler.data(server.getState().gateway(OldRun.SN)).ids(12);
    }

    /**
     * Device manager, then the row named Front door, then its user-manager text, then the grouped
     * id screen. Each hop fails if another activity class opens.
     */
    private DoorLockIDGroupActivity toUsers() throws Exception {
        DeviceEditTwoActivity lock = EditRun.edit(EditRun.toManager(), "Front door", DeviceEditTwoActivity.class);
        lock.findViewById(R.id.txt_user_manager).performClick();
        return EditRun.next(lock, DoorLockIDGroupActivity.class);
    }

    /**
     * Builds a fresh row view from the adapter, so it also works for rows not yet laid out. Row
     * indexes count the group header rows too.
     */
    private static String name(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.lock_name)).getText().toString();
    }

    /**
     * With a type-2 id added there are four rows: the Admin group, then the Thumb group. Row 2 is
     * a header, so Admin sits at row 1 and Thumb at row 3.
     */
    @Test
    public void usersGroupedByKindAndRenamed() throws Exception {
        ProductControlHandler.LockId thumb = new ProductControlHandler.LockId();
        thumb.id = 2;
        thumb.type = 2;
        thumb.name = "Thumb";
        ids.add(thumb);
        DoorLockIDGroupActivity users = toUsers();
        ListView list = users.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 4, 10000));
        // a password group (Admin), then a fingerprint group (Thumb)
        assertTrue(((DoorLockID) list.getAdapter().getItem(2)).isGroup());
        assertEquals("Admin", name(list, 1));
        assertEquals("Thumb", name(list, 3));

        list.performItemClick(null, 1, 1);
        DoorLockIDEditActivity edit = EditRun.next(users, DoorLockIDEditActivity.class);
        assertEquals("Front door", ((TextView) edit.findViewById(R.id.txt_lock_name)).getText().toString());
        assertEquals(edit.getString(R.string.id_pwd), ((TextView) edit.findViewById(R.id.txt_id_type)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_user_name)).setText("Boss");
        edit.findViewById(R.id.btn_confirm).performClick();
        // ids.get(0) is Admin's entry, so the new name is checked on the server before the edit
        // screen is seen to finish.
        assertTrue(AppRun.waitFor(() -> "Boss".equals(ids.get(0).name), 10000));
        assertTrue(AppRun.waitFor(edit::isFinishing, 10000));
        OldRun.back(edit, users);
        assertEquals("Boss", name(list, 1));
    }

    /**
     * Setting the SL302 model changes what the add popup leads to. The first popup entry opens the
     * add screen, and 5 in the permission screen is shown as left_times followed directly by 5 and
     * sent as valid_count 5.
     */
    @Test
    public void temporaryUserLimitedToFiveOpenings() throws Exception {
        EditRun.home(server).device(12).model = "SL302";
        DoorLockIDGroupActivity users = toUsers();
        ListView list = users.findViewById(R.id.listView);
        // Waits for the header and Admin rows without asserting.
        AppRun.waitFor(() -> list.getAdapter().getCount() == 2, 10000);
        users.findViewById(R.id.btn_add).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView().findViewById(R.id.root_listview)).performItemClick(null, 0, 0);
        AddDoorLockUserActivity add = EditRun.next(users, AddDoorLockUserActivity.class);
        OldRun.tap(add.findViewById(R.id.tv_permission_setting));
        PermissionSettingActivity limits = EditRun.next(add, PermissionSettingActivity.class);
        ((EditText) limits.findViewById(R.id.et_effect_times)).setText("5");
        OldRun.tap(limits.findViewById(R.id.btn_confirm));
        OldRun.back(limits, add);
        assertEquals(add.getString(R.string.left_times) + 5, ((TextView) add.findViewById(R.id.tv_times)).getText().toString());

        ((EditText) add.findViewById(R.id.tv_addlock_username)).setText("Guest");
        ((EditText) add.findViewById(R.id.tv_addlock_password)).setText("135790");
        ((EditText) add.findViewById(R.id.tv_addlock_password_confirm)).setText("135790");
        OldRun.tap(add.findViewById(R.id.btn_confirm));
        JsonObject sent = AppRun.waitFor(() -> server.lastReceived("device_mgmt", "DL_id_add"), 10000).getAsJsonObject("device");
        assertEquals(12, sent.get("permi").getAsInt());
        assertEquals(5, sent.get("valid_count").getAsInt());
        assertTrue(AppRun.waitFor(add::isFinishing, 10000));
        OldRun.back(add, users);
        // the list asked again: the guest under the temporary ids (0xC000 on)
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 3, 10000));
        assertEquals("Guest", name(list, 2));
        assertEquals(0xC001, ((DoorLockID) list.getAdapter().getItem(2)).getDL_id());
    }

    /** Nothing in the app opens the plain id list: started as the host would, with the lock. */
    @Test
    public void idListStartedAsTheHostWould() throws Exception {
        // The lock row is read from the app's database by device_id 12 once the main screen is up,
        // and passed as the device extra.
        OldRun.toMain();
        DeviceModel lock = org.xutils.x.getDb(MainApplication.getApplication().getDaoConfig())
                .selector(DeviceModel.class).where("device_id", "=", 12).findFirst();
        DoorLockIDActivity screen = (DoorLockIDActivity) AppRun.start(
                new Intent(RuntimeEnvironment.getApplication(), DoorLockIDActivity.class).putExtra("device", lock));
        ListView list = screen.findViewById(R.id.listView);
        // One row with Admin at row 0: this list has no group header rows.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 1, 10000));
        assertEquals("Admin", name(list, 0));
    }

    /** An SL302 lock opens without waking, with a user's password wrapped in the lock's random code. */
    @Test
    public void sl302OpensWithAPassword() throws Exception {
        // Grid cell 5 opens the lock home; tapping the door asks for a password in a dialog whose
        // view is the EditText.
        EditRun.home(server).device(12).model = "SL302";
        DoorLockHomeActivity doors = DevRun.gridCell(5, DoorLockHomeActivity.class);
        ViewGroup grid = doors.findViewById(R.id.grid_layout);
        AppRun.waitFor(() -> grid.getChildCount() > 0, 10000);
        grid.getChildAt(0).findViewById(R.id.rel_door).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText("123456");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success shows only on the server, where device 12's state turns on.
        assertTrue(AppRun.waitFor(() -> "on".equals(EditRun.home(server).device(12).status.get("state").getAsString()), 10000));
    }
}
