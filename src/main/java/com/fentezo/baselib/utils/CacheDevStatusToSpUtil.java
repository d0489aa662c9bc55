/*
 * Stores per-device state in SharedPreferences files named from the gateway id, user name and
 * device id, each holding one entry keyed by the device id. The two cacheDevStatus overloads merge
 * non-empty fields into the stored DeviceCurrentStatus JSON, or create a record with fixed
 * defaults when nothing is stored. getCacheDevStatus reads that record and writes the defaults
 * first if it is absent. The IR-code and cacheDevState methods write raw strings under the same
 * key in the same file, so they replace the status JSON and are replaced by it in turn.
 */
package com.fentezo.baselib.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fentezo.baselib.beans.DeviceCurrentStatus;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.logs.LogUtils;
import com.google.gson.Gson;

/**
 * Dec 设备的状态的缓存
 */

public class CacheDevStatusToSpUtil {

    //拼接保存sp的名字
    public static String getSpName(String gwId, String userName, int deviceId) {
        // Example: ("gw1", "user", 5) gives "gw1_user_5"; a null id or name appears as "null".
        return gwId + "_" + userName + "_" + deviceId;
    }

    /**
     * 缓存设备的状态
     *
     * @param gwId
     * @param userName
     * @param deviceId
     * @param status
     */
    public static void cacheDevStatus(String gwId, String userName, int deviceId, DeviceCurrentStatus status) {
        SharedPreferences sp = SPUtils.getSp(getSpName(gwId, userName, deviceId));
        String deviceJson = sp.getString(String.valueOf(deviceId), "");
        // Gson returns null for the empty default, which selects the create branch below; a raw
        // string stored by the IR-code or cacheDevState methods is not this JSON shape and may
        // make Gson throw.
        DeviceCurrentStatus deviceCurrentStatus = new Gson().fromJson(deviceJson, DeviceCurrentStatus.class);
        SharedPreferences.Editor edit = sp.edit();
        //判断设备的是否为空 若为空，则新建一个保存
        if (deviceCurrentStatus == null) {
            deviceCurrentStatus = new DeviceCurrentStatus();
            // With nothing stored and a null status, the record becomes state online, mode cool,
            // fan mode high and temperature "19".
            if (status == null || TextUtils.isEmpty(status.getState())) {
                deviceCurrentStatus.setState("online");
            } else {
                deviceCurrentStatus.setState(status.getState());
            }
            if (status == null || TextUtils.isEmpty(status.getMode())) {
                deviceCurrentStatus.setMode("cool");
            } else {
                deviceCurrentStatus.setMode(status.getMode());
            }
            if (status == null || TextUtils.isEmpty(status.getFanMode())) {
                deviceCurrentStatus.setFanMode("high");
            } else {
                deviceCurrentStatus.setFanMode(status.getFanMode());
            }
            if (status == null || TextUtils.isEmpty(status.getTemp())) {
                deviceCurrentStatus.setTemp("19");
            } else {
                deviceCurrentStatus.setTemp(status.getTemp());
            }

        } else {
            // For an existing record, only non-empty incoming fields overwrite; null or empty
            // fields keep their stored values.
            if (status != null && !TextUtils.isEmpty(status.getState())) {
                deviceCurrentStatus.setState(status.getState());
            }
            if (status != null && !TextUtils.isEmpty(status.getMode())) {
                deviceCurrentStatus.setMode(status.getMode());
            }
            if (status != null && !TextUtils.isEmpty(status.getFanMode())) {
                deviceCurrentStatus.setFanMode(status.getFanMode());
            }

            if (status != null && !TextUtils.isEmpty(status.getTemp())) {
                deviceCurrentStatus.setTemp(status.getTemp());
            }
        }
        // The device id is always rewritten, so it matches the key even if the stored JSON held a
        // different id.
        deviceCurrentStatus.setDeviceId(deviceId);
        edit.putString(String.valueOf(deviceId), new Gson().toJson(deviceCurrentStatus));
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate read sees the new value.
        edit.apply();
    }

