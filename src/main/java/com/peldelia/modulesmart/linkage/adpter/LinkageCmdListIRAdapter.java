/*
 * Binds JSON rows of IR commands: the "name" goes into the title, and the status reflects the
 * integer "isstudy" flag.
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

public class LinkageCmdListIRAdapter extends BaseQuickAdapter<JsonObject, BaseViewHolder> {
    public LinkageCmdListIRAdapter(Context context, int layoutId, List<JsonObject> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, JsonObject jsonObject, int position) {
        String name = jsonObject.get("name").getAsString();
        holder.setText(R.id.tv_cmd_name, name);

        TextView tv_cmd_status = (TextView) holder.getView(R.id.tv_cmd_status);
        // An absent "isstudy" key shows a fixed unknown-status text, not the not-learned string.
        JsonElement isstudyElement = jsonObject.get("isstudy");
        if (isstudyElement == null) {
            tv_cmd_status.setText("未知状态");
            return;
        }

        int isstudy = isstudyElement.getAsInt();
        // Only 1 clears the status. 0 and every other value, for example 2, show the not-learned
        // text.
        if (isstudy == 1) {
            tv_cmd_status.setText("");
        } else {
            tv_cmd_status.setText(mContext.getString(R.string.smart_no_study));
        }
    }
}
