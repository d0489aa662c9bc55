/*
 * Shows a list in which each row holds a whole list of devices, drawn as a nested RecyclerView
 * through LightModuleDeviceAdapter. Taps on an inner device are forwarded to a single
 * OnItemChildDeviceListener.
 */
package com.peldelia.product.light_module.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class LightModuleAdapter extends BaseQuickAdapter<List<Device>, BaseViewHolder> {

    public void setOnItemChildDeviceListener(OnItemChildDeviceListener onItemChildDeviceListener) {
        this.onItemChildDeviceListener = onItemChildDeviceListener;
    }

    public interface OnItemChildDeviceListener {
        void clickChildDev(Device device);
    }

    private OnItemChildDeviceListener onItemChildDeviceListener;

    public LightModuleAdapter() {
        super(R.layout.app_item_light_module);
    }

    @Override
    protected void convert(BaseViewHolder holder, List<Device> devices) {
        RecyclerView rv = holder.getView(R.id.rv);
        // Reuses the inner adapter already attached to a recycled row view, so rebinding only
        // swaps its data instead of building a new adapter.
        LightModuleDeviceAdapter adapter = rv.getAdapter() instanceof LightModuleDeviceAdapter
                ? (LightModuleDeviceAdapter) rv.getAdapter() : new LightModuleDeviceAdapter();
        rv.setAdapter(adapter);
        adapter.setList(devices);
        // The listener field is read when a tap happens, so one set after binding still receives
        // clicks, and a null listener makes taps do nothing.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            Device device = (Device) adapter1.getItem(position);
            if (onItemChildDeviceListener != null) {
                onItemChildDeviceListener.clickChildDev(device);
            }
        });
    }
}
