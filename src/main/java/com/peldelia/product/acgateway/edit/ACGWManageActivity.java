/*
 * Screen for one AC gateway device. refreshUi asks the presenter for the gateway and its child
 * units, shows name, version and MAC, and refills the shared mData list behind both the normal and
 * the debug RecyclerView. User actions such as renaming, saving, deleting, firmware update, room
 * setting and debug commands go to the presenter, whose callbacks show or dismiss progress and
 * update the labels. onMsgReport filters pushed messages by module, command and device id, then
 * refreshes the matching part of the screen on the UI thread. The firmware update label's own text
 * acts as the update state that decides what a click on it does.
 */
package com.peldelia.product.acgateway.edit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.message.resp.DeviceUpdateRespMsg2;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.DeviceUpdateUtil;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.fentezo.uilibs.utils.ToastUtil;
import com.fentezo.uilibs.widget.LinearLayoutManagerWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.peldelia.R;
import com.peldelia.helper.ProductUIHelper;
import com.peldelia.product.acgateway.adapter.ACListAdapter;
import com.peldelia.product.acgateway.adapter.ACListDebugAdapter;
import com.peldelia.product.acgateway.contract.ACGWManageContract;
import com.peldelia.product.acgateway.control.ACBatchControlActivity;
import com.peldelia.product.acgateway.dialog.BottomDialogRoomSetting;
import com.peldelia.product.acgateway.ptr.ACGWManagePtr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ACGWManageActivity extends BaseMvpActivity<ACGWManageContract.Ptr> implements ACGWManageContract.View {
    /**
     * Gateway id from the "deviceId" extra, or -1 when the extra is absent; every presenter query,
     * delete and update call uses it, and pushed messages are matched against it.
     */
    protected int deviceId;
    /**
     * Gateway record loaded by refreshUi and null until the first refresh; the rename dialog edits
     * it in place and the save button commits it.
     */
    protected Device device;
    private TextView mTvDeviceName;
    private ImageView mIvEditDeviceName;
    private TextView mTvDevUpdate;
    private TextView mTvVersion;
    private TextView mTvMac;
    private Button mBtnDel;
    private Button mBtnSave;
    private RecyclerView mRvNormal, mRvDebug;
    /**
     * A single list backs both adapters and is also passed as "data" to the add and batch edit
     * screens; refreshUi clears and refills it rather than replacing it, so the adapters keep
     * seeing the same instance.
     */
    private ArrayList<Device> mData = new ArrayList<>();
    private ACListAdapter mAdapter;
    private ACListDebugAdapter mDebugAdapter;//调试
    private BottomDialogRoomSetting bottomDialogRoomSetting = null;
    /**
     * Software version last shown, or "**" when the device reported none; dev_info_report compares
     * the new version against it to decide whether the update label resets.
     */
    private String softVersion;
    private LinearLayoutManagerWrapper linearLayoutManagerWrapperNormal, linearLayoutManagerWrapperDebug;

    /**
     * Unit last acted on from the debug list; a device_state_report for this id refreshes the
     * debug list.
     */
    private int indoorUnitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        setContentView(R.layout.app_activity_ac_gw_manage);

        // The icon passes whatever device holds at click time, so before refreshUi has loaded the
        // gateway the add screen opens with no extras at all.
        addTitleAddIcon(view -> toAddACExtActivity(device));
    }

    /**
     * 添加空调设备
     */
    private void toAddACExtActivity(Device device) {
        Intent intent = new Intent(this, ACExtAddActivity.class);
        // Parent type, parent id and the current child list are attached only when a gateway is
        // known.
        if (null != device) {
            String productType = device.getProductType();
            int deviceId = device.getDeviceId();
            intent.putExtra("productType", productType);
            intent.putExtra("parentDeviceId", deviceId);
            intent.putParcelableArrayListExtra("data", mData);
        }

        startActivity(intent);

    }

    @Override
    public ACGWManageContract.Ptr bindPresenter() {
        return new ACGWManagePtr(this);
    }

    @Override
    protected void initView() {

        RadioGroup radioGroup = findViewById(R.id.rg);
        // Switching tabs re-runs the init method, which swaps visibility and builds its adapter
        // only on first use, later just notifying it.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbNomal) {
                initNormalData();
            } else if (checkedId == R.id.rbDebug) {
                initDebugData();
            }
        });

        mTvDeviceName = findViewById(R.id.tv_device_name);
        mIvEditDeviceName = findViewById(R.id.iv_name_edit);
        mTvDevUpdate = findViewById(R.id.tv_device_update);
        mTvVersion = findViewById(R.id.tv_version);
        mTvMac = findViewById(R.id.tv_mac);
        mBtnDel = findViewById(R.id.btn_delete);
        mBtnSave = findViewById(R.id.btn_save);
        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);
        mRvNormal = findViewById(R.id.rv_ac_normal);
        linearLayoutManagerWrapperNormal = new LinearLayoutManagerWrapper(this);
        mRvNormal.setLayoutManager(linearLayoutManagerWrapperNormal);
        mRvDebug = findViewById(R.id.rv_ac_debug);
        linearLayoutManagerWrapperDebug = new LinearLayoutManagerWrapper(this);
        mRvDebug.setLayoutManager(linearLayoutManagerWrapperDebug);

        // The normal adapter is always built here; initListener and refreshUi use mAdapter without
        // a null check, so they depend on this having run.
        initNormalData();

        // In project debug mode the debug list is built too, and because initDebugData runs last
        // it is the one left visible.
        if (isProjectDebug()) {
            radioGroup.setVisibility(View.VISIBLE);
            initDebugData();
        } else {
            radioGroup.setVisibility(View.GONE);
        }

    }

    private void initDebugData() {
        mRvNormal.setVisibility(View.GONE);
        mRvDebug.setVisibility(View.VISIBLE);
        // The first call creates the adapter over mData; later calls only post a refresh to the UI
        // thread.
        if (mDebugAdapter == null) {
            mDebugAdapter = new ACListDebugAdapter(this, R.layout.app_list_item_device_child_of_ac_gw_debug, mData);
            mRvDebug.setAdapter(mDebugAdapter);
        } else {
            runOnUiThread(() -> mDebugAdapter.notifyDataSetChanged());
        }

        // A new listener object is attached on every call, replacing the previous one.
        mDebugAdapter.setOnAdapterClickListener(new ACListDebugAdapter.OnAdapterClickListener() {
            @Override
            public void highWindClick(int unitId) {
                // Remembering the unit lets a later device_state_report for it refresh this list.
                indoorUnitId = unitId;
                DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                deviceStatusInfo.setDeviceId(unitId);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("sys_mode", "wind");
                deviceStatusInfo.setDeviceStatus(jsonObject);
                getPresenter().controlACExt(deviceStatusInfo);

                // After one second the same DeviceStatusInfo and JsonObject are sent again, so the
                // second command carries both sys_mode "wind" and wind_level "h".
                uiHandler.postDelayed(() -> {
                    deviceStatusInfo.setDeviceId(unitId);
                    jsonObject.addProperty("wind_level", "h");
                    deviceStatusInfo.setDeviceStatus(jsonObject);
                    getPresenter().controlACExt(deviceStatusInfo);
                }, 1000);
            }

            @Override
            public void turnOffClick(int unitId) {
                indoorUnitId = unitId;
                DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                deviceStatusInfo.setDeviceId(unitId);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("sys_mode", "off");
                deviceStatusInfo.setDeviceStatus(jsonObject);
                getPresenter().controlACExt(deviceStatusInfo);
            }

            @Override
            public void setRoomClick(Device batchDev) {
                // The room dialog is created anew on each click and stored so onEditCommit and
                // onDestroy can close it.
                indoorUnitId = batchDev.getDeviceId();
                bottomDialogRoomSetting = new BottomDialogRoomSetting(getActivity());
                bottomDialogRoomSetting.show();
                bottomDialogRoomSetting.setOnRoomListener(new BottomDialogRoomSetting.OnRoomListener() {
                    @Override
                    public void onCreateRoomClick(BottomDialogRoomSetting batchRoomDialog, String roomName) {
                        // A new room is created by name for this unit; onCreateRoomSuccess then
                        // refreshes the debug list.
                        getPresenter().createRoome(roomName, batchDev);
                    }

                    @Override
                    public void onSaveRoomClick(BottomDialogRoomSetting batchRoomDialog, Room room) {
                        // The chosen room is written onto the child device before it is sent, so
                        // the list shows the new room once onEditCommit notifies the adapter.
                        batchDev.setRoomId(room.getRoomId());
                        batchDev.setRoomName(room.getRoomName());
                        getPresenter().editBatchInfo(batchDev);
                    }
                });
            }
        });
    }

    private void initNormalData() {
        mRvNormal.setVisibility(View.VISIBLE);
        mRvDebug.setVisibility(View.GONE);
        if (mAdapter == null) {
            mAdapter = new ACListAdapter(this, R.layout.app_list_item_device_child_of_ac_gw, mData);
            mRvNormal.setAdapter(mAdapter);
        } else {
            runOnUiThread(() -> mAdapter.notifyDataSetChanged());
        }
    }

    protected void refreshDeviceMac(String macAddress) {
        setTextValue(mTvMac, macAddress, getString(R.string.unknown));
    }

    /**
     * 刷新设备版本
     */
    protected void refreshDeviceVersion(Device device) {
        String worryType = device.getDeviceModel();
        String hardVersion = device.getHardVersion();
        softVersion = device.getSoftVersion();
        // Missing parts become "**". For example, model "X1", hard "2" and an empty soft give "X1
        // v2.**", and with no model the text is "v2.**".
        hardVersion = TextUtils.isEmpty(hardVersion) ? "**" : hardVersion;
        softVersion = TextUtils.isEmpty(softVersion) ? "**" : softVersion;
        String version = TextUtils.isEmpty(worryType) ? "v" +
                hardVersion + "." + softVersion : worryType + "  v" + hardVersion + "." + softVersion;
        setTextValue(mTvVersion, version);
    }

    /**
     * 刷新界面
     */
    @Override
    synchronized protected void refreshUi() {
        //更新设备名
        device = getPresenter().queryDevice(deviceId);
        refreshDeviceName(device.getDeviceName());
        getPresenter().toJudgeDeviceSupportOTA(device);
        setTitle(device.getDeviceName());
        //更新设备版本
        refreshDeviceVersion(device);
        //刷新设备mac
        refreshDeviceMac(device.getDeviceMac());
        //展示子设备列表数据
        mData.clear();
        // A null result leaves the list empty, since it was cleared just above.
        List<Device> all = getPresenter().queryAllChildDevice(deviceId);
        if (null != all) {
            mData.addAll(all);
        }
        // mAdapter and mDebugAdapter are built over this same mData list, so clearing and
        // refilling it changes both lists. Both adapters are notified here.
        mAdapter.notifyDataSetChanged();
        if (null != mDebugAdapter) {
            mDebugAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新设备名称
     */
    protected void refreshDeviceName(String nameStr) {
        setTitle(nameStr);
        // A gateway without a name shows the "not set" text in red instead of a blank.
        if (nameStr == null) {
            mTvDeviceName.setText(R.string.no_setting);
            mTvDeviceName.setTextColor(Color.RED);
        } else {
            setTextValue(mTvDeviceName, nameStr);
        }
    }

    @Override
    protected void initListener() {
        //设备名称的修改弹框
        mIvEditDeviceName.setOnClickListener(v -> showEditNameDialog());
        mTvDevUpdate.setOnClickListener(view -> {
            // The label text is the state: "取消升级" cancels, "检查更新" asks to check, and any other
            // text, such as "正在升级", does nothing.
            final String currentStatus = mTvDevUpdate.getText().toString();
            if ("取消升级".equals(currentStatus)) {
                getPresenter().cancelUpdate(deviceId);
            } else if ("检查更新".equals(currentStatus)) {
                showDeviceUpdateTip();
            }
        });
        mAdapter.setItemClickListener((adapter, holder, view, position) -> {
            // The click position indexes mData directly, which is valid because the adapter is
            // built over that same list.
            Device device = mData.get(position);
            toControlActivity(device);
        });
        //跳转到子设备修改
        mAdapter.addChildClickListener(R.id.iv_device_edit, (adapter, holder, view, position) -> {
            Device childDevice = mData.get(position);
            toChildDeviceEdit(childDevice);
        });
        // showDelTip reads the device name, so the button expects refreshUi to have loaded device.
        mBtnDel.setOnClickListener(v -> showDelTip(device));
        mBtnSave.setOnClickListener(v -> checkCommitParams());
    }

    /**
     * 设备名称的修改弹框
     */
    private void showEditNameDialog() {
        EditDialog mEditPopDialog = PopViewHelper.getEditPopDialog(this);
        mEditPopDialog.setTitle(getString(R.string.remark_name))
                .setTip(getString(R.string.no_more_than_12))
                .setEditText(device.getDeviceName())
                .setOnNegativeClick(getString(R.string.cancel), ((di, i) -> di.dismiss()))
                .setOnPositiveClick(getString(R.string.confirm), ((di, i) -> {
                    // If checkInputToText rejects the text, the dialog stays open. An accepted
                    // name is trimmed and only changed locally until the save button commits it.
                    String textName = mEditPopDialog.getEditStr();
                    if (checkInputToText(mTvDeviceName, textName)) {
                        device.setDeviceName(textName.trim());
                        di.dismiss();
                    }
                }));
        mEditPopDialog.show();
    }

    private void showDeviceUpdateTip() {
        PopViewHelper.getTipDialog(this,
                getString(R.string.app_update_firmware),
                "是否检查更新该设备固件版本？",
                getString(R.string.cancel),
                getString(R.string.confirm),
                (di, i) -> di.dismiss(),
                (di, i) -> {
                    di.dismiss();
                    getPresenter().updateDevice(deviceId);
                }).show();
    }

    /**
     * 点击子设备跳转页面
     *
     * @param device 子设备
     */
    private void toControlActivity(Device device) {

        // When no control screen is mapped for the child type, the click does nothing.
        Class cls = ProductUIHelper.getControlActivityCls(device);

        if (cls != null) {
            Intent intent = new Intent(this, cls);
            // The batch control screen is given only the id, while other control screens receive
            // the whole device parcel.
            if (cls == ACBatchControlActivity.class) {
                intent.putExtra("deviceId", device.getDeviceId());
            } else {
                intent.putExtra("device", device);
            }
            startActivity(intent);
        }
    }

    private void showDelTip(Device device) {
        PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                getString(R.string.app_if_to_del_device) + device.getDeviceName(),
                getString(R.string.cancel),
                getString(R.string.confirm),
                (di, i) -> di.dismiss(),
                (di, i) -> {
                    di.dismiss();
                    // Only the gateway id is deleted; onDeviceDel then returns a result code and
                    // closes the screen.
                    getPresenter().deleteDevice(deviceId);
                }).show();
    }


    /**
     * 修改子设备
     */
    private void toChildDeviceEdit(Device childDevice) {
        Intent intent;
        // A child missing either the AC gateway id or the outdoor id (-1) opens the batch editor
        // along with the full child list, and other children open the single unit editor.
        if (childDevice.getAcGwId() == -1 || childDevice.getAcGWOutId() == -1) {
            intent = new Intent(this, ACBatchEditActivity.class);
            intent.putExtra("device", childDevice);
            intent.putParcelableArrayListExtra("data", mData);
        } else {
            intent = new Intent(this, ACExtEditActivity.class);
            intent.putExtra("device", childDevice);
        }
        startActivity(intent);
    }

    /**
     * 检查提交参数
     */
    protected void checkCommitParams() {
        // Only a null name blocks the commit. An empty or unchanged name is sent as is.
        if (device.getDeviceName() == null) {
            showToast("请输入设备名称");
            return;
        }
        getPresenter().editCommit(device);
    }


    @Override
    protected void onMsgReport(String moduleName, String commandName, int code, String msg) {
        super.onMsgReport(moduleName, commandName, code, msg);

        if ("device_mgmt".equals(moduleName)
                || "version_mgmt".equals(moduleName)) {
            if ("dev_info_report".equals(commandName)) {
                // Reports for other devices are dropped here.
                if (null == getNeedDeviceReport(msg, deviceId)) {
                    return;
                }
                // The fresh record is read before the UI step so the lambda works on one snapshot.
                final Device currentDevice = getPresenter().queryDevice(deviceId);
                runOnUiThread(() -> {
                    String newSoftVersion = currentDevice.getSoftVersion();
                    // The comparison goes by numeric version part. softVersion holds the value from
                    // the last refreshDeviceVersion call and may be "**" when the device reported none.
                    if (newSoftVersion != null && compareVersion(newSoftVersion, softVersion) > 0) {
                        mTvDevUpdate.setText("检查更新");
                        mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
                    }
                    refreshDeviceVersion(currentDevice);
                });
            } else if ("device_report".equals(commandName)) {
                //如果上报的设备等于当前的网关,则刷新数据
                try {
                    // Without a loaded gateway there is no product id to match, so the report is
                    // ignored.
                    if (null == this.device) return;
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject dev_obj = jsonObject.optJSONObject("device");
                    int product_id = dev_obj.optInt("product_id");
                    String product_type = dev_obj.optString("product_type");
                    // A reload happens only for a report whose product type is "AC gateway" and
                    // whose product_id equals this gateway's; the whole screen is then rebuilt
                    // through refreshUi.
                    if (!"AC gateway".equals(product_type)) {
                        return;
                    }
                    if (this.device.getProductId() != product_id) {
                        return;
                    }
                    runOnUiThread(this::refreshUi);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("query_device_update_state".equals(commandName)) {
                runOnUiThread(() -> {
                    DeviceUpdateRespMsg2 deviceUpdateRespMessage = GlobalGson.GSON.fromJson(msg, DeviceUpdateRespMsg2.class);
                    JsonArray deviceList = deviceUpdateRespMessage.getDeviceList();
                    // Entries are scanned until the first one for this gateway. If none matches,
                    // the label keeps its text.
                    for (int i = 0; i < deviceList.size(); i++) {
                        JsonObject deviceJson = deviceList.get(i).getAsJsonObject();
                        int device_id = deviceJson.get("device_id").getAsInt();
                        int update_state = deviceJson.get("update_state").getAsInt();
                        if (device_id != deviceId) {
                            continue;
                        }
                        // States 1 and 5 offer cancelling, state 2 shows upgrading in dark red,
                        // and every other state offers checking again.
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
                });
            } else if ("query_device_update_state".equals(commandName)) {
                runOnUiThread(() -> {
                    DeviceUpdateRespMsg2 deviceUpdateRespMessage = GlobalGson.GSON.fromJson(msg, DeviceUpdateRespMsg2.class);
                    JsonArray deviceList = deviceUpdateRespMessage.getDeviceList();
                    for (int i = 0; i < deviceList.size(); i++) {
                        JsonObject deviceJson = deviceList.get(i).getAsJsonObject();
                        if (!deviceJson.has("device_id")) {
                            return;
                        }
                        int device_id = deviceJson.get("device_id").getAsInt();
                        if (device_id == deviceId) {
                            Gson gson = new Gson();
                            DeviceUpdate deviceUpdate = gson.fromJson(deviceJson.toString(),
                                    new TypeToken<DeviceUpdate>() {
                                    }.getType());
                            String updateStr = DeviceUpdateUtil.updateDevState(deviceUpdate);
                            mTvDevUpdate.setText(updateStr);
                            break;
                        }
                    }
                });
            }
        } else if ("control_mgmt".equals(moduleName)) {
            if ("device_state_report".equals(commandName)) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject deviceJsonObj = jsonObject.optJSONObject("device");
                    // A report without a "device" object is ignored.
                    if (null == deviceJsonObj) return;
                    int device_id = deviceJsonObj.optInt("device_id");
                    // Only the debug list reacts, and only for the unit last touched there.
                    if (isProjectDebug()) {
                        if (indoorUnitId == device_id) {
                            runOnUiThread(() -> mDebugAdapter.notifyDataSetChanged());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    private static int compareVersion(String a, String b) {
        // Splitting on non-digits keeps only numeric parts, so "1.10" gives ["1","10"] and "1.9"
        // gives ["1","9"].
        String[] pa = a.split("\\D+"), pb = b.split("\\D+");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Leading zeros are stripped so "01" equals "1", and a missing part counts as "".
            // Because a lone "0" also strips to "", "1.2" and "1.2.0" compare equal.
            String x = i < pa.length ? pa[i].replaceFirst("^0+", "") : "";
            String y = i < pb.length ? pb[i].replaceFirst("^0+", "") : "";
            // A longer digit string is larger, so "10" beats "9" by length 2 against 1, and
            // comparing equal-length parts as text matches numeric order without parsing or
            // overflow.
            if (x.length() != y.length()) return x.length() - y.length();
            int c = x.compareTo(y);
            if (c != 0) return c;
        }
        return 0;
    }

    @Override
    public void onDeviceUpdateReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceUpdate(int errorCode, int update_state, String msg) {
        // The labels change only after the progress dialog is dismissed. States other than 1, 5
        // and 2 leave the label unchanged.
        dismissProgress(dialog -> {
            showToast(msg);
            if (update_state == 1 || update_state == 5) {
                mTvDevUpdate.setText("取消升级");
            } else if (update_state == 2) {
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
    public void onQueryUpdateStatusSuccess(List<DeviceUpdate> deviceUpdatesList) {
        dismissProgress(null);
        runOnUiThread(() -> {

            // An empty or null result means no update is in progress, so checking is offered
            // again.
            if (deviceUpdatesList == null || deviceUpdatesList.size() <= 0) {
                mTvDevUpdate.setText("检查更新");
                return;
            }

            for (DeviceUpdate deviceUpdate : deviceUpdatesList) {
                // The first entry for this gateway sets the label. When none matches, the previous
                // text stays.
                if (deviceUpdate.getDevice_id() == deviceId) {
                    String updateStr = DeviceUpdateUtil.updateDevState(deviceUpdate);
                    mTvDevUpdate.setText(updateStr);
                    break;
                }
            }

        });
    }

    @Override
    public void onDeviceDelRequest() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDeviceDel() {
        dismissProgress(dialog -> {
            // The delete result code lets the opening screen react before this one finishes.
            setResult(BWRequestCode.ACTIVITY_RESULT_DEL);
            finish();
        });
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onEditCommitRequest() {
        loadProgress("修改中");
    }

    @Override
    public void onEditCommit() {
        dismissProgress(dialog -> {
            ToastUtil.getInstance().showToast(getApplicationContext(), "修改成功");
            // In debug mode a commit may come from the room dialog, so the debug list is refreshed
            // and the dialog is closed if it is still open.
            if (isProjectDebug()) {
                if (null != mDebugAdapter) {
                    mDebugAdapter.notifyDataSetChanged();
                    if (null != bottomDialogRoomSetting) {
                        if (bottomDialogRoomSetting.isShowing()) {
                            bottomDialogRoomSetting.dismiss();
                        }
                    }
                }
            }

        });
    }

    /**
     * 设备支持OTA请求结果
     *
     * @param isSupport true 支持
     */
    @Override
    public void onDeviceSupportOTAResp(boolean isSupport) {
        // The update label is shown and its state queried only when OTA is supported; a false
        // answer leaves the visibility as it was.
        if (isSupport) {
            mTvDevUpdate.setVisibility(View.VISIBLE);
            getPresenter().queryUpdateStatus(deviceId);
        }
    }

    @Override
    public void onCreateRoomLoading() {
        loadProgress("创建房间中···");
    }

    @Override
    public void onCreateRoomSuccess(String msg) {
        // The debug list is refreshed after the progress dialog closes.
        dismissProgress(iDialog -> mDebugAdapter.notifyDataSetChanged());
    }

    @Override
    public void onControl() {

    }

    @Override
    public void onControlSuccess() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The room dialog is dismissed only when it is showing, and the field is cleared only in
        // that case.
        if (null != bottomDialogRoomSetting) {
            if (bottomDialogRoomSetting.isShowing()) {
                bottomDialogRoomSetting.dismiss();
                bottomDialogRoomSetting = null;
            }
        }
    }
}
