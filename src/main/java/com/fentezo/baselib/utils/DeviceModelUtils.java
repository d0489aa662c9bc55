/*
 * Takes the part of a model string before the first "-" and upper-cases it, so "z21-abc" gives
 * "Z21"; a null device or model gives null.
 */
package com.fentezo.baselib.utils;

import com.fentezo.baselib.beans.Device;

public class DeviceModelUtils {
    public static String getDeviceMainModel(Device dev) {
        if (dev == null) {
            return null;
        }
        String str = dev.getDeviceModel();
        return getDeviceMainModel(str);
    }

    public static String getDeviceMainModel(String devModel) {
        if (devModel == null) {
            return null;
        }
        // With no dash the whole string is upper-cased; a leading dash gives an empty result.
        String[] models = devModel.split("-");
        String model = models[0];
        return model.toUpperCase();
    }
}
