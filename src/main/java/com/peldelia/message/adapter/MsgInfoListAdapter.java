package com.peldelia.message.adapter;

import android.content.Context;

import com.fentezo.baselib.functionmodule.msg.messagebean.BwMsgInfo;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.message.beans.DateGroupMsg;

import java.util.List;

public abstract class MsgInfoListAdapter extends GroupedRecyclerViewAdapter {

    private List<DateGroupMsg> groupMsgList;

    public MsgInfoListAdapter(Context context, List<DateGroupMsg> groupMsgList) {
        super(context);
        this.groupMsgList = groupMsgList;
    }

    @Override
    public int getGroupCount() {
        return groupMsgList != null ? groupMsgList.size() : 0;
    }

    @Override
    public int getChildrenCount(int i) {
        int count = 0;
        if (checkPositionValid(groupMsgList, i)) {
            List<BwMsgInfo> msgInfoList = groupMsgList.get(i).getMsgInfoList();
            count = msgInfoList != null ? msgInfoList.size() : 0;
        }
        return count;
    }

    @Override
    public boolean hasHeader(int i) {
        return true;
    }

    @Override
    public boolean hasFooter(int i) {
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
        return R.layout.app_list_item_msg_info;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder baseViewHolder, int groupPosition) {
        if (checkPositionValid(groupMsgList, groupPosition)) {
            String dateText = groupMsgList.get(groupPosition).getDatetime();
            baseViewHolder.setText(R.id.tv_date, dateText);
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder baseViewHolder, int i) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder baseViewHolder, int groupPosition, int childPosition) {
        if (checkPositionValid(groupMsgList, groupPosition)) {
            List<BwMsgInfo> msgInfoList = groupMsgList.get(groupPosition).getMsgInfoList();
            if (checkPositionValid(msgInfoList, childPosition)) {
                onBindItemView(baseViewHolder, msgInfoList.get(childPosition));
            }
        }
    }

    protected void onBindItemView(BaseViewHolder viewHolder, BwMsgInfo msgInfo) {
        viewHolder.setImageResource(R.id.iv_msg_icon, getMsgIconRes(msgInfo));
        viewHolder.setText(R.id.tv_msg_content, msgInfo.getMsgContent());
        viewHolder.setText(R.id.tv_msg_time, msgInfo.getTimeStr());
    }

    protected abstract int getMsgIconRes(BwMsgInfo msgInfo);

    private boolean checkPositionValid(List list, int position) {
        if (list == null) return false;
        return position >= 0 && position < list.size();
    }
}
