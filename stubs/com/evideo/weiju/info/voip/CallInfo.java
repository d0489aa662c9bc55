// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.info.voip;

import com.evideo.weiju.info.Info;

/**
 * A visitor call: begin_time / end_time (s since 1970), caller_device_name, status ("accept" when answered), thumb_url (picture of the visitor).
 */
public class CallInfo extends Info {
    private int id;
    private long begin_time;
    private long end_time;
    private String caller_device_name;
    private String status;
    private String thumb_url;

    public CallInfo() {
    }

    public CallInfo(int id, long begin_time, long end_time, String caller_device_name, String status, String thumb_url) {
        this.id = id;
        this.begin_time = begin_time;
        this.end_time = end_time;
        this.caller_device_name = caller_device_name;
        this.status = status;
        this.thumb_url = thumb_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getBegin_time() {
        return begin_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getCaller_device_name() {
        return caller_device_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }
}
