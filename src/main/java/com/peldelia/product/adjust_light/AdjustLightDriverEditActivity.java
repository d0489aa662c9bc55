/*
 * Shows and edits one lighting driver device, looked up by the "deviceId" intent extra, and drives
 * its firmware update label. initView loads the device through the presenter and fills the name,
 * type, room, version and MAC rows, and initListener wires the edit, room, delete, save and update
 * actions. Edits change the in-memory Device only until save sends it to the presenter's
 * editCommit. The presenter reports progress through the View callbacks, and pushed device_mgmt or
 * version_mgmt messages refresh the version row and update label while the screen is open. The
 * update label's text doubles as state: its click handler branches on whether it reads "取消升级" or
 * "检查更新".
 */
package com.peldelia.product.adjust_light;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.message.resp.DeviceUpdateRespMsg2;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.fentezo.baselib.utils.DeviceUpdateUtil;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.common.contract.DeviceEditContract;
import com.peldelia.product.common.ptr.DeviceEditPtr;
import com.peldelia.room.ui.ChooseRoomActivity;

import java.util.List;

public class AdjustLightDriverEditActivity extends BaseMvpActivity<DeviceEditContract.Ptr> implements DeviceEditContract.View {

    /**
     * Id read from the launching intent, or -1 when the extra is absent; it keys presenter
     * queries, deletion and matching of pushed update reports.
     */
    protected int deviceId;
    /**
     * Stays null when the id is -1 or the presenter finds no device, which is why every click
     * listener checks it before acting.
     */
    protected Device device;

    private TextView mTvDeviceName;

    private TextView mTvDeviceAttr;

    protected TextView mTvDeviceVersion;
    private TextView mTvDeviceMac;

    private TextView mTvDeviceRoomName;
    private TextView mTvDevUpdate;

    /**
     * Soft version last shown by refreshDeviceVersion, with "**" standing for an empty value;
     * onMsgReport compares a fresh database value against it to spot a firmware change.
     */
    private String softVersion;

