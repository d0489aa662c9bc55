// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.info.voip;

import java.util.ArrayList;
import java.util.List;

import com.evideo.weiju.info.Info;

/**
 * The door stations of an apartment's community.
 */
public class MonitorInfoList extends Info {
    private List<MonitorInfo> list;

    public MonitorInfoList() {
    }

    public MonitorInfoList(List<MonitorInfo> list) {
        this.list = list;
    }

    public List<MonitorInfo> getList() {
        return list;
    }

    public void setList(List<MonitorInfo> list) {
        this.list = list;
    }
}
