/*
 * Base screen for editing one device's IR command list, where subclasses supply the layout, their
 * views and the list to commit. onCreate reads the device from the intent and, when enableEdit is
 * true, adds a confirm icon that saves getCommitCmdList through the presenter. initView shows or
 * hides the study buttons, runs the subclass setup hooks and then queries the database. A
 * non-empty database result goes to the subclass; an empty one triggers a single remote fetch
 * whose completion re-queries the database. Save progress is shown per packet, and the screen
 * finishes once saving completes.
 */
package com.peldelia.product.ir.edit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.peldelia.R;
import com.peldelia.product.ir.contract.IREditContract;
import com.peldelia.product.ir.ptr.IREditPtr;

import java.util.List;

public abstract class IRDeviceEditActivity extends BaseMvpActivity<IREditContract.Ptr> implements IREditContract.View {

    protected Device device;

    private Button mBtnStudyStart;
    private Button mBtnStudyEnd;

    /**
     * Set once a remote fetch has been queued; it stops a still-empty database from triggering
     * another fetch, which would loop forever.
     */
    private boolean hasPullData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        device = getIntent().getParcelableExtra("device");

        // Runs after device is read but before setContentView.
        beforeInitView();

        setContentView(getLayoutId());

        // Without a device the title is left unchanged.
        if (device != null) {
            setTitle(device.getDeviceName());
        }

        if (enableEdit()) {
            addTitleConfirmIcon(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPresenter().saveCmdList(device, getCommitCmdList());
                }
            });
        }
    }

    @Override
    public IREditContract.Ptr bindPresenter() {
        return new IREditPtr(this);
    }

    @Override
    protected void initView() {
        mBtnStudyStart = findViewById(R.id.btn_ir_study_start);
        mBtnStudyEnd = findViewById(R.id.btn_ir_study_end);

        // Study buttons appear only in edit mode; when hidden, no click listeners are attached to
        // them.
        if (enableEdit()) {
            mBtnStudyStart.setVisibility(View.VISIBLE);
            mBtnStudyEnd.setVisibility(View.VISIBLE);

            mBtnStudyStart.setActivated(true);
            mBtnStudyEnd.setActivated(true);
            initButtonListener();
        } else {
            mBtnStudyStart.setVisibility(View.GONE);
            mBtnStudyEnd.setVisibility(View.GONE);
        }

        doInitSelfView();

        generateDefaultData();

        // The query runs last, so its result arrives after the subclass views and default data
        // have been set up.
        if (device != null) {
            getPresenter().queryCmdListFromDb(device.getDeviceId());
        }
    }

    /**
     * Study mode is tracked only by the start button: a start click disables and relabels it, an
     * end click re-enables it and restores its label.
     */
    private void initButtonListener() {
        mBtnStudyStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnStudyStart.setEnabled(false);
                mBtnStudyStart.setText("红外学习中");
            }
        });
        mBtnStudyEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnStudyStart.setText(R.string.ir_study_start);
                mBtnStudyStart.setEnabled(true);
            }
        });
    }

    /**
     * True while the start button is disabled, that is, between a start click and an end click.
     */
    protected boolean isInStudy() {
        return !mBtnStudyStart.isEnabled();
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
    protected void initListener() {
        doSelfListener();
    }

    @Override
    public void onQueryCmdListReq() {

    }

    @Override
    public void onGetCmdListRequest() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetCmdList(List<DeviceControlCmd> ctrlCmdList, boolean enqueue) {
        // Only a queued pull re-reads the database; the data is then taken from there, not from
        // ctrlCmdList.
        if (enqueue) {
            hasPullData = true;
            getPresenter().queryCmdListFromDb(device.getDeviceId());
        }
    }

    @Override
    public void onDBCmdList(List<DeviceControlCmd> ctrlCmdList) {
        // The commit list is emptied on every database result, empty or not.
        getCommitCmdList().clear();
        if (ctrlCmdList != null && ctrlCmdList.size() != 0) {
            doSelfDealOnGetDataFromDb(ctrlCmdList);
            refreshUi();
        } else {
            // The first empty result asks the remote side for the list; after that fetch, an empty
            // database just closes the progress and refreshes.
            if (!hasPullData) {
                getPresenter().getCmdList(device.getDeviceId());
            } else {
                dismissProgress(null);
                refreshUi();
            }
        }
    }

    @Override
    public void onSaveCmdListRequest() {
        loadProgress(R.string.editing);
    }

    @Override
    public void onSaveCmdList(int requestID, int pktSum, int pktIndex, boolean isComplete) {
        // Shows progress as packet index over total, such as 3/10; once complete, closing the
        // dialog finishes the screen.
        loadProgress(getString(R.string.app_save_progress) + ":" + pktIndex + "/" + pktSum);
        if (isComplete) {
            dismissProgress(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onIRStudy() {
        loadProgress(R.string.app_ir_learning);
    }

    @Override
    public void onStudySuccess(int type, String id, int deviceId) {
        dismissProgress(null);
    }

    @Override
    public void onControlDeviceReq(DeviceControlCmd ctrlCmd) {
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlResp(String resp) {
        dismissProgress(null);
    }

    protected abstract void beforeInitView();

    protected abstract int getLayoutId();

    protected abstract void doInitSelfView();

    protected abstract void generateDefaultData();

    protected abstract boolean enableEdit();

    protected abstract void doRefreshUi();

    protected abstract void doRelease();

    protected abstract void doSelfListener();

    protected abstract List<DeviceControlCmd> getCommitCmdList();

    protected abstract void doSelfDealOnGetDataFromDb(List<DeviceControlCmd> ctrlCmdList);

}
