/*
 * Edits one smart panel device: the device id from the launching intent is looked up through the
 * presenter, and the gateway's copy then fills the name, room, version, MAC, model, address and
 * the key and relay grids. Whether the panel already has a saved key list decides between add mode
 * and edit mode. In add mode, keys and relays are configured through dialogs and cleared by
 * long-press. In edit mode, only name and room change. Save builds the key/relay list from the two
 * adapters' beans in add mode, while presenter callbacks and gateway reports drive the progress
 * dialogs, the firmware update label and closing the screen.
 */
package com.peldelia.product.smart_panel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.devices.SmartPanel;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.message.resp.DeviceUpdateRespMsg2;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.DeviceUpdateUtil;
import com.fentezo.uilibs.ListSelectorBean;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.fentezo.uilibs.widget.ListSelector;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.R;
import com.peldelia.product.smart_panel.adapter.SmartPanelKeyAdapter;
import com.peldelia.product.smart_panel.adapter.SmartPanelSwitchAdapter;
import com.peldelia.product.smart_panel.bean.KeyBean;
import com.peldelia.product.smart_panel.bean.SwitchBean;
import com.peldelia.product.smart_panel.contract.SmartPanelEditContract;
import com.peldelia.product.smart_panel.dialog.KeySetDialog;
import com.peldelia.product.smart_panel.dialog.SwitchSetDialog;
import com.peldelia.product.smart_panel.ptr.SmartPanelEditPtr;
import com.peldelia.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 智能面板
 */
public class SmartPanelEditActivity extends BaseMvpActivity<SmartPanelEditContract.Ptr> implements SmartPanelEditContract.View {

    /**
     * Add mode: the panel has no saved key list, so its keys and relays can still be configured.
     * showResetDialog also reuses this value to mean a key reset.
     */
    private static final int Type_Add = 1;
    /**
     * Edit mode: a key list already exists, so the grids ignore input and save sends smartPanel
     * without key checks. showResetDialog reuses this value to mean a relay reset.
     */
    private static final int Type_Edit = 2;

    /**
     * Read from the launching intent's "deviceId" extra; it is -1 when the extra is missing, which
     * makes initView close the screen.
     */
    protected int deviceId;
    private TextView mTvDeviceName;
    private TextView mTvDeviceRoomName;
    protected TextView mTvDeviceVersion;
    private TextView mTvDeviceMac;
    private TextView mTvDevModel;
    private TextView mTvDevUpdate;
    /**
     * Stays -1 until onDeviceQueryResponse picks Type_Add or Type_Edit; until then every grid
     * click and long-press handler ignores input, since each one acts only on Type_Add.
     */
    int isAdd = -1;

    private RecyclerView keyRecycler;
    private RecyclerView switchRecycler;
    /**
     * Set only in onDeviceQueryResponse, to the same object as device; save, room choice and
     * renaming write into it, and checkCommitParams does nothing while it is null.
     */
    protected SmartPanel smartPanel;

    private SmartPanelKeyAdapter keyAdapter;
    private SmartPanelSwitchAdapter switchAdapter;

    private TextView tvKeyNum;
    private TextView tvDevAddress;
    private TextView tvTagNum;
    private TextView tvTagSwitchName;

    /**
     * Key count of the option last applied by setKeyNumType, also written into smartPanel as its
     * key type.
     */
    private int panelKeyNum = 1;
    /**
     * Key count handed to KeySetDialog; it comes from the chosen selector option or from the
     * panel's stored key type in onDeviceQueryResponse.
     */
    private int keyType;

