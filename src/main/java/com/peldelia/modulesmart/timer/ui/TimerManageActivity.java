/*
 * Lists all timers in a stored order and lets the user drag rows to reorder them. When Config
 * reports the user as gateway admin, it also allows adding, editing and deleting timers. refreshUi
 * asks the presenter for the sorted list, which comes back through onAllSortedTimer to fill mData
 * and switch between the list and the empty view. Dragging swaps entries in mData live and sends
 * the whole reordered list to the presenter once the drag settles. Deletion goes through a
 * confirmation dialog, then a progress dialog while the presenter works, then a full reload after
 * that dialog is dismissed.
 */
package com.peldelia.modulesmart.timer.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.EmptyView;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.timer.adapter.TimerManageListAdapter;
import com.peldelia.modulesmart.timer.contract.TimerManageContract;
import com.peldelia.modulesmart.timer.presenter.TimerManagePtr;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimerManageActivity extends BaseMvpActivity<TimerManageContract.Ptr> implements TimerManageContract.View {
    /**
     * Row order here is both the order submitted when sorting and the index used by every click
     * listener, so it must match the displayed rows.
     */
    private List<Timer> mData = new ArrayList<>();
    private SwipeRecyclerView mSrvTimer;
    private TimerManageListAdapter mAdapter;
    private EmptyView emptyView;
    private TextView mTvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_activity_timer_manage);
        setTitle(R.string.smart_timer_manage);

        // Only gateway admins get the add icon in the title bar; for other users the screen allows
        // nothing beyond dragging rows.
        if (Config.getInstance().isGatewayAdmin()) {
            addTitleAddIcon(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toTimerAddActivity();
                }
            });
        }
    }

    private void toTimerAddActivity() {
        Intent intent = new Intent(this, TimerAddActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setTip(getString(R.string.timer_is_empty));
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mSrvTimer = (SwipeRecyclerView) findViewById(R.id.srv_timer);
        //创建默认的线性LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mSrvTimer.setLayoutManager(linearLayoutManager);
        // The per-row delete icon follows the same admin check used for the add icon and the click
        // listeners.
        mAdapter = new TimerManageListAdapter(this, R.layout.smart_list_item_manage_timer, mData)
                .setShowDelIcon(needShowDelIcon());
        mSrvTimer.setAdapter(mAdapter);
    }

    /**
     * Protected, so a subclass can change which users see the delete icon.
     */
    protected boolean needShowDelIcon() {
        if (Config.getInstance().isGatewayAdmin()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void refreshUi() {
        // Draws nothing directly: the presenter replies through onAllSortedTimer, which fills the
        // list.
        getPresenter().queryAllTimerSorted();
    }

    @Override
    protected void initListener() {
        // Reordering is set up for every user, while edit and delete clicks are attached only for
        // gateway admins.
        initSortListener();

        if (Config.getInstance().isGatewayAdmin()) {
            initClickListener();
        }
    }

    private void initClickListener() {
        mAdapter.addChildClickListener(R.id.iv_del, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                Timer timer = mData.get(position);
                // Deletion is not immediate; the timer is removed only after the user confirms the
                // dialog.
                showDelTip(timer);
            }
        });
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                Timer timer = mData.get(position);
                toTimerEditActivity(timer);
            }
        });
    }

    private void toTimerEditActivity(Timer timer) {
        Intent intent = new Intent(this, TimerEditActivity.class);
        int timerId = timer.getTimerId();
        // TimerEditActivity receives only the id under the "timerId" key, not the Timer object.
        intent.putExtra("timerId", timerId);
        startActivity(intent);
    }

    private void showDelTip(final Timer timer) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                getString(R.string.smart_if_to_del_timer) + timer.getTimerName(),
                getString(R.string.cancel), getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; nothing is sent to the presenter.
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmation is closed first, then the presenter is asked to delete
                        // by id; its onDelTimerReq and onTimerDel callbacks then drive the
                        // progress dialog.
                        dialog.dismiss();
                        getPresenter().deleteTimer(timer.getTimerId());
                    }
                }).show();
    }

    private void initSortListener() {
        mSrvTimer.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Swapping neighbouring positions as the drag passes each row keeps mData in
                // on-screen order. For example, dragging row 0 down two rows swaps (0,1) then
                // (1,2), leaving the dragged item at index 2.
                int s = srcHolder.getAdapterPosition();
                int t = targetHolder.getAdapterPosition();
                Collections.swap(mData, s, t);
                mAdapter.notifyItemMoved(s, t);
                return true;// 返回true表示处理了并可以换位置，返回false表示你没有处理并不能换位置。
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                // 因为没用到，所以不需要。
            }
        });
        mSrvTimer.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // 拖拽结束时提交排序
                if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
                    // The entire mData list is sent in its current order once per drag, when the
                    // item is released, rather than once per swap.
                    getPresenter().sortTimer(mData);
                }
            }
        });
        mAdapter.addChildTouchListener(R.id.iv_drag, new BaseQuickAdapter.OnItemTouchListener() {
            @Override
            public boolean onItemTouch(BaseQuickAdapter adapter, BaseViewHolder holder, View view, MotionEvent event, int position) {
                // Only a press on the drag handle starts a drag, so a tap elsewhere on the row
                // still opens the editor; the touch on the handle is always consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSrvTimer.startDrag(holder);
                }
                return true;
            }
        });
    }

    // below are callback of presenter


    @Override
    public TimerManageContract.Ptr bindPresenter() {
        return new TimerManagePtr(this);
    }

    @Override
    public void onAllSortedTimer(List<Timer> timers) {
        // The list is cleared before the null check, so a null reply shows the empty view rather
        // than stale rows.
        mData.clear();
        if (timers != null) {
            mData.addAll(timers);
        }
        mAdapter.notifyDataSetChanged();
        // The tip text is hidden together with the list when there are no timers.
        if (mData.size() > 0) {
            mTvTip.setVisibility(View.VISIBLE);
            mSrvTimer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            mTvTip.setVisibility(View.GONE);
            mSrvTimer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDelTimerReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onTimerDel(List<Integer> timerIds) {
        // The returned ids are not used; the whole list is reloaded from the presenter once the
        // progress dialog has closed.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshUi();
            }
        });
    }
}
