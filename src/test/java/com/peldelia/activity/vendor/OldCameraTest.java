package com.peldelia.activity.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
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
import com.peldelia.activity.ipc.PlayActivity;
import com.peldelia.activity.ipc.PlayBackTFActivity;
import com.peldelia.activity.ipc.SettingMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The older version's IP camera: home grid -> camera list -> search and add -> live view. */
@RunWith(RobolectricTestRunner.class)
public class OldCameraTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        VendorRun.stop(server);
    }

    @Test
    public void searchAddAndWatchLive() throws Exception {
        CameraListFragment list = addCamera();
        RecyclerView rv = list.findViewById(R.id.list_camera);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        PlayActivity play = VendorRun.next(list, PlayActivity.class);
        // live frames arrive: the progress is hidden and the picture shown
        assertTrue(AppRun.waitFor(() -> play.findViewById(R.id.play_progressLayout).getVisibility() == View.GONE, 10000));
        assertEquals(View.VISIBLE, play.findViewById(R.id.mysurfaceview).getVisibility());
    }

    /** The list row's SD card button: the card's recordings are listed; one plays (decoded frames drawn). */
    @Test
    public void sdCardPlayback() throws Exception {
        CameraListFragment list = addCamera();
        RecyclerView rv = list.findViewById(R.id.list_camera);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_camera_cloud_video).performClick();
        PlayBackTFActivity back = VendorRun.next(list, PlayBackTFActivity.class);
        RecyclerView files = back.findViewById(R.id.play_back_tf_rv);
        assertTrue(AppRun.waitFor(() -> files.getAdapter() != null && files.getAdapter().getItemCount() == 3, 10000));
        RecyclerView.ViewHolder first = AppRun.waitFor(() -> {
            files.measure(0, 0);
            files.layout(0, 0, 1080, 1920);
            return files.findViewHolderForAdapterPosition(0);
        }, 5000);
        first.itemView.performClick();
        View picture = back.findViewById(R.id.play_back_tf_myhsurfaceview);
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
        assertEquals("Door", ((EditText) set.findViewById(R.id.set_camera_dev_name)).getText().toString());
        ((EditText) set.findViewById(R.id.set_camera_dev_name)).setText("Garden");
        set.findViewById(R.id.set_camera_title_ok).performClick();
        VendorRun.back(list, 201, set);
        TextView name = AppRun.waitFor(() -> {
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(0);
            return h == null ? null : (TextView) h.itemView.findViewById(R.id.list_camera_name);
        }, 5000);
        assertEquals("Garden", name.getText().toString());

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_camera_edit).performClick();
        SettingMainActivity set2 = VendorRun.nextForResult(list, SettingMainActivity.class);
        set2.findViewById(R.id.set_camera_del).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        VendorRun.back(list, 201, set2);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_find).getVisibility());
    }

    /** Home grid -> camera list -> add: search, pick the found camera, its password and name, save; the list once it shows the camera online. */
    private CameraListFragment addCamera() throws Exception {
        FragmentActivity main = VendorRun.toMain();
        CameraListFragment list = VendorRun.grid(main, 7, CameraListFragment.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_find).getVisibility());

        OldRun.tap(list.findViewById(R.id.btn_add));
        AddCameraActivity add = VendorRun.nextForResult(list, AddCameraActivity.class);
        OldRun.tap(add.findViewById(R.id.add_camera_serarch));
        // the search ends after 3 s with the found cameras in a picker
        AlertDialog picker = AppRun.waitFor(() -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
        }, 10000);
        ListView found = picker.getListView();
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        assertEquals(VendorRun.CAM_UID, ((EditText) add.findViewById(R.id.editDID)).getText().toString());
        ((EditText) add.findViewById(R.id.editPwd)).setText("888888");
        ((EditText) add.findViewById(R.id.edit_dev_name)).setText("Door");
        OldRun.tap(add.findViewById(R.id.press_ok));
        VendorRun.back(list, 101, add);

        // the new camera is listed and goes online (the library's status report through the service)
        RecyclerView rv = list.findViewById(R.id.list_camera);
        assertEquals(View.VISIBLE, list.findViewById(R.id.list_camera_scrollview).getVisibility());
        RecyclerView.ViewHolder row = AppRun.waitFor(() -> {
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(0);
            TextView t = h == null ? null : (TextView) h.itemView.findViewById(R.id.list_camera_status);
            return t != null && list.getString(R.string.IPC_STATUS_ONLINE).equals(t.getText().toString()) ? h : null;
        }, 15000);
        assertEquals("Door", ((TextView) row.itemView.findViewById(R.id.list_camera_name)).getText().toString());
        return list;
    }
}
