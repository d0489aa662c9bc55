/*
 * Binds key entries for the key picker list, labelling each with its one-based number and making
 * the line view visible only for keys that are not enabled.
 */
package com.peldelia.product.smart_panel.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.product.smart_panel.bean.KeyBean;

public class KeyDialogAdapter extends BaseQuickAdapter<KeyBean, BaseViewHolder> {

    public KeyDialogAdapter() {
        super(R.layout.app_item_popup_selector);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, KeyBean item) {

        final View line = helper.getView(R.id.line);
        // Enabled keys hide the line and disabled ones show it, marking the entries the picker
        // dialog refuses to select.
        if (item.isEnabled()) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        // Ids are zero-based, so id 0 is labelled "按键1".
        helper.setText(R.id.tvName, "按键" + (item.getId() + 1));
    }


}
