/*
 * Serves as the abstract base screen for viewing, editing, importing and sending a device's
 * control commands, with layout, list handling and the response to reports left to subclasses.
 * Commands are loaded from the local database first; if none are there, one server fetch is made
 * through the presenter and the database is queried again. Saving submits the subclass's commit
 * list and closes the screen once the presenter reports completion. Sending a command shows
 * progress and starts an 8-second timer. That wait ends either on the control response or, when
 * waitReport is true, on a state report for the parent device received in onMsgReport. Imports
 * read a JSON file chosen in DTCmdChooseActivity.
 */
package com.peldelia.product.datatransport.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.R;
import com.peldelia.product.datatransport.contract.DTEditContract;
import com.peldelia.product.datatransport.ptr.DTEditPtr;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DTDeviceEditActivity extends BaseMvpActivity<DTEditContract.Ptr>
        implements DTEditContract.View {

    protected Button mBtnClearCmd;
    protected Button mBtnImportCmd;
    protected Device device;

    //当前设备的所属父设备
    protected Device parentDevice;
    /**
     * Set after a successful server fetch so that an empty database result after that fetch ends
     * loading instead of requesting the server again.
     */
    private boolean hasPullData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");
        parentDevice = getPresenter().queryParentDevice(device.getDeviceId());
        // Runs before setContentView, so subclasses can prepare state that the layout or
        // getLayoutId depends on.
        beforeInitView();
        setContentView(getLayoutId());
        if (null != device) {
            setTitle(device.getDeviceName());
        }
        // The same flag also decides in initView whether the clear and import buttons appear.
        if (enableEdit()) {
            addTitleConfirmIcon(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().saveCmdList(device, getCommitCmdList());
                }
            });
        }
    }

    @Override
    public DTEditContract.Ptr bindPresenter() {
        return new DTEditPtr(this);
    }

    @Override
    protected void initView() {
        mBtnClearCmd = findViewById(R.id.btn_clear_cmd);
        mBtnImportCmd = findViewById(R.id.btn_import_cmd);
        //允许编辑，则显示清除按钮和导入按钮
        if (enableEdit()) {
            mBtnClearCmd.setVisibility(View.VISIBLE);
            mBtnImportCmd.setVisibility(View.VISIBLE);
            initButtonListener();
        } else {
            mBtnClearCmd.setVisibility(View.GONE);
            mBtnImportCmd.setVisibility(View.GONE);
        }
        doInitSelfView();
        //查询本地数据库中的指令
        if (null != device) {
            // Results arrive asynchronously in onDBCmdList.
            getPresenter().queryCmdListFromDb(device.getDeviceId());
        }
    }

    @Override
    public void onQueryCmdListReq() {

    }

    private void initButtonListener() {
        mBtnClearCmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearTip();
            }
        });
        mBtnImportCmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDTCmdChooseActivity();
            }
        });
    }

    private void showClearTip() {
        PopViewHelper.getTipDialog(this, getString(R.string.warnings),
                getString(R.string.app_clear_cmd_tip),
                getString(R.string.cancel),
                getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doClearCmd();
                        dialog.dismiss();
                    }
                }
        ).show();
    }

    private void toDTCmdChooseActivity() {
        Intent intent = new Intent(this, DTCmdChooseActivity.class);
        startActivityForResult(intent, BWRequestCode.ACTIVITY_DT_CMD_CHOOSE);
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
    public void onGetCmdListRequest() {
        loadProgress(R.string.loading);
    }

    /**
     * A successful fetch leaves the results in the database; they are re-read from there rather
     * than taken from this list.
     */
    @Override
    public void onGetCmdList(List<DeviceControlCmd> list, boolean success) {
        if (success) {
            hasPullData = true;
            getPresenter().queryCmdListFromDb(device.getDeviceId());
            return;
        }
    }

    @Override
    public void onDBCmdList(List<DeviceControlCmd> list) {
        // The commit list is emptied on every result, including an empty one, so getCommitCmdList
        // must return a mutable list owned by the subclass.
        getCommitCmdList().clear();
        if (null == list || list.size() == 0) {
            if (!hasPullData) {
                getPresenter().getCmdList(device.getDeviceId());
            } else {
                LogHelper.e("没有查询指令");
                dismissProgress(null);
                refreshUi();
            }
            return;
        }
        doSelfDealOnGetDataFromDb(list);
        refreshUi();
    }

    @Override
    public void onSaveCmdListRequest() {
        loadProgress(R.string.editing);
    }

    @Override
    public void onSaveCmdList(int saveCount, int total, int curCount, boolean complete) {
        // Shows progress such as "label:3/10" after each saved command; when complete, the dialog
        // is dismissed and the activity finishes once it has closed.
        loadProgress(getString(R.string.app_save_progress) + ":" + curCount + "/" + total);
        if (complete) {
            dismissProgress(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onControlDeviceReq(DeviceControlCmd curCmd) {
        // A command named "查询" gets the query progress text; any other command gets the executing
        // text. Both start the same 8000 ms timer.
        if (null != curCmd && "查询".equals(curCmd.getCmdName())) {
            loadProgress(R.string.inquery);
            addTimer(8 * 1000);
            return;
        }
        loadProgress(R.string.executing);
        addTimer(8 * 1000);
    }

    @Override
    public void onControlResp(String result, boolean isQuery) {
        boolean waitReport = waitReport();
        if (waitReport) {
            // With waitReport true, only devices whose attribute is "CustomDev" end the wait here.
            // For others the progress and timer stay until onMsgReport sees a matching state
            // report.
            if ("CustomDev".equals(device.getDeviceAttr())) {
                removeTimer();
                BwSDK.getControlModule().removeReportListener(parentDevice.getDeviceId());
                dismissProgress(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        //查询操作不提示
                        if (!isQuery) {
                            showToast("指令已发送");
                        }
                    }
                });
            }
            return;
        }
        // Without report waiting, the response alone ends the operation. The toast is skipped for
        // queries.
        removeTimer();
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //查询操作不提示
                if (!isQuery) {
                    showToast("指令已发送");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BWRequestCode.ACTIVITY_DT_CMD_CHOOSE: {
                onImportCmdBack(resultCode, data);
                break;
            }
        }
    }

    private void onImportCmdBack(int resultCode, Intent data) {
        switch (resultCode) {
            case BWRequestCode.ACTIVITY_RESULT_OK: {
                // Only an OK result that carries data is handled; the chosen file's path arrives
                // in the "cmdFilePath" extra.
                if (null == data) return;
                String cmdFilePath = data.getStringExtra("cmdFilePath");
                FileInputStream fis = null;
                ByteArrayOutputStream outputStream = null;

                try {
                    fis = new FileInputStream(cmdFilePath);
                    outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int bytesRead;

                    // Reads the whole file into memory in 8 KB chunks, then decodes it with the
                    // platform default charset.
                    while ((bytesRead = fis.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    String content = outputStream.toString();
                    List<DeviceControlCmd> cmdList;
                    try {
                        cmdList = parseToCmdList(content);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        cmdList = null;
                    }
                    if (null == cmdList || cmdList.size() == 0) {
                        showTipDialog(R.string.app_import_cmd_error_tip);
                        // Returning here still runs the finally block, so both streams are closed.
                        return;
                    }
                    doImportCmd(cmdList);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (fis != null) {
                            fis.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    /**
     * Receives a non-empty parsed list; what is merged or replaced is up to the subclass.
     */
    protected abstract void doImportCmd(List<DeviceControlCmd> cmdList);

    /**
     * Expects a top-level JSON array of objects that each have name, control, query, back and
     * delay. A delay of "500" becomes 500, while an empty or non-numeric delay such as "abc"
     * leaves 0.
     */
    private List<DeviceControlCmd> parseToCmdList(String jsonStr) {
        List<DeviceControlCmd> cmdList = new ArrayList<>();
        JsonElement jsonElement = JsonParser.parseString(jsonStr);
        if (null == jsonElement) {
            return cmdList;
        }
        JsonArray asJsonArray = jsonElement.getAsJsonArray();
        int size = asJsonArray.size();
        for (int i = 0; i < size; i++) {
            JsonObject jsonObject = asJsonArray.get(i).getAsJsonObject();
            String name = jsonObject.get("name").getAsString();
            String control = jsonObject.get("control").getAsString();
            String query = jsonObject.get("query").getAsString();
            String back = jsonObject.get("back").getAsString();
            String delay = jsonObject.get("delay").getAsString();
            int delayNum = 0;
            if (!TextUtils.isEmpty(delay)) {
                try {
                    delayNum = Integer.parseInt(delay);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            DeviceControlCmd entity = new DeviceControlCmd();
            entity.setCmdName(name);
            entity.setCmdControl(control);
            entity.setCmdQuery(query);
            entity.setCmdBack(back);
            entity.setCmdDelay(delayNum);
            cmdList.add(entity);
        }
        return cmdList;
    }

    @Override
    protected void onMsgReport(String module, String module_type, int seq, String result) {
        LogHelper.e(result);
        super.onMsgReport(module, module_type, seq, result);
        // Only control_mgmt device_state_report messages are considered, and only when the
        // reported device_id equals the parent device's id.
        if (!"control_mgmt".equals(module)) {
            return;
        }
        if (!"device_state_report".equals(module_type)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject deviceJo = jsonObject.optJSONObject("device");
            if (null == deviceJo) {
                return;
            }
            if (null == parentDevice) {
                return;
            }
            // optInt yields 0 when device_id is absent, so such a report matches only a parent
            // whose id is 0.
            if (deviceJo.optInt("device_id") != parentDevice.getDeviceId()) {
                return;
            }
            JSONObject deviceStatusJo = deviceJo.optJSONObject("device_status");
            if (null == deviceStatusJo) {
                return;
            }
            // A matching report ends the timeout wait before the reported "cmd" is passed on;
            // optString gives an empty string when "cmd" is absent.
            removeTimer();
            onControlCmdBackReport(deviceStatusJo.optString("cmd"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the reply command from a parent-device state report.
     */
    protected abstract void onControlCmdBackReport(String backCmd);

    /**
     * When true, a control response does not dismiss progress unless the device is a custom
     * device.
     */
    protected abstract boolean waitReport();

    /**
     * The list passed to the presenter on save; it is cleared before each database result is
     * handled.
     */
    protected abstract List<DeviceControlCmd> getCommitCmdList();

    protected abstract boolean enableEdit();

    protected abstract void beforeInitView();

    protected abstract int getLayoutId();

    protected abstract void doInitSelfView();

    protected abstract void doSelfListener();

    protected abstract void doClearCmd();

    protected abstract void doSelfDealOnGetDataFromDb(List<DeviceControlCmd> list);

    protected abstract void doRefreshUi();

    protected abstract void doRelease();
}
