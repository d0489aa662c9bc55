/*
 * Shows the devices of one room in a list that the user reorders by dragging each row's handle,
 * then sends the new order back through the presenter. The presenter's query result fills mData,
 * the same list object the adapter was built with, so swaps made during a drag change what the
 * adapter shows. A drag moves a row one neighbouring step at a time, and the full list is
 * committed once the dragged row returns to the idle state.
 */
package com.peldelia.home;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.home.adapter.DeviceSortListAdapter;
import com.peldelia.home.contract.DeviceSortContract;
import com.peldelia.home.ptr.DeviceSortPtr;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceSortActivity extends BaseMvpActivity<DeviceSortContract.Ptr> implements DeviceSortContract.View {

    private SwipeRecyclerView mSrvDeviceList;
    private DeviceSortListAdapter mAdapter;
    /**
     * Shared with the adapter by reference; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list.
     */
    private List<Device> mData = new ArrayList<>();
    private int roomId;
    private TextView mTvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_device_sort);
        setTitle(R.string.app_device_sort);
    }

    @Override
    protected void initView() {
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        // A missing extra gives -1, which is passed unchanged to both the query and the commit.
        roomId = getIntent().getIntExtra("roomId", -1);
        mSrvDeviceList = (SwipeRecyclerView) findViewById(R.id.srv_device_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mSrvDeviceList.setLayoutManager(layoutManager);
        mAdapter = new DeviceSortListAdapter(this, R.layout.app_list_item_device_sort, mData);
        mSrvDeviceList.setAdapter(mAdapter);

        getPresenter().queryAllSortDevice(roomId);

    }

    @Override
    protected void initListener() {
        mSrvDeviceList.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // 当Item被拖拽的时候。
                int fromPosition = srcHolder.getAdapterPosition();
                // A long drag calls this once per step, each time with neighbouring positions; for
                // example, dragging row 0 down to row 2 swaps 0 with 1 and then 1 with 2, so the
                // order of mData keeps matching the order on screen.
                int toPosition = targetHolder.getAdapterPosition();
                // 更新数据源
                Collections.swap(mData, fromPosition, toPosition);
                // 更新UI
                mAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;// 返回true，表示处理了并可以换位置。
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {// 此方法在Item滑动删除的时候会回调。
            }
        });
        mSrvDeviceList.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // 拖拽结束后提交排序结果
                if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
                    // Sends the whole current list, not just the moved rows, and fires each time a
                    // row is released, even if it never moved.
                    getPresenter().commitSort(roomId, mData);
                }
            }
        });
        // 拖拽手柄触发拖拽。
        mAdapter.addChildTouchListener(R.id.iv_drag, new BaseQuickAdapter.OnItemTouchListener() {
            @Override
            public boolean onItemTouch(BaseQuickAdapter adapter, BaseViewHolder holder, View view, MotionEvent event, int position) {
                // Only a press on the handle starts the drag, while returning true for every event
                // marks all touches on the handle as handled.
                if (event.getAction() == MotionEvent.ACTION_DOWN) // 按住手柄才触发拖拽。
                    mSrvDeviceList.startDrag(holder);
                return true;
            }
        });
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public DeviceSortContract.Ptr bindPresenter() {
        return new DeviceSortPtr(this);
    }

    @Override
    public void onGetAllSortedDevice(List<Device> deviceList) {
        // Clearing before adding means a null result empties the list instead of leaving the
        // previous devices shown.
        mData.clear();
        if (deviceList != null) {
            mData.addAll(deviceList);
        }
        mAdapter.notifyDataSetChanged();
        // The tip is visible only when at least one device is listed, and hidden for an empty or
        // null result.
        if (mData != null && mData.size() > 0) {
            mTvTip.setVisibility(View.VISIBLE);
        } else {
            mTvTip.setVisibility(View.GONE);
        }
    }

}
