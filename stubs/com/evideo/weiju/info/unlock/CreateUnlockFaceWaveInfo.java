// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.info.unlock;

import com.evideo.weiju.info.Info;

/**
 * The owner sound-wave key just created: audio_url.
 */
public class CreateUnlockFaceWaveInfo extends Info {
    private String audio_url;

    public CreateUnlockFaceWaveInfo() {
    }

    public CreateUnlockFaceWaveInfo(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }
}
