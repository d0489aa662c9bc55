/*
 * Edits one switch-module device, identified by the "deviceId" intent extra, and lists its
 * lighting modules as expandable groups of child devices keyed by light address. The presenter
 * returned by bindPresenter does the database lookups and sends requests. Its view callbacks show
 * the progress dialog when a request starts, dismiss it when the result arrives, and update the
 * views. initView looks up the device into the device field; the name dialog and room chooser
 * change that object in place until checkCommitParams sends it with editCommit. Server reports in
 * onMsgReport refresh the version and upgrade label, and rebuild the group list after a lighting
 * module is added or deleted.
 */
package com.peldelia.product.light_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.constants.BwRespCode;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.message.resp.DeviceUpdateRespMsg2;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.DeviceUpdateUtil;
import com.fentezo.uilibs.ListSelectorBean;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.dialog.bottomsheetdialog.GenericBottomSheetListDialogHelper;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.R;
import com.peldelia.helper.ProductUIHelper;
import com.peldelia.mine.GroupDevice;
import com.peldelia.product.light_module.adapter.LightModuleDevListAdapter;
import com.peldelia.product.light_module.contract.LightModuleContract;
import com.peldelia.product.light_module.ptr.LightModulePtr;
import com.peldelia.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LightModuleEditActivity extends BaseMvpActivity<LightModuleContract.Ptr> implements LightModuleContract.View {
    /**
     * refreshUi clears and refills this same list rather than replacing it, then notifies the
     * adapter that was given this list in initAdapter.
     */
    private List<GroupDevice> allGroupDevices = new ArrayList<>();
    private LightModuleDevListAdapter mAdapter;
    /**
     * Expanded state is keyed by light address rather than group position, so a group keeps its
     * state when refreshUi rebuilds the list and positions shift; an address with no entry is
     * shown expanded.
     */
    private HashMap<Integer, Boolean> groupState = new HashMap<>();
    /**
     * Loop-count choices (4, 6, 8, 12) filled by initRouterNumType; listTypes holds only their
     * display names for the picker, and the chosen name is turned back into a number by splitting
     * on the loop character.
     */
    private List<ListSelectorBean> routerNumTypes = new ArrayList<>();
    private List<String> listTypes;
    /**
     * Read from the intent in onCreate, defaulting to -1 when the extra is absent; initView
     * finishes the activity if no device is found for it.
     */
    protected int deviceId;
    /**
     * Looked up in initView and changed in place by the name dialog and the room callback; changes
     * reach the server only through checkCommitParams.
     */
    private Device device;

    private TextView mTvDeviceName,mTvDeviceRoomName,mTvDeviceMac,mTvDevModel,mTvDevUpdate;
    protected TextView mTvDeviceVersion;
    private Button mBtnSave,mBtnDel,mBtnAddRouter;


    /**
     * Soft version currently shown, or "**" when absent; onMsgReport compares a newly reported
     * version against it to reset the upgrade label.
     */
    private String softVersion;

    /**
     * 功能描述：查找带入的数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getIntExtra("deviceId",-1);
        setContentView(R.layout.app_activity_light_module);
        LogUtils.d("-------------- 协议开关模块 deviceId = "+deviceId);
    }

    @Override
    protected void initView() {
        mTvDeviceName = findViewById(R.id.tvDevName);
        mTvDeviceRoomName = findViewById(R.id.tvRoom);
        mTvDeviceVersion = findViewById(R.id.tvVersion);
        mTvDeviceMac = findViewById(R.id.tvMac);
        mTvDevModel = findViewById(R.id.tvDevModel);
        mBtnSave = findViewById(R.id.btnSave);
        mTvDevUpdate = findViewById(R.id.tvUpdate);
        mBtnAddRouter = findViewById(R.id.btnAddRouter);
        mBtnDel = findViewById(R.id.btnDelete);
        SelectorUtils.setBwRedBtnSelector(this,mBtnDel);

        initAdapter();
        initRouterNumType();

        // The assignment inside the condition stores the looked-up device in the field; when none
        // is found, the return stops the rest of the setup, which reads from device.
        if(null == (device = getPresenter().queryDevice(deviceId))){
            showToast("数据库中未查询到该设备");
            finish();
            return;
        }
        // OTA support and the current upgrade status are requested first; the view callbacks
        // onDeviceSupportOTAResp and onQueryUpdateStatusSuccess handle the answers by revealing
        // and labelling the update view.
        getPresenter().toJudgeDeviceSupportOTA(device);
        getPresenter().queryUpdateStatus(deviceId);

//        设备备注名
        refreshDeviceName(device.getDeviceName());

//        设备型号
        String deviceModel = device.getDeviceModel();
        LogUtils.d("============= device.getDeviceModel() = "+device.getDeviceModel());

//        房间名称
        refreshRoomName(device.getRoomName());
//        版本号
        refreshDeviceVersion(device);
//        设备MAC
        String deviceMac = device.getDeviceMac();
//        设备型号
        refreshDeviceModel(deviceModel);
        refreshDeviceMac(deviceMac);
    }

    /**
     * Appends to routerNumTypes without clearing it, so it must run once; a second call would list
     * every choice twice.
     */
    private void initRouterNumType() {
        routerNumTypes.add(new ListSelectorBean(4,"4路"));
        routerNumTypes.add(new ListSelectorBean(6,"6路"));
        routerNumTypes.add(new ListSelectorBean(8,"8路"));
        routerNumTypes.add(new ListSelectorBean(12,"12路"));

        listTypes = new ArrayList<>();
        // Names keep the same order as routerNumTypes, e.g. index 2 is "8路" for the value 8.
        for (int i = 0; i < routerNumTypes.size(); i++) {
            listTypes.add(routerNumTypes.get(i).getName());
        }
    }

    private void initAdapter() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter = new LightModuleDevListAdapter(getSelfActivity(), allGroupDevices));
        // Toggles the tapped group and records the new state through saveGroupExpandState, so the
        // choice survives the next refreshUi.
        mAdapter.setOnHeaderClickListener((adapter, holder, groupPosition) -> {
            if (mAdapter.isExpanded(groupPosition)){
                mAdapter.collapseGroup(groupPosition);
                saveGroupExpandState(groupPosition, false);
            }else{
                mAdapter.expandGroup(groupPosition);
                saveGroupExpandState(groupPosition, true);
            }
        });
        // The group's light address comes from its first child; groups built by refreshUi always
        // have one, because refreshUi reads that element. Deletion waits for the confirmation in
        // showDelNumsTypeTip.
        mAdapter.setDelGroupClickListener((holder,groupPosition)->{
            if(!checkIndexValid(allGroupDevices,groupPosition))return;
            LogUtils.d("当前照明模块地址为："+allGroupDevices.get(groupPosition).getDevices().get(0).getLightAddr());
            showDelNumsTypeTip(deviceId,allGroupDevices.get(groupPosition).getDevices().get(0).getLightAddr());
        });
        // Both indices are bounds-checked before use, so a stale position from the adapter does
        // nothing instead of failing; the chosen child opens its own edit screen.
        mAdapter.setOnChildClickListener((adapter, holder, groupPosition, childPosition) -> {
            if (!checkIndexValid(allGroupDevices, groupPosition)) return;

            List<Device> children = allGroupDevices.get(groupPosition).getDevices();
            if (!checkIndexValid(children, childPosition)) return;
            Device device = children.get(childPosition);
            toDeviceEdit(device);
        });
    }

    /**
     * Keys by the first child's light address: collapsing the group for address 10 stores 10 ->
     * false, so the next refreshUi rebuilds that group collapsed.
     */
    private void saveGroupExpandState(int groupPosition, boolean isExpanded) {
        if (checkIndexValid(allGroupDevices, groupPosition)) {
            Device device = allGroupDevices.get(groupPosition).getDevices().get(0);
            int lightAddr = device.getLightAddr();
            groupState.put(lightAddr, isExpanded);
        }
    }

    private void toDeviceEdit(Device data) {
        data.getProductType();

        // ProductUIHelper chooses the edit screen class for the child; when it returns null,
        // nothing opens.
        Class editActivityCls = ProductUIHelper.getEditActivityCls(data);
        if (editActivityCls == null) {
            return;
        }

        Intent intent = new Intent(this, editActivityCls);
        intent.putExtra("deviceId", data.getDeviceId());
        // onActivityResult acts only on the room chooser's request code, so nothing is done when
        // this child screen returns.
        startActivityForResult(intent,RequestCode_EditChildDev);
    }
    final private int RequestCode_EditChildDev = 100;

    /**
     * 功能描述：刷新UI的执行代码。
     */
    @Override
    protected void refreshUi() {
        // Rebuilds the groups from the presenter's per-address child lists. Each inner list must
        // be non-empty, since its first device supplies the light address used for the saved state
        // and the group name; e.g. address 12 gives "地址:12".
        allGroupDevices.clear();
        List<List<Device>> lightModuleChilds = getPresenter().queryChildDeviceByLightModuleOfDevId(deviceId);
        for (List<Device> deviceList:lightModuleChilds) {
            GroupDevice groupDevice = new GroupDevice();
            int lightAddr = deviceList.get(0).getLightAddr();
            Boolean b = groupState.get(lightAddr);
            // An address seen for the first time, such as a newly added module, starts expanded.
            if(b == null) {
                groupDevice.setExpanded(true);
            }else {
                groupDevice.setExpanded(b);
            }
            groupDevice.setDevices(deviceList);
            groupDevice.setGroupName(String.valueOf("地址:"+deviceList.get(0).getLightAddr()));
            groupDevice.setTotalCount(deviceList.size());
            allGroupDevices.add(groupDevice);
        }
        // Guards calls made before initAdapter has created the adapter.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void refreshDeviceModel(String deviceModel) {
        if (TextUtils.isEmpty(deviceModel)) {
            macNoValue();
        } else {
            setTextValue(mTvDevModel, deviceModel, Color.BLACK);
        }
    }

    protected void refreshDeviceMac(String deviceMac) {
        // TextUtils.isEmpty treats null and "" alike; either shows the unknown string in red.
        if (TextUtils.isEmpty(deviceMac)) {
            macNoValue();
        } else {
            setTextValue(mTvDeviceMac, deviceMac, Color.BLACK);
        }
    }

    /**
     * Also overwrites the softVersion field, so a caller that compares against the old value must
     * do so first, as onMsgReport does. Missing parts become "**": hard "2" with an empty soft
     * version gives "v2.**".
     */
    protected void refreshDeviceVersion(Device device) {
        String hardVersion = device.getHardVersion();
        softVersion = device.getSoftVersion();

        if (TextUtils.isEmpty(hardVersion)) hardVersion ="**";
        if (TextUtils.isEmpty(softVersion)) softVersion ="**";

        String version = "v" + hardVersion + "." + softVersion;
        setTextValue(mTvDeviceVersion, version, Color.BLACK);
    }

    protected void refreshRoomName(String roomName) {
        // Only null counts as unset here; an empty room name is shown as is, unlike the MAC check,
        // which also treats "" as missing.
        if(roomName == null){
            roomNoValue();
        }else {
            setTextValue(mTvDeviceRoomName,roomName,getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * 功能描述：刷新设备备注名
     * @param deviceName
     */
    protected void refreshDeviceName(String deviceName) {
        // The title is set before the null check, so it follows the name in both branches.
        setTitle(deviceName);
        if(deviceName == null) {
            deviceNameNoValue();
        }else {
            setTextValue(mTvDeviceName, deviceName, getResources().getColor(R.color.colorPrimary));
        }
    }

    private void macNoValue() {
        mTvDeviceMac.setText(R.string.unknown);
        mTvDeviceMac.setTextColor(Color.RED);
    }

    private void roomNoValue(){
        mTvDeviceRoomName.setText(R.string.no_setting);
        mTvDeviceRoomName.setTextColor(Color.RED);
    }

    private void deviceNameNoValue(){
        mTvDeviceName.setText(R.string.no_setting);
        mTvDeviceName.setTextColor(Color.RED);
    }

    protected void setTextValue(TextView textView, String text, int color) {
        textView.setText(text);
        textView.setTextColor(color);
    }

    /**
     * 功能描述：监听事件
     */
    @Override
    protected void initListener() {
        // Every listener reads the device field, which initView has filled by the time these run.
        mTvDeviceName.setOnClickListener(v -> showEditNameDialog());//标注名点击
        mTvDeviceRoomName.setOnClickListener(v -> toRoomChooseActivity());
        mBtnAddRouter.setOnClickListener(v -> showLightModuleAddDialog());//添加回路
        mBtnDel.setOnClickListener(v -> showDelTip(device));//删除设备点击监听
        mBtnSave.setOnClickListener(v -> checkCommitParams());
        mTvDevUpdate.setOnClickListener(v->{

            // The label's current text decides the action: the cancel-upgrade label cancels, and
            // the check-update label asks for confirmation. Any other text, such as the
            // in-progress label set by onDeviceUpdate, makes the tap do nothing.
            String s = mTvDevUpdate.getText().toString();
            //取消升级
            if("取消升级".equals(s)){
                getPresenter().cancelUpdate(deviceId);
            }else if("检查更新".equals(s)){
                //检查更新
                showDeviceUpdateTip();
            }
        });
    }

    private void showDeviceUpdateTip() {

        // Only the confirm button sends updateDevice; its progress and result come back through
        // onDeviceUpdateReq and onDeviceUpdate.
        PopViewHelper.getTipDialog(this,
                getString(R.string.app_update_firmware),
                "是否检查更新该设备固件版本？",
                getString(R.string.cancel),
                getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().updateDevice(deviceId);
                }
        ).show();
    }


    /**
     * 功能描述：编辑设备备注名
     */
    private void showEditNameDialog() {
        // Changes only the in-memory device; the name is sent later by the save button.
        // checkInputToText decides whether the input is accepted, and the dialog stays open when
        // it is not; the stored name is trimmed.
        EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(getString(R.string.remark_name))
                .setTip(getString(R.string.no_more_than_12))
                .setEditText(device == null ? "协议开关模块" : device.getDeviceName())
                .setOnNegativeClick(getString(R.string.cancel),
                        (dialog, which) -> dialog.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
                    String name = editDialog.getEditStr();
                    if (checkInputToText(mTvDeviceName, name)) {
                        if (device != null) device.setDeviceName(name.trim());
                        dialog.dismiss();
                    }
                });
        editDialog.show();
    }

    /**
     * 功能描述：点击选择房间事件
     */
    private void toRoomChooseActivity() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        // Passes the current room id, or -1 without a device, so the chooser can mark it; the
        // answer comes back in onActivityResult under ACTIVITY_CHOOSE_ROOM.
        intent.putExtra("selectRoomId", device == null ? -1 : device.getRoomId());

        startActivityForResult(intent,BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }

    /**
     * 功能描述：检查提交的参数的格式
     */
    protected void checkCommitParams() {
        // The checks run in order and stop at the first failure: name, then room, then product
        // type, attribute and model. Only when all are present is the whole device object sent
        // with editCommit.
        if (device.getDeviceName() == null) {
            showToast("请输入设备名称");
            return;
        }
        if (device.getRoomName() == null) {
            showToast("请选择设备房间");
            return;
        }
        //当传递参数为空的时候
        if (device.getProductType() == null
                || device.getDeviceAttr() == null
                || device.getDeviceModel() == null) {
            showTipDialog("设备信息不全，请返回稍后重新进入再试！\n" +
                    "或者删除设备重新入网！\n" +
                    "建议：设备刚入网后等待5秒后再进入编辑界面编辑保存！");


            return;
        }

        getPresenter().editCommit(device);
    }

    /**
     * 功能描述：设置该界面的关联Ptr
     * @return
     */
    @Override
    public LightModuleContract.Ptr bindPresenter() {
        return new LightModulePtr(this);
    }

    /**
     * 功能描述：删除设备提交加载
     */
    @Override
    public void onDeviceDelRequest() {
        // Each ...Req and ...Loading callback opens the progress dialog that the matching result
        // callback later dismisses.
        loadProgress(R.string.in_deling);
    }

    /**
     * 功能描述：删除设备成功
     */
    @Override
    public void onDeviceDel() {
        // The delete result code is set and the screen finished only after the progress dialog has
        // gone, so the caller learns the device was removed.
        dismissProgress(di -> {
            setResult(BWRequestCode.ACTIVITY_RESULT_DEL);
            finish();
        });
    }

    @Override
    public void onDeviceQueryReq() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onEditCommitRequest() {
        loadProgress(R.string.editing);
    }

    /**
     * 功能描述：编辑提交成功后执行的代码
     */
    @Override
    public void onEditCommit() {
        showToast("修改成功");
        dismissProgress(null);
    }

    /**
     * 功能描述：查询该设备是否支持OTA
     */
    @Override
    public void onDeviceSupportOTAResp(boolean supported) {
        // A false answer leaves the update view with the visibility that the layout gives it.
        dismissProgress(null);
        if(supported){
            mTvDevUpdate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeviceUpdateReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceUpdate(int deviceId, int state, String msg) {
        // States 1 and 5 switch the label to cancel-upgrade, and 2 shows the in-progress label in
        // dark red; other states leave it unchanged. The text matters because the click listener
        // in initListener dispatches on it.
        dismissProgress(dialog -> {
            showToast(msg);
            if(state == 1 || state == 5){
                mTvDevUpdate.setText("取消升级");
            }else if(state == 2){
                //升级中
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
        // Resetting the label to check-update makes the next tap offer an upgrade again.
        dismissProgress(dialog -> {
            showToast("取消成功");
            mTvDevUpdate.setText("检查更新");
        });
    }


    @Override
    public void onQueryUpdateStatusSuccess(List<DeviceUpdate> statusInfoList) {
        // Views are changed inside runOnUiThread. A null or empty list shows check-update.
        // Otherwise the first entry whose device id matches deviceId sets the label through
        // DeviceUpdateUtil, and entries for other devices are skipped; with no match the label
        // stays as it was.
        runOnUiThread(()->
        {
            if(null == statusInfoList || statusInfoList.size() <= 0){
                mTvDevUpdate.setText("检查更新");
            }else {
                for (DeviceUpdate statusInfo :statusInfoList) {
                    if(statusInfo.getDevice_id() != deviceId){
                        continue;
                    }
                    String msg = DeviceUpdateUtil.updateDevState(statusInfo);
                    mTvDevUpdate.setText(msg);
                    break;
                }

            }
        });

        dismissProgress(null);
    }

    @Override
    public void onLoadDeviceAddLoading() {
        loadProgress(R.string.loading);
    }

    /**
     * Left empty; the group list is rebuilt when the load_device_add report reaches onMsgReport.
     */
    @Override
    public void onLoadDeviceAddSuccess(List<Device> childDevList,int lightModuleAddress) {
    }

    @Override
    public void onLoadDeviceDelLoading() {
        loadProgress(R.string.loading);
    }

    /**
     * Left empty; the group list is rebuilt when the load_device_del report reaches onMsgReport.
     */
    @Override
    public void onLoadDeviceDelSuccess(int deviceId, int lightAddress) {
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the room chooser is handled; any other request code or result
        // code is ignored.
        if (resultCode == BWRequestCode.ACTIVITY_RESULT_OK && requestCode == BWRequestCode.ACTIVITY_CHOOSE_ROOM) {
            //            选择房间回调
            onChooseRoomBack(data);
        }
    }
    
    /**
     * 功能描述：选择房间回调
     * @param data 携带数据
     */
    private void onChooseRoomBack(Intent data) {
        // Missing extras give roomId -1 and a null roomName. The room view is written even when
        // there is no device, and the new room reaches the server only with the next editCommit.
        if (data == null) return;
        int roomId = data.getIntExtra("roomId",-1);
        String roomName = data.getStringExtra("roomName");
        if(device!=null){
            device.setRoomId(roomId);
            device.setRoomName(roomName);
        }
        setTextValue(mTvDeviceRoomName,roomName,getResources().getColor(R.color.colorPrimary));
    }
    /**
     * The add-module sheet and its views are created on the first showLightModuleAddDialog and
     * reused, so an address and loop type entered earlier remain when it reopens.
     */
    BottomSheetDialog bottomSheetDialog = null;
    EditText etAddr = null;
    TextView tvNumType = null;
    TextView tvCancel = null;
    TextView tvOk = null;
    LinearLayout llNums = null;

    /**
     * <p>功能描述：添加照明控制模块 </p> <br>
     */
    private void showLightModuleAddDialog() {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_sheet_add_light_module,null);
            etAddr = view.findViewById(R.id.et_addr);
            llNums = view.findViewById(R.id.llNums);
            tvNumType = view.findViewById(R.id.tvNumType);
            tvCancel = view.findViewById(R.id.tvCancel);
            tvOk = view.findViewById(R.id.tvOk);

            bottomSheetDialog.setContentView(view);
        }
        // These listeners are set again on each open; each call replaces the previous listener, so
        // only one of each is active.
        llNums.setOnClickListener(v->{
            GenericBottomSheetListDialogHelper genericListDialog1 = new GenericBottomSheetListDialogHelper(getSelfActivity(), "选择照明模块回路类型", listTypes);
            genericListDialog1.setOnItemClickListener(item -> tvNumType.setText(item));
            genericListDialog1.show();
        });
        tvCancel.setOnClickListener(v-> bottomSheetDialog.dismiss());
        tvOk.setOnClickListener(v->{
            // Integer.parseInt expects the field to hold digits. The address must lie in 3..245
            // inclusive, so 2 and 246 are rejected and 3 and 245 pass, and a loop type must have
            // been picked.
            String addr = etAddr.getText().toString();
            if (TextUtils.isEmpty(addr)) {showToast("请输入照明模块地址");return;}
            if (Integer.parseInt(addr) < 3 || Integer.parseInt(addr) > 245) {
                showTipDialog("照明模块地址不正确，设置范围应该是3～245");
                return;
            }
            String s = tvNumType.getText().toString();
            if (TextUtils.isEmpty(s)) {showToast("请设置照明模块回路类型");return;}
            PopViewHelper.getTipDialog(getSelfActivity(),getString(R.string.tip), "确定要添加" + s + "照明控制模块吗？"
                    , getString(R.string.cancel), getString(R.string.ok),
                    (dialog, which) -> dialog.dismiss(),
                    (dialog, which) -> {
                        bottomSheetDialog.dismiss();
                        // Sends the module's own device id with the address and loop count, e.g.
                        // "8路".split("路")[0] gives "8"; the outcome arrives as a load_device_add
                        // report in onMsgReport.
                        getPresenter().loadDeviceAdd(device.getDeviceId(),Integer.parseInt(etAddr.getText().toString()),Integer.parseInt(tvNumType.getText().toString().split("路")[0]));
                    }).show();
        });

        bottomSheetDialog.show();
    }
    /**
     * <p>功能描述：设备删除提示弹出框 </p> <br>
     * @param device 设备实例
     */
    private void showDelTip(Device device) {
        // Removes the whole switch module; the dialog warns that its lighting modules and their
        // devices go with it. Progress and completion arrive through onDeviceDelRequest and
        // onDeviceDel.
        PopViewHelper.getTipDialog(this,getString(R.string.tip), "确定要删除该开关模块吗，删除该开关模块会同时删除此模块下所有的照明控制模块和控制模块中的所有设备！"
        , getString(R.string.cancel), getString(R.string.confirm),
        (dialog, which) -> dialog.dismiss(),
        (dialog, which) -> {
            dialog.dismiss();
            getPresenter().deleteDevice(device.getDeviceId());
        }).show();
    }
    
    /**
     * 功能描述：显示“是否删除”提示框
     */
    private void showDelNumsTypeTip(int devId, int numsTypePos) {
        // numsTypePos carries a light address, not a list position: it is shown in the message and
        // sent with the module id to loadDeviceDel.
        PopViewHelper.getTipDialog(this,getString(R.string.tip), getString(R.string.app_if_to_del_device) + "地址:"+ numsTypePos, getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().loadDeviceDel(devId,numsTypePos);
                }).show();
    }



    @Override
    protected void onMsgReport(String servModule, String msgType, int errCode, String msgContent) {
        super.onMsgReport(servModule, msgType, errCode, msgContent);
        // getAsJsonObject is applied before any check, so msgContent must be a JSON object. Only
        // messages whose msg_type is "report" go further; then servModule must be device_mgmt or
        // version_mgmt, and msgType selects the branch.
        JsonElement jsonElement = JsonParser.parseString(msgContent);
        if(null == jsonElement)return;
        if(!jsonElement.getAsJsonObject().has("msg_type"))return;
        String msg_type = jsonElement.getAsJsonObject().get("msg_type").getAsString();
        if(!"report".equals(msg_type))return;

        if ("device_mgmt".equals(servModule)||"version_mgmt".equals(servModule)){
            if("dev_info_report".equals(msgType)){
                // A non-null result from getNeedDeviceReport for deviceId leads to the device
                // being read again from the database to pick up its reported values.
                if (null != getNeedDeviceReport(msgContent, deviceId)) {
                    Device device = getPresenter().queryDevice(deviceId);
                    if (null == device) return;
                    runOnUiThread(()->{
                        // The new soft version is compared with softVersion before
                        // refreshDeviceVersion overwrites it; e.g. shown "3" and reported "4"
                        // reset the label to check-update in the primary color, clearing the dark
                        // red of the in-progress label.
                        String newVersion = device.getSoftVersion();
                        if (TextUtils.isEmpty(newVersion)) newVersion = "**";
                        if (!newVersion.equals(softVersion)) {
                            mTvDevUpdate.setText("检查更新");
                            mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
                        }
                        refreshDeviceVersion(device);
                        refreshDeviceMac(device.getDeviceMac());
                    });
                }
            }else if ("request_device_update".equals(msgType)){//设备升级
                runOnUiThread(()->{
                    // Each device_list entry must carry device_id and update_state. The first
                    // entry for this device sets the label, and unlike onDeviceUpdate, any other
                    // state falls back to check-update.
                    DeviceUpdateRespMsg2 deviceUpdateRespMsg = GlobalGson.GSON.fromJson(msgContent, DeviceUpdateRespMsg2.class);
                    JsonArray deviceList = deviceUpdateRespMsg.getDeviceList();
                    for (int i = 0; i < deviceList.size(); i++) {
                        JsonElement jsonElement1 = deviceList.get(i);
                        JsonObject jsonObject1 = jsonElement1.getAsJsonObject();
                        int devId = jsonObject1.get("device_id").getAsInt();//设备id
                        int updateState = jsonObject1.get("update_state").getAsInt();//设备升级状态
                        if(devId != deviceId)continue;
                        if(updateState == 1 || updateState == 5){
                            mTvDevUpdate.setText("取消升级");
                        }else if(updateState == 2){
                            //升级中
                            mTvDevUpdate.setText("正在升级");
                            mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
                        }else {
                            mTvDevUpdate.setText("检查更新");
                        }
                        break;
                    }
                });
            }else if("load_device_add".equals(msgType)){
                // The progress dialog closes before the error check; codes 1100 and 1101 show
                // BwRespCode's failure text and skip the refresh.
                dismissProgress(null);
                if (errCode == 1100){
                    showTipDialog(BwRespCode.getFailedMsg(1100));
                    return;
                }else if (errCode == 1101){
                    showTipDialog(BwRespCode.getFailedMsg(1101));
                    return;
                }

                // refreshUi is posted to the UI thread because it notifies the adapter.
                runOnUiThread(this::refreshUi);
            }else if ("load_device_del".equals(msgType)) {
                // Unlike the add branch, deletion refreshes the list whatever errCode is.
                dismissProgress(null);

                runOnUiThread(this::refreshUi);
            }
        }
    }

    @Override
    protected void releaseResources() {

    }
}
