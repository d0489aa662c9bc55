/*
 * Drives the older IP camera screens end to end under Robolectric. Each test starts with
 * addCamera: from the main grid it opens the camera list, searches, adds the one camera found with
 * password "888888" and name "Door", and waits until its row shows online. Tests then open live
 * view, local files, settings or SD card playback from that row. The Inserts observer turns
 * adapter insert notifications into a string, so a test can check the exact row ranges announced
 * rather than only the final item count.
 */
package com.peldelia.activity.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.OldRun;
import com.peldelia.activity.ipc.AddCameraActivity;
import com.peldelia.activity.ipc.CameraListFragment;
import com.peldelia.activity.ipc.ListVideoImgActivity;
import com.peldelia.activity.ipc.PlayActivity;
import com.peldelia.activity.ipc.PlayBackTFActivity;
import com.peldelia.activity.ipc.SettingMainActivity;
import com.peldelia.activity.ipc.SettingUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older version's IP camera: home grid -> camera list -> search and add -> live view. */
@RunWith(RobolectricTestRunner.class)
public class OldCameraTest extends VendorRun.WithServer {

    @Test
    public void searchAddAndWatchLive() throws Exception {
        // addCamera leaves exactly one camera, so adapter position 0 is that camera's row.
        CameraListFragment list = addCamera();
        RecyclerView rv = list.findViewById(R.id.list_camera);
        // A plain click on the row, not on one of its buttons, opens live view.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        PlayActivity play = VendorRun.next(list, PlayActivity.class);
        // live frames arrive: the progress is hidden and the picture shown
        assertTrue(AppRun.waitFor(() -> play.findViewById(R.id.play_progressLayout).getVisibility() == View.GONE, 10000));
        assertEquals(View.VISIBLE, play.findViewById(R.id.mysurfaceview).getVisibility());
    }

