// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.info.voip;

import java.util.ArrayList;
import java.util.List;

import com.evideo.weiju.info.Info;

/**
 * Visitor calls of an apartment in a time range.
 */
public class CallInfoList extends Info {
    private List<CallInfo> list;

    public CallInfoList() {
    }

    public CallInfoList(List<CallInfo> list) {
        this.list = list;
    }

    public List<CallInfo> getList() {
        return list;
    }

    public void setList(List<CallInfo> list) {
        this.list = list;
    }
}
