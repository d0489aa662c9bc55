/*
 * Narrows the shared device chooser for scene instructions: it turns scene-in-room display off,
 * turns zone choice on, and filters each device through isValid.
 */
package com.peldelia.modulesmart.scene.ui;

import android.text.TextUtils;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.peldelia.modulesmart.common.DeviceChooseActivity;

public class SceneChooseDeviceActivity extends DeviceChooseActivity {

    @Override
    protected boolean isValid(Device d) {
        // An AC gateway device is rejected while either its out id or its gateway id is -1.
        if ("AC gateway".equals(d.getProductType())) {
            if (d.getAcGWOutId() == -1 || d.getAcGwId() == -1) {
                return false;
            }
        }
        // Besides the model checks, a device must support scenes. A device already in the scene is
        // offered again only if it supports multiple statuses.
        return !(!TextUtils.isEmpty(d.getDeviceModel()) && d.getDeviceModel().startsWith("HV344"))
                && !(!TextUtils.isEmpty(d.getDeviceModel()) && d.getDeviceModel().startsWith("HV344"))
                && !(!TextUtils.isEmpty(d.getDeviceModel())
                && "HV353".equals(DeviceModelUtils.getDeviceMainModel(d.getDeviceModel()))
                && d.getSoftVersion() != null ? Integer.parseInt(d.getSoftVersion()) >= 43 : false)
                && d.isSupportScene()
                && (d.isSupportMultiStatus()
                || !choseDeviceIds.contains(d.getDeviceId()));
    }

    @Override
    protected boolean showSceneInRoom() {
        return false;
    }

    @Override
    protected boolean showZoneChoose() {
        return true;
    }


}
