/*
 * Shows a device's control commands as a three-column grid in a bottom popup, built on XPopup's
 * BottomPopupView, and lets the user add, rename, delete or study commands. The command list
 * passed in is the same object handed to IRCmdListAdapter, and the add, edit and delete handlers
 * change it in place before notifying the adapter. onCreate must run before the listeners and the
 * save button work, because it finds the views, builds the adapter and wires the clicks. Item
 * clicks, save clicks and study requests are passed out through the three nested listener
 * interfaces.
 */
package com.peldelia.modulesmart.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.dialog.BottomSheetDialog;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.InputCheck;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.fentezo.uilibs.widget.GridLayoutManagerWrapper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.peldelia.modulesmart.ircodelib.adapters.IRCmdListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonBottomSheetDialogGridRecyclerView extends BottomPopupView implements BottomSheetDialog.OnStudyClickListener {

    /**
     * Stored as an Activity so it can inflate the "+" footer and post toasts to the UI thread.
     */
    private Activity context;
    /**
     * Shared with the adapter; add, rename and delete all change this list directly.
     */
    private List<DeviceControlCmd> cmdList;
    private IRCmdListAdapter adapter;
    private OnSaveClickListener onSaveClickListener;
    private RecyclerView recyclerView;
    protected int deviceId;
    /**
     * When false, there is no "+" footer and long presses do nothing.
     */
    protected boolean canAdd;
    private TextView tvSave;
    protected boolean showRightBtn;
    private OnStudyClickListener onStudyClickListener;
    private CommonBottomSheetDialogGridRecyclerView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnSaveClickListener(OnSaveClickListener onSaveClickListener) {
        this.onSaveClickListener = onSaveClickListener;
    }

    public void setOnStudyClickListener(OnStudyClickListener onStudyClickListener) {
        this.onStudyClickListener = onStudyClickListener;
    }

    /**
     * The context must be an Activity, or the cast below throws ClassCastException; views are not
     * looked up until onCreate.
     */
    public CommonBottomSheetDialogGridRecyclerView(Context context, List<DeviceControlCmd> list, int deviceId, boolean canAdd, boolean showRightBtn) {
        super(context);
        this.context = (Activity) context;
        this.cmdList = list;
        this.deviceId = deviceId;
        this.canAdd = canAdd;
        this.showRightBtn = showRightBtn;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_bottom_grid;
    }

    @Override
    protected void onCreate() {
        tvSave = findViewById(R.id.tvSave);
        // Applied here because tvSave is null before onCreate, so an earlier showRightText call
        // does nothing.
        showRightText(showRightBtn);
        recyclerView = findViewById(R.id.rv);
        // 3列
        GridLayoutManagerWrapper glm = new GridLayoutManagerWrapper(context, 3);
        recyclerView.setLayoutManager(glm);
        adapter = new IRCmdListAdapter(getContext(), R.layout.list_item_device_control_cmd, cmdList);
        recyclerView.setAdapter(adapter);
        // The footer reuses the item layout, so the "+" cell matches the command buttons in size.
        if (canAdd && context != null) {
            // 脚视图
            View inflate = context.getLayoutInflater().inflate(R.layout.list_item_device_control_cmd, recyclerView, false);
            Button footCmd = inflate.findViewById(R.id.btn_cmd);
            footCmd.setText("+");
            // Activated gives the footer the same look the adapter uses for studied commands.
            footCmd.setActivated(true);
            // 点击添加新按钮
            footCmd.setOnClickListener(v -> onAddCmdClick());
            adapter.setFootView(footCmd);
        }
        initListener();
    }

    private void initListener() {
        tvSave.setOnClickListener(view -> {
            if (onSaveClickListener != null) {
                onSaveClickListener.onSaveClick();
            }
        });
        // The position indexes cmdList directly, which works because the adapter was built on that
        // same list.
        adapter.setItemClickListener((adapter1, holder, view, position) -> {
            DeviceControlCmd cmd = cmdList.get(position);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(cmd, position);
            }
        });
        // Null entries are skipped. When adding is off, a long press is ignored.
        adapter.setItemLongClickListener((adapter1, holder, view, position) -> {
            // 可添加时,长按出现编辑和删除对话框
            DeviceControlCmd keyRec = (DeviceControlCmd) adapter1.getData().get(position);
            if (keyRec == null) {
                return;
            }
            if (canAdd) {
                onKeyLongClick(keyRec, position);
            }
        });
    }

    /**
     * Opens an action sheet for one command. Delete and edit act on the position captured at the
     * long press, and study is forwarded to onStudyClickListener with the command.
     */
    private void onKeyLongClick(DeviceControlCmd deviceControlCmd, int position) {
        BottomSheetDialog bottomSheetDialog = PopViewHelper.getBottomSheetDialog(getContext());
        bottomSheetDialog.setTvStudyVisible(true);
        bottomSheetDialog.setOptionClickListener(new BottomSheetDialog.OnOptionClickListener() {
            @Override
            public void onDelClick() {
                // Removes by object, then notifies with the captured position, so that position
                // must still match the object's place in the list.
                cmdList.remove(deviceControlCmd);
                adapter.notifyItemRemoved(position);
            }

            @Override
            public void onEditClick() {
                showEditCmdDialog(deviceControlCmd, position);
            }

        });
        bottomSheetDialog.setOnStudyClickListener(() -> {
            if (this.onStudyClickListener != null) {
                onStudyClickListener.onStudyClick(deviceControlCmd);
            }
        });
        bottomSheetDialog.show();
    }

    @Override
    public void onStudyClick() {

    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden save button takes up no space.
     */
    public void showRightText(boolean show) {
        if (tvSave != null) {
            if (show)
                tvSave.setVisibility(View.VISIBLE);
            else
                tvSave.setVisibility(View.GONE);
        }
    }

    /**
     * Refills the shared list in place without notifying the adapter, so the caller must refresh
     * the grid; null or empty input leaves the list empty.
     */
    public CommonBottomSheetDialogGridRecyclerView setCmdList(ArrayList<DeviceControlCmd> list) {
        cmdList.clear();
        if (list != null && list.size() > 0)
            cmdList.addAll(list);

        return this;
    }

    /**
     * 添加按钮命令
     */
    private void onAddCmdClick() {
        EditDialog editPopDialog = PopViewHelper.getEditPopDialog(context);
        editPopDialog.setTitle(CommonUtils.getString(R.string.add_key_button))
                .setTip(CommonUtils.getString(R.string.please_input_key_name))
                .setOnNegativeClick(CommonUtils.getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setOnPositiveClick(CommonUtils.getString(R.string.confirm), (dialog, which) -> {
                    // The name is trimmed before the length check and the duplicate check, so "
                    // TV " is stored as "TV".
                    String newCmdName = editPopDialog.getEditStr().trim();
                    if (!checkInputAndToast(newCmdName)) {
                        return;
                    }
                    // 如果有相同键
                    for (DeviceControlCmd deviceControlCmd : cmdList) {
                        if (!TextUtils.isEmpty(deviceControlCmd.getCmdName()) && deviceControlCmd.getCmdName().equals(newCmdName)) {
                            showToast(CommonUtils.getString(R.string.key_button_exist));
                            return;
                        }
                    }
                    DeviceControlCmd rec = new DeviceControlCmd();
                    rec.setDeviceId(deviceId);
                    rec.setCmdName(newCmdName);
                    // New commands start unstudied (0), so the adapter draws them as not
                    // activated.
                    rec.setIsStudy(0);
                    // The index is one past the highest existing index, e.g. with indices up to 5
                    // the new one gets 6.
                    int maxIndex = 0;
                    for (DeviceControlCmd deviceControlCmd : cmdList) {
                        maxIndex = Math.max(maxIndex, deviceControlCmd.getCmdIndex());
                    }
                    rec.setCmdIndex(maxIndex + 1);
                    cmdList.add(rec);
                    dialog.dismiss();
                    // The whole grid is refreshed because the footer sits after the new item.
                    adapter.notifyDataSetChanged();
                });
        editPopDialog.show();
    }


    /**
     * 编辑命令
     */
    private void showEditCmdDialog(DeviceControlCmd keyRec, int position) {
        EditDialog editPopDialog = PopViewHelper.getEditPopDialog(getContext());
        editPopDialog.setTitle(keyRec.getCmdName())
                .setTip(CommonUtils.getString(R.string.please_input_key_new_name))
                .setEditText(keyRec.getCmdName())
                .setOnNegativeClick(CommonUtils.getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setOnPositiveClick(CommonUtils.getString(R.string.save), (dialog, which) -> {
                    // Only the length check uses the trimmed text; the duplicate check and the
                    // stored name use the raw input.
                    String newCmdName = editPopDialog.getEditStr();
                    if (!checkInputAndToast(newCmdName.trim())) {
                        return;
                    }
                    //相同的按钮名不能重名
                    for (DeviceControlCmd deviceControlCmd : cmdList) {
                        if (!TextUtils.isEmpty(deviceControlCmd.getCmdName()) && deviceControlCmd.getCmdName().equals(newCmdName)) {
                            showToast(CommonUtils.getString(R.string.key_button_exist));
                            return;
                        }
                    }
                    // Updates the entry by position, on the same list that was read when the
                    // dialog opened.
                    cmdList.get(position).setCmdName(newCmdName);
                    dialog.dismiss();
                    adapter.notifyItemChanged(position);
                });
        editPopDialog.show();
    }

    /**
     * 输入检查，有错提示Toast并返回false
     */
    protected boolean checkInputAndToast(String keyName) {
        // Each error case shows its own toast; any enum value not handled here falls through to
        // return false.
        InputCheck.InputError inputError = InputCheck.checkLength(keyName);
        switch (inputError) {
            case EMPTY:
                showToast(CommonUtils.getString(R.string.could_not_empty));
                return false;
            case OVER_LENGTH:
                showToast(CommonUtils.getString(R.string.no_more_than_12));
                return false;
            case NONE:
                return true;
        }
        return false;
    }

    public void showToast(String info) {
        // Posted through the Activity, so the toast is shown on the UI thread even when called
        // from another thread.
        context.runOnUiThread(() -> ToastUtil.getInstance().showToast(context.getApplicationContext(), info));
    }

    /**
     * The popup is only attached to an XPopup builder through asCustom; the caller still has to
     * call show().
     */
    public static CommonBottomSheetDialogGridRecyclerView getBottomSheetCmdListDialog(Context context, List<DeviceControlCmd> list,
                                                                                      int deviceId, boolean canAdd, boolean showRightBtn) {

        CommonBottomSheetDialogGridRecyclerView dialog = new CommonBottomSheetDialogGridRecyclerView(context, list, deviceId, canAdd, showRightBtn);
        new XPopup.Builder(context)
                .asCustom(dialog);
        return dialog;
    }

    /**
     * Null until onCreate has run.
     */
    public IRCmdListAdapter getIRCmdListAdapter() {
        return adapter;
    }

    public interface OnSaveClickListener {
        void onSaveClick();
    }

    public interface OnItemClickListener {
        void onItemClick(DeviceControlCmd deviceControlCmd, int position);
    }

    public interface OnStudyClickListener {
        void onStudyClick(DeviceControlCmd deviceControlCmd);
    }
}
