/*
 * Speaks commands through MainActivity's speech dialog and checks the whole path: the words reach
 * NlpServer, the answer is shown, and the resulting gateway requests change device status on
 * StandInServer. VoiceRun supplies the recognized words and presses the mic button. Each test
 * starts a fresh server, with NlpServer on the same state, and stops both afterwards. Results are
 * compared as the text shown in the dialog, covering device and scene commands, batches,
 * percentages, network opening and failures.
 */
package com.peldelia.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechRecognizer;
import com.peldelia.AppRun;
import com.peldelia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.HomeData;
import standin.NlpServer;
import standin.StandInServer;

/** Voice control from MainActivity's speech button through the NLP stand-in to the gateway. */
@RunWith(RobolectricTestRunner.class)
public class VoiceControlTest {

    private StandInServer server;
    private NlpServer nlp;

    @Before
    public void setUp() throws Exception {
        // Must come before the app's first HTTPS request, because the client is built then and
        // reads the trust store settings.
        VoiceRun.trustNlp();
        server = AppRun.startServer();
        // NlpServer works on the same state, so it answers with the gateway's own device and scene
        // names.
        nlp = new NlpServer(server.getState()).start(NlpServer.PORT);
    }

    @After
    public void tearDown() throws Exception {
        // The recognized text is static on SpeechRecognizer, so it is cleared to keep it out of
        // the next test.
        SpeechRecognizer.setRecognizedText(null);
        nlp.stop();
        AppRun.stop(server);
    }

    private HomeData.Device device(int id) {
        // Reads the device under the state lock, and HomeData resolves it by id within gateway
        // A1B2C3D4E5F6.
        synchronized (server.getState()) {
            return HomeData.of(server.getState().gateway("A1B2C3D4E5F6")).device(id);
        }
    }

    @Test
    public void spokenCommandTurnsOnDevice() throws Exception {
        Dialog dialog = VoiceRun.openSpeechDialog(AppRun.toMain());
        assertNotNull("speech dialog", dialog);

        String result = VoiceRun.say(dialog, "打开Ceiling light", 15000);

        assertEquals("打开Ceiling light", ((TextView) dialog.findViewById(R.id.tv_speech)).getText().toString());
        assertEquals("已打开Ceiling light", result);
        // The service received the words once, unchanged.
        assertEquals("[打开Ceiling light]", nlp.getWords().toString());
        JsonObject control = server.lastReceived("control_mgmt", "device_control");
        assertNotNull(control);
        // Device 1 is the Ceiling light, and its gateway state must now be on.
        assertTrue(control.toString().contains("\"device_id\":1"));
        assertEquals("on", device(1).status.get("state").getAsString());
    }

    @Test
    public void spokenSceneNameRunsScene() throws Exception {
        Dialog dialog = VoiceRun.openSpeechDialog(AppRun.toMain());
        assertEquals("All off已执行", VoiceRun.say(dialog, "执行All off", 15000));
        assertNotNull(server.lastReceived("scene_mgmt", "scene_exe"));
    }

    @Test
    public void wordsMatchingNothingShowTheServiceMessage() throws Exception {
        Dialog dialog = VoiceRun.openSpeechDialog(AppRun.toMain());
        assertEquals("抱歉，没有理解：今天星期几", VoiceRun.say(dialog, "今天星期几", 15000));
        // an operation on a device the gateway does not have
        assertEquals("操作失败，设备不存在", VoiceRun.say(dialog, "打开Garage door", 15000));
        // Neither the unknown phrase nor the missing device sent a control request.
        assertNull(server.lastReceived("control_mgmt", "device_control"));
    }

    @Test
    public void batchControlsEverySupportedDeviceAndRejectsUnsupported() throws Exception {
        Dialog dialog = VoiceRun.openSpeechDialog(AppRun.toMain());
        VoiceRun.say(dialog, "打开Ceiling light和Relay", 15000);
        TextView result = dialog.findViewById(R.id.tv_result);
        // The batch result can be replaced after it first appears, so the test waits for the final
        // joined text.
        assertNotNull(AppRun.waitFor(() -> result.getText().toString().equals("已打开Ceiling light、Relay") ? 1 : null, 10000));
        assertEquals("on", device(1).status.get("state").getAsString());
        assertEquals("on", device(6).status.get("state").getAsString());

        // A batch containing only unsupported devices fails as a whole, while a single one gets
        // the shorter message.
        assertEquals("操作失败，设备不支持", VoiceRun.say(dialog, "打开Temp/Hum和Door contact", 15000));
        assertEquals("设备不支持", VoiceRun.say(dialog, "打开Temp/Hum", 15000));
    }

    @Test
    public void percentageSetsDimmerButNotToZero() throws Exception {
        Dialog dialog = VoiceRun.openSpeechDialog(AppRun.toMain());
        assertEquals("已控制到30%Dimmer", VoiceRun.say(dialog, "把Dimmer调到30%", 15000));
        // 30% must reach the device as level 30.
        assertEquals(30, device(3).status.get("level").getAsInt());

        // Cleared so the absence check below sees only what the 0% command sent.
        server.clearReceived();
        assertEquals("亮度暂不支持设置0%", VoiceRun.say(dialog, "把Dimmer调到0%", 15000));
        assertNull(server.lastReceived("control_mgmt", "device_control"));
    }

    @Test
    public void zigbeeNetOpensAndCloses() throws Exception {
        Dialog dialog = VoiceRun.openSpeechDialog(AppRun.toMain());
        assertEquals("已开启组网", VoiceRun.say(dialog, "打开组网", 15000));
        // Opening the network sends time 250, and closing sends the same request with time 0.
        assertEquals(250, server.lastReceived("gateway_mgmt", "zb_net_open").get("time").getAsInt());
        assertEquals("已关闭组网", VoiceRun.say(dialog, "关闭组网", 15000));
        assertEquals(0, server.lastReceived("gateway_mgmt", "zb_net_open").get("time").getAsInt());
    }

    @Test
    public void unreachableNlpServiceShowsItsFailure() throws Exception {
        nlp.stop();   // nothing answers on api.example's port 443
        Dialog dialog = VoiceRun.openSpeechDialog(AppRun.toMain());
        // The longer timeout covers the failed TLS connection; only the presence of some result
        // text is checked.
        String result = VoiceRun.say(dialog, "打开Ceiling light", 40000);
        assertNotNull(result);
        // No words reached the service, and nothing was controlled.
        assertTrue(nlp.getWords().isEmpty());
        assertNull(server.lastReceived("control_mgmt", "device_control"));
    }
}
