/*
 * Reuses the custom edit screen for control only: editing is off, long clicks do nothing, and
 * tapping a key sends its command through the presenter, or shows a tip when the key has no
 * command.
 */
package com.peldelia.product.datatransport.control;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.peldelia.R;
import com.peldelia.product.datatransport.adapter.DTCmdListAdapter;
import com.peldelia.product.datatransport.edit.custom.DTCustomEditActivity;

import java.util.List;

public class DTCustomControlActivity extends DTCustomEditActivity {

    @Override
    protected BaseQuickAdapter getListAdapter(List<DeviceControlCmd> commands) {
        return new DTCmdListAdapter(this, R.layout.smart_list_item_device_control_cmd, commands);
    }

    @Override
    protected void onKeyClick(Device device, DeviceControlCmd bean, int adapterPosition) {
        String cmdControl = bean.getCmdControl();
        // Same emptiness rule as DTCmdListAdapter, so exactly the deactivated buttons show the
        // tip.
        if (cmdControl == null || "".equals(cmdControl)) {
            showToast(getString(R.string.app_key_do_not_add_cmd));
        } else {
            // waitReport returns true in this class, so the plain ControlDevice branch runs only
            // in a subclass that returns false.
            if(waitReport()){
                // Passes the clicked device together with the inherited parentDevice, and false
                // for a normal click.
                getPresenter().ControlDeviceWaitReport(device,parentDevice, bean, false);
            }else {
                getPresenter().ControlDevice(device,bean, false);
            }
        }
    }

    @Override
    protected boolean enableEdit() {
        return false;
    }


    @Override
    protected void onKeyLongClick(DeviceControlCmd bean, int adapterPosition) {

    }

    @Override
    protected boolean waitReport() {
        return true;
    }
}
