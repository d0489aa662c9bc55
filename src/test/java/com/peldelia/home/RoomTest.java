package com.peldelia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Room;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.room.ui.ChooseRoomActivity;
import com.peldelia.room.ui.RoomDetailActivity;
import com.peldelia.room.ui.RoomManageActivity;
import com.peldelia.room.ui.RoomNameCreateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.HomeData;

/** Rooms from the home tab's settings: create, rename, move a device in, delete; the room chooser route. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class RoomTest extends HomeRun.WithServer {

    /**
     * One room goes through its whole life: created, renamed, given a device and deleted.
     */
    @Test
    public void createRenameFillAndDeleteARoom() throws Exception {
        Activity main = HomeRun.toHome(server);
        main.findViewById(R.id.iv_setting).performClick();
        HomeRun.tapInDialog(main.getString(R.string.room_manage));
        // Unlike AppRun.next, the controller lets the manage screen be paused and resumed later.
        org.robolectric.android.controller.ActivityController<Activity> managing = HomeRun.nextControlled(main);
        Activity manage = managing.get();
        assertTrue(manage instanceof RoomManageActivity);

        Activity create = HomeRun.open(manage, HomeRun.titleRight(manage, 0));
        assertTrue(create instanceof RoomNameCreateActivity);
        ((EditText) create.findViewById(R.id.et_name)).setText("Study");
        HomeRun.titleRight(create, 0).performClick();
        assertNotNull(server.awaitReceived("room_mgmt", "room_add", 10000));
        HomeData h = HomeRun.home(server);
        HomeData.Room study = h.rooms.values().stream().filter(r -> r.name.equals("Study")).findFirst().orElse(null);
        assertNotNull(study);
        // the home tab gets the new room's tab from the report
        assertTrue(AppRun.waitFor(() -> HomeRun.texts(main.findViewById(R.id.tbl_room)).contains("Study"), 15000));

        // Pausing and resuming brings the manage screen to the front again, so its list can
        // include the new room.
        managing.pause().resume();
        ViewGroup rooms = manage.findViewById(R.id.srv_room_list);
        Activity detail = HomeRun.open(manage, HomeRun.awaitRow(rooms, "Study"));
        assertTrue(detail instanceof RoomDetailActivity);
        Activity rename = HomeRun.open(detail, detail.findViewById(R.id.iv_room_name_edit));
        ((EditText) rename.findViewById(R.id.et_name)).setText("Office");
        HomeRun.titleRight(rename, 0).performClick();
        assertNotNull(server.awaitReceived("room_mgmt", "room_edit", 10000));
        // The rename screen finishes with a result, which is passed by hand to the detail screen;
        // the detail screen then shows the new name.
        AppRun.waitFor(rename::isFinishing, 10000);
        HomeRun.deliverResult(detail, rename);
        assertEquals("Office", ((android.widget.TextView) detail.findViewById(R.id.tv_room_name)).getText().toString());
        assertEquals("Office", study.name);

        // the socket (in the living room) is moved into the new room
        ViewGroup devices = detail.findViewById(R.id.srv_device_list);
        AppRun.waitFor(() -> HomeRun.rowWith(devices, "Socket"), 10000).findViewById(R.id.iv_add_device).performClick();
        assertTrue(AppRun.waitFor(() -> h.device(2).roomId == study.id, 10000));

        managing.pause().resume();
        // Deleting asks for confirmation in a dialog whose text contains the room name.
        AppRun.waitFor(() -> HomeRun.row(rooms, "Office"), 10000).findViewById(R.id.iv_del_room).performClick();
        HomeRun.confirm("Office");
        assertNotNull(server.awaitReceived("room_mgmt", "room_del", 10000));
        assertNull(h.rooms.get(study.id));
        // A device left without its room gets room id -1, the same id the next test gives all
        // devices in its sort order.
        assertEquals(-1, h.device(2).roomId);
        assertTrue(AppRun.waitFor(() -> !HomeRun.texts(main.findViewById(R.id.tbl_room)).contains("Office"), 15000));

        // the room chooser the smart screens open through ARouter
        ARouter.getInstance().build("/main/room/choose").navigation(manage, 1000);
        // Only the class of the intent that navigation started is checked; the chooser screen
        // itself is not run.
        Intent started = Shadows.shadowOf(manage).getNextStartedActivity();
        assertEquals(ChooseRoomActivity.class.getName(), started.getComponent().getClassName());
    }

    /** "all devices" dragged below the last room keeps the end of the list when a room is deleted. */
    @Test
    public void allDevicesAtTheEndStaysLastWhenARoomIsDeleted() throws Exception {
        Activity main = HomeRun.toHome(server);
        main.findViewById(R.id.iv_setting).performClick();
        HomeRun.tapInDialog(main.getString(R.string.room_manage));
        Activity manage = HomeRun.nextControlled(main).get();
        ViewGroup rooms = manage.findViewById(R.id.srv_room_list);
        // Waiting for the kitchen row makes sure the list is filled before the sort and the row
        // lookups below.
        HomeRun.awaitRow(rooms, "Kitchen");
        // the order the drag commits: Living room, Bedroom, Kitchen, all devices
        List<Room> order = new ArrayList<>();
        // Ids 1 to 3 are the three demo rooms in their shown order, with -1 after them.
        for (int id : new int[] {1, 2, 3, -1}) {
            Room room = new Room();
            room.setRoomId(id);
            order.add(room);
        }
        // The order is committed through the room module with objects carrying only their ids,
        // instead of dragging the list.
        BwSDK.getRoomModule().sortRoom(order);

        HomeRun.row(rooms, "Kitchen").findViewById(R.id.iv_del_room).performClick();
        HomeRun.confirm("Kitchen");
        assertNotNull(server.awaitReceived("room_mgmt", "room_del", 10000));
        String all = main.getString(R.string.app_all_devices);
        assertTrue(AppRun.waitFor(() -> HomeRun.row(rooms, "Kitchen") == null, 10000));
        // Once the kitchen row is gone, the last child of the manage list must still show the
        // all-devices title.
        assertTrue(HomeRun.texts(rooms.getChildAt(rooms.getChildCount() - 1)).contains(all));
        assertTrue(AppRun.waitFor(() -> !HomeRun.texts(main.findViewById(R.id.tbl_room)).contains("Kitchen"), 15000));
        List<String> tabs = HomeRun.texts(main.findViewById(R.id.tbl_room));
        // On the home tab as well, the all-devices title must be the last visible text under the
        // room tabs.
        assertEquals(all, tabs.get(tabs.size() - 1));
    }
}
