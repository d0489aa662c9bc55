/*
 * Receives raw audio as a byte array together with a length.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

public interface ICameraAudioCallback {
    public void callBackAudioData(byte[] data, int datalength);
}
