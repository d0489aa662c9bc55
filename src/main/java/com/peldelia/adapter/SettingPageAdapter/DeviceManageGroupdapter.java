package com.peldelia.adapter.SettingPageAdapter;

import android.content.Context;

import com.peldelia.adapter.minePageAdapter.MinePageAdapter;

/**
 * Entries of the device management menu (own devices, third-party devices). Rows as MinePageAdapter shows them.
 */
public class DeviceManageGroupdapter extends MinePageAdapter {

    public DeviceManageGroupdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }
}
