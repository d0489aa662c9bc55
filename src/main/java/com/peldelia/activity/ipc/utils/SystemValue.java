/*
 * Process-wide mutable static fields for a device id, name and password, all initially null.
 */
package com.peldelia.activity.ipc.utils;

public class SystemValue {
    static public String deviceName = null;
    static public String devicePass = null;
    static public String deviceId = null;
}
