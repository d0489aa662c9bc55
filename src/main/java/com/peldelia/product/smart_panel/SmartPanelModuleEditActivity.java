/*
 * Edits one smart-panel sub-device. It shows the panel's name, room, version, MAC, model and
 * address, and lets the user lay out which panel keys drive which of four relays, sending the
 * result through the presenter. initView does a local device lookup and asks whether OTA is
 * supported; onDeviceSupportOTAResp then requests the gateway copy, and onDeviceQueryResponse
 * decides whether the panel is new (empty key list, editable) or already configured (read-only)
 * and fills the key and relay adapters. Key and relay beans point at each other by index through
 * switchId, linkKeyId and linkSwitchId, so setup and reset code clears both sides together.
 * Firmware-update state lives in the text of the update label, which presenter callbacks and
 * gateway reports in onMsgReport both rewrite.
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
import androidx.annotation.Nullable;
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
 * Requests go through getPresenter() to the SmartPanelEditPtr made in bindPresenter, and answers
 * come back through the SmartPanelEditContract.View callbacks below.
 */
public class SmartPanelModuleEditActivity extends BaseMvpActivity<SmartPanelEditContract.Ptr> implements SmartPanelEditContract.View {
    /**
     * Mode flag: -1 until onDeviceQueryResponse sets Type_Add (the panel has no key list yet) or
     * Type_Edit (already configured). Every key and relay click or long-press handler returns
     * early unless it is Type_Add, and checkCommitParams picks addCommit or editCommit from it.
     */
    int isAdd = -1;
    //设备ID
    protected int deviceId;
    //子设备
    private Device device;
    //面板总键数
    private int panelKeyNum = 1;
    /**
     * Number of keys on the current face, taken from the selector or from the device's stored key
     * type; it sizes the key list in onDeviceQueryResponse and is passed to KeySetDialog.
     */
    private int keyType;//当前键面类型
    /**
     * Besides marking add or edit mode, these two constants are reused by showResetDialog to pick
     * a key reset (Type_Add) or a relay reset (Type_Edit).
     */
    private static final int Type_Add = 1;
    private static final int Type_Edit = 2;

