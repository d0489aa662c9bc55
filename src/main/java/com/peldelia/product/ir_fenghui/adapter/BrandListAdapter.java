/*
 * Renders brand entries in a list, showing each brand's name and, only on entries flagged as the
 * start of a letter group, a letter header above it.
 */
package com.peldelia.product.ir_fenghui.adapter;

import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.BrandType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class BrandListAdapter extends BaseQuickAdapter<BrandType.Brand, BaseViewHolder> {

    public BrandListAdapter() {
        super(R.layout.app_item_brand);
    }

    public BrandListAdapter(int layoutResId, List<BrandType.Brand> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BrandType.Brand item) {
        helper.setText(R.id.tvBrandName, item.brandName);

        TextView tv_letter = helper.getView(R.id.tv_letter);
        if (item.isLetter) {
            tv_letter.setVisibility(View.VISIBLE);
            tv_letter.setText(item.sortLetters);
        } else {
            // GONE removes the header's space, and setting it on every non-header row matters
            // because a recycled holder may have shown a header before.
            tv_letter.setVisibility(View.GONE);
        }
    }
}
