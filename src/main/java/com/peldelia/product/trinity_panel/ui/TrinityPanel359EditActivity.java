/*
 * Edit screen for one panel device, whose id arrives as the "deviceId" intent extra. It shows the
 * device's name, type, room, version and MAC, and lets the user rename the device, pick its room,
 * delete it, and check for or cancel a firmware upgrade. It also lets the user choose an AC
 * gateway and tick up to 64 of that gateway's "CentralAC" child devices to bind to the panel.
 * Saving runs in two steps: checkCommitParams leads to editCommit, the presenter calls back
 * onEditCommit, which calls bindTrinityDevice with the ticked children, and
 * onBindTrinityChildDevSuccess finishes the screen. Gateway and child lists are loaded from the
 * local database, while the panel's current bindings come back asynchronously in
 * onQueryTrinityBindDevSuccess.
 */
package com.peldelia.product.trinity_panel.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.device.message.common.DevBindMsg;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.trinity_panel.adapter.AcGatewayChildDevListAdapter;
import com.peldelia.product.trinity_panel.contract.TrinityPanelEditContract;
import com.peldelia.product.trinity_panel.dialog.AcGatewayDevBottomSheetDialog;
import com.peldelia.product.trinity_panel.ptr.TrinityPanelEditPtr;
import com.peldelia.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Each presenter request has a matching pair of view callbacks: the ...Req methods open a progress
 * dialog, and the matching result methods dismiss it.
 */
