// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, vendor Msc.jar), not served by any registry: only the members the app calls.
package com.iflytek.cloud;

import android.content.Context;

/**
 * Holds the engine settings ("appid=..."); the stand-in needs nothing else to recognize.
 */
public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
