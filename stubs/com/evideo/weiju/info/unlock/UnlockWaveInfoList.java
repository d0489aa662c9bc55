// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju.info.unlock;

import java.util.ArrayList;
import java.util.List;

import com.evideo.weiju.info.Info;

/**
 * Sound-wave keys of an apartment.
 */
public class UnlockWaveInfoList extends Info {
    private List<UnlockWaveInfo> list;

    public UnlockWaveInfoList() {
    }

    public UnlockWaveInfoList(List<UnlockWaveInfo> list) {
        this.list = list;
    }

    public List<UnlockWaveInfo> getList() {
        return list;
    }

    public void setList(List<UnlockWaveInfo> list) {
        this.list = list;
    }
}
