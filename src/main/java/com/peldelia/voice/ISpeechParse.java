/*
 * Callbacks that report parse failure, parse success and device, scene or general control results
 * to the speech UI.
 */
package com.peldelia.voice;

public interface ISpeechParse {

    void onFailed(String msg);

    void onParseSuccess(String msg);

    void onControl(String operate, String targetValue);

    void onControlDeviceSuccess(int deviceId, String deviceName, String action);

    void onControlSceneSuccess(int sceneId, String sceneName, String action);

    void onControlSuccess(String msg);
}
