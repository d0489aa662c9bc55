/*
 * Filters which devices the timer device chooser lists, and turns on the gateway room and scenes
 * in rooms. A device is dropped if it is an AC gateway unit with an out id or gateway id of -1, or
 * an HV344 model. It is also dropped if its main model is HV353 with soft version 43 or above, or
 * if it lacks timer support. Multi-status devices stay listed even when already chosen; any other
 * device already in choseDeviceIds is hidden.
 */
package com.peldelia.modulesmart.timer.ui;

import android.text.TextUtils;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.peldelia.modulesmart.common.DeviceChooseActivity;

/**
 * 设备选择页面（房间和设备列表）
 */

public class TimerChooseDeviceActivity extends DeviceChooseActivity {



    @Override
    protected boolean isValid(Device device) {

        if ("AC gateway".equals(device.getProductType()) && //智能空调
                (device.getAcGWOutId() == -1 || device.getAcGwId() == -1)) {
            return false;
        }
        //HV344不支持定时
        if (!TextUtils.isEmpty(device.getDeviceModel()) &&
                (device.getDeviceModel().startsWith("HV344"))) {
            return false;
        }

        //HV353 软件版本 43 及以上不列出
        if (!TextUtils.isEmpty(device.getDeviceModel()) &&
                "HV353".equals(DeviceModelUtils.getDeviceMainModel(device.getDeviceModel()))
                && device.getSoftVersion() != null &&
                Integer.parseInt(device.getSoftVersion()) >= 43 ) {
            return false;
        }
        //设备是否支持定时
        if (!device.isSupportTimer()) {
            return false;
        }

        // 多路按键
        if (device.isSupportMultiStatus()) {
            return true;
        }
        return !choseDeviceIds.contains(device.getDeviceId());
    }

    @Override
    public boolean showGatewayRoom() {
        return true;
    }

    @Override
    protected boolean showSceneInRoom() {
        return true;
    }
}
