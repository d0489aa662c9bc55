/*
 * Shows and edits one device whose id comes from the intent. The presenter supplies the device,
 * which fills the name, attribute, room, version and MAC rows. Edits to the name and room change
 * only that in-memory Device until the save button passes it to the presenter's editCommit. For
 * the two dimmable attributes, driver devices are loaded through the presenter, the ones already
 * bound in the local IDBind table are pre-checked, and the user may pick up to 20 to bind while
 * the switch is on. Firmware update state lives in the update label's text, which clicks read and
 * which presenter callbacks and pushed messages rewrite.
 */
package com.peldelia.product.adjust_light;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.message.resp.DeviceUpdateRespMsg2;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.DeviceUpdateUtil;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.adjust_light.adapter.AdjustLightEditAdapter;
import com.peldelia.product.adjust_light.contract.AdjustLightEditContract;
import com.peldelia.product.adjust_light.ptr.AdjustLightEditPtr;
import com.peldelia.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class AdjustLightEditActivity extends BaseMvpActivity<AdjustLightEditContract.Ptr> implements AdjustLightEditContract.View {

    /**
     * The text of this label also holds the update state: the click listener compares it with the
     * cancel and check texts to decide what a tap does.
     */
    private TextView mTvDevUpdate;

    /**
     * 外部传递的设备id
     */
    protected int deviceId;
    /**
     * 本地内部全局设备对象
     */
    protected Device device;
    private TextView mTvDeviceName;
    private TextView mTvDeviceAttr;
    private TextView mTvDeviceRoomName;
    private ImageView mIvEditDeviceName;
    private ImageView mIvEditDeviceAttr;
    private ImageView mIvEditRoom;
    private Button mBtnSave;
    private Button mBtnDel;
    protected TextView mTvDeviceVersion;
    private TextView mTvDeviceMac;
    /**
     * Soft version last shown, already replaced by "**" when empty; onMsgReport compares a
     * reported device's version with it before overwriting it.
     */
    private String softVersion;
    private TextView tvTagVersion;
    private TextView tvTagMac;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks a missing extra; initView then returns early, so device stays null and every
        // click handler that needs it does nothing.
        deviceId = getIntent().getIntExtra("deviceId", -1);
        // The views that initView looks up come from this layout.
        setContentView(R.layout.app_activity_adjust_light_edit);
    }


    @Override
    protected void refreshUi() {

    }

    /**
     * Its state decides what doDevCommit sends: the selected driver ids when checked, null when
     * not.
     */
    private Switch aSwitch;
    private RecyclerView bindRecycler;
    private AdjustLightEditAdapter controlAdapter;


    @Override
    protected void initView() {
        controlAdapter = new AdjustLightEditAdapter();
        // Registers the checkbox so that taps on it reach the child-click listener set in
        // initListener.
        controlAdapter.addChildClickViewIds(R.id.cb);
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
        aSwitch = findViewById(R.id.switch_bind);
        bindRecycler = findViewById(R.id.bindRecycler);


        bindRecycler.setAdapter(controlAdapter);
        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);


        // Views and adapter are set up before this early return, so they exist even when no device
        // id was passed.
        if (deviceId == -1)
            return;
        // The result goes into a local and reaches the field only when it is non-null, so a failed
        // lookup leaves the field null.
        Device device = getPresenter().queryDevice(deviceId);
        if (device == null) return;
        this.device = device;
        LogUtils.d("=============== 准备升级");
        // The answer comes back in onDeviceSupportOTAResp, which then queries the update status
        // for supported devices.
        getPresenter().toJudgeDeviceSupportOTA(this.device);
        DbManager daoManager = DbManager.getInstance();
        Config config = Config.getInstance();
        // Loads the bindings whose ParentId is this device's id, from the database for the current
        // user and gateway MAC; their child ids are used in onQueryAdjustDriversSuccess to
        // pre-check drivers.
        idBinds = daoManager.getDaoSession(config.getCurrentUser(), config.getGatewayInfo().getGatewayMac())
                .getIDBindDao().queryBuilder().where(IDBindDao.Properties.ParentId.eq(this.device.getDeviceId())).list();
        refreshDeviceName(device.getDeviceName());
        refreshDeviceAttr(device.getProductType(), device.getDeviceModel(), device.getDeviceAttr());
        refreshRoomName(device.getRoomName());
        refreshDeviceVersion(device);
        refreshDeviceMac(device.getDeviceMac());
        // For this attribute the MAC row is relabelled as a serial number and the version row and
        // update label are hidden.
        if ("HuaErSiBMusic".equals(device.getDeviceAttr())) {
            tvTagMac.setText("SN序列号");
            tvTagVersion.setVisibility(View.GONE);
            mTvDeviceVersion.setVisibility(View.GONE);
            mTvDevUpdate.setVisibility(View.GONE);
        }
        // Each dimmable attribute maps to its own driver type string; for any other attribute no
        // drivers are queried, so the list stays empty.
        if ("DimmableLC".equals(device.getDeviceAttr())) {
            getPresenter().queryAdjustDrivers("DimmableLCDriver");
        } else if ("DimmableL".equals(device.getDeviceAttr())) {
            getPresenter().queryAdjustDrivers("DimmableLDriver");
        }
        if (!DeviceUpdateUtil.isDevSupportUpdate(device)) {
            mTvDevUpdate.setVisibility(View.GONE);
        } else {
            mTvDevUpdate.setVisibility(View.VISIBLE);
        }

    }

    @CallSuper
    protected void refreshDeviceMac(String deviceMac) {
        // isEmpty treats both null and "" as missing, and both show the unknown text in red.
        if (TextUtils.isEmpty(deviceMac)) {
            macNoValue();
        } else {
            setTextValue(mTvDeviceMac, deviceMac);
        }
    }

    @CallSuper
    protected void refreshDeviceVersion(@NonNull Device device) {
        String deviceModel = device.getDeviceModel();
        String hardVersion = device.getHardVersion();
        softVersion = device.getSoftVersion();
        // Example: model "M1", hard version "2" and an empty soft version give "M1  v2.**"; with
        // no model the result is "v2.**". The softVersion field keeps the "**" substitute.
        if (TextUtils.isEmpty(hardVersion)) hardVersion = "**";
        if (TextUtils.isEmpty(softVersion)) softVersion = "**";

        String version;
        if (TextUtils.isEmpty(deviceModel)) {
            version = "v" + hardVersion + "." + softVersion;
        } else {
            version = deviceModel + "  v" + hardVersion + "." + softVersion;
        }
        setTextValue(mTvDeviceVersion, version);
    }

    protected void refreshRoomName(String roomName) {
        // Only null counts as missing here; an empty room name is shown as empty text in black.
        if (roomName == null) {
            roomNoValue();
        } else {
            setTextValue(mTvDeviceRoomName, roomName);
        }
    }

    /**
     * 设置设备名称
     */
    protected void refreshDeviceName(String name) {
        // The title is set even when the name is null.
        setTitle(name);
        if (name == null) {
            deviceNameNoValue();
        } else {
            setTextValue(mTvDeviceName, name);
        }
    }

    protected void refreshDeviceAttr(String productType, String deviceModel, String attr) {
        if (attr == null) {
            attrNoValue();
        } else {
            String devType = ProductAttrHelper.getDeviceTypeByAttr(productType, deviceModel, attr);
            setTextValue(mTvDeviceAttr, devType);
        }
        // Reads the device field, not a parameter; initView assigns that field before calling this
        // method.
        if (deviceAttrCanEdit(device)) {
            mIvEditDeviceAttr.setVisibility(View.VISIBLE);
            mIvEditDeviceAttr.setOnClickListener(v -> showAttrChooseDialog(device));
        } else {
            mIvEditDeviceAttr.setVisibility(View.GONE);
        }
    }

    //设备是否能编辑属性,子类实现
    protected boolean deviceAttrCanEdit(Device device) {
        // Returns false here, so the attribute edit icon stays hidden unless a subclass overrides
        // it.
        return false;
    }

    //选择设备属性,子类实现
    protected void showAttrChooseDialog(Device device) {
    }

    /**
     * Each of these no-value helpers shows placeholder text in red; setTextValue turns the color
     * back to black when a real value arrives.
     */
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

    @Override
    protected void setTextValue(TextView tv, String text) {
        tv.setText(text);
        // Black undoes the red set by the no-value helpers, so a value filled in later does not
        // stay red.
        tv.setTextColor(Color.BLACK);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initListener() {
        mTvDevUpdate.setOnClickListener(v -> {
            // The action depends on the label text: the cancel text cancels the update, and the
            // check text opens a confirm dialog. Any other text, such as the in-progress text set
            // in onDeviceUpdate, makes the tap do nothing.
            String text = mTvDevUpdate.getText().toString();
            if ("取消升级".equals(text)) {  //调用升级取消
                getPresenter().cancelUpdate(deviceId);
            } else if ("检查更新".equals(text)) {
                showDeviceUpdateTip();
            }
        });

        // These guards ignore taps when no device was loaded.
        mIvEditDeviceName.setOnClickListener(v -> { if (device != null) showEditNameDialog(); });
        mIvEditRoom.setOnClickListener(v -> { if (device != null) toRoomChooseActivity(); });
        mBtnDel.setOnClickListener(v -> { if (device != null) showDelTip(device); });
        mBtnSave.setOnClickListener(v -> {
            if (device != null) checkCommitParams();
        });

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (device == null) return;
                // Turning the switch on queries the drivers again. The result callback clears
                // selectedDevices and rebuilds it from the stored bindings, so choices made
                // earlier are replaced. Turning it off only hides the list; the selection stays,
                // but doCommit then ignores it.
                if (b) {
                    if ("DimmableLC".equals(device.getDeviceAttr())) {
                        getPresenter().queryAdjustDrivers("DimmableLCDriver");
                    } else if ("DimmableL".equals(device.getDeviceAttr())) {
                        getPresenter().queryAdjustDrivers("DimmableLDriver");
                    }
                    bindRecycler.setVisibility(View.VISIBLE);
                } else {
                    bindRecycler.setVisibility(View.GONE);

                }
            }
        });
        controlAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.cb) {
                // The position indexes the adapter's data, which is the same list passed to
                // setNewInstance, so the object stored here is the one later removed on uncheck.
                Device listBean = controlAdapter.getData().get(position);
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    int size = selectedDevices.size();
                    // Example: with 20 drivers already selected, checking a 21st one undoes the
                    // check and adds nothing.
                    if (size == 20) {
                        showToast("最多绑定20个驱动");
                        checkBox.setChecked(false);
                        return;
                    }
                    selectedDevices.add(listBean);
                    listBean.setChecked(true);
                } else {
                    selectedDevices.remove(listBean);
                    listBean.setChecked(false);
                }
            }
        });


    }

    private void showDeviceUpdateTip() {
        // Cancel only closes the dialog; confirm closes it and asks the presenter to update this
        // device id.
        Dialog dialog = PopViewHelper.getTipDialog(this, getString(R.string.app_update_firmware), "是否检查更新该设备固件版本？", getString(R.string.cancel), getString(R.string.confirm), (dialog1, which) -> {
            dialog1.dismiss();
        }, (dialog12, which) -> {
            dialog12.dismiss();
            getPresenter().updateDevice(deviceId);
        });
        dialog.show();
    }

    /**
     * 检测提交参数
     */
    protected void checkCommitParams() {
        // The checks run in order, and the first one that fails shows a toast and stops the
        // commit. Name and room count as missing only when null.
        if (device.getDeviceName() == null) {
            showToast("请输入设备名称");
            return;
        } else if (device.getRoomName() == null) {
            showToast("请选择设备房间");
            return;
        } else if (aSwitch.isChecked() && selectedDevices.size() == 0) {
            showToast("请选择需绑定的驱动");
            return;
        }
        doCommit();
    }

    /**
     * Rebuilt from the stored bindings in onQueryAdjustDriversSuccess and changed by checkbox
     * taps, which cap it at 20.
     */
    private List<Device> selectedDevices = new ArrayList<>();
    /**
     * Null until initView finds a device.
     */
    private List<IDBind> idBinds;

    /**
     * 执行提交操作
     */
    private void doCommit() {
        // Example: with the switch on and drivers with ids 7 and 9 checked, this calls
        // editCommit(device, [7, 9]); with the switch off it passes null whatever is selected.
        if (aSwitch.isChecked()) {
            List<Integer> devs = new ArrayList<>();
            for (Device selectedDevice : selectedDevices) {
                devs.add(selectedDevice.getDeviceId());
            }
            getPresenter().editCommit(device, devs);
        } else {
            getPresenter().editCommit(device, null);
        }
    }

    protected void checkOtherCommitParams() {
    }

    /**
     * 提示是否删除设备
     */
    private void showDelTip(@NonNull Device listBean) {
        // The confirm message is the localized question followed by the device name.
        Dialog dialog = PopViewHelper.getTipDialog(this, getString(R.string.tip), getString(R.string.app_if_to_del_device) + listBean.getDeviceName(), getString(R.string.cancel), getString(R.string.confirm), (dialog1, which) -> {
            dialog1.dismiss();
        }, (dialog12, which) -> {
            dialog12.dismiss();
            getPresenter().deleteDevice(deviceId);
        });
        dialog.show();
    }

    /**
     * 跳转房间选择
     */
    private void toRoomChooseActivity() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        // Passes the current room id to the chooser; the result comes back in onActivityResult
        // under REQUEST_CODE_ROOM.
        intent.putExtra("selectRoomId", device.getRoomId());
        startActivityForResult(intent, REQUEST_CODE_ROOM);
    }

    /**
     * 编辑设备名称对话框
     */
    private void showEditNameDialog() {
        EditDialog dialog = PopViewHelper.getEditPopDialog(this);
        dialog.setTitle(getString(R.string.remark_name))
                .setTip(getString(R.string.no_more_than_12))
                .setEditText(device.getDeviceName())
                .setOnNegativeClick(getString(R.string.cancel), (dialog1, which) -> {
                    dialog1.dismiss();
                }).setOnPositiveClick(getString(R.string.confirm), (dialog12, which) -> {
            String editStr = dialog.getEditStr();
            // When checkInputToText returns false the dialog stays open; otherwise the trimmed
            // text replaces the name on the in-memory device, and it reaches the presenter only
            // through the save button.
            if (checkInputToText(mTvDeviceName, editStr)) {
                device.setDeviceName(editStr.trim());
                dialog12.dismiss();
            }
        });
        dialog.show();
    }

    /* --------------------------------- 跳转到选房间界面的请求码 ------------------------------------------*/
    private static final int REQUEST_CODE_ROOM = BWRequestCode.ACTIVITY_CHOOSE_ROOM;

    @Override
    public AdjustLightEditContract.Ptr bindPresenter() {
        return new AdjustLightEditPtr(this);
    }

    /**
     * 删除设备请求时回调
     */
    @Override
    public void onDeviceDelRequest() {
        loadProgress(R.string.in_deling);
    }

    /**
     * 删除设备
     */
    @Override
    public void onDeviceDel() {
        // The result is set inside the dismiss callback, so the caller receives
        // ACTIVITY_RESULT_DEL after the progress dialog closes.
        dismissProgress(dialog -> {
            setResult(BWRequestCode.ACTIVITY_RESULT_DEL);
            finish();
        });
    }

    /**
     * 编辑请求时回调
     */
    @Override
    public void onEditCommitRequest() {
        loadProgress(R.string.editing);
    }

    /**
     * 编辑
     */
    @Override
    public void onEditCommit() {
        // Same pattern as delete: close the progress dialog, then return ACTIVITY_RESULT_OK and
        // finish.
        dismissProgress(dialog -> {
            setResult(BWRequestCode.ACTIVITY_RESULT_OK);
            finish();
        });
    }

    @Override
    public void onDeviceSupportOTAResp(boolean isSupport) {
        // The status is queried only for supported devices; otherwise the label keeps the
        // visibility initView gave it.
        if (isSupport) {
            getPresenter().queryUpdateStatus(deviceId);
        }
    }

    /**
     * 设备开始更新请求
     */
    @Override
    public void onDeviceUpdateReq() {
        loadProgress(R.string.executing);
    }

    /**
     * 设备更新
     */
    @Override
    public void onDeviceUpdate(int deviceId, int updateState, String msg) {
        dismissProgress(dialog -> {
            showToast(msg);
            // States 1 and 5 show the cancel text, so the next tap cancels. State 2 shows the
            // in-progress text in dark red, which taps ignore. Any other state leaves the label
            // unchanged, though the message is still shown.
            if (updateState == 1 || updateState == 5) {
                mTvDevUpdate.setText("取消升级");
            } else if (updateState == 2) {
                mTvDevUpdate.setText("正在升级");
                mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
            }
        });
    }

    /**
     * 取消设备更新请求
     */
    @Override
    public void onCancelUpdateReq() {
        loadProgress(R.string.executing);
    }

    /**
     * 查询设备更新状态请求
     */
    @Override
    public void onQueryUpdateStatusReq() {
        loadProgress(R.string.executing);
    }

    /**
     * 取消设备更新响应
     */
    @Override
    public void onCancelUpdateSuccess() {
        dismissProgress(dialog -> {
            showToast("取消成功");
            // Restores the check text so the next tap opens the update dialog again.
            mTvDevUpdate.setText("检查更新");
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onQueryUpdateStatusSuccess(List<DeviceUpdate> deviceUpdateList) {
        // The UI work is posted to the main thread. The return only leaves this lambda. When no
        // entry matches deviceId, the label keeps its current text.
        runOnUiThread(() -> {
            if (deviceUpdateList == null || deviceUpdateList.size() <= 0) { //查询失败
                mTvDevUpdate.setText("检查更新");
            } else {
                for (DeviceUpdate mDeviceUpdate : deviceUpdateList) {
                    if (mDeviceUpdate.getDevice_id() == deviceId) {
                        String ret = DeviceUpdateUtil.updateDevState(mDeviceUpdate);
                        mTvDevUpdate.setText(ret);
                        return;
                    }
                }
            }
        });


        // Called outside the posted block, so the progress dialog is dismissed whether or not that
        // block has run yet.
        dismissProgress(null);
    }

    @Override
    public void onQueryAdjustDriversSuccess(String driverType, List<Device> devices) {
        // A null list leaves the previous list and selection untouched; an empty list clears the
        // selection and shows no drivers.
        if (devices == null) return;
        selectedDevices.clear();
        if (idBinds != null) {
            // Example: bindings with child ids 3 and 8 against devices 3, 5 and 8 check devices 3
            // and 8 and select them. The break stops at the first matching device for each
            // binding.
            for (IDBind idBind : idBinds) {
                int selectId = idBind.getChildId();
                for (Device bean2 : devices) {
                    if (selectId == bean2.getDeviceId()) {
                        bean2.setChecked(true);

                        selectedDevices.add(bean2);
                        break;
                    }
                }
            }

        }
        if (selectedDevices.size() > 0) {
            // The switch is only ever turned on here, never off. If it was off, its listener fires
            // and queries once more; on that second pass it is already on, so no further change
            // event follows.
            aSwitch.setChecked(true);
            bindRecycler.setVisibility(View.VISIBLE);
        }
        controlAdapter.setNewInstance(devices);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match; a cancelled chooser changes
        // nothing.
        if (resultCode == BWRequestCode.ACTIVITY_RESULT_OK && requestCode == REQUEST_CODE_ROOM) {
            onChooseRoomBack(data);
        }
    }

    private void onChooseRoomBack(Intent data) {
        // A missing roomId extra becomes -1. A missing roomName is null, which setTextValue shows
        // as empty black text.
        if (data == null) return;
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        // Only the in-memory device changes; the room is sent to the presenter when the user
        // saves.
        device.setRoomId(roomId);
        device.setRoomName(roomName);
        setTextValue(mTvDeviceRoomName, roomName);
    }

    @Override
    protected void onMsgReport(String type, String action, int account, String msgJson) {
        super.onMsgReport(type, action, account, msgJson);
        //子类可以复写此方法，来处理设备信息(name，room等)被更新,(版本升级)
        if ("device_mgmt".equals(type) || "version_mgmt".equals(type)) {
            LogHelper.e(msgJson);
            if ("dev_info_report".equals(action)) {
                // A null result from getNeedDeviceReport ends the handling. Otherwise the device
                // is read again through the presenter rather than from the message.
                if (null == getNeedDeviceReport(msgJson, deviceId)) return;
                Device device = getPresenter().queryDevice(deviceId);
                if (device == null) return;
                runOnUiThread(() -> {
                    // This comparison must run before refreshDeviceVersion, which overwrites
                    // softVersion. A changed version resets the label to the check text in the
                    // primary color, replacing the dark red of the in-progress state.
                    if (!TextUtils.equals(device.getSoftVersion(), softVersion)) {
                        mTvDevUpdate.setText("检查更新");
                        mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
                    }

                    refreshDeviceVersion(device);
                    refreshDeviceMac(device.getDeviceMac());
                });
            } else if ("request_device_update".equals(action)) {
                runOnUiThread(() -> {
                    // Each list entry carries a device_id and an update_state; only the entry for
                    // this device is used, and the loop stops there.
                    DeviceUpdateRespMsg2 deviceUpdateRespMsg = GlobalGson.GSON.fromJson(msgJson, DeviceUpdateRespMsg2.class);
                    JsonArray deviceList = deviceUpdateRespMsg.getDeviceList();
                    for (int i = 0; i < deviceList.size(); i++) {
                        JsonObject asJsonObject = deviceList.get(i).getAsJsonObject();
                        int device_id = asJsonObject.get("device_id").getAsInt();
                        int update_state = asJsonObject.get("update_state").getAsInt();
                        if (device_id == deviceId) {
                            // Same mapping as in onDeviceUpdate, except that any other state
                            // resets the label to the check text. The text color changes only for
                            // state 2.
                            if (update_state == 1 || update_state == 5) {
                                mTvDevUpdate.setText("取消升级");
                            } else if (update_state == 2) {
                                mTvDevUpdate.setText("正在升级");
                                mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
                            } else {
                                mTvDevUpdate.setText("检查更新");
                            }
                            break;
                        }
                    }
                });
            }
        }
    }
}
