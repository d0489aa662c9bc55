/*
 * Binds a plain list of strings, one per row, writing each string into the row's name text view
 * with no other per-item state.
 */
package com.peldelia.room.adapter;

import android.content.Context;

import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class RoomTagListAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public RoomTagListAdapter(Context mContext, int itemResId, List<String> datas) {
        super(mContext, itemResId, datas);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, String s, int position) {
        holder.setText(R.id.tv_name,s);
    }
}
