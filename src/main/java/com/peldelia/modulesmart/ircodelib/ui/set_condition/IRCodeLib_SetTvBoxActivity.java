/*
 * Lets the user pick a set-top-box command and returns it to the calling screen as a JSON string
 * in the "deviceStatus" extra, then closes. Learned commands come from a bottom-sheet grid and
 * return only their name and index. Built-in code-library buttons go through clickView,
 * clickFanView and clickPinDao. Each runs the superclass handler first, then returns brand, device
 * type, brand code and the inherited cmd and text fields. Adding commands is turned off, and an
 * empty command list is created if none exists, both before the views are built.
 */
package com.peldelia.modulesmart.ircodelib.ui.set_condition;

import android.content.Intent;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.dialog.CommonBottomSheetDialogGridRecyclerView;
import com.peldelia.modulesmart.ircodelib.ui.IRCodeLibBase.IRCodeLib_BaseTvBoxActivity;
import com.peldelia.modulesmart.widgets.FanView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择机顶盒指令并将其作为结果返回
 */
public class IRCodeLib_SetTvBoxActivity extends IRCodeLib_BaseTvBoxActivity {

    @Override
    protected void beforeInitView() {
        // Set before any view is built, because the same flag is later passed to the bottom-sheet
        // factory, so the grid is created with adding turned off.
        super.canAdd = false;
        if (mCmdList == null) {
            mCmdList = new ArrayList<>();
        }
    }


    /**
     * Overridden empty, so this selection screen skips the superclass's default data generation.
     */
    @Override
    protected void generateDefaultData() {
    }

    @Override
    protected void doRelease() {
        // The null check covers a release before beforeInitView has created the list.
        if (mCmdList != null) {
            mCmdList.clear();
        }
    }

    @Override
    protected void doInitSelfView() {
        super.doInitSelfView();
        initBottomSheetCmdListDialog();
    }

    @Override
    protected void doRefreshUi() {
        super.doRefreshUi();
    }

    @Override
    protected void initBottomSheetCmdListDialog() {
        super.initBottomSheetCmdListDialog();
        // Assigned after the superclass call, so this dialog is the one the field holds from then
        // on. It is built from mCmdList, which beforeInitView guarantees is non-null.
        commonBottomSheetDialogGridRecyclerView = CommonBottomSheetDialogGridRecyclerView.getBottomSheetCmdListDialog(
                this, mCmdList, device.getDeviceId(), super.canAdd, false);
        commonBottomSheetDialogGridRecyclerView.setOnItemClickListener((cmd, position) -> {
            // isStudy 0 shows a "learn this button first" toast and keeps the screen open. 1
            // returns the command. Any other value is ignored.
            if (cmd.getIsStudy() == 0) {
                ToastUtil.getInstance().showToast(getApplicationContext(), "请学习该按钮");
            } else if (cmd.getIsStudy() == 1) {
                onIRStudyCmdClick(cmd);
            }
        });
    }

    @Override
    public void onSaveCmdList(int deviceId, int total, int index, boolean isFinished) {
        super.onSaveCmdList(deviceId, total, index, isFinished);
        // The progress dialog is dismissed only on the last pack.
        if (isFinished) {
            dismissProgress(null);
        }
    }

    @Override
    public void onGetCmdList(List<DeviceControlCmd> cmdList, boolean isFinish) {
        super.onGetCmdList(cmdList, isFinish);
    }

    @Override
    protected void clickView() {
        super.clickView();
        onIRCodeLibCmdClick();
    }

    @Override
    protected void clickFanView(FanView.Position position) {
        super.clickFanView(position);
        onIRCodeLibCmdClick();
    }

    @Override
    protected void clickPinDao() {
        super.clickPinDao();
        onIRCodeLibCmdClick();
    }

    /**
     * The learned-command result carries only name and index, with no brand or type_id keys.
     * finish() right after setResult delivers it to the caller.
     */
    private void onIRStudyCmdClick(DeviceControlCmd deviceControlCmd) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", deviceControlCmd.getCmdName());
        jsonObject.addProperty("index", deviceControlCmd.getCmdIndex());

        Intent intent = new Intent();
        intent.putExtra("deviceStatus", jsonObject.toString());
        // The result code is BWRequestCode.ACTIVITY_RESULT_OK, so callers must compare against
        // that constant.
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        finish();
    }

    /**
     * 指令库命令点击
     */
    private void onIRCodeLibCmdClick() {

        // Without a device, no result is set and the screen stays open with a toast.
        if (device != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("brand", device.getBrandId());
            jsonObject.addProperty("device_type", device.getDeviceTypeId());
            jsonObject.addProperty("brand_code", device.getBrandCode());
            // Always the string "1" on this path.
            jsonObject.addProperty("type_id", "1");
            // cmd and text are inherited fields, read only after the superclass click handler has
            // run.
            jsonObject.addProperty("cmd", cmd);
            jsonObject.addProperty("resultStr", text);//文字描述

            Intent intent = new Intent();
            intent.putExtra("deviceStatus", jsonObject.toString());
            setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
            finish();
        } else {
            ToastUtil.getInstance().showToast(getApplicationContext(), "Device is null !");
        }
    }
}