public class TrinityPanel359EditActivity extends BaseMvpActivity<TrinityPanelEditContract.Ptr>
        implements TrinityPanelEditContract.View {

    private TextView mTvDevUpdate;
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
    /**
     * Software version as last displayed, set to "**" when empty, so onMsgReport can tell whether
     * a device report carries a new firmware version.
     */
    private String softVersion;

    /**
     * Stays null when the id extra is missing or the presenter finds no device, and click handlers
     * that use it return early in that case.
     */
    protected Device device;
    protected int deviceId;
    protected AcGatewayChildDevListAdapter acGatewayChildDevListAdapter;

    /**
     * The bottom-sheet dialog is built with this same list instance, so queryAcGatewayInDatabase
     * clears and refills it in place instead of assigning a new list.
     */
    protected List<Device> acGatewayDecList = new ArrayList<>(); // 中央空调网关的集合, 因为网关可以有多个
    protected Device acGatewayDev; // 中央空调网关
    protected int acGatewayDevId;
    /**
     * Holds only the "CentralAC" children of the current gateway, and each Device's checked flag
     * drives the checkbox shown for its row.
     */
    private List<Device> acGatewayChildDecList = new ArrayList<>();        // 当前中央空调网关下的中央空调分机集合
    /**
     * Sent to bindTrinityDevice on save, and the checkbox handler caps its size at 64 for new
     * ticks.
     */
    protected List<Device> selectedAcGatewayChildDevs = new ArrayList<>(); // 选中的中央空调分机(CheckBox选中的), 要绑定到 Panel
    /**
     * Bound child ids from the last bind query, used to tick the matching rows in
     * acGatewayChildDecList.
     */
    private List<Integer> selectedAcGatewayChildDeviceIds = new ArrayList<>();

    private ImageView ivGatewayEdit;
    private TextView tvAcGatewayName;
    private RecyclerView acGatewayChildDevRecycler;
    private AcGatewayDevBottomSheetDialog acGatewayDevBottomSheetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the fallback when the extra is missing, and initView then stops after the views
        // are set up.
        deviceId = getIntent().getIntExtra("deviceId", -1);
        setContentView(R.layout.app_activity_trinity_panel_edit);
    }

    @Override
    protected void initView() {
        // Must run before the bottom-sheet dialog below is created, because the dialog receives
        // acGatewayDecList.
        queryAcGatewayInDatabase(); // 查询数据库所有的中央空调网关
        mTvDevUpdate = findViewById(R.id.tv_device_update);
        mTvDeviceName = findViewById(R.id.tv_device_name);
        mTvDeviceAttr = findViewById(R.id.tv_device_attr);
        mTvDeviceRoomName = findViewById(R.id.tv_room_name);
        mTvDeviceVersion = findViewById(R.id.tv_version);
        mTvDeviceMac = findViewById(R.id.tv_device_mac);
        tvAcGatewayName = findViewById(R.id.tvAcGatewayName);
        mIvEditDeviceName = findViewById(R.id.iv_name_edit);
        mIvEditDeviceAttr = findViewById(R.id.iv_attr_edit);
        mIvEditRoom = findViewById(R.id.iv_room_edit);
        ivGatewayEdit = findViewById(R.id.ivGatewayEdit);
        mBtnSave = findViewById(R.id.btn_save);
        mBtnDel = findViewById(R.id.btn_delete);
        acGatewayChildDevListAdapter = new AcGatewayChildDevListAdapter();
        // Registering the checkbox as a child click view sends its taps to the item child click
        // listener set in initListener.
        acGatewayChildDevListAdapter.addChildClickViewIds(R.id.cb);
        acGatewayChildDevRecycler = (RecyclerView) findViewById(R.id.acGatewayChildDevRecycler);
        acGatewayChildDevRecycler.setAdapter(acGatewayChildDevListAdapter);
        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);//设置删除按钮selector
        // 初始化中央空调网关弹窗的数据
        acGatewayDevBottomSheetDialog = AcGatewayDevBottomSheetDialog.getBottomSheetDevListDialog(this, acGatewayDecList);

        // With no id or no stored device, the views stay at their layout defaults, but listeners
        // are still attached in initListener.
        if(deviceId == -1)
            return;
        device = getPresenter().queryDevice(deviceId);
        if(device == null)
            return;
        // The answer arrives in onDeviceSupportOTAResp, which shows the update label and queries
        // the upgrade status.
        getPresenter().toJudgeDeviceSupportOTA(device); //判断该设备是否支持升级

        // 设置默认中央空调网关
        if (!acGatewayDecList.isEmpty()) {
            acGatewayDev = acGatewayDecList.get(0);
            tvAcGatewayName.setText(acGatewayDev.getDeviceName());
            // 查询该默认网关的分机
            queryAcGatewayOfChildDevInDatabase(acGatewayDev);
            getPresenter().queryTrinityBindDevice(deviceId); // 请求网关: 查询该面板绑定的中央空调分机列表
        }
        //更新面板界面
        refreshDeviceName(device.getDeviceName());
        refreshDeviceAttr(device.getProductType(), device.getDeviceModel(), device.getDeviceAttr());
        refreshRoomName(device.getRoomName());
        refreshDeviceVersion(device);
        refreshDeviceMac(device.getDeviceMac());
    }

    protected void refreshDeviceMac(String mac) {
        if(TextUtils.isEmpty(mac)){
            macNoValue();
        }else{
            setTextValue(mTvDeviceMac, mac);
        }
    }

    /**
     * Builds "model  vHARD.SOFT", with "**" for an empty part, e.g. model "M1", hard "2" and empty
     * soft give "M1  v2.**", and an empty model drops the prefix.
     */
    protected void refreshDeviceVersion(Device device) {
        String model = device.getDeviceModel();
        String hVersion = device.getHardVersion();
        softVersion = device.getSoftVersion();
        if(TextUtils.isEmpty(hVersion))
            hVersion = "**";
        if(TextUtils.isEmpty(softVersion))
            softVersion = "**";
        String versionStr = "v" + hVersion +"."+ softVersion;
        if(!TextUtils.isEmpty(model)){
            versionStr = model + "  " + versionStr;
        }
        setTextValue(mTvDeviceVersion, versionStr);
    }

    protected void refreshRoomName(String roomName) {
        // Only null counts as missing, so an empty room name is shown as-is in black.
        if (roomName == null) {
            roomNoValue();
            return;
        }
        setTextValue(mTvDeviceRoomName, roomName);
    }

    protected void refreshDeviceName(String deviceName) {
        // The title is set even when the name is null, before the placeholder branch.
        setTitle(deviceName);
        if (deviceName == null) {
            deviceNameNoValue();
            return;
        }
        setTextValue(mTvDeviceName, deviceName);
    }

    /**
     * A null attr or model shows the red "unknown" text. Otherwise the three values are written
     * back into device, so checkCommitParams sees them, and the label comes from
     * ProductAttrHelper. The edit icon is shown or hidden on every call.
     */
    protected void refreshDeviceAttr(String productType, String deviceModel, String deviceAttr) {
        if (deviceAttr == null) {
            attrNoValue();
        } else if (deviceModel == null) {
            attrNoValue();
        } else {
            LogUtils.d("===== productType + deviceAttr + deviceModel ===> " + productType + "---" + deviceAttr + "---" + deviceModel);
            device.setProductType(productType);
            device.setDeviceAttr(deviceAttr);
            device.setDeviceModel(deviceModel);
            String deviceType = ProductAttrHelper.getDeviceTypeByAttr(productType, deviceModel, deviceAttr);
            setTextValue(mTvDeviceAttr, deviceType);
        }
        if (deviceAttrCanEdit(device)) {
            mIvEditDeviceAttr.setVisibility(View.VISIBLE);
            mIvEditDeviceAttr.setOnClickListener(view -> showAttrChooseDialog(device));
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
     * Also resets the color to black, undoing the red that the ...NoValue placeholders set.
     */
    @Override
    protected void setTextValue(TextView textView, String value) {
        textView.setText(value);
        textView.setTextColor(Color.BLACK);
    }

    /**
     * Empty hook here, and it is reached only when deviceAttrCanEdit returns true.
     */
    protected void showAttrChooseDialog(Device device) {
    }

    /**
     * Returning false keeps the attribute edit icon hidden on this screen.
     */
    protected boolean deviceAttrCanEdit(Device device) {
        return false;
    }


    @Override
    protected void initListener() {
        //检查固件升级
        mTvDevUpdate.setOnClickListener(view -> {
            // The label text decides the action: "取消升级" (cancel upgrade) cancels it, "检查更新" (check
            // update) asks for confirmation, and any other text, such as "正在升级" (upgrading), does
            // nothing.
            String devUpdateText = mTvDevUpdate.getText().toString();
            if("取消升级".equals(devUpdateText)){
                getPresenter().cancelUpdate(deviceId);
            }else if("检查更新".equals(devUpdateText)){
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
        // Unlike the other handlers, this one has no device null check and opens the gateway
        // picker directly.
        ivGatewayEdit.setOnClickListener(v -> acGatewayDevBottomSheetDialog.show());
        mBtnDel.setOnClickListener(v -> {
            if (device == null) return;
            showDelTip(device);
        });
        mBtnSave.setOnClickListener(v -> checkCommitParams());

        acGatewayChildDevListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.cb) {
                Device selectedDev = acGatewayChildDevListAdapter.getData().get(position);
                // 上限只限制新增勾选, 取消勾选始终允许
                if (!((CheckedTextView) view).isChecked() && selectedAcGatewayChildDevs.size() >= 64) {
                    ToastUtil.getInstance().showToast(getApplicationContext(), "最多绑定64个分机");
                    return;
                }
                CheckedTextView cb = (CheckedTextView) view;
                // The selection list, the Device's checked flag and the view are changed together
                // so they stay in step.
                if (!cb.isChecked()) {
                    selectedAcGatewayChildDevs.add(selectedDev);
                    selectedDev.setChecked(true);
                    cb.setChecked(true);
                } else {
                    selectedAcGatewayChildDevs.remove(selectedDev);
                    selectedDev.setChecked(false);
                    cb.setChecked(false);
                }
            }
        });
        // Switching gateway drops the previous selection, reloads that gateway's children from the
        // database and queries the panel's bindings again, so ticks are rebuilt for the new child
        // list.
        acGatewayDevBottomSheetDialog.setOnItemClickListener((selectedDev, dialogEntity) -> {
            acGatewayDev = selectedDev;
            selectedAcGatewayChildDevs.clear();        // 清空选中的子设备
            selectedAcGatewayChildDeviceIds.clear();   // 清空选中的子设备的设备id
            tvAcGatewayName.setText(selectedDev.getDeviceName());
            acGatewayDevBottomSheetDialog.delayDismiss(0);
            queryAcGatewayOfChildDevInDatabase(selectedDev); // 刷新中央空调网关的分机数据
            getPresenter().queryTrinityBindDevice(deviceId); // 查询该面板绑定的中央空调分机
        });
    }

    /**
     * 固件升级提示
     */
    private void showDeviceUpdateTip() {
        PopViewHelper.getTipDialog(this,
                getString(R.string.app_update_firmware),
                "是否检查更新该设备固件版本？",
                getString(R.string.cancel),
                getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().updateDevice(deviceId);
                }).show();
    }

    /**
     * Checks run in order: name, then room, then the type, attr and model that refreshDeviceAttr
     * fills in, and the first missing value stops the save.
     */
    protected void checkCommitParams() {
        if (device == null) return;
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
        doCommit();
    }

    private void doCommit() {
        // On success the presenter calls onEditCommit, which goes on to the binding step.
        getPresenter().editCommit(device);
    }

    private void showDelTip(Device device) {
        PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                getString(R.string.app_if_to_del_device) + device.getDeviceName(),
                getString(R.string.cancel),
                getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().deleteDevice(deviceId);
                }).show();
    }

    private void toRoomChooseActivity() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        // Passes the current room id so the picker can preselect it, and the result comes back
        // through onActivityResult.
        intent.putExtra("selectRoomId", device.getRoomId());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }

    private void showEditNameDialog() {
        EditDialog editPopDialog = PopViewHelper.getEditPopDialog(this);
        editPopDialog.setTitle(getString(R.string.remark_name))
                .setTip(getString(R.string.no_more_than_12))
                .setEditText(device.getDeviceName())
                .setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
                    // The input holds the new device name despite the variable's name. The trimmed
                    // value is stored, and the dialog closes, only when checkInputToText returns
                    // true.
                    String roomNameInput = editPopDialog.getEditStr();
                    if (checkInputToText(mTvDeviceName, roomNameInput)) {
                        device.setDeviceName(roomNameInput.trim());
                        dialog.dismiss();
                    }
                });
        editPopDialog.show();
    }

    @Override
    public TrinityPanelEditContract.Ptr bindPresenter() {
        return new TrinityPanelEditPtr(this);
    }

    @Override
    protected void refreshUi() {
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onDeviceDelRequest() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDeviceDel() {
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
        // The progress dialog opened in onEditCommitRequest stays up through binding, or is
        // dismissed here when no gateway is set.
        if (acGatewayDev != null) { // 绑定中央空调分机前, 检测中央空调网关是否有效
            getPresenter().bindTrinityDevice(deviceId, acGatewayDev.getDeviceId(), selectedAcGatewayChildDevs);
        } else {
            dismissProgress(null);
        }
    }

    @Override
    public void onDeviceSupportOTAResp(boolean isSupported) {
        if (isSupported) {
            //显示固件升级信息
            mTvDevUpdate.setVisibility(View.VISIBLE);
            getPresenter().queryUpdateStatus(deviceId);
        }
    }

    @Override
    public void onDeviceUpdateReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceUpdate(int devId, int updateState, String message) {
        // States 1 and 5 show the cancel label, and state 2 shows "upgrading" in dark red. Any
        // other state keeps the current label after the toast.
        dismissProgress(dialog -> {
            showToast(message);
            if(updateState == 1 || updateState == 5){
                mTvDevUpdate.setText("取消升级");
            }else if(updateState == 2){ //升级中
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
        dismissProgress(dialog -> {
            showToast("取消成功");
            mTvDevUpdate.setText("检查更新");
        });
    }

    @Override
    public void onQueryUpdateStatusSuccess(List<DeviceUpdate> list) {
        // The label is taken from the first entry whose id matches deviceId. A non-empty list with
        // no match leaves the label unchanged, and an empty or null list resets it to "check
        // update".
        runOnUiThread(()-> {
            if(list != null && list.size()>0){
                for (DeviceUpdate deviceUpdate : list) {
                    if(deviceUpdate.getDevice_id() == deviceId){
                        String devUpdateState = DeviceUpdateUtil.updateDevState(deviceUpdate);
                        mTvDevUpdate.setText(devUpdateState);
                        break;
                    }
                }
            }else{
                mTvDevUpdate.setText("检查更新");
            }
        });
        dismissProgress(null);
    }

    @Override
    public void onBindTrinityDevReq() {
        loadProgress("修改中");
    }

    @Override
    public void onBindTrinityChildDevSuccess(String json) {
        // A successful bind ends the whole save flow, returning an OK result to the caller.
        dismissProgress(null);
        ToastUtil.getInstance().showToast(getApplicationContext(), "修改成功");
        LogUtils.d("--------------------- jsonData : " + json);
        setResult(BWRequestCode.ACTIVITY_RESULT_OK);
        finish();
    }

    @Override
    public void onQueryTrinityBindDevReq() {
        loadProgress("正在查询绑定设备");
    }

    @Override
    public void onQueryTrinityBindDevSuccess(String json) {
        dismissProgress(null);
        LogUtils.d("--------------------- jsonData : " + json);
        // "acgateway_deviceId" is optional, but every "device_list" entry must carry
        // "bind_deviceId", or a RuntimeException is thrown partway through the list.
        DevBindMsg  devBindMsg = GlobalGson.json2JavaBean(json, DevBindMsg.class);
        JsonObject jsonObject = devBindMsg.getJsonData();
        JsonElement acGatewayDeviceIdElement = jsonObject.get("acgateway_deviceId");
        if (acGatewayDeviceIdElement != null) {
            acGatewayDevId = acGatewayDeviceIdElement.getAsInt();
        }
        selectedAcGatewayChildDeviceIds.clear(); // 清空选中的子设备的设备id (selectedAcGatewayChildDeviceIds) 的集合数据
        JsonArray deviceList = (JsonArray) jsonObject.get("device_list"); // 获取已绑定的分机的设备id的集合
        if (deviceList != null && deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                JsonObject jsonObj = deviceList.get(i).getAsJsonObject();
                JsonElement bindDevIdElement = jsonObj.get("bind_deviceId");
                if (bindDevIdElement != null) {
                    int bindDevId = bindDevIdElement.getAsInt();
                    selectedAcGatewayChildDeviceIds.add(bindDevId);
                } else {
                    throw new RuntimeException("无法解析到 bind_deviceId 字段");
                }
            }
        }

        // Relies on acGatewayChildDecList already holding the current gateway's children, which
        // both callers of the bind query load first.
        for (Device acGatewayChildDev : acGatewayChildDecList) {
            if (selectedAcGatewayChildDeviceIds.contains(acGatewayChildDev.getDeviceId())) {
                acGatewayChildDev.setChecked(true);
                selectedAcGatewayChildDevs.add(acGatewayChildDev);
            }
        }
        acGatewayChildDevListAdapter.setList(acGatewayChildDecList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the room picker is applied, so cancelling leaves the room as it
        // was.
        if (resultCode == BWRequestCode.ACTIVITY_RESULT_OK && requestCode == BWRequestCode.ACTIVITY_CHOOSE_ROOM) {
            onChooseRoomBack(data);
        }
    }

    private void onChooseRoomBack(Intent data) {
        if (data == null) {
            return;
        }
        // A missing roomId extra is stored as -1 while the name is still applied.
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        device.setRoomId(roomId);
        device.setRoomName(roomName);
        setTextValue(mTvDeviceRoomName, roomName);
    }

    @Override
    protected void onMsgReport(String fsServiceId, String action, int sceneType, String msg) {
        super.onMsgReport(fsServiceId, action, sceneType, msg);
        // Only device management and version management pushes are handled here.
        if("device_mgmt".equals(fsServiceId) || "version_mgmt".equals(fsServiceId)){
            LogHelper.e(msg);
            if("dev_info_report".equals(action)){//设备信息变化的通知
                // Goes on only when getNeedDeviceReport returns non-null for this deviceId, then
                // re-reads the device from the presenter.
                if(getNeedDeviceReport(msg, deviceId) != null){
                    Device info = getPresenter().queryDevice(deviceId);
                    runOnUiThread(() -> {
                        // The reported soft version, taken as "**" when empty, is compared before
                        // refreshDeviceVersion overwrites softVersion. A change resets the label
                        // to "check update" in the primary color.
                        if(!(TextUtils.isEmpty(info.getSoftVersion()) ? "**" : info.getSoftVersion()).equals(softVersion)) {
                            mTvDevUpdate.setText("检查更新");
                            mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
                        }
                        //同步设备的基本信息
                        refreshDeviceAttr(info.getDeviceProductType(), info.getDeviceModel(), info.getDeviceAttr());
                        refreshDeviceVersion(info);
                        refreshDeviceMac(info.getDeviceMac());
                    });
                }
            }else if("request_device_update".equals(action)){//升级状态的上报
                runOnUiThread(() -> {
                    // Unlike onDeviceUpdate, states other than 1, 2 and 5 reset the label to
                    // "check update", and only the entry for deviceId is used.
                    DeviceUpdateRespMsg2 respMsg = GlobalGson.GSON.fromJson(msg, DeviceUpdateRespMsg2.class);
                    JsonArray deviceList = respMsg.getDeviceList();
                    for(int i = 0; i< deviceList.size(); i++){
                        JsonObject asJsonObject = deviceList.get(i).getAsJsonObject();
                        int devId = asJsonObject.get("device_id").getAsInt();
                        int updateState = asJsonObject.get("update_state").getAsInt();
                        if(devId == deviceId){
                            if(updateState == 1 || updateState == 5){
                                mTvDevUpdate.setText("取消升级");
                            }else if(updateState == 2){ //升级中
                                mTvDevUpdate.setText("正在升级");
                                mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
                            }else{ //检查更新
                                mTvDevUpdate.setText("检查更新");
                            }
                            break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Gateways are devices with attr "AC gateway", excluding model "HV306-Z212-KL01". A null query
     * result leaves the previous list in place.
     */
    public void queryAcGatewayInDatabase() {
        DeviceDao deviceDao = getDeviceDao();
        List<Device> deviceList = deviceDao.queryBuilder().where(
                DeviceDao.Properties.DeviceAttr.eq("AC gateway"),
                DeviceDao.Properties.DeviceModel.notEq("HV306-Z212-KL01")).list();
        if (deviceList != null) {
            acGatewayDecList.clear();
            acGatewayDecList.addAll(deviceList);
        }
    }

    /**
     * The adapter is refreshed even when the query returns null, and it then shows the previous
     * child list.
     */
    public void queryAcGatewayOfChildDevInDatabase(Device acGateway) {
        List<Device> deviceList = getPresenter().queryAllChildDevice(acGateway.getDeviceId()); // 查询该中央空调网关的分机
        if (deviceList != null) {
            acGatewayChildDecList.clear();
            for (Device dev : deviceList) {
                if ("CentralAC".equals(dev.getDeviceAttr())) {
                    acGatewayChildDecList.add(dev); // 只添加中央空调分机
                }
            }
        }
        acGatewayChildDevListAdapter.setList(acGatewayChildDecList);
    }

    /**
     * The DAO session is scoped by the current user account and the current gateway's MAC.
     */
    protected DeviceDao getDeviceDao() {
        String account = Config.getInstance().getCurrentUser();
        String gatewayMac = Config.getInstance().getGatewayInfo().getGatewayMac();
        return DbManager.getInstance().getDaoSession(account, gatewayMac).getDeviceDao();
    }

}
