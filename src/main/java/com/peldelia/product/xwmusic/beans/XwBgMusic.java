/*
 * Holds one snapshot of a background music device's state: the current song and its progress, a
 * song id, the input source, the play mode, the play, mute and power flags, and the volume. Every
 * field is a plain getter and setter pair, with no checks or derived values. Seven has* flags sit
 * beside the values so a reader can tell whether a value was actually set, because a default
 * false, null or 0 looks the same as an unset one. Nothing here ties a flag to its value, so
 * whoever fills the object has to set both.
 */
package com.peldelia.product.xwmusic.beans;

public class XwBgMusic {

    public enum MODE {
        single,
        random,
        cycle,
        list
    }
    /**
     * The toString override returns a Chinese display label for each source, so String.valueOf or
     * string concatenation shows that label. name() still returns local, bluetooth or linein, and
     * SOURCE.valueOf needs that name, not the label.
     */
    public enum SOURCE {
        local,
        bluetooth,
        linein;

        @Override
        public String toString() {
            // The constant is matched by comparing name() strings, so bluetooth.toString() gives
            // the bluetooth label rather than the word bluetooth.
            if (name().equals(SOURCE.local.name())) {
                return "本地";
            } else if (name().equals(SOURCE.bluetooth.name())) {
                return "蓝牙";
            } else if (name().equals(SOURCE.linein.name())) {
                return "外音";
            }
            return super.toString();
        }
    }
    private Song currentSong;
    private int playProgress;
    private String songId;
    private SOURCE source;
    private boolean isMute;
    private MODE mode;
    private boolean isPlay;
    private boolean isPowerOn;
    /**
     * Volume is kept as text, and nothing here parses it or checks its range.
     */
    private String volume;

    /**
     * hasVolume pairs with volume and hasProgress with playProgress, while songId and currentSong
     * have no flag.
     */
    private boolean hasPlayStatus;
    private boolean hasModeStatus;
    private boolean hasSourceStatus;
    private boolean hasVolume;
    private boolean hasProgress;
    private boolean hasPowerStatus;
    private boolean hasMuteStatus;

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public MODE getMode() {
        return mode;
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    public SOURCE getSource() {
        return source;
    }

    public void setSource(SOURCE source) {
        this.source = source;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public Song getCurrentSong() {
        return currentSong;
    }

    public void setCurrentSong(Song currentSong) {
        this.currentSong = currentSong;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public boolean isHasPlayStatus() {
        return hasPlayStatus;
    }

    public void setHasPlayStatus(boolean hasPlayStatus) {
        this.hasPlayStatus = hasPlayStatus;
    }

    public boolean isHasModeStatus() {
        return hasModeStatus;
    }

    public void setHasModeStatus(boolean hasModeStatus) {
        this.hasModeStatus = hasModeStatus;
    }

    public boolean isHasSourceStatus() {
        return hasSourceStatus;
    }

    public void setHasSourceStatus(boolean hasSourceStatus) {
        this.hasSourceStatus = hasSourceStatus;
    }

    public boolean isHasVolume() {
        return hasVolume;
    }

    public void setHasVolume(boolean hasVolume) {
        this.hasVolume = hasVolume;
    }

    public boolean isHasProgress() {
        return hasProgress;
    }

    public void setHasProgress(boolean hasProgress) {
        this.hasProgress = hasProgress;
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    public boolean isHasPowerStatus() {
        return hasPowerStatus;
    }

    public void setHasPowerStatus(boolean hasPowerStatus) {
        this.hasPowerStatus = hasPowerStatus;
    }

    public boolean isHasMuteStatus() {
        return hasMuteStatus;
    }

    public void setHasMuteStatus(boolean hasMuteStatus) {
        this.hasMuteStatus = hasMuteStatus;
    }
}
