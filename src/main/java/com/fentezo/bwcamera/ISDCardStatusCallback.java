package com.fentezo.bwcamera;

/**
 * SD card status of a camera, reported after a status query (PPPPGetSystemParams type 13).
 */
public interface ISDCardStatusCallback {

    void sdcardStatus(String uid, int status);
}
