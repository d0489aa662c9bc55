/*
 * Shows the gateway's timers in a list with an on/off switch per row, fetching them through the
 * presenter each time the fragment becomes visible to the user. Loading runs only once both the
 * views are built and the visibility hint is true, because either can arrive first. The presenter
 * answers into onGetAllTimer, which replaces mData and redraws. A switch tap asks the presenter to
 * flip the timer, and onTimerSwitch and onTimerSwitchChange bracket that request with a progress
 * dialog and patch the cached timer in place.
 */
package com.peldelia.modulesmart.timer.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.timer.adapter.TimerHomeListAdapter;
import com.peldelia.modulesmart.timer.contract.TimerHomeContract;
import com.peldelia.modulesmart.timer.presenter.TimerHomePtr;

import java.util.ArrayList;
import java.util.List;

public class TimerFragment extends BaseMvpFragment<TimerHomeContract.Ptr> implements TimerHomeContract.View {

    /**
     * Passed to the adapter when it is built; the callbacks change this list in place rather than
     * replacing it, so positions from click events index straight into it.
     */
    private List<Timer> mData = new ArrayList<>();
    private RecyclerView mRvTimerList;
    private TimerHomeListAdapter mAdapter;
    private LinearLayout mLlNoData;

    @Override
    protected int getLayout() {
        return R.layout.smart_fragment_timer;
    }

    @Override
    protected void initView(View v) {
        // Returns early on any repeated call so the layout manager and adapter are set up only
        // once.
        if (hasInitView) {
            return;
        }
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mRvTimerList = (RecyclerView) findViewById(R.id.rv_timer_list);
        //创建默认的线性LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRvTimerList.setLayoutManager(linearLayoutManager);
        //创建并设置Adapter
        mAdapter = new TimerHomeListAdapter(getContext(), R.layout.smart_list_item_home_timer, mData);
        mRvTimerList.setAdapter(mAdapter);

        hasInitView = true;
    }


    private boolean hasInitView = false;
    private boolean isVisibleToUser = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Reloading on every show keeps the switch states current; initData itself drops the call
        // if the views are not ready yet.
        if (isVisibleToUser) {
            initData();
        }

    }

    @Override
    protected void initListener() {
        mAdapter.addChildClickListener(R.id.iv_timer_switch, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                Timer timer = mData.get(position);
                int timerId = timer.getTimerId();
                boolean enable = timer.isEnable();
                // Requests the opposite of the cached state, e.g. a timer with enable=true is sent
                // false; the row is updated only when onTimerSwitchChange reports back.
                getPresenter().switchTimer(timerId, !enable);
            }
        });
    }

    @Override
    public void initData() {
        // Both flags must be true: setUserVisibleHint can fire before initView, and a built view
        // alone does not mean the page is shown.
        if (isVisibleToUser && hasInitView){
            getPresenter().getAllTimer();
        }
    }

    @Override
    public void refreshUI() {
        // An empty list swaps the list view for the no-data layout; the adapter is notified only
        // when rows will be visible.
        if (mData != null && mData.size() > 0) {
            mLlNoData.setVisibility(View.GONE);
            mRvTimerList.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            mRvTimerList.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }

    // below are callback of Presenter

    @Override
    public TimerHomeContract.Ptr bindPresenter() {
        return new TimerHomePtr(this);
    }

    @Override
    public void onGetAllTimer(List<Timer> timers) {
        // A null result leaves the previous rows on screen, whereas an empty list clears them and
        // shows the no-data view.
        if (timers == null) {
            return;
        }
        mData.clear();
        mData.addAll(timers);
        refreshUI();
    }

    @Override
    public void onTimerSwitch() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onTimerSwitchChange(int timerId, boolean enable) {
        dismissProgress(null);
        // Only the first timer with a matching id is updated; if none matches, the list is redrawn
        // unchanged.
        for (Timer timer : mData) {
            if (timer.getTimerId() == timerId) {
                timer.setEnable(enable);
                break;
            }
        }
        refreshUI();
    }
}
