/*
 * Single-choice list adapter. Each row shows an item's display name, and the check icon is visible
 * only when the item's selected flag is true. setSelectedIndex rewrites every item's flag so that
 * at most one stays selected.
 */
package com.fentezo.uilibs.dialog.listdialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fentezo.uilibs.R;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;

import java.util.List;

public class DialogListAdapter extends BaseQuickAdapter<DialogListItem, BaseViewHolder> {

    public DialogListAdapter(Context context, int layoutId, List<DialogListItem> list) {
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

    /**
     * Starts at -1 and changes only through setSelectedIndex, so items built already selected do
     * not show up here.
     */
    private int selectedIndex = -1;

    /**
     * For example, index 1 over three items leaves only item 1 selected. An index of -1 or one
     * past the end clears every item, but is still stored as given.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        List<DialogListItem> list = getData();
        int size = list.size();
        for (int i = 0; i < size; i ++) {
            DialogListItem dialogListItem = list.get(i);
            if (index == i) {
                dialogListItem.setSelected(true);
            } else {
                dialogListItem.setSelected(false);
            }
        }
        // A full refresh is needed because any row's check icon may have changed.
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
