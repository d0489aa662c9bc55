/*
 * Base for home-list row binders. Each instance holds the layout resource for its rows, and
 * subclasses fill one holder for one device in bindViewHolder. The helpers decide online state by
 * network type, choosing between the NB cache and the shared device status cache.
 */
package com.peldelia.home.uibinder;

import android.content.Context;
import android.text.TextUtils;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.cache.nb_cache.NbDeviceStatusCache;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.home.adapter.HomeDeviceListAdapter;

public abstract class HomeDeviceLayoutBinder {
    /**
     * 布局文件id
     */
    private int layoutRes;

    public HomeDeviceLayoutBinder(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * 绑定数据到RecyclerView.ViewHolder
     */
    public abstract void bindViewHolder(Context context, BaseViewHolder holder, Device item, HomeDeviceListAdapter.OnControlCmdListener listener, int position);

    /**
     * True only when netType is exactly "nb". A null or empty type gives false without calling
     * equals.
     */
    public boolean isNbDev(Device item) {
        return !TextUtils.isEmpty(item.getNetType()) && item.getNetType().equals("nb");
    }

    /**
     * NB devices are looked up by serial number in their own cache, and all others by device id in
     * the shared status cache.
     */
    public boolean isOnline(Device device) {
        if (isNbDev(device)) {
            return NbDeviceStatusCache.getInstance().deviceIsOnline(device.getSerialNum());
        } else {
            return DeviceStatusCache.getInstance().deviceIsOnline(device.getDeviceId());
        }
    }
}
