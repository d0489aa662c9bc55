// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, vendor Msc.jar), not served by any registry: only the members the app calls.
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Callbacks of one listening session, all on the main thread.
 */
public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
