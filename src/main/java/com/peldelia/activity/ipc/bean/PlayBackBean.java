package com.peldelia.activity.ipc.bean;

/**
 * One recording on a camera's SD card (PlayBackTFActivity): the camera uid, the file name on the
 * card, its size, and the play state of the row. mPos and mCachePose are the play and buffer
 * positions (0..1) reported with the playback frames. Equal when camera and file are the same.
 */
public class PlayBackBean {
    private String did;
    private String path;
    private long videofilesize;
    private boolean selected;
    private boolean playing;
    private boolean playEnd;
    private float mPos;
    private float mCachePose;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getVideofilesize() {
        return videofilesize;
    }

    public void setVideofilesize(long videofilesize) {
        this.videofilesize = videofilesize;
    }

    /** Same as getVideofilesize. */
    public long getFilesize() {
        return videofilesize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlayEnd() {
        return playEnd;
    }

    public void setPlayEnd(boolean playEnd) {
        this.playEnd = playEnd;
    }

    public float getmPos() {
        return mPos;
    }

    public void setmPos(float mPos) {
        this.mPos = mPos;
    }

    public float getmCachePose() {
        return mCachePose;
    }

    public void setmCachePose(float mCachePose) {
        this.mCachePose = mCachePose;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlayBackBean)) {
            return false;
        }
        PlayBackBean other = (PlayBackBean) o;
        return eq(did, other.did) && eq(path, other.path);
    }

    @Override
    public int hashCode() {
        return (did == null ? 0 : did.hashCode()) * 31 + (path == null ? 0 : path.hashCode());
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
