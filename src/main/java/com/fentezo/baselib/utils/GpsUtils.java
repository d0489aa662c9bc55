/*
 * Checks whether location is on and opens the system location settings screen. isGpsEnable counts
 * location as on when either the GPS or the network provider is enabled. The toGpsSetting
 * overloads start the same settings intent for result from an Activity or a Fragment, so the
 * result returns to that caller with the given request code.
 */
package com.fentezo.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

public class GpsUtils {


    /*
     * 判断GPS是否开启，GPS或者网络定位开启一个就认为是开启的
     * @param context
     * @return true 表示开启
     */
    public static boolean isGpsEnable(Context context) {
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // GPS off with network on still gives true.
        return gps || network;
    }


    /*
     * 跳转到系统的定位设置页面
     * @param activity
     * @param REQUEST_CODE
     */
    public static void toGpsSetting(Activity activity, int REQUEST_CODE) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /*
     * 跳转到系统的定位设置页面
     * @param fragment
     * @param REQUEST_CODE
     */
    public static void toGpsSetting(Fragment fragment, int REQUEST_CODE) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

}
