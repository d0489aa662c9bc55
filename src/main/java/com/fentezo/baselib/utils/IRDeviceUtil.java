/*
 * Classifies infrared devices from their category and model, type id or brand id.
 */
package com.fentezo.baselib.utils;

import android.text.TextUtils;

public class IRDeviceUtil {

    /**
     * 是否是 红外中继器设备
     */
    public static boolean isNewIrRepeaterDev(String deviceCat, String deviceModel) {
        // True only for category exactly "IR" and a model containing a dash, such as "X-1"; null
        // or empty inputs give false.
        return !TextUtils.isEmpty(deviceCat)
                && !TextUtils.isEmpty(deviceModel)
                && deviceCat.equals("IR")
                && deviceModel.contains("-");
    }

    /**
     * Any positive brand id counts; zero or a negative id does not.
     */
    public static boolean isIRCodeLibDev(int irBrandId) {
        return isNewIRDevByBrandId(irBrandId);
    }

    public static boolean isNewIRDevByIRTypeId(String irTypeId) {
        // Only the exact string "1" counts.
        return !TextUtils.isEmpty(irTypeId) && irTypeId.equals("1");
    }
    public static boolean isNewIRDevByBrandId(int iconId) {
        return iconId > 0;
    }
}
