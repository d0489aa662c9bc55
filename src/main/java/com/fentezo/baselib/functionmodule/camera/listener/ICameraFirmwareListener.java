/*
 * Delivers the newest firmware's version, name and md5, or an exception instead.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

public interface ICameraFirmwareListener {

    void onLatestVersion(String latestVersion, String name, String md5);

    void onError(Exception ex);
}
