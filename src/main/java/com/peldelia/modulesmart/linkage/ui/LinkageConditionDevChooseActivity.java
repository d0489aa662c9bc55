/*
 * Decides which devices may be offered as a linkage trigger: it rejects models starting with HV344
 * and devices without trigger support, and it keeps scenes out of the room view.
 */
package com.peldelia.modulesmart.linkage.ui;

import android.text.TextUtils;

import com.fentezo.baselib.beans.Device;
import com.peldelia.modulesmart.common.DeviceChooseActivity;

/**
 * 联动条件选择设备
 */

public class LinkageConditionDevChooseActivity extends DeviceChooseActivity {
    @Override
    protected boolean isValid(Device device) {
        if (!TextUtils.isEmpty(device.getDeviceModel())) {
            if (device.getDeviceModel().startsWith("HV344")) {
                return false;
            }
        }
        if (!device.isSupportLinkageCondition()) {
            return false;
        }
        // Multi-status devices may be chosen again; any other device whose id is already in
        // choseDeviceIds is rejected, so it is picked only once per linkage.
        if (device.isSupportMultiStatus()) {
            return true;
        }
        int deviceId = device.getDeviceId();
        //避免在同一联动中，一个设备被选择多次。
        return !(!device.isSupportMultiStatus() && choseDeviceIds.contains(deviceId));
    }

    private void isSupportLinkageResult(Device device) {

    }

    @Override
    protected boolean showSceneInRoom() {
        return false;
    }
}
