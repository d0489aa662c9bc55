/*
 * Static holders for a device name, password and id, null until something assigns them.
 */
package com.peldelia.utils;

public class SystemValue {
    public static String deviceName=null;
    public static String devicePass=null;
    public static String deviceId=null;
}
