// Stand-in for the vendor peephole (cat eye) SDK (com.brivaro.*), not served by any registry: only the members the app calls.
package com.brivaro.icvss.core.module.alarm;

/**
 * Kind of an alarm message ("type" of an alarm entry): a picture, a video file, several pictures
 * in a zip file, or a video streamed as HLS.
 */
public enum AlarmType {
    PIR_IMAGE(3),
    PIR_VIDEO(4),
    PIR_ZIP(5),
    PIR_HLS_VIDEO(6);

    public final int code;

    AlarmType(int code) {
        this.code = code;
    }
}
