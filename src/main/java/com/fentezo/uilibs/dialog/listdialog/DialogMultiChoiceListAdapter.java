/*
 * Renders items for multi-choice lists the same way as the single-choice adapter, with the check
 * icon tied to each item's own flag. It keeps no selection state of its own, so toggling is left
 * to the dialog that owns it.
 */
package com.fentezo.uilibs.dialog.listdialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fentezo.uilibs.R;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;

import java.util.List;

public class DialogMultiChoiceListAdapter extends BaseQuickAdapter<DialogListItem, BaseViewHolder> {

    public DialogMultiChoiceListAdapter(Context context, int layoutId, List<DialogListItem> list) {
        super(context, layoutId, list);
    }

    @Override
    protected void refreshUi(BaseViewHolder viewHolder, DialogListItem mItem, int position) {
        viewHolder.setText(R.id.tv_text, mItem.getItemShowName());
        ImageView ivSelect = (ImageView) viewHolder.getView(R.id.iv_select);
        if (mItem.isSelected()) {
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            ivSelect.setVisibility(View.GONE);
        }
    }
}
