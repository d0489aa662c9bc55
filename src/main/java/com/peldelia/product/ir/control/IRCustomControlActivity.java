/*
 * Reuses the custom remote edit screen as a control-only screen, with edit and study turned off.
 * It supplies its own list adapter, so each command is drawn as a button labelled by its name.
 */
package com.peldelia.product.ir.control;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.peldelia.R;
import com.peldelia.product.ir.adapters.IRCmdListAdapter;
import com.peldelia.product.ir.edit.custom.IRCustomEditActivity;

import java.util.List;

public class IRCustomControlActivity extends IRCustomEditActivity {
    @Override
    protected boolean enableEdit() {
        return false;
    }

    @Override
    protected boolean isInStudy() {
        return false;
    }

    @Override
    protected BaseQuickAdapter getListAdapter(List<DeviceControlCmd> deviceControlCmds) {
        // Uses the command-button row layout, and the activity itself serves as the adapter's
        // context.
        return new IRCmdListAdapter(IRCustomControlActivity.this, R.layout.smart_list_item_device_control_cmd, deviceControlCmds);
    }

}
