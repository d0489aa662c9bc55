/*
 * IPTV remote screen whose send hooks all transmit the current cmd. clickView, clickFanView and
 * clickPinDao each call their super method and then sendCmd, which passes cmd wrapped by
 * CmdUtil.cmdAirconditioner to the presenter along with the stored brand and type values. A bottom
 * sheet over mCmdList learns unlearned entries, sends learned ones and saves the list. Send
 * replies are parsed as BaseMsg, and their status is checked with no further effect.
 */
package com.peldelia.modulesmart.ircodelib.ui.control;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.utils.CmdUtil;
import com.google.gson.Gson;
import com.peldelia.modulesmart.dialog.CommonBottomSheetDialogGridRecyclerView;
import com.peldelia.modulesmart.ircodelib.ui.IRCodeLibBase.IRCodeLib_BaseIPTVActivity;
import com.peldelia.modulesmart.widgets.FanView;

import java.util.ArrayList;
import java.util.List;

public class IRCodeLib_IPTVControlActivity extends IRCodeLib_BaseIPTVActivity {

    @Override
    protected void beforeInitView() {
        // true lets the bottom sheet add entries and lets its save button persist the list.
        canAdd = true;

        if (mCmdList == null) {
            mCmdList = new ArrayList<>();
        }
    }

    @Override
    protected void generateDefaultData() {

    }

    @Override
    protected void doRelease() {
        if (mCmdList != null) {
            mCmdList.clear();
        }
    }

    @Override
    protected void doInitSelfView() {
        super.doInitSelfView();
        // Built after the superclass view setup, using device and the list created in
        // beforeInitView.
        initBottomSheetCmdListDialog();
    }

    @Override
    protected void doRefreshUi() {
        super.doRefreshUi();
    }

    @Override
    protected void initBottomSheetCmdListDialog() {
        // Runs first so any sheet setup in the superclass happens before the field is assigned
        // below.
        super.initBottomSheetCmdListDialog();

        // The sheet shares the mCmdList object, so learning updates and saves act on the same
        // entries.
        commonBottomSheetDialogGridRecyclerView = CommonBottomSheetDialogGridRecyclerView.getBottomSheetCmdListDialog(this, mCmdList,
                device.getDeviceId(), canAdd, true);

        commonBottomSheetDialogGridRecyclerView.setOnItemClickListener((deviceControlCmd, position) -> {
            // isStudy 0 starts learning and 1 sends the command; other values are ignored.
            if (deviceControlCmd.getIsStudy() == 0) {

                getPresenter().irStudy(deviceControlCmd);

            } else if (deviceControlCmd.getIsStudy() == 1) {

                getPresenter().controlDevice( device.getDeviceId(), deviceControlCmd);

            }
        });

        commonBottomSheetDialogGridRecyclerView.setOnSaveClickListener(() -> {

            if (canAdd) {
                if (device != null) {
                    getPresenter().saveCmdList(device, mCmdList);
                }
            }
        });

        commonBottomSheetDialogGridRecyclerView.setOnStudyClickListener(cmd -> {
            getPresenter().irStudy(cmd);
        });
    }

    @Override
    public void onSaveCmdList(int deviceId, int total, int index, boolean isFinished) {
        super.onSaveCmdList(deviceId, total, index, isFinished);
        // The progress indicator closes only once the last part of the save is reported.
        if (isFinished) {
            dismissProgress(null);
        }
    }

    @Override
    public void onGetCmdList(List<DeviceControlCmd> cmdList, boolean isFinish) {
        super.onGetCmdList(cmdList, isFinish);
    }

    @Override
    public void onStudySuccess(int deviceId, String cmdName, int cmdIndex) {
        super.onStudySuccess(deviceId, cmdName, cmdIndex);
        // Matches the first entry whose name equals cmdName, marks it learned and redraws only that
        // cell.
        for (int i = 0; i < mCmdList.size(); i++) {
            DeviceControlCmd deviceControlCmd = mCmdList.get(i);
            if (deviceControlCmd.getCmdName().equals(cmdName)) {
                deviceControlCmd.setIsStudy(1);
                commonBottomSheetDialogGridRecyclerView.getIRCmdListAdapter().notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onSendSuccess(String data) {
        super.onSendSuccess(data);

        String respCmdInfoStr = data;

        // A reply that is not valid JSON for BaseMsg makes Gson throw here.
        BaseMsg respMsg = new Gson().fromJson(respCmdInfoStr, BaseMsg.class);
        if (respMsg.getStatus() == 0) {

        }
    }

    private void sendCmd() {
        // Uses the brand and type fields copied earlier rather than reading them from device, and
        // wraps cmd as an air conditioner command.
        getPresenter().sendCmd(device.getDeviceId(), brandId,
                deviceTypeId, brandCode, "1", CmdUtil.cmdAirconditioner(cmd));
    }

    @Override
    protected void clickView() {
        super.clickView();

        // The superclass hook runs first, then the cmd set by the key press is sent.
        sendCmd();
    }

    @Override
    protected void clickFanView(FanView.Position position) {
        super.clickFanView(position);

        // Sends the direction or OK command that dealFanClick set just before calling this hook.
        sendCmd();
    }

    @Override
    protected void clickPinDao() {
        super.clickPinDao();
        // Sends the zero-padded channel command built from the dialog input.
        sendCmd();
    }
}
