/*
 * Shows one device's name, room, type, version and MAC, and lets the user rename it, move it to
 * another room, delete it, save it and run its firmware update. onCreate reads deviceId from the
 * intent. initView loads the device through the presenter, fills the rows and decides which
 * delete, edit and update views are visible. initListener wires the remaining clicks only when
 * that device is non-null, so it depends on initView having run first. Edits change the in-memory
 * Device until save sends it through the presenter's editCommit. The update entry's label doubles
 * as its state: presenter callbacks and pushed version_mgmt reports rewrite it, and a click reads
 * it to choose between cancelling and checking for an update.
 */
package com.peldelia.product.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.message.resp.DeviceUpdateRespMsg2;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.SceneDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.fentezo.baselib.utils.DeviceUpdateUtil;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.peldelia.R;
import com.peldelia.product.common.contract.DeviceEditContract;
import com.peldelia.product.common.ptr.DeviceEditPtr;
import com.peldelia.room.ui.ChooseRoomActivity;

import java.util.List;

/**
 * 设备编辑界面基类
 */
public class BaseDeviceEditActivity extends BaseMvpActivity<DeviceEditContract.Ptr> implements DeviceEditContract.View {

    /**
     * Taken from the launching intent's "deviceId" extra. It is -1 when the extra is missing, and
     * initView then loads nothing.
     */
    protected int deviceId;
    /**
     * Stays null if deviceId is -1 or the presenter finds no device. The edit, room, delete and save
     * listeners are then not set.
     */
    protected Device device;

    private TextView mTvDeviceName;
    private TextView mTvDeviceAttr;
    private TextView mTvDeviceRoomName;
    protected TextView mTvDeviceVersion;
    private TextView mTvDeviceMac;
    private ImageView mIvEditDeviceName;
    private ImageView mIvEditDeviceAttr;
    private ImageView mIvEditRoom;
    private Button mBtnSave;
    private Button mBtnDel;
    private TextView mTvDevUpdate;
    private TextView tvTagMac;
    private TextView tvTagVersion;

    /**
     * Software version as last shown, with "**" for an empty one. onMsgReport compares a newly
     * reported version against it to decide whether to reset the update label.
     */
    protected String softVersion;

