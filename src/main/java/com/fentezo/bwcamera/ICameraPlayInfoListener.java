package com.fentezo.bwcamera;

/**
 * Picture parameters of a camera, reported after a parameter query (PPPPGetSystemParams type 2).
 */
public interface ICameraPlayInfoListener {

    /**
     * @param uid        camera uid
     * @param mode       night vision / IR mode
     * @param resolution definition
     * @param brightness brightness
     * @param contrast   contrast
     * @param flip       0 normal, 1 upside down, 2 mirror, 3 both
     */
    void onCameraPlayInfo(String uid, int mode, int resolution, int brightness, int contrast, int flip);
}
