/*
 * Binds a scene button row. Tapping its execute view asks the adapter's listener to run the scene
 * for this device id; no cached status is read.
 */
package com.peldelia.home.uibinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.home.adapter.HomeDeviceListAdapter;

public class SceneSelectorLayoutBinder extends HomeDeviceLayoutBinder {
    public SceneSelectorLayoutBinder(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device device,
                               HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, int position) {
        TextView tvExe = holder.getView(R.id.tv_execute);
        // The listener is replaced on each bind and captures the current device; with a null
        // listener the tap does nothing.
        tvExe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(controlCmdListener != null){
                    controlCmdListener.onExeSceneSelector(device.getDeviceId());
                }
            }
        });
    }
}
