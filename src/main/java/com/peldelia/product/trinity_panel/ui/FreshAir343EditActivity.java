/*
 * Shows one device, chosen by the "deviceId" intent extra, and lets the user rename it, change its
 * room, delete it, check for or cancel a firmware update, and pick one fresh-air module to bind.
 * initView loads the device through the presenter, fills the views and asks which module is
 * already bound. Presenter callbacks show and dismiss a progress dialog around each request.
 * Rename and room choice change only the in-memory device. Save sends it with editCommit, and only
 * after onEditCommit arrives does bindDevice send the selected module. Pushed messages in
 * onMsgReport keep the version text, the update button and the bind result current.
 */
package com.peldelia.product.trinity_panel.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.message.resp.DeviceUpdateRespMsg2;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.DeviceUpdateUtil;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.trinity_panel.adapter.Hv343FreshAirChildDevListAdapter;
import com.peldelia.product.trinity_panel.contract.FreshAir343EditContract;
import com.peldelia.product.trinity_panel.ptr.FreshAir343EditPtr;
import com.peldelia.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 三联面板343编辑页面
 * </pre>
 */
public class FreshAir343EditActivity extends BaseMvpActivity<FreshAir343EditContract.Ptr> implements FreshAir343EditContract.View {
    /**
     * Set from the intent extra; -1 when it is absent, in which case initView builds the list but
     * loads no device.
     */
    protected int deviceId;
    private TextView mTvDeviceName;
    private ImageView mIvEditDeviceName;
    private TextView mTvDeviceAttr;
    private ImageView mIvEditDeviceAttr;
    private TextView mTvDeviceRoomName;
    private ImageView mIvEditRoom;
    protected TextView mTvDeviceVersion;
    private TextView mTvDeviceMac;
    private TextView mTvDevUpdate;
    private Button mBtnDel;
    private Button mBtnSave;
    /**
     * Loaded in initView and edited in place by the rename dialog and the room chooser; null makes
     * every click handler that needs it return early.
     */
    protected Device device;
    /**
     * Software version last shown, with "**" standing for empty; onMsgReport compares a reported
     * version against it to decide whether to reset the update button.
     */
    private String softVersion;


    //-------------------------选择绑定新风
    /**
     * 绑定新风模块的设备ID
     */
    protected int bindFreshAirModuleDevId = -1;

    /**
     * Shows bindableFreshAirDevList with one radio item each; it gets data only through
     * refreshFreshAir305Adapter.
     */
    private Hv343FreshAirChildDevListAdapter hv343FreshAirChildDevListAdapter;

    /**
     * 可以绑定的新风模块List
     */
    protected List<Device> bindableFreshAirDevList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        // The layout supplies the fresh-air child list (freshAir305ChildDevRecycler) and the
        // shared device detail views.
        setContentView(R.layout.app_activity_fresh_air_305_edit);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void initView() {
        mTvDevUpdate = (TextView) findViewById(R.id.tv_device_update);
        mTvDeviceName = (TextView) findViewById(R.id.tv_device_name);
        mTvDeviceAttr = (TextView) findViewById(R.id.tv_device_attr);
        mTvDeviceRoomName = (TextView) findViewById(R.id.tv_room_name);
        mTvDeviceVersion = (TextView) findViewById(R.id.tv_version);
        mTvDeviceMac = (TextView) findViewById(R.id.tv_device_mac);
        mIvEditDeviceName = (ImageView) findViewById(R.id.iv_name_edit);
        mIvEditDeviceAttr = (ImageView) findViewById(R.id.iv_attr_edit);
        mIvEditRoom = (ImageView) findViewById(R.id.iv_room_edit);

        mBtnSave = (Button) findViewById(R.id.btn_save);

        mBtnDel = (Button) findViewById(R.id.btn_delete);
        hv343FreshAirChildDevListAdapter = new Hv343FreshAirChildDevListAdapter();
        // Clicks on the rb view in each row reach the item-child listener set in initListener.
        hv343FreshAirChildDevListAdapter.addChildClickViewIds(R.id.rb);
        RecyclerView freshAir305ChildDevRecycler = findViewById(R.id.freshAir305ChildDevRecycler);
        // Fills bindableFreshAirDevList, which subclasses narrow by overriding. The adapter stays
        // empty until the bind-relation result or a click calls refreshFreshAir305Adapter.
        queryBindableFreshAirInDatabase();
        freshAir305ChildDevRecycler.setAdapter(hv343FreshAirChildDevListAdapter);
        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);