    // 设备升级状态上报示例数据
    private String json = "{\n" +
            "  \"api_version\": \"0.1\",\n" +
            "  \"from\": \"0a0b0c0d0e0f\",\n" +
            "  \"to\": \"10000000000\",\n" +
            "  \"msg_id\": \"ANDuM-131\",\n" +
            "  \"msg_class\": \"version_mgmt\",\n" +
            "  \"msg_name\": \"query_device_update_state\",\n" +
            "  \"msg_type\": \"report\",\n" +
            "  \"status\": 0,\n" +
            "  \"device\": [\n" +
            "    {\n" +
            "      \"device_id\": 8,\n" +
            "      \"update_state\": 2,\n" +
            "      \"total\": 217062,\n" +
            "      \"offset\": 24507\n" +
            "    },\n" +
            "    {\n" +
            "      \"device_id\": 9,\n" +
            "      \"update_state\": 2,\n" +
            "      \"totaT\": 217062,\n" +
            "      \"offset\": 24507\n" +
            "    },\n" +
            "    {\n" +
            "      \"dlevice_id\": 10,\n" +
            "      \"update_state\": 2,\n" +
            "      \"total\": 217062,\n" +
            "      \"offset\": 24507\n" +
            "    }\n" +
            "  ],\n" +
            "  \"token\": \"<token>\"\n" +
            "}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        setContentView(R.layout.app_activity_base_device_edit);
    }


    /**
     * Binds every view first, so the no-value helpers and the listeners can use them even when no
     * device is loaded.
     */
    @Override
    protected void initView() {
        mTvDevUpdate = findViewById(R.id.tv_device_update);
        mTvDeviceName = findViewById(R.id.tv_device_name);
        mTvDeviceAttr = findViewById(R.id.tv_device_attr);
        mTvDeviceRoomName = findViewById(R.id.tv_room_name);
        mTvDeviceVersion = findViewById(R.id.tv_version);
        mTvDeviceMac = findViewById(R.id.tv_device_mac);
        tvTagVersion = findViewById(R.id.tv_tag_version);

        mIvEditDeviceName = findViewById(R.id.iv_name_edit);
        mIvEditDeviceAttr = findViewById(R.id.iv_attr_edit);
        mIvEditRoom = findViewById(R.id.iv_room_edit);

        tvTagMac = findViewById(R.id.tv_tag_mac);

        mBtnSave = findViewById(R.id.btn_save);

        mBtnDel = findViewById(R.id.btn_delete);

        SelectorUtils.setBwRedBtnSelector(this,mBtnDel);

        // Without an id or a stored device, every row keeps its layout text and the update entry
        // keeps its layout visibility.
        if (deviceId == -1) {
            return;
        }
        device = getPresenter().queryDevice(deviceId);
        if (device == null) {
            return;
        }

        //过滤发光板子例外处理
        if ("Light Module".equals(device.getProductType()) && (!device.getProductType().equals(device.getDeviceAttr()))) {
            // A light module whose attribute differs from its product type cannot be deleted here,
            // and its attribute edit icon is hidden.
            mBtnDel.setVisibility(View.GONE);
            mIvEditDeviceAttr.setVisibility(View.GONE);
        }

        // The OTA answer arrives through onDeviceSupportOTAResp, which leaves the update entry
        // hidden where the checks at the end of this method hide it.
        getPresenter().toJudgeDeviceSupportOTA(device);

        refreshDeviceName(device.getDeviceName());

        String productType = device.getProductType();
        String deviceModel = device.getDeviceModel();
        String deviceAttr = device.getDeviceAttr();

        LogUtils.d("initView ===== productType + deviceAttr + deviceModel ===> " + productType+"---"+deviceAttr+"---"+deviceModel);

        // Passes the device's own attribute. For thermostats, refreshDeviceAttr may rewrite that
        // attribute on the device according to the main model.
        refreshDeviceAttr(productType, deviceModel, deviceAttr);

        refreshRoomName(device.getRoomName());
        refreshDeviceVersion(device);
        refreshDeviceMac(device.getDeviceMac());

        // For this attribute, the MAC row is relabelled as a serial number and the version and
        // update views are hidden. isUpdateEntryHidden repeats this test, so the check below and
        // the OTA callback keep the entry hidden.
        if ("HuaErSiBMusic".equals(device.getDeviceAttr())){
            tvTagMac.setText("SN序列号");
            tvTagVersion.setVisibility(View.GONE);
            mTvDeviceVersion.setVisibility(View.GONE);
            mTvDevUpdate.setVisibility(View.GONE);
        }

        if (device.getSmartPanelId() != -1) {
            // 表示此设备为小面板下的设备，此时应该不允许删除 和 OTA
            mBtnDel.setVisibility(View.GONE);
            mTvDevUpdate.setVisibility(View.GONE);
        }

        //设备不支持升级or其他问题,不显示update
        if (!DeviceUpdateUtil.isDevSupportUpdate(device)) {
            mTvDevUpdate.setVisibility(View.GONE);
        }else if (!isUpdateEntryHidden()) {
            mTvDevUpdate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DaoSession daoSession = DbManager.getInstance().getDaoSession(
                Config.getInstance().getCurrentUser(),
                Config.getInstance().getGatewayInfo().getGatewayMac());
        setResult(BWRequestCode.ACTIVITY_RESULT_OK);
    }

    /**
     * Unlike the room and the name, an empty MAC also counts as missing and is shown as red
     * unknown text.
     */
    protected void refreshDeviceMac(String deviceMac) {
        if (TextUtils.isEmpty(deviceMac)) {
            macNoValue();
        } else {
            setTextValue(mTvDeviceMac, deviceMac);
        }
    }

    /**
     * Builds the version row from the model, hardware and software versions, and stores the
     * software version in softVersion. Empty versions become "**", and models containing one of
     * the listed codes show the model alone. Example: an empty model, hardware "2" and empty
     * software give "v2.**". Model "AB1", hardware "1" and software "3" give "AB1  v1.3", with two
     * spaces.
     */
    protected void refreshDeviceVersion(Device device) {
        String deviceModel = device.getDeviceModel();
        String hardVersion = device.getHardVersion();
        softVersion = device.getSoftVersion();

        if (TextUtils.isEmpty(hardVersion)) {
            hardVersion = "**";
        }

        if (TextUtils.isEmpty(softVersion)) {
            softVersion = "**";
        }

        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = "v" + hardVersion + "." + softVersion;
        } else if (!TextUtils.isEmpty(deviceModel) && (deviceModel.contains("SC307") || deviceModel.contains("SC308") ||
                deviceModel.contains("SC311") || deviceModel.contains("MU304")|| deviceModel.contains("SC342"))){
            // 不拼接版本号
        } else {
            deviceModel = deviceModel + "  v" + hardVersion + "." + softVersion;
        }

        setTextValue(mTvDeviceVersion, deviceModel);
    }

    /**
     * Only null counts as missing, so an empty room name is shown as empty black text.
     */
    protected void refreshRoomName(String roomName) {
        if (roomName == null) {
            roomNoValue();
        } else {
            setTextValue(mTvDeviceRoomName, roomName);
        }
    }

    /**
     * The title receives the raw name before the null check. Only a null name gets the red not-set
     * label.
     */
    protected void refreshDeviceName(String deviceName) {
        setTitle(deviceName);
        if (deviceName == null) {
            deviceNameNoValue();
        } else {
            setTextValue(mTvDeviceName, deviceName);
        }
    }

    /**
     * Shows the type text that ProductAttrHelper derives from product type, model and attribute,
     * or red unknown text when the attribute or model is null. The thermostat correction and the
     * editability check act on the field device, not on the arguments. The edit icon's visibility
     * is set again on every call.
     */
    protected void refreshDeviceAttr(String productType, String deviceModel, String deviceAttr) {
        if (deviceAttr == null) {
            attrNoValue();
        } else if (deviceModel == null) {
            attrNoValue();
        } else {
            if ("Thermostat".equals(productType)) {
                // 按主型号修正温控器的设备属性
                if ("HV351".equals(DeviceModelUtils.getDeviceMainModel(deviceModel)) || "HV353".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
                    deviceAttr = "Thermostat";
                } else if ("HV301".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
                    deviceAttr = "CentralAC";
                }
                device.setDeviceAttr(deviceAttr);
            }
            String productAttr = ProductAttrHelper.getDeviceTypeByAttr(productType, deviceModel, deviceAttr);
            setTextValue(mTvDeviceAttr, productAttr);
        }

        LogUtils.d("refreshDeviceAttr ===== productType + deviceAttr + deviceModel ===> " + productType+"---"+deviceAttr+"---"+deviceModel);

        // 由子类决定是否允许编辑设备类型
        if (deviceAttrCanEdit(device)) {
            mIvEditDeviceAttr.setVisibility(View.VISIBLE);
            mIvEditDeviceAttr.setOnClickListener(v -> {
                showAttrChooseDialog(device);
            });
        } else {
            mIvEditDeviceAttr.setVisibility(View.GONE);
        }
    }

    private void macNoValue() {
        mTvDeviceMac.setText(R.string.unknown);
        mTvDeviceMac.setTextColor(Color.RED);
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
     * Resets the colour to black because the no-value helpers leave a view red. Without this, a
     * value shown after a missing one would stay red.
     */
    @Override
    protected void setTextValue(TextView textView, String content) {
        textView.setText(content);
        textView.setTextColor(Color.BLACK);
    }

    @Override
    protected void initListener() {
        // Set before the device check, so the update entry responds even without a loaded device.
        // The label picks the action: the cancel text cancels the running update and the check
        // text asks for confirmation first. Any other label, such as a percentage, ignores the
        // click.
        mTvDevUpdate.setOnClickListener(v -> {
            String s = mTvDevUpdate.getText().toString();
            if ("取消升级".equals(s)) {
                getPresenter().cancelUpdate(deviceId);
            } else if ("检查更新".equals(s)) {
                showDeviceUpdateTip();
            }
        });
        if (device == null) {
            return;
        }
        mIvEditDeviceName.setOnClickListener(v -> {
            showEditNameDialog();
        });
        mIvEditRoom.setOnClickListener(v -> {
            toRoomChooseActivity();
        });

        mBtnDel.setOnClickListener(v -> {
            showDelTip(device);
        });

        mBtnSave.setOnClickListener(v -> {
            checkCommitParams();
        });
    }

    /**
     * Only the confirm button calls the presenter's updateDevice; the cancel button just dismisses
     * the dialog.
     */
    private void showDeviceUpdateTip() {
        PopViewHelper.getTipDialog(this,
                getString(R.string.app_update_firmware),
                "是否检查更新该设备固件版本？",
                getString(R.string.cancel),
                getString(R.string.confirm),
                (di, which) -> di.dismiss(),
                (di, which) -> {
                    di.dismiss();
                    getPresenter().updateDevice(deviceId);
                })
                .show();
    }

    /**
     * The name and room must be non-null, and the product type, attribute and model must all be
     * known, before the device is sent. Each failed check stops with a toast or tip dialog and
     * sends nothing.
     */
    protected void checkCommitParams() {
        if (device.getDeviceName() == null) {
            showToast("请输入设备名称");
            return;
        }

        if (device.getRoomName() == null) {
            showToast("请选择设备房间");
            return;
        }

        if (device.getProductType() == null || device.getDeviceAttr() == null || device.getDeviceModel() == null) {
            showTipDialog("设备信息不全，请返回稍后重新进入再试！\n或者删除设备重新入网！\n建议：设备刚入网后等待5秒后再进入编辑界面编辑保存！");
            return;
        }

        // This hook returns nothing and is empty here, so the commit goes ahead once it returns.
        checkOtherCommitParams();

        doCommit();
    }

    protected void checkOtherCommitParams(){

    }

    private void doCommit() {
        getPresenter().editCommit(device);
    }

    /**
     * Appends the device name to the confirmation text. Only the confirm button calls
     * deleteDevice, using the id from the intent.
     */
    private void showDelTip(Device device) {
        PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                getString(R.string.app_if_to_del_device) + device.getDeviceName(),
                getString(R.string.cancel),
                getString(R.string.confirm),
                (di, which) -> di.dismiss(),
                (di, which) -> {
                    di.dismiss();
                    getPresenter().deleteDevice(deviceId);
                })
                .show();

    }

    /**
     * Sends the current room id as "selectRoomId". onActivityResult handles the answer under
     * ACTIVITY_CHOOSE_ROOM.
     */
    private void toRoomChooseActivity() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        intent.putExtra("selectRoomId", device.getRoomId());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }

    private void showEditNameDialog() {
        EditDialog dialog = PopViewHelper.getEditPopDialog(this);

        dialog.setTitle(getString(R.string.remark_name))
                .setTip(getString(R.string.no_more_than_12))
                .setEditText(device.getDeviceName())
                .setOnNegativeClick(getString(R.string.cancel), (di, which) -> {
                    di.dismiss();
                })
                .setOnPositiveClick(getString(R.string.confirm), (di, which) -> {
                    // checkInputToText decides whether the text is accepted, and the dialog stays
                    // open when it is rejected. An accepted name is trimmed and changes only the
                    // in-memory device until save commits it.
                    String s = dialog.getEditStr();
                    if (checkInputToText(mTvDeviceName, s)) {
                        device.setDeviceName(s.trim());
                        di.dismiss();
                    }
                });

        dialog.show();
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public DeviceEditContract.Ptr bindPresenter() {
        return new DeviceEditPtr(this);
    }

    @Override
    public void onDeviceDelRequest() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDeviceDel() {
        // The result and finish wait for the progress dialog to close. ACTIVITY_RESULT_DEL tells
        // the caller that the device was deleted.
        dismissProgress(di -> {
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
        // Uses the database session for the current user and gateway MAC, so scenes tied to the
        // device are updated before the screen closes with ACTIVITY_RESULT_OK.
        dismissProgress(di -> {
            DaoSession daoSession = DbManager.getInstance().getDaoSession(
                    Config.getInstance().getCurrentUser(),
                    Config.getInstance().getGatewayInfo().getGatewayMac());
            updateLocalSceneData(daoSession, device);
            setResult(BWRequestCode.ACTIVITY_RESULT_OK);
            finish();
        });
    }

    /**
     * Acts only for models exactly equal to one of the four listed codes. Each scene whose
     * SceneDeviceId equals the device id takes the device's name and room id and is written back
     * one by one. Any other model, or a model with no matching scenes, changes nothing.
     */
    private void updateLocalSceneData(DaoSession daoSession, Device device) {
        if (!TextUtils.isEmpty(device.getDeviceModel()) && (device.getDeviceModel().equals("SC343-Z212") ||
                device.getDeviceModel().equals("SC344-Z212") ||
                device.getDeviceModel().equals("SC345-Z212") ||
                device.getDeviceModel().equals("SC346-Z212"))){

            // 更新场景数据库
            final SceneDao sceneDao = daoSession.getSceneDao();
            List<Scene> sceneList = sceneDao.queryBuilder()
                    .where(SceneDao.Properties.SceneDeviceId.eq(device.getDeviceId()))
                    .list();

            if (sceneList != null && !sceneList.isEmpty()) {
                for (Scene scene : sceneList) {
                    scene.setSceneName(device.getDeviceName());
                    scene.setRoomId(device.getRoomId());
                    sceneDao.update(scene);
                }
            }
        }
    }

    /**
     * Answers the OTA check started in initView. A supported, unhidden device gets the entry shown
     * and its current update state queried, while an unsupported answer leaves the entry as
     * initView set it.
     */
    @Override
    public void onDeviceSupportOTAResp(boolean isSupport) {
        if (isSupport && !isUpdateEntryHidden()) {
            mTvDevUpdate.setVisibility(View.VISIBLE);
            getPresenter().queryUpdateStatus(deviceId);
        }
    }

    @Override
    public void onDeviceUpdateReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceUpdate(int code, int updateState, String msg) {
        // Runs once the progress dialog closes. States 1 and 5 switch the label to the cancel
        // text, so the next click cancels, and state 2 shows the in-progress text in dark red. Any
        // other state only shows the toast and leaves the label unchanged.
        dismissProgress((di) -> {
            showToast(msg);

            if (updateState == 1 || updateState == 5) {
                mTvDevUpdate.setText("取消升级");

            } else if (updateState == 2) {
                mTvDevUpdate.setText("正在升级");
                mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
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
        dismissProgress(di -> {
            showToast("取消成功");
            // The check text makes the next click offer a new update check.
            mTvDevUpdate.setText("检查更新");
        });
    }

    @Override
    public void onQueryUpdateStatusSuccess(List<DeviceUpdate> updateList) {
        // Closes the progress first, then sets the label on the UI thread from the entry matching
        // deviceId. A null or empty list resets the label to the check text. A non-empty list
        // without a match leaves the label unchanged.
        dismissProgress(null);
        runOnUiThread(() -> {
            if (updateList != null && updateList.size() > 0) {
                for (DeviceUpdate update : updateList) {
                    if (update.getDevice_id() == deviceId) {
                        String state = DeviceUpdateUtil.updateDevState(update);
                        mTvDevUpdate.setText(state);
                        return;
                    }
                }
            } else {
                mTvDevUpdate.setText("检查更新");
            }
        });
    }

    /**
     * Returns false here, so the attribute edit icon stays hidden unless a subclass overrides this
     * method.
     */
    protected boolean deviceAttrCanEdit(Device device) {
        return false;
    }

    /**
     * True for a device under a small panel, or one with the attribute for which initView relabels
     * the MAC as a serial number. These are the cases where initView hides the update entry.
     * device must be non-null.
     */
    private boolean isUpdateEntryHidden() {
        return device.getSmartPanelId() != -1 || "HuaErSiBMusic".equals(device.getDeviceAttr());
    }

    protected void showAttrChooseDialog(final Device device) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the room chooser is handled; any other result code keeps
        // the current room.
        if (resultCode == BWRequestCode.ACTIVITY_RESULT_OK && requestCode == BWRequestCode.ACTIVITY_CHOOSE_ROOM) {
            onChooseRoomBack(data);
        }
    }

    /**
     * The room changes only in memory until save. A missing roomId extra sets the device's room id
     * to -1.
     */
    private void onChooseRoomBack(Intent data) {
        if (data == null) {
            return;
        }
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        device.setRoomId(roomId);
        device.setRoomName(roomName);
        setTextValue(mTvDeviceRoomName, roomName);
    }

    @Override
    protected void onMsgReport(String from, String msgName, int status, final String content) {
        super.onMsgReport(from, msgName, status, content);
        // Only reports from device_mgmt or version_mgmt are handled, and every such report's
        // content is logged before its message name is checked.
        if ("device_mgmt".equals(from) || "version_mgmt".equals(from)) {

            LogHelper.e(content);


            if ("dev_info_report".equals(msgName)) {
                // Acts only when getNeedDeviceReport returns non-null for this content and
                // deviceId. The shown values are then re-read through the presenter's queryDevice
                // rather than from the report.
                if (getNeedDeviceReport(content, deviceId)!=null){

                    Device device = getPresenter().queryDevice(deviceId);
                    if (device == null) {
                        return;
                    }

                    LogUtils.d("deviceModel ===== onMsgReport ===> " + device.getDeviceModel());

                    runOnUiThread(() -> {

                        // Applies the same "**" substitution as refreshDeviceVersion before
                        // comparing, so a version that stays empty is not a change. A changed
                        // version resets the label to the check text in the primary colour. The
                        // refresh calls below then store the new version in softVersion.
                        if (!(TextUtils.isEmpty(device.getSoftVersion()) ? "**" : device.getSoftVersion()).equals(softVersion)) {
                            mTvDevUpdate.setText("检查更新");
                            mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
                        }
                        refreshDeviceAttr(device.getProductType(),device.getDeviceModel(),device.getDeviceAttr());
                        refreshDeviceVersion(device);
                        refreshDeviceMac(device.getDeviceMac());
                    });
                }
            } else if ("query_device_update_state".equals(msgName)){
                runOnUiThread(() -> {
                    // Parses the whole report with GlobalGson, then walks the device array to the
                    // entry for deviceId. That entry is converted to DeviceUpdate and turned into
                    // label text by DeviceUpdateUtil.updateDevState. With the sample data above
                    // and deviceId 8, the first entry matches.
                    JsonArray deviceList= GlobalGson.GSON.fromJson(content, DeviceUpdateRespMsg2.class).getDeviceList();
                    int index = 0;
                    while (index < deviceList.size()) {
                        JsonObject deviceElement = deviceList.get(index).getAsJsonObject();
                        // 有些设备推送的节点中可能没有 device_id 节点
                        if (!deviceElement.has("device_id")) {
                            // Scanning stops at the first entry with no device_id, so later
                            // entries are not examined and the label keeps its text.
                            return;
                        }
                        int updateDeviceId = deviceElement.get("device_id").getAsInt();
                        if (updateDeviceId == deviceId) {
                            DeviceUpdate deviceUpdate = new Gson().fromJson(deviceElement.toString(), new TypeToken<DeviceUpdate>() {
                            }.getType());
                            String state = DeviceUpdateUtil.updateDevState(deviceUpdate);
                            mTvDevUpdate.setText(state);
                            return;
                        }
                        // When no entry matches, the loop runs past the end and the label keeps
                        // its text.
                        index++;
                    }

                });
            }
        }
    }

    /**
     * Maps an update record to the label or to a toast. Null or state 0 gives the check text,
     * states 1 and 5 the cancel text, and state 2 shows progress in dark red. States 3, 4, 6 and
     * -1 to -4 only show a toast and leave the label, and any other value changes nothing.
     */
    private void updateDevState(DeviceUpdate deviceUpdate) {
        if (deviceUpdate == null) {
            mTvDevUpdate.setText("检查更新");
            return;
        }
        switch (deviceUpdate.getUpdate_state()){
            case 0:
                mTvDevUpdate.setText("检查更新");
                break;
            case 1:
                mTvDevUpdate.setText("取消升级");
                break;
            case 5:
                mTvDevUpdate.setText("取消升级");
                break;
            case 2:
                mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
                int offset = deviceUpdate.getOffset();
                int total = deviceUpdate.getTotal();
                if (offset > 0 && total > 0) {
                    // Computes a whole percent with integer division: offset 24507 of total 217062
                    // gives 2450700 / 217062 = 11, shown as "11%". A result of 0, such as offset
                    // 1000 of that total, leaves the text unchanged, although the colour has
                    // already turned dark red. A result above 100, when offset exceeds total, also
                    // leaves the text unchanged.
                    int v = offset * 100 / total;
                    if (v > 0 && v <= 100) {
                        mTvDevUpdate.setText(v + "%");
                    }
                }else {
                    mTvDevUpdate.setText("正在升级");
                }
                break;
            case 3:
                ToastUtil.getInstance().showToast(this, "当前升级设备已离线");
                break;
            case 4:
                ToastUtil.getInstance().showToast(this, "当前网关已断网");
                break;
            case -4:
                ToastUtil.getInstance().showToast(this, "固件下载失败");
                break;
            case -2:
                ToastUtil.getInstance().showToast(this, "固件md5校验失败");
                break;
            case -3:
                ToastUtil.getInstance().showToast(this, "网关flash已经占满");
                break;
            case -1:
                ToastUtil.getInstance().showToast(this, "升级失败");
                break;
            case 6:
                ToastUtil.getInstance().showToast(this, "升级成功");
                break;
        }
    }



}
