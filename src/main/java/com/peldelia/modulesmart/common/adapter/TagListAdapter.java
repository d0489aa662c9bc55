/*
 * Shows each string of its list in the row's tv_name text view, one tag per row, using the layout
 * passed to the constructor.
 */
package com.peldelia.modulesmart.common.adapter;

import android.content.Context;

import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.modulesmart.R;

import java.util.List;

public class TagListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public TagListAdapter(Context context, int layoutResId, List<String> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder helper, String item, int position) {
        helper.setText(R.id.tv_name, item);
    }


}
