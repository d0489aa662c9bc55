/*
 * Feeds a grouped RecyclerView with cat-eye alarm messages grouped by date. Each DateGroupAlarmMsg
 * is one group, with a date header and one child row per AlarmsBean; no group has a footer. A
 * child row shows the formatted time with a suffix for video or multi-image alarms, a thumbnail
 * built from the first picture ID, and a check icon that appears only in edit mode and reflects
 * the bean's selected flag. Every position is checked against null lists and out-of-range indexes
 * before binding, and such rows bind nothing.
 */
package com.peldelia.product.cateye.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;
import com.fentezo.baselib.utils.BwTimeFormat;
import com.fentezo.uilibs.image.ImageLoader;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.brivaro.icvss.core.module.alarm.AlarmType;
import com.peldelia.R;
import com.peldelia.product.cateye.beans.DateGroupAlarmMsg;

import java.net.URL;
import java.util.Date;
import java.util.List;

/**
 * 猫眼报警列表
 */
public class CatEyeAlarmMsgListAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Stores the caller's list itself; a null list gives zero groups.
     */
    private List<DateGroupAlarmMsg> mData;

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

    public CatEyeAlarmMsgListAdapter(Context context, List<DateGroupAlarmMsg> data) {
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
        // A group out of range, or one whose alarm list is null, counts as having no children.
        if (checkPositionValid(mData, groupPosition)) {
            List<AlarmsBean> alarmsBeanList = mData.get(groupPosition).getAlarmsBeanList();
            if (alarmsBeanList != null) {
                return alarmsBeanList.size();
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

    /**
     * Never used as a layout, because hasFooter returns false for every group.
     */
    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }


    @Override
    public int getChildLayout(int viewType) {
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
            List<AlarmsBean> alarmsBeanList = mData.get(groupPosition).getAlarmsBeanList();
            if (checkPositionValid(alarmsBeanList, childPosition)) {
                AlarmsBean alarmsBean = alarmsBeanList.get(childPosition);
                onBindItemView(holder, alarmsBean);
            }
        }
    }

    private void onBindItemView(BaseViewHolder holder, AlarmsBean alarmsBean) {
        String typeStr = "";
        int alarmType = alarmsBean.getType();
        // The suffix depends on the type code. PIR video and PIR HLS video add "(视频)", PIR zip
        // adds "(多图)", and any other type adds nothing. For example, a zip alarm at time T shows
        // as T followed by "(多图)".
        if (alarmType == AlarmType.PIR_VIDEO.code || alarmType == AlarmType.PIR_HLS_VIDEO.code) {
            typeStr = "(视频)";
        } else if (alarmType == AlarmType.PIR_ZIP.code) {
            typeStr = "(多图)";
        }
        //时间
        long createTime = alarmsBean.getCreate();
        // getCreate is passed to Date, so it is read as milliseconds since the epoch.
        Date date = new Date(createTime);
        String time = BwTimeFormat.getTimeFormatter().format(date);
        TextView tvTime = holder.get(R.id.tv_time);
        tvTime.setText(time + typeStr);
        //图片
        ImageView ivMsgImage = holder.get(R.id.iv_msg_image);
        List<String> pvId = alarmsBean.getPvId();
        // Only the first picture ID is used. When there are no IDs, or getThumbUrl returns null,
        // no load is started for the image view.
        if (pvId != null && pvId.size() > 0) {
            URL thumbUrl = CatEyeModule.getInstance().getThumbUrl(alarmsBean.getBid(), pvId.get(0));
            if (thumbUrl != null) {
                ImageLoader.loadImage(mContext, ivMsgImage, thumbUrl);
            }
        }
        //编辑
        ImageView ivEdit = holder.get(R.id.iv_check);
        if (inEditMode) {
            ivEdit.setVisibility(View.VISIBLE);
            if (alarmsBean.isSelected()) {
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
     * Shared bounds guard for both group and child lists; it returns false for a null list or for
     * any index outside 0 to size minus 1.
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
