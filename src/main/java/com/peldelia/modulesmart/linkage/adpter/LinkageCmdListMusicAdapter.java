/*
 * Binds JSON command rows by "name" only, and always leaves the status text empty.
 */
package com.peldelia.modulesmart.linkage.adpter;

import android.content.Context;
import android.widget.TextView;

import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;

import java.util.List;

public class LinkageCmdListMusicAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {
    public LinkageCmdListMusicAdapter(Context context, int layoutId, List<JsonObject> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, JsonObject jsonObject, int position) {

        String name = jsonObject.get("name").getAsString();
        holder.setText(R.id.tv_cmd_name, name);

        TextView tv_cmd_status = (TextView) holder.getView(R.id.tv_cmd_status);
        // Set to empty on every bind, so a reused row never keeps a status from an earlier item.
        tv_cmd_status.setText("");
    }
}
