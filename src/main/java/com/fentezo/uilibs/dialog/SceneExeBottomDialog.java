/*
 * Bottom popup, half the window height, that lists scene instructions as they arrive and shows
 * progress as count/total. Callers add items with addData or addDataAndNotify, and onCreate hands
 * the list to the adapter. notifyDataSetChanged refreshes the list, scrolls to the last item and
 * updates the counter, but only while the popup is showing. Once the count reaches the total given
 * to the constructor, the popup closes itself after 1.5 seconds.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.statusparse.DeviceCmdParser;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneExeBottomDialog extends BottomPopupView {
    private List<SceneInstruct> mData = new ArrayList<>();
    private BaseQuickAdapter adapter;
    private RecyclerView recyclerView;
    private TextView tvStatus;

    private int totalSize;

    public SceneExeBottomDialog(Context context, int totalSize) {
        super(context);
        this.totalSize = totalSize;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_bottom_of_scene_exe;
    }

    @Override
    protected int getPopupHeight() {
        return XPopupUtils.getWindowHeight(getContext()) / 2;
    }

    @Override
    protected void onCreate() {
        tvStatus = findViewById(R.id.tv_status);
        tvStatus.setText("0/"+totalSize);
        recyclerView = findViewById(R.id.rv_instruct);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new BaseQuickAdapter<SceneInstruct, BaseViewHolder>(getContext(), R.layout.layout_list_item_instruct_exe, mData) {
            @Override
            protected void refreshUi(BaseViewHolder holder, SceneInstruct data, int position) {
                int userPresentType = data.getDeviceType();
                String deviceName;
                String desc;
                // Device type 2 is shown as a zone switch, with the zone id mapped to a fixed
                // label and any other id shown as an unknown zone. All other types use the device
                // name and a parsed command text, with fallbacks when the device is missing.
                if (userPresentType == 2){
                    deviceName = "防区切换";
                    switch (data.getExeZoneId()){
                        case 1: desc = "在家"; break;
                        case 2: desc = "外出"; break;
                        case 3: desc = "睡眠"; break;
                        case 4: desc = "一键撤防"; break;
                        default: desc = "未知防区"; break;
                    }
                }else{
                    Device fsDevice = data.getDevice();
                    deviceName = fsDevice == null ? "未知设备" : fsDevice.getDeviceName();
                    desc = DeviceCmdParser.parseCmdStatus(fsDevice, data.getDeviceStatus(), "未知指令");
                }

                // Integer division drops the fraction; for example, 2500 ms shows as "2s" and 900
                // ms as "0s".
                int delay = data.getDelay() / 1000;

                ((TextView) holder.getView(R.id.tv_device_name)).setText(deviceName);
                ((TextView) holder.getView(R.id.tv_instruct)).setText(desc);
                ((TextView) holder.getView(R.id.tv_delay)).setText(delay + "s");
            }
        };
        recyclerView.setAdapter(adapter);
    }

    public void addData(SceneInstruct sceneInstruct) {
        // Null instructions are skipped, so they never count toward the progress total.
        if (sceneInstruct != null) {
            mData.add(sceneInstruct);
        }
    }

    public void addDataAndNotify(SceneInstruct sceneInstruct) {
        addData(sceneInstruct);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (isShow()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // The scroll is posted so it runs after the view has handled the data change.
                post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    }
                });
                tvStatus.setText(mData.size()+"/"+totalSize);
            }

            // Reaching or passing the total schedules a dismissal 1500 ms later; for example, 3 of
            // 3 closes. A total of 0 closes on the first refresh while the popup is showing.
            if (mData.size() >= totalSize){
                delayDismissWith(1500, null);
            }
        }
    }
}
