/*
 * Receives SD card playback frames; unlike live frames, no camera cmd is passed.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

public interface ISDCardPlayCallback {
    void onVideoData(byte[] data, int length, int width, int height, int videoType);
}
