/*
 * Manages ZigBee devices in an expandable, sticky-header list grouped by GroupDevice, plus buttons
 * to open and close the network for joining. Data comes from the ZigBeeDevManagePtr presenter,
 * both pulled in refreshUi and pushed back through onGetAllGroupDevice. Each group's expand state
 * is remembered by group name in groupState, so reloads keep it. Presenter callbacks show a
 * progress dialog for net-in, net-off and identify requests and hide it on completion; net-in also
 * starts a seconds countdown on its button. Gateway reports that change devices trigger a reload
 * on the UI thread. Leaving the screen cancels the countdown and sends a net-off request.
 */
package com.peldelia.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.IsLanCache;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.MultiClickListener;
import com.fentezo.uilibs.PopListItemSelectListener;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.fentezo.uilibs.widget.EmptyView;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.peldelia.R;
import com.peldelia.config_file_copy_internet.ProjectSettingActivity;
import com.peldelia.config_file_copy_lan.ProjectSettingActivityHttp;
import com.peldelia.helper.ProductUIHelper;
import com.peldelia.mine.contract.ZigBeeDevManageContract;
import com.peldelia.mine.ipconfig.IPConfigActivity;
import com.peldelia.mine.ptr.ZigBeeDevManagePtr;
import com.peldelia.mine.update.UpdateListActivity;
import com.peldelia.rssi.NoSensorDeviceRssiManageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZigBeeDeviceManageActivity extends BaseMvpActivity<ZigBeeDevManageContract.Ptr> implements ZigBeeDevManageContract.View {
    private StickyHeaderLayout mLayoutData;
    private Button mBtnNetIn;
    private Button mBtnNetOff;
    private RecyclerView mRvDevice;
    /**
     * The same list instance is handed to the adapter; onGetAllGroupDevice refills it in place and
     * then notifies the adapter.
     */
    private List<GroupDevice> mData = new ArrayList<>();
    private ZigBeeGroupListAdapter mAdapter;
    /**
     * Expand flag per group name, kept across reloads; groups with no entry start collapsed, and
     * groups sharing a name share one flag.
     */
    private HashMap<String, Boolean> groupState = new HashMap<>();
    private EmptyView emptyView;
    /**
     * Only one countdown runs at a time; each new one cancels the previous.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_zig_bee_device_manage);
        setTitle(R.string.app_setting_device);
    }

    @Override
    protected void initView() {
        // The right icon opens the popup menu of gateway, upgrade, signal and, in LAN mode,
        // project entries.
        addRightIcon(R.drawable.icon_point_more, (v) -> showListPopView(v));

        mLayoutData = findViewById(R.id.layout_data);
        emptyView = findViewById(R.id.empty_view);
        mBtnNetIn = findViewById(R.id.btn_net_in);
        mBtnNetOff = findViewById(R.id.btn_net_off);
        mRvDevice = findViewById(R.id.rv_zigbee_device);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvDevice.setLayoutManager(linearLayoutManager);
        mAdapter = new ZigBeeGroupListAdapter(this, mData);
        mRvDevice.setAdapter(mAdapter);
        getPresenter().getHardVersionInfo();
    }

    @Override
    protected void refreshUi() {
        // Pulls the current groups synchronously from the presenter and feeds them through the
        // same path the presenter's callback uses.
        List<GroupDevice> data = getPresenter().getAllGroupDevice();
        onGetAllGroupDevice(data);
    }

    @Override
    protected void releaseResources() {
        // Cancels the countdown and sends the same net-off request as the net-off button, so
        // leaving the screen also closes the join period.
        releaseCountDownTimer(countDownTimer);
        netOffRequest();
    }

    @Override
    protected void initListener() {
        mAdapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                // Toggles the group and records the result by name. Example: collapsed group
                // "Hall" at position 0 is expanded and groupState becomes {Hall=true}, so the next
                // reload sets it expanded again.
                if (mAdapter.isExpanded(groupPosition)) {
                    mAdapter.collapseGroup(groupPosition);
                    saveGroupExpandState(groupPosition, false);
                } else {
                    mAdapter.expandGroup(groupPosition);
                    saveGroupExpandState(groupPosition, true);
                }
            }
        });

        mAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // Positions come from the adapter; when checkIndexValid rejects either index
                // against mData, the tap is ignored instead of throwing.
                if (!checkIndexValid(mData, groupPosition)) {
                    return;
                }
                List<Device> devices = mData.get(groupPosition).getDevices();
                if (!checkIndexValid(devices, childPosition)) {
                    return;
                }
                Device device = devices.get(childPosition);
                // background music devices are not sent an identify request
                if ("Huaers Background Music".equals(device.getDeviceProductType())) {
                    return;
                }
                // Sends an identify request for the tapped device; the presenter then drives
                // onIdentifyRequest and onIdentify.
                getPresenter().deviceIdentify(device.getDeviceId(), 10);
            }
        });

        mAdapter.addItemChildClickListener(R.id.iv_device_edit, new ZigBeeGroupListAdapter.ItemChildClickListener() {
            @Override
            public void onClick(BaseViewHolder viewHolder, int groupPosition, int childPosition) {
                if (!checkIndexValid(mData, groupPosition)) {
                    return;
                }
                List<Device> devices = mData.get(groupPosition).getDevices();
                if (!checkIndexValid(devices, childPosition)) {
                    return;
                }
                Device device = devices.get(childPosition);
                toDeviceEdit(device);
            }
        });
        mBtnNetIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netInRequest();
            }
        });
        mBtnNetOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netOffRequest();
            }
        });

        // The title view may be null, in which case the hidden multi-click entry to
        // CustomBuildZigBeeActivity is not installed.
        TextView tvTitle = getTitleTextView();
        if (tvTitle != null) {
            tvTitle.setOnClickListener(new MultiClickListener(10, 2000) {
                @Override
                protected void onOnMultiClick(View v) {
                    toBuildZigBee();
                }
            });
        }
    }

    private void toBuildZigBee() {
        startActivity(new Intent(this, CustomBuildZigBeeActivity.class));
    }

    private void toDeviceEdit(Device device) {
        String productType = device.getProductType();
        if ("Window Covering Device".equals(productType) ||
                "Thermostat".equals(productType) ||
                "Door Lock".equals(productType)) {
            device.getDeviceModel();
        }

        // ProductUIHelper picks the edit screen from the device; null means it offers no editor
        // and the tap does nothing.
        Class editActivityCls = ProductUIHelper.getEditActivityCls(device);
        if (editActivityCls != null) {
            Intent intent = new Intent(ZigBeeDeviceManageActivity.this, editActivityCls);
            // The edit screen receives only the id under the "deviceId" key.
            intent.putExtra("deviceId", device.getDeviceId());
            startActivity(intent);
        }
    }

    private void netOffRequest() {
        getPresenter().netOff();
    }


    private void netInRequest() {
        getPresenter().netIn(250);
    }

    @Override
    public ZigBeeDevManageContract.Ptr bindPresenter() {
        return new ZigBeeDevManagePtr(this);
    }

    @Override
    public void onGetAllGroupDevice(List<GroupDevice> data) {
        // Clearing first means a null result leaves the list empty and shows the empty view.
        mData.clear();
        if (data != null) {
            for (GroupDevice groupDevice : data) {
                String groupName = groupDevice.getGroupName();
                // Restores each group's saved flag before display. Example: state {Hall=true},
                // incoming Hall and Kitchen, so Hall is expanded and Kitchen is collapsed.
                Boolean expanded = groupState.get(groupName);
                if (expanded == null) {
                    groupDevice.setExpanded(false);
                } else {
                    groupDevice.setExpanded(expanded);
                }
            }
            mData.addAll(data);
        }
        mAdapter.notifyDataChanged();

        // Exactly one of the data layout and the empty view is visible after each reload.
        if (mData.size() > 0) {
            emptyView.setVisibility(View.GONE);
            mLayoutData.setVisibility(View.VISIBLE);
        } else {
            mLayoutData.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void saveGroupExpandState(int groupPosition, boolean expand) {
        // A position outside mData records nothing.
        if (!checkIndexValid(mData, groupPosition)) {
            return;
        }
        String groupName = mData.get(groupPosition).getGroupName();
        groupState.put(groupName, expand);
    }

    @Override
    public void onNetInRequest() {
        // The progress dialog stays up until onNetIn or onNetOff dismisses it.
        loadProgress(R.string.executing);
    }

    @Override
    public void onNetOffRequest() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onNetIn(int time) {
        dismissProgress(null);
        releaseCountDownTimer(countDownTimer);
        // time is in seconds and is converted to milliseconds, ticking once a second.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds rather than truncates, so the label starts at the full count. Example:
                // time 250 gives a first tick near 249600 ms, and round(249.6) is 250, shown as
                // "250S".
                int s = Math.round(millisUntilFinished * 1f / 1000);
                mBtnNetIn.setText(s + "S");
            }

            @Override
            public void onFinish() {
                // Restores the normal label when the countdown runs out.
                mBtnNetIn.setText(R.string.app_net_in);
            }
        }.start();
    }

    @Override
    public void onNetOff() {
        dismissProgress(null);
        // CountDownTimer.cancel does not call onFinish, so the label is restored by hand on the
        // next line.
        releaseCountDownTimer(countDownTimer);
        mBtnNetIn.setText(R.string.app_net_in);
    }

    @Override
    public void onIdentifyRequest() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onIdentify() {
        // The success toast is shown from the dismiss callback, after the progress dialog closes.
        dismissProgress((dialog) -> {
            showToast("发送成功");
        });
    }

    /**
     * Takes the timer as a parameter and tolerates null, for when no countdown has started yet.
     */
    private void releaseCountDownTimer(CountDownTimer countDownTimer) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onMsgReport(String status, String msgType, int gatewayId, String data) {
        super.onMsgReport(status, msgType, gatewayId, data);
        // Only these report types change the device list; each one triggers a full reload.
        if ("device_report".equals(msgType)
                || "dev_info_report".equals(msgType)
                || "device_del".equals(msgType)
                || "device_edit".equals(msgType)) {
            // Posted to the UI thread because refreshUi updates views.
            runOnUiThread(this::refreshUi);
        }
    }

    private void showListPopView(View v) {
        // Menu positions equal array indices, so position 3 exists only in the LAN array.
        String[] strings = IsLanCache.getInstance().isLan() ?
                new String[]{"网关配置", "升级管理", "信号管理", "工程配置"} :
                new String[]{"网关配置", "升级管理", "信号管理"};
        PopViewHelper.getListAttachView(ZigBeeDeviceManageActivity.this, v, strings, new PopListItemSelectListener() {
            @Override
            public void onSelect(int position, String item) {
                switch (position) {
                    case 0://网关配置
                        Intent ipConfigIntent = new Intent(ZigBeeDeviceManageActivity.this, IPConfigActivity.class);
                        startActivity(ipConfigIntent);
                        break;
                    case 1://升级管理
                        Intent updateIntent = new Intent(ZigBeeDeviceManageActivity.this, UpdateListActivity.class);
                        startActivity(updateIntent);
                        break;
                    case 2://信号管理
                        Intent intent = new Intent(ZigBeeDeviceManageActivity.this, NoSensorDeviceRssiManageActivity.class);
                        startActivity(intent);
                        break;
                    case 3://工程配置
                        // Checks the LAN flag again when the item is picked, not just when the
                        // menu was built.
                        if (IsLanCache.getInstance().isLan()) {
                            Intent intent_lan = new Intent(ZigBeeDeviceManageActivity.this, ProjectSettingActivityHttp.class);
                            startActivity(intent_lan);
                        }
                        break;
                }

            }
        }).show();
    }


    /**
     * 需要输入密码的dialog
     */
    private void showInputDialog() {
        // Empty input shows a toast and returns without dismissing. Input different from the fixed
        // string compared below shows an error and also keeps the dialog open. Only a match logs
        // the LAN flag, opens ProjectSettingActivity and dismisses.
        EditDialog dialog = PopViewHelper.getEditPopDialog(this);
        dialog.setTitle(getString(R.string.tip))
                .setTip("请输入工程配置密码")
                .setOnNegativeClick(getString(R.string.cancel), (dialog1, which) -> dialog1.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (dialog12, which) -> {
                    String editStr = dialog.getEditStr();
                    if (TextUtils.isEmpty(editStr)) {
                        showToast("请输入工程配置密码");
                        return;
                    }
                    if (!editStr.equals("PROJECT_PASSWORD_PLACEHOLDER")) {
                        ToastUtil.getInstance().showToast(getActivity(),"密码错误！！！");
                        return;
                    }
                    LogUtils.e("当前网络是否为局域网=========" + IsLanCache.getInstance().isLan());
                    Intent intent = new Intent(this, ProjectSettingActivity.class);
                    startActivity(intent);
                    dialog12.dismiss();
                });
        dialog.show();
    }
}
