/*
 * Bottom sheet popup that lists Device entries in a three-column grid, showing each device's name,
 * and reports the tapped device to an OnDoorLockClickListener. setData can be called before or
 * after the popup is created: the list is kept in mData, and the adapter is refreshed only once
 * onCreate has built it. Each item tap passes a bounds check before the Device is looked up and
 * handed to the listener.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.widget.GridLayoutManagerWrapper;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

public class BottomDoorLockListDialog extends BottomPopupView {

    private RecyclerView recyclerView;

    /**
     * Created once and never reassigned, so setData can fill it before onCreate runs; it is the
     * same list object passed to the adapter.
     */
    private List<Device> mData = new ArrayList<>();
    private BaseQuickAdapter adapter;

    private OnDoorLockClickListener onDoorLockClickListener;

    public interface OnDoorLockClickListener{
        void onDoorLockClick(Device device);
    }

    public void setOnDoorLockClickListener(OnDoorLockClickListener onDoorLockClickListener) {
        this.onDoorLockClickListener = onDoorLockClickListener;
    }

    public BottomDoorLockListDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_bottom_of_door_lock_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.rv_door_lock);
        GridLayoutManagerWrapper gridLayoutManager = new GridLayoutManagerWrapper(getContext(),3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new BaseQuickAdapter<Device, BaseViewHolder>(getContext(),R.layout.layout_dialog_bottom_item_door_lock,mData) {
            @Override
            protected void refreshUi(BaseViewHolder holder, Device device, int position) {
                holder.setText(R.id.tv_device_name,device.getDeviceName());
            }
        };

        recyclerView.setAdapter(adapter);
        initListener();
    }

    private void initListener() {
        adapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                if (onDoorLockClickListener==null)
                    return;
                // Rejects stale positions: with three devices, position 3 or -1 fails the check
                // and no callback fires.
                if (checkPositionValid(mData,position)){
                    Device device = mData.get(position);
                    onDoorLockClickListener.onDoorLockClick(device);
                }
            }
        });
    }

    /**
     * Replaces the contents in place instead of swapping the list object; null input leaves the
     * grid empty.
     */
    public void setData(List<Device> devices){
        mData.clear();
        if (devices!=null){
            mData.addAll(devices);
        }
        // adapter is null until onCreate runs, so a call made before the popup is shown only
        // stores the data.
        if (adapter!=null)
            adapter.notifyDataSetChanged();
    }


    private boolean checkPositionValid(List list,int position){
        if (list==null)
            return false;
        if (position<0 || position>=list.size()){
            return false;
        }
        return true;
    }
}