    /**
     * Same object as device once onDeviceQueryResponse has run; name, room and key-layout edits
     * are written into it. It is null before then, which is why several handlers test it.
     */
    protected SmartPanel smartPanel;
    //设备升级
    private TextView mTvDevUpdate;
    //设备名称
    private TextView mTvDeviceName;
    //房间名称
    private TextView mTvDeviceRoomName;
    //设备版本
    protected TextView mTvDeviceVersion;
    //设备MAC
    private TextView mTvDeviceMac;
    //设备型号
    private TextView mTvDevModel;
    //保存按钮
    private Button mBtnSave;
    //删除按钮
    private Button mBtnDel;
    private SmartPanelKeyAdapter keyAdapter;
    private SmartPanelSwitchAdapter switchAdapter;
    /**
     * Soft version last shown, with "**" in place of an empty value; onMsgReport compares a fresh
     * report against it before refreshDeviceVersion overwrites it.
     */
    private String softVersion;
    private TextView tvDevAddress, tvKeyNum, tvTagNum,tvTagSwitchName;
    /**
     * Key-count choices for the current model, filled by initWithModel; an empty or unmatched
     * model leaves it empty, so the selector offers nothing.
     */
    private List<ListSelectorBean> keyNumTypes = new ArrayList<>();//键类型
    private RecyclerView keyRecycler;
    private RecyclerView switchRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means the extra is missing; initView then shows an error and finishes.
        deviceId = getIntent().getIntExtra("deviceId", -1);
        setContentView(R.layout.app_activity_smart_panel_edit);
        LogUtils.d("-------------- 智能面板 deviceId = " + deviceId);
    }

    @Override
    protected void initView() {
        // Only taps on the layoutKey and layoutSwitch child views reach the item-child click
        // listeners set in initListener.
        keyAdapter = new SmartPanelKeyAdapter();
        keyAdapter.addChildClickViewIds(R.id.layoutKey);
        switchAdapter = new SmartPanelSwitchAdapter();
        switchAdapter.addChildClickViewIds(R.id.layoutSwitch);
        //通用布局
        mTvDevUpdate = findViewById(R.id.tvUpdate);
        // Local lookup used for the OTA check; onDeviceQueryResponse later replaces device with
        // the SmartPanel it receives.
        device = getPresenter().queryDevice(deviceId);
        // When the lookup fails, no OTA check is asked for, so the gateway query that
        // onDeviceSupportOTAResp starts is not reached through this path.
        if (device != null) {
            LogUtils.d("============= device.getDeviceModel() = " + device.getDeviceModel());
            //判断设备是否支持 OTA 升级
            getPresenter().toJudgeDeviceSupportOTA(device);
        }

        //设备名称
        mTvDeviceName = findViewById(R.id.tvDevName);
        //房间
        mTvDeviceRoomName = findViewById(R.id.tvRoom);
        //设备版本
        mTvDeviceVersion = findViewById(R.id.tvVersion);
        //Mac
        mTvDeviceMac = findViewById(R.id.tvMac);
        //设备型号
        mTvDevModel = findViewById(R.id.tvDevModel);
        //底部
        mBtnSave = findViewById(R.id.btnSave);
        mBtnDel = findViewById(R.id.btnDelete);

        //特定布局
        tvDevAddress = findViewById(R.id.tvDevAddress);
        tvKeyNum = findViewById(R.id.tvKeyNum);
        tvTagNum = findViewById(R.id.tvTagNum);
        tvTagSwitchName = findViewById(R.id.tvTagSwitchName);
        keyRecycler = findViewById(R.id.recyclerKey);
        switchRecycler = findViewById(R.id.switchRecycler);
        keyRecycler.setAdapter(keyAdapter);
        switchRecycler.setAdapter(switchAdapter);
        // The panel has four relays with ids 0 to 3; a Key_Switch jidianqi value of 1 to 4 maps to
        // index jidianqi - 1 in this list, and 0 means no relay.
        List<SwitchBean> switchBeans = new ArrayList<>();
        switchBeans.add(new SwitchBean(0, 0, null));
        switchBeans.add(new SwitchBean(1, 0, null));
        switchBeans.add(new SwitchBean(2, 0, null));
        switchBeans.add(new SwitchBean(3, 0, null));
        switchAdapter.setList(switchBeans);

        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);

        // By this point queryDevice has already been called with -1; the screen is built and then
        // closed.
        if (deviceId == -1) {
            showToast("查找设备错误");
            finish();
        }
    }

    /**
     * Rebuilds the key-count choices for the model. In add mode it also selects the first one
     * through setKeyNumType, which resets the key and relay layout and writes the key type into
     * smartPanel. For example, a model starting "SC344" offers 2 and 4 keys, so a new panel starts
     * as a 2-key face.
     */
    protected void refreshDeviceModel(String model) {
        initWithModel(model);//设置键类型
        if (isAdd == Type_Add && !keyNumTypes.isEmpty()) {
            // Picks the first allowed size. keyNumTypes holds an entry only when the model matches
            // one of the prefixes in initWithModel.
            setKeyNumType(0);
        }
        if (TextUtils.isEmpty(model)) {
            macNoValue();
        } else {
            setTextValue(mTvDevModel, model, Color.BLACK);
        }
    }

    protected void refreshDeviceMac(String deviceMac) {
        if (TextUtils.isEmpty(deviceMac)) {
            macNoValue();
        } else {
            setTextValue(mTvDeviceMac, deviceMac, Color.BLACK);
        }
    }

    /**
     * Builds "v<hard>.<soft>" with "**" for an empty part, so hard "2" with an empty soft version
     * shows "v2.**". It also stores the soft part in softVersion for the comparison in
     * onMsgReport.
     */
    protected void refreshDeviceVersion(Device device) {

        String hardVersion = device.getHardVersion();
        softVersion = device.getSoftVersion();
        if (TextUtils.isEmpty(hardVersion)) {
            hardVersion = "**";
        }
        if (TextUtils.isEmpty(softVersion)) {
            softVersion = "**";
        }
        String version = "v" + hardVersion + "." + softVersion;
        setTextValue(mTvDeviceVersion, version, Color.BLACK);
    }

    /**
     * Only null counts as unset here; an empty name is shown as is, in the primary colour.
     */
    protected void refreshRoomName(String roomName) {
        if (roomName == null) {
            roomNoValue();
        } else {
            setTextValue(mTvDeviceRoomName, roomName,
                    getResources().getColor(com.peldelia.R.color.colorPrimary));
        }
    }

    /**
     * setTitle receives the name even when it is null; only null, not an empty string, switches to
     * the red "not set" text.
     */
    protected void refreshDeviceName(String deviceName) {
        setTitle(deviceName);
        if (deviceName == null) {
            deviceNameNoValue();
        } else {
            setTextValue(mTvDeviceName, deviceName,
                    getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Unset values are shown in red; set values go through setTextValue in black or the primary
     * colour.
     */
    private void macNoValue() {
        mTvDeviceMac.setText(R.string.unknown);
        mTvDeviceMac.setTextColor(Color.RED);
    }

    private void roomNoValue() {
        mTvDeviceRoomName.setText(R.string.no_setting);
        mTvDeviceRoomName.setTextColor(Color.RED);
    }

    private void deviceNameNoValue() {
        mTvDeviceName.setText(R.string.no_setting);
        mTvDeviceName.setTextColor(Color.RED);
    }


    protected void setTextValue(TextView textView, String text, int color) {
        textView.setText(text);
        textView.setTextColor(color);
    }

    @Override
    protected void initListener() {
        // The label text doubles as update state. "取消升级" (cancel upgrade) sends a cancel, "检查更新"
        // (check for update) asks the user to confirm an update, and any other text, such as
        // "正在升级" while upgrading, makes the tap do nothing. These strings must match the ones set
        // by the update callbacks and onMsgReport.
        mTvDevUpdate.setOnClickListener(v -> {
            String text = mTvDevUpdate.getText().toString();
            if ("取消升级".equals(text)) {
                getPresenter().cancelUpdate(deviceId);
            } else if ("检查更新".equals(text)) {
                //升级设备
                showDeviceUpdateTip();
            }
        });
        tvDevAddress.setOnClickListener(v -> {
        });
        //选择面板类型
        tvKeyNum.setOnClickListener(v -> {
            // Picking a size first calls setKeyNumType, which clears every key and relay, and then
            // updates keyType for later KeySetDialog calls. Picking the same size again still
            // wipes the layout. In edit mode onDeviceQueryResponse disables this view, so the
            // selector cannot open.
            ListSelector.getInstance(this).setItems(keyNumTypes).setListener((position) -> {
                setKeyNumType(position);
                keyType = keyNumTypes.get(position).getNum();
                LogUtils.d("当前智能面板类型为：" + keyType + "键");
            }).showDown(tvKeyNum);
        });
        //设置名称
        mTvDeviceName.setOnClickListener(v -> showEditNameDialog());
        //房间选择：选择房间
        mTvDeviceRoomName.setOnClickListener(v -> {
                    toRoomChooseActivity();
                }
        );
        //删除设备
        mBtnDel.setOnClickListener(v -> {
            // smartPanel may still be null here, in which case the prompt names the device "智能面板"
            // (smart panel); the delete request itself uses deviceId.
            showDelTip(smartPanel);
        });
        //提交保存数据
        mBtnSave.setOnClickListener(v -> {
            checkCommitParams();
        });

        // In add mode, tapping an unset key opens KeySetDialog with the model, key count, position
        // and the current key and relay lists. On confirm, both adapters take the lists the dialog
        // returns, so key and relay state change together. A key with a nonzero type must be reset
        // by long-press first.
        keyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int viewId = view.getId();
            //已配置的面板不可编辑
            if (isAdd != Type_Add) {
                return;
            }
            if (viewId == R.id.layoutKey) {
                //先判断是否设置过
                int type = ((KeyBean) adapter.getItem(position)).getType();
                if (type != 0) {
                    showTipDialog(getString(R.string.tip), "该按键已设置，如需修改，请长按重置", getString(R.string.known), (d, which) -> d.dismiss());
                    return;
                }
                // device here is the SmartPanel from onDeviceQueryResponse, because isAdd becomes
                // Type_Add only there.
                KeySetDialog keySetDialog = new KeySetDialog(device.getDeviceModel(), keyType, position, keyAdapter.getData(), switchAdapter.getData());
                keySetDialog.setOnConfirmListener((newKeyList, newSwitchList) -> {
                    switchAdapter.setNewInstance(newSwitchList);
                    keyAdapter.setNewInstance(newKeyList);
                });
                keySetDialog.setStyle(0, R.style.AppDialogFullScreen);
                keySetDialog.show(getSupportFragmentManager(), "");
            }
        });
        // Both long-press handlers return true in either mode, marking the press as handled; in
        // edit mode they do nothing else.
        keyAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (isAdd != Type_Add) {
                    return true;
                }
                //重置按键
                showResetDialog(Type_Add, position);
                return true;
            }
        });
        // A relay can be set up only when it is free: not bound to a key (linkKeyId), not paired
        // with another relay (linkSwitchId) and not yet typed. The checks run in that order, so
        // the first reason that applies is the one shown. On confirm, only the relay list is
        // replaced.
        switchAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int viewId = view.getId();
            //已配置的面板不可编辑
            if (isAdd != Type_Add) {
                return;
            }
            SwitchBean item = adapter.getItem(position);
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
            if (viewId == R.id.layoutSwitch) {
                SwitchSetDialog switchSetDialog = new SwitchSetDialog(position, switchAdapter.getData());
                switchSetDialog.setOnConfirmListener(switchBeanList -> {
                    switchAdapter.setNewInstance(switchBeanList);
                });
                switchSetDialog.setStyle(0, R.style.AppDialogFullScreen);
                switchSetDialog.show(getSupportFragmentManager(), "");
            }
        });
        switchAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (isAdd != Type_Add) {
                    return true;
                }
                //重置继电器
                showResetDialog(Type_Edit, position);
                return true;
            }
        });
    }

    /**
     * type picks the target: Type_Add resets the key at position with resetKey, and anything else
     * resets the relay with resetSwitch. The item is looked up by position when the user confirms.
     */
    private void showResetDialog(int type, int position) {
        PopViewHelper.getTipDialog(
                this,
                getString(R.string.tip),
                type == Type_Add ? "确定重置该按键配置吗？" : "确定重置该继电器配置吗？",
                getString(R.string.cancel),
                getString(R.string.confirm),
                (dialog, which) -> {
                    dialog.dismiss();
                },
                (dialog, which) -> {
                    if (type == Type_Add) {
                        resetKey(keyAdapter.getItem(position));
                    } else {
                        resetSwitch(switchAdapter.getItem(position));
                    }
                    dialog.dismiss();
                }).show();
    }

    /**
     * Confirming sends updateDevice; the outcome comes back through onDeviceUpdateReq and
     * onDeviceUpdate.
     */
    private void showDeviceUpdateTip() {
        PopViewHelper.getTipDialog(
                this,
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
     * Checks run in this order: panel loaded, name set, room set, and in add mode also a key type
     * and every key configured. Only add mode builds the key list and asks for confirmation. Edit
     * mode sends smartPanel straight away with its existing key list and whatever name and room
     * were edited.
     */
    protected void checkCommitParams() {
        if (smartPanel == null) {
            return;
        }
        String deviceName = smartPanel.getDeviceName();
        if (deviceName == null) {
            showToast("请输入设备名称");
            return;
        }
        String roomName = smartPanel.getRoomName();
        if (roomName == null) {
            showToast("请选择设备房间");
            return;
        }
        //新增配置时需先选键类型
        if (isAdd == Type_Add) {
            if (smartPanel.getSmart_panel_key_type() == 0) {
                showToast("请选择按键类型");
                return;
            }
            // Key entries come first, one per key with a 1-based key_num. After them comes one
            // entry per relay with a nonzero type; relay entries get no key_num.
            List<SmartPanel.Key_Switch> key_switches = new ArrayList<>();
            for (int i = 0; i < keyAdapter.getData().size(); i++) {
                //按键数据
                KeyBean keyBean = keyAdapter.getData().get(i);
                int type = keyBean.getType();
                if (type == 0) {
                    showToast("按键" + (i + 1) + "未设置");
                    return;
                }
                SmartPanel.Key_Switch key_switch = new SmartPanel.Key_Switch();
                // Key type codes map to attributes: 1 Light, 2 OnOffSwitch, 3 Scene, 4 SwitchC, 5
                // WindowCoverController. onDeviceQueryResponse reverses the same mapping, and any
                // other type leaves device_attr unset.
                switch (type) {
                    case 1://灯
                        key_switch.setDevice_attr("Light");
                        break;
                    case 2:
                        key_switch.setDevice_attr("OnOffSwitch");
                        break;
                    case 3://场景
                        key_switch.setDevice_attr("Scene");
                        break;
                    case 4://c型开关
                        key_switch.setDevice_attr("SwitchC");
                        break;
                    case 5://窗帘
                        key_switch.setDevice_attr("WindowCoverController");
                        break;
                }
                // Indexes go out 1-based: key 0 bound to relay 2 gives key_num 1 and jidianqi 3,
                // and an unbound key (switchId -1) gives jidianqi 0.
                key_switch.setJidianqi(keyBean.getSwitchId() + 1);
                key_switch.setName(keyBean.getName());
                key_switch.setKey_num(keyBean.getId() + 1);
                key_switches.add(key_switch);
            }
            //继电器数据
            List<SwitchBean> switchDateList = switchAdapter.getData();
            for (SwitchBean beanS : switchDateList) {
                int type = beanS.getType();
                if (type != 0) {
                    SmartPanel.Key_Switch key_switch = new SmartPanel.Key_Switch();
                    key_switch.setName(beanS.getName());
                    key_switch.setJidianqi(beanS.getId() + 1);
                    // Relay types map to Light (1) and SwitchC (2), matching the reverse mapping
                    // for relay entries in onDeviceQueryResponse.
                    switch (type) {
                        case 1://灯
                            key_switch.setDevice_attr("Light");
                            break;
                        case 2://C型开关
                            key_switch.setDevice_attr("SwitchC");
                            break;
                    }
                    key_switches.add(key_switch);
                }
            }
            // The built list replaces any earlier one on smartPanel; the user still has to confirm
            // in doCommit before addCommit is sent.
            smartPanel.setSmart_panel_key_list(key_switches);
            doCommit(smartPanel);
        } else {
            getPresenter().editCommit(smartPanel);
        }
    }

    private void showDelTip(Device device) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip), getString(R.string.app_if_to_del_device) + (device != null ? device.getDeviceName() : "智能面板"), getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> {
                    dialog.dismiss();
                },
                (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().deleteDevice(deviceId);
                }).show();
    }

    /**
     * Passes the current room id, or -1 when no panel is loaded; the answer comes back in
     * onActivityResult under ACTIVITY_CHOOSE_ROOM.
     */
    private void toRoomChooseActivity() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        intent.putExtra("selectRoomId", smartPanel == null ? -1 : smartPanel.getRoomId());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }

    /**
     * The prompt warns that a saved layout can only be changed by leaving and rejoining the
     * network, which matches the read-only edit mode that onDeviceQueryResponse sets for panels
     * with a key list.
     */
    private void doCommit(SmartPanel smartPanel) {
        PopViewHelper.getTipDialog(
                this,
                getString(R.string.tip),
                "是否保存该配置？保存后，若需更改配置，请退网后重新入网，方可再配置！",
                getString(R.string.cancel),
                getString(R.string.confirm),
                (dialog, which) -> {
                    dialog.dismiss();
                },
                (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().addCommit(smartPanel);
                }).show();
    }

    /**
     * checkInputToText, given the name TextView and the raw input, decides whether the text is
     * accepted; when it returns false the dialog stays open. The trimmed name is written only to
     * smartPanel, and nothing is sent until save.
     */
    private void showEditNameDialog() {
        EditDialog popDialog = PopViewHelper.getEditPopDialog(this);
        popDialog.setTitle(getString(R.string.remark_name))
                .setTip(getString(R.string.no_more_than_12))
                .setEditText(smartPanel == null ? "智能面板" : smartPanel.getDeviceName())
                .setOnNegativeClick(getString(R.string.cancel),
                        (dialog, which) -> {
                            dialog.dismiss();
                        }).setOnPositiveClick(getString(R.string.confirm),
                        (dialog, which) -> {
                            String trim = popDialog.getEditStr();
                            boolean b = checkInputToText(mTvDeviceName, trim);
                            if (b) {
                                if (smartPanel != null) {
                                    smartPanel.setDeviceName(trim.trim());
                                }
                                dialog.dismiss();
                            }
                        });
        popDialog.show();
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    protected boolean deviceAttrCanEdit(Device device) {
        return false;
    }


    @Override
    public SmartPanelEditContract.Ptr bindPresenter() {
        return new SmartPanelEditPtr(this);
    }

    @Override
    public void onDeviceDelRequest() {
        loadProgress(R.string.in_deling);
    }

    /**
     * The result code and finish run in the progress dismissal callback, so they happen after the
     * progress dialog closes and the caller receives ACTIVITY_RESULT_DEL.
     */
    @Override
    public void onDeviceDel() {
        dismissProgress((dialog) -> {
            setResult(BWRequestCode.ACTIVITY_RESULT_DEL);
            finish();
        });
    }

    /**
     * Shows progress while the gateway query runs; onDeviceQueryResponse dismisses it.
     */
    @Override
    public void onDeviceQueryReq() {
        loadProgress(R.string.loading);
    }

    /**
     * A null panel closes the activity with a "device not found" toast; otherwise the panel
     * becomes both device and smartPanel.
     */
    @Override
    public void onDeviceQueryResponse(SmartPanel device) {
        dismissProgress(null);
        this.device = device;
        if (this.device != null) {
            smartPanel = device;
            //智能面板是否已配置通过是否有 按键列表数据判断
            if (smartPanel.getSmart_panel_key_list() != null && !smartPanel.getSmart_panel_key_list().isEmpty()) {
                isAdd = Type_Edit;
            } else {
                isAdd = Type_Add;
            }
            // In edit mode the labels tell the user that changes need a network rejoin, and the
            // key-count selector is disabled.
            if (isAdd != Type_Add) {
                tvTagNum.setText("按键配置(若需更改配置，请退网后重新入网)");
                tvTagSwitchName.setText("继电器配置(若需更改配置，请退网后重新入网)");
                tvKeyNum.setEnabled(false);
            }
            // Update status is queried on every load, and onQueryUpdateStatusSuccess sets the
            // update label from the answer.
            getPresenter().queryUpdateStatus(deviceId);
            //设备名称
            this.refreshDeviceName(device.getDeviceName());
            //房间名称
            String deviceModel = device.getDeviceModel();
            refreshRoomName(device.getRoomName());
            //设备版本
            refreshDeviceVersion(device);
            //Mac
            String deviceMac = device.getDeviceMac();
            //设备型号
            refreshDeviceModel(deviceModel);
            refreshDeviceMac(deviceMac);
            //特定
            int address = device.getAddress();
            tvDevAddress.setText(String.valueOf(address));
            //设置键个数
            keyType = device.getSmart_panel_key_type();//保存当前键面类型
            LogUtils.d("当前智能面板类型为：" + keyType + "键");
            String num = "";
            // Only 1, 2, 3, 4 and 6 keys are known. Any other value, including 0 for an unmatched
            // model in add mode, returns here before the key list, adapters and recycler layout
            // are built.
            switch (keyType) {
                case 1:
                    num = "1键面板";
                    break;
                case 2:
                    num = "2键面板";
                    break;
                case 3:
                    num = "3键面板";
                    break;
                case 4:
                    num = "4键面板";
                    break;
                case 6:
                    num = "6键面板";
                    break;
                default:
                    return;
            }
            tvKeyNum.setText(num);

            // Fresh key beans, one per key, all type 0 with no name. The relay list is the
            // adapter's own list edited in place, so its changes show after notifyDataSetChanged
            // below.
            List<KeyBean> keyBeanList = new ArrayList<>();
            List<SwitchBean> switchBeanList = switchAdapter.getData();
            for (int i = 0; i < keyType; i++) {
                KeyBean keyBean = new KeyBean(i, 0, null);
                keyBeanList.add(keyBean);
            }
            //按键及继电器数据
            List<SmartPanel.Key_Switch> smart_panel_key_list = device.getSmart_panel_key_list();
            for (int i = 0; smart_panel_key_list != null && i < smart_panel_key_list.size(); i++) {
                SmartPanel.Key_Switch key_switch = smart_panel_key_list.get(i);
                int key_num = key_switch.getKey_num();
                // key_num 0 marks a relay entry, and its jidianqi selects relay jidianqi - 1. That
                // relay is marked set and disabled, with the type from its attribute (Light 1,
                // SwitchC 2).
                if (key_num == 0) {//继电器
                    int jidianqi = key_switch.getJidianqi();
                    if (jidianqi != 0) {
                        SwitchBean switchBean = switchBeanList.get(jidianqi - 1);
                        //继电器
                        switchBean.setSet(true);
                        switchBean.setEnabled(false);
                        String name = key_switch.getName();
                        String device_attr = key_switch.getDevice_attr();
                        if ("Light".equals(device_attr)) {
                            switchBean.setType(1);
                        } else if ("SwitchC".equals(device_attr)) {
                            switchBean.setType(2);
                        }
                        switchBean.setName(name);
                    }
                } else {
                    //按键
                    String device_attr = key_switch.getDevice_attr();
                    String name = key_switch.getName();
                    int jidianqi = key_switch.getJidianqi();
                    KeyBean keyBean = keyBeanList.get(key_num - 1);
                    keyBean.setName(name);
                    keyBean.setEnabled(false);
                    if ("Light".equals(device_attr)) {
                        keyBean.setType(1);
                    } else if ("OnOffSwitch".equals(device_attr)) {
                        keyBean.setType(2);
                    } else if ("Scene".equals(device_attr)) {
                        keyBean.setType(3);
                    } else if ("SwitchC".equals(device_attr)) {
                        keyBean.setType(4);
                    } else if ("WindowCoverController".equals(device_attr)) {
                        keyBean.setType(5);
                    }
                    // jidianqi 0 gives switchId -1, the unbound value the reset code checks for.
                    keyBean.setSwitchId(jidianqi - 1);
                    if (jidianqi != 0) {
                        SwitchBean switchBean = switchBeanList.get(jidianqi - 1);
                        switchBean.setSet(false);
                        switchBean.setEnabled(false);
                        switchBean.setType(0);
                        switchBean.setName(name);
                    }
                }
            }

            // SwitchC (4) and curtain (5) keys work in neighbour pairs, 0 with 1, 2 with 3 and 4
            // with 5. An even index links to the next key and an odd one to the previous, and
            // resetKey follows this link to clear the partner.
            for (int i = 0; i < keyBeanList.size(); i++) {
                KeyBean keyBean = keyBeanList.get(i);
                int type = keyBean.getType();
                if (type == 4 || type == 5) {
                    if (i % 2 == 0) {
                        keyBean.setLinkKeyId(i + 1);
                    } else {
                        keyBean.setLinkKeyId(i - 1);
                    }
                }
            }
            // SwitchC relays (type 2) are paired the same way, relay 0 with 1 and 2 with 3, and
            // resetSwitch follows this link to clear the partner relay.
            for (int i = 0; i < switchBeanList.size(); i++) {
                SwitchBean switchBean = switchBeanList.get(i);
                int type = switchBean.getType();
                if (type == 2) {
                    if (i % 2 == 0) {
                        switchBean.setLinkSwitchId(i + 1);
                    } else {
                        switchBean.setLinkSwitchId(i - 1);
                    }
                }
            }
            // The layout manager is chosen from the key count before the new list is handed to the
            // adapter.
            setKeyRecycler(keyBeanList.size());
            keyAdapter.setNewInstance(keyBeanList);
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

    /**
     * After a save, the locally stored device row gets the panel's room and name before the screen
     * closes.
     */
    @Override
    public void onAddSmartPanelSuccess(SmartPanel panel) {
        dismissProgress((dialog) -> {
            syncDeviceRoomInfo();
            panel.getRoomId();
            showToast("保存成功！");
            finish();
        });
    }

    @Override
    public void onEditCommitRequest() {
        loadProgress(R.string.editing);
    }

    /**
     * The activity stays open after an edit is saved.
     */
    @Override
    public void onEditCommit() {
        showToast("修改成功");
        dismissProgress(null);
    }

    /**
     * The update label is made visible only when OTA is supported; the gateway device query is
     * sent either way.
     */
    @Override
    public void onDeviceSupportOTAResp(boolean support) {
        if (support) {
            //显示升级信息
            mTvDevUpdate.setVisibility(View.VISIBLE);
        }
        getPresenter().queryDeviceFromGw(deviceId);
    }

    @Override
    public void onDeviceUpdateReq() {
        loadProgress(R.string.executing);
    }

    /**
     * The presenter's message is shown first. States 1 and 5 let the user cancel, and 2 shows the
     * upgrading label in dark red. Other states leave the label unchanged here, unlike the default
     * branch in onMsgReport.
     */
    @Override
    public void onDeviceUpdate(int deviceId, int updateState, String msg) {
        dismissProgress((dialog) -> {
            showToast(msg);
            switch (updateState) {
                case 1:
                case 5:
                    mTvDevUpdate.setText("取消升级");
                    break;
                case 2:
                    mTvDevUpdate.setText("正在升级");
                    mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
                    break;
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

    /**
     * Resets the label so that the next tap offers an update again.
     */
    @Override
    public void onCancelUpdateSuccess() {
        dismissProgress((dialog) -> {
            showToast("取消成功");
            mTvDevUpdate.setText("检查更新");
        });
    }

    /**
     * The label is set on the UI thread from the first entry that matches this device. A null or
     * empty list resets it to "check for update", and a list without this device leaves it as it
     * was. Progress is dismissed outside the UI-thread block.
     */
    @Override
    public void onQueryUpdateStatusSuccess(List<DeviceUpdate> deviceUpdates) {
        runOnUiThread(() -> {
            if (deviceUpdates == null || deviceUpdates.size() <= 0) {
                mTvDevUpdate.setText("检查更新");
                return;
            }
            for (DeviceUpdate deviceUpdate : deviceUpdates) {
                if (deviceUpdate.getDevice_id() == deviceId) {
                    String stateInfo = DeviceUpdateUtil.updateDevState(deviceUpdate);
                    mTvDevUpdate.setText(stateInfo);
                    break;
                }
            }
        });
        dismissProgress(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match; other results are ignored.
        if (resultCode == BWRequestCode.ACTIVITY_RESULT_OK && requestCode == BWRequestCode.ACTIVITY_CHOOSE_ROOM) {
            onChooseRoomBack(data);
        }
    }

    /**
     * Updates only the in-memory panel and the label. The room reaches the local database later
     * through syncDeviceRoomInfo, or goes out with smartPanel when it is committed.
     */
    private void onChooseRoomBack(Intent data) {
        if (data == null) {
            return;
        }
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        if (smartPanel != null) {
            smartPanel.setRoomId(roomId);
            smartPanel.setRoomName(roomName);
        }
        setTextValue(mTvDeviceRoomName, roomName, getResources().getColor(R.color.colorPrimary));
    }

    //根据不同型号给予不同的键类型选择
    private void initWithModel(String model) {
        // The list is cleared first, so a model without a known prefix leaves no choices. Prefixes
        // are compared in lower case: "sc343", "sc346" and "sc363" models offer 1, 3 or 6 keys,
        // and "sc344", "sc345" and "sc362" offer 2 or 4.
        keyNumTypes.clear();
        if (!TextUtils.isEmpty(model)) {
            if (model.toLowerCase().startsWith("sc343")) {
                keyNumTypes.add(new ListSelectorBean(1, "1键面板"));
                keyNumTypes.add(new ListSelectorBean(3, "3键面板"));
                keyNumTypes.add(new ListSelectorBean(6, "6键面板"));
            } else if (model.toLowerCase().startsWith("sc344")) {
                keyNumTypes.add(new ListSelectorBean(2, "2键面板"));
                keyNumTypes.add(new ListSelectorBean(4, "4键面板"));
            } else if (model.toLowerCase().startsWith("sc345")) {
                keyNumTypes.add(new ListSelectorBean(2, "2键面板"));
                keyNumTypes.add(new ListSelectorBean(4, "4键面板"));
            } else if (model.toLowerCase().startsWith("sc346")) {
                keyNumTypes.add(new ListSelectorBean(1, "1键面板"));
                keyNumTypes.add(new ListSelectorBean(3, "3键面板"));
                keyNumTypes.add(new ListSelectorBean(6, "6键面板"));
            } else if (model.toLowerCase().startsWith("sc362")) {
                keyNumTypes.add(new ListSelectorBean(2, "2键面板"));
                keyNumTypes.add(new ListSelectorBean(4, "4键面板"));
            } else if (model.toLowerCase().startsWith("sc363")) {
                keyNumTypes.add(new ListSelectorBean(1, "1键面板"));
                keyNumTypes.add(new ListSelectorBean(3, "3键面板"));
                keyNumTypes.add(new ListSelectorBean(6, "6键面板"));
            }
        }
    }

    //设置键类型
    private void setKeyNumType(int position) {
        // Applies the choice at position in keyNumTypes. It writes the key count into smartPanel
        // as the key type, builds that many blank keys, and clears each relay's links, name, type
        // and set flag, discarding any layout made so far. smartPanel must already be loaded.
        ListSelectorBean listSelectorBean = keyNumTypes.get(position);
        tvKeyNum.setText(listSelectorBean.getName());
        panelKeyNum = listSelectorBean.getNum();
        //配置请求字段
        smartPanel.setSmart_panel_key_type(panelKeyNum);
        List<KeyBean> keyBeanList = new ArrayList<>();
        for (int i = 0; i < panelKeyNum; i++) {
            KeyBean bean = new KeyBean(i, 0, null);
            keyBeanList.add(bean);
        }
        //重置继电器
        List<SwitchBean> switchDateList = switchAdapter.getData();
        for (SwitchBean switchBean : switchDateList) {
            switchBean.setLinkSwitchId(-1);
            switchBean.setLinkKeyId(-1);
            switchBean.setEnabled(true);
            switchBean.setName(null);
            switchBean.setSet(false);
            switchBean.setType(0);
        }
        setKeyRecycler(keyBeanList.size());
        keyAdapter.setNewInstance(keyBeanList);
        switchAdapter.notifyDataSetChanged();
    }

    //重置键
    private void resetKey(KeyBean keyBean) {
        // Clears a key and everything tied to it. If the key has a partner (linkKeyId), the
        // partner's relay and the partner are cleared first, then the key's own relay, then the
        // key itself. Example: curtain keys 0 and 1 bound to relays 1 and 2; resetting key 1 frees
        // relay 1 through key 0, relay 2 directly, and both keys.
        List<KeyBean> data = keyAdapter.getData();
        List<SwitchBean> switchBeanList = switchAdapter.getData();
        int linkKeyId = keyBean.getLinkKeyId();
        int switchId = keyBean.getSwitchId();
        if (linkKeyId != -1) {
            //获取联动使用的按键
            KeyBean linkKeyBean = data.get(linkKeyId);
            int linkSwitchId = linkKeyBean.getSwitchId();
            if (linkSwitchId != -1) {
                SwitchBean switchBean = switchBeanList.get(linkSwitchId);
                switchBean.setLinkSwitchId(-1);
                switchBean.setEnabled(true);
                switchBean.setName(null);
                switchBean.setSet(false);
                switchBean.setType(0);
                switchBean.setLinkKeyId(-1);
            }
            linkKeyBean.setEnabled(true);
            linkKeyBean.setLinkKeyId(-1);
            linkKeyBean.setSwitchId(-1);
            linkKeyBean.setType(0);
            linkKeyBean.setName(null);
        }
        if (switchId != -1) {
            SwitchBean switchBean = switchBeanList.get(switchId);
            switchBean.setLinkSwitchId(-1);
            switchBean.setEnabled(true);
            switchBean.setSet(false);
            switchBean.setName(null);
            switchBean.setType(0);
            switchBean.setLinkKeyId(-1);
        }
        keyBean.setEnabled(true);
        keyBean.setType(0);
        keyBean.setSwitchId(-1);
        keyBean.setName(null);
        keyBean.setLinkKeyId(-1);
        keyAdapter.notifyDataSetChanged();
        switchAdapter.notifyDataSetChanged();
    }

    //重置继电器
    private void resetSwitch(SwitchBean bean) {
        // A relay bound to a key is reset by resetting the key whose id equals linkKeyId, which
        // frees the relays recorded in that key and its partner. Otherwise the partner relay
        // (linkSwitchId) and this relay are cleared here.
        List<SwitchBean> data = switchAdapter.getData();
        int linkKeyId = bean.getLinkKeyId();
        if (linkKeyId != -1) {
            List<KeyBean> data1 = keyAdapter.getData();
            for (KeyBean keyBean : data1) {
                if (keyBean.getId() == bean.getLinkKeyId()) {
                    resetKey(keyBean);
                }
            }
        } else {
            int linkSwitchId = bean.getLinkSwitchId();
            if (linkSwitchId != -1) {
                SwitchBean switchBean = data.get(linkSwitchId);
                switchBean.setEnabled(true);
                switchBean.setSet(false);
                switchBean.setLinkSwitchId(-1);
                switchBean.setType(0);
                switchBean.setName(null);
            }
            bean.setEnabled(true);
            bean.setSet(false);
            bean.setType(0);
            bean.setName(null);
            bean.setLinkSwitchId(-1);
            switchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the device_mgmt and version_mgmt topics are handled, and within them three message
     * types; anything else is ignored.
     */
    @Override
    protected void onMsgReport(String topic, String msgType, int deviceId, String message) {
        super.onMsgReport(topic, msgType, deviceId, message);
        if ("device_mgmt".equals(topic) || "version_mgmt".equals(topic)) {
            if (msgType == null) {
                return;
            }
            switch (msgType) {
                case "dev_info_report":
                    // A report for this device triggers a fresh local lookup. The version
                    // comparison runs before refreshDeviceVersion because that call overwrites
                    // softVersion. A changed soft version offers the update check again, in the
                    // primary colour.
                    if (getNeedDeviceReport(message, this.deviceId) != null) {
                        Device tmpdevice = getPresenter().queryDevice(this.deviceId);
                        runOnUiThread(() -> {
                            if (!TextUtils.equals(tmpdevice.getSoftVersion(), softVersion)) {
                                mTvDevUpdate.setText("检查更新");
                                mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
                            }
                            refreshDeviceVersion(tmpdevice);
                            refreshDeviceMac(tmpdevice.getDeviceMac());
                        });
                    }
                    break;
                case "request_device_update":
                    // Parses the report on the UI thread and acts on the first device-list entry
                    // whose device_id matches this device. States 1 and 5 offer cancel, 2 shows
                    // upgrading in dark red, and any other state offers an update check again.
                    runOnUiThread(() -> {
                        DeviceUpdateRespMsg2 updateMsg
                                = GlobalGson.GSON.fromJson(message, DeviceUpdateRespMsg2.class);
                        JsonArray deviceList = updateMsg.getDeviceList();
                        for (int i = 0; i < deviceList.size(); i++) {
                            JsonObject jsonObject = deviceList.get(i).getAsJsonObject();
                            int statusDeviceId = jsonObject.get("device_id").getAsInt();
                            int updateState = jsonObject.get("update_state").getAsInt();
                            if (statusDeviceId != this.deviceId) {
                                continue;
                            }
                            switch (updateState) {
                                case 1:
                                case 5:
                                    mTvDevUpdate.setText("取消升级");
                                    break;
                                case 2:
                                    mTvDevUpdate.setText("正在升级");
                                    mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
                                    break;
                                default:
                                    mTvDevUpdate.setText("检查更新");
                                    break;
                            }
                            break;
                        }
                    });
                    break;
                case "device_add":
                    //回传smart_panel_addr
                    JsonObject jsonObject = JsonParser.parseString(message).getAsJsonObject();
                    if (jsonObject == null) {
                        return;
                    }
                    JsonObject asJsonObject = jsonObject.get("device").getAsJsonObject();
                    if (asJsonObject == null) {
                        return;
                    }
                    JsonElement smart_panel_addr = asJsonObject.get("smart_panel_addr");
                    JsonElement smart_panel_key_type = asJsonObject.get("smart_panel_key_type");
                    if (smart_panel_addr != null || smart_panel_key_type != null) {
                        runOnUiThread(() -> {
                            dismissProgress(null);
                            syncDeviceRoomInfo();
                            finish();
                        });
                    }
                    break;
            }
        }
    }

    /**
     * 1 to 3 keys sit in one horizontal row, while 4 or 6 keys use a horizontal grid with two
     * spans, which lays them out in two rows. Any other count keeps the current layout manager.
     */
    private void setKeyRecycler(int panelKeyNum) {
        if (panelKeyNum == 1 || panelKeyNum == 2 || panelKeyNum == 3) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            keyRecycler.setLayoutManager(linearLayoutManager);
        } else if (panelKeyNum == 4 || panelKeyNum == 6) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            keyRecycler.setLayoutManager(gridLayoutManager);
        }
    }

    /**
     * Copies the room id and name from smartPanel into the row with the same device id, in the
     * database for the current user and gateway. When no row matches, nothing is written.
     */
    private void syncDeviceRoomInfo() {
        if (smartPanel == null) {
            LogUtils.e("智能面板对象为 null");
            return;
        }
        String currentUser = Config.getInstance().getCurrentUser();
        String gatewayMac = Config.getInstance().getGatewayInfo().getGatewayMac();
        DeviceDao deviceDao = DbManager.getInstance().getDaoSession(currentUser, gatewayMac).getDeviceDao();
        Device unique = deviceDao.queryBuilder()
                .where(DeviceDao.Properties.DeviceId.eq(smartPanel.getDeviceId()))
                .unique();
        if (unique != null) {
            unique.setRoomId(smartPanel.getRoomId());
            unique.setDeviceName(smartPanel.getDeviceName());
            deviceDao.update(unique);
        }
    }
}