    /** Live view: a picture and a recording taken; back on the list, the local pictures and videos show both, also once their folder is picked. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void takenPicturesListed() throws Exception {
        // This test writes a picture, so the method runs with Robolectric's native graphics mode.
        CameraListFragment list = addCamera();
        RecyclerView rv = list.findViewById(R.id.list_camera);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        PlayActivity play = VendorRun.next(list, PlayActivity.class);
        assertTrue(AppRun.waitFor(() -> play.findViewById(R.id.play_progressLayout).getVisibility() == View.GONE, 10000));
        // Live view must already be showing frames, which the wait above ensures, for the success
        // toast checked next.
        play.findViewById(R.id.play_takepic).performClick();
        assertEquals(play.getString(R.string.ipc_take_pic_success), ShadowToast.getTextOfLatestToast());
        // The first press starts recording, and the recording label becomes visible at once.
        VendorRun.press(play.findViewById(R.id.play_video_tape));
        assertEquals(View.VISIBLE, play.findViewById(R.id.play_record_video_tv).getVisibility());
        // The condition is never true, so this call only lets about half a second of recording
        // pass before the second press stops it.
        AppRun.waitFor(() -> false, 500);
        VendorRun.press(play.findViewById(R.id.play_video_tape));
        // The activity is finished by hand and then OldRun.back returns to the list.
        play.finish();
        OldRun.back(play, list);

        OldRun.tap(list.findViewById(R.id.open_list_video_img));
        ListVideoImgActivity files = VendorRun.next(list, ListVideoImgActivity.class);
        RecyclerView grid = files.findViewById(R.id.list_video_img_rv);
        // Two items are the one picture and the one recording taken above.
        assertTrue(AppRun.waitFor(() -> grid.getAdapter().getItemCount() == 2, 10000));
        assertEquals(View.VISIBLE, files.findViewById(R.id.list_video_img_edit).getVisibility());

        // picking the all-cameras folder empties the grid and lists both files as inserted rows
        Inserts inserts = new Inserts();
        // The observer is registered only after the grid already holds both files, so it sees only
        // what the folder choice below announces.
        grid.getAdapter().registerAdapterDataObserver(inserts);
        OldRun.tap(files.findViewById(R.id.select_type));
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 0, 0);
        // "[0+2]" means exactly one insert notification: two rows at position 0. Any extra or
        // split notification would change the string.
        assertEquals("[0+2]", inserts.toString());
        assertTrue(AppRun.waitFor(() -> grid.getAdapter().getItemCount() == 2, 1000));
    }

    /** A second camera added by its ID: the list is told of one row inserted after the first. */
    @Test
    public void secondCameraInsertedAfterFirst() throws Exception {
        CameraListFragment list = addCamera();
        RecyclerView rv = list.findViewById(R.id.list_camera);
        Inserts inserts = new Inserts();
        // The observer is attached after the first camera is listed, so only the second add is
        // recorded.
        rv.getAdapter().registerAdapterDataObserver(inserts);
        OldRun.tap(list.findViewById(R.id.btn_add));
        AddCameraActivity add = VendorRun.nextForResult(list, AddCameraActivity.class);
        ((EditText) add.findViewById(R.id.editDID)).setText("VSTC000002BBBBB");
        ((EditText) add.findViewById(R.id.editUser)).setText("admin");
        ((EditText) add.findViewById(R.id.editPwd)).setText("888888");
        ((EditText) add.findViewById(R.id.edit_dev_name)).setText("Gate");
        // Unlike addCamera, no search is made; the ID, user, password and name are typed in
        // directly.
        OldRun.tap(add.findViewById(R.id.press_ok));
        // VendorRun.back hands the AddCameraActivity result back to the list with 101, the same
        // value addCamera uses.
        VendorRun.back(list, 101, add);
        // "[1+1]" is one row inserted at position 1, directly after the existing camera, in a
        // single notification.
        assertEquals("[1+1]", inserts.toString());
        TextView name = AppRun.waitFor(() -> {
            // Measuring and laying out the RecyclerView by hand, at 1080 by 1920, makes it bind
            // view holders. Until row 1 is bound the lambda returns null.
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(1);
            return h == null ? null : (TextView) h.itemView.findViewById(R.id.list_camera_name);
        }, 5000);
        assertEquals("Gate", name.getText().toString());
    }

