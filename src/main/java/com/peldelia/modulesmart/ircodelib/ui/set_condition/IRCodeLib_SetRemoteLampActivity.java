/*
 * Uses the inherited remote lamp layout as a command picker. After the base class handles a press,
 * the current cmd and text are returned at once to the caller as JSON in the "deviceStatus" result
 * extra. A bottom sheet of the device's commands returns a learned command's name and index
 * instead, or asks the user to learn it first. canAdd is forced false before the views are built.
 * The command list is created when missing and cleared in doRelease.
 */
package com.peldelia.modulesmart.ircodelib.ui.set_condition;

import android.content.Intent;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.dialog.CommonBottomSheetDialogGridRecyclerView;
import com.peldelia.modulesmart.ircodelib.ui.IRCodeLibBase.IRCodeLib_BaseRemoteLampActivity;
import com.peldelia.modulesmart.widgets.FanView;

import java.util.ArrayList;
import java.util.List;

public class IRCodeLib_SetRemoteLampActivity extends IRCodeLib_BaseRemoteLampActivity {

    @Override
    protected void beforeInitView() {
        // Assigned before any view is built, so the bottom sheet made in
        // initBottomSheetCmdListDialog is given false.
        canAdd = false;
        // The bottom sheet is given mCmdList, so a missing list is created here first.
        if (mCmdList == null) {
            mCmdList = new ArrayList<>();
        }
    }

    @Override
    protected void doRelease() {
        // Only the contents are cleared on release; the list object stays.
        if (mCmdList != null) {
            mCmdList.clear();
        }
    }

    @Override
    protected void doInitSelfView() {
        super.doInitSelfView();
        // Creates the bottom sheet after the inherited views are ready; device must not be null
        // because its id is used.
        initBottomSheetCmdListDialog();
    }


    @Override
    protected void doRefreshUi() {
        super.doRefreshUi();
    }


    @Override
    protected void initBottomSheetCmdListDialog() {
        super.initBottomSheetCmdListDialog();
        commonBottomSheetDialogGridRecyclerView = CommonBottomSheetDialogGridRecyclerView.getBottomSheetCmdListDialog(this, mCmdList, device.getDeviceId(), canAdd, false);
        commonBottomSheetDialogGridRecyclerView.setOnItemClickListener((cmd, position) -> {
            // isStudy 0 produces a toast asking the user to learn the button, isStudy 1 returns
            // the command, and other values are ignored.
            if (cmd.getIsStudy() == 0) {
                ToastUtil.getInstance().showToast(getApplicationContext(), "请学习该按钮");
            } else if (cmd.getIsStudy() == 1) {
                onIRStudyCmdClick(cmd);
            }
        });
    }

    @Override
    protected void generateDefaultData() {
    }

    @Override
    public void onSaveCmdList(int deviceId, int total, int index, boolean isFinished) {
        // The base handling runs for every pack before the final-pack check below.
        super.onSaveCmdList(deviceId, total, index, isFinished);
        // The progress indicator is dismissed only on the last pack. Earlier packs are left to the base
        // handling.
        if (isFinished) {
            dismissProgress(null);
        }
    }

    @Override
    public void onGetCmdList(List<DeviceControlCmd> mCmdList, boolean isFinish) {
        super.onGetCmdList(mCmdList, isFinish);
    }


    @Override
    protected void clickView() {
        // Base handling first, then the result is returned immediately, so a single press finishes
        // the screen.
        super.clickView();
        onIRCodeLibCmdClick();
    }

    @Override
    protected void clickFanView(FanView.Position position) {
        // Fan presses use the same order: base handling for the position, then return and finish.
        super.clickFanView(position);
        onIRCodeLibCmdClick();
    }

    @Override
    protected void clickPinDao() {
        // Same order as the other controls: base handling, then return and finish.
        super.clickPinDao();
        onIRCodeLibCmdClick();
    }

    /**
     * 返回所选的已学习指令
     *
     * @param item 指令对象
     */
    private void onIRStudyCmdClick(DeviceControlCmd item) {
        // Returns only the name and index of the learned command, with none of the device fields
        // written by onIRCodeLibCmdClick.
        JsonObject lamp = new JsonObject();
        lamp.addProperty("name", item.getCmdName());
        lamp.addProperty("index", item.getCmdIndex());

        Intent intent = new Intent();
        intent.putExtra("deviceStatus", lamp.toString());
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        finish();
    }


    /**
     * Writes the device identity, the fixed type_id "1", and the cmd and text values produced by
     * the base click handling into the "deviceStatus" extra, then sets ACTIVITY_RESULT_OK and
     * finishes.
     */
    private void onIRCodeLibCmdClick() {

        if (device != null) {
            JsonObject lamp = new JsonObject();
            lamp.addProperty("brand", device.getBrandId());
            lamp.addProperty("device_type", device.getDeviceTypeId());
            lamp.addProperty("brand_code", device.getBrandCode());
            lamp.addProperty("type_id", "1");
            lamp.addProperty("cmd", cmd);//指令
            lamp.addProperty("resultStr", text);//文本

            Intent intent = new Intent();
            intent.putExtra("deviceStatus", lamp.toString());
            setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
            finish();

        } else {
            // A null device yields only a toast, and the screen stays open.
            ToastUtil.getInstance().showToast(getApplicationContext(), "Device is null !");
        }
    }

}
