// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.info.voip;

import com.evideo.weiju.info.Info;

/**
 * A door station of the community: id, name, thumb_url (last picture), voip_online (1 online), voip_username (number to call), device_code, community_id.
 */
public class MonitorInfo extends Info {
    private int id;
    private String name;
    private String thumb_url;
    private int voip_online;
    private String voip_username;
    private String device_code;
    private int community_id;

    public MonitorInfo() {
    }

    public MonitorInfo(int id, String name, String thumb_url, int voip_online, String voip_username, String device_code, int community_id) {
        this.id = id;
        this.name = name;
        this.thumb_url = thumb_url;
        this.voip_online = voip_online;
        this.voip_username = voip_username;
        this.device_code = device_code;
        this.community_id = community_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public int getVoip_online() {
        return voip_online;
    }

    public String getVoip_username() {
        return voip_username;
    }

    public String getDevice_code() {
        return device_code;
    }

    public int getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(int community_id) {
        this.community_id = community_id;
    }
}
