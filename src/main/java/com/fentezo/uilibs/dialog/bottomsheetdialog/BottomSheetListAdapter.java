/*
 * Binds each string in the list to the tvName text view of one item_list_row row.
 */
package com.fentezo.uilibs.dialog.bottomsheetdialog;

import android.widget.TextView;

import com.fentezo.uilibs.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BottomSheetListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public BottomSheetListAdapter(){
        super(R.layout.item_list_row);
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        TextView textView = baseViewHolder.getView(R.id.tvName);
        textView.setText(s);
    }
}
