/*
 * A positioned popup, as wide as the window, listing Gateway items by name, MAC address and online
 * status. A check mark and bold theme style mark the row at selectIndex. A footer row sends -10 to
 * the listener. The list data and selected index are set through setters. onCreate builds the
 * RecyclerView adapter over mData, so setData is meant to come before creation, and
 * notifyDataSetChange redraws only while the popup is showing. Any row tap dismisses the popup
 * before reporting to PopListItemSelectListener.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.util.StatusBarUtil;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.uilibs.PopListItemSelectListener;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.FontHelper;
import com.lxj.xpopup.core.PositionPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class ListPositionDialog extends PositionPopupView {
    private BaseQuickAdapter<Gateway, BaseViewHolder> adapter;
    private RecyclerView mRecyclerView;
    private TextView mTvSpace;
    private List<Gateway> mData = new ArrayList<>();
    /**
     * -1 means no row is selected; any other value is compared with the adapter position during
     * binding.
     */
    private int selectIndex = -1;

    private PopListItemSelectListener itemSelectListener;

    public ListPositionDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mTvSpace = findViewById(R.id.tv_space);
        // The spacer takes the status bar height, so the list content starts below that strip.
        mTvSpace.setHeight(StatusBarUtil.getStatusBarHeight());

        mRecyclerView = findViewById(R.id.rv_dialog);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new BaseQuickAdapter<Gateway, BaseViewHolder>(getContext(), R.layout.layout_dialog_list_item_gateway, mData) {
            @Override
            protected void refreshUi(BaseViewHolder holder, Gateway itemData, int position) {
                TextView tvName = (TextView) holder.getView(R.id.tv_gateway_name);
                tvName.setText(itemData.getDeviceName());
                ImageView ivCheck = (ImageView) holder.getView(R.id.iv_check);
                // Both the style and the check mark are set explicitly on every branch, because
                // recycled row views would otherwise keep the look of the row they showed before.
                if (selectIndex != -1) {
                    if (position == selectIndex) {
                        TextViewCompat.setTextAppearance(tvName, R.style.BwTextStyle_MainText_ThemeColor_Bold);
                        ivCheck.setVisibility(View.VISIBLE);
                    } else {
                        TextViewCompat.setTextAppearance(tvName, R.style.BwTextStyle_MainText);
                        ivCheck.setVisibility(View.GONE);
                    }
                } else {
                    TextViewCompat.setTextAppearance(tvName, R.style.BwTextStyle_MainText);
                    ivCheck.setVisibility(View.GONE);
                }
                TextView tvMac = (TextView) holder.getView(R.id.tv_gateway_mac);
                tvMac.setText(itemData.getMac());
                TextView tvStatus = (TextView) holder.getView(R.id.tv_gateway_status);
                // Only getOnLine() == 1 counts as online; every other value is shown as offline in
                // grey.
                if (itemData.getOnLine() == 1) {
                    tvStatus.setText("在线");
                    tvStatus.setTextColor(mContext.getResources().getColor(R.color.app_themeColor));
                } else {
                    tvStatus.setText("离线");
                    tvStatus.setTextColor(mContext.getResources().getColor(R.color.grey));
                }
            }
        };

        mRecyclerView.setAdapter(adapter);

        //添加footView
        TextView tvFooter = new TextView(getContext());
        tvFooter.setText("返回网关列表");
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.item_large_height));
        tvFooter.setLayoutParams(lp);
        tvFooter.setGravity(Gravity.CENTER);
        // Resolves the theme's selectableItemBackground so the footer gets the platform touch
        // feedback. The TypedArray is recycled right after the drawable is read.
        TypedArray array = getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        Drawable drawable = array.getDrawable(0);
        array.recycle();
        tvFooter.setBackground(drawable);
        TextViewCompat.setTextAppearance(tvFooter, R.style.BwTextStyle_MainText_ThemeColor);
        FontHelper.setFont(getContext(), tvFooter);
        tvFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback runs, so the listener cannot depend
                // on it still being shown.
                dismiss();
                if (itemSelectListener != null) {
                    // -10 marks the footer, which can never match a list position (0 or higher) or
                    // the no-selection value -1.
                    itemSelectListener.onSelect(-10, "返回网关列表");
                }
            }
        });
        adapter.setFootView(tvFooter);

        adapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder viewHolder, View view, int position) {
                dismiss();

                if (itemSelectListener == null) {
                    return;
                }

                // The position indexes the current mData, and the device name is sent along so the
                // listener does not need the list.
                itemSelectListener.onSelect(position, mData.get(position).getDeviceName());
            }
        });
    }

    @Override
    protected int getPopupWidth() {
        // Overrides the library width with the full window width.
        return XPopupUtils.getWindowWidth(getContext());
    }

    /**
     * Does nothing when the popup is hidden or not yet created; it is called after the data list
     * or selectIndex has changed.
     */
    public void notifyDataSetChange() {
        if (isShow() && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setData(List<Gateway> data) {
        this.mData = data;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public void setItemSelectListener(PopListItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }
}
