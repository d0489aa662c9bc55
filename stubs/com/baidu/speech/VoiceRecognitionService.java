// Stand-in for the Baidu speech SDK (com.baidu.speech), a vendor jar no registry serves: only the recognition service the app binds to.
package com.baidu.speech;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * A recognition service with no speech engine: it "recognizes" the text last given to
 * {@link #setRecognizedText(String)}. startListening reports ready and beginning of speech;
 * stopListening reports end of speech and then the text as the results (RESULTS_RECOGNITION, and
 * "origin_result" with result.err_no 0), or ERROR_NO_MATCH when no text was given.
 */
public class VoiceRecognitionService extends RecognitionService {

    private static volatile String recognizedText;

    /** The text the next recognition hands back (null: nothing recognized). */
    public static void setRecognizedText(String text) {
        recognizedText = text;
    }

    private boolean listening;

    @Override
    protected void onStartListening(Intent recognizerIntent, Callback listener) {
        listening = true;
        try {
            listener.readyForSpeech(new Bundle());
            listener.beginningOfSpeech();
        } catch (RemoteException e) {
            listening = false;
        }
    }

    @Override
    protected void onStopListening(Callback listener) {
        if (!listening) {
            return;
        }
        listening = false;
        Bundle results = results(recognizedText);
        try {
            listener.endOfSpeech();
            if (results == null) {
                listener.error(SpeechRecognizer.ERROR_NO_MATCH);
                return;
            }
            listener.results(results);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The results this service hands a listener for the given text, as the Baidu engine gives them:
     * RESULTS_RECOGNITION and "origin_result" {"result":{"err_no":0,"word":[text]}}; null for no text.
     * (Also for hosts whose SpeechRecognizer does not reach the service, e.g. a test's framework.)
     */
    public static Bundle results(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        ArrayList<String> nbest = new ArrayList<>();
        nbest.add(text);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, nbest);
        try {
            org.json.JSONObject result = new org.json.JSONObject();
            result.put("err_no", 0);
            result.put("word", new org.json.JSONArray(nbest));
            results.putString("origin_result", new org.json.JSONObject().put("result", result).toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return results;
    }

    @Override
    protected void onCancel(Callback listener) {
        listening = false;
    }
}
