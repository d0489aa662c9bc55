/*
 * Shows the home list of linkages with an on/off switch on each row. Data is fetched from the
 * presenter only after the view is built and the fragment is visible to the user. Results replace
 * mData, which the adapter shares, and refreshUI switches between the list and the empty
 * placeholder. A switch tap sends the inverted state, and the confirmation updates the matching
 * row in place.
 */
package com.peldelia.modulesmart.linkage.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.adpter.LinkageHomeListAdapter;
import com.peldelia.modulesmart.linkage.contract.LinkageHomeContract;
import com.peldelia.modulesmart.linkage.presenter.LinkageHomePtr;

import java.util.ArrayList;
import java.util.List;

public class LinkageFragment extends BaseMvpFragment<LinkageHomeContract.Ptr> implements LinkageHomeContract.View {
    private RecyclerView mRvLinkageList;
    private LinearLayout mLlNoData;
    private LinkageHomeListAdapter mAdapter;
    private List<Linkage> mData = new ArrayList<>();
    /**
     * initData fetches only when hasInitView and isVisibleToUser are both true, so a visibility
     * hint that arrives before the views exist does not start a query.
     */
    private boolean hasInitView = false;
    private boolean isVisibleToUser = false;

    @Override
    protected int getLayout() {
        return R.layout.smart_fragment_linkage;
    }

    @Override
    protected void initView(View rootView) {
        // Stops a repeated initView call from rebuilding the views and the adapter over the
        // existing mData.
        if (hasInitView) return;
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mRvLinkageList = (RecyclerView) findViewById(R.id.rv_linkage_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRvLinkageList.setLayoutManager(layoutManager);
        // The adapter holds mData itself, so a clear/addAll on that list followed by
        // notifyDataSetChanged is enough to redraw.
        mAdapter = new LinkageHomeListAdapter(getContext(), R.layout.smart_list_item_home_linkage, mData);
        mRvLinkageList.setAdapter(mAdapter);

        hasInitView = true;
    }

    @Override
    protected void initListener() {

        mAdapter.addChildClickListener(R.id.iv_linkage_switch, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                Linkage linkage = mData.get(position);
                int linkageId = linkage.getLinkageId();
                boolean enable = linkage.isEnable();
                // Requests the opposite of the current state; the local row changes only when
                // onLinkageSwitchChange reports back.
                getPresenter().linkageSwitch(linkageId, !enable);
            }
        });
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {

            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            initData();
        }
    }

    @Override
    public void initData() {
        //当用户看见界面并且view初始化完成，才去请求数据。
        if (hasInitView && isVisibleToUser) {
            getPresenter().getAllLinkage();
        }
    }

    @Override
    public void refreshUI() {
        // mData is set at declaration and never reassigned, so in practice only an empty list
        // reaches the else branch and shows the no-data layout.
        if (mData != null && mData.size() > 0) {
            mLlNoData.setVisibility(View.GONE);
            mRvLinkageList.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            mRvLinkageList.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public LinkageHomeContract.Ptr bindPresenter() {
        return new LinkageHomePtr(this);
    }

    @Override
    public void onGetAllLinkage(List<Linkage> list) {
        // A null response keeps the current rows; an empty list clears them.
        if (list == null) return;
        mData.clear();
        mData.addAll(list);
        refreshUI();
    }

    @Override
    public void onLinkageSwitch() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onLinkageSwitchChange(int linkageId, boolean enable) {
        // Closes the progress shown by onLinkageSwitch, then updates only the first row with that
        // id before redrawing.
        dismissProgress(null);
        for (Linkage linkage : mData) {
            if (linkage.getLinkageId() == linkageId) {
                linkage.setEnable(enable);
                break;
            }
        }
        refreshUI();
    }
}
