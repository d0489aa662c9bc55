/*
 * Air conditioner remote screen. After the superclass handles a click, the power, mode, wind-speed
 * and temperature keys update the shared state fields, appendCmd rebuilds cmd from them, and
 * sendCmd wraps it with CmdUtil.cmdAirconditioner and hands it to the presenter. The More key
 * opens a bottom sheet over mCmdList: unlearned entries start IR learning, learned entries are
 * sent, and the list can be saved. When a send reply has status 0, the sent cmd is stored per
 * device in the IRDeviceControlState table, and any device-reported state string is parsed back
 * into the fields before updateUI runs.
 */
package com.peldelia.modulesmart.ircodelib.ui.control;

import android.text.TextUtils;
import android.view.View;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.beans.IRDeviceControlState;
import com.fentezo.baselib.functionmodule.device.message.resp.DevControlRespMsg;
import com.fentezo.baselib.greendao.IRDeviceControlStateDao;
import com.fentezo.baselib.utils.CmdUtil;
import com.fentezo.baselib.utils.StringUtil;
import com.google.gson.Gson;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.dialog.CommonBottomSheetDialogGridRecyclerView;
import com.peldelia.modulesmart.ircodelib.ui.IRCodeLibBase.IRCodeLib_BaseAirConditionerActivity;

import java.util.ArrayList;
import java.util.List;

public class IRCodeLib_AirConditionerControlActivity extends IRCodeLib_BaseAirConditionerActivity {

    /**
     * Built in doInitSelfView; onClick and onStudySuccess dereference it without a null check.
     */
    private CommonBottomSheetDialogGridRecyclerView commonBottomSheetDialogGridRecyclerView;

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
    public void onClick(View v) {
        // Runs first, so any superclass handling of the key happens before the state below changes
        // and the command is sent.
        super.onClick(v);

        int i = v.getId();
        if (i == R.id.tvOn) {
            // On sets power to 1 and Off to 0, while mode, wind-speed and temperature changes also
            // force power to 1, so adjusting any of them powers the unit on.
            cmdPower = 1;

        } else if (i == R.id.tvOff) {
            cmdPower = 0;

        } else if (i == R.id.tvModel) {
            cmdPower = 1;

            switchModel();

        } else if (i == R.id.tvWindSpeed) {
            cmdPower = 1;

            switchWindSpeed();

        } else if (i == R.id.tvTempUp) {
            cmdPower = 1;

            setTemp(true);

        } else if (i == R.id.tvTempDown) {
            cmdPower = 1;

            setTemp(false);


        } else if (i == R.id.tvMore) {
            // Returns so that opening the sheet sends nothing.
            commonBottomSheetDialogGridRecyclerView.show();
            return;
        }


        // Every other click reaches this point, including ids no branch above matches, and
        // rebuilds and sends the command from the current state fields.
        cmd = appendCmd();

        sendCmd();
    }