    /**
     * 缓存设备的状态
     *
     * @param gwId
     * @param userName
     * @param deviceId
     * @param state
     * @param mode
     */
    public static void cacheDevStatus(String gwId, String userName, int deviceId, String state,
                                      String mode, String fanMode, String temp) {
        SharedPreferences sp = SPUtils.getSp(getSpName(gwId, userName, deviceId));
        String deviceJson = sp.getString(String.valueOf(deviceId), "");
        // Same merge as the DeviceCurrentStatus overload, taking each field as a separate string
        // and using the same defaults.
        DeviceCurrentStatus deviceCurrentStatus = new Gson().fromJson(deviceJson, DeviceCurrentStatus.class);

        //判断设备的是否为空 若为空，则新建一个保存
        if (deviceCurrentStatus == null) {
            deviceCurrentStatus = new DeviceCurrentStatus();
            if (!TextUtils.isEmpty(state)) {
                deviceCurrentStatus.setState(state);
            } else {
                deviceCurrentStatus.setState("online");
            }

            if (!TextUtils.isEmpty(mode)) {
                deviceCurrentStatus.setMode(mode);
            } else {
                deviceCurrentStatus.setMode("cool");
            }

            if (!TextUtils.isEmpty(fanMode)) {
                deviceCurrentStatus.setFanMode(fanMode);
            } else {
                deviceCurrentStatus.setFanMode("high");
            }

            if (!TextUtils.isEmpty(temp)){
                deviceCurrentStatus.setTemp(temp);
            }else{
                deviceCurrentStatus.setTemp("19");
            }

        } else {
            if (!TextUtils.isEmpty(state)) {
                deviceCurrentStatus.setState(state);
            }

            if (!TextUtils.isEmpty(mode)) {
                deviceCurrentStatus.setMode(mode);
            }

            if (!TextUtils.isEmpty(fanMode)) {
                deviceCurrentStatus.setFanMode(fanMode);
            }

            if (!TextUtils.isEmpty(temp)){
                deviceCurrentStatus.setTemp(temp);
            }

        }
        deviceCurrentStatus.setDeviceId(deviceId);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(String.valueOf(deviceId), new Gson().toJson(deviceCurrentStatus));
        edit.apply();
    }

    /**
     * 获取缓存的设备状态
     *
     * @param gwId
     * @param usrName
     * @param deviceId
     * @return
     */
    public static DeviceCurrentStatus getCacheDevStatus(String gwId, String usrName, int deviceId) {
        SharedPreferences sp = SPUtils.getSp(getSpName(gwId, usrName, deviceId));
        String deviceJson = sp.getString(String.valueOf(deviceId), "");

        if (TextUtils.isEmpty(deviceJson)) {
            // A null status writes the full default record, which is then read back so the caller
            // never gets null for a missing entry.
            cacheDevStatus(gwId, usrName, deviceId, null);
            deviceJson = sp.getString(String.valueOf(deviceId), "");
        }
        LogUtils.d("获取缓存的设备状态 ------------ deviceId = " + deviceId + "，   deviceJson = " + deviceJson);
        return new Gson().fromJson(deviceJson, DeviceCurrentStatus.class);
    }

    /**
     * 缓存语控的命令字
     *
     * @param gwId
     * @param userName
     * @param deviceId
     * @param cmd
     */
    public static void cacheIRCodeLibDevStatus(String gwId, String userName, int deviceId, String cmd) {
        // Stores the command string as-is, replacing any status JSON for this device.
        SPUtils.getSp(getSpName(gwId, userName, deviceId)).edit()
                .putString(String.valueOf(deviceId), cmd).apply();
    }

    public static String getCacheIRCodeLibDevStatus(String gwId, String userName, int deviceId) {
        SharedPreferences sp = SPUtils.getSp(getSpName(gwId, userName, deviceId));
        LogUtils.d("语控deviceId = " + deviceId + "    cmd = " + sp.getString(String.valueOf(deviceId), ""));
        // Returns an empty string when nothing is stored.
        return sp.getString(String.valueOf(deviceId), "");
    }

    /**
     * 缓存设备的状态
     * @param gwId
     * @param myName
     * @param deviceId
     * @param statusInfo
     */
    public static void cacheDevState(String gwId, String myName, int deviceId, DeviceStatusInfo statusInfo) {
        SharedPreferences sp = SPUtils.getSp(getSpName(gwId, myName, deviceId));
        // Stores the text form of getDeviceStatus() under the same key, replacing any status JSON
        // that getCacheDevStatus would parse.
        sp.edit().putString(String.valueOf(deviceId), statusInfo.getDeviceStatus().toString()).apply();

        LogUtils.d("缓存的设备：deviceId = " + deviceId + "    statusInfo.getDeviceStatus() = " + sp.getString(String.valueOf(deviceId), ""));
    }

}
