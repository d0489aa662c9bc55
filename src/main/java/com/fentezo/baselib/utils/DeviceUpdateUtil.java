/*
 * Decides whether a device can take firmware updates and turns an update-state record into display
 * text. isDevSupportUpdate first requires the cached coordinator model to contain zd322, zd323 or
 * zd332. It then accepts models containing "-z21" or "-z82", or a "Dimmable Light" whose model
 * exactly matches a code in isDriveModelSupportOTA. updateDevState maps update_state codes to
 * Chinese labels and works out a percentage while an update is in progress.
 */
package com.fentezo.baselib.utils;

import android.text.TextUtils;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.logs.LogUtils;

public class DeviceUpdateUtil {

    /**
     * 判断设备是否支持固件升级
     *
     * @param device Z21,Z82 支持设备升级
     */
    public static boolean isDevSupportUpdate(Device device) {
        // A missing hard version, coordinator version or model each returns false before the
        // device itself is looked at.
        if (HardVersionCache.getInstance().getHardVersion() == null) {
            return false;
        }
        if (HardVersionCache.getInstance().getHardVersion().getCoordinatorVersion() == null) {
            return false;
        }
        String coord = HardVersionCache.getInstance().getHardVersion().getCoordinatorVersion().getModel();
        if (coord == null || TextUtils.isEmpty(coord)) {
            return false;
        }
        // Lower-casing makes the gateway check case-insensitive, so "ZD323-x" passes.
        coord = coord.toLowerCase();
        if (coord.contains("zd322") == false && coord.contains("zd323") == false && coord.contains("zd332") == false) {//非zd322/zd323/zd332
            return false;
        }
        // A substring match on the lower-cased model, so "ABC-Z21" qualifies.
        if (TextUtils.isEmpty(device.getDeviceModel()) == false) {
            if (device.getDeviceModel().toLowerCase().contains("-z21") || device.getDeviceModel().toLowerCase().contains("-z82")) {
                return true;
            }
        }
        //调光灯适配
        if (device.getProductType().equals("Dimmable Light")) {
            return isDriveModelSupportOTA(device.getDeviceModel());
        }
        return false;
    }

    private static boolean isDriveModelSupportOTA(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            return false;
        }
        // The comparison is exact and case-sensitive, so "04a" does not match "04A".
        return deviceModel.equals("046")
                || deviceModel.equals("050")
                || deviceModel.equals("04A")
                || deviceModel.equals("043")
                || deviceModel.equals("051")
                || deviceModel.equals("01A")
                || deviceModel.equals("045");

    }

    //0空闲 1取消升级 2升级进行中  3当前升级设备已离线  4当前网关已断网 5 取消升级 6 升级成功 -1 升级失败 -2 固件MD5校验失败  -3 网关flash已经占满  -4 固件下载失败
    public static String updateDevState(DeviceUpdate attr) {//根据设备更新的返回状态来显示 不同信息
        // A null record shows the idle label.
        if (attr == null) return "检查更新";
        int ret = attr.getUpdate_state();
        String info = "";
        // Codes 1 and 5 show the same cancel label, and any code not listed returns an empty
        // string.
        switch (ret) {
            case -1:
                info = "升级失败";
                break;
            case -2:
                info = "固件md5校验失败";
                break;
            case -3:
                info = "网关flash已经占满";
                break;
            case -4:
                info = "固件下载失败";
                break;
            case 0:
                info = "检查更新";
                break;
            case 1:
                info = "取消升级";
                break;
            case 2:
                // Integer percent with truncation, e.g. offset 512 of total 2048 gives 25. A total
                // of 0 (size not yet known) gives 0.
                int cur_precent = attr.getTotal() == 0 ? 0 : 100 * attr.getOffset() / attr.getTotal();//已传输的偏移量除以升级包大小乘以100
                LogUtils.d("当前进度 1111 ========> " + cur_precent + "%");
                // An out-of-range value, for example an offset larger than the total, shows the
                // idle label instead of a percentage.
                if (cur_precent < 0 || cur_precent > 100) {
                    info = "检查更新";
                    break;
                }
                info = cur_precent + "%";//当前进度
                LogUtils.d("当前进度 ========> " + info);
                break;
            case 3:
                info = "当前升级设备已离线";
                break;
            case 4:
                info = "当前网关已断网";
                break;
            case 5:
                info = "取消升级";
                break;
            case 6:
                info = "升级成功";
                break;
        }
        return info;
    }
}
