/*
 * Lists the number keys, the commands with an index from 24 to 35, in DeviceControlCmd's sort
 * order. None of them can be edited, and no add button is offered.
 */
package com.peldelia.product.ir.edit.television;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.peldelia.R;
import com.peldelia.product.ir.adapters.IRCmdListAdapter;
import com.peldelia.product.ir.edit.IRDeviceSubEditActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TVNumberKeyActivity extends IRDeviceSubEditActivity {


    @Override
    protected IRCmdListAdapter getListAdapter(HashMap<String, DeviceControlCmd> cmdMap) {
        List<DeviceControlCmd> dataList = new ArrayList<>();
        Collection<DeviceControlCmd> values = cmdMap.values();
        for (DeviceControlCmd cmd : values) {
            int cmdIndex = cmd.getCmdIndex();
            if (isNumberIndex(cmdIndex)) {
                dataList.add(cmd);
            }
        }
        Collections.sort(dataList);

        return new IRCmdListAdapter(this, R.layout.smart_list_item_device_control_cmd, dataList);
    }

    @Override
    protected boolean cmdCanBeEdit(int cmdIndex) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_ir_extension_key;
    }

    protected boolean isNumberIndex(int cmdIndex) {
        // Both ends are inclusive, so twelve indices qualify; for example, 24 and 35 are both
        // shown.
        return cmdIndex >= 24 && cmdIndex <= 35;
    }
}
