// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.info.unlock;

import java.util.ArrayList;
import java.util.List;

import com.evideo.weiju.info.Info;

/**
 * Door openings of an apartment in a time range.
 */
public class UnlockInfoList extends Info {
    private List<UnlockInfo> list;

    public UnlockInfoList() {
    }

    public UnlockInfoList(List<UnlockInfo> list) {
        this.list = list;
    }

    public List<UnlockInfo> getList() {
        return list;
    }

    public void setList(List<UnlockInfo> list) {
        this.list = list;
    }
}
