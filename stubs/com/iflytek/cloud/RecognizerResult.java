// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, vendor Msc.jar), not served by any registry: only the members the app calls.
package com.iflytek.cloud;

/**
 * A piece of recognized text.
 */
public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
