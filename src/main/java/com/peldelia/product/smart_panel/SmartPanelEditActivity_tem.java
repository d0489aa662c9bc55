/*
 * Drives the screen that shows and configures one smart panel device, keeping the panel's key and
 * relay bindings in the data lists of two adapters. On setup it looks the device up by the
 * intent's deviceId and asks the presenter whether firmware updates are supported. That answer
 * starts a query to the gateway, and the gateway response fills every field and picks add mode
 * (the panel has no key list yet) or edit mode. In add mode the user picks a key count and a
 * template, binds keys and relays through dialogs and clears them with long presses; saving turns
 * the keys into Key_Switch entries for the presenter. Gateway reports update the firmware label
 * and close the screen once the panel has joined the network.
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
 * <p>
 * desc : 智能面板编辑界面
 * </p>
 */
public class SmartPanelEditActivity_tem extends BaseMvpActivity<SmartPanelEditContract.Ptr>
        implements SmartPanelEditContract.View {

    /**
     * These values are compared with isAdd, and showResetDialog also reuses them: Type_Add selects
     * a key reset and Type_Edit selects a relay reset.
     */
    private static final int Type_Add = 1;
    private static final int Type_Edit = 2;

    /**
     * 1 添加   2 修改
     */
    int isAdd = -1;

    /**
     * Identifies the panel in every presenter call and filters gateway reports. It is -1 when the
     * intent carries no "deviceId" extra.
     */
    protected int deviceId;
    /**
     * Key count chosen through setKeyNumType. setModelOptions switches on it to build the template
     * list.
     */
    private int panelKeyNum = 1;

    private TextView mTvDeviceName;
    private TextView mTvDeviceRoomName;
    protected TextView mTvDeviceVersion;
    private TextView mTvDeviceMac;
    private TextView mTvDevUpdate;
    private TextView mTvDevModel;
    private TextView tvDevAddress, tvKeyNum, tvTagNum, tvTagSwitchName;
    private TextView tvModel;
    private Button mBtnSave;
    private Button mBtnDel;
    private RecyclerView keyRecycler;
    private RecyclerView switchRecycler;
    private SmartPanelKeyAdapter keyAdapter;
    private SmartPanelSwitchAdapter switchAdapter;
    private Device device;
    protected SmartPanel smartPanel;

    /**
     * Options for the key-count selector, rebuilt by initWithModel from the device model.
     * modelTypes holds the template options built by setModelOptions.
     */
    private List<ListSelectorBean> keyNumTypes = new ArrayList<>();
    private List<ListSelectorBean> modelTypes = new ArrayList<>();


    /**
     * Number of keys on the panel, taken from the gateway response or from the selected option,
     * and passed on to KeySetDialog. modelType is the selected template number and is set to -1
     * whenever the key count changes.
     */
    private int keyType;
    private int modelType;
    /**
     * Software version last shown by refreshDeviceVersion ("**" when empty). A device report is
     * compared against it to tell whether the version has changed.
     */
    private String softVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to -1 when the extra is absent; initView closes the screen in that case.
        deviceId = getIntent().getIntExtra("deviceId", -1);
        setContentView(R.layout.app_activity_smart_panel_edit2);
        LogUtils.d("-------------- 智能面板 deviceId = " + deviceId);
    }


    @Override
    protected void initView() {
        keyAdapter = new SmartPanelKeyAdapter();
        // Registers the key cell view so that taps on it reach the item child click listener set
        // in initListener. The relay adapter does the same for layoutSwitch.
        keyAdapter.addChildClickViewIds(R.id.layoutKey);
        switchAdapter = new SmartPanelSwitchAdapter();
        switchAdapter.addChildClickViewIds(R.id.layoutSwitch);

        // The update label is looked up before the null check because it is the only view used by
        // code that can run without a device.
        mTvDevUpdate = findViewById(R.id.tvUpdate);

        device = getPresenter().queryDevice(deviceId);

        // On a missing device the screen shows the error and closes before the other views are
        // looked up, and initListener sets no listeners.
        if (device == null) {
            showToast("查找设备错误");
            finish();
            return;
        }
        LogUtils.d("============= device.getDeviceModel() = " + device.getDeviceModel());

        // The response, onDeviceSupportOTAResp, is what starts the gateway query, so panel data
        // arrives only after this check has answered.
        getPresenter().toJudgeDeviceSupportOTA(device);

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
        tvModel = findViewById(R.id.tvModel);
        tvTagSwitchName = findViewById(R.id.tvTagSwitchName);
        keyRecycler = findViewById(R.id.recyclerKey);
        switchRecycler = findViewById(R.id.switchRecycler);

        keyRecycler.setAdapter(keyAdapter);
        switchRecycler.setAdapter(switchAdapter);

        // Four relay slots with ids 0 to 3, all of type 0 (unset). Gateway relay numbers 1 to 4
        // are mapped onto them as index jidianqi - 1.
        List<SwitchBean> list = new ArrayList<>();
        list.add(new SwitchBean(0, 0, null));
        list.add(new SwitchBean(1, 0, null));
        list.add(new SwitchBean(2, 0, null));
        list.add(new SwitchBean(3, 0, null));

        // From here on, the gateway response and the reset code edit these SwitchBean objects in
        // place, then refresh the adapter.
        switchAdapter.setList(list);

        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);

        // Runs after the views are wired. finish is requested, but the method carries on to its
        // end.
        if (deviceId == -1) {
            showToast("查找设备错误");
            finish();
        }
    }


    /**
     * Returns false for every device here. Being protected, it can be overridden.
     */
    protected boolean deviceAttrCanEdit(Device device) {
        return false;
    }

    @Override
    protected void refreshUi() {

    }

    /**
     * In add mode the first key count offered for the model is selected. This is skipped when
     * keyNumTypes is empty, that is, when the model starts with none of the prefixes in initWithModel.
     */
    protected void refreshDeviceModel(String model) {
        // Rebuilds keyNumTypes for this model before add mode selects the first key-count option.
        initWithModel(model);
        if (isAdd == Type_Add && !keyNumTypes.isEmpty()) {
            setKeyNumType(0);
            setModelOptions();
        }
        if (TextUtils.isEmpty(model)) {
            macNoValue();
        } else {
            // A non-empty model is shown in black.
            setTextValue(mTvDevModel, model, Color.BLACK);
        }
    }


    protected void refreshDeviceMac(String mac) {
        // An empty or null MAC is shown as "unknown" in red.
        if (TextUtils.isEmpty(mac)) {
            macNoValue();
        } else {
            setTextValue(mTvDeviceMac, mac, Color.BLACK);
        }
    }

    protected void refreshDeviceVersion(Device device) {
        // Builds "v" + hard + "." + soft; for example, hard "1" and soft "2" give "v1.2". An empty
        // part becomes "**", giving "v**.**" when both are missing. softVersion keeps the value
        // shown, placeholder included.
        String hardVersion = device.getHardVersion();
        softVersion = device.getSoftVersion();
        if (TextUtils.isEmpty(hardVersion)) {
            hardVersion = "**";
        }

        if (TextUtils.isEmpty(softVersion)) {
            softVersion = "**";
        }
        String hardVersionText = "v" + hardVersion + "." + softVersion;
        setTextValue(mTvDeviceVersion, hardVersionText, Color.BLACK);
    }
    protected void refreshRoomName(String roomName) {
        // Only null counts as missing here; an empty name is shown as it is, in the primary
        // colour.
        if (roomName == null) {
            roomNoValue();
        } else {
            setTextValue(mTvDeviceRoomName, roomName,
                    getResources().getColor(R.color.colorPrimary));
        }
    }
    protected void refreshDeviceName(String deviceName) {
        // The title is set even when the name is null.
        setTitle(deviceName);
        if (deviceName == null) {
            deviceNameNoValue();
        } else {
            setTextValue(mTvDeviceName, deviceName,
                    getResources().getColor(R.color.colorPrimary));
        }
    }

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

    /**
     * Shared by the refresh methods and onChooseRoomBack to set text and colour together.
     */
    protected void setTextValue(TextView tv, String value, int color) {
        tv.setText(value);
        tv.setTextColor(color);
    }


    @Override
    protected void initListener() {
        if (device == null) return;
        // The label's current text acts as its state. "取消升级" cancels the running update, "检查更新"
        // asks for confirmation before checking, and any other text, such as "正在升级", does nothing
        // on tap.
        mTvDevUpdate.setOnClickListener(v -> {
            String tvContentStr = mTvDevUpdate.getText().toString();
            if ("取消升级".equals(tvContentStr)) {
                //取消更新
                getPresenter().cancelUpdate(deviceId);
            } else if ("检查更新".equals(tvContentStr)) {
                showDeviceUpdateTip();
            }
        });

        // Picking a key count clears every key and relay binding (setKeyNumType), rebuilds the
        // template options, then sets modelType to -1 and empties the template label, so a
        // template has to be chosen again.
        tvKeyNum.setOnClickListener(v -> ListSelector.getInstance(this)
                .setItems(keyNumTypes)
                .setListener(position -> {
                    setKeyNumType(position);
                    setModelOptions();
                    // keyType follows the chosen option's number, so KeySetDialog receives the new
                    // count.
                    keyType = keyNumTypes.get(position).getNum();
                    modelType = -1;
                    tvModel.setText("");
                    LogUtils.d("当前智能面板类型为：" + keyType + "键");
                }).showDown(tvKeyNum));

        tvModel.setOnClickListener(v -> ListSelector.getInstance(this)
                .setItems(modelTypes)
                .setListener(position -> {
                    // keyType comes from the first decimal digit of the template number. A
                    // template value of 41, for example, becomes "41", then "4", then 4. The
                    // panel's key type and the key-count label are updated to match.
                    modelType = modelTypes.get(position).getNum();
                    tvModel.setText(modelTypes.get(position).getName());
                    keyType = Integer.parseInt(String.valueOf(modelType).substring(0, 1));
                    smartPanel.setSmart_panel_key_type(keyType);
                    setKeyNumText(keyType);
                    LogUtils.d("当前智能面板类型为：" + keyType + "键，模板类型为：" + modelType);
                    // The template's key and relay lists arrive through the callback. The key
                    // layout is chosen from the key count before the lists are shown.
                    SmartPanelModels.setModelData(modelType, (keyData, switchData) -> {
                        setKeyRecycler(keyData.size());
                        keyAdapter.setList(keyData);
                        switchAdapter.setList(switchData);
                    });

                }).showDown(tvModel));


        mTvDeviceName.setOnClickListener(view -> {
            //设置设备名称
            showEditNameDialog();
        });

        mTvDeviceRoomName.setOnClickListener(v -> toRoomChooseActivity());

        // smartPanel may still be null here; showDelTip then shows a default name in the message.
        mBtnDel.setOnClickListener(v -> showDelTip(smartPanel));

        // Validation and building of the saved data happen in checkCommitParams.
        mBtnSave.setOnClickListener(v -> checkCommitParams());

        // Key taps only act in add mode. An unset key (type 0) opens KeySetDialog with the current
        // key and relay lists, and confirming replaces both adapters' lists with the dialog's
        // result. A key that is already set only shows a tip pointing at long-press reset.
        keyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (isAdd != Type_Add) return;

            if (view.getId() == R.id.layoutKey) {
                KeyBean bean = (KeyBean) adapter.getItem(position);
                //未被设置
                if (bean.getType() == 0) {

                    // The dialog receives the device model, the key count, the tapped position and
                    // both live lists, so it can bind the key and mark the relays it uses.
                    KeySetDialog dialog = new KeySetDialog(device.getDeviceModel(), keyType, position,  keyAdapter.getData(), switchAdapter.getData());
                    dialog.setOnConfirmListener((keyData, switchData) -> {
                        switchAdapter.setNewInstance(switchData);
                        keyAdapter.setNewInstance(keyData);
                    });
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogFullScreen);
                    dialog.show(getSupportFragmentManager(), "");
                } else {
                    showTipDialog(getString(R.string.tip), "该按键已设置，如需修改，请长按重置", getString(R.string.known),
                            (dialog, which) -> dialog.dismiss());
                }
            }
        });

        // Returning true consumes the long press in both modes. Only add mode opens the key reset
        // prompt.
        keyAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (isAdd != Type_Add) return true;
                showResetDialog(Type_Add, position);
                return true;
            }
        });

        // In add mode the checks run in a fixed order: a relay bound to a key, then a relay paired
        // with another relay, each showing a tip; then an unset relay opens the setup dialog and
        // any other relay shows the "already set" tip.
        switchAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            if (isAdd != Type_Add) {
                return;
            }

            SwitchBean switchBean = (SwitchBean) adapter.getItem(position);


            //已被按键绑定
            if (switchBean.getLinkKeyId() != -1) {
                showTipDialog("该继电器已被按键绑定，如需修改，请长按重置");
                return;
            }
            if (switchBean.getLinkSwitchId() != -1) {
                showTipDialog("该继电器已被其他继电器绑定，如需修改，请长按重置");
                return;
            }


            //未被设置
            if (switchBean.getType() == 0) {

                if (view.getId() == R.id.layoutSwitch) {

                    // On confirm the dialog's relay list replaces the adapter's list; the key list
                    // is left as it is.
                    SwitchSetDialog dialog = new SwitchSetDialog(position, switchAdapter.getData());
                    dialog.setOnConfirmListener((switchData) -> {
                        switchAdapter.setNewInstance(switchData);
                    });
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogFullScreen);
                    dialog.show(getSupportFragmentManager(), "");
                }
            } else {
                showTipDialog("该继电器已设置，如需修改，请长按重置");
            }

        });

        switchAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (isAdd != Type_Add) return true;
                // Type_Edit here selects a relay reset in showResetDialog; it has nothing to do
                // with edit mode.
                showResetDialog(Type_Edit, position);
                return true;
            }
        });

    }


    /**
     * type chooses both the prompt text and which reset runs. The item is read from its adapter by
     * position only when the user confirms.
     */
    private void showResetDialog(int type, int position) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                type == Type_Add ? "确定重置该按键配置吗？" : "确定重置该继电器配置吗？",
                getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    if (type == Type_Add) {
                        resetKey(keyAdapter.getItem(position));
                    } else if (type == Type_Edit) {
                        resetSwitch(switchAdapter.getItem(position));
                    }
                    dialog.dismiss();
                }).show();
    }

    private void showDeviceUpdateTip() {
        PopViewHelper.getTipDialog(this, getString(R.string.app_update_firmware),
                "是否检查更新该设备固件版本？",
                getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    // The presenter reports progress through onDeviceUpdateReq, and the resulting
                    // state arrives in onDeviceUpdate.
                    getPresenter().updateDevice(deviceId);
                }).show();
    }


    /**
     * Nothing is sent until the panel has a name and a room (both non-null). Edit mode then sends
     * editCommit straight away. Add mode also requires a key type other than 0 and every key set,
     * and it asks for confirmation in doCommit before sending.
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


            List<SmartPanel.Key_Switch> list = new ArrayList<>();

            for (int i = 0; i < keyAdapter.getData().size(); i++) {
                KeyBean data = keyAdapter.getData().get(i);
                int type = data.getType();
                // The first unset key stops the save; the toast numbers keys from 1.
                if (type == 0) {
                    showToast("按键" + (i + 1) + "未设置");
                    return;
                }
                SmartPanel.Key_Switch bean = new SmartPanel.Key_Switch();
                // Key types 1 to 5 map to the attribute strings that onDeviceQueryResponse maps
                // back to the same types. Any other type leaves device_attr unset.
                switch (type) {
                    case 1:
                        bean.setDevice_attr("Light");
                        break;
                    case 2:
                        bean.setDevice_attr("OnOffSwitch");
                        break;
                    case 3:
                        bean.setDevice_attr("Scene");
                        break;
                    case 4:
                        bean.setDevice_attr("SwitchC");
                        break;
                    case 5:
                        bean.setDevice_attr("WindowCoverController");
                        break;
                }
                // Relay and key numbers are sent 1-based. A key with id 0 bound to switchId 2
                // becomes key_num 1 and jidianqi 3; a key with no relay (switchId -1) is sent with
                // jidianqi 0.
                bean.setJidianqi(data.getSwitchId() + 1);
                bean.setName(data.getName());
                bean.setKey_num(data.getId() + 1);
                list.add(bean);
            }


            // The built list replaces the panel's key list before the confirmation dialog;
            // addCommit runs only if the user confirms.
            smartPanel.setSmart_panel_key_list(list);
            doCommit(smartPanel);
        } else {
            getPresenter().editCommit(smartPanel);
        }
    }


    private void showDelTip(Device device) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                getString(R.string.app_if_to_del_device) + (device != null ?
                        device.getDeviceName() : "智能面板"),
                getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    // Progress and the result come back through onDeviceDelRequest and
                    // onDeviceDel.
                    getPresenter().deleteDevice(deviceId);
                }).show();
    }

    private void toRoomChooseActivity() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        // Preselects the panel's current room, or -1 without a panel. The chosen room comes back
        // through onActivityResult.
        intent.putExtra("selectRoomId", smartPanel == null ? -1 : smartPanel.getRoomId());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }


    private void doCommit(SmartPanel device) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip),
                "是否保存该配置？保存后，若需更改配置，请退网后重新入网，方可再配置！",
                getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    // Sends the same SmartPanel object that checkCommitParams filled.
                    getPresenter().addCommit(device);
                }).show();
    }

    private void showEditNameDialog() {
        EditDialog editPopDialog = PopViewHelper.getEditPopDialog(this);
        // Prefills the panel's current name, or a default name when there is no panel.
        editPopDialog.setTitle(getString(R.string.remark_name)).setTip(getString(R.string.no_more_than_12))
                .setEditText(smartPanel == null ? "智能面板" : smartPanel.getDeviceName())
                .setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
                    String editStr = editPopDialog.getEditStr();
                    // The dialog stays open when checkInputToText rejects the input. An accepted
                    // name is stored trimmed on the panel and goes to the gateway only with the
                    // next save.
                    if (checkInputToText(mTvDeviceName, editStr)) {
                        if (smartPanel != null) {
                            smartPanel.setDeviceName(editStr.trim());
                        }
                        dialog.dismiss();
                    }
                });
        editPopDialog.show();
    }


    @NonNull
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
        // The delete result is set and the screen closed only after the progress dialog has been
        // dismissed.
        dismissProgress(dialog -> {
            setResult(BWRequestCode.ACTIVITY_RESULT_DEL);
            finish();
        });
    }

    //========================================= 从网关查询设备的响应结果 =====================================================
    @Override
    public void onDeviceQueryReq() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onDeviceQueryResponse(SmartPanel device) {
        // The device field is replaced by the gateway's SmartPanel, and smartPanel refers to the
        // same object from here on.
        dismissProgress(null);
        this.device = device;
        if (device != null) {
            smartPanel = device;

            // A null or empty key list means the panel has never been configured, so the screen
            // enters add mode; otherwise it enters edit mode.
            if (device.getSmart_panel_key_list() == null || device.getSmart_panel_key_list().isEmpty()) {
                isAdd = Type_Add;
            } else {
                isAdd = Type_Edit;
            }
            // In edit mode the key count can no longer be changed, and the section labels say so.
            // The key and relay click handlers return early outside add mode.
            if (isAdd != Type_Add) {
                tvTagNum.setText("按键配置(若需更改配置，请退网后重新入网)");
                tvTagSwitchName.setText("继电器配置(若需更改配置，请退网后重新入网)");
                tvKeyNum.setEnabled(false);
            }

            // Starts the firmware status query; the result arrives in onQueryUpdateStatusSuccess.
            getPresenter().queryUpdateStatus(deviceId);

            refreshDeviceName(device.getDeviceName());
            String deviceModel = device.getDeviceModel();
            String roomName = device.getRoomName();


            refreshRoomName(roomName);
            refreshDeviceVersion(device);

            String mac = device.getDeviceMac();

            // In add mode this selects the model's first key count, which clears all relays and
            // writes the count onto smartPanel. That is why smartPanel must already be assigned
            // above.
            refreshDeviceModel(deviceModel);
            refreshDeviceMac(mac);

            int address = device.getAddress();
            tvDevAddress.setText(String.valueOf(address));

            // smartPanel and device are the same object, so in add mode this reads the count that
            // setKeyNumType has just stored.
            keyType = device.getSmart_panel_key_type();
            LogUtils.d("当前智能面板类型为：" + keyType + "键");

            setKeyNumText(keyType);

            List<KeyBean> keyList = new ArrayList<>();
            // This is the adapter's own list, so the changes below alter the displayed relays in
            // place. That is why notifyDataSetChanged is called at the end rather than setting a
            // new list.
            List<SwitchBean> switchList = switchAdapter.getData();

            //重新设置按键数量
            for (int i = 0; i < keyType; i++) {
                keyList.add(new KeyBean(i, 0, null));
            }

            List<SmartPanel.Key_Switch> list = device.getSmart_panel_key_list();

            for (int i = 0; list != null && i < list.size(); i++) {
                //当前key_switch对象
                SmartPanel.Key_Switch bean = list.get(i);
                //key算子(如果key算子为0，则为独立的继电器)
                int key_num = bean.getKey_num();
                // key_num 0 marks a relay with no key. Its jidianqi (1 to 4) selects the relay
                // slot, and the relay is marked set and locked. Light becomes type 1 and SwitchC
                // type 2; other attributes keep the slot's current type.
                if (key_num == 0) {
                    //继电器id
                    int jidianqi = bean.getJidianqi();
                    // A standalone entry with relay number 0 has no slot and is skipped.
                    if (jidianqi == 0) continue;
                    SwitchBean switchBean = switchList.get(jidianqi - 1);
                    switchBean.setSet(true);
                    switchBean.setEnabled(false);
                    String name = bean.getName();
                    String device_attr = bean.getDevice_attr();
                    if ("Light".equals(device_attr)) {
                        switchBean.setType(1);
                    } else if ("SwitchC".equals(device_attr)) {
                        switchBean.setType(2);
                    }
                    switchBean.setName(name);
                } else {
                    // For example, an entry with key_num 2, jidianqi 3 and attribute Light sets
                    // keyList[1] to type 1 with switchId 2, and relay slot 2 then takes the key's
                    // name.
                    KeyBean keyBean = keyList.get(key_num - 1);
                    String device_attr = bean.getDevice_attr();
                    String name = bean.getName();
                    int jidianqi = bean.getJidianqi();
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
                    // jidianqi 0 gives switchId -1, meaning the key drives no relay, and the relay
                    // step is skipped.
                    keyBean.setSwitchId(jidianqi - 1);

                    if (jidianqi == 0) {
                        continue;
                    }
                    SwitchBean switchBean = switchList.get(jidianqi - 1);
                    // A relay driven by a key keeps type 0 but is locked and labelled with the
                    // key's name. This distinguishes it from a standalone relay, which is marked
                    // set.
                    switchBean.setSet(false);
                    switchBean.setEnabled(false);
                    switchBean.setType(0);
                    switchBean.setName(name);
                }

            }

            //处理按键的 LinkKeyId
            for (int i = 0; i < keyList.size(); i++) {
                KeyBean data = keyList.get(i);
                int type = data.getType();
                if (type == 4 || type == 5) {
                    if (i % 2 == 0) {
                        data.setLinkKeyId(i + 1);
                    } else {
                        data.setLinkKeyId(i - 1);
                    }
                }
            }
            //处理继电器 LinkSwitchId
            for (int i = 0; i < switchList.size(); i++) {
                SwitchBean data = switchList.get(i);
                int type = data.getType();
                if (type == 2) {
                    if (i % 2 == 0) {
                        data.setLinkSwitchId(i + 1);
                    } else {
                        data.setLinkSwitchId(i - 1);
                    }
                }
            }


            // The layout manager has to match the key count before the new key list is shown.
            setKeyRecycler(keyList.size());
            keyAdapter.setNewInstance(keyList);
            switchAdapter.notifyDataSetChanged();
        } else {
            // A null response closes the screen.
            showToast("设备不存在");
            finish();
        }

    }

    //========================================= END =====================================================


    //========================================= 添加面板的信息提交结果响应 =====================================================
    @Override
    public void onAddSmartPanelLoading() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onAddSmartPanelSuccess(SmartPanel smartPanel) {
        // After the progress dialog closes, the panel's room and name are copied into the local
        // database before the screen closes.
        dismissProgress(dialog -> {
            syncDeviceRoomInfo();
            int roomId = smartPanel.getRoomId();
            showToast("保存成功！");
            finish();
        });
    }
    //========================================= END =====================================================


    //========================================= 修改信息的响应 =====================================================
    @Override
    public void onEditCommitRequest() {
        loadProgress(R.string.editing);
    }

    @Override
    public void onEditCommit() {
        // The screen stays open after an edit; only the progress dialog is dismissed.
        showToast("修改成功");
        dismissProgress(null);
    }
    //========================================= END =====================================================


    //========================================= 固件更新 =====================================================
    @Override
    public void onDeviceSupportOTAResp(boolean canUpdate) {
        // The update label is made visible only when updates are supported, but the gateway query
        // that loads the panel runs in either case.
        if (canUpdate) {
            mTvDevUpdate.setVisibility(View.VISIBLE);
        }
        getPresenter().queryDeviceFromGw(deviceId);
    }

    @Override
    public void onDeviceUpdateReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceUpdate(int devId, int state, String des) {
        // States 1 and 5 switch the label to "取消升级", so the next tap cancels. State 2 shows the
        // in-progress text in dark red. Any other state leaves the label as it is, after the
        // description toast.
        dismissProgress(dialog -> {
            showToast(des);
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
        dismissProgress(dialog -> {
            showToast("取消成功");
            // Restoring "检查更新" lets the next tap start a check again.
            mTvDevUpdate.setText("检查更新");
        });
    }

    @Override
    public void onQueryUpdateStatusSuccess(List<DeviceUpdate> devUpList) {
        // The first entry whose device_id matches decides the label. A non-empty list with no
        // match leaves the label unchanged, while a null or empty list resets it to "检查更新". The
        // progress dialog is dismissed outside the UI-thread block.
        runOnUiThread(() -> {
            if (devUpList != null && devUpList.size() > 0) {
                for (DeviceUpdate bean : devUpList) {
                    if (bean.getDevice_id() == deviceId) {
                        String tvContent = DeviceUpdateUtil.updateDevState(bean);
                        mTvDevUpdate.setText(tvContent);
                        return;
                    }
                }

            } else {
                mTvDevUpdate.setText("检查更新");
            }
        });
        dismissProgress(null);
    }
    //========================================= END =====================================================


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the room chooser reaches onChooseRoomBack; every other result is
        // ignored.
        switch (resultCode) {
            case BWRequestCode.ACTIVITY_RESULT_OK://房间选择
                if (requestCode == BWRequestCode.ACTIVITY_CHOOSE_ROOM) onChooseRoomBack(data);
                break;
        }
    }

    /**
     * Only the counts 1, 2, 3, 4 and 6 have labels. Any other value, such as 0 before a type is
     * known, leaves tvKeyNum unchanged.
     */
    private void setKeyNumText(int num) {
        String text;
        switch (num) {
            case 1:
                text = "1键面板";
                break;
            case 2:
                text = "2键面板";
                break;
            case 3:
                text = "3键面板";
                break;
            case 4:
                text = "4键面板";
                break;
            case 6:
                text = "6键面板";
                break;
            default:
                return;
        }
        tvKeyNum.setText(text);
    }

    /**
     * 选择房间返回
     */
    private void onChooseRoomBack(Intent data) {
        // A null result intent changes nothing. Missing extras give room id -1 and a null name.
        // The room label is updated even when there is no panel object.
        if (data == null) return;
        int roomId = data.getIntExtra("roomId", -1);
        String room = data.getStringExtra("roomName");
        if (smartPanel != null) {
            smartPanel.setRoomId(roomId);
            smartPanel.setRoomName(room);
        }
        setTextValue(mTvDeviceRoomName, room, getResources().getColor(R.color.colorPrimary));
    }


    /**
     * Matching is by case-insensitive prefix. sc343, sc346 and sc363 offer 1, 3 or 6 keys; sc344,
     * sc345 and sc362 offer 2 or 4 keys. A model starting with "SC344", for example, gives the
     * options 2 and 4. An empty or unmatched model leaves the list empty.
     */
    private void initWithModel(String model) {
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

    /**
     * A count of 1, 3 or 6 offers the four SIX templates and sets modelType to
     * SmartPanelModels.SIX. A count of 2 or 4 offers the six FOUR templates and sets
     * SmartPanelModels.FOUR. Any other count leaves the list empty. The key-count listener then
     * sets modelType to -1.
     */
    private void setModelOptions() {
        modelTypes.clear();
        switch (panelKeyNum) {
            case 1:
            case 3:
            case 6:
                modelType = SmartPanelModels.SIX;
                modelTypes.add(new ListSelectorBean(SmartPanelModels.SIX_Four_LightRemote_And_Double_Scene, "四路灯光遥控器+二路场景"));
                modelTypes.add(new ListSelectorBean(SmartPanelModels.SIX_Four_LightSwitch_And_Double_Scene, "四路灯光控制器+二路场景"));
                modelTypes.add(new ListSelectorBean(SmartPanelModels.SIX_Double_CurtainRemote_And_Double_Scene, "双路窗帘遥控器+二路场景"));
                modelTypes.add(new ListSelectorBean(SmartPanelModels.SIX_Double_CurtainSwitch_And_Double_Scene, "双路窗帘控制器+二路场景"));
                break;
            case 2:
            case 4:
                modelType = SmartPanelModels.FOUR;
                modelTypes.add(new ListSelectorBean(SmartPanelModels.FOUR_Four_LightRemote, "四路灯光遥控器"));
                modelTypes.add(new ListSelectorBean(SmartPanelModels.FOUR_Four_LightSwitch, "四路灯光控制器"));
                modelTypes.add(new ListSelectorBean(SmartPanelModels.FOUR_Double_CurtainRemote, "双路窗帘遥控器"));
                modelTypes.add(new ListSelectorBean(SmartPanelModels.FOUR_Double_CurtainSwitch, "双路窗帘控制器"));
                modelTypes.add(new ListSelectorBean(SmartPanelModels.FOUR_Four_Scene, "四路场景"));
                modelTypes.add(new ListSelectorBean(SmartPanelModels.FOUR_Double_LightRemote_And_Double_Scene, "二路灯光遥控器+两路场景"));
                break;
        }
    }


    /**
     * index must be within keyNumTypes, and smartPanel must be non-null because the chosen count
     * is written onto it. Each key is replaced by a blank one, and each relay is cleared in place
     * to unbound, unlocked and unset.
     */
    private void setKeyNumType(int index) {
        ListSelectorBean bean = keyNumTypes.get(index);
        tvKeyNum.setText(bean.getName());
        panelKeyNum = bean.getNum();
        smartPanel.setSmart_panel_key_type(panelKeyNum);
        List<KeyBean> keyData = new ArrayList<>();
        for (int i = 0; i < panelKeyNum; i++) {
            keyData.add(new KeyBean(i, 0, null));
        }
        for (SwitchBean sb : switchAdapter.getData()) {
            sb.setLinkSwitchId(-1);
            sb.setLinkKeyId(-1);
            sb.setEnabled(true);
            sb.setName(null);
            sb.setSet(false);
            sb.setType(0);
        }
        // The layout manager is chosen from the new key count before the new key list is set.
        setKeyRecycler(keyData.size());
        keyAdapter.setNewInstance(keyData);
        switchAdapter.notifyDataSetChanged();
    }

    /**
     * Clears a key, its paired key if it has one, and the relays of both. For example, with keys 0
     * and 1 paired and bound to relays 0 and 1, resetting key 1 clears keys 0 and 1 and relays 0
     * and 1. linkKeyId and switchId are used as list indexes, which matches the ids given to keys
     * and relays in the lists built in this file.
     */
    private void resetKey(KeyBean keyBean) {
        List<KeyBean> keyData = keyAdapter.getData();
        List<SwitchBean> switchData = switchAdapter.getData();

        int linkKeyId = keyBean.getLinkKeyId();
        int switchId = keyBean.getSwitchId();
        if (linkKeyId != -1) {
            KeyBean kb = keyData.get(linkKeyId);
            int linkSwitchId = kb.getSwitchId();
            if (linkSwitchId != -1) {
                SwitchBean sb = switchData.get(linkSwitchId);
                sb.setLinkSwitchId(-1);
                sb.setEnabled(true);
                sb.setName(null);
                sb.setSet(false);
                sb.setType(0);
                sb.setLinkKeyId(-1);
            }
            kb.setEnabled(true);
            kb.setLinkKeyId(-1);
            kb.setSwitchId(-1);
            kb.setType(0);
            kb.setName(null);
        }
        if (switchId != -1) {
            SwitchBean sb = switchData.get(switchId);
            sb.setLinkSwitchId(-1);
            sb.setEnabled(true);
            sb.setSet(false);
            sb.setName(null);
            sb.setType(0);
            sb.setLinkKeyId(-1);
        }
        keyBean.setEnabled(true);
        keyBean.setType(0);
        keyBean.setSwitchId(-1);
        keyBean.setName(null);
        keyBean.setLinkKeyId(-1);
        keyAdapter.notifyDataSetChanged();
        switchAdapter.notifyDataSetChanged();
    }

    /**
     * A relay driven by a key is cleared through resetKey for the key whose id matches, which also
     * frees the relay. Otherwise the relay and its paired relay, if any, are cleared directly.
     */
    private void resetSwitch(SwitchBean switchBean) {
        List<SwitchBean> switchData = switchAdapter.getData();
        if (switchBean.getLinkKeyId() != -1) {
            List<KeyBean> data = keyAdapter.getData();
            for (KeyBean kb : data) {
                if (kb.getId() == switchBean.getLinkKeyId()) {
                    resetKey(kb);
                }
            }
        } else {
            int linkSwitchId = switchBean.getLinkSwitchId();
            if (linkSwitchId != -1) {
                SwitchBean sb = switchData.get(linkSwitchId);
                sb.setEnabled(true);
                sb.setSet(false);
                sb.setLinkSwitchId(-1);
                sb.setType(0);
                sb.setName(null);
            }
            switchBean.setEnabled(true);
            switchBean.setSet(false);
            switchBean.setType(0);
            switchBean.setName(null);
            switchBean.setLinkSwitchId(-1);
            switchAdapter.notifyDataSetChanged();
        }
    }


    //========================================= 网关上报消息回调 =====================================================
    @Override
    protected void onMsgReport(String module, String msgType, int transId, String msgJson) {
        super.onMsgReport(module, msgType, transId, msgJson);
        // Only device_mgmt and version_mgmt reports are handled. dev_info_report refreshes the
        // version and MAC, request_device_update updates the firmware label, and device_add closes
        // the screen once the panel has joined.
        if (!("device_mgmt".equals(module) || "version_mgmt".equals(module))) {
            //不是设备上报信息,直接返回
            return;
        }

        if ("dev_info_report".equals(msgType)) {
            org.json.JSONObject devBean = getNeedDeviceReport(msgJson, deviceId);
            // The device is read again only when getNeedDeviceReport returns an object for this
            // deviceId.
            if (devBean != null) {
                Device device = getPresenter().queryDevice(deviceId);
                runOnUiThread(() -> {
                    // A software version that differs from the one last shown resets the update
                    // label to "检查更新" in the primary colour. refreshDeviceVersion then shows the
                    // new version and stores it in softVersion.
                    if (device.getSoftVersion() != null && !device.getSoftVersion().equals(softVersion)) {
                        mTvDevUpdate.setText("检查更新");
                        mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));

                    }
                    refreshDeviceVersion(device);
                    refreshDeviceMac(device.getDeviceMac());
                });
            }
        } else if ("request_device_update".equals(msgType)) {
            runOnUiThread(() -> {
                // Parsed on the UI thread. Only the entry for this deviceId is used, with the same
                // state mapping as onDeviceUpdate, except that any other state resets the label to
                // "检查更新".
                DeviceUpdateRespMsg2 msg = GlobalGson.GSON.fromJson(msgJson,
                        DeviceUpdateRespMsg2.class);
                JsonArray devList = msg.getDeviceList();
                for (int i = 0; i < devList.size(); i++) {
                    JsonObject jsonObject = devList.get(i).getAsJsonObject();
                    int devId = jsonObject.get("device_id").getAsInt();
                    int updateState = jsonObject.get("update_state").getAsInt();
                    if (devId == deviceId) {
                        if (updateState == 1 || updateState == 5) {
                            mTvDevUpdate.setText("取消升级");
                        } else if (updateState == 2) {
                            mTvDevUpdate.setText("正在升级");
                            mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
                        } else {
                            mTvDevUpdate.setText("检查更新");
                        }
                        break;
                    }
                }
            });
        } else if ("device_add".equals(msgType)) {
            JsonObject jsonObject = JsonParser.parseString(msgJson).getAsJsonObject();
            if (jsonObject == null) return;
            JsonObject deviceObj = jsonObject.get("device").getAsJsonObject();
            if (deviceObj == null) return;
            JsonElement smart_panel_addr = deviceObj.get("smart_panel_addr");
            JsonElement smart_panel_key_type = deviceObj.get("smart_panel_key_type");

            // A report carrying either smart_panel_addr or smart_panel_key_type counts as a
            // successful join. The room and name are then copied to the local database and the
            // screen closes.
            if (smart_panel_addr != null || smart_panel_key_type != null) {
                //入网成功
                runOnUiThread(() -> {
                    dismissProgress(null);
                    syncDeviceRoomInfo();
                    finish();
                });
            }
        }
    }
    //========================================= END =====================================================

    private void setKeyRecycler(int keyData) {
        // One to three keys are laid out in a single horizontal row. Four or six keys use a
        // horizontal grid with a span of 2, which gives two rows. Any other count keeps the
        // current layout manager.
        switch (keyData) {
            case 1:
            case 2:
            case 3:
                LinearLayoutManager layout = new LinearLayoutManager(this);
                layout.setOrientation(RecyclerView.HORIZONTAL);
                keyRecycler.setLayoutManager(layout);
                break;
            case 4:
            case 6:
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                keyRecycler.setLayoutManager(gridLayoutManager);
                break;
        }
    }


    @Override
    protected void releaseResources() {

    }


    /**
     * The database session is chosen by the current user and the gateway's MAC. The panel's room
     * id and name are copied onto the local record with the same device id; without such a record
     * nothing is written.
     */
    private void syncDeviceRoomInfo() {
        if (smartPanel == null) {
            LogUtils.e("智能面板对象为 null");
            return;
        }

        Config config = Config.getInstance();
        String user = config.getCurrentUser();
        String gatewayMac = config.getGatewayInfo().getGatewayMac();
        DeviceDao deviceDao = DbManager.getInstance().getDaoSession(user, gatewayMac).getDeviceDao();
        Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(smartPanel.getDeviceId())).unique();
        if (device != null) {
            device.setRoomId(smartPanel.getRoomId());
            device.setDeviceName(smartPanel.getDeviceName());
            deviceDao.update(device);
        }
    }

}
