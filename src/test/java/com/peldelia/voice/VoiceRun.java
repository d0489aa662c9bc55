package com.peldelia.voice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.BwSDK;
import com.iflytek.cloud.SpeechRecognizer;
import com.peldelia.AppRun;
import com.peldelia.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.NlpServer;

/**
 * Voice runs. The code posts to https://api.example/nlp/v1/analysis: the hosts file maps api.example
 * to 127.0.0.1, where the NLP stand-in answers with TLS on port 443 with its own certificate, which
 * the JVM trusts through the stand-in's trust store ({@link #trustNlp}).
 */
final class VoiceRun {

    private VoiceRun() {
    }

    /**
     * Makes the stand-in's trust store the JVM's default one (the surefire argLine may name it already),
     * for the HTTPS clients built from now on (HttpUtils builds its client at the app's first request).
     */
    static void trustNlp() throws Exception {
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore",
                    new File(NlpServer.class.getResource(NlpServer.TRUST_STORE).toURI()).getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", NlpServer.STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
    }

    /** MainActivity's speech button (microphone granted): the speech dialog that opens. */
    static Dialog openSpeechDialog(Activity main) {
        // the home has loaded the gateway's devices and scenes (the names the service answers with)
        AppRun.waitFor(() -> BwSDK.getDeviceModule().queryDevice(1) != null
                && BwSDK.getSceneModule().querySceneInfo(2, false) != null, 15000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.fab_speech).performClick();
        return AppRun.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.iv_speech) != null) {
                    return d;
                }
            }
            return null;
        }, 5000);
    }

    /** Holds the mic button while the recognizer hears the words, then waits for the result text. */
    static String say(Dialog dialog, String words, long timeoutMs) {
        SpeechRecognizer.setRecognizedText(words);
        View mic = dialog.findViewById(R.id.iv_speech);
        long t = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppRun.waitFor(() -> false, 300);
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 0, 0, 0));
        TextView result = dialog.findViewById(R.id.tv_result);
        return AppRun.waitFor(() -> result.getVisibility() == View.VISIBLE && result.length() > 0
                ? result.getText().toString() : null, timeoutMs);
    }
}
