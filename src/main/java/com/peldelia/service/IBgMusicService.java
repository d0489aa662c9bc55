/*
 * Declares background-music commands: one reads a device's current state by its integer id, and
 * one sends playback controls such as track change, play/pause or volume.
 */
package com.peldelia.service;

public interface IBgMusicService {
    /**
     * ***********************************************背景音乐控制区 start***********************************************
     */
    //获取音乐当前信息
    void cmd_gateway_device_state_get(String type, String cmd, String username, String password, Integer deviceId);

    //音乐控制类命令（包括 上一首，下一首， 播放/暂停，音量等等）
    void cmd_gateway_device_control(String type, String cmd, String username, String password, String deviceModelType);
    /************************************************背景音乐控制区 end**********************************************/
}
