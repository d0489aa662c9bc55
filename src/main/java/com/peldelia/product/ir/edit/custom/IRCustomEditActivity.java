/*
 * Shows a device's user-defined infrared keys as a three-column grid ending in a "+" tile, and
 * lets the user add, rename, delete, learn and send them. mData is the one list shared by the
 * adapter, the dialogs and getCommitCmdList, so each change to it is followed by an adapter
 * notification. doInitSelfView creates mAdapter and must run before doSelfListener and
 * doSelfDealOnGetDataFromDb, which both use it. Tapping a key either sends it for learning through
 * the presenter or, outside learning mode, sends it only if it has been learned. onStudySuccess
 * then marks the matching key as learned by name.
 */
package com.peldelia.product.ir.edit.custom;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.dialog.BottomSheetDialog;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.GridLayoutManagerWrapper;
import com.peldelia.R;
import com.peldelia.product.ir.adapters.IRCmdListAdapter;
import com.peldelia.product.ir.edit.IRDeviceEditActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IRCustomEditActivity extends IRDeviceEditActivity {

    /**
     * Live list behind the grid, also returned unchanged by getCommitCmdList, so additions,
     * renames and deletions here are what that method hands back.
     */
    protected List<DeviceControlCmd> mData = new ArrayList<>();


    protected RecyclerView mRvCustomCmd;
    protected BaseQuickAdapter mAdapter;

    @Override
    protected List<DeviceControlCmd> getCommitCmdList() {
        return mData;
    }

    @Override
    protected void beforeInitView() {
    }

    @Override
    protected void doInitSelfView() {
        mRvCustomCmd = (RecyclerView) findViewById(R.id.rv_custom_cmd);
        // Three keys per row, with the footer tile placed after the last key.
        GridLayoutManagerWrapper layoutManagerWrapper = new GridLayoutManagerWrapper(this, 3);
        mRvCustomCmd.setLayoutManager(layoutManagerWrapper);
        // getListAdapter needs mRvCustomCmd to be set first, because the footer is inflated
        // against it as parent.
        mAdapter = getListAdapter(mData);
        mRvCustomCmd.setAdapter(mAdapter);
    }

    @Override
    protected boolean enableEdit() {
        return true;
    }

    /**
     * Builds the key adapter and attaches a footer inflated from the same item layout, so the add
     * tile looks like a key. Its button is relabelled "+", activated, and opens the add dialog
     * instead of acting as a command.
     */
    protected BaseQuickAdapter getListAdapter(List<DeviceControlCmd> data) {
        BaseQuickAdapter adapter = new IRCmdListAdapter(this, R.layout.smart_list_item_device_control_cmd, data);
        View footView = getLayoutInflater().inflate(R.layout.smart_list_item_device_control_cmd, mRvCustomCmd, false);
        Button btnAddCmd = (Button) footView.findViewById(R.id.btn_cmd);
        btnAddCmd.setText("+");
        btnAddCmd.setActivated(true);
        btnAddCmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddCmdClick();
            }
        });
        adapter.setFootView(footView);
        return adapter;
    }

    /**
     * Asks for a key name and appends a new, unlearned command. Input goes through
     * checkInputAndToast and has every space removed, so "A B" and "AB" count as the same name. A
     * name already used by any key in mData is rejected with a toast, and the dialog stays open.
     */
    private void onAddCmdClick() {
        final EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(getString(R.string.add_key_button))
                .setTip(getString(R.string.please_input_key_name))
                .setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String inputCmdName = editDialog.getEditStr();
                if (!checkInputAndToast(inputCmdName)) return;
                String cmdName = inputCmdName.replace(" ", "");
                //检测是否有按键名重复的
                for (DeviceControlCmd cmd : mData) {
                    if (cmdName.equals(cmd.getCmdName())) {
                        showToast(getString(R.string.key_button_exist));
                        return;
                    }
                }
                DeviceControlCmd cmd = new DeviceControlCmd();
                cmd.setDeviceId(device.getDeviceId());
                cmd.setCmdName(cmdName);
                cmd.setIsStudy(0);
                // The index is one more than the index of the greatest command by
                // DeviceControlCmd's natural ordering, or 1 when the list is empty. For example,
                // if that command has index 5, the new key gets 6.
                cmd.setCmdIndex(mData == null || mData.size() <= 0 ? 1 : Collections.max(mData).getCmdIndex() + 1);
                mData.add(cmd);
                dialog.dismiss();
                mAdapter.notifyDataSetChanged();
            }
        });
        editDialog.show();
    }

    /**
     * Item clicks send or learn a key, and long clicks offer delete or rename. The position from
     * the adapter indexes mData directly.
     */
    @Override
    protected void doSelfListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                DeviceControlCmd cmd = mData.get(position);
                onKeyClick(device, cmd, position);
            }
        });
        mAdapter.setItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                DeviceControlCmd cmd = mData.get(position);
                onKeyLongClick(cmd, position);
            }
        });
    }

    /**
     * While learning, any key, learned or not, goes to the presenter for study. Otherwise a key
     * whose isStudy is 0 only shows a toast and nothing is sent.
     */
    protected void onKeyClick(Device device, DeviceControlCmd cmd, int position) {
        if (isInStudy()) {
            getPresenter().irStudy(cmd);
        } else {
            if (cmd.getIsStudy() == 0) {
                showToast(getString(R.string.key_button_had_not_study));
                return;
            }
            getPresenter().ControlDevice(device, cmd);
        }
    }

    /**
     * position is captured when the sheet opens and is used for both the removal and the rename
     * refresh.
     */
    protected void onKeyLongClick(final DeviceControlCmd deviceControlCmd, final int position) {
        BottomSheetDialog bottomSheetDialog = PopViewHelper.getBottomSheetDialog(this);
        bottomSheetDialog.setOptionClickListener(new BottomSheetDialog.OnOptionClickListener() {
            @Override
            public void onDelClick() {
                // mData is changed before the notification so the adapter's count already reflects
                // the removal.
                mData.remove(position);
                mAdapter.notifyItemRemoved(position);
            }

            @Override
            public void onEditClick() {
                showEditCmdDialog(deviceControlCmd, position);
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Renames controlCmd in place using the same validation as adding: spaces are stripped, then
     * the name is checked against each key in mData.
     */
    private void showEditCmdDialog(final DeviceControlCmd controlCmd, final int position) {
        final EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(controlCmd.getCmdName())
                .setTip(getString(R.string.please_input_key_new_name))
                .setEditText(controlCmd.getCmdName())
                .setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setOnPositiveClick(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String inputCmdName = editDialog.getEditStr();
                if (!checkInputAndToast(inputCmdName)) return;
                String cmdName = inputCmdName.replace(" ", "");
                //检测是否有按键名重复的
                for (DeviceControlCmd cmd : mData) {
                    if (cmdName.equals(cmd.getCmdName())) {
                        showToast(getString(R.string.key_button_exist));
                        return;
                    }
                }
                // Only the name changes; the index and learned state are kept, and only that row
                // is redrawn.
                controlCmd.setCmdName(cmdName);
                dialog.dismiss();
                mAdapter.notifyItemChanged(position);
            }
        });
        editDialog.show();

    }


    @Override
    protected void generateDefaultData() {
    }

    @Override
    protected void doRefreshUi() {
    }

    @Override
    protected void doSelfDealOnGetDataFromDb(List<DeviceControlCmd> dbCmdData) {
        // Clearing before adding means a reload replaces the keys rather than duplicating them. A
        // null result leaves the grid with only the "+" tile.
        dismissProgress(null);
        mData.clear();
        if (dbCmdData != null) {
            mData.addAll(dbCmdData);
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Finds the key by exact name and flags it as learned, redrawing only that row. The first
     * match wins, and adding and renaming reject duplicate names. An unknown name changes nothing.
     */
    @Override
    public void onStudySuccess(int fid, String cmdName, int index) {
        super.onStudySuccess(fid, cmdName, index);
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            DeviceControlCmd cmd = mData.get(i);
            if (cmd.getCmdName().equals(cmdName)) {
                cmd.setIsStudy(1);
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    protected void doRelease() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_child_device_custom_ir;
    }
}
