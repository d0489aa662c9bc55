/*
 * Shows a list of file names, one plain string per row, using the download item layout by default
 * or a layout from the caller that must contain a tvName view.
 */
package com.peldelia.product.ir_fenghui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class MakuFileListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MakuFileListAdapter() {
        super(R.layout.app_list_item_ir_maku_file_download);
    }

    public MakuFileListAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tvName, item);
    }
}
