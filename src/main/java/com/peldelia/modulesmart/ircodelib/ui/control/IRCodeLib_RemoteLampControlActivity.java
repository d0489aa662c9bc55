/*
 * Lamp remote screen that holds a user-built list of IR commands in mCmdList and routes taps on it
 * to the presenter. beforeInitView creates the list and turns adding on, doInitSelfView builds the
 * bottom-sheet grid on that same list, and doRelease clears it. Entries with isStudy 0 are learned
 * on tap and entries with 1 control the device. Save sends the list, and a learning success flags
 * the entry whose name matches. The base screen's clicks each finish by calling sendCmd.
 */
package com.peldelia.modulesmart.ircodelib.ui.control;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.utils.CmdUtil;
import com.google.gson.Gson;
import com.peldelia.modulesmart.dialog.CommonBottomSheetDialogGridRecyclerView;
import com.peldelia.modulesmart.ircodelib.ui.IRCodeLibBase.IRCodeLib_BaseRemoteLampActivity;
import com.peldelia.modulesmart.widgets.FanView;

import java.util.ArrayList;
import java.util.List;

public class IRCodeLib_RemoteLampControlActivity extends IRCodeLib_BaseRemoteLampActivity {

    @Override
    protected void beforeInitView() {
        // This must run before the dialog is built, since the dialog receives canAdd and the save
        // listener checks it again.
        canAdd = true;
        if (mCmdList == null) mCmdList = new ArrayList<>();
    }


    @Override
    protected void doRelease() {
        // Clearing keeps mCmdList non-null, so a late onStudySuccess loops zero times instead of
        // failing.
        if (mCmdList != null) mCmdList.clear();
    }


    @Override
    protected void doInitSelfView() {
        super.doInitSelfView();
        // Building the dialog reads device.getDeviceId(), so device has to be set before this
        // call.
        initBottomSheetCmdListDialog();
    }

    @Override
    protected void doRefreshUi() {
        super.doRefreshUi();
    }

    @Override
    protected void initBottomSheetCmdListDialog() {
        super.initBottomSheetCmdListDialog();
        commonBottomSheetDialogGridRecyclerView = CommonBottomSheetDialogGridRecyclerView.getBottomSheetCmdListDialog(this,
                mCmdList, device.getDeviceId(), canAdd, true);
        // Only the values 0 and 1 are handled: 0 learns, 1 controls, and anything else is ignored.
        commonBottomSheetDialogGridRecyclerView.setOnItemClickListener((cmd, position) -> {
            //学习   /   点控
            if (cmd.getIsStudy() == 0) {
                getPresenter().irStudy(cmd);
            } else if (cmd.getIsStudy() == 1) {
                getPresenter().controlDevice(device.getDeviceId(), cmd);
            }
        });
        commonBottomSheetDialogGridRecyclerView.setOnSaveClickListener(() -> {
            // The guard returns early when adding is off or no device is present; otherwise
            // learned and unlearned entries are saved together.
            if (!canAdd || device == null) return;

            getPresenter().saveCmdList(device, mCmdList);
        });
        // This learn button bypasses the isStudy check that an item tap applies.
        commonBottomSheetDialogGridRecyclerView.setOnStudyClickListener(cmd -> {
            getPresenter().irStudy(cmd);
        });
    }


    @Override
    public void onSaveCmdList(int deviceId, int total, int index, boolean isFinished) {
        super.onSaveCmdList(deviceId, total, index, isFinished);
        // The progress dialog is closed here only on the last pack.
        if (isFinished) dismissProgress(null);
    }


    @Override
    public void onGetCmdList(List<DeviceControlCmd> cmdList, boolean isFinish) {
        super.onGetCmdList(cmdList, isFinish);
    }


    /**
     * 学习成功回调
     *
     * @param keyName   按键名称
     */
    @Override
    public void onStudySuccess(final int deviceId, final String cmdName, int cmdIndex) {
        super.onStudySuccess(deviceId, cmdName, cmdIndex);
        //找到学习到的命令
        for (int i = 0; i < mCmdList.size(); i++) {
            // Matched by name, not deviceId. Only the first match is marked learned and redrawn, and
            // no match leaves the list as it is.
            DeviceControlCmd deviceControlCmd = mCmdList.get(i);
            // equals is called on the stored name, so every entry needs a non-null name. Example:
            // with [On, Off] and cmdName "Off", entry 1 is set to 1 and only row 1 is redrawn.
            if (deviceControlCmd.getCmdName().equals(cmdName)) {
                deviceControlCmd.setIsStudy(1);
                commonBottomSheetDialogGridRecyclerView.getIRCmdListAdapter().notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onSendSuccess(String message) {
        super.onSendSuccess(message);
        final Gson gson = new Gson();
        BaseMsg baseMsg = gson.fromJson(message, BaseMsg.class);
        final int status = baseMsg.getStatus();

    }


    //不生成默认按键, 按键手动添加
    @Override
    protected void generateDefaultData() {

    }

    private void sendCmd() {
        // The inherited cmd state is encoded by CmdUtil and sent along with the device id,
        // brandId, deviceTypeId and brandCode; the literal "1" is passed as is.
        getPresenter().sendCmd(device.getDeviceId(), brandId, deviceTypeId, brandCode, "1", CmdUtil.cmdAirconditioner(cmd));
    }




    @Override
    protected void clickView() {
        super.clickView();
        sendCmd();
    }
    @Override
    protected void clickFanView(FanView.Position position) {
        // Like the other two handlers, super runs before sendCmd, so the command reflects what the
        // base handler just set.
        super.clickFanView(position);
        sendCmd();
    }
    @Override
    protected void clickPinDao() {
        super.clickPinDao();
        sendCmd();

    }


}
