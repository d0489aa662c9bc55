/*
 * Receives live video frames tagged with camera cmd, size and type.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

public interface ICameraPlayCallback {
    void onVideoData(String cmd, byte[] data, int length, int width, int height, int videoType);
}
