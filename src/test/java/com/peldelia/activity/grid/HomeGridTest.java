/*
 * Opens cells of the older app's home grid through GridRun and checks what each screen shows and
 * what it sends. It covers running a scene, switching a linkage or timer off, zones opened for
 * control, the air box card with its warning bands, and voice control. Server state is read
 * through device and smart, which hold the state's lock. The voice tests start with speak, which
 * opens the voice screen, holds the microphone until the recognizer has started, then releases it.
 * Results or errors are then fed straight into Robolectric's recognizer shadow.
 */
package com.peldelia.activity.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.speech.VoiceRecognitionService;
import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.AllSceneControlActivity;
import com.peldelia.activity.EnvironmentHomeActivity;
import com.peldelia.activity.LinkageControlActivity;
import com.peldelia.activity.OldRun;
import com.peldelia.activity.TimerControlActivity;
import com.peldelia.activity.VoiceControlActivity;
import com.peldelia.activity.ZoneManagerActivity;
import com.peldelia.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import standin.HomeData;
import standin.SmartData;

/** The old home grid's cells (scenes, linkages, timers, zones, environment) and its voice control. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest extends OldRun.WithServer {

    /**
     * The lock covers only the lookup; the caller reads the returned device afterwards.
     */
    private HomeData.Device device(int id) {
        synchronized (server.getState()) {
            return HomeData.of(server.getState().gateway(OldRun.SN)).device(id);
        }
    }

    /**
     * module is linkage or timer here; id picks the item.
     */
    private JsonObject smart(String module, int id) {
        synchronized (server.getState()) {
            return SmartData.of(server.getState().gateway(OldRun.SN)).items(module).get(id);
        }
    }

    /** A press and release, as a finger gives it (the old switches toggle on the release). */
    private static void press(View v, boolean release) {
        // Down and up share a start time and are 50 ms apart. With release false the finger stays
        // down, which is how speak holds the microphone.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        if (release) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }

    /** The list's first row once laid out. */
    private static View firstRow(ListView list) {
        // Returns the first child once the list has laid out at least one row.
        return AppRun.waitFor(() -> list.getChildCount() > 0 ? list.getChildAt(0) : null, 10000);
    }

    /**
     * Cell 1 shows two scene tiles; the first is All on in the Living room. Its power button sends
     * scene_exe with id 1.
     */
    @Test
    public void sceneTileRunsTheScene() throws Exception {
        AllSceneControlActivity scenes = GridRun.open(1, AllSceneControlActivity.class);
        ViewGroup grid = scenes.findViewById(R.id.grid_layout);
        assertEquals(2, grid.getChildCount());
        View allOn = grid.getChildAt(0);
        assertEquals("All on", ((TextView) allOn.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Living room", ((TextView) allOn.findViewById(R.id.txt_room)).getText().toString());

        // Device 1 must be off first, so turning it on can only come from the scene.
        assertFalse("on".equals(device(1).status.get("state").getAsString()));
        allOn.findViewById(R.id.rel_power).performClick();
        JsonObject sent = AppRun.waitFor(() -> server.lastReceived("scene_mgmt", "scene_exe"), 10000);
        assertNotNull(sent);
        assertEquals(1, sent.getAsJsonObject("scene").get("id").getAsInt());
        assertTrue(AppRun.waitFor(() -> "on".equals(device(1).status.get("state").getAsString()), 10000));
    }

    /**
     * Cell 2 lists the linkage Door opens with result Ceiling light, switched on. A full press
     * sends linkage_edit with state off, and the server stores off for linkage 1.
     */
    @Test
    public void linkageSwitchTurnsTheLinkageOff() throws Exception {
        LinkageControlActivity linkages = GridRun.open(2, LinkageControlActivity.class);
        View row = firstRow(linkages.findViewById(R.id.timer_list));
        assertEquals("Door opens", ((TextView) row.findViewById(R.id.link_name)).getText().toString());
        assertEquals("Ceiling light", ((TextView) row.findViewById(R.id.result_name)).getText().toString());
        SwitchButton sw = row.findViewById(R.id.btn_switch);
        assertTrue(sw.isOn());

        press(sw, true);
        JsonObject sent = AppRun.waitFor(() -> server.lastReceived("linkage_mgmt", "linkage_edit"), 10000);
        assertNotNull(sent);
        assertEquals("off", sent.getAsJsonObject("linkage").get("state").getAsString());
        assertTrue(AppRun.waitFor(() -> "off".equals(smart("linkage", 1).get("state").getAsString()), 10000));
        ListView list = linkages.findViewById(R.id.timer_list);
        // The first row is fetched again on each poll, because a redrawn list may hold a new view.
        assertTrue(AppRun.waitFor(() -> !((SwitchButton) firstRow(list).findViewById(R.id.btn_switch)).isOn(), 10000));
    }

    /**
     * Cell 3 lists the timer Morning at 07:00, switched on. A full press sends timer_edit with
     * state off, and timer 1 is stored off.
     */
    @Test
    public void timerSwitchTurnsTheTimerOff() throws Exception {
        TimerControlActivity timers = GridRun.open(3, TimerControlActivity.class);
        View row = firstRow(timers.findViewById(R.id.timer_list));
        assertEquals("Morning", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        assertEquals("07:00", ((TextView) row.findViewById(R.id.txt_time)).getText().toString());
        SwitchButton sw = row.findViewById(R.id.btn_switch);
        assertTrue(sw.isOn());

        press(sw, true);
        JsonObject sent = AppRun.waitFor(() -> server.lastReceived("timer_mgmt", "timer_edit"), 10000);
        assertNotNull(sent);
        assertEquals("off", sent.getAsJsonObject("timer").get("state").getAsString());
        assertTrue(AppRun.waitFor(() -> "off".equals(smart("timer", 1).get("state").getAsString()), 10000));
        ListView list = timers.findViewById(R.id.timer_list);
        assertTrue(AppRun.waitFor(() -> !((SwitchButton) firstRow(list).findViewById(R.id.btn_switch)).isOn(), 10000));
    }

    @Test
    public void zoneCellOpensZonesForControl() throws Exception {
        FragmentActivity main = (FragmentActivity) OldRun.toMain();
        // the zones of the first sync stored (ZoneManagerActivity reads them from the old database)
        AppRun.waitFor(() -> {
            try {
                return org.xutils.x.getDb(com.peldelia.application.MainApplication.getApplication().getDaoConfig())
                        .selector(com.peldelia.bean.ZoneModel.class).count() > 0 ? true : null;
            } catch (org.xutils.ex.DbException e) {
                return null;
            }
        }, 10000);
        ZoneManagerActivity zones = GridRun.open(main, 4, ZoneManagerActivity.class);
        // The grid opens zones with isControl true.
        assertTrue(zones.getIntent().getBooleanExtra("isControl", false));
    }

    @Test
    public void environmentShowsTheAirBoxReadings() throws Exception {
        // Cell 6 requests the Air Box state and shows one card, named room-device. PM2.5 35 is
        // rated perfect.
        EnvironmentHomeActivity env = GridRun.open(6, EnvironmentHomeActivity.class);
        assertTrue(AppRun.waitFor(() -> server.getReceived("control_mgmt", "device_state_get").stream().anyMatch(
                q -> q.has("device") && "Air Box".equals(q.getAsJsonObject("device").get("type").getAsString())), 10000));
        ViewGroup grid = env.findViewById(R.id.grid_layout);
        assertEquals(1, grid.getChildCount());
        View card = grid.getChildAt(0);
        assertEquals("Living room-Air box", ((TextView) card.findViewById(R.id.txt_name)).getText().toString());
        TextView pm = card.findViewById(R.id.pm_value);
        // The label uses a full-width colon, as the app writes it.
        assertTrue(AppRun.waitFor(() -> "PM2.5：35.00ug".contentEquals(pm.getText()), 10000));
        assertTrue(((TextView) card.findViewById(R.id.temp_value)).getText().toString().endsWith("24.00°C"));
        assertTrue(((TextView) card.findViewById(R.id.hum_value)).getText().toString().endsWith("50.00%"));
        assertEquals(env.getString(R.string.perfect), ((TextView) card.findViewById(R.id.pm_type)).getText().toString());
    }

    /** The home page's voice button, then a press and release of the microphone; the recognizer listened to. */
    private SpeechRecognizer speak(VoiceControlActivity[] screen) throws Exception {
        // RECORD_AUDIO is granted so the voice screen does not stop at a permission request. The
        // screen is passed back through the one-slot array as a second result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FragmentActivity main = (FragmentActivity) OldRun.toMain();
        GridRun.home(main).getView().findViewById(R.id.iv_home_voice_control).performClick();
        VoiceControlActivity voice = GridRun.next(main, VoiceControlActivity.class);
        View mic = voice.findViewById(R.id.iv_activity_voice_contrle);
        press(mic, false);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // The microphone is released only after the recognizer has received its intent.
        assertNotNull(AppRun.waitFor(() -> shadowOf(recognizer).getLastRecognizerIntent(), 5000));
        press(mic, true);
        screen[0] = voice;
        return recognizer;
    }

    @Test
    public void spokenWordsSwitchTheNamedDevice() throws Exception {
        assertFalse("on".equals(device(1).status.get("state").getAsString()));
        VoiceControlActivity[] screen = new VoiceControlActivity[1];
        SpeechRecognizer recognizer = speak(screen);
        VoiceControlActivity voice = screen[0];
        // Robolectric's SpeechRecognizer does not reach the recognition service: the Baidu stand-in's results are handed over here
        shadowOf(recognizer).triggerOnResults(VoiceRecognitionService.results("打开Ceiling light"));

        JsonObject sent = AppRun.waitFor(() -> server.lastReceived("control_mgmt", "voice_control"), 10000);
        // The recognized text is sent unchanged. The reply shown and device 1 turning on confirm
        // the server handled it.
        assertEquals("打开Ceiling light", sent.get("txt").getAsString());
        TextView result = voice.findViewById(R.id.tv_voice_control_result);
        assertTrue(AppRun.waitFor(() -> "已打开Ceiling light".contentEquals(result.getText()), 10000));
        assertEquals("on", device(1).status.get("state").getAsString());
    }

    /** Rules: nothing recognized shows why and sends nothing; engine results with an error code send nothing. */
    @Test
    public void failedRecognitionSendsNothing() throws Exception {
        VoiceControlActivity[] screen = new VoiceControlActivity[1];
        SpeechRecognizer recognizer = speak(screen);
        // ERROR_NO_MATCH shows recognition_failed, a full-width colon, then error_no_match.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        TextView result = screen[0].findViewById(R.id.tv_voice_control_result);
        String failed = screen[0].getString(R.string.recognition_failed) + "：" + screen[0].getString(R.string.error_no_match);
        assertTrue(AppRun.waitFor(() -> failed.contentEquals(result.getText()), 5000));

        android.os.Bundle bad = VoiceRecognitionService.results("打开Ceiling light");
        // The origin_result carries an err_no, so these results show only a toast.
        bad.putString("origin_result", "{\"result\":{\"err_no\":3301}}");
        shadowOf(recognizer).triggerOnResults(bad);
        // A condition that never holds makes this a one-second pause.
        AppRun.waitFor(() -> false, 1000);
        assertEquals(screen[0].getString(R.string.recognition_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The null also proves the earlier error sent nothing.
        assertEquals(null, server.lastReceived("control_mgmt", "voice_control"));
    }

    /** Rules: the air box's bands (PM2.5, formaldehyde, temperature, humidity) and their warning icons. */
    @Test
    public void pollutedHotDryAirIsWarned() throws Exception {
        // The air box's readings are raised before the screen opens. Expected bands: moderate
        // pollution, harmful, a little hot and dry.
        synchronized (server.getState()) {
            HomeData.Device box = HomeData.of(server.getState().gateway(OldRun.SN)).device(11);
            box.status.addProperty("pm25", 1200);
            box.status.addProperty("hcho", 15);
            box.status.addProperty("temp", 2800);
            box.status.addProperty("hum", 3000);
        }
        EnvironmentHomeActivity env = GridRun.open(6, EnvironmentHomeActivity.class);
        View card = ((ViewGroup) env.findViewById(R.id.grid_layout)).getChildAt(0);
        TextView pm = card.findViewById(R.id.pm_type);
        assertTrue(AppRun.waitFor(() -> env.getString(R.string.moderate_pollution).contentEquals(pm.getText()), 10000));
        assertEquals(env.getString(R.string.harmful), ((TextView) card.findViewById(R.id.jq_type)).getText().toString());
        assertEquals(env.getString(R.string.little_hot), ((TextView) card.findViewById(R.id.temp_type)).getText().toString());
        assertEquals(env.getString(R.string.dry), ((TextView) card.findViewById(R.id.hum_type)).getText().toString());
        // Each of the four warning icons must be visible.
        for (int id : new int[] {R.id.pm_warm, R.id.jq_warm, R.id.temp_warm, R.id.hum_warm}) {
            assertEquals(View.VISIBLE, card.findViewById(id).getVisibility());
        }
    }
}
