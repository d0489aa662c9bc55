/*
 * Fills the shared popup selector row with each ListSelectorBean's name; it never touches the line
 * view, so that view keeps the visibility set by the layout.
 */
package com.peldelia.product.smart_panel.adapter;

import androidx.annotation.NonNull;

import com.fentezo.uilibs.ListSelectorBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;

public class PopupSelectorAdapter extends BaseQuickAdapter<ListSelectorBean, BaseViewHolder> {

    public PopupSelectorAdapter() {
        super(R.layout.app_item_popup_selector);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ListSelectorBean item) {
        helper.setText(R.id.tvName, item.getName());
    }


}
