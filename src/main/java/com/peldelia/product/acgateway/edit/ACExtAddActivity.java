/*
 * Collects the details of a new device to add under a parent gateway and sends them to the
 * presenter. The user sets a name, a room, and either an outdoor and indoor address (0–63) or, in
 * batch mode, a set of existing AC devices ticked in a list. The choices build up in deviceAddInfo
 * and selectedDevices, and the confirm icon checks them in addDevice. When the presenter reports
 * success, each ticked device is linked to the new device in the local database if the new
 * device's attr is "AcGatewayCecntralControl". The screen then closes.
 */
package com.peldelia.product.acgateway.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceAddInfo;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.peldelia.R;
import com.peldelia.product.acgateway.adapter.ACSelectListAdapter;
import com.peldelia.product.acgateway.contract.ACExtEditContract;
import com.peldelia.product.acgateway.ptr.ACExtEditPtr;
import com.peldelia.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class ACExtAddActivity extends BaseMvpActivity<ACExtEditContract.Ptr> implements ACExtEditContract.View {

    /**
     * Read from the "parentDeviceId" extra, with -1 when it is missing. It is set as the parent on
     * the add info and passed to the presenter in both modes.
     */
    protected int parentDeviceId;
    private TextView mTvRemarkName;
    private TextView mTvRoomName;
    private TextView mTvOutAddress;
    private TextView mTvInAddress;
    private TextView tvDeviceAttr;
    private ImageView mIvEditRemarkName;
    private ImageView mIvEditRoom;
    private ImageView mIvEditOut;
    private ImageView mIvEditIn;
    private ImageView mIvBatch;
    private String productType;
    /**
     * Candidate devices from the "data" extra. The adapter is built on this same list, so the
     * position in the click listener indexes it directly.
     */
    private List<Device> acDevices;
    /**
     * Devices ticked in the list. They are sent with a batch add and later bound as children of
     * the new device.
     */
    private List<Device> selectedDevices  = new ArrayList<>();
    private ACSelectListAdapter acSelectListAdapter;
    private RecyclerView recycler;


    /**
     * Holds the name, room and address picks until the confirm icon checks them.
     */
    private DeviceAddInfo deviceAddInfo;

    private Group group1;
    private Group group2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        productType = intent.getStringExtra("productType");
        parentDeviceId = intent.getIntExtra("parentDeviceId", -1);
        acDevices = getIntent().getParcelableArrayListExtra("data");

        // Walks backwards so that removing an item never shifts the items still to be checked. For
        // [A, B, C], removing C at index 2 leaves B at index 1.
        for (int i = acDevices.size() - 1; i >= 0; i--) {
            Device device = acDevices.get(i);
            // Drops devices whose attr is "NewWindController" or whose indoor or outdoor address
            // is -1, so they cannot be ticked for batch control.
            if ("NewWindController".equals(device.getDeviceAttr())
                    || device.getAcGwId() == -1 || device.getAcGWOutId() == -1) {
                acDevices.remove(device);
            }
        }
        deviceAddInfo = new DeviceAddInfo();
        deviceAddInfo.setParentId(parentDeviceId);
        setContentView(R.layout.app_activity_acext_add);

        setTitle(R.string.add_device);

        // The confirm icon is the only path that submits the form.
        addTitleConfirmIcon(v -> addDevice(deviceAddInfo));
    }

    /**
     * 输入检测
     *
     * @param info 输入信息
     */
    private void addDevice(DeviceAddInfo info) {
        if (info == null) {
            return;
        }
        String deviceName = info.getDeviceName();
        // Only a null name is rejected here; the name is set only through the edit dialog.
        if (deviceName == null) {
            showToast(getString(R.string.please_input_device_name));
            return;
        }
        int roomId = info.getRoomId();
        // -1 means no room is set. onChooseRoomBack stores -1 when the result has no "roomId".
        if (roomId == -1) {
            showToast(getString(R.string.please_choose_room));
            return;
        }
        // The selected state of the batch icon is the mode flag. It is toggled in initListener,
        // which also swaps the visible groups.
        if (mIvBatch.isSelected()){
            // A batch add needs at least one ticked device.
            if (selectedDevices==null||selectedDevices.size()==0){
                showToast("请选择需集控的设备");
                return;
            }
            // The batch path sends attr "AcGatewayCecntralControl" with both addresses as -1, plus
            // the ticked devices.
            getPresenter().addBatch(productType,parentDeviceId, "AcGatewayCecntralControl", deviceName, roomId, null,-1, -1,selectedDevices);

        }else {
            // The single-device path needs both addresses, and -1 means not yet picked.
            int outAcId = info.getOutAcId();
            if (outAcId == -1) {
                showToast("请输入室外分机地址");
                return;
            }
            int acExtId = info.getAcExtId();
            if (acExtId == -1) {
                showToast("请输入室内分机地址");
                return;
            }
            getPresenter().addDevice(productType, parentDeviceId, "CentralAC", deviceName, roomId, null, outAcId, acExtId);

        }

    }

    @Override
    protected void initView() {
        mTvRemarkName = findViewById(R.id.tv_remark_name);
        mTvRoomName = findViewById(R.id.tv_room_name);
        mTvOutAddress = findViewById(R.id.tv_out_address);
        mTvInAddress = findViewById(R.id.tv_in_address);
        tvDeviceAttr = findViewById(R.id.tv_device_attr);
        mIvEditRemarkName = findViewById(R.id.iv_edit_remark_name);
        mIvEditRoom = findViewById(R.id.iv_edit_room);
        mIvEditOut = findViewById(R.id.iv_edit_out_address);
        mIvEditIn = findViewById(R.id.iv_edit_in_address);
        mIvBatch = findViewById(R.id.iv_batch_switch);
        group1=findViewById(R.id.ac_group1);
        group2=findViewById(R.id.ac_group2);
        recycler=findViewById(R.id.recycler_ac);
        // The adapter shares acDevices with this activity. Each row's checkbox is registered as a
        // child click view, so the listener in initListener receives its clicks.
        acSelectListAdapter=new ACSelectListAdapter(R.layout.app_list_item_device_child_of_ac_gw_select,acDevices);
        acSelectListAdapter.addChildClickViewIds(R.id.cb_device);
        recycler.setAdapter(acSelectListAdapter);
    }

    @Override
    protected void initListener() {
        acSelectListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps selectedDevices and each device's checked flag in step with the checkbox
                // state after the click.
                if (view.getId()==R.id.cb_device){
                    Device device = acDevices.get(position);
                    CheckBox cb=(CheckBox)view;
                    if (cb.isChecked()){
                        selectedDevices.add(device);
                        device.setChecked(true);

                    }else {
                        selectedDevices.remove(device);
                        device.setChecked(false);

                    }
                }
            }
        });

        mIvBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the mode first and then reads it back, so the group that is shown always
                // matches what addDevice will check.
                mIvBatch.setSelected(!mIvBatch.isSelected());

                if (mIvBatch.isSelected()){
                    // Batch mode hides group1 and shows group2, and normal mode does the reverse.
                    group1.setVisibility(View.GONE);
                    group2.setVisibility(View.VISIBLE);
                }else {
                    group1.setVisibility(View.VISIBLE);
                    group2.setVisibility(View.GONE);
                }
            }
        });
        mIvEditRemarkName.setOnClickListener(v -> showEditNameDialog());
        mIvEditRoom.setOnClickListener(v -> toChooseRoom());
        mIvEditOut.setOnClickListener(v -> {

            showChooseNumber(mTvOutAddress, true);
        });
        mIvEditIn.setOnClickListener(v -> {

            showChooseNumber(mTvInAddress, false);
        });
    }

    private void showChooseNumber(TextView textView,boolean isOut) {
        // Builds the picker entries "0" to "63". Picking index 5 yields "5", which is shown and
        // parsed to 5 for the chosen address.
        List<String> addressArray = new ArrayList<>();


        for (int i = 0; i < 64; i++) {
            addressArray.add(i+"");
        }

        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                String s = addressArray.get(options1);
                setTextValue(textView, s);
                // isOut chooses which address field of deviceAddInfo the pick writes to.
                if (isOut){
                    deviceAddInfo.setOutAcId(Integer.parseInt(s));
                }else {
                    deviceAddInfo.setAcExtId(Integer.parseInt(s));
                }
            }
        }).setTitleText("地址选择")
                .setCancelColor(getResources().getColor(R.color.app_themeColor))
                .setSubmitColor(getResources().getColor(R.color.app_themeColor))
                .setLabels(null, null, null)
                .build();
        pickerView.setNPicker(addressArray, null, null);
        pickerView.show();
    }

    private void toChooseRoom() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        // Passes the current room id to the room chooser; the result comes back through
        // onActivityResult.
        intent.putExtra("selectRoomId", deviceAddInfo.getRoomId());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }

    private void showEditNameDialog() {
        EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(getString(R.string.remark_name))
                .setTip(getString(R.string.no_more_than_12))
                .setEditText(deviceAddInfo.getDeviceName())
                .setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String editStr = editDialog.getEditStr();
                        // The dialog stays open when checkInputToText returns false.
                        boolean result = checkInputToText(mTvRemarkName, editStr);
                        if (result) {
                            // Stores the name with every space removed, so "Living AC" becomes
                            // "LivingAC". The text view is updated only through checkInputToText.
                            deviceAddInfo.setDeviceName(editStr.replace(" ", ""));
                            dialog.dismiss();
                        }
                    }
                });
        editDialog.show();
    }

    @Override
    public ACExtEditContract.Ptr bindPresenter() {
        return new ACExtEditPtr(this);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onDeviceEditReq() {

    }

    @Override
    public void onDeviceAddRequest() {
        // Shows progress while the presenter runs the add request, and onDeviceAdd dismisses it.
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceAdd(Device device) {
        // The child bindings are written and the screen is closed only after the progress dialog
        // has been dismissed.
        dismissProgress(dialog -> {
            addChildDev(device,selectedDevices);
            finish();
        });
    }

    @Override
    public void onDeviceDelReq() {

    }

    @Override
    public void onDeviceDel() {

    }

    @Override
    public void onDeviceCommit() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to an OK result from the room chooser request.
        if (resultCode == BWRequestCode.ACTIVITY_RESULT_OK && requestCode == BWRequestCode.ACTIVITY_CHOOSE_ROOM) {
            onChooseRoomBack(data);
        }
    }

    protected void onChooseRoomBack(Intent data) {
        if (data == null) {
            return;
        }
        // Falls back to -1 when the result has no "roomId", which addDevice then rejects.
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        deviceAddInfo.setRoomId(roomId);
        setTextValue(mTvRoomName, roomName);
    }
    /**
     * Links each ticked device to the newly added device.
     */
    private void addChildDev(Device device,List<Device> childDeviceList) {
        //如果是设备类型的 则需要把集控关联的其它子设备列入处理中
        if (childDeviceList == null || childDeviceList.isEmpty()) {
            return;
        }
        // Bindings are written only when the returned device's attr is "AcGatewayCecntralControl".
        if (device.getDeviceAttr().equals("AcGatewayCecntralControl")) {//空调集控设备额外处理 子设备关联
            // The DAO session is keyed by the current user and the MAC address of the current
            // gateway, so the bindings go into that gateway's store.
            IDBindDao idBindDao = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),Config.getInstance().getGatewayInfo().getGatewayMac()).getIDBindDao();
            for (Device device1 : childDeviceList) {
                IDBind idBind = new IDBind();
                idBind.setChildId(device1.getDeviceId());
                idBind.setParentId(device.getDeviceId());
                // insertOrReplace overwrites an existing row with the same key instead of failing
                // on it.
                idBindDao.insertOrReplace(idBind);
            }
        }

    }
}
