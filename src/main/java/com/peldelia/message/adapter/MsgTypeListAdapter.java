package com.peldelia.message.adapter;

import android.content.Context;

import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.message.beans.MsgType;

import java.util.List;

public class MsgTypeListAdapter extends BaseQuickAdapter<MsgType, BaseViewHolder> {

    public MsgTypeListAdapter(Context context, int layoutResId, List<MsgType> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder baseViewHolder, MsgType msgType, int position) {
        baseViewHolder.setImageRes(R.id.iv_msg_icon, msgType.getIconRes());
        baseViewHolder.setText(R.id.tv_msg_type_name, msgType.getName());
        baseViewHolder.setText(R.id.tv_unread_count, msgType.getUnreadCount() + mContext.getString(R.string.app_unread_count));
    }
}
