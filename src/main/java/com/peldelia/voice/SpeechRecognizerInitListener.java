/*
 * Logs, at debug level, the result code reported when the speech recognizer initialises, and does
 * nothing else.
 */
package com.peldelia.voice;

import com.fentezo.baselib.LogHelper;
import com.iflytek.cloud.InitListener;

public class SpeechRecognizerInitListener implements InitListener {
    @Override
    public void onInit(int code) {
        LogHelper.d("SpeechRecognizer init() code = " + code);
    }
}
