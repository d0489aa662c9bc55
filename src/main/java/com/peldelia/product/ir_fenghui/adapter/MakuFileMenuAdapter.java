/*
 * Fills a dropdown menu with string entries, each written into the tvMenu view. The default layout
 * is the dropdown item, and any replacement layout needs a tvMenu id too.
 */
package com.peldelia.product.ir_fenghui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class MakuFileMenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MakuFileMenuAdapter(List<String> data) {
        super(R.layout.item_dropdown_menu, data);
    }

    public MakuFileMenuAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tvMenu, item);
    }
}
