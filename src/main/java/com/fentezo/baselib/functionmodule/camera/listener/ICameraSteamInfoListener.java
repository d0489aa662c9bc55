package com.fentezo.baselib.functionmodule.camera.listener;

/**
 * No ITimeout, so this listener never gets a timeout callback.
 */
public interface ICameraSteamInfoListener {

    /**
     * @param cmd 设备标识
     * @param mainOrSub 主流或从流
     * @param width 宽
     * @param height 高
     * @param bitRate 比特率
     * @param frameRate 帧率
     */
    public void onCameraSteamInfo(String cmd, int mainOrSub, int width, int height, int bitRate, int frameRate);
}
