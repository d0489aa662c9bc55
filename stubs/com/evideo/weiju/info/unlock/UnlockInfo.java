// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.info.unlock;

import com.evideo.weiju.info.Info;

/**
 * A door opening: time (s since 1970), type (1 card, 2 password, 3 app / cloud, 4 call, 5 wave), user_room, thumb_url.
 */
public class UnlockInfo extends Info {
    private int id;
    private long time;
    private int type;
    private String user_room;
    private String thumb_url;

    public UnlockInfo() {
    }

    public UnlockInfo(int id, long time, int type, String user_room, String thumb_url) {
        this.id = id;
        this.time = time;
        this.type = type;
        this.user_room = user_room;
        this.thumb_url = thumb_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUser_room() {
        return user_room;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }
}
