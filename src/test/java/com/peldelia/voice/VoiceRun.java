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
import com.fentezo.baselib.http.HttpUtils;
import com.iflytek.cloud.SpeechRecognizer;
import com.peldelia.AppRun;
import com.peldelia.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Voice runs. The code posts to https://api.example/nlp/v1/analysis (TLS on port 443), which no
 * loopback stand-in without a trusted certificate can answer; {@link #routeNlp} gives HttpUtils a
 * client that sends that host's requests over plain HTTP to the stand-in's port instead.
 */
final class VoiceRun {

    private VoiceRun() {
    }

    static void routeNlp(int port) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            if ("api.example".equals(url.host())) {
                url = url.newBuilder().scheme("http").port(port).build();
            }
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
        setClient(client);
    }

    /** Back to the client HttpUtils builds itself. */
    static void unroute() throws Exception {
        setClient(null);
    }

    private static void setClient(OkHttpClient client) throws Exception {
        Field f = HttpUtils.class.getDeclaredField("client");
        f.setAccessible(true);
        f.set(null, client);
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
