/*
 * Binds each Linkage on the home list: its name, its condition and result counts, and a switch
 * icon whose selected state follows isEnable.
 */
package com.peldelia.modulesmart.linkage.adpter;

import android.content.Context;
import android.widget.ImageView;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.modulesmart.R;

import java.util.List;

/**
 * 类描述：联动主页的列表适配器
 */
public class LinkageHomeListAdapter extends BaseQuickAdapter<Linkage, BaseViewHolder> {

    public LinkageHomeListAdapter(Context context, int layoutId, List<Linkage> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Linkage linkage, int position) {
        //联动名称
        holder.setText(R.id.tv_linkage_name, linkage.getLinkageName());
        // The count is joined straight onto the label string with no space, so 2 conditions shows
        // "2" followed by the linkage_condition text. getConditions and getResults must not be
        // null.
        holder.setText(R.id.tv_linkage_condition, linkage.getConditions().size() +
                mContext.getString(R.string.linkage_condition));
        holder.setText(R.id.tv_linkage_result, linkage.getResults().size() +
                mContext.getString(R.string.linkage_result));

        ImageView iv = (ImageView) holder.getView(R.id.iv_linkage_switch);
        // Only the selected state is set from isEnable. No tap handling is attached here.
        iv.setSelected(linkage.isEnable());
    }
}
