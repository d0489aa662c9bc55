/*
 * Shows each GwDbConfigFile from GwDbConfigFileListActivity as one row of a single fixed layout,
 * and binds only the file's name into the tvName text view.
 */
package com.peldelia.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.config_file_copy_internet.GwDbConfigFileListActivity;

public class GwDbConfigFileListAdapter extends BaseQuickAdapter<GwDbConfigFileListActivity.GwDbConfigFile, BaseViewHolder> {
    public GwDbConfigFileListAdapter() {
        super(R.layout.app_list_item_ir_maku_file_download);
    }

    @Override
    protected void convert(BaseViewHolder holder, GwDbConfigFileListActivity.GwDbConfigFile data) {
        holder.setText(R.id.tvName, data.name);
    }
}
