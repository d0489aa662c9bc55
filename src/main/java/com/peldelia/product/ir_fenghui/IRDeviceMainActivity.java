/*
 * Shows one infrared parent device, found by the id passed in the intent, with its name, MAC,
 * version text and list of child devices. From here the user can add, open or edit a child, delete
 * the parent, or open data-transport settings. refreshUi reads everything from the presenter and
 * fills the shared mData list that the adapter draws. Firmware update is driven by paired
 * presenter callbacks: each request callback shows progress and the matching result callback
 * dismisses it. The label of mTvDeviceUpdate doubles as the update state that its click handler
 * branches on. Pushed messages in onMsgReport refresh the version and update state.
 */
package com.peldelia.product.ir_fenghui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.message.resp.DeviceUpdateRespMsg2;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.DeviceUpdateUtil;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.fentezo.uilibs.widget.EmptyView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.helper.ProductUIHelper;
import com.peldelia.product.common.adapters.ChildDeviceListAdapter;
import com.peldelia.product.common.contract.ChildDeviceManageContract;
import com.peldelia.product.common.ptr.ChildDeviceManagePtr;
import com.peldelia.product.datatransport.edit.DataTransportSettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外-风惠 主页面
 */
public class IRDeviceMainActivity extends BaseMvpActivity<ChildDeviceManageContract.Ptr> implements ChildDeviceManageContract.View {

    private RecyclerView mRecyclerView;
    private ChildDeviceListAdapter mAdapter;
    /**
     * The adapter is built over this same list instance, so refreshUi must clear and refill it in
     * place; assigning a new list would leave the adapter showing stale rows.
     */
    private List<Device> mData = new ArrayList<>();
    private TextView mTvDeviceUpdate;
    private EmptyView emptyView;
    private Button mBtnDel;
    private TextView mTvVersion;
    private TextView mTvMac;
    private Button mBtnSettings;

