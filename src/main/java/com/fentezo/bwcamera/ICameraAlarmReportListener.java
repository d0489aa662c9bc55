package com.fentezo.bwcamera;

/**
 * Alarm pushed by a connected camera. alarmType 1 is motion detection.
 */
public interface ICameraAlarmReportListener {

    void onAlarmMsg(String uid, int alarmType);
}
