/*
 * Decides which devices may be offered as a linkage action; unlike the trigger chooser, scenes are
 * shown in the room view.
 */
package com.peldelia.modulesmart.linkage.ui;

import android.text.TextUtils;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.peldelia.modulesmart.common.DeviceChooseActivity;

public class LinkageResultDevChooseActivity extends DeviceChooseActivity {
    @Override
    protected boolean isValid(Device device) {
        if ("AC gateway".equals(device.getProductType())) {
            // An AC gateway is accepted only if both getAcGWOutId and getAcGwId differ from -1.
            if (device.getAcGWOutId() == -1 || device.getAcGwId() == -1) {
                return false;
            }
        }
        if (!TextUtils.isEmpty(device.getDeviceModel())) {
            if (device.getDeviceModel().startsWith("HV344")) {
                return false;
            }
        }
        // For main model HV353, a numeric software version of 43 or above excludes the device. For
        // example, "42" passes on, "43" is rejected, and a null version skips the check.
        if (!TextUtils.isEmpty(device.getDeviceModel()) && "HV353".equals(DeviceModelUtils.getDeviceMainModel(device.getDeviceModel()))) {
            if (device.getSoftVersion() != null) {
                int  version = Integer.parseInt(device.getSoftVersion());
                if (version >= 43) {
                    return false;
                }
            }

        }
        if (!device.isSupportLinkageResult()) {
            return false;
        }
        // Multi-status devices may repeat; any other device whose id is already in choseDeviceIds
        // is rejected, so it is added at most once per linkage.
        if (device.isSupportMultiStatus()) {
            return true;
        }
        int deviceId = device.getDeviceId();
        //避免在同一联动中，一个设备被选择多次。
        return !choseDeviceIds.contains(deviceId);
    }

    private void isSupportLinkageResult(Device device) {

    }

    @Override
    protected boolean showSceneInRoom() {
        return true;
    }
}
