/*
 * Abstract base for IR code library panels that loads a device's command list and turns presenter
 * callbacks into progress dialogs. onCreate reads the "device" extra, calls beforeInitView, runs
 * the base onCreate and sets the layout, and initView then asks the presenter for the database
 * list. If that list is empty, the commands are fetched once with getCmdList and the database is
 * read again when the fetch finishes. A non-empty list is copied into the static mCmdList and
 * sCmdMap, and refreshUi is called. Subclasses supply the layout, their own views, the refresh
 * logic and the list returned by getCommitCmdList.
 */
package com.peldelia.modulesmart.ircodelib.ui;

import android.os.Bundle;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.ircodelib.contract.IRCodeLib_ControlContract;
import com.peldelia.modulesmart.ircodelib.ptr.IRCodeLibPtr;

import java.util.HashMap;
import java.util.List;

public abstract class IRCodeLib_BaseActivity extends BaseMvpActivity<IRCodeLib_ControlContract.Ptr> implements IRCodeLib_ControlContract.View {
    /**
     * Static and shared by every panel. It must be created before the database callback, because
     * dealOnGetDataFromDb adds to it directly.
     */
    public static List<DeviceControlCmd> mCmdList = null;
    /**
     * Keyed by command name, so a later command with the same name replaces the earlier one.
     * Nothing in this class clears the map.
     */
    public static HashMap<String, DeviceControlCmd> sCmdMap = new HashMap<>();
    /**
     * Becomes true once a fetch has finished. If the database is still empty after that, the panel
     * is shown instead of fetching again.
     */
    private boolean hasPullData = false;
    protected boolean canAdd = false;
    protected abstract void beforeInitView();
    protected abstract int getLayoutId();


    protected abstract void doInitSelfView();

    protected abstract void generateDefaultData();

    protected abstract void doRefreshUi();

    protected abstract List<DeviceControlCmd> getCommitCmdList();

    protected abstract void doRelease();

    protected Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        device = getIntent().getParcelableExtra("device");
        // Runs before super.onCreate so a subclass can prepare the shared list before the base
        // setup runs.
        beforeInitView();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    public IRCodeLib_ControlContract.Ptr bindPresenter() {
        return new IRCodeLibPtr(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        doInitSelfView();
        generateDefaultData();
        // Without a "device" extra no load starts and refreshUi is never reached from here.
        if (device != null) {
            getPresenter().queryCmdListFromDb(device.getDeviceId());
        }
    }

    @Override
    protected void refreshUi() {
        doRefreshUi();
    }

    @Override
    protected void releaseResources() {
        doRelease();
    }

    @Override
    public void onGetCmdListRequest() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetCmdList(List<DeviceControlCmd> cmdList, boolean isFinish) {
        // Callbacks with isFinish false are ignored entirely.
        if (isFinish) {
            hasPullData = true;
            // A fetched list is not shown directly: on isFinish the database is read again,
            // and hasPullData stops a second fetch if it is still empty.
            getPresenter().queryCmdListFromDb(device.getDeviceId());
        }
    }

    @Override
    public void onQueryCmdListReq() {

    }

    @Override
    public void onDBCmdList(List<DeviceControlCmd> cmdList) {
        // The list is cleared first so that re-reading the database does not append duplicates.
        getCommitCmdList().clear();
        if (cmdList == null || cmdList.size() == 0) {//从服务器拉取数据
            if (!hasPullData) {
                getPresenter().getCmdList(device.getDeviceId());
            } else {
                dismissProgress(null);
                refreshUi();
            }
        } else {//有数据 直接展示
            dealOnGetDataFromDb(cmdList);
            refreshUi();
        }
    }


    @Override
    public void onSaveCmdListRequest() {
        loadProgress(R.string.in_saving);
    }

    @Override
    public void onSaveCmdList(int deviceId, int total, int index, boolean isFinished) {
        // Shows text such as "…:3/10". isFinished is not used, so this method never dismisses the
        // dialog.
        loadProgress(getString(R.string.app_save_progress) + ":" + index + "/" + total);
    }


    @Override
    public void onIRStudy() {
        loadProgress(R.string.ir_learning);
    }

    @Override
    public void onStudySuccess(int deviceId, String cmdName, int cmdIndex) {
        dismissProgress(null);
    }

    @Override
    public void onRequest() {
        loadProgress(R.string.send_cmd);
    }

    @Override
    public void onSendSuccess(String respData) {
        dismissProgress(null);

    }

    /**
     * Dismisses progress, then appends to the static mCmdList. In the air-conditioner panel this
     * is the same list that getCommitCmdList returns and onDBCmdList has just cleared.
     */
    private void dealOnGetDataFromDb(List<DeviceControlCmd> cmdList) {
        dismissProgress(null);
        if (cmdList != null) {
            mCmdList.addAll(cmdList);
            for (DeviceControlCmd deviceControlCmd : cmdList) {
                String cmdName = deviceControlCmd.getCmdName();
                sCmdMap.put(cmdName, deviceControlCmd);
            }
        }
    }
}