    /**
     * Defaults to -1 when the intent carries no "deviceId" extra; every presenter call and every
     * update-status match uses this id.
     */
    private int deviceId;
    /**
     * Null until refreshUi finds the device; set again on each refresh.
     */
    private Device device;
    /**
     * Soft version as last displayed, with "**" standing in for empty; onMsgReport compares a
     * newly reported version against it.
     */
    private String softVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        setContentView(R.layout.app_activity_device_edit_child);
        // The lambda reads the device field at click time, so it gets whatever refreshUi last
        // loaded, or null before that.
        addTitleAddIcon(v -> {
            toAddChildDevice(device);
        });
    }

    /**
     * With a null parent the brand/type screen opens with no extras; otherwise it gets the
     * parent's product type, id and the Device itself.
     */
    private void toAddChildDevice(Device parentDevice) {
        Intent intent = new Intent(this, IRDeviceBrandTypeActivity.class);
        if (parentDevice != null) {
            String productType = parentDevice.getProductType();
            int parentDeviceId = parentDevice.getDeviceId();
            intent.putExtra("productType", productType);
            intent.putExtra("parentDeviceId", parentDeviceId);
            intent.putExtra("device", parentDevice);
        }
        startActivityForResult(intent, BWRequestCode.REQUEST_CODE_ADD_IR_DEVICE);
    }

    @Override
    public ChildDeviceManageContract.Ptr bindPresenter() {
        return new ChildDeviceManagePtr(this);
    }

    @Override
    protected void initView() {
        mTvDeviceUpdate = findViewById(R.id.tv_device_update);

        emptyView = findViewById(R.id.empty_view);
        emptyView.setTitle("没有设备").setTip("您还没有设备，点击右上角按钮添加设备");

        mBtnDel = findViewById(R.id.btn_delete);
        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);

        mTvVersion = findViewById(R.id.tv_version);
        mTvMac = findViewById(R.id.tv_device_mac);
        mBtnSettings = findViewById(R.id.btn_param_setting);
        mRecyclerView = findViewById(R.id.rv_child_device);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // mAdapter is created here and used by initListener, so initView has to run before
        // initListener.
        mAdapter = new ChildDeviceListAdapter(this, R.layout.app_list_item_device_child_of_interface, mData);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void refreshUi() {

        device = getPresenter().queryDevice(deviceId);
        // Nothing on screen is updated when the device is not found, for example when deviceId is
        // -1.
        if (device == null) return;

        // The answer comes back through onDeviceSupportOTAResp, which shows the update label and
        // asks for the update status.
        getPresenter().toJudgeDeviceSupportOTA(device);
        if (canSetParam(device)) {
            mBtnSettings.setVisibility(View.VISIBLE);
        } else {
            mBtnSettings.setVisibility(View.GONE);
        }
        setTitle(device.getDeviceName());
        refreshDeviceMac(device.getDeviceMac());
        refreshDeviceVersion(device);

        // A null child list from the presenter ends up as an empty mData, which shows the empty
        // view instead of the list.
        mData.clear();
        List<Device> list = getPresenter().queryAllChildDevice(deviceId);
        if (list != null) {
            mData.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        if (mData.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private boolean canSetParam(Device device) {
        // Only product type "Data Transport" gets the settings button; the constant-first equals
        // also returns false for a null type.
        if ("Data Transport".equals(device.getProductType())) {
            return true;
        }
        return false;
    }

    /**
     * Builds the version label and, as a side effect, stores softVersion; e.g. model "X", hard
     * "1", soft empty gives "X  v1.**", and with no model just "v1.**".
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
        String version;
        if (TextUtils.isEmpty(deviceModel)) {
            version = "v" + hardVersion + "." + softVersion;
        } else {
            version = deviceModel + "  v" + hardVersion + "." + softVersion;
        }
        setTextValue(mTvVersion, version);
    }

    protected void refreshDeviceMac(String deviceMac) {
        // An empty MAC shows the unknown string in red; a real one goes through setTextValue,
        // which turns the color back to black.
        if (TextUtils.isEmpty(deviceMac)) {
            macNoValue();
        } else {
            setTextValue(mTvMac, deviceMac);
        }
    }

    private void macNoValue() {
        mTvMac.setText(R.string.unknown);
        mTvMac.setTextColor(Color.RED);
    }

    @Override
    protected void setTextValue(TextView tv, String value) {
        tv.setText(value);
        tv.setTextColor(Color.BLACK);
    }

    @Override
    protected void initListener() {
        mTvDeviceUpdate.setOnClickListener(v -> {
            // The action depends on the displayed label; any other label, such as "正在升级", makes
            // the click do nothing.
            String tvVersionValue = mTvDeviceUpdate.getText().toString();
            if ("取消升级".equals(tvVersionValue)) {
                getPresenter().cancelUpdate(deviceId);
            } else if ("检查更新".equals(tvVersionValue)) {
                showDeviceUpdateTip();
            }
        });

        mBtnSettings.setOnClickListener(v -> toParamSetting());

        // 点击列表项，显示子设备详情页
        mAdapter.setItemClickListener((a, h, v, position) -> {
            toChildDeviceDetail(mData.get(position));
        });

        mAdapter.addChildClickListener(R.id.iv_device_edit, (a, h, v, position) -> {
            Device childDevice = mData.get(position);
            // 注入版本型号
            childDevice.setDeviceModel(device.getDeviceModel());
            toChildDeviceEdit(childDevice);
        });

        mBtnDel.setOnClickListener(v -> {
            showDelTip(device);
        });
    }

    private void showDelTip(Device device) {
        PopViewHelper.getTipDialog(IRDeviceMainActivity.this, getString(R.string.tip),
                getString(R.string.app_if_to_del_device) + device.getDeviceName(),
                getString(R.string.cancel),
                getString(R.string.confirm),
                (di, a) -> {
                    di.dismiss();
                },
                (di, a) -> {
                    di.dismiss();
                    // The dialog shows the passed device's name, but the delete request always
                    // uses the field deviceId.
                    getPresenter().deleteDevice(deviceId);
                }
        ).show();
    }

    private void showDeviceUpdateTip() {
        PopViewHelper.getTipDialog(IRDeviceMainActivity.this, getString(R.string.app_update_firmware),
                "是否检查更新该设备固件版本？",
                getString(R.string.cancel),
                getString(R.string.confirm),
                (di, a) -> {
                    di.dismiss();
                },
                (di, a) -> {
                    di.dismiss();
                    getPresenter().updateDevice(deviceId);
                }
        ).show();
    }

    private void toChildDeviceDetail(Device childDevice) {
        // Children whose control screen class is null are not opened, so their clicks have no
        // effect.
        Class cls = ProductUIHelper.getIRControlActivityCls(childDevice);
        if (cls != null) {
            Intent intent = new Intent(this, cls);
            intent.putExtra("device", childDevice);
            startActivity(intent);
        }
    }

    private void toChildDeviceEdit(Device childDevice) {
        Intent intent = new Intent(this, EditIRDeviceActivity.class);
        // The child is passed as a JSON string here, while toChildDeviceDetail passes the Device
        // object itself.
        intent.putExtra("device", new Gson().toJson(childDevice));
        intent.putExtra("from_where", "IRDeviceBrandTypeActivity");
        startActivity(intent);
    }

    private void toParamSetting() {
        Intent intent = new Intent(this, DataTransportSettingActivity.class);
        intent.putExtra("deviceId", deviceId);
        startActivity(intent);
    }

    @Override
    public void onDeviceDelRequest() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDeviceDel() {
        // The caller receives ACTIVITY_RESULT_DEL, and the screen closes only after the progress
        // dialog is dismissed.
        dismissProgress(di -> {
            setResult(BWRequestCode.ACTIVITY_RESULT_DEL);
            finish();
        });
    }

    @Override
    public void onDeviceSupportOTAResp(boolean supportOTA) {
        // When OTA is not supported, the label keeps whatever visibility the layout gives it.
        if (supportOTA) {
            mTvDeviceUpdate.setVisibility(View.VISIBLE);
            getPresenter().queryUpdateStatus(deviceId);
        }
    }

    @Override
    public void onDeviceUpdateReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceUpdate(int result, int updateState, String msg) {
        dismissProgress(di -> {
            showToast(msg);
            // States 1 and 5 show "取消升级" and state 2 shows red "正在升级"; any other state leaves the
            // label unchanged, unlike setDeviceStateByUpdateState, which falls back to "检查更新".
            if (updateState == 1 || updateState == 5) {
                mTvDeviceUpdate.setText("取消升级");
            } else if (updateState == 2) {
                mTvDeviceUpdate.setText("正在升级");
                mTvDeviceUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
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
            mTvDeviceUpdate.setText("检查更新");
        });
    }

    @Override
    public void onQueryUpdateStatusSuccess(List<DeviceUpdate> list) {
        runOnUiThread(() -> {
            // A null or empty list resets the label to "检查更新"; a non-empty list with no entry for
            // deviceId leaves it unchanged, and the first matching entry wins.
            if (list == null || list.size() <= 0) {
                mTvDeviceUpdate.setText("检查更新");
            } else {
                for (DeviceUpdate item : list) {
                    if (item.getDevice_id() == deviceId) {
                        String state = DeviceUpdateUtil.updateDevState(item);
                        mTvDeviceUpdate.setText(state);
                        break;
                    }
                }
            }
        });
        // Called outside the runOnUiThread block, so the progress dismissal is not queued behind
        // the label update.
        dismissProgress(null);
    }

    @Override
    protected void onMsgReport(String srcFlag, String msg, int result, String data) {
        super.onMsgReport(srcFlag, msg, result, data);
        if ("dev_info_report".equals(msg)) {
            // Proceeds only when getNeedDeviceReport returns non-null for this deviceId; the
            // fields then come from a fresh presenter query rather than from the report object.
            org.json.JSONObject s = getNeedDeviceReport(data, deviceId);
            if (s != null) {
                Device temp = getPresenter().queryDevice(deviceId);
                runOnUiThread(() -> {
                    String newSoftVersion = TextUtils.isEmpty(temp.getSoftVersion()) ? "**" : temp.getSoftVersion();
                    // The comparison must run before refreshDeviceVersion, which overwrites
                    // softVersion; e.g. "1.2" stored and "1.3" reported resets the label to "检查更新"
                    // in the primary color.
                    if (!newSoftVersion.equals(softVersion)) {
                        mTvDeviceUpdate.setText("检查更新");
                        mTvDeviceUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
                    }
                    refreshDeviceVersion(temp);
                    refreshDeviceMac(temp.getDeviceMac());
                });
            }
        } else if ("request_device_update".equals(msg)) {
            runOnUiThread(() -> {
                DeviceUpdateRespMsg2 respMsg2 = GlobalGson.GSON.fromJson(data, DeviceUpdateRespMsg2.class);
                JsonArray deviceList = respMsg2.getDeviceList();
                for (int i = 0; i < deviceList.size(); i++) {
                    JsonObject jsonObject = deviceList.get(i).getAsJsonObject();
                    // This local deviceId shadows the field, so the match is made against
                    // this.deviceId.
                    int deviceId = jsonObject.get("device_id").getAsInt();
                    int update_state = jsonObject.get("update_state").getAsInt();
                    if (deviceId == this.deviceId) {
                        setDeviceStateByUpdateState(update_state);
                        break;
                    }
                }
            });
        }
    }


    private void setDeviceStateByUpdateState(int update_state) {
        // Maps an update state to the label, e.g. 5 gives "取消升级" and 3 gives "检查更新"; only state 2
        // sets a color, so other states keep the previous color.
        if (update_state == 1 || update_state == 5) {
            mTvDeviceUpdate.setText("取消升级");
        } else if (update_state == 2) {
            mTvDeviceUpdate.setText("正在升级");
            mTvDeviceUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
        } else {
            mTvDeviceUpdate.setText("检查更新");
        }
    }

    @Override
    protected void releaseResources() {

    }

}
