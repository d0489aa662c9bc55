/*
 * Feeds a grouped RecyclerView with locally captured cat-eye photos grouped by date. Each
 * DateGroupCapture is one group, with a date-string header and one child row per CaptureImage; no
 * group has a footer. A child row loads the image from its path and, in edit mode only, shows a
 * check icon that reflects the image's selected flag. setInEditMode redraws every row, and null
 * lists or out-of-range positions bind nothing.
 */
package com.peldelia.product.cateye.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fentezo.uilibs.image.ImageLoader;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.product.cateye.beans.CaptureImage;
import com.peldelia.product.cateye.beans.DateGroupCapture;

import java.util.List;

/**
 * 猫眼抓拍照片列表
 */
public class CatEyeCaptureMsgListAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Stores the caller's list itself; a null list gives zero groups.
     */
    private List<DateGroupCapture> mData;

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

    public CatEyeCaptureMsgListAdapter(Context context, List<DateGroupCapture> data) {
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
        // A group out of range, or one whose image list is null, counts as having no children.
        if (checkPositionValid(mData, groupPosition)) {
            List<CaptureImage> captureImageList = mData.get(groupPosition).getCaptureImageList();
            if (captureImageList != null) {
                return captureImageList.size();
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

    /**
     * Uses a different header layout from the alarm and doorbell lists; it only needs a tv_date
     * view.
     */
    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.app_list_item_group_date_str;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }


    @Override
    public int getChildLayout(int viewType) {
        return R.layout.app_list_item_cat_eye_msg_capture;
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
            List<CaptureImage> captureImageList = mData.get(groupPosition).getCaptureImageList();
            if (checkPositionValid(captureImageList, childPosition)) {
                CaptureImage captureImage = captureImageList.get(childPosition);
                onBindItemView(holder, captureImage);
            }
        }
    }

    private void onBindItemView(BaseViewHolder holder, CaptureImage captureImage) {
        //图片
        ImageView ivMsgImage = holder.get(R.id.iv_msg_image);
        // The path from CaptureImage goes straight to ImageLoader, with no URL lookup as in the
        // other message lists.
        ImageLoader.loadImage(mContext, ivMsgImage, captureImage.getPath());
        //编辑
        ImageView ivEdit = holder.get(R.id.iv_check);
        if (inEditMode) {
            ivEdit.setVisibility(View.VISIBLE);
            if (captureImage.isSelected()) {
                ivEdit.setImageResource(R.drawable.icon_check_surface_green);
            } else {
                ivEdit.setImageResource(R.drawable.icon_check_surface_grey);
            }
        } else {
            // INVISIBLE keeps the icon's space in the layout, so the thumbnails do not shift when
            // edit mode is toggled.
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
