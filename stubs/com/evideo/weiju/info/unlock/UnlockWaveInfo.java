// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.info.unlock;

/**
 * A sound-wave door key of the list: the created key (id, audio_url, expired_time in s since 1970)
 * plus status (0 valid; -1 is used by the app for a row being created), type (0 visitor key for
 * the day, 1 visitor key with its own expiry) and count (uses allowed, 0 unlimited).
 */
public class UnlockWaveInfo extends CreateUnlockWaveInfo {
    private int status;
    private int type;
    private int count;

    public UnlockWaveInfo() {
    }

    public UnlockWaveInfo(String id, String audio_url, long expired_time, int status, int type, int count) {
        super(id, audio_url, expired_time);
        this.status = status;
        this.type = type;
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
