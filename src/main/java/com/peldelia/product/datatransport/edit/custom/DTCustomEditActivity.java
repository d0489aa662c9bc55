/*
 * Shows a device's custom commands as a three-column grid and keeps them in mData, which is also
 * the list returned by getCommitCmdList. A footer "+" button opens the add screen, a tap opens the
 * edit screen for that item, and a long press opens a rename-or-delete dialog. Results from the
 * two screens come back through onActivityResult, keyed by request code, and update mData and the
 * adapter in place. Loading from the database and importing both replace the whole list, and
 * clearing empties it.
 */
package com.peldelia.product.datatransport.edit.custom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.GridLayoutManagerWrapper;
import com.peldelia.R;
import com.peldelia.product.datatransport.adapter.DTCmdListAdapter;
import com.peldelia.product.datatransport.edit.DTDeviceEditActivity;

import java.util.ArrayList;
import java.util.List;

public class DTCustomEditActivity extends DTDeviceEditActivity {

    /**
     * Backing list for the adapter and for the commit. It is changed in place and never reassigned
     * in this class, so the adapter and getCommitCmdList see the same object.
     */
    protected List<DeviceControlCmd> mData = new ArrayList<>();
    protected RecyclerView mRvCustomCmd;
    protected BaseQuickAdapter mAdapter;

    /**
     * Position of the item sent to the edit screen, read when that screen's result returns; it
     * stays -1 until an item is tapped.
     */
    private int editPosition = -1;

    @Override
    protected boolean waitReport() {
        return false;
    }

    @Override
    protected List<DeviceControlCmd> getCommitCmdList() {
        return mData;
    }

    @Override
    protected void beforeInitView() {

    }

    @Override
    protected void doInitSelfView() {
        mRvCustomCmd = findViewById(R.id.rv_custom_cmd);
        GridLayoutManagerWrapper gridLayoutManager = new GridLayoutManagerWrapper(this, 3);
        mRvCustomCmd.setLayoutManager(gridLayoutManager);
        mAdapter = getListAdapter(mData);
        mRvCustomCmd.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_child_device_custom_dt;
    }

    @Override
    protected boolean enableEdit() {
        return true;
    }

