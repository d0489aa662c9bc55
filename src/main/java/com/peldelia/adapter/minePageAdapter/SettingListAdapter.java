package com.peldelia.adapter.minePageAdapter;

import android.content.Context;

/**
 * Entries of the settings screen (users, devices, rooms, scenes, timers, zones, linkages). Rows as MinePageAdapter shows them.
 */
public class SettingListAdapter extends MinePageAdapter {

    public SettingListAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }
}
