/*
 * Binds JSON command rows: the "name" goes into the title, and the status shows a no-control label
 * unless a non-empty "cmd" is present.
 */
package com.peldelia.modulesmart.linkage.adpter;

import android.content.Context;
import android.widget.TextView;

import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;

import java.util.List;

public class LinkageCmdListDTAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {
    public LinkageCmdListDTAdapter(Context context, int layoutId, List<JsonObject> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, JsonObject jsonObject, int position) {

        // "name" must exist. Gson's get returns null for an absent key, and getAsString on it
        // would fail.
        String name = jsonObject.get("name").getAsString();
        holder.setText(R.id.tv_cmd_name, name);

        TextView tv_cmd_status = (TextView) holder.getView(R.id.tv_cmd_status);

        JsonElement cmdElement = jsonObject.get("cmd");
        // An absent "cmd" key shows the no-control label and stops.
        if (cmdElement == null) {
            tv_cmd_status.setText(mContext.getString(R.string.smart_dt_no_control));
            return;
        }

        String cmd = cmdElement.getAsString();
        // Example: "cmd":"" shows the no-control label, while "cmd":"A1" leaves the status blank.
        if (cmd != null && !"".equals(cmd)) {
            tv_cmd_status.setText("");
        } else {
            tv_cmd_status.setText(mContext.getString(R.string.smart_dt_no_control));
        }
    }
}
