/*
 * Shows one parent device's screen: its name, MAC, version, child device list, firmware update
 * label, and delete and parameter-setting buttons. refreshUi loads the device and its children
 * through the presenter and lays them out. Firmware update state reaches the label from three
 * places: the presenter's View callbacks, the "request_device_update" report in onMsgReport, and
 * the label's own click handler. The click handler reads the label's text to decide what to do, so
 * the label text is the only record of update state. softVersion holds the last displayed software
 * version, and onMsgReport compares it with a newly reported one to reset the label.
 */
package com.peldelia.product.common;

import android.content.DialogInterface;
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
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.DeviceUpdateUtil;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.fentezo.uilibs.widget.EmptyView;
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

public class DeviceEditMulChildActivity extends BaseMvpActivity<ChildDeviceManageContract.Ptr>
        implements ChildDeviceManageContract.View {

    /**
     * Read from the launching intent, or -1 when the extra is absent; every presenter call and the
     * matching of update-state entries are keyed on it.
     */
    private int deviceId;
    /**
     * Loaded by refreshUi and null until then, which is why the add and delete handlers check for
     * null.
     */
    private Device device;
    private ChildDeviceListAdapter mAdapter;
    /**
     * Given to the adapter in initView; refreshUi clears and refills this same list instead of
     * replacing it, and both item click handlers index into it by adapter position.
     */
    private List<Device> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private EmptyView emptyView;
    private Button mBtnSettings, mBtnDel;
    private TextView mTvMac, mTvVersion, mTvDeviceUpdate;
    /**
     * The software version shown by refreshDeviceVersion, with "**" standing in for an empty one;
     * onMsgReport compares against it before it is overwritten.
     */
    private String softVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        setContentView(R.layout.app_activity_device_edit_child);

        // The lambda reads the device field at click time, so a click before refreshUi has loaded
        // it passes null.
        addTitleAddIcon(view -> toAddChildDevice(device));
    }

    /**
     * 添加子设备
     * @param device 父设备
     */
    private void toAddChildDevice(Device device) {
        Intent intent = new Intent(this, ChildDeviceAddActivity.class);
        // With a null parent the add screen is started without the productType and parentDeviceId
        // extras.
        if (device != null) {
            String sourceType = device.getProductType();
            int parentDeviceId = device.getDeviceId();
            intent.putExtra("productType", sourceType);
            intent.putExtra("parentDeviceId", parentDeviceId);
        }
        startActivity(intent);
    }

    @Override
    public ChildDeviceManageContract.Ptr bindPresenter() {
        return new ChildDeviceManagePtr(this);
    }

    @Override
    protected void initView() {
        mTvDeviceUpdate = findViewById(R.id.tv_device_update);
        LogUtils.d("============ toJudgeDeviceSupportOTA 开始检测是否支持子设备升级");
        emptyView = findViewById(R.id.empty_view);
        emptyView.setTitle("没有设备").setTip("您还没有设备，点击右上角按钮添加设备");

        mBtnDel = findViewById(R.id.btn_delete);
        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);
        mTvVersion = findViewById(R.id.tv_version);
        mTvMac = findViewById(R.id.tv_device_mac);
        mBtnSettings = findViewById(R.id.btn_param_setting);
        mRecyclerView = findViewById(R.id.rv_child_device);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new ChildDeviceListAdapter(this, R.layout.app_list_item_device_child_of_interface, mData);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void refreshUi() {
        // Re-queried on every refresh; if the device is gone the method returns early and the
        // previous UI stays as it was.
        device = getPresenter().queryDevice(deviceId);
        if (device == null) {
            return;
        }
        // 获得设备是否支持OTA
        getPresenter().toJudgeDeviceSupportOTA(device);

        // 判断是否需要设置参数
        if (canSetParam(device)) {
            mBtnSettings.setVisibility(View.VISIBLE);
        } else {
            mBtnSettings.setVisibility(View.GONE);
        }
        //设备名
        setTitle(device.getDeviceName());

        refreshDeviceMac(device.getDeviceMac());

        refreshDeviceVersion(device);

        // Refilled in place and then notified; a null result from the presenter leaves the list
        // empty, so the empty view is shown instead of the list.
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

    @Override
    protected void releaseResources() {

    }

    /**
     * Only an exact, case-sensitive product type of "Data Transport" shows the settings button.
     */
    private boolean canSetParam(Device device) {
        // 只有 数传设备需要参数设置
        if ("Data Transport".equals(device.getProductType())) {
            return true;
        }
        return false;
    }

    /**
     * 设置设备版本
     *
     * @param device 设备
     */
    protected void refreshDeviceVersion(Device device) {
        // 显示设备版本
        String deviceModel = device.getDeviceModel();
        String hardVersion = device.getHardVersion();
        // Stored in the field as well as used locally; empty parts become "**". For example, model
        // "X1", hardware "2" and empty software give "X1  v2.**", and with no model the text is
        // "v2.**".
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

    /**
     * 设备MAC
     *
     * @param deviceMac mac
     */
    protected void refreshDeviceMac(String deviceMac) {
        // An empty or null MAC shows the unknown string in red; otherwise setTextValue shows it in
        // black.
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

    /**
     * Always resets the colour to black, so a view that macNoValue turned red shows normally once
     * a real value arrives.
     */
    @Override
    protected void setTextValue(TextView textView, String value) {
        textView.setText(value);
        textView.setTextColor(Color.BLACK);
    }

    @Override
    protected void initListener() {
        // Only the two texts shown here act: the cancel text cancels the running update, and the
        // check text asks for confirmation first; any other label text, such as the in-progress
        // text, ignores the click.
        mTvDeviceUpdate.setOnClickListener(v -> {
            String text = mTvDeviceUpdate.getText().toString();
            if ("取消升级".equals(text)) {
                getPresenter().cancelUpdate(deviceId);
            } else if ("检查更新".equals(text)) {
                showDeviceUpdateTip();
            }
        });

        mBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toParamSetting();
            }
        });

        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view,
                                    int position) {
                // Position is an index into mData, which matches the adapter only because
                // refreshUi notifies after each refill.
                Device item = mData.get(position);
                toChildDeviceDetail(item);
            }
        });

        mAdapter.addChildClickListener(R.id.iv_device_edit, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view,
                                    int position) {
                Device item = mData.get(position);
                toChildDeviceEdit(item);
            }
        });

        mBtnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion needs the device loaded, because the dialog shows its name.
                if (device != null) {
                    showDelTip(device);
                }
            }
        });
    }

    private void showDelTip(Device device) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                getString(R.string.app_if_to_del_device) + device.getDeviceName(),
                getString(R.string.cancel), getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The presenter reports back through onDeviceDelRequest and then
                        // onDeviceDel, which closes this screen.
                        getPresenter().deleteDevice(deviceId);
                    }
                }).show();
    }

    /**
     * 显示固件升级提示
     */
    private void showDeviceUpdateTip() {
        PopViewHelper.getTipDialog(this,
                getString(R.string.app_update_firmware),
                "是否检查更新该设备固件版本？",
                getString(R.string.cancel), getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // sdk升级设备
                        getPresenter().updateDevice(deviceId);
                    }
                }).show();
    }

    private void toChildDeviceDetail(Device device) {
        String irDeviceId = device.getIrDeviceId();
        // Opens a detail screen only when irDeviceId is null, empty or the literal text "null";
        // otherwise the tap does nothing. It also does nothing when no edit activity class is
        // known for the device.
        if (irDeviceId == null || irDeviceId.equals("") || "null".equals(irDeviceId)) {
            Class cls = ProductUIHelper.getEditActivityCls(device);
            if (cls != null) {
                Intent intent = new Intent(this, cls);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        }
    }

    private void toChildDeviceEdit(Device device) {
        Intent intent = new Intent(this, ChildDeviceEditActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    private void toParamSetting() {
        Intent intent = new Intent(this, DataTransportSettingActivity.class);
        intent.putExtra("deviceId", deviceId);
        startActivity(intent);
    }

    @Override
    protected void onMsgReport(String product, String msgName, int msgCode, String msgData) {
        super.onMsgReport(product, msgName, msgCode, msgData);
        if ("dev_info_report".equals(msgName)) {
            // Reacts only when getNeedDeviceReport gives a non-null result for this screen's
            // device id, and re-reads the device from the presenter rather than parsing the report
            // itself.
            if (getNeedDeviceReport(msgData, deviceId) != null) {
                Device device = getPresenter().queryDevice(deviceId);
                if (device == null) {
                    return;
                }
                // View changes are posted to the UI thread.
                runOnUiThread(() -> {
                    // Compares the normalized reported version with softVersion before
                    // refreshDeviceVersion overwrites the field. For example, shown "5" and
                    // reported "6" reset the label to the check text in the primary colour, while
                    // "5" and "5" leave the label alone.
                    if (!(TextUtils.isEmpty(device.getSoftVersion()) ? "**" : device.getSoftVersion()).equals(softVersion)) {
                        mTvDeviceUpdate.setText("检查更新");
                        mTvDeviceUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
                    }
                    refreshDeviceVersion(device);
                    refreshDeviceMac(device.getDeviceMac());
                });
            }
        }else if ("request_device_update".equals(msgName)) {
            runOnUiThread(() -> {
                // Each entry in device_list carries device_id and update_state; only the first
                // entry whose id equals deviceId is applied, and the loop stops there.
                DeviceUpdateRespMsg2 deviceUpdateRespMsg2 =
                        GlobalGson.GSON.fromJson(msgData, DeviceUpdateRespMsg2.class);
                JsonArray device_list = deviceUpdateRespMsg2.getDeviceList();
                for (int i = 0; i < device_list.size(); i++) {
                    JsonObject jsonObject = device_list.get(i).getAsJsonObject();
                    int device_id = jsonObject.get("device_id").getAsInt();
                    int update_state = jsonObject.get("update_state").getAsInt();
                    if (device_id == deviceId) {
                        // States 1 and 5 show the cancel text, which makes a later click cancel;
                        // state 2 shows the in-progress text in dark red; every other state shows
                        // the check text.
                        if (update_state == 1 || update_state == 5) {
                            // 取消升级
                            mTvDeviceUpdate.setText("取消升级");
                        } else if (update_state == 2) {
                            mTvDeviceUpdate.setText("正在升级");
                            mTvDeviceUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
                        } else {
                            mTvDeviceUpdate.setText("检查更新");
                        }
                        break;
                    }
                }
            });
        }
    }

    @Override
    public void onDeviceDelRequest() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDeviceDel() {
        // The result is set and the screen finishes only after the progress dialog is dismissed,
        // so the caller sees the delete result code.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(BWRequestCode.ACTIVITY_RESULT_DEL);
                finish();
            }
        });
    }

    @Override
    public void onDeviceSupportOTAResp(boolean version) {
        // A supported device shows the label and asks for its current state, which arrives in
        // onQueryUpdateStatusSuccess.
        if (version) {
            mTvDeviceUpdate.setVisibility(View.VISIBLE);
            getPresenter().queryUpdateStatus(deviceId);
        } else {
            mTvDeviceUpdate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeviceUpdateReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceUpdate(int code, int stateCode, String stateName) {
        // Runs after the progress dialog closes; states other than 1, 5 and 2 only toast and leave
        // the label unchanged.
        dismissProgress(dialog -> {
            showToast(stateName);
            if (stateCode == 1 || stateCode == 5) {
                // 取消升级
                mTvDeviceUpdate.setText("取消升级");
            } else if (stateCode == 2) {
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
        // After a successful cancel the label goes back to the check text, so the next click asks
        // to update again.
        dismissProgress(dialog -> {
            showToast("取消成功");
            mTvDeviceUpdate.setText("检查更新");
        });
    }

    @Override
    public void onQueryUpdateStatusSuccess(List<DeviceUpdate> deviceUpdateStates) {
        // The label takes the text DeviceUpdateUtil builds for the first entry matching deviceId;
        // a null or empty list shows the check text, and a list with no match leaves the label
        // unchanged.
        runOnUiThread(() -> {
            if (deviceUpdateStates != null && deviceUpdateStates.size() > 0) {
                for (DeviceUpdate state : deviceUpdateStates) {
                    if (state.getDevice_id() == deviceId) {
                        mTvDeviceUpdate.setText(DeviceUpdateUtil.updateDevState(state));
                        break;
                    }
                }
            } else {
                mTvDeviceUpdate.setText("检查更新");
            }
        });
        // Called outside the posted runnable, so the dismiss request is made right away.
        dismissProgress(null);
    }
}
