/*
 * Manages the gateway's linkages as a reorderable list. refreshUi asks the presenter for the
 * sorted list, which comes back in onGetAllSortedLinkage and replaces mData, the list the adapter
 * shares. Every user can drag rows by their handle, and on release the new order in mData goes to
 * the presenter. Only gateway admins get the add icon, row taps that open the editor, and the
 * delete action with its confirmation. A completed delete reloads the whole list.
 */
package com.peldelia.modulesmart.linkage.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.EmptyView;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.linkage.adpter.LinkageManageListAdapter;
import com.peldelia.modulesmart.linkage.contract.LinkageManageContract;
import com.peldelia.modulesmart.linkage.presenter.LinkageManagePtr;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LinkageManageActivity extends BaseMvpActivity<LinkageManageContract.Ptr> implements LinkageManageContract.View {
    /* 显示view*/
    private TextView mTvTip;
    private SwipeRecyclerView mSrvLinkage;
    private EmptyView emptyView;

    /**
     * Shared with the adapter. Drag swaps and reloads change this list in place, so adapter
     * positions keep matching its indexes.
     */
    private List<Linkage> mData = new ArrayList<>();
    private LinkageManageListAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_activity_linkage_manage);
        setTitle(R.string.smart_linakge_manage);
        // Only admins get the title add button, which opens the add screen with no extras.
        if (Config.getInstance().isGatewayAdmin()) {
            addTitleAddIcon(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toLinkageAddActivity();
                }
            });
        }
    }

    private void toLinkageAddActivity() {
        Intent intent = new Intent(this, LinkageAddActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.empty_view);
        emptyView.setTip(getString(R.string.linkage_is_empty));
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mSrvLinkage = (SwipeRecyclerView) findViewById(R.id.srv_linkage);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mSrvLinkage.setLayoutManager(manager);

        // needShowDelIcon decides whether rows draw the delete icon. By default it uses the same
        // admin check that wires the delete click listener.
        mAdapter = new LinkageManageListAdapter(this, R.layout.smart_list_item_manage_linkage, mData).
                setShowDelIcon(needShowDelIcon());
        mSrvLinkage.setAdapter(mAdapter);
    }

    protected boolean needShowDelIcon() {
        return Config.getInstance().isGatewayAdmin();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void refreshUi() {
        // The reload is asynchronous: the list is redrawn only when the presenter calls
        // onGetAllSortedLinkage.
        getPresenter().queryAllLinkageSorted();
    }

    @Override
    protected void initListener() {
        //不管是否是管理员  都显示顺序调整，但是 是否带删除效果则由是否为管理员确认
        initSortListener();
        if (Config.getInstance().isGatewayAdmin()) {
            initClickListener();
        }
    }

    private void initClickListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                Linkage linkage = mData.get(position);
                toLinkageEditActivity(linkage);
            }
        });
        mAdapter.addChildClickListener(R.id.iv_del, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                Linkage linkage = mData.get(position);
                showDelTip(linkage);
            }
        });
    }

    private void toLinkageEditActivity(Linkage linkage) {
        Intent intent = new Intent(this, LinkageEditActivity.class);
        // The edit screen receives only the id under the key linkageId, reads it back and queries
        // the linkage itself.
        intent.putExtra("linkageId", linkage.getLinkageId());
        startActivity(intent);
    }

    private void showDelTip(final Linkage linkage) {
        // The message is the confirm text with the linkage name appended. Cancel only closes the
        // dialog; confirm closes it and asks the presenter to delete by id.
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                getString(R.string.smart_if_to_del_linkage) + linkage.getLinkageName(),
                getString(R.string.cancel), getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getPresenter().deleteLinkage(linkage.getLinkageId());
                    }
                }
        ).show();
    }

    private void initSortListener() {
        /* 拖动排序，松手后保存最新的顺序到网关*/
        mSrvLinkage.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // 获取拖拽的item的Position。
                int fromPosition = srcHolder.getAdapterPosition();
                // 拿到当前拖拽到的item的Position。
                int toPosition = targetHolder.getAdapterPosition();

                // Each swap keeps mData in on-screen order as the row passes a neighbour. For
                // example, dragging row 0 down to 2 swaps 0 and 1, then 1 and 2, turning [A, B, C]
                // into [B, C, A].
                Collections.swap(mData, fromPosition, toPosition);
                mAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                //这里用不上
            }
        });
        mSrvLinkage.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // The idle state arrives when the dragged row is let go, so the full current order
                // is sent once per drag, not on every swap.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    //当松手后，项目状态发生改变的时候 上传服务器
                    getPresenter().sortLinkage(mData);
                }
            }
        });
        /* 需要设置只允许通过拖动的方式去控制 顺序*/
        mAdapter.addChildTouchListener(R.id.iv_drag, new BaseQuickAdapter.OnItemTouchListener() {
            @Override
            public boolean onItemTouch(BaseQuickAdapter adapter, BaseViewHolder viewHolder, View view, MotionEvent ev, int position) {
                // A drag starts when the iv_drag handle is pressed down; returning true consumes
                // every touch event on that handle.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    mSrvLinkage.startDrag(viewHolder);
                }
                return true;
            }
        });


    }


    @Override
    public LinkageManageContract.Ptr bindPresenter() {
        return new LinkageManagePtr(this);
    }

    @Override
    public void onGetAllSortedLinkage(List<Linkage> linkages) {
        // A null result counts as empty, which hides the tip and the list and shows the empty
        // view.
        mData.clear();
        if (linkages != null) {
            mData.addAll(linkages);
        }
        mAdapter.notifyDataSetChanged();
        if (mData.size() > 0) {
            mTvTip.setVisibility(View.VISIBLE);
            mSrvLinkage.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            mTvTip.setVisibility(View.GONE);
            mSrvLinkage.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLinkageDelReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onLinkageDel(List<Integer> linkageIds) {
        // The reload waits until the progress from onLinkageDelReq is dismissed. The returned ids
        // are not used, because the whole sorted list is fetched again.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshUi();
            }
        });
    }
}
