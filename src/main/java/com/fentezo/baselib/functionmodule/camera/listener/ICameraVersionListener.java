/*
 * Delivers the camera firmware version string, or onTimeout when unanswered.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

public interface ICameraVersionListener extends ITimeout {

    /**
     * @param firmwareVersion 固件版本
     */
    void onCameraVersion(String firmwareVersion);

}
