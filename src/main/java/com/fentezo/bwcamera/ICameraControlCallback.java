package com.fentezo.bwcamera;

/**
 * Result of a picture parameter change (PPPPCameraControl). result 1 means success.
 */
public interface ICameraControlCallback {

    void cameraControlCallback(String uid, int result);
}
