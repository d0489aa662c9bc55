package com.peldelia.adapter.Hisense;

import android.content.Context;

import com.peldelia.adapter.minePageAdapter.MinePageAdapter;

/**
 * Third-party device brands to choose from. Rows as MinePageAdapter shows them.
 */
public class DeviceManage4ThirdPartdapter extends MinePageAdapter {

    public DeviceManage4ThirdPartdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }
}
