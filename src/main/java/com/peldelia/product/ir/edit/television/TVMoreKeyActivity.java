/*
 * Lists the extra and custom infrared keys and, when editing is enabled, lets the user add a
 * custom key by name. getListAdapter keeps the commands whose index is in the more range or the
 * custom range, sorts them and adds a "+" footer. onAddCmdClick adds the new command to the given
 * map, the shared IRTelevisionEditActivity.mData and the adapter's data. Subclasses change which
 * keys show and which can be edited through isMoreIndex and isCustomIndex.
 */
package com.peldelia.product.ir.edit.television;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.product.ir.adapters.IRCmdListAdapter;
import com.peldelia.product.ir.edit.IRDeviceSubEditActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TVMoreKeyActivity extends IRDeviceSubEditActivity {

    @Override
    protected IRCmdListAdapter getListAdapter(final HashMap<String, DeviceControlCmd> cmdMap) {
        List<DeviceControlCmd> dataList = new ArrayList<>();
        Collection<DeviceControlCmd> values = cmdMap.values();
        for (DeviceControlCmd cmd : values) {
            int cmdIndex = cmd.getCmdIndex();
            // With these ranges, index 20 or 40 is listed, while 24 to 35 are left to the number
            // screen.
            if (isMoreIndex(cmdIndex) || isCustomIndex(cmdIndex)) {
                dataList.add(cmd);
            }
        }
        // The order comes from DeviceControlCmd's own compareTo.
        Collections.sort(dataList);

        IRCmdListAdapter adapter = new IRCmdListAdapter(this, R.layout.smart_list_item_device_control_cmd, dataList);
        if (enableEdit) {
            // The footer reuses the list item layout so "+" looks like a key, and only its button
            // is handed to the adapter.
            View footer = getLayoutInflater().inflate(R.layout.smart_list_item_device_control_cmd, recyclerView, false);
            Button footerButton = footer.findViewById(R.id.btn_cmd);
            footerButton.setText("+");
            footerButton.setActivated(true);
            footerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAddCmdClick(cmdMap);
                }
            });
            adapter.setFootView(footerButton);
        }

        return adapter;
    }

    private void onAddCmdClick(final HashMap<String, DeviceControlCmd> cmdMap) {
        final EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(getString(R.string.add_key_button))
                .setTip(getString(R.string.please_input_key_name))
                .setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String editStr = editDialog.getEditStr();
                        if (checkInputAndToast(editStr)) {
                            // Spaces are removed before the duplicate check, so a name that
                            // differs from an existing one only by spaces counts as taken.
                            editStr = editStr.replace(" ", "");
                            DeviceControlCmd deviceControlCmd = cmdMap.get(editStr);
                            if (deviceControlCmd != null) {
                                showToast(getString(R.string.key_button_exist));
                                // Returning here, as after a failed input check, leaves the dialog
                                // open for another try.
                                return;
                            }
                            DeviceControlCmd cmd = new DeviceControlCmd();
                            cmd.setDeviceId(device.getDeviceId());
                            cmd.setCmdName(editStr);
                            cmd.setIsStudy(0);
                            // The map must hold at least one command, because Collections.max
                            // throws on an empty collection. The new index is one past the index
                            // of the highest-ranked command: if that command has index 40, the new
                            // one gets 41, which isCustomIndex accepts, so the key is listed and
                            // editable.
                            int maxIndex = Collections.max(cmdMap.values()).getCmdIndex();
                            cmd.setCmdIndex(maxIndex + 1);
                            cmdMap.put(editStr, cmd);
                            // Added to mData so the parent screen commits it, and to the adapter's
                            // list so it shows at once.
                            IRTelevisionEditActivity.mData.add(cmd);
                            mAdapter.getData().add(cmd);
                            dialogInterface.dismiss();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
        editDialog.show();
    }

    @Override
    protected boolean cmdCanBeEdit(int cmdIndex) {
        // Only custom keys can be edited; fixed extra keys cannot.
        return isCustomIndex(cmdIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_ir_extension_key;
    }

    protected boolean isMoreIndex(int cmdIndex) {
        return cmdIndex >= 17 && cmdIndex <= 23;
    }

    protected boolean isCustomIndex(int cmdIndex) {
        return cmdIndex > 35;
    }
}
