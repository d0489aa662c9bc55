/*
 * Shows a door viewer's visitor ring records, loaded page by page through the presenter, grouped
 * into one section per formatted day, with an edit mode for deleting several records at once.
 * Records from each response are added to ringRecordList, skipping any already held. parseData
 * then rebuilds recordMap and mData from that list and refreshes the adapter. The group lists hold
 * the same RingsBean objects as ringRecordList, so a selection flag toggled through the list UI is
 * the one read back when collecting ids and when removing records after a delete succeeds. Every
 * request arms a timeout runnable that the list callback removes.
 */
package com.peldelia.product.cateye.control;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;
import com.fentezo.baselib.utils.BwTimeFormat;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.EmptyView;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.peldelia.R;
import com.peldelia.product.cateye.adapter.CatEyeRecordMsgListAdapter;
import com.peldelia.product.cateye.beans.DateGroupRecordMsg;
import com.peldelia.product.cateye.contract.CatEyeRecordContract;
import com.peldelia.product.cateye.pic.TouchImageActivity;
import com.peldelia.product.cateye.ptr.CatEyeRecordPtr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 猫眼门铃的呼叫记录
 */
public class CatEyeRecordMsgActivity extends BaseMvpActivity<CatEyeRecordContract.Ptr> implements CatEyeRecordContract.View{
    private RecyclerView mRecyclerView;
    private CatEyeRecordMsgListAdapter mAdapter;
    private SmartRefreshLayout mSrlMsg;
    private TextView mTvTitleRight;
    private ConstraintLayout mClEditor;
    private LinearLayout mLlChooseAll;
    private ImageView mIvChooseAll;
    private LinearLayout mLlDel;
    private StickyHeaderLayout mLayoutData;
    private EmptyView mEmptyView;

    /**
     * Read from the intent extra "catEyeBid" and passed unchanged to every list and delete
     * request.
     */
    private String catEyeBid;

    //猫眼门铃消息记录
    private ArrayList<RingsBean> ringRecordList = new ArrayList<>();
    /**
     * Keyed by the day string produced by BwTimeFormat's date formatter; parseData clears and
     * refills it from ringRecordList each time.
     */
    private HashMap<String, List<RingsBean>> recordMap = new HashMap<>();
    /**
     * The adapter is constructed with this same list instance, so every refresh clears and refills
     * it instead of assigning a new list.
     */
    private List<DateGroupRecordMsg> mData = new ArrayList<>();