    /**
     * The footer reuses the command item layout so the "+" button matches the command buttons. It
     * is inflated against mRvCustomCmd without being attached, and it is marked activated.
     */
    protected BaseQuickAdapter getListAdapter(List<DeviceControlCmd> datas) {
        DTCmdListAdapter dtCmdListAdapter = new DTCmdListAdapter(this, R.layout.smart_list_item_device_control_cmd, datas);
        View btnAdd = getLayoutInflater().inflate(R.layout.smart_list_item_device_control_cmd, mRvCustomCmd, false);
        Button btnAddSwitch = (Button) btnAdd.findViewById(R.id.btn_cmd);
        btnAddSwitch.setText("+");
        btnAddSwitch.setActivated(true);
        btnAddSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddCmdClick();
            }
        });
        dtCmdListAdapter.setFootView(btnAdd);
        return dtCmdListAdapter;
    }


    /**
     * A new command starts with a delay of 0. mData is passed along so the add screen can reject a
     * name already in use; the cast holds because mData is created as an ArrayList.
     */
    protected void onAddCmdClick() {
        Intent intent = new Intent(this, DTCmdAddActivity.class);
        intent.putParcelableArrayListExtra("cmdList", (ArrayList<? extends Parcelable>) mData);
        DeviceControlCmd deviceControlCmd = new DeviceControlCmd();
        deviceControlCmd.setCmdDelay(0);
        intent.putExtra("cmd", deviceControlCmd);
        startActivityForResult(intent, BWRequestCode.ACTIVITY_ADD_DT_CMD);
    }

    @Override
    protected void doSelfListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                DeviceControlCmd controlCmd = mData.get(position);
                // device comes from the parent class and is passed through, but onKeyClick does
                // not read it.
                onKeyClick(device, controlCmd, position);
            }
        });

        mAdapter.setItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                DeviceControlCmd controlCmd = mData.get(position);
                onKeyLongClick(controlCmd, position);

            }
        });
    }

    /**
     * editPosition is saved so onEditCmdBack knows which row the result belongs to. mData must
     * keep its order between the launch and the returned result.
     */
    protected void onKeyClick(Device device, DeviceControlCmd controlCmd, int position) {
        Intent intent = new Intent(this, DTCmdEditActivity.class);
        intent.putParcelableArrayListExtra("cmdList", (ArrayList<? extends Parcelable>) mData);
        intent.putExtra("cmd", controlCmd);
        startActivityForResult(intent, BWRequestCode.ACTIVITY_EDIT_DT_CMD);
        this.editPosition = position;

    }

    protected void onKeyLongClick(DeviceControlCmd controlCmd, int position) {
        showEditCmdDialog(controlCmd, position);

    }

    /**
     * The negative button deletes the row at position. The positive button checks the raw text
     * with checkInputAndToast, then removes spaces, and rejects any name already present in mData.
     */
    private void showEditCmdDialog(final DeviceControlCmd controlCmd, final int position) {
        final EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(controlCmd.getCmdName())
                .setTip(getString(R.string.please_input_key_new_name))
                .setEditText(controlCmd.getCmdName())
                .setOnNegativeClick(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mData.remove(position);
                        mAdapter.notifyItemRemoved(position);
                    }
                })
                .setOnPositiveClick( getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = editDialog.getEditStr();
                        if(checkInputAndToast(newName)) {
                            newName = newName.replace(" ", "");
                            for (DeviceControlCmd cmd : mData) {
                                if (newName.equals(cmd.getCmdName())) {
                                    showToast(getString(R.string.key_button_exist));
                                    return;
                                }
                            }
                            controlCmd.setCmdName(newName);
                            dialog.dismiss();
                            // Only this row is redrawn, because the object inside mData was
                            // changed directly.
                            mAdapter.notifyItemChanged(position);
                        }

                    }
                });

        editDialog.show();
    }

    @Override
    protected void doSelfDealOnGetDataFromDb(List<DeviceControlCmd> controlCmds) {
        dismissProgress(null);
        mData.clear();
        if (controlCmds != null) {
            mData.addAll(controlCmds);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void doClearCmd() {
        mData.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void doImportCmd(List<DeviceControlCmd> controlCmds) {
        mData.clear();
        if (controlCmds != null) {
            mData.addAll(controlCmds);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void doRefreshUi() {

    }

    @Override
    protected void onControlCmdBackReport(String backCmd) {
        dismissProgress(null);
    }

    @Override
    protected void doRelease() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BWRequestCode.ACTIVITY_ADD_DT_CMD:
                onAddCmdBack(resultCode, data);
                break;
            case BWRequestCode.ACTIVITY_EDIT_DT_CMD:
                onEditCmdBack(resultCode, data);
                break;
        }
    }

    /**
     * Only an OK result that carries data adds a command. The new command goes to the end, so the
     * inserted position is the size minus one: when 3 items become 4, row 3 is inserted.
     */
    private void onAddCmdBack(int resultCode, Intent data) {
        if (resultCode != BWRequestCode.ACTIVITY_RESULT_OK)
            return;
        if (data == null) return;
        DeviceControlCmd cmd = data.getParcelableExtra("cmd");
        mData.add(cmd);
        mAdapter.notifyItemInserted(mData.size() - 1);
    }

    /**
     * An OK result copies the five fields into the existing object at editPosition instead of
     * replacing it, so the reference held in mData stays the same. A DEL result removes that row,
     * and any other result code changes nothing.
     */
    private void onEditCmdBack(int resultCode, Intent data) {
        if (data == null) return;
        DeviceControlCmd cmd = data.getParcelableExtra("cmd");
        switch (resultCode) {
            case BWRequestCode.ACTIVITY_RESULT_OK:
                DeviceControlCmd oldCmd = mData.get(editPosition);
                oldCmd.setCmdName(cmd.getCmdName());
                oldCmd.setCmdControl(cmd.getCmdControl());
                oldCmd.setCmdQuery(cmd.getCmdQuery());
                oldCmd.setCmdBack(cmd.getCmdBack());
                oldCmd.setCmdDelay(cmd.getCmdDelay());

                mAdapter.notifyItemChanged(editPosition);
                break;

            case BWRequestCode.ACTIVITY_RESULT_DEL:
                mData.remove(editPosition);
                mAdapter.notifyItemRemoved(editPosition);
                break;
        }
    }
}
