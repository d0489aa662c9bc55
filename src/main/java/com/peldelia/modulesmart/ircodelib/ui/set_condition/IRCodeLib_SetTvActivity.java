/*
 * Uses the inherited TV remote layout as a command picker. A remote press is handled by the base
 * class, and then the current cmd and text are returned straight to the caller as JSON in the
 * "deviceStatus" result extra. A bottom sheet of the device's commands returns a learned command's
 * name and index instead, or shows a toast asking the user to learn it. canAdd is forced false
 * before the views are built. The command list is created if absent and cleared in doRelease.
 */
package com.peldelia.modulesmart.ircodelib.ui.set_condition;

import android.content.Intent;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.JsonObject;
import com.peldelia.modulesmart.dialog.CommonBottomSheetDialogGridRecyclerView;
import com.peldelia.modulesmart.ircodelib.ui.IRCodeLibBase.IRCodeLib_BaseTvActivity;
import com.peldelia.modulesmart.widgets.FanView;

import java.util.ArrayList;
import java.util.List;

public class IRCodeLib_SetTvActivity extends IRCodeLib_BaseTvActivity {

    @Override
    protected void beforeInitView() {
        // Set before the views exist so that the bottom sheet built later receives false.
        canAdd = false;
        // The bottom sheet gets mCmdList, so the list must exist before it is built.
        if (mCmdList == null) {
            mCmdList = new ArrayList<>();
        }
    }

    @Override
    protected void doRelease() {
        // The entries are cleared on release and the list object is kept.
        if (mCmdList != null) {
            mCmdList.clear();
        }
    }

    @Override
    protected void doInitSelfView() {
        super.doInitSelfView();
        // Builds the bottom sheet once the inherited views are set up; device must be non-null
        // because its id is read.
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
            // A learned item (isStudy 1) is returned, an unlearned one (isStudy 0) only shows a
            // toast, and other values do nothing.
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
        // The base handling sees every pack before the final-pack check below.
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
        // The press is handled by the base class and then returned at once, so one press closes
        // the screen.
        super.clickView();
        onIRCodeLibCmdClick();
    }

    @Override
    protected void clickFanView(FanView.Position position) {
        // Fan positions follow the same order: base handling, then return and finish.
        super.clickFanView(position);
        onIRCodeLibCmdClick();
    }

    @Override
    protected void clickPinDao() {
        // Same order again: base handling, then return and finish.
        super.clickPinDao();
        onIRCodeLibCmdClick();
    }

    /**
     * 返回所选的已学习指令
     *
     * @param item 指令对象
     */
    private void onIRStudyCmdClick(DeviceControlCmd item) {
        // The result carries just the name and index, unlike the full device-based result built in
        // onIRCodeLibCmdClick.
        JsonObject tv = new JsonObject();
        tv.addProperty("name", item.getCmdName());
        tv.addProperty("index", item.getCmdIndex());

        Intent intent = new Intent();
        intent.putExtra("deviceStatus", tv.toString());
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        finish();
    }


    /**
     * Puts the device identity, the fixed type_id "1", and the cmd and text left by the base click
     * handling into the "deviceStatus" extra, then sets ACTIVITY_RESULT_OK and finishes.
     */
    private void onIRCodeLibCmdClick() {

        if (device != null) {
            JsonObject tv = new JsonObject();
            tv.addProperty("brand", device.getBrandId());
            tv.addProperty("device_type", device.getDeviceTypeId());
            tv.addProperty("brand_code", device.getBrandCode());
            tv.addProperty("type_id", "1");
            tv.addProperty("cmd", cmd);
            tv.addProperty("resultStr", text);

            Intent intent = new Intent();
            intent.putExtra("deviceStatus", tv.toString());
            setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
            finish();
        } else {
            // With no device, a toast is shown and nothing is returned.
            ToastUtil.getInstance().showToast(getApplicationContext(), "Device is null !");
        }
    }
}