    private void initBottomSheetCmdListDialog() {

        // The sheet gets the same mCmdList object, so its edits and onStudySuccess change the list
        // that saveCmdList stores.
        commonBottomSheetDialogGridRecyclerView = CommonBottomSheetDialogGridRecyclerView.getBottomSheetCmdListDialog(this,
                mCmdList,
                device.getDeviceId(), canAdd, true);

        commonBottomSheetDialogGridRecyclerView.setOnItemClickListener((deviceControlCmd, position) -> {
            // isStudy 0 starts learning and 1 sends the learned command; any other value is
            // ignored.
            if (deviceControlCmd.getIsStudy() == 0) {

                getPresenter().irStudy(deviceControlCmd);

            } else if (deviceControlCmd.getIsStudy() == 1) {

                getPresenter().controlDevice(device.getDeviceId(), deviceControlCmd);

            }
        });

        commonBottomSheetDialogGridRecyclerView.setOnSaveClickListener(() -> {

            // Saves only when adding is enabled and a device is set.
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
        if (isFinished) {
            // The progress indicator closes only once the last part of the save is reported.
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

    /**
     * Returns the stored cmd for this device, or "" when the DAO is null or no row exists.
     * unique() expects at most one row per device id.
     */
    private String getCmdFromDb() {
        if (irDeviceControlStateDao != null) {
            IRDeviceControlState irDeviceControlState = irDeviceControlStateDao.queryBuilder()
                    .where(IRDeviceControlStateDao.Properties.DeviceId.eq(device.getDeviceId()))
                    .unique();
            if (irDeviceControlState != null) {
                return irDeviceControlState.getCmd();
            }
        }
        return "";
    }

    /**
     * Takes elements 1 to 5 of the split array as wind speed, mode, control mode, power and
     * temperature; element 0 is not read. The array needs at least six elements, and each one must
     * parse as an int or parseInt throws. A null or empty string leaves every field unchanged.
     */
    private void parseCmd(String cmdStr) {
        if (!TextUtils.isEmpty(cmdStr)) {
            String[] cmdStrArr = StringUtil.strToStrArr(cmdStr, 2);
            cmdWindSpeed = Integer.parseInt(cmdStrArr[1]);
            cmdMode = Integer.parseInt(cmdStrArr[2]);
            cmdControlMode = Integer.parseInt(cmdStrArr[3]);
            cmdPower = Integer.parseInt(cmdStrArr[4]);
            cmdTemp = Integer.parseInt(cmdStrArr[5]);
        }
    }

    /**
     * Keeps one row per device id, inserting it if missing and updating it otherwise, and stores
     * the current cmd with device type id 0. It needs irDeviceControlStateDao to be non-null.
     */
    protected void insertOrUpdateIRDeviceControlState() {
        IRDeviceControlState irDeviceControlState = irDeviceControlStateDao.queryBuilder()
                .where(IRDeviceControlStateDao.Properties.DeviceId.eq(device.getDeviceId()))
                .unique();
        if (irDeviceControlState == null) {
            irDeviceControlState = new IRDeviceControlState();
            irDeviceControlState.setDeviceId(device.getDeviceId());
            irDeviceControlState.setDeviceTypeId(0);
            irDeviceControlState.setCmd(cmd);
            irDeviceControlStateDao.insert(irDeviceControlState);
        } else {
            irDeviceControlState.setDeviceId(device.getDeviceId());
            irDeviceControlState.setDeviceTypeId(0);
            irDeviceControlState.setCmd(cmd);
            irDeviceControlStateDao.update(irDeviceControlState);
        }
    }

    @Override
    public void onSendSuccess(String data) {
        super.onSendSuccess(data);

        // The progress indicator closes for any reply, before the status is checked.
        dismissProgress(null);

        String respCmdInfoStr = data;

        DevControlRespMsg respMsg = new Gson().fromJson(respCmdInfoStr, DevControlRespMsg.class);
        // Only status 0 saves state or parses it; any other status has no further effect here.
        if (respMsg.getStatus() == 0) {

            // Saved before parsing, so the stored row holds the command that was sent, not the
            // state the device reports.
            insertOrUpdateIRDeviceControlState();

            if (respMsg.getRespCmdInfo() != null) {

                if (respMsg.getRespCmdInfo().getDeviceStatus() != null) {
                    // 设备状态
                    if (!TextUtils.isEmpty(respMsg.getRespCmdInfo().getDeviceStatus().getCmd())) {
                        // 空调指令
                        String cmdStr = respMsg.getRespCmdInfo().getDeviceStatus().getCmd();
                        parseCmd(cmdStr);
                        // Redraws the controls from the fields parseCmd just set.
                        updateUI();
                    }
                }
            }
        }
    }

    /**
     * Brand and type values are read fresh from device on each send, and cmd is wrapped as an air
     * conditioner command.
     */
    private void sendCmd() {
        getPresenter().sendCmd(device.getDeviceId(), device.getBrandId(),
                device.getDeviceTypeId(), device.getBrandCode(), "1", CmdUtil.cmdAirconditioner(cmd));
    }
}
