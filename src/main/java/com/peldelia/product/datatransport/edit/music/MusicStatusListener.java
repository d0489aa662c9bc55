/*
 * Callbacks through which a protocol parser reports music device state. The edit activity
 * implements them and posts the view change for each handler that has a body to the UI thread.
 */
package com.peldelia.product.datatransport.edit.music;

public interface MusicStatusListener {
    void onPowerInfo(boolean powerInfo);

    void onPlayStatus(boolean playStatus);

    void onSoundOff(boolean soundOff);

    void onCycleMode(MusicCycleMode cycleMode);

    void onPlayOrder(MusicOrderMode orderMode);

    void onVolume(int value);

    void onHighPitch(int value);

    void onLowPitch(int value);

    void onSoundSource(MusicSoundSrc soundSource);

    void onSongInfo(String song);

    void onAlbumInfo(String albumInfo);

    void onSongInList(String indexAndSong);

    void onExitChooseSong();
}
