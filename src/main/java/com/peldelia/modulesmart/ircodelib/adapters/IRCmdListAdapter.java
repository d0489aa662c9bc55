/*
 * Draws each command as a button, showing its name and activated only when the command has been
 * studied (isStudy == 1).
 */
package com.peldelia.modulesmart.ircodelib.adapters;

import android.content.Context;
import android.widget.Button;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.peldelia.modulesmart.R;

import java.util.List;

public class IRCmdListAdapter extends BaseQuickAdapter<DeviceControlCmd, BaseViewHolder> {

    public IRCmdListAdapter(Context context, int layoutResId, List<DeviceControlCmd> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, DeviceControlCmd deviceControlCmd, int pos) {
        Button btnCmd = (Button) holder.getView(R.id.btn_cmd);
        String cmdName = deviceControlCmd.getCmdName();
        // One fixed command name is shown as the localized back string instead of its raw text;
        // all other names are shown as stored.
        if ("数字返回".equals(cmdName)) {
            btnCmd.setText(R.string.back);
        } else {
            btnCmd.setText(cmdName);
        }
        btnCmd.setActivated(deviceControlCmd.getIsStudy() == 1);
    }
}
