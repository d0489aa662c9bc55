/*
 * Binds each device control command to a list row holding a single button, labelled with the
 * command name, and marks whether the command carries control data through the button's activated
 * state.
 */
package com.peldelia.product.datatransport.adapter;

import android.content.Context;
import android.widget.Button;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class DTCmdListAdapter extends BaseQuickAdapter<DeviceControlCmd, BaseViewHolder> {

    public DTCmdListAdapter(Context context, int layoutId, List<DeviceControlCmd> list) {
        super(context, layoutId, list);
    }

    @Override
    protected void refreshUi(BaseViewHolder viewHolder, DeviceControlCmd bean, int position) {
        final Button button = (Button) viewHolder.getView(R.id.btn_cmd);
        button.setText(bean.getCmdName());
        String cmdControl = bean.getCmdControl();
        // Null and "" count alike as no command, so such a button is left deactivated; any other
        // string, even blank spaces, activates it.
        if (cmdControl == null || "".equals(cmdControl)) {
            button.setActivated(false);
        } else {
            button.setActivated(true);
        }
    }
}
