/*
 * Binder whose bindViewHolder does nothing, so rows that use it get no data or listeners from it
 * beyond what the layout itself provides.
 */
package com.peldelia.home.uibinder;

import android.content.Context;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.home.adapter.HomeDeviceListAdapter;

public class CommonLayoutBinder extends HomeDeviceLayoutBinder {

    public CommonLayoutBinder(int layoutRes) {
        super(layoutRes);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device device, HomeDeviceListAdapter.OnControlCmdListener listener, int position) {

    }
}