    /** Camera settings -> user settings: an empty password is refused; a new one is set on the camera, which restarts. */
    @Test
    public void cameraUserPassword() throws Exception {
        CameraListFragment list = addCamera();
        RecyclerView rv = list.findViewById(R.id.list_camera);
        // The edit icon inside row 0, not the row itself, opens the settings screen for a result.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_camera_edit).performClick();
        SettingMainActivity set = VendorRun.nextForResult(list, SettingMainActivity.class);
        set.findViewById(R.id.set_camera_setting).performClick();
        SettingUserActivity user = VendorRun.next(set, SettingUserActivity.class);
        // The name and password fields are filled from what addCamera saved: "admin" and "888888".
        assertEquals("admin", ((EditText) user.findViewById(R.id.edit_name)).getText().toString());
        EditText pwd = user.findViewById(R.id.edit_pwd);
        assertEquals("888888", pwd.getText().toString());
        // A password of a single space is refused with the empty-password toast, so blank input
        // counts as empty.
        pwd.setText(" ");
        VendorRun.press(user.findViewById(R.id.user_ok));
        assertEquals(user.getString(R.string.pwd_no_empty), ShadowToast.getTextOfLatestToast());

        pwd.setText("654321");
        VendorRun.press(user.findViewById(R.id.user_ok));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> user.getString(R.string.user_set_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After success the user screen finishes by itself.
        assertTrue(user.isFinishing());
        // restarted: the camera is offline
        assertEquals(-1, vstc2.nativecaller.NativeCaller.PPPPGetSystemParams(VendorRun.CAM_UID, 2));
    }

    /** Leaving the old main screen (back twice) broadcasts "ip.camera.finish": the cameras are closed and the camera service stopped. */
    @Test
    public void leavingMainClosesCameras() throws Exception {
        CameraListFragment list = addCamera();
        // The main activity is taken from the application object, not from the list's launch
        // chain.
        FragmentActivity main = (FragmentActivity) com.peldelia.application.MainApplication.getApplication().getMainActivity();
        // The list is finished and backed out of, so the next two back presses go to the main
        // screen.
        list.finish();
        OldRun.back(list, main);
        // Two back key events in a row are what leave the main screen, as the method's description
        // says.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Robolectric records stopped services; the wait ends at the first one stopped, which must
        // be BridgeService.
        Intent stopped = AppRun.waitFor(() -> org.robolectric.Shadows.shadowOf(app).getNextStoppedService(), 10000);
        assertEquals(com.fentezo.bwcamera.BridgeService.class.getName(), stopped.getComponent().getClassName());
        // The camera's params call returning -1 is how the test sees the camera closed.
        assertTrue(AppRun.waitFor(() -> vstc2.nativecaller.NativeCaller.PPPPGetSystemParams(VendorRun.CAM_UID, 2) == -1, 10000));
    }

    /** The list row's SD card button: the card's recordings are listed; one plays (decoded frames drawn). */
    @Test
    public void sdCardPlayback() throws Exception {
        CameraListFragment list = addCamera();
        RecyclerView rv = list.findViewById(R.id.list_camera);
        // The row's cloud-video icon is the SD card button and opens PlayBackTFActivity.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_camera_cloud_video).performClick();
        PlayBackTFActivity back = VendorRun.next(list, PlayBackTFActivity.class);
        RecyclerView files = back.findViewById(R.id.play_back_tf_rv);
        // The adapter can still be null when the screen opens, so it is checked before the count.
        // Three is the number of recordings expected on the card.
        assertTrue(AppRun.waitFor(() -> files.getAdapter() != null && files.getAdapter().getItemCount() == 3, 10000));
        RecyclerView.ViewHolder first = AppRun.waitFor(() -> {
            // The list is laid out by hand so that a view holder exists for position 0 to click.
            files.measure(0, 0);
            files.layout(0, 0, 1080, 1920);
            return files.findViewHolderForAdapterPosition(0);
        }, 5000);
        first.itemView.performClick();
        View picture = back.findViewById(R.id.play_back_tf_myhsurfaceview);
        // The surface becoming visible and the progress bar being GONE together show that playback
        // drew frames.
        assertTrue(AppRun.waitFor(() -> picture.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, back.findViewById(R.id.play_back_tf_pb).getVisibility());
    }

    /** The list row's edit button: renamed and saved (the list shows the new name), then removed (the list is empty again). */
    @Test
    public void renameThenDelete() throws Exception {
        CameraListFragment list = addCamera();
        RecyclerView rv = list.findViewById(R.id.list_camera);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_camera_edit).performClick();
        SettingMainActivity set = VendorRun.nextForResult(list, SettingMainActivity.class);
        // "Door" is the name addCamera gave the camera.
        assertEquals("Door", ((EditText) set.findViewById(R.id.set_camera_dev_name)).getText().toString());
        ((EditText) set.findViewById(R.id.set_camera_dev_name)).setText("Garden");
        set.findViewById(R.id.set_camera_title_ok).performClick();
        // Settings report back to the list with 201, which both the rename and the delete below
        // use.
        VendorRun.back(list, 201, set);
        TextView name = AppRun.waitFor(() -> {
            // The layout is repeated on each try, because the renamed row is rebound only after
            // the result is handled.
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(0);
            return h == null ? null : (TextView) h.itemView.findViewById(R.id.list_camera_name);
        }, 5000);
        assertEquals("Garden", name.getText().toString());

        // Settings are opened a second time from the renamed row; this visit deletes the camera.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_camera_edit).performClick();
        SettingMainActivity set2 = VendorRun.nextForResult(list, SettingMainActivity.class);
        set2.findViewById(R.id.set_camera_del).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Deleting needs the confirm dialog's positive button, not just the delete tap.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        VendorRun.back(list, 201, set2);
        assertEquals(0, rv.getAdapter().getItemCount());
        // With no cameras left the list shows its empty-state view again, as it did before
        // addCamera added one.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_find).getVisibility());
    }

    /** Home grid -> camera list -> add: search, pick the found camera, its password and name, save; the list once it shows the camera online. */
    private CameraListFragment addCamera() throws Exception {
        FragmentActivity main = VendorRun.toMain();
        // VendorRun.grid opens the main grid cell given by 7 and expects a CameraListFragment.
        CameraListFragment list = VendorRun.grid(main, 7, CameraListFragment.class);
        // The empty-state view is visible before adding, which the delete test relies on when it
        // checks for it again.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_find).getVisibility());

        OldRun.tap(list.findViewById(R.id.btn_add));
        AddCameraActivity add = VendorRun.nextForResult(list, AddCameraActivity.class);
        // Tapping search shows a progress dialog while it runs, then an AlertDialog listing what
        // it found.
        OldRun.tap(add.findViewById(R.id.add_camera_serarch));
        // the search ends after 3 s with the found cameras in a picker
        AlertDialog picker = AppRun.waitFor(() -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            // ProgressDialog is a subclass of AlertDialog, so it is excluded. Otherwise the
            // search's progress dialog could be taken for the picker. isShowing skips dialogs
            // already dismissed.
            return d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
        }, 10000);
        ListView found = picker.getListView();
        // Exactly one camera must be found, and choosing it copies its ID, CAM_UID, into the ID
        // field.
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        assertEquals(VendorRun.CAM_UID, ((EditText) add.findViewById(R.id.editDID)).getText().toString());
        ((EditText) add.findViewById(R.id.editPwd)).setText("888888");
        ((EditText) add.findViewById(R.id.edit_dev_name)).setText("Door");
        OldRun.tap(add.findViewById(R.id.press_ok));
        // The result goes back to the list with 101, as in the second-camera test.
        VendorRun.back(list, 101, add);

        // the new camera is listed and goes online (the library's status report through the service)
        RecyclerView rv = list.findViewById(R.id.list_camera);
        // Once a camera exists the list's scroll view is visible in place of the empty state.
        assertEquals(View.VISIBLE, list.findViewById(R.id.list_camera_scrollview).getVisibility());
        RecyclerView.ViewHolder row = AppRun.waitFor(() -> {
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(0);
            TextView t = h == null ? null : (TextView) h.itemView.findViewById(R.id.list_camera_status);
            // The row counts only once its status text equals the online string. A bound row still
            // reading another status returns null and is tried again, for up to 15 seconds.
            return t != null && list.getString(R.string.IPC_STATUS_ONLINE).equals(t.getText().toString()) ? h : null;
        }, 15000);
        assertEquals("Door", ((TextView) row.itemView.findViewById(R.id.list_camera_name)).getText().toString());
        return list;
    }

    /** The row ranges a list adapter announces as inserted, as "start+count". */
    private static final class Inserts extends RecyclerView.AdapterDataObserver {
        /**
         * Holds one "start+count" entry per insert notification, in arrival order.
         */
        private final java.util.List<String> ranges = new java.util.ArrayList<>();

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Only inserts are recorded; changes, removals and moves leave the list untouched.
            ranges.add(positionStart + "+" + itemCount);
        }

        @Override
        public String toString() {
            // List.toString brackets the entries and separates them with ", ". So one insert of
            // two rows at 0 reads "[0+2]", and two notifications would read "[0+1, 1+1]".
            return ranges.toString();
        }
    }
}
