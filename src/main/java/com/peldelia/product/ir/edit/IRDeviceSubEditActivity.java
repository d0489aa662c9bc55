/*
 * Shared base for infrared remote screens that show a device's commands in a three-column grid and
 * either learn or send each one. Launch extras choose the device, whether study mode is on and
 * whether long-press editing is allowed. Subclasses supply the layout, the adapter and the rule
 * for which command indexes may be edited. Taps and edits change the static sCmdMap and mData held
 * by IRTelevisionEditActivity, so every screen that reads them sees the change. The view callbacks
 * at the end show or hide progress and mark learned commands.
 */
package com.peldelia.product.ir.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.dialog.BottomSheetDialog;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.GridLayoutManagerWrapper;
import com.peldelia.R;
import com.peldelia.product.ir.adapters.IRCmdListAdapter;
import com.peldelia.product.ir.contract.IREditSubContract;
import com.peldelia.product.ir.edit.television.IRTelevisionEditActivity;
import com.peldelia.product.ir.ptr.IREditSubPtr;

import java.util.HashMap;

/**
 * Subclasses must implement getLayoutId, getListAdapter and cmdCanBeEdit; the presenter is an
 * IREditSubPtr bound to this view.
 */
public abstract class IRDeviceSubEditActivity extends BaseMvpActivity<IREditSubContract.Ptr> implements IREditSubContract.View {

    protected boolean enableEdit;
    protected RecyclerView recyclerView;
    protected IRCmdListAdapter mAdapter;
    protected Device device;

    /**
     * When true, selecting a command asks the presenter to learn its IR code instead of sending
     * it.
     */
    protected boolean isInStudy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extras leave editing and study mode off and the device null, so initView then
        // skips the title.
        enableEdit = intent.getBooleanExtra("enableEdit", false);
        isInStudy = intent.getBooleanExtra("isStudy", false);
        device = intent.getParcelableExtra("device");

        // The layout comes from the subclass, so each layout must contain rv_cmd for initView to
        // find the list.
        setContentView(getLayoutId());
    }

    @Override
    protected void releaseResources() {

    }

    protected abstract int getLayoutId();

    @Override
    public IREditSubContract.Ptr bindPresenter() {
        return new IREditSubPtr(this);
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rv_cmd);
        GridLayoutManagerWrapper layoutManagerWrapper = new GridLayoutManagerWrapper(this, 3);
        recyclerView.setLayoutManager(layoutManagerWrapper);
        // The subclass builds the adapter from the shared static command map, not from a copy kept
        // by this screen.
        mAdapter = getListAdapter(IRTelevisionEditActivity.sCmdMap);
        recyclerView.setAdapter(mAdapter);

        if (device != null) {
            setTitle(device.getDeviceName());
        }
    }

    protected abstract IRCmdListAdapter getListAdapter(HashMap<String, DeviceControlCmd> cmdMap);

    @Override
    protected void refreshUi() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int pos) {
                DeviceControlCmd cmd = mAdapter.getData().get(pos);
                // In study mode the command is added to the shared mData list once; the contains
                // check stops repeat taps from adding duplicates.
                if (isInStudy) {
                    if (!IRTelevisionEditActivity.mData.contains(cmd))
                        IRTelevisionEditActivity.mData.add(cmd);
                    getPresenter().irStudy(cmd);
                } else {
                    // A learned flag of 0 means no IR code has been learned yet, so nothing is
                    // sent and the user is told instead.
                    if (cmd.getIsStudy() == 0) {
                        showToast(getString(R.string.key_button_had_not_study));
                    } else {
                        getPresenter().ControlDevice(device, cmd);
                    }
                }
            }
        });

        // Long-press editing is wired only when the launch asked for it; cmdCanBeEdit then limits
        // it to the indexes the subclass allows.
        if (enableEdit) {
            mAdapter.setItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int pos) {
                    DeviceControlCmd cmd = mAdapter.getData().get(pos);
                    if (cmd == null) return;
                    if (cmdCanBeEdit(cmd.getCmdIndex())) {
                        onKeyLongClick(cmd, pos);
                    }
                }
            });
        }
    }

    /** 长按键功能*/
    private void onKeyLongClick(DeviceControlCmd deviceControlCmd, int position) {
        BottomSheetDialog dialog = PopViewHelper.getBottomSheetDialog(this);
        dialog.setOptionClickListener(new BottomSheetDialog.OnOptionClickListener() {
            @Override
            public void onDelClick() {
                // Delete removes the command by name from the shared map, then from mData, then
                // from the adapter list at the position captured when the long press happened.
                IRTelevisionEditActivity.sCmdMap.remove(deviceControlCmd.getCmdName());
                IRTelevisionEditActivity.mData.remove(deviceControlCmd);
                mAdapter.getData().remove(position);
                mAdapter.notifyItemRemoved(position);
            }

            @Override
            public void onEditClick() {
                showEditCmdDialog(deviceControlCmd, position);
            }
        });
        dialog.show();
    }

    private void showEditCmdDialog(DeviceControlCmd controlCmd, int position) {
        EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(controlCmd.getCmdName())
                .setTip(getString(R.string.please_input_key_new_name))
                .setEditText(controlCmd.getCmdName())
                .setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setOnPositiveClick(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String s = editDialog.getEditStr();
                        if (checkInputAndToast(s)) {
                            // Spaces are stripped before the check, so "Vol Up" is saved as
                            // "VolUp". A name that matches the current one after stripping finds
                            // this same command, so it is reported as existing and the dialog
                            // stays open.
                            String cmdName = s.replace(" ", "");
                            if (IRTelevisionEditActivity.sCmdMap.get(cmdName) != null) {
                                showToast(getString(R.string.key_button_exist));
                            } else {
                                // The map is keyed by name, so the old key is removed before the
                                // rename and the command is stored again under the new key. The
                                // list holds the same object, so only its cell is redrawn.
                                IRTelevisionEditActivity.sCmdMap.remove(controlCmd.getCmdName());
                                controlCmd.setCmdName(cmdName);
                                IRTelevisionEditActivity.sCmdMap.put(cmdName, controlCmd);
                                dialogInterface.dismiss();
                                mAdapter.notifyItemChanged(position);
                            }
                        }

                    }
                });
        editDialog.show();
    }

    protected abstract boolean cmdCanBeEdit(int index);

    @Override
    public void onIRStudy() {
        loadProgress(R.string.app_ir_learning);
    }

    @Override
    public void onStudySuccess(int deviceId, String cmdName, int cmdIndex) {
        dismissProgress(null);
        // Only the name is used for the lookup. A name that is not in the shared map is ignored,
        // but the progress shown by onIRStudy is still closed.
        DeviceControlCmd deviceControlCmd = IRTelevisionEditActivity.sCmdMap.get(cmdName);
        if (deviceControlCmd != null) {
            deviceControlCmd.setIsStudy(1);
            refreshUi();
        }
    }

    @Override
    public void onControlDeviceReq(DeviceControlCmd cmd) {
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlResp(String body) {
        dismissProgress(null);
    }
}
