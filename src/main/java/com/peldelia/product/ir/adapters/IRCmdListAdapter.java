/*
 * Binds each infrared remote command to a button in a list row. The button's label comes from the
 * command name, and its activated state comes from whether that command has been learned.
 */
package com.peldelia.product.ir.adapters;

import android.content.Context;
import android.widget.Button;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.R;

import java.util.List;

public class IRCmdListAdapter extends BaseQuickAdapter<DeviceControlCmd, BaseViewHolder> {

    public IRCmdListAdapter(Context mContext, int layoutResId, List<DeviceControlCmd> data) {
        super(mContext, layoutResId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, DeviceControlCmd deviceControlCmd, int position) {
        Button btnCmd = holder.getView(R.id.btn_cmd);
        String cmdName = deviceControlCmd.getCmdName();
        // Three fixed command names get special labels: one shows the back string resource, and
        // two share the "--/-" label. Any other name is shown as is.
        if ("数字返回".equals(cmdName)) {
            btnCmd.setText(R.string.back);
        } else if ("单双位".equals(cmdName) || "切换".equals(cmdName)) {
            btnCmd.setText("--/-");
        } else {
            btnCmd.setText(cmdName);
        }

        // Set on every bind, true or false, so no earlier state of the button is kept. It is true
        // only when isStudy equals exactly 1.
        btnCmd.setActivated(deviceControlCmd.getIsStudy() == 1);
    }
}
