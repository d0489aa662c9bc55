// Stand-in for the vendor peephole (cat eye) SDK (com.brivaro.*), not served by any registry: only the members the app calls.
package com.brivaro.iot.api;

/**
 * Receives media events of a video call. All methods default to doing nothing.
 */
public interface IOTListener {

    default void onVideoDataPlaying() {
    }

    default void onVideoTooFrequently() {
    }

    default void onVideoData(byte[] buffer, int length) {
    }

    default void onAudioData(byte[] buffer, int length) {
    }

    default void onImgData(String account, int streamType, byte[] buffer, int length) {
    }

    default void onChannelIdUpdate(int fromId, int toId, int channelType) {
    }

    default void onStartMedia(String devUID, int informType, int mediaType, int connType) {
    }
}
