/*
 * Checks push handling. After login, the app must upload its push device id. AliMessageReceiver
 * must also react correctly to notifications it is handed, which the test builds as intents with
 * an event name and an optional JSON extra. A peephole-call notification that is opened leads to a
 * login to the named gateway from the gateway list, or straight to the video call screen when that
 * gateway is already the one in use. Other notifications are ignored, and pass-through messages
 * are rebroadcast locally. The pending peephole push in the OfflinePushData singleton is cleared
 * on both sides of each test.
 */
package com.peldelia.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.MainActivity;
import com.peldelia.product.cateye.control.VideoCallActivity;
import com.peldelia.push.AliMessageReceiver;
import com.peldelia.push.OfflinePushData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Push: the device token upload after login, and the notifications AliMessageReceiver handles. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The gateway serial put in the peephole payloads, which the login and call assertions match
     * against.
     */
    private static final String GW = "A1B2C3D4E5F6";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared before the server starts too, because the singleton survives from earlier test
        // classes in the same JVM.
        OfflinePushData.getInstance().setCatEyePush(null);
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
        // a peephole call left unopened would open the call screen at the next test's gateway login
        OfflinePushData.getInstance().setCatEyePush(null);
    }

    /** Delivers a push event to the receiver as the push service does. */
    private static void deliver(String event, String extra) {
        // Title and summary are fixed; only the event and the extra differ between tests.
        Intent intent = new Intent().putExtra("event", event).putExtra("title", "Door").putExtra("summary", "ring");
        // A null extra leaves the key out, as for a notification that carries no extra.
        if (extra != null) {
            intent.putExtra("extra", extra);
        }
        new AliMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    private static String peephole(String gatewaySn) {
        // The serial is concatenated into the JSON without escaping, so it must not contain quotes
        // or backslashes.
        return "{\"gatewaySn\":\"" + gatewaySn + "\",\"devid\":\"CE0001\",\"msgType\":\"猫眼来电\"}";
    }

    @Test
    public void loginUploadsPushToken() throws Exception {
        AppRun.toGatewayList();
        // The token arrives as an app_auth request named jpush_regid_upload.
        JsonObject up = server.awaitReceived("app_auth", "jpush_regid_upload", 10000);
        assertNotNull("token uploaded", up);
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        assertNotNull(deviceId);
        synchronized (server.getState()) {
            // The stored id is the push SDK's device id with "A" in front; the channel is sent as
            // "030".
            assertEquals("A" + deviceId, server.getState().account("13800000000").pushRegId);
            assertEquals("030", server.getState().account("13800000000").pushChannelId);
        }
    }

    @Test
    public void peepholeCallOnGatewayListLogsInToThatGateway() throws Exception {
        Activity gateways = AppRun.toGatewayList();
        // Clearing here means the user_login checked later can only come from the push, not from
        // reaching the gateway list.
        server.clearReceived();
        deliver("opened", peephole(GW));
        // The long wait covers the whole gateway login that the push sets off before MainActivity
        // starts.
        Activity main = AppRun.next(gateways, 40000);
        assertTrue(main instanceof MainActivity);
        // The login's "to" field must name the gateway given in the push.
        assertEquals(GW, server.lastReceived("user_mgmt", "user_login").get("to").getAsString());
    }

    @Test
    public void peepholeCallOnSameGatewayOpensCallScreen() throws Exception {
        Activity main = AppRun.toMain();
        deliver("opened", peephole(GW));
        // Polls the application's queue of started activities until the call screen's intent
        // appears.
        Intent call = AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 5000);
        assertNotNull(call);
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("CE0001", call.getStringExtra("catEyeMac"));
        // The call screen is started from the running MainActivity, without a new gateway login.
        assertTrue(main instanceof MainActivity);
    }

    @Test
    public void notificationsThatAreNotPeepholeCallsAreIgnored() throws Exception {
        Activity gateways = AppRun.toGatewayList();
        server.clearReceived();
        // A non-peephole message type, text that is not JSON, and a missing extra are all sent,
        // and none may start anything.
        deliver("opened", "{\"gatewaySn\":\"" + GW + "\",\"msgType\":\"alarm\"}");
        deliver("opened", "not json");
        deliver("opened", null);
        // A fixed wait that never ends early, giving late handling time to show before the null
        // checks.
        AppRun.waitFor(() -> false, 1500);
        assertNull(shadowOf(gateways).getNextStartedActivity());
        assertNull(server.lastReceived("user_mgmt", "user_login"));
    }

    @Test
    public void passThroughMessageIsBroadcastUnderPackageAction() {
        Context app = RuntimeEnvironment.getApplication();
        // A one-element array, because the anonymous receiver can only capture effectively final
        // locals.
        Intent[] got = new Intent[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent;
            }
        }, new IntentFilter("com.peldelia.MESSAGE_ACTION"));
        CPushMessage msg = new CPushMessage("m1", "t", "c", "trace");
        new AliMessageReceiver().onReceive(app, new Intent().putExtra("event", "message").putExtra("message", msg));
        // LocalBroadcastManager delivers on the main looper, so idling the looper runs the
        // receiver before the assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(got[0]);
        // The original CPushMessage travels under the aliyun_message extra, and its id must
        // survive.
        assertEquals("m1", ((CPushMessage) got[0].getSerializableExtra("aliyun_message")).getMessageId());
    }
}
