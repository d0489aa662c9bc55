// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.info.unlock;

import com.evideo.weiju.info.Info;

/**
 * A new sound-wave key: id, audio_url, expired_time (s since 1970).
 */
public class CreateUnlockWaveInfo extends Info {
    private String id;
    private String audio_url;
    private long expired_time;

    public CreateUnlockWaveInfo() {
    }

    public CreateUnlockWaveInfo(String id, String audio_url, long expired_time) {
        this.id = id;
        this.audio_url = audio_url;
        this.expired_time = expired_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public long getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(long expired_time) {
        this.expired_time = expired_time;
    }
}
