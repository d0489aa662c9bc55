// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, vendor Msc.jar), not served by any registry: only the members the app calls.
package com.iflytek.cloud;

/**
 * A failed listening session: an error code and a text for the user.
 */
public class SpeechError extends Exception {
    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    /**
     * @param withCode true appends the error code to the text
     */
    public String getPlainDescription(boolean withCode) {
        if (withCode) {
            return description + " (code " + errorCode + ")";
        }
        return description;
    }
}
