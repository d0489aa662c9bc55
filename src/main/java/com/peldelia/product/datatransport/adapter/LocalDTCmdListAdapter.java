/*
 * Shows each locally stored command file as a row with two text fields, the server-side file name
 * and the server-side path that LocalCmdFile derives from the local file name.
 */
package com.peldelia.product.datatransport.adapter;

import android.content.Context;

import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;
import com.peldelia.product.datatransport.beans.LocalCmdFile;

import java.util.List;

public class LocalDTCmdListAdapter extends BaseQuickAdapter<LocalCmdFile, BaseViewHolder> {

    public LocalDTCmdListAdapter(Context context, int layoutId, List<LocalCmdFile> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder viewHolder, LocalCmdFile bean, int position) {
        viewHolder.setText(R.id.tv_file_name, bean.getFileNameOnServer());
        viewHolder.setText(R.id.tv_file_path, bean.getFilePathOnServer());
    }
}
