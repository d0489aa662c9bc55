/*
 * Edits or deletes an existing device passed in the "device" extra. Each change made on screen is
 * written straight into that Device object: name, attr, room, and outdoor and indoor addresses.
 * Both the confirm icon and the save button run editDevice, which checks the fields and hands the
 * whole object to the presenter. Delete asks for confirmation first. The presenter callbacks show
 * progress during requests and close the screen once an edit is committed or a delete completes.
 */
package com.peldelia.product.acgateway.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.peldelia.R;
import com.peldelia.helper.ProductUIHelper;
import com.peldelia.product.acgateway.contract.ACExtEditContract;
import com.peldelia.product.acgateway.ptr.ACExtEditPtr;
import com.peldelia.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class ACExtEditActivity extends BaseMvpActivity<ACExtEditContract.Ptr> implements ACExtEditContract.View {

    private TextView mTvRemarkName;
    private TextView mTvRoomName;
    private TextView mTvOutAddress;
    private TextView mTvInAddress;
    private ImageView mIvEditRemarkName;
    private ImageView mIvEditRoom;
    private ImageView mIvEditOut;
    private ImageView mIvEditIn;
    protected Button mBtnDel;
    protected Button mBtnSave;
    /**
     * The device being edited. Every picker and dialog changes it in place until it is sent in
     * editDevice.
     */
    private Device device;
    private TextView mTvDevAttr;
    private ImageView mIvEditAttr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");
        // Logs the received device as JSON at error level.
        LogHelper.e(GlobalGson.GSON.toJson(device));
        setContentView(R.layout.app_activity_acext_edit);

        // The title uses the device name as it was at launch, and a rename does not update it.
        setTitle(device.getDeviceName());

        // The confirm icon does the same as the save button bound in initListener.
        addTitleConfirmIcon(v -> editDevice(device));
    }

    @Override
    protected void initView() {
        mTvRemarkName = findViewById(R.id.tv_remark_name);
        mTvDevAttr = findViewById(R.id.tv_device_attr);
        mTvRoomName = findViewById(R.id.tv_room_name);
        mTvOutAddress = findViewById(R.id.tv_out_address);
        mTvInAddress = findViewById(R.id.tv_in_address);
        mIvEditRemarkName = findViewById(R.id.iv_edit_remark_name);
        mIvEditAttr = findViewById(R.id.iv_edit_attr);
        mIvEditRoom = findViewById(R.id.iv_edit_room);
        mIvEditOut = findViewById(R.id.iv_edit_out_address);
        mIvEditIn = findViewById(R.id.iv_edit_in_address);
        mBtnSave = findViewById(R.id.btn_save);
        mBtnDel = findViewById(R.id.btn_delete);
        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);
    }

    @Override
    protected void refreshUi() {
        // Fills each view from the device. The attr label is resolved from product type, model and
        // attr, and the addresses are shown as numbers, with -1 shown as "-1".
        setTextValue(mTvRemarkName, device.getDeviceName());

        setTextValue(mTvRoomName, device.getRoomName());
        String deviceTypeByAttr = ProductAttrHelper.getDeviceTypeByAttr(device.getProductType(), device.getDeviceModel(), device.getDeviceAttr());
        setTextValue(mTvDevAttr, deviceTypeByAttr);

        setTextValue(mTvOutAddress, String.valueOf(device.getAcGWOutId()));
        setTextValue(mTvInAddress, String.valueOf(device.getAcGwId()));
    }

    @Override
    protected void initListener() {
        mIvEditRemarkName.setOnClickListener(v -> showDeviceEditDialog());
        mIvEditAttr.setOnClickListener(v -> showAttrChooseDialog(device));
        mIvEditRoom.setOnClickListener(v -> toChooseRoom());
        mIvEditOut.setOnClickListener(v -> showChooseNumber(mTvOutAddress, true));
        mIvEditIn.setOnClickListener(v -> showChooseNumber(mTvInAddress, false));
        mBtnDel.setOnClickListener(v -> showDelTip(device));
        mBtnSave.setOnClickListener(v -> editDevice(device));

    }

    private void editDevice(Device device) {
        if (device == null) {
            return;
        }
        if (device.getDeviceName() == null) {
            showToast(getString(R.string.please_input_device_name));
            return;
        }
        // A room counts as set when it has a non-empty name, not by its id.
        if (TextUtils.isEmpty(device.getRoomName())) {
            showToast(getString(R.string.please_choose_room));
            return;
        }

        // Both addresses must be something other than -1 before the edit is sent.
        if (device.getAcGWOutId() == -1) {
            showToast("请输入室外分机地址");
            return;
        }
        if (device.getAcGwId() == -1) {
            showToast("请输入室内分机地址");
            return;
        }
        // The whole mutated device is sent, so any change made on this screen goes with it.
        getPresenter().editDevice(device);
    }

    private void showChooseNumber(TextView textView, boolean isOut) {
        List<String> addressArray = new ArrayList<>();


        // Entries "0" to "63". Picking index 12 writes 12 into the outdoor or indoor address, as
        // chosen by isOut.
        for (int i = 0; i < 64; i++) {
            addressArray.add(i + "");
        }

        OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            String s = addressArray.get(options1);
            setTextValue(textView, s);
            if (isOut) {
                device.setAcGWOutId(Integer.parseInt(s));
            } else {
                device.setAcGwId(Integer.parseInt(s));
            }
        }).setTitleText("地址选择")
                .setCancelColor(getResources().getColor(R.color.app_themeColor))
                .setSubmitColor(getResources().getColor(R.color.app_themeColor))
                .setLabels(null, null, null)
                .build();
        pickerView.setNPicker(addressArray, null, null);
        pickerView.show();
    }

    private void showDelTip(Device device) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip), getString(R.string.app_if_to_del_device) + device.getDeviceName(),
                getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    // Deletes by device id only after the user confirms, and closing the dialog
                    // comes first.
                    getPresenter().delDevice(device.getDeviceId());
                }).show();
    }

    private void toChooseRoom() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        // Passes the device's current room id to the room chooser.
        intent.putExtra("selectRoomId", device.getRoomId());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }

    private void showDeviceEditDialog() {
        EditDialog editPopDialog = PopViewHelper.getEditPopDialog(this);
        editPopDialog.setTitle(getString(R.string.remark_name))
                .setTip(getString(R.string.no_more_than_12))
                .setEditText(device.getDeviceName())
                .setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
                    String editStr = editPopDialog.getEditStr();
                    boolean result = checkInputToText(mTvRemarkName, editStr);
                    if (result) {
                        // Trims only the leading and trailing spaces, so " AC 1 " becomes "AC 1".
                        // The label is then set again from the stored name.
                        device.setDeviceName(editStr.trim());
                        setTextValue(mTvRemarkName, device.getDeviceName());
                        dialog.dismiss();
                    }
                });
        editPopDialog.show();
    }

    protected void showAttrChooseDialog(Device device) {
        String productType = device.getProductType();
        String deviceAttr = device.getDeviceAttr();

        List<DialogListItem> dialogListItems = new ArrayList<>();

        // The options come from the product type's choosable attrs, and the entry built from the
        // current attr is passed along with each one.
        List<String> canChooseAttrList = ProductAttrHelper.getProductCanChooseAttrList(productType);
        for (String attr : canChooseAttrList) {
            dialogListItems.add(ProductUIHelper.getDialogListItem(attr, deviceAttr));
        }
        // Adds a "DimmableL" entry when that is the device's current attr.
        if ("DimmableL".equals(deviceAttr)){
            dialogListItems.add(ProductUIHelper.getDialogListItem("DimmableL", deviceAttr));
        }

        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, getString(R.string.device_attr), dialogListItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The clicked index maps into dialogListItems, and its tag becomes the new attr.
                // The label is recomputed the same way as in refreshUi.
                String itemTag = dialogListItems.get(which).getItemTag();
                device.setDeviceAttr(itemTag);
                String typeByAttr = ProductAttrHelper.getDeviceTypeByAttr(productType, device.getDeviceModel(), device.getDeviceAttr());
                mTvDevAttr.setText(typeByAttr);
                dialog.dismiss();
            }
        });
        listDialog.show();
    }

    @Override
    public void onDeviceEditReq() {
        loadProgress(R.string.editing);
    }

    @Override
    public void onDeviceAddRequest() {

    }

    @Override
    public void onDeviceAdd(Device device) {

    }

    @Override
    public void onDeviceDelReq() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDeviceDel() {
        // The screen closes only after the progress dialog has been dismissed.
        dismissProgress(dialog -> finish());

    }

    @Override
    public void onDeviceCommit() {
        dismissProgress(dialog -> finish());
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public ACExtEditContract.Ptr bindPresenter() {
        return new ACExtEditPtr(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to an OK result from the room chooser request.
        if (resultCode == BWRequestCode.ACTIVITY_RESULT_OK && requestCode == BWRequestCode.ACTIVITY_CHOOSE_ROOM) {
            onChooseRoomBack(data);
        }
    }

    private void onChooseRoomBack(Intent data) {
        if (data == null) {
            return;
        }
        // A result with no "roomId" stores -1 as the room id, while editDevice checks only the
        // room name.
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        device.setRoomId(roomId);
        device.setRoomName(roomName);
        setTextValue(mTvRoomName, roomName);
    }
}
