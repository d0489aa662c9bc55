/*
 * Feeds a grouped RecyclerView with cat-eye doorbell-ring records grouped by date. Each
 * DateGroupRecordMsg is one group, with a date header and one child row per RingsBean; no group
 * has a footer. A child row reuses the alarm row layout and shows the ring time, a fixed doorbell
 * message, an image loaded from the URL that CatEyeModule builds from the record's bid and fid,
 * and a check icon in edit mode only. setInEditMode redraws every row, and null lists or
 * out-of-range positions bind nothing.
 */
package com.peldelia.product.cateye.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;
import com.fentezo.baselib.utils.BwTimeFormat;
import com.fentezo.uilibs.image.ImageLoader;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.product.cateye.beans.DateGroupRecordMsg;

import java.net.URL;
import java.util.Date;
import java.util.List;

/**
 * 猫眼录像门铃消息列表
 */
public class CatEyeRecordMsgListAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Stores the caller's list itself; a null list gives zero groups.
     */
    private List<DateGroupRecordMsg> mData;

    public boolean isInEditMode() {
        return inEditMode;
    }

    /**
     * Redraws the whole list so that every visible row shows or hides its check icon.
     */
    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
        notifyDataChanged();
    }

    private boolean inEditMode = false;

    public CatEyeRecordMsgListAdapter(Context context, List<DateGroupRecordMsg> data) {
        super(context);
        this.mData = data;
    }

    @Override
    public int getGroupCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group out of range, or one whose ring list is null, counts as having no children.
        if (checkPositionValid(mData, groupPosition)) {
            List<RingsBean> ringsBeanList = mData.get(groupPosition).getRingsBeanList();
            if (ringsBeanList != null) {
                return ringsBeanList.size();
            }
        }
        return 0;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.app_list_item_msg_group;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }


    @Override
    public int getChildLayout(int viewType) {
        // Shares the alarm list's row layout; this adapter also fills that layout's tv_type view.
        return R.layout.app_list_item_cat_eye_msg_alarm;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        if (checkPositionValid(mData, groupPosition)) {
            // 日期
            holder.setText(R.id.tv_date, mData.get(groupPosition).getDate());
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        if (checkPositionValid(mData, groupPosition)) {
            List<RingsBean> ringsBeanList = mData.get(groupPosition).getRingsBeanList();
            if (checkPositionValid(ringsBeanList, childPosition)) {
                RingsBean ringsBean = ringsBeanList.get(childPosition);
                onBindItemView(holder, ringsBean);
            }
        }
    }

    private void onBindItemView(BaseViewHolder holder, RingsBean ringsBean) {
        //时间
        long createTime = ringsBean.getRingTime();
        // getRingTime is passed to Date, so it is read as milliseconds since the epoch.
        Date date = new Date(createTime);
        String time = BwTimeFormat.getTimeFormatter().format(date);
        TextView tvTime = holder.get(R.id.tv_time);
        tvTime.setText(time);
        TextView tvType = holder.get(R.id.tv_type);
        // The same message is set on every row, whatever the record holds.
        tvType.setText("有人按门铃！");
        //图片
        ImageView ivMsgImage = holder.get(R.id.iv_msg_image);
        String fid = ringsBean.getFid();
        // The image is loaded only when getRingRecordUrl returns a URL; when it returns null, no
        // load is started for the row.
        URL recodeFileUrl = CatEyeModule.getInstance().getRingRecordUrl(ringsBean.getBid(), fid);
        if (recodeFileUrl != null){
            ImageLoader.loadImage(mContext, ivMsgImage, recodeFileUrl);
        }
        //编辑
        ImageView ivEdit = holder.get(R.id.iv_check);
        if (inEditMode) {
            ivEdit.setVisibility(View.VISIBLE);
            if (ringsBean.isSelected()) {
                ivEdit.setImageResource(R.drawable.icon_check_surface_green);
            } else {
                ivEdit.setImageResource(R.drawable.icon_check_surface_grey);
            }
        } else {
            // INVISIBLE keeps the icon's space in the layout, so the row content does not shift
            // when edit mode is toggled.
            ivEdit.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true only for a non-null list and an index from 0 to size minus 1.
     */
    private boolean checkPositionValid(List dataList, int position) {
        if (dataList == null) {
            return false;
        }
        if (position >= 0 && position < dataList.size()) {
            return true;
        }
        return false;
    }

}