    /**
     * Only the first list request shows the loading dialog; later requests rely on the
     * pull-to-refresh indicator.
     */
    private boolean firstInit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The id is read before super.onCreate, so it is already set when the base class's setup
        // runs.
        catEyeBid = intent.getStringExtra("catEyeBid");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_cat_eye_msg);
        setTitle("访客记录");
        // The right-hand title text toggles edit mode; its label switches between delete and
        // finish so it always names the next action.
        mTvTitleRight = addRightText(getString(R.string.delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.isInEditMode()) {
                    changeToNormalMode();
                } else {
                    changeToEditMode();
                }
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void refreshUi() {

    }

    @Override
    public CatEyeRecordContract.Ptr bindPresenter() {
        return new CatEyeRecordPtr(this);
    }

    @Override
    protected void initView() {
        mClEditor = (ConstraintLayout) findViewById(R.id.cl_editor);
        mLlChooseAll = (LinearLayout) findViewById(R.id.ll_choose_all);
        mIvChooseAll = (ImageView) findViewById(R.id.iv_check_all);
        mLlDel = (LinearLayout) findViewById(R.id.ll_del);
        mLayoutData = (StickyHeaderLayout) findViewById(R.id.layout_data);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.setTip("当前访客记录为空，请尝试下拉刷新");

        mSrlMsg = (SmartRefreshLayout) findViewById(R.id.srl_msg);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_msg);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);

        mAdapter = new CatEyeRecordMsgListAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);
        // Starts the first load once the adapter exists, because reloadMsgList notifies mAdapter.
        reloadMsgList();
    }

    private void changeToEditMode() {
        mTvTitleRight.setText(R.string.finish);
        mClEditor.setVisibility(View.VISIBLE);
        mAdapter.setInEditMode(true);
    }

    private void changeToNormalMode() {
        mTvTitleRight.setText(R.string.delete);
        mClEditor.setVisibility(View.GONE);
        selectAll(false);
        mAdapter.setInEditMode(false);
    }

    /**
     * Clears all three collections and redraws the empty list before requesting, so a
     * pull-to-refresh starts from scratch instead of merging with old pages.
     */
    private void reloadMsgList() {
        mData.clear();
        recordMap.clear();
        ringRecordList.clear();
        mAdapter.notifyDataChanged();
        getPresenter().getRecordList(catEyeBid,"0","0");
    }

    private void loadMoreMsg() {
        // Sorting puts the cursor record at the end in RingsBean's natural order; its ring time
        // becomes the third request argument. With an empty list the cursor stays 0, giving the
        // same arguments as a full reload.
        Collections.sort(ringRecordList);
        long lastRingTime = 0;
        if (ringRecordList.size()>0){
            lastRingTime = ringRecordList.get(ringRecordList.size()-1).getRingTime();
        }
        getPresenter().getRecordList(catEyeBid, "0", String.valueOf(lastRingTime));
    }

    /**
     * Buckets records by day, for example two rings on one day and one on the next give two
     * DateGroupRecordMsg entries of two and one records, each group's list sorted.
     */
    private void parseData() {
        recordMap.clear();
        mData.clear();
        for (RingsBean bean : ringRecordList) {
            long ringTime = bean.getRingTime();
            Date date = new Date(ringTime);
            String format = BwTimeFormat.getDateFormatter().format(date);

            List<RingsBean> ringsBeans = recordMap.get(format);
            if (ringsBeans==null){
                ringsBeans = new ArrayList<>();
                recordMap.put(format,ringsBeans);
            }
            ringsBeans.add(bean);
        }
        Set<String> dates = recordMap.keySet();
        Iterator<String> iterator = dates.iterator();
        while (iterator.hasNext()){
            String date = iterator.next();
            List<RingsBean> ringsBeans = recordMap.get(date);
            Collections.sort(ringsBeans);
            DateGroupRecordMsg recordMsg = new DateGroupRecordMsg();
            recordMsg.setDate(date);
            recordMsg.setRingsBeanList(ringsBeans);
            mData.add(recordMsg);
        }
        // HashMap key order is not defined, so this sort fixes the order of the day groups.
        Collections.sort(mData);
        refreshUIByData();
    }

    /**
     * Shows the sticky list only when at least one group exists, otherwise the empty view with its
     * pull-to-refresh hint.
     */
    private void refreshUIByData(){
        mAdapter.notifyDataChanged();
        if(mData!=null&&mData.size()>0){
            //显示rv
            mLayoutData.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }else{
            //显示空布局
            mLayoutData.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        mLlChooseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without data, isSelectAll would report true, so the click would only flip the
                // icon; this guard stops that.
                if (mData.size()==0){
                    showToast("当前没有数据可以选择");
                    return;
                }
                if (isSelectAll()) {
                    selectAll(false);
                } else {
                    selectAll(true);
                }
                mAdapter.notifyDataChanged();
            }
        });
        mLlDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids come from ringRecordList, but they reflect selections made through mData
                // because both hold the same objects.
                List<String> ringsBeans = getSelectedRecordIds();
                if (ringsBeans == null || ringsBeans.size() == 0) {
                    showToast("请先选择要删除的消息");
                    return;
                }
                // The presenter takes an array, so the selected fids are copied into one sized to
                // match.
                String ringRecordIds[] = new String[ringsBeans.size()];
                ringsBeans.toArray(ringRecordIds);
                showDelTip(ringRecordIds);
            }
        });

        mAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // Both indexes are checked against the current data, which parseData may have
                // rebuilt since the row was bound.
                if (!checkIndexValid(mData,groupPosition))
                    return;
                DateGroupRecordMsg dateGroupAlarmMsg = mData.get(groupPosition);
                List<RingsBean> ringsBeans = dateGroupAlarmMsg.getRingsBeanList();
                if (!checkIndexValid(ringsBeans,childPosition))
                    return;
                RingsBean ringsBean = ringsBeans.get(childPosition);
                // In edit mode a tap toggles the record's selection; otherwise it opens the
                // record's picture view.
                if (mAdapter.isInEditMode()){
                    onDelSelected(groupPosition,childPosition,ringsBean);
                }else {
                    onRecordMsgClick(ringsBean);
                }
            }
        });
        mSrlMsg.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreMsg();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reloadMsgList();
            }
        });
    }

    /**
     * Deletion happens only after the confirm button; the id array fixed at the time of the tap is
     * the one sent.
     */
    private void showDelTip(final String[] ringRecordIds) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip), "该操作会删除访客记录，是否继续？",
                getString(R.string.cancel), getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The result arrives in onDelReq and onDelSuccess, which update the local
                        // list.
                        getPresenter().deleteRingRecordMsg(catEyeBid, ringRecordIds);
                    }
                }).show();
    }

    private List<String> getSelectedRecordIds(){
        List<String> selectedRecordMsg = new ArrayList<>();
        for (RingsBean ringsBean:ringRecordList){
            if (ringsBean.isSelected()){
                String fid = ringsBean.getFid();
                selectedRecordMsg.add(fid);
            }
        }
        return selectedRecordMsg;
    }
    private void onRecordMsgClick(RingsBean ringsBean) {
        Intent intent = new Intent(this, TouchImageActivity.class);
        intent.putExtra("ringsBean",ringsBean);
        startActivity(intent);
    }

    /**
     * Only the tapped child is redrawn, then the choose-all icon is recomputed by scanning every
     * record.
     */
    private void onDelSelected(int groupPosition, int childPosition, RingsBean bean) {
        bean.setSelected(!bean.isSelected());
        mAdapter.notifyChildChanged(groupPosition, childPosition);
        setSelected(isSelectAll());
    }

    /**
     * Returns false at the first unselected record; with no groups it returns true.
     */
    private boolean isSelectAll() {
        Iterator<DateGroupRecordMsg> iterator = mData.iterator();
        while (iterator.hasNext()) {
            DateGroupRecordMsg dateAlarmMsg = iterator.next();
            List<RingsBean> ringsBeans = dateAlarmMsg.getRingsBeanList();
            for (RingsBean bean : ringsBeans) {
                if (!bean.isSelected()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets the flag on every record in every group and updates the choose-all icon to match; the
     * caller redraws the list.
     */
    private void selectAll(boolean select) {
        Iterator<DateGroupRecordMsg> iterator = mData.iterator();
        while (iterator.hasNext()) {
            DateGroupRecordMsg dateAlarmMsg = iterator.next();
            List<RingsBean> ringsBeans = dateAlarmMsg.getRingsBeanList();
            for (RingsBean bean : ringsBeans) {
                bean.setSelected(select);
            }
        }
        setSelected(select);
    }

    private void setSelected(boolean isSelect) {
        if (isSelect) {
            mIvChooseAll.setImageResource(R.drawable.icon_check_surface_green);
        } else {
            mIvChooseAll.setImageResource(R.drawable.icon_check_surface_grey);
        }
    }

    /**
     * Called when a list request starts; the timer is cleared again in onRecordList, otherwise
     * timeoutRunnable ends the refresh as failed after 8000.
     */
    @Override
    public void onRecordListReq() {
        if (firstInit){
            loadProgress(R.string.loading);
            firstInit = false;
        }
        addTimer(8000,timeoutRunnable);
    }

    @Override
    public void onRecordList(List<RingsBean> recordList) {
        dismissProgress(null);
        removeTimer(timeoutRunnable);
        if (mSrlMsg!=null){
            mSrlMsg.finishRefresh();
            // A full page is 20 records; for example 20 leaves load-more enabled, while 7 or a
            // null list marks that no more data exists.
            if (recordList!=null&&recordList.size()>=20){
                mSrlMsg.finishLoadMore();
            }else {
                mSrlMsg.finishLoadMoreWithNoMoreData();
            }
        }
        if (recordList!=null){
            for (RingsBean bean:recordList){
                // Pages can overlap at the cursor time, so contains, which depends on RingsBean's
                // equals, stops the same record from being listed twice.
                if (!ringRecordList.contains(bean)){
                    ringRecordList.add(bean);
                }
            }
        }
        // Runs even for a null or empty response, so the empty view shows when nothing is stored.
        parseData();
    }

    @Override
    public void onDelReq() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDelSuccess() {
        // Removes the selected records locally instead of reloading, relying on the selection
        // still matching the ids that were sent.
        dismissProgress(null);
        Iterator<RingsBean> iterator = ringRecordList.iterator();
        while (iterator.hasNext()){
            RingsBean ringsBean = iterator.next();
            if (ringsBean.isSelected()){
                iterator.remove();
            }
        }
        parseData();
        // Leaving edit mode after parseData clears any remaining selection and resets the
        // choose-all icon.
        changeToNormalMode();
    }

    /**
     * Fired by the request timer when no list arrives in time; it hides the dialog and marks both
     * refresh and load-more as failed so the pull indicators stop.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissProgress(null);
            showToast("响应超时");
            if (mSrlMsg!=null){
                mSrlMsg.finishRefresh(false);
                mSrlMsg.finishLoadMore(false);
            }
        }
    };
}
