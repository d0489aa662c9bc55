/*
 * Shows ListSelectorBean items with the com.chad.library BaseQuickAdapter: each row uses
 * layout_item_list_selector, and convert puts the item's name into tvItem.
 */
package com.fentezo.uilibs.adapter;

import com.fentezo.uilibs.ListSelectorBean;
import com.fentezo.uilibs.R;

public class ListSelectorAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<ListSelectorBean, com.chad.library.adapter.base.viewholder.BaseViewHolder> {
    public ListSelectorAdapter() {
        super(R.layout.layout_item_list_selector);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.viewholder.BaseViewHolder helper, ListSelectorBean item) {
        helper.setText(R.id.tvItem, item.getName());
    }
}