    private ImageView mIvEditDeviceName;
    private ImageView mIvEditDeviceAttr;
    private ImageView mIvEditRoom;
    private TextView tvTagMac;
    private TextView tvTagVersion;
    private Button mBtnSave;
    private Button mBtnDel;

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        setContentView(R.layout.app_activity_adjust_light_driver_edit);
    }

    @Override
    protected void initView() {
        mTvDevUpdate =  findViewById(R.id.tv_device_update);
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
        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);

        // Without a valid id or device every row keeps its layout default and only the red
        // delete-button styling above has been applied.
        if (deviceId == -1) return;

        device = getPresenter().queryDevice(deviceId);
        if (device == null) return;

        //查询是否支持OTA
        getPresenter().toJudgeDeviceSupportOTA(device);

        refreshDeviceName(device.getDeviceName());
        refreshDeviceAttr(device.getProductType(), device.getDeviceModel(), device.getDeviceAttr());
        refreshRoomName(device.getRoomName());
        // The version row also caches softVersion, which the dev_info_report handler relies on
        // later.
        refreshDeviceVersion(device);
        refreshDeviceMac(device.getDeviceMac());

        // The update label is shown only when DeviceUpdateUtil says the device supports updating,
        // independent of the asynchronous OTA check started above.
        if (!DeviceUpdateUtil.isDevSupportUpdate(device)) {
            mTvDevUpdate.setVisibility(View.GONE);
        } else {
            mTvDevUpdate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both null and empty MAC strings count as missing and show the red "unknown" text.
     */
    protected void refreshDeviceMac(String deviceMac) {
        if (TextUtils.isEmpty(deviceMac)) {
            macNoValue();
        } else {
            setTextValue(mTvDeviceMac, deviceMac);
        }
    }

    /**
     * Builds "model  vHARD.SOFT", putting "**" for any empty part; for example model "X1",
     * hardware "1" and empty software gives "X1  v1.**", and with no model just "v1.**".
     */
    protected void refreshDeviceVersion(Device device) {
        String model = device.getDeviceModel();
        String hardVersion = device.getHardVersion();
        softVersion = device.getSoftVersion();
        if (TextUtils.isEmpty(hardVersion)) {
            hardVersion = "**";
        }
        if (TextUtils.isEmpty(softVersion)) {
            softVersion = "**";
        }
        String text = hardVersion + "." + softVersion;
        if (!TextUtils.isEmpty(model)) {
            text = model + "  v" + text;
        }
        else {
            text = "v" + text;
        }
        setTextValue(mTvDeviceVersion, text);
    }

    /**
     * Only null counts as missing here, so an empty room name is shown as blank black text rather
     * than the red "not set" text.
     */
    protected void refreshRoomName(String roomName) {
        if (roomName == null) {
            roomNoValue();
        } else {
            setTextValue(mTvDeviceRoomName, roomName);
        }
    }

    /**
     * The activity title follows the device name, including when it is null.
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
     * Converts the stored attribute to a display name through ProductAttrHelper, then shows the
     * attribute edit icon only when deviceAttrCanEdit allows it.
     */
    protected void refreshDeviceAttr(String productType, String model, String devAttr) {
        if (devAttr == null) {
            attrNoValue();
        } else {
            if ("Thermostat".equals(productType)) {
                //环控本地也分不清，明确一个，暖通设备
                if ("HV351".equals(DeviceModelUtils.getDeviceMainModel(model)) ||
                        "HV353".equals(DeviceModelUtils.getDeviceMainModel(model))) {

                    // For example a model whose main model is HV351 keeps or gets "Thermostat",
                    // while any other thermostat product whose attribute is "Thermostat" is shown
                    // and stored as "CentralAC".
                    devAttr = "Thermostat";
                }
                else if ("Thermostat".equals(devAttr)) {
                    devAttr = "CentralAC";
                }

                // Writes the normalised attribute back into the device, so a later save commits it
                // too.
                device.setDeviceAttr(devAttr);
            }

            String attrName = ProductAttrHelper.getDeviceTypeByAttr(productType, model, devAttr);
            setTextValue(mTvDeviceAttr, attrName);
        }

        // deviceAttrCanEdit returns false here, so the icon stays hidden unless an override allows
        // editing.
        if (deviceAttrCanEdit(device)) {
            mIvEditDeviceAttr.setVisibility(View.VISIBLE);
            mIvEditDeviceAttr.setOnClickListener(v -> showAttrChooseDialog(device));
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
     * Resets the colour to black so a row that was earlier marked red by one of the no-value
     * helpers looks normal once it gets a value.
     */
    @Override
    protected void setTextValue(TextView tv, String value) {
        tv.setText(value);
        tv.setTextColor(Color.BLACK);
    }

    @Override
    protected void initListener() {

        mTvDevUpdate.setOnClickListener(v -> {
            // The current label text selects the action: cancel while it reads "取消升级", ask to
            // check for an update while it reads "检查更新", and do nothing for any other text such as
            // "正在升级".
            String status = mTvDevUpdate.getText().toString();

            if ("取消升级".equals(status)) {
                getPresenter().cancelUpdate(deviceId);
            } else if ("检查更新".equals(status)) {
                showDeviceUpdateTip();
            }
        });

        mIvEditDeviceName.setOnClickListener(v -> { if (device != null) showEditNameDialog(); });

        mIvEditRoom.setOnClickListener(v -> { if (device != null) toRoomChooseActivity(); });

        mBtnDel.setOnClickListener(v -> { if (device != null) showDelTip(device); });

        // Save runs validation first; nothing is sent when the name or room is missing.
        mBtnSave.setOnClickListener(v -> { if (device != null) checkCommitParams(); });

    }

    private void showDeviceUpdateTip() {
        PopViewHelper.getTipDialog(this, getString(R.string.app_update_firmware),
                "是否检查更新该设备固件版本？", getString(R.string.cancel), getString(R.string.confirm),
                (dialog1, which) -> dialog1.dismiss(),
                (dialog12, which) -> {
                    dialog12.dismiss();
                    // The presenter's update request is expected to lead to onDeviceUpdateReq and
                    // then onDeviceUpdate, which sets the label from the returned state.
                    getPresenter().updateDevice(deviceId);
                }).show();
    }

    /**
     * Name and room are mandatory; each missing one shows a toast and stops before anything is
     * committed.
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

        // Overridable check that does nothing here; the commit below runs whatever it does.
        checkOtherCommitParams();

        doCommit();
    }

    protected void checkOtherCommitParams() {

    }

    private void doCommit() {
        getPresenter().editCommit(device);
    }

    private void showDelTip(Device device) {
        PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                getString(R.string.app_if_to_del_device) + device.getDeviceName(),
                getString(R.string.cancel),
                getString(R.string.confirm),
                (dialog1, which) -> dialog1.dismiss(),
                (dialog12, which) -> {
                    dialog12.dismiss();
                    getPresenter().deleteDevice(deviceId);
                }).show();
    }

    private void toRoomChooseActivity() {
        // Passes the current room id so the chooser can preselect it; the answer arrives in
        // onActivityResult under the ACTIVITY_CHOOSE_ROOM request code.
        startActivityForResult(new Intent(this, ChooseRoomActivity.class)
                .putExtra("selectRoomId", device.getRoomId()), BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }


    private void showEditNameDialog() {

        EditDialog editDialog = PopViewHelper.getEditPopDialog(this);

        editDialog.setTitle(getString(R.string.remark_name))
                .setTip(getString(R.string.no_more_than_12))
                .setEditText(device.getDeviceName())
                .setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
                    String editText = editDialog.getEditStr();
                    // Only when checkInputToText accepts the text is the trimmed name stored on
                    // the device and the dialog closed; otherwise the dialog stays open.
                    if (checkInputToText(mTvDeviceName, editText)) {
                        device.setDeviceName(editText.trim());
                        dialog.dismiss();
                    }
                });

        editDialog.show();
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
        // The result code is set and the screen closed only after the progress dialog is
        // dismissed, so the caller learns the device was deleted.
        dismissProgress(d -> {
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
        dismissProgress(d -> {
            setResult(BWRequestCode.ACTIVITY_RESULT_OK);
            finish();
        });
    }

    @Override
    public void onDeviceSupportOTAResp(boolean support) {
        // Update status is queried only for devices the presenter reports as OTA-capable;
        // otherwise the label keeps its layout text.
        if (support) {
            getPresenter().queryUpdateStatus(deviceId);
        }
    }

    @Override
    public void onDeviceUpdateReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceUpdate(int errCode, int state, String message) {
        dismissProgress(d -> {
            showToast(message);
            // States 1 and 5 make the label cancellable, state 2 shows "正在升级" in dark red, and any
            // other state leaves the label unchanged.
            if (state == 1 || state == 5) {
                mTvDevUpdate.setText("取消升级");
            } else if (state == 2) {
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
        dismissProgress(d -> {
            showToast("取消成功");
            mTvDevUpdate.setText("检查更新");
        });
    }

    @Override
    public void onQueryUpdateStatusSuccess(List<DeviceUpdate> list) {

        // Posted to the UI thread because the label is changed here; only the entry whose device
        // id matches this screen's id updates it, and the loop stops at the first match.
        runOnUiThread(() -> {
            if (list != null && list.size() > 0) {
                for (DeviceUpdate data : list) {
                    int deviceId = data.getDevice_id();
                    if (deviceId == AdjustLightDriverEditActivity.this.deviceId) {
                        String text = DeviceUpdateUtil.updateDevState(data);
                        mTvDevUpdate.setText(text);
                        break;
                    }
                }
            } else {
                // An empty or null list resets the label to its check-for-update text.
                mTvDevUpdate.setText("检查更新");
            }
        });

        dismissProgress(null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the room chooser is handled; other request codes or a
        // cancelled chooser leave the room unchanged.
        if (resultCode == BWRequestCode.ACTIVITY_RESULT_OK && requestCode == BWRequestCode.ACTIVITY_CHOOSE_ROOM) {
            onChooseRoomBack(data);
        }
    }

    private void onChooseRoomBack(Intent intent) {
        if (intent == null) return;
        // A missing "roomId" extra stores -1; the change stays in memory until save commits it.
        int roomId = intent.getIntExtra("roomId", -1);
        String roomName = intent.getStringExtra("roomName");
        device.setRoomId(roomId);
        device.setRoomName(roomName);
        setTextValue(mTvDeviceRoomName, roomName);
    }

    /**
     * Overridable hook; returning false keeps the attribute edit icon hidden and
     * showAttrChooseDialog unused.
     */
    protected boolean deviceAttrCanEdit(Device device) {
        return false;
    }

    protected void showAttrChooseDialog(Device device) {

    }

    @Override
    protected void onMsgReport(String msgType, String actionType, int devId, String normalMsg) {
        super.onMsgReport(msgType, actionType, devId, normalMsg);
        if ("device_mgmt".equals(msgType) || "version_mgmt".equals(msgType)) {
            LogHelper.e(normalMsg);

            if ("dev_info_report".equals(actionType)) {

                // Handling continues only when getNeedDeviceReport returns a report for this
                // screen's device id.
                org.json.JSONObject report = getNeedDeviceReport(normalMsg, deviceId);
                if (report != null) {
                    // The displayed values come from the database copy rather than from the pushed
                    // message itself.
                    Device deviceDb = getPresenter().queryDevice(deviceId);
                    if (deviceDb == null) return;
                    runOnUiThread(() -> {

                        // The comparison must run before refreshDeviceVersion, which overwrites
                        // softVersion; a database value that is empty never equals the cached
                        // "**", so in that case the label is reset as well.
                        if (!TextUtils.equals(deviceDb.getSoftVersion(), softVersion)) {
                            mTvDevUpdate.setText("检查更新");
                            mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
                        }

                        refreshDeviceVersion(deviceDb);
                        refreshDeviceMac(deviceDb.getDeviceMac());
                    });
                }
            }
            else if ("request_device_update".equals(actionType)) {
                runOnUiThread(() -> {
                    // Each entry in the parsed device list carries "device_id" and "update_state";
                    // entries for other devices are skipped, and the first match sets the label
                    // and ends the loop.
                    DeviceUpdateRespMsg2 updateRespMsg2 = GlobalGson.GSON.fromJson(normalMsg, DeviceUpdateRespMsg2.class);
                    JsonArray jsonArray = updateRespMsg2.getDeviceList();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject object = jsonArray.get(i).getAsJsonObject();
                        int deviceId = object.get("device_id").getAsInt();
                        int state = object.get("update_state").getAsInt();

                        if (deviceId != AdjustLightDriverEditActivity.this.deviceId) continue;

                        if (state == 1 || state == 5) {
                            // 可取消升级
                            mTvDevUpdate.setText("取消升级");
                        } else if (state == 2) {
                            mTvDevUpdate.setText("正在升级");
                            mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
                        } else {
                            // Unlike onDeviceUpdate, any state other than 1, 2 or 5 resets the
                            // label to its check-for-update text.
                            mTvDevUpdate.setText("检查更新");
                        }

                        break;
                    }
                });
            }

        }
    }
}
