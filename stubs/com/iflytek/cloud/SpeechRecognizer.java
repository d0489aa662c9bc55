// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, vendor Msc.jar), not served by any registry: only the members the app calls.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Recognizer without a microphone or a cloud: a session started with startListening ends at
 * stopListening with the text set through {@link #setRecognizedText(String)} (one final result),
 * or with an error when no text is set. Callbacks are posted to the main thread, as the SDK does.
 */
public class SpeechRecognizer {
    private static final int ERROR_NO_SPEECH = 10118;

    private static volatile String recognizedText;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    /**
     * The text every later listening session hands to the app (a run or a test sets it); null or
     * empty makes the session end with an error.
     */
    public static void setRecognizedText(String text) {
        recognizedText = text;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.mainHandler.post(() -> initListener.onInit(0));
        }
        return recognizer;
    }

    /**
     * Stores a parameter; {@link SpeechConstant#PARAMS} with a null value clears all of them.
     */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener recognizerListener) {
        listener = recognizerListener;
        if (recognizerListener != null) {
            mainHandler.post(recognizerListener::onBeginOfSpeech);
        }
        return 0;
    }

    /** Ends the session and delivers its result. Does nothing when no session is running. */
    public void stopListening() {
        final RecognizerListener l = listener;
        listener = null;
        if (l == null) {
            return;
        }
        final String text = recognizedText;
        mainHandler.post(() -> {
            l.onEndOfSpeech();
            if (TextUtils.isEmpty(text)) {
                l.onError(new SpeechError(ERROR_NO_SPEECH, "没有识别到说话内容"));
            } else {
                l.onResult(new RecognizerResult(text), true);
            }
        });
    }

    /** Drops the running session without any callback. */
    public void cancel() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        params.clear();
        return true;
    }
}
