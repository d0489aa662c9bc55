package com.peldelia.activity.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivaro.icvss.api.ICVSSUserInstance;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.OldRun;
import com.peldelia.activity.brivaro.AddPeepHoleActivity;
import com.peldelia.activity.brivaro.BrivaroPeepHoleListActivity;
import com.peldelia.activity.brivaro.DoorRingRecordListActivity;
import com.peldelia.activity.brivaro.InComingCallsActivity;
import com.peldelia.activity.brivaro.PeepHoleAlarmListActivity;
import com.peldelia.activity.brivaro.PeepHoleHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/** The older version's peephole: home grid -> peephole list (cloud login, device list) -> peephole home. */
@RunWith(RobolectricTestRunner.class)
public class OldPeepholeTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        ICVSSUserInstance.setDevices("E6000001:Front door:5");
    }

    @After
    public void tearDown() {
        VendorRun.stop(server);
    }

    @Test
    public void listAndOpenHome() throws Exception {
        FragmentActivity main = VendorRun.toMain();
        BrivaroPeepHoleListActivity list = VendorRun.grid(main, 8, BrivaroPeepHoleListActivity.class);
        ListView rows = list.findViewById(R.id.brivaro_home_listview);
        // the list's footer hint is row 1 once the peephole arrives
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getCount() == 2, 15000));
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Front door", ((TextView) row.findViewById(R.id.item_peephole_name)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.no_peephole).getVisibility());

        rows.performItemClick(row, 0, 0);
        PeepHoleHomeActivity home = VendorRun.next(list, PeepHoleHomeActivity.class);
        assertEquals("Front door", ((TextView) home.findViewById(R.id.theme)).getText().toString());
        // the peephole's details (battery) arrive from the cloud
        TextView battery = home.findViewById(R.id.tv_electric);
        assertTrue(AppRun.waitFor(() -> battery.getText().toString().startsWith(home.getString(R.string.electricity)), 15000));
    }

    /** The list's add button: Wi-Fi name and password into the QR code, the peephole asks to be added, is accepted; back on the list it is shown. */
    @Test
    public void addByQrCode() throws Exception {
        ICVSSUserInstance.setDevices("");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        FragmentActivity main = VendorRun.toMain();
        BrivaroPeepHoleListActivity list = VendorRun.grid(main, 8, BrivaroPeepHoleListActivity.class);
        assertTrue(AppRun.waitFor(() -> list.findViewById(R.id.no_peephole).getVisibility() == View.VISIBLE, 15000));

        OldRun.tap(list.findViewById(R.id.btn_add));
        AddPeepHoleActivity add = VendorRun.next(list, AddPeepHoleActivity.class);
        OldRun.tap(add.findViewById(R.id.tv_confirm_info));
        ((EditText) add.findViewById(R.id.et_wifi_name)).setText("HomeWiFi");
        ((EditText) add.findViewById(R.id.et_wifi_pwd)).setText("secret12");
        OldRun.tap(add.findViewById(R.id.tv_confirm_info));
        OldRun.tap(add.findViewById(R.id.tv_confirm_info));
        TextView notice = add.findViewById(R.id.tv_notice);
        assertTrue(notice.getText() + " / " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                AppRun.waitFor(() -> add.getString(R.string.bind_success).equals(notice.getText().toString()), 15000));

        OldRun.tap(add.findViewById(R.id.tv_confirm_info));
        AppRun.waitFor(add::isFinishing, 5000);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        ListView rows = list.findViewById(R.id.brivaro_home_listview);
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getCount() == 2, 15000));
    }

    /** The peephole home counts its alarm messages and ring records and opens their lists; a ring shows the incoming call. */
    @Test
    public void recordsAndIncomingCall() throws Exception {
        FragmentActivity main = VendorRun.toMain();
        com.peldelia.activity.BaseActivity.icvss.alarm("E6000001", 3);
        BrivaroPeepHoleListActivity list = VendorRun.grid(main, 8, BrivaroPeepHoleListActivity.class);
        ListView rows = list.findViewById(R.id.brivaro_home_listview);
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getCount() == 2, 15000));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        PeepHoleHomeActivity home = VendorRun.next(list, PeepHoleHomeActivity.class);
        TextView alarms = home.findViewById(R.id.alarm_msg);
        assertTrue(AppRun.waitFor(() -> alarms.getText().toString().startsWith("1\n"), 15000));
        OldRun.tap(home.findViewById(R.id.alarm_msg));
        VendorRun.next(home, PeepHoleAlarmListActivity.class);

        // a visitor rings: the incoming call screen opens over the current one, and the ring is recorded
        com.peldelia.activity.BaseActivity.icvss.ring("E6000001");
        VendorRun.next(home, InComingCallsActivity.class);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        TextView rings = home.findViewById(R.id.record);
        assertTrue(AppRun.waitFor(() -> rings.getText().toString().startsWith("1\n"), 15000));
        OldRun.tap(home.findViewById(R.id.record));
        VendorRun.next(home, DoorRingRecordListActivity.class);
    }
}
