/*
 * Binds relay entries for the relay picker list, labelling each "继电器" with its one-based number
 * and making the line view visible only for relays that are not enabled.
 */
package com.peldelia.product.smart_panel.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.product.smart_panel.bean.SwitchBean;

public class SwitchDialogAdapter extends BaseQuickAdapter<SwitchBean, BaseViewHolder> {

    public SwitchDialogAdapter() {
        super(R.layout.app_item_popup_selector);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SwitchBean item) {

        final View line = helper.getView(R.id.line);
        // Same rule as the key picker: the line view stays visible on disabled entries.
        if (item.isEnabled()) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.tvName, "继电器" + (item.getId() + 1));
    }


}