        // Without an id or a stored device the page stays blank; nothing below may run, since it
        // dereferences device.
        if (deviceId == -1) {
            return;
        }
        device = getPresenter().queryDevice(deviceId);
        if (device == null) {
            return;
        }
        //判断设备是否支持OTA升级功能
        getPresenter().toJudgeDeviceSupportOTA(device);
        refreshDeviceName(device.getDeviceName());
        refreshDeviceAttr(device.getProductType(), device.getDeviceModel(), device.getDeviceAttr());
        refreshRoomName(device.getRoomName());
        refreshDeviceVersion(device);
        refreshDeviceMac(device.getDeviceMac());

        // The answer arrives in onQueryDeviceOfBindRelationShipSuccess, which preselects the bound
        // module.
        getPresenter().queryDeviceOfBindRelationShip(deviceId);
    }

    /**
     * Null or empty MAC shows a red "unknown" text instead.
     */
    protected void refreshDeviceMac(String deviceMac) {
        if (!TextUtils.isEmpty(deviceMac)) {
            setTextValue(mTvDeviceMac, deviceMac);
            return;
        }
        macNoValue();
    }

    /**
     * Builds "model  vHARD.SOFT", with "**" for a missing part. For example, model "M1", hard "2"
     * and soft empty give "M1  v2.**"; with no model the result is "v2.**". Also stores
     * softVersion for later comparison.
     */
    protected void refreshDeviceVersion(Device device) {
        String deviceModel = device.getDeviceModel();
        String hardVision = device.getHardVersion();
        softVersion = device.getSoftVersion();

        if (TextUtils.isEmpty(hardVision)) {
            hardVision = "**";
        }
        if (TextUtils.isEmpty(softVersion)) {
            softVersion = "**";
        }
        String formatText = TextUtils.isEmpty(deviceModel) ?
                "v" + hardVision + "." + softVersion :
                deviceModel + "  v" + hardVision + "." + softVersion;
        setTextValue(mTvDeviceVersion, formatText);
    }

    /**
     * Only null counts as unset here; an empty room name is shown as is.
     */
    protected void refreshRoomName(String roomName) {
        if (roomName == null) {
            roomNoValue();
            return;
        }
        setTextValue(mTvDeviceRoomName, roomName);
    }


    /**
     * The title is set even when the name is null; only the name text falls back to the red "no
     * setting" text.
     */
    protected void refreshDeviceName(String deviceName) {
        setTitle(deviceName);
        if (deviceName == null) {
            deviceNameNoValue();
            return;
        }
        setTextValue(mTvDeviceName, deviceName);
    }

    /**
     * The text comes from ProductAttrHelper. The edit icon's visibility depends on
     * deviceAttrCanEdit, which reads the device field rather than any argument.
     */
    protected void refreshDeviceAttr(String productType, String deviceModel, String deviceAttr) {
        if (deviceAttr == null) {
            attrNoValue();
        } else {
            String deviceTypeText = ProductAttrHelper.getDeviceTypeByAttr(productType, deviceModel, deviceAttr);
            setTextValue(mTvDeviceAttr, deviceTypeText);
        }

        if (deviceAttrCanEdit(device)) {
            mIvEditDeviceAttr.setVisibility(View.VISIBLE);
        } else {
            mIvEditDeviceAttr.setVisibility(View.GONE);
        }
    }

    private void macNoValue() {
        mTvDeviceMac.setText(R.string.unknown);
        mTvDeviceMac.setTextColor(Color.RED);
    }


    /**
     * Always false here, so the attribute edit icon stays hidden unless a subclass overrides this.
     */
    protected boolean deviceAttrCanEdit(Device device) {
        return false;
    }

    private void attrNoValue() {
        mTvDeviceAttr.setText(R.string.unknown);
        mTvDeviceAttr.setTextColor(Color.RED);
    }

    private void roomNoValue() {
        mTvDeviceRoomName.setText(R.string.no_setting);
        mTvDeviceRoomName.setTextColor(Color.RED);
    }

    private void deviceNameNoValue() {
        mTvDeviceName.setText(R.string.no_setting);
        mTvDeviceName.setTextColor(Color.RED);
    }

    /**
     * Resets the colour to black, undoing the red set by the no-value helpers.
     */
    @Override
    protected void setTextValue(TextView textView, String value) {
        textView.setText(value);
        textView.setTextColor(Color.BLACK);
    }

    @Override
    protected void initListener() {
        // Acts on the button's current text: "取消升级" cancels and "检查更新" asks for confirmation. Any
        // other text, such as "正在升级", does nothing.
        mTvDevUpdate.setOnClickListener(v -> {
            String string = mTvDevUpdate.getText().toString();
            if ("取消升级".equals(string)) {
                getPresenter().cancelUpdate(deviceId);
            } else if ("检查更新".equals(string)) {
                showDeviceUpdateTip();
            }
        });


        mIvEditDeviceName.setOnClickListener(v -> {
            if (device == null) return;
            showEditNameDialog();
        });


        mIvEditRoom.setOnClickListener(v -> {
            if (device == null) return;
            toRoomChooseActivity();
        });


        mBtnDel.setOnClickListener(v -> {
            if (device == null) return;
            showDelTip(device);
        });


        mBtnSave.setOnClickListener(v -> {
            // Save runs validation first; nothing is sent until name, room and module are all set.
            checkCommitParams();
        });


        //------------------------------ 绑定新风模块
        hv343FreshAirChildDevListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Clicking the module already selected does nothing. Any other row becomes the
            // selection, and every row's checked flag is redrawn.
            if (view.getId() == R.id.rb) {
                Device freshAir = hv343FreshAirChildDevListAdapter.getData().get(position);
                int oldDevId = freshAir.getDeviceId();
                if (oldDevId == bindFreshAirModuleDevId) {
                    return;
                }
                bindFreshAirModuleDevId = oldDevId;
                refreshFreshAir305Adapter();
            }
        });
    }

    private void showDeviceUpdateTip() {
        // Only the confirm button calls updateDevice; the result comes back through
        // onDeviceUpdateReq and onDeviceUpdate.
        PopViewHelper.getTipDialog
                (this, getString(R.string.app_update_firmware),
                        "是否检查更新该设备固件版本？",
                        getString(R.string.cancel)
                        , getString(R.string.confirm),
                        (dialog, which) -> dialog.dismiss()
                        , (dialog, which) -> {
                            dialog.dismiss();
                            getPresenter().updateDevice(deviceId);
                        }).show();
    }

    /**
     * 检查提交的数据
     */
    protected void checkCommitParams() {
        // Checks in order name, room, then module, showing a toast for the first one missing. A
        // module id of -1 means none is chosen.
        if (device == null) return;
        if (device.getDeviceName() == null) {
            showToast("请输入设备名称");
        } else if (device.getRoomName() == null) {
            showToast("请选择设备房间");
        } else if (bindFreshAirModuleDevId == -1) {
            showToast("请选择需要绑定新风模块");
        } else {
            doCommit();
        }
    }

    private void doCommit() {
        // Sends only the device edits; binding follows in onEditCommit.
        getPresenter().editCommit(device);
    }


    /**
     * 删除确认提示
     *
     * @param device 设备对象
     */
    private void showDelTip(Device device) {
        // The confirm button calls deleteDevice; onDeviceDel then closes the page with the delete
        // result.
        PopViewHelper
                .getTipDialog(this, getString(R.string.tip),
                        getString(R.string.app_if_to_del_device) + device.getDeviceName(),
                        getString(R.string.cancel),
                        getString(R.string.confirm),
                        (dialog, which) -> dialog.dismiss(), (dialog, which) -> {
                            dialog.dismiss();
                            getPresenter().deleteDevice(deviceId);
                        }).show();
    }


    /**
     * 跳转到选择房间页面
     */
    private void toRoomChooseActivity() {
        // Passes the current room id so the chooser can mark it; the pick returns through
        // onActivityResult.
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        intent.putExtra("selectRoomId", device.getRoomId());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }


    /**
     * 输入修改设备名称
     */
    private void showEditNameDialog() {
        // Opens prefilled with the current name.
        EditDialog editPopDialog = PopViewHelper.getEditPopDialog(this);
        editPopDialog.setTitle(getString(R.string.remark_name))
                .setTip(getString(R.string.no_more_than_12))
                .setEditText(device.getDeviceName())
                .setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
                    String editStr = editPopDialog.getEditStr();
                    // checkInputToText validates against mTvDeviceName. On failure the dialog
                    // stays open. On success only the in-memory device gets the trimmed name, and
                    // it is saved when Save commits.
                    if (checkInputToText(mTvDeviceName, editStr)) {
                        device.setDeviceName(editStr.trim());
                        dialog.dismiss();
                    }
                });
        editPopDialog.show();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public FreshAir343EditContract.Ptr bindPresenter() {
        return new FreshAir343EditPtr(this);
    }

    @Override
    public void onDeviceDelRequest() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDeviceDel() {
        // The result code is set and the page closed only after the progress dialog goes away.
        dismissProgress(dialog -> {
            setResult(BWRequestCode.ACTIVITY_RESULT_DEL);
            finish();
        });
    }

    @Override
    public void onEditCommitRequest() {
        loadProgress(R.string.editing);
    }

    @Override
    public void onEditCommit() {

        // The second step of Save: with a device and a chosen module, the progress dialog stays up
        // while bindDevice runs, and onBindDevSuccess ends the flow. Otherwise progress is
        // dismissed here.
        if ((device != null) && (bindFreshAirModuleDevId != -1)) {
            getPresenter().bindDevice(deviceId, bindFreshAirModuleDevId);
            return;
        }
        dismissProgress(null);
    }

    @Override
    public void onDeviceSupportOTAResp(boolean isSupportOTA) {
        // When updates are not supported the button keeps its layout visibility and no status
        // query is made.
        if (isSupportOTA) {
            mTvDevUpdate.setVisibility(View.VISIBLE);
            getPresenter().queryUpdateStatus(deviceId);
        }
    }

    @Override
    public void onDeviceUpdateReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceUpdate(int deviceId, int updateState, String msg) {
        // States 1 and 5 show the cancel label, and 2 shows the in-progress label in dark red. Any
        // other state leaves the button text unchanged after the toast.
        dismissProgress((dialog) -> {
            showToast(msg);
            switch (updateState) {
                case 1:
                case 5:
                    mTvDevUpdate.setText("取消升级");
                    break;
                case 2:
                    mTvDevUpdate.setText("正在升级");
                    mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
                    break;
            }
        });
    }

    @Override
    public void onCancelUpdateReq() {
        loadProgress(R.string.executing);

    }

    @Override
    public void onQueryUpdateStatusReq() {
        loadProgress(R.string.executing);

    }

    @Override
    public void onCancelUpdateSuccess() {
        dismissProgress(dialog -> {
            showToast("取消成功");
            // Back to the check label, so the next click asks to update again.
            mTvDevUpdate.setText("检查更新");
        });
    }

    @Override
    public void onQueryUpdateStatusSuccess(List<DeviceUpdate> deviceUpdatesList) {
        // Only the first entry matching deviceId sets the text, and return exits just this lambda.
        // A non-empty list with no match leaves the text unchanged. The progress dialog is
        // dismissed without waiting for the posted block.
        runOnUiThread(() -> {
            if ((deviceUpdatesList != null) && (deviceUpdatesList.size() > 0)) {
                for (DeviceUpdate deviceUpdate : deviceUpdatesList) {
                    if (deviceUpdate.getDevice_id() == deviceId) {
                        String str = DeviceUpdateUtil.updateDevState(deviceUpdate);
                        mTvDevUpdate.setText(str);
                        return;
                    }
                }
            } else {
                mTvDevUpdate.setText("检查更新");
            }

        });
        dismissProgress(null);
    }

    @Override
    public void onQueryDeviceOfBindRelationShipLoading() {
        loadProgress("正在查询绑定设备");
    }

    @Override
    public void onQueryDeviceOfBindRelationShipSuccess(int devId) {
        // The returned id becomes the selection. If it matches no listed module, no row is
        // checked.
        dismissProgress(null);
        bindFreshAirModuleDevId = devId;
        refreshFreshAir305Adapter();
    }

    @Override
    public void onBindDevLoading() {
        loadProgress("修改中");
    }

    @Override
    public void onBindDevSuccess(String json) {
        // Ends the save flow with an OK result for the caller.
        dismissProgress(null);
        ToastUtil.getInstance().showToast(getApplicationContext(), "修改成功");
        LogUtils.d("--------------------- jsonData : " + json);
        setResult(BWRequestCode.ACTIVITY_RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful room choice is handled; other results are ignored.
        if (resultCode == BWRequestCode.ACTIVITY_RESULT_OK && requestCode == BWRequestCode.ACTIVITY_CHOOSE_ROOM) {
            onChooseRoomBack(data);
        }
    }

    private void onChooseRoomBack(Intent data) {
        // A missing intent is ignored. The chosen room is stored only in the in-memory device
        // until Save commits it, and roomId falls back to -1 when absent.
        if (data == null) return;
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        device.setRoomId(roomId);
        device.setRoomName(roomName);
        setTextValue(mTvDeviceRoomName, roomName);
    }


    @Override
    protected void onMsgReport(String module, String cmd, int report_code, String data) {
        super.onMsgReport(module, cmd, report_code, data);
        // Only device and version management reports are handled; everything else stops here.
        boolean flag = ("device_mgmt".equals(module)) || ("version_mgmt".equals(module));
        if (!flag) return;

        LogHelper.e(data);
        if ("dev_info_report".equals(cmd)) {
            // A null result means the report is not for this device, so nothing is refreshed.
            Object needDeviceReport = getNeedDeviceReport(data, deviceId);
            if (needDeviceReport == null) return;

            Device queryDevice = getPresenter().queryDevice(deviceId);

            runOnUiThread(() -> {
                // The reported version is normalised with the same "**" rule as
                // refreshDeviceVersion before comparing. A change means new firmware is running,
                // so the button returns to the check label. refreshDeviceVersion then stores the
                // new softVersion.
                if (!(TextUtils.isEmpty(queryDevice.getSoftVersion()) ? "**" : queryDevice.getSoftVersion()).equals(softVersion)) {
                    mTvDevUpdate.setText("检查更新");
                    mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
                }
                refreshDeviceVersion(queryDevice);
                refreshDeviceMac(queryDevice.getDeviceMac());
            });
        } else if ("request_device_update".equals(cmd)) {
            runOnUiThread(() -> {
                // Only the entry whose device_id equals deviceId is used. Unlike onDeviceUpdate,
                // any state other than 1, 5 or 2 resets to the check label.
                DeviceUpdateRespMsg2 goodNumAndPraiseNumRespMsg = GlobalGson.GSON.fromJson(data, DeviceUpdateRespMsg2.class);
                JsonArray deviceList = goodNumAndPraiseNumRespMsg.getDeviceList();
                for (int i = 0; i < deviceList.size(); i++) {
                    JsonObject jsonObject = deviceList.get(i).getAsJsonObject();
                    int devId = jsonObject.get("device_id").getAsInt();
                    int updateState = jsonObject.get("update_state").getAsInt();
                    if (devId == deviceId) {
                        switch (updateState) {
                            case 1:
                            case 5:
                                mTvDevUpdate.setText("取消升级");
                                break;
                            case 2:
                                mTvDevUpdate.setText("正在升级");
                                mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
                                break;
                            default:
                                mTvDevUpdate.setText("检查更新");
                                break;
                        }
                        break;
                    }
                }
            });
        } else if ("device_mgmt".equals(module) && "device_bind".equals(cmd)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject deviceInfo = jsonObject.optJSONObject("device");
                if (deviceInfo == null) return;
                int devId = deviceInfo.optInt("deviceId");
                if (deviceId != devId) return;
                onBindCallBack(report_code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void onBindCallBack(int report_code) {
        // Cancels the pending timeout toast before reporting the outcome.
        removeTimer(curtainBindTimeout);
        dealBindStatus(report_code);
    }

    protected void dealBindStatus(int report_code) {
        // Code 0 is success and closes the page, 501 means the device is offline, and any other
        // code is a generic failure.
        if (report_code == 0) {
            showToast("绑定成功！");
            finish();
        } else if (report_code == 501) {
            showToast("设备离线,绑定失败！");
        } else {
            showToast("绑定失败！");
        }
    }


    /**
     * Shows a response-timeout toast when run; onBindCallBack removes it.
     */
    private Runnable curtainBindTimeout = () -> showToast("响应超时");


    /**
     * 查询可以绑定的新风设备
     */
    protected void queryBindableFreshAirInDatabase() {
        // Takes every "New wind controller" device and keeps those whose model contains HV305,
        // HV361, HV307 or HV345; a null model is skipped. The list is cleared first so repeated
        // calls do not duplicate entries.
        List<Device> tempFreshAirList = getDeviceDao()
                .queryBuilder()
                .where(DeviceDao.Properties.ProductType.eq("New wind controller"))
                .list();
        bindableFreshAirDevList.clear();
        for (Device device : tempFreshAirList) {
            if (device.getDeviceModel() == null) continue;
            if (device.getDeviceModel().contains("HV305") ||
                    device.getDeviceModel().contains("HV361") ||
                    device.getDeviceModel().contains("HV307") ||
                    device.getDeviceModel().contains("HV345")) {
                bindableFreshAirDevList.add(device);
            }
        }

    }

    /**
     * 刷新新风适配器显示
     */
    public void refreshFreshAir305Adapter() {
        // Marks exactly the row whose id equals bindFreshAirModuleDevId; -1 leaves every row
        // unchecked.
        for (Device device : bindableFreshAirDevList) {
            if (device.getDeviceId() == bindFreshAirModuleDevId) {
                device.setChecked(true);
            } else {
                device.setChecked(false);
            }
        }
        // Hands the same list object to the adapter, so the checked flags set above are what it
        // draws.
        hv343FreshAirChildDevListAdapter.setList(bindableFreshAirDevList);
    }

    /**
     * 获取数据库dao
     *
     * @return DeviceDao
     */
    protected DeviceDao getDeviceDao() {
        // The database session is chosen by current user and gateway MAC, so queries see only that
        // gateway's devices.
        String wco_id = Config.getInstance().getCurrentUser();
        String gateWayUnicode = Config.getInstance().getGatewayInfo().getGatewayMac();
        return DbManager.getInstance().getDaoSession(wco_id, gateWayUnicode).getDeviceDao();
    }
}
