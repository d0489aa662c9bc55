/*
 * Binds Linkage rows on the management list with the name and the condition and result counts. It
 * also shows or hides a delete icon for all rows together, according to one adapter-wide flag.
 */
package com.peldelia.modulesmart.linkage.adpter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.modulesmart.R;

import java.util.List;

/**
 * 类描述：联动管理界面的列表适配器
 */

public class LinkageManageListAdapter extends BaseQuickAdapter<Linkage, BaseViewHolder> {

    //是否显示删除
    private boolean showDelIcon = false;

    public LinkageManageListAdapter(Context context, int layoutId, List<Linkage> datas) {
        super(context, layoutId, datas);
    }

    /**
     * 设置是否显示删除图标
     * @param showDelIcon:true显示删除图标
     * @return 返回自身，以方便链式调用
     */
    public LinkageManageListAdapter setShowDelIcon(boolean showDelIcon) {
        // The flag is read only in refreshUi, so rows already on screen change only when rebound.
        // Returning this allows chaining.
        this.showDelIcon = showDelIcon;
        return this;
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Linkage linkage, int position) {
        //删除
        ImageView iv_del = (ImageView) holder.getView(R.id.iv_del);
        // GONE rather than INVISIBLE, so a hidden delete icon takes no space in the row.
        iv_del.setVisibility(showDelIcon ? View.VISIBLE : View.GONE);

        //联动名称
        holder.setText(R.id.tv_linkage_name, linkage.getLinkageName());
        // The count is joined straight onto the label, as on the home list. Neither list may be
        // null.
        holder.setText(R.id.tv_linkage_condition, linkage.getConditions().size() +
                mContext.getString(R.string.linkage_condition));
        holder.setText(R.id.tv_linkage_result, linkage.getResults().size() +
                mContext.getString(R.string.linkage_result));
    }
}