    /**
     * Key count options for the current model, rebuilt by initWithModel; it is empty when the
     * model is blank or matches no known prefix, and the selector then has nothing to offer.
     */
    private List<ListSelectorBean> keyNumTypes = new ArrayList<>();
    private Button mBtnDel, mBtnSave;
    /**
     * Starts as the presenter's local lookup in initView and is replaced by the gateway's
     * SmartPanel in onDeviceQueryResponse; KeySetDialog reads its model.
     */
    private Device device;
    /**
     * Last soft version shown by refreshDeviceVersion, with "**" standing in for a blank value;
     * onMsgReport compares a fresh report against it to notice a firmware change.
     */
    private String softVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        // The views looked up in initView come from this layout.
        setContentView(R.layout.app_activity_smart_panel_edit);
        LogUtils.d("-------------- 智能面板 deviceId = " + deviceId);
    }

    @Override
    protected void initView() {
        // Only taps on the layoutKey and layoutSwitch children reach the item child click
        // listeners set up in initListener.
        keyAdapter = new SmartPanelKeyAdapter();
        keyAdapter.addChildClickViewIds(R.id.layoutKey);
        switchAdapter = new SmartPanelSwitchAdapter();
        switchAdapter.addChildClickViewIds(R.id.layoutSwitch);

        mTvDevUpdate = findViewById(R.id.tvUpdate);

        // Local lookup by id; when it finds the device, the OTA support check starts, and its
        // callback onDeviceSupportOTAResp then calls queryDeviceFromGw.
        device = getPresenter().queryDevice(deviceId);
        if (device != null) {
            LogUtils.d("============= device.getDeviceModel() = " + device.getDeviceModel());
            getPresenter().toJudgeDeviceSupportOTA(device);  //判断是否支持升级 OTA
        }

        mTvDeviceName = findViewById(R.id.tvDevName);
        mTvDeviceRoomName = findViewById(R.id.tvRoom);
        mTvDeviceVersion = findViewById(R.id.tvVersion);
        mTvDeviceMac = findViewById(R.id.tvMac);
        mTvDevModel = findViewById(R.id.tvDevModel);
        mBtnSave = findViewById(R.id.btnSave);
        mBtnDel = findViewById(R.id.btnDelete);
        tvDevAddress = findViewById(R.id.tvDevAddress);
        tvKeyNum = findViewById(R.id.tvKeyNum);
        tvTagNum = findViewById(R.id.tvTagNum);
        tvTagSwitchName = findViewById(R.id.tvTagSwitchName);
        keyRecycler = findViewById(R.id.recyclerKey);
        switchRecycler = findViewById(R.id.switchRecycler);

        keyRecycler.setAdapter(keyAdapter);
        switchRecycler.setAdapter(switchAdapter);
        // Four relay slots with ids 0 to 3, all type 0 (unset). onDeviceQueryResponse and
        // setKeyNumType edit these beans in place, and only dialog confirms replace the list. A
        // stored jidianqi value n refers to slot n - 1.
        List<SwitchBean> beans = new ArrayList<>();
        beans.add(new SwitchBean(0, 0, null));
        beans.add(new SwitchBean(1, 0, null));
        beans.add(new SwitchBean(2, 0, null));
        beans.add(new SwitchBean(3, 0, null));
        switchAdapter.setList(beans);
        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);

        // A missing id or an unknown device shows an error and closes the screen; the adapters are
        // already attached by the time this check runs.
        if (deviceId == -1 || device == null) {
            showToast("查找设备错误");
            finish();
        }
    }

    /**
     * 刷新设备型号
     */
    protected void refreshDeviceModel(String deviceModel) {
        // Rebuilds keyNumTypes for this model before the add-mode default below reads it.
        initWithModel(deviceModel);
        // Add mode needs a key count before anything can be configured, so the first option for
        // the model, if it offers any, is applied. This relies on smartPanel having been set just
        // before.
        if (isAdd == Type_Add && !keyNumTypes.isEmpty()) {
            setKeyNumType(0);
        }
        if (TextUtils.isEmpty(deviceModel)) macNoValue();
        else setTextValue(mTvDevModel, deviceModel, Color.BLACK);

    }

    /**
     * 刷新设备MAC
     */
    protected void refreshDeviceMac(String mac) {
        if (TextUtils.isEmpty(mac)) macNoValue();
        else setTextValue(mTvDeviceMac, mac, Color.BLACK);
    }

    /**
     * 刷新设备版本信息
     */
    protected void refreshDeviceVersion(Device device) {
        // Blank parts show as "**". For example, hard version "2" with a blank soft version gives
        // "v2.**", and softVersion keeps "**" for the later comparison in onMsgReport.
        String hardVersion = device.getHardVersion();
        softVersion = device.getSoftVersion();
        if (TextUtils.isEmpty(hardVersion)) hardVersion = "**";
        if (TextUtils.isEmpty(softVersion)) softVersion = "**";
        String str = "v" + hardVersion + "." + softVersion;
        setTextValue(mTvDeviceVersion, str, Color.BLACK);
    }


    /**
     * 刷新房间名
     */
    protected void refreshRoomName(String roomName) {
        // Only null counts as no room and is shown in red; an empty string is displayed as it is.
        if (roomName == null) roomNoValue();
        else setTextValue(mTvDeviceRoomName, roomName, getResources().getColor(R.color.colorPrimary));
    }

    /**
     * 刷新设备名
     */
    protected void refreshDeviceName(String deviceName) {
        // The screen title follows the device name, even when the name is null.
        setTitle(deviceName);

        if (deviceName == null) deviceNameNoValue();
        else setTextValue(mTvDeviceName, deviceName, getResources().getColor(R.color.colorPrimary));
    }

    /**
     * MAC地址无值显示样式
     */
    private void macNoValue() {
        mTvDeviceMac.setText(R.string.unknown);
        mTvDeviceMac.setTextColor(Color.RED);
    }

    /**
     * 房间名获取失败
     */
    private void roomNoValue() {
        mTvDeviceRoomName.setText(R.string.no_setting);
        mTvDeviceRoomName.setTextColor(Color.RED);
    }


    /**
     * 设备名获取失败
     */
    private void deviceNameNoValue() {
        mTvDeviceName.setText(R.string.no_setting);
        mTvDeviceName.setTextColor(Color.RED);
    }

    /**
     * 设置文本内容
     */
    protected void setTextValue(TextView textView, String text, int color) {
        textView.setText(text);
        textView.setTextColor(color);
    }

    @Override
    protected void initListener() {
        // The label's text doubles as update state. "取消升级" means a pending update that can be
        // cancelled, and "检查更新" asks to check for one. Any other text, such as "正在升级" while
        // updating, makes a tap do nothing.
        mTvDevUpdate.setOnClickListener((v) -> {
            String text = mTvDevUpdate.getText().toString();
            if ("取消升级".equals(text)) {
                getPresenter().cancelUpdate(deviceId);
            } else if ("检查更新".equals(text)) {
                showDeviceUpdateTip();
            }
        });

        tvDevAddress.setOnClickListener((v) -> {

        });
        // Picking an option rebuilds the key grid and clears all relays through setKeyNumType,
        // then keeps that option's key count for KeySetDialog. In edit mode onDeviceQueryResponse
        // disables this label.
        tvKeyNum.setOnClickListener((v) -> ListSelector.getInstance(this).setItems(keyNumTypes).setListener((position) -> {
            setKeyNumType(position);
            keyType = keyNumTypes.get(position).getNum();
            LogUtils.d("当前智能面板类型为：" + keyType + "键");

        }).showDown(tvKeyNum));

        mTvDeviceName.setOnClickListener(v -> showEditNameDialog());
        mTvDeviceRoomName.setOnClickListener((v) -> toRoomChooseActivity());
        // Deletion is confirmed in a dialog first, and the request uses deviceId rather than the
        // panel object.
        mBtnDel.setOnClickListener((v) -> showDelTip(smartPanel));
        mBtnSave.setOnClickListener((v) -> checkCommitParams());
        // A key can be configured only in add mode and only while its type is still 0; a key that
        // is already set must be cleared by long-press first. The dialog gets both lists and, on
        // confirm, both adapters take the lists it hands back.
        keyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (isAdd != Type_Add) {
                return;
            }
            if (view.getId() == R.id.layoutKey) {
                KeyBean item = (KeyBean) adapter.getItem(position);
                if (item.getType() != 0) {
                    showTipDialog(getString(R.string.tip), "该按键已设置，如需修改，请长按重置", getString(R.string.known), (dialog, which) -> dialog.dismiss());
                    return;
                }
                KeySetDialog keySetDialog = new KeySetDialog(device.getDeviceModel(), keyType, position, keyAdapter.getData(), switchAdapter.getData());
                keySetDialog.setOnConfirmListener((keyData, switchData) -> {
                    switchAdapter.setNewInstance(switchData);
                    keyAdapter.setNewInstance(keyData);
                });
                keySetDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogFullScreen);
                keySetDialog.show(getSupportFragmentManager(), "");
            }
        });
        // Long-press on a key offers a reset in add mode; both branches return true so the
        // long-press counts as consumed.
        keyAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (isAdd != Type_Add) {
                    return true;
                }
                showResetDialog(Type_Add, position);

                return true;
            }
        });
        // A relay can be configured only in add mode, and only when it is bound to no key, paired
        // with no other relay and still type 0. The checks run in that order, so the first
        // matching reason is the one shown.
        switchAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (isAdd != Type_Add) {
                return;
            }
            SwitchBean item = (SwitchBean) adapter.getItem(position);

            if (item.getLinkKeyId() != -1) {
                showTipDialog("该继电器已被按键绑定，如需修改，请长按重置");
                return;
            }
            if (item.getLinkSwitchId() != -1) {
                showTipDialog("该继电器已被其他继电器绑定，如需修改，请长按重置");
                return;
            }
            if (item.getType() != 0) {
                showTipDialog("该继电器已设置，如需修改，请长按重置");
                return;
            }
            if (view.getId() == R.id.layoutSwitch) {
                SwitchSetDialog switchSetDialog = new SwitchSetDialog(position, switchAdapter.getData());
                switchSetDialog.setOnConfirmListener(data -> switchAdapter.setNewInstance(data));
                switchSetDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogFullScreen);
                switchSetDialog.show(getSupportFragmentManager(), "");
            }
        });

        // Relay long-press passes Type_Edit, so showResetDialog resets a relay rather than a key.
        switchAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (isAdd != Type_Add) {
                    return true;
                }
                showResetDialog(Type_Edit, position);
                return true;
            }
        });
    }

    /**
     * type selects what is reset: Type_Add resets the key at position, and any other value resets
     * the relay at position. Nothing is reset unless the user confirms.
     */
    private void showResetDialog(int type, int position) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                        type == Type_Add ? "确定重置该按键配置吗？" : "确定重置该继电器配置吗？", getString(R.string.cancel),
                        getString(R.string.confirm), (dialog, which) -> dialog.dismiss(),
                        (dialog, which) -> {
                            if (type == Type_Add) {
                                resetKey(keyAdapter.getItem(position));
                            } else {
                                resetSwitch(switchAdapter.getItem(position));
                            }
                            dialog.dismiss();
                        })
                .show();
    }

    /**
     * 提示设备升级
     */
    private void showDeviceUpdateTip() {
        // The update request is sent only after the user confirms.
        PopViewHelper.getTipDialog(this, getString(R.string.app_update_firmware),
                        "是否检查更新该设备固件版本？", getString(R.string.cancel),
                        getString(R.string.confirm), (dialog, which) -> dialog.dismiss(),
                        (dialog, which) -> {
                            dialog.dismiss();
                            getPresenter().updateDevice(deviceId);
                        })
                .show();
    }


    /**
     * Name and room must be set before anything is sent. Edit mode sends smartPanel as it is. Add
     * mode requires a key count and every key configured, then replaces the panel's key list with
     * one entry per key plus one per configured relay, and asks for confirmation in doCommit.
     */
    protected void checkCommitParams() {
        if (smartPanel == null) return;
        if (smartPanel.getDeviceName() == null) {
            showToast("请输入设备名称");
            return;
        }
        if (smartPanel.getRoomName() == null) {
            showToast("请选择设备房间");
            return;
        }

        if (isAdd == Type_Add) {
            if (smartPanel.getSmart_panel_key_type() == 0) {
                showToast("请选择按键类型");
                return;
            }
            // Key entries use key_num = key index + 1 and jidianqi = bound relay index + 1, so a
            // key with no relay (switchId -1) gives jidianqi 0. Example: key 0 of type 1 bound to
            // relay 2 becomes attr Light, jidianqi 3, key_num 1.
            List<SmartPanel.Key_Switch> key_switches = new ArrayList<>();
            for (int i = 0; i < keyAdapter.getData().size(); i++) {
                KeyBean item = keyAdapter.getData().get(i);
                int type = item.getType();
                if (type == 0) {
                    showToast("按键" + (i + 1) + "未设置");
                    return;
                }
                SmartPanel.Key_Switch keySwitch = new SmartPanel.Key_Switch();

                // Key type to attribute: 1 Light, 2 OnOffSwitch, 3 Scene, 4 SwitchC, 5
                // WindowCoverController. onDeviceQueryResponse maps these strings back to the same
                // numbers, and any other type leaves the attribute unset.
                switch (type) {
                    case 1:
                        keySwitch.setDevice_attr("Light");
                        break;
                    case 4:
                        keySwitch.setDevice_attr("SwitchC");
                        break;
                    case 2:
                        keySwitch.setDevice_attr("OnOffSwitch");
                        break;
                    case 3:
                        keySwitch.setDevice_attr("Scene");
                        break;
                    case 5:
                        keySwitch.setDevice_attr("WindowCoverController");
                        break;
                }
                keySwitch.setJidianqi(item.getSwitchId() + 1);
                keySwitch.setName(item.getName());
                keySwitch.setKey_num(item.getId() + 1);
                key_switches.add(keySwitch);

            }
            // Relays with a nonzero type add their own entries with jidianqi = relay index + 1,
            // typed 1 Light or 2 SwitchC. key_num is not set for them, and onDeviceQueryResponse
            // reads entries whose key_num is 0 as relay-only.
            for (SwitchBean item : switchAdapter.getData()) {
                int type = item.getType();

                if (type != 0) {
                    SmartPanel.Key_Switch keySwitch = new SmartPanel.Key_Switch();
                    keySwitch.setName(item.getName());
                    keySwitch.setJidianqi(item.getId() + 1);
                    switch (type) {
                        case 1:
                            keySwitch.setDevice_attr("Light");
                            break;
                        case 2:
                            keySwitch.setDevice_attr("SwitchC");
                            break;
                    }
                    key_switches.add(keySwitch);
                }
            }
            // The built list overwrites whatever list smartPanel held before.
            smartPanel.setSmart_panel_key_list(key_switches);
            doCommit(smartPanel);

        } else {
            getPresenter().editCommit(smartPanel);
        }
    }

    /**
     * 判断是否删除该设备
     */
    private void showDelTip(Device data) {
        // Falls back to the fixed panel label when no panel is loaded yet.
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                getString(R.string.app_if_to_del_device) + (data != null ? data.getDeviceName() : "智能面板"), getString(R.string.cancel),
                getString(R.string.confirm), (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().deleteDevice(deviceId);
                })
                .show();
    }


    /**
     * 跳转房间选择页面
     */
    private void toRoomChooseActivity() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        // Passes the current room id so the chooser can preselect it, or -1 before the panel is
        // loaded; the choice comes back through onActivityResult.
        intent.putExtra("selectRoomId", smartPanel == null ? -1 : smartPanel.getRoomId());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_ROOM);

    }

    /**
     * Add-mode save goes through this confirmation. Its text says the saved configuration can only
     * be changed by leaving and rejoining the network, which matches the read-only grids of edit
     * mode.
     */
    private void doCommit(SmartPanel data) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                        "是否保存该配置？保存后，若需更改配置，请退网后重新入网，方可再配置！", getString(R.string.cancel),
                        getString(R.string.confirm), (dialog, which) -> dialog.dismiss(),
                        (dialog, which) -> {
                            dialog.dismiss();
                            getPresenter().addCommit(data);
                        })
                .show();

    }

    /**
     * 显示修改设备名对话框
     */
    private void showEditNameDialog() {
        EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(getString(R.string.remark_name))
                .setTip(getString(R.string.no_more_than_12))
                .setEditText((smartPanel != null) ? smartPanel.getDeviceName() : "智能面板")
                .setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
                    // The new name is kept only when checkInputToText returns true for it;
                    // otherwise the dialog stays open. It is stored trimmed and goes out with the
                    // next save.
                    String name = editDialog.getEditStr();
                    if (checkInputToText(mTvDeviceName, name)) {
                        if (smartPanel != null) {
                            smartPanel.setDeviceName(name.trim());
                        }
                        dialog.dismiss();
                    }
                });

        editDialog.show();
    }

    @Override
    public SmartPanelEditContract.Ptr bindPresenter() {
        return new SmartPanelEditPtr(this);
    }

    @Override
    public void onDeviceDelRequest() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDeviceDel() {
        // ACTIVITY_RESULT_DEL is set only after the progress dialog closes, so the calling screen
        // can tell the device was deleted.
        dismissProgress(loading -> {
            setResult(BWRequestCode.ACTIVITY_RESULT_DEL);
            finish();
        });
    }

    @Override
    public void onDeviceQueryReq() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onDeviceQueryResponse(SmartPanel device) {
        dismissProgress(null);
        // From here on, device and smartPanel are the same object, so key type, name and room
        // changes made through smartPanel also show through device.
        this.device = device;
        if (device != null) {
            smartPanel = device;
            // A missing or empty key list means the panel has never been configured and selects
            // add mode; any saved key list selects edit mode.
            if (device.getSmart_panel_key_list() == null || device.getSmart_panel_key_list().isEmpty()) {
                isAdd = Type_Add;

            } else {
                isAdd = Type_Edit;
            }

            // In edit mode the section headers say that a change needs a network rejoin, and the
            // key count selector is disabled.
            if (isAdd != Type_Add) {
                tvTagNum.setText("按键配置(若需更改配置，请退网后重新入网)");
                tvTagSwitchName.setText("继电器配置(若需更改配置，请退网后重新入网)");
                tvKeyNum.setEnabled(false);
            }
            //note 查询当前是否正在升级
            getPresenter().queryUpdateStatus(deviceId);

            refreshDeviceName(device.getDeviceName());

            String model = device.getDeviceModel();
            String roomName = device.getRoomName();

            refreshRoomName(roomName);
            refreshDeviceVersion(device);

            String deviceMac = device.getDeviceMac();
            refreshDeviceModel(model);
            refreshDeviceMac(deviceMac);

            int devAddress = device.getAddress();
            tvDevAddress.setText(String.valueOf(devAddress));
            // In add mode with a listed model, refreshDeviceModel has already called
            // setKeyNumType(0). That wrote the first listed key count into smartPanel, which is
            // the same object as device, so keyType here is that first option. For an sc344 model
            // it is 2.
            keyType = device.getSmart_panel_key_type();
            LogUtils.d("当前智能面板类型为：" + keyType + "键");
            String keyStr = "";
            // Only 1, 2, 3, 4 and 6 keys are handled. Any other stored type returns here before
            // the grids are rebuilt, so they keep whatever they held.
            switch (keyType) {
                case 1:
                    keyStr = "1键面板";
                    break;
                case 2:
                    keyStr = "2键面板";
                    break;
                case 3:
                    keyStr = "3键面板";
                    break;
                case 4:
                    keyStr = "4键面板";
                    break;
                case 6:
                    keyStr = "6键面板";
                    break;
                default:
                    return;
            }
            tvKeyNum.setText(keyStr);
            // Key beans are rebuilt fresh with ids 0 to keyType - 1. The four relay beans are
            // edited in place and refreshed at the end.
            List<KeyBean> keyBeans = new ArrayList<>();
            List<SwitchBean> switchBeans = switchAdapter.getData();
            for (int i = 0; i < keyType; i++) {
                keyBeans.add(new KeyBean(i, 0, null));
            }
            List<SmartPanel.Key_Switch> switches = device.getSmart_panel_key_list();
            if (switches == null) switches = new ArrayList<>();
            // An entry with key_num 0 describes a relay alone: jidianqi n marks relay n - 1 as set
            // and disabled with its type and name, and jidianqi 0 is skipped. Any other key_num n
            // fills key n - 1.
            for (int i = 0; i < switches.size(); i++) {
                SmartPanel.Key_Switch ks = switches.get(i);
                int keyNum = ks.getKey_num();
                if (keyNum == 0) { //继电器
                    int jidianqi = ks.getJidianqi();
                    if (jidianqi == 0) {
                        continue;
                    }
                    SwitchBean bean = switchBeans.get(jidianqi - 1);
                    bean.setSet(true);
                    bean.setEnabled(false);
                    String name = ks.getName();
                    String attr = ks.getDevice_attr();
                    if ("Light".equals(attr)) {
                        bean.setType(1);
                    } else if ("SwitchC".equals(attr)) {
                        bean.setType(2);
                    }
                    bean.setName(name);
                } else {
                    // The key gets its name and type, and switchId becomes jidianqi - 1, so it is
                    // -1 when no relay is bound. A bound relay is disabled and takes the key's
                    // name but stays type 0 and unset. Example: key_num 2 with jidianqi 4 fills
                    // key 1 with switchId 3 and marks relay 3.
                    String attr = ks.getDevice_attr();
                    String name = ks.getName();
                    int jidianqi = ks.getJidianqi();
                    KeyBean keyBean = keyBeans.get(keyNum - 1);
                    keyBean.setName(name);
                    keyBean.setEnabled(false);
                    if ("Light".equals(attr)) {
                        keyBean.setType(1);
                    } else if ("OnOffSwitch".equals(attr)) {
                        keyBean.setType(2);
                    } else if ("Scene".equals(attr)) {
                        keyBean.setType(3);
                    } else if ("SwitchC".equals(attr)) {
                        keyBean.setType(4);
                    } else if ("WindowCoverController".equals(attr)) {
                        keyBean.setType(5);
                    }

                    keyBean.setSwitchId(jidianqi - 1);
                    if (jidianqi == 0) {
                        continue;
                    }
                    SwitchBean bean = switchBeans.get(jidianqi - 1);
                    bean.setSet(false);
                    bean.setEnabled(false);
                    bean.setType(0);
                    bean.setName(name);
                }
            }
            // Keys of type 4 or 5 are paired with a neighbour: an even index i links to i + 1 and
            // an odd index to i - 1, so keys 2 and 3 point at each other. resetKey uses this link
            // to clear both halves.
            for (int i = 0; i < keyBeans.size(); i++) {
                KeyBean keyBean = keyBeans.get(i);
                int type = keyBean.getType();
                if (type == 4 || type == 5) {
                    if (i % 2 == 0) {
                        keyBean.setLinkKeyId(i + 1);
                    } else {
                        keyBean.setLinkKeyId(i - 1);
                    }
                }
            }
            // Relays of type 2 are paired the same way, for example relay 0 with 1 and relay 3
            // with 2; resetSwitch uses this link to clear the partner.
            for (int i = 0; i < switchBeans.size(); i++) {
                SwitchBean switchBean = switchBeans.get(i);
                int type = switchBean.getType();
                if (type == 2) {
                    if (i % 2 == 0) {
                        switchBean.setLinkSwitchId(i + 1);
                    } else {
                        switchBean.setLinkSwitchId(i - 1);
                    }
                }
            }
            // The layout follows the key count before the new key list is shown. The relay adapter
            // only needs a refresh because its beans were changed in place.
            setKeyRecycler(keyBeans.size());
            keyAdapter.setNewInstance(keyBeans);
            switchAdapter.notifyDataSetChanged();
        } else {
            showToast("设备不存在");
            finish();
        }
    }

    @Override
    public void onAddSmartPanelLoading() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onAddSmartPanelSuccess(SmartPanel smartPanel) {
        // The local database row takes the panel's room and name before the screen closes.
        dismissProgress(dialog -> {
            syncDeviceRoomInfo();
            smartPanel.getRoomId();
            showToast("保存成功！");
            finish();
        });
    }

    @Override
    public void onEditCommitRequest() {
        loadProgress(R.string.editing);
    }

    @Override
    public void onEditCommit() {
        showToast("修改成功");
        dismissProgress(null);
    }

    @Override
    public void onDeviceSupportOTAResp(boolean isSupportOTA) {
        // The update label becomes visible only when OTA is supported, but the gateway device
        // query starts either way.
        if (isSupportOTA) {
            mTvDevUpdate.setVisibility(View.VISIBLE);
        }
        getPresenter().queryDeviceFromGw(deviceId);
    }

    @Override
    public void onDeviceUpdateReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceUpdate(int deviceId, int updateState, String msg) {
        // States 1 and 5 both offer cancelling, and state 2 shows updating in dark red. Any other
        // state only shows the message and leaves the label as it was.
        dismissProgress(loading -> {
            showToast(msg);
            if (updateState == 1
                    || updateState == 5) {
                mTvDevUpdate.setText("取消升级");
            } else if (updateState == 2) {
                mTvDevUpdate.setText("正在升级");
                mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
            }
        });
    }

    @Override
    public void onCancelUpdateReq() {
        loadProgress(R.string.executing);//取消升级请求
    }

    @Override
    public void onQueryUpdateStatusReq() {
        loadProgress(R.string.executing);//查询升级状态请求
    }

    @Override
    public void onCancelUpdateSuccess() {
        dismissProgress(loading -> {
            showToast("取消成功");
            mTvDevUpdate.setText("检查更新");
        });//取消升级成功

    }

    @Override
    public void onQueryUpdateStatusSuccess(List<DeviceUpdate> deviceUpdates) {//查询升级状态成功
        // The label changes on the UI thread and only the first entry for this device is used. If
        // the list has entries but none for this device, the label keeps its text; only a null or
        // empty list resets it.
        runOnUiThread(() -> {
            if (deviceUpdates != null && deviceUpdates.size() > 0) {
                for (DeviceUpdate update : deviceUpdates) {
                    if (update.getDevice_id() == deviceId) {
                        String status = DeviceUpdateUtil.updateDevState(update);
                        mTvDevUpdate.setText(status);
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
    protected void refreshUi() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful room choice is applied, so a cancelled chooser leaves the room
        // unchanged.
        if (resultCode == BWRequestCode.ACTIVITY_RESULT_OK
                && requestCode == BWRequestCode.ACTIVITY_CHOOSE_ROOM) {
            onChooseRoomBack(data);
        }
    }

    /**
     * 房间选择回调
     */
    private void onChooseRoomBack(Intent intent) {
        if (intent == null) return;
        // If the extras are absent, roomId falls back to -1 and roomName to null. Both are stored
        // on the panel, shown, and later copied to the local database by syncDeviceRoomInfo.
        int roomId = intent.getIntExtra("roomId", -1);
        String roomName = intent.getStringExtra("roomName");
        if (smartPanel != null) {
            smartPanel.setRoomId(roomId);
            smartPanel.setRoomName(roomName);
        }
        setTextValue(mTvDeviceRoomName, roomName,
                getResources().getColor(R.color.colorPrimary));
    }


    /**
     * Model prefixes are matched case-insensitively: "SC344-X" becomes "sc344-x" and offers 2 and
     * 4 keys. sc343, sc346 and sc363 offer 1, 3 and 6 keys, and sc344, sc345 and sc362 offer 2 and
     * 4. The list is cleared first, so a blank or unknown model leaves it empty.
     */
    private void initWithModel(String model) {
        keyNumTypes.clear();
        if (TextUtils.isEmpty(model)) {
            return;
        }
        model = model.toLowerCase();
        if (model.startsWith("sc343")) {
            keyNumTypes.add(new ListSelectorBean(1, "1键面板"));
            keyNumTypes.add(new ListSelectorBean(3, "3键面板"));
            keyNumTypes.add(new ListSelectorBean(6, "6键面板"));

        } else if (model.startsWith("sc344")) {
            keyNumTypes.add(new ListSelectorBean(2, "2键面板"));
            keyNumTypes.add(new ListSelectorBean(4, "4键面板"));
        } else if (model.startsWith("sc345")) {
            keyNumTypes.add(new ListSelectorBean(2, "2键面板"));
            keyNumTypes.add(new ListSelectorBean(4, "4键面板"));
        } else if (model.startsWith("sc346")) {
            keyNumTypes.add(new ListSelectorBean(1, "1键面板"));
            keyNumTypes.add(new ListSelectorBean(3, "3键面板"));
            keyNumTypes.add(new ListSelectorBean(6, "6键面板"));
        } else if (model.startsWith("sc362")) {
            keyNumTypes.add(new ListSelectorBean(2, "2键面板"));
            keyNumTypes.add(new ListSelectorBean(4, "4键面板"));
        } else if (model.startsWith("sc363")) {
            keyNumTypes.add(new ListSelectorBean(1, "1键面板"));
            keyNumTypes.add(new ListSelectorBean(3, "3键面板"));
            keyNumTypes.add(new ListSelectorBean(6, "6键面板"));
        }
    }


    /**
     * index must be valid for keyNumTypes, and smartPanel must be set. Choosing a key count
     * discards the whole configuration: new unset keys with ids 0 to n - 1 replace the key list,
     * and every relay loses its links, name and type and is enabled again.
     */
    private void setKeyNumType(int index) {
        ListSelectorBean keyNumType = keyNumTypes.get(index);
        tvKeyNum.setText(keyNumType.getName());
        panelKeyNum = keyNumType.getNum();


        smartPanel.setSmart_panel_key_type(panelKeyNum);
        List<KeyBean> keyBeans = new ArrayList<>();
        for (int i = 0; i < panelKeyNum; i++) {
            keyBeans.add(new KeyBean(i, 0, null));
        }
        for (SwitchBean switchBean : switchAdapter.getData()) {
            switchBean.setLinkSwitchId(-1);
            switchBean.setLinkKeyId(-1);
            switchBean.setEnabled(true);
            switchBean.setName(null);
            switchBean.setSet(false);
            switchBean.setType(0);
        }
        setKeyRecycler(keyBeans.size());
        keyAdapter.setNewInstance(keyBeans);
        switchAdapter.notifyDataSetChanged();
    }


    /**
     * Clears a key together with everything tied to it: its paired key (linkKeyId indexes the key
     * list), that key's relay, the key's own relay (switchId indexes the relay list), and then the
     * key itself. Example: resetting key 0 of type 4, linked to key 1 bound to relay 3, also
     * clears key 1 and relay 3.
     */
    private void resetKey(KeyBean item) {
        List<KeyBean> keyBeans = keyAdapter.getData();
        List<SwitchBean> switchBeans = switchAdapter.getData();
        int linkKeyId = item.getLinkKeyId();
        int switchId = item.getSwitchId();
        if (linkKeyId != -1) {
            KeyBean keyBean = keyBeans.get(linkKeyId);
            int switchId1 = keyBean.getSwitchId();
            if (switchId1 != -1) {
                SwitchBean switchBean = switchBeans.get(switchId1);
                switchBean.setLinkSwitchId(-1);
                switchBean.setEnabled(true);
                switchBean.setName(null);
                switchBean.setSet(false);
                switchBean.setType(0);
                switchBean.setLinkKeyId(-1);
            }
            keyBean.setEnabled(true);
            keyBean.setLinkKeyId(-1);
            keyBean.setSwitchId(-1);
            keyBean.setType(0);
            keyBean.setName(null);
        }
        if (switchId != -1) {
            SwitchBean switchBean = switchBeans.get(switchId);
            switchBean.setLinkSwitchId(-1);
            switchBean.setEnabled(true);
            switchBean.setSet(false);
            switchBean.setName(null);
            switchBean.setType(0);
            switchBean.setLinkKeyId(-1);
        }
        item.setEnabled(true);
        item.setType(0);
        item.setSwitchId(-1);
        item.setName(null);
        item.setLinkKeyId(-1);

        // Both adapters are refreshed because relays may have changed too; resetSwitch relies on
        // this when it hands a key-bound relay over to this method.
        keyAdapter.notifyDataSetChanged();
        switchAdapter.notifyDataSetChanged();

    }


    /**
     * A relay bound to a key is reset through that key, found by matching id, so the key and all
     * its links clear together. Otherwise the relay and its paired relay, if any, are cleared, and
     * only the relay adapter is refreshed.
     */
    private void resetSwitch(SwitchBean item) {
        List<SwitchBean> switchBeans = switchAdapter.getData();

        if (item.getLinkKeyId() != -1) {
            for (KeyBean keyBean : keyAdapter.getData()) {
                if (keyBean.getId() == item.getLinkKeyId()) {
                    resetKey(keyBean);
                }
            }
        } else {
            int linkSwitchId = item.getLinkSwitchId();
            if (linkSwitchId != -1) {
                SwitchBean switchBean = switchBeans.get(linkSwitchId);
                switchBean.setEnabled(true);
                switchBean.setSet(false);
                switchBean.setLinkSwitchId(-1);
                switchBean.setType(0);
                switchBean.setName(null);
            }
            item.setEnabled(true);
            item.setSet(false);
            item.setType(0);
            item.setName(null);
            item.setLinkSwitchId(-1);
            switchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Reports false for any device passed in.
     */
    protected boolean deviceAttrCanEdit(Device device) {
        return false;
    }

    @Override
    protected void onMsgReport(String moduleName, String msgType, int gwErr, @NonNull String data) {
        super.onMsgReport(moduleName, msgType, gwErr, data);

        // Only device_mgmt and version_mgmt messages are handled. An info report for this device
        // refreshes version and MAC, an update report sets the update label, and a device_add
        // report carrying a panel address or key type closes the screen.
        if ("device_mgmt".equals(moduleName)
                || "version_mgmt".equals(moduleName)) {     //设备管理模块
            if ("dev_info_report".equals(msgType)) {
                // Fresh data is read back through the presenter rather than taken from the report.
                // The version is compared before refreshDeviceVersion runs, because that call
                // overwrites softVersion; a changed version resets the label to check for updates.
                if (getNeedDeviceReport(data, deviceId) != null) {
                    Device device = getPresenter().queryDevice(deviceId);
                    runOnUiThread(() -> {

                        if (!TextUtils.equals(device.getSoftVersion(), softVersion)) {
                            mTvDevUpdate.setText("检查更新");
                            mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
                        }
                        refreshDeviceVersion(device);
                        refreshDeviceMac(device.getDeviceMac());

                    });
                }
            } else if ("request_device_update".equals(msgType)) {  //设备升级信息上报
                runOnUiThread(() -> {
                    DeviceUpdateRespMsg2 msg2 = GlobalGson.GSON.fromJson(data, DeviceUpdateRespMsg2.class);
                    JsonArray jsonElements = msg2.getDeviceList();
                    // The report may list several devices. Only the first entry for this screen's
                    // device changes the label: states 1 and 5 offer cancelling, 2 shows updating,
                    // and any other state goes back to check for updates.
                    for (int i = 0; i < jsonElements.size(); i++) {
                        JsonObject asJsonObject = jsonElements.get(i).getAsJsonObject();
                        // This local deviceId shadows the field, which is why the comparison below
                        // uses this.deviceId.
                        int deviceId = asJsonObject.get("device_id").getAsInt();
                        int update_state = asJsonObject.get("update_state").getAsInt();
                        if (deviceId != this.deviceId)
                            continue;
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
            } else if ("device_add".equals(msgType)) {
                // The screen closes only when the added device object carries smart_panel_addr or
                // smart_panel_key_type; the progress dialog is dismissed and room and name are
                // saved locally first.
                JsonObject jsonObject = JsonParser.parseString(data).getAsJsonObject();
                if (jsonObject != null) {
                    JsonObject device = jsonObject.get("device").getAsJsonObject();
                    if (device != null) {
                        JsonElement smart_panel_addr = device.get("smart_panel_addr");
                        JsonElement smart_panel_key_type = device.get("smart_panel_key_type");
                        if (smart_panel_addr != null || smart_panel_key_type != null) {
                            runOnUiThread(() -> {
                                dismissProgress(null);
                                syncDeviceRoomInfo();
                                finish();
                            });
                        }
                    }
                }
            }
        }
    }


    /**
     * One to three keys sit in one horizontal row. Four or six keys use a horizontal grid with two
     * spans, so 4 keys form 2 rows of 2 and 6 keys form 2 rows of 3. Other counts keep the current
     * layout manager.
     */
    private void setKeyRecycler(int panelKeyNum) {
        if (panelKeyNum == 1 || panelKeyNum == 2 || panelKeyNum == 3) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            keyRecycler.setLayoutManager(layoutManager);
        } else if (panelKeyNum == 4 || panelKeyNum == 6) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            keyRecycler.setLayoutManager(layoutManager);
        }
    }

    /**
     * 同步设备房间信息
     */
    private void syncDeviceRoomInfo() {
        // Needs a loaded panel. It writes the panel's room id and name into the row with the same
        // device id, in the database for the current user and gateway MAC; if there is no such
        // row, nothing is written.
        if (smartPanel == null) {
            LogUtils.e("智能面板对象为 null");
            return;
        }
        String uid = com.fentezo.baselib.Config.getInstance().getCurrentUser();
        String gatewayMac = com.fentezo.baselib.Config.getInstance().getGatewayInfo().getGatewayMac();
        DeviceDao deviceDao = DbManager.getInstance().getDaoSession(uid, gatewayMac).getDeviceDao();
        Device deviceDb = deviceDao.queryBuilder()
                .where(DeviceDao.Properties.DeviceId.eq(smartPanel.getDeviceId())).unique();
        if (deviceDb != null) {
            deviceDb.setRoomId(smartPanel.getRoomId());
            deviceDb.setDeviceName(smartPanel.getDeviceName());

            deviceDao.update(deviceDb);
        }
    }
}
