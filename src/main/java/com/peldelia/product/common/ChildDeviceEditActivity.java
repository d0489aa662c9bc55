/*
 * Shows an existing child device passed in the Intent and lets the user rename it, move it to
 * another room, save it or delete it. Edits are written straight into the single Device object.
 * The save button sends that whole object to the presenter, so nothing is sent until save is
 * pressed. Delete goes through a confirmation dialog before the presenter is called. The
 * presenter's request and result callbacks show a progress dialog and close the screen once it is
 * dismissed.
 */
package com.peldelia.product.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.peldelia.R;
import com.peldelia.product.common.contract.ChildDeviceEditContract;
import com.peldelia.product.common.ptr.ChildDeviceEditPtr;
import com.peldelia.room.ui.ChooseRoomActivity;

/**
 * 子设备编辑
 * edit child device
 */
public class ChildDeviceEditActivity extends BaseMvpActivity<ChildDeviceEditContract.Ptr> implements ChildDeviceEditContract.View {

    private TextView mTvRemarkName;
    private TextView mTvRoomName;
    private TextView mTvDeviceType;
    private ImageView mIvEditRemarkName;
    private ImageView mIvEditRoom;
    private Button mBtnDelDevice;
    private Button mBtnSaveDevice;

    /**
     * Device parcelled in the "device" extra; initView and refreshUi read it without a null check,
     * so the extra must be present.
     */
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        device = intent.getParcelableExtra("device");
        setContentView(R.layout.app_activity_child_device_edit);
    }

    @Override
    protected void initView() {

        mTvRemarkName = (TextView) findViewById(R.id.tv_remark_name);
        mTvRoomName = (TextView) findViewById(R.id.tv_room_name);
        mTvDeviceType = (TextView) findViewById(R.id.tv_device_type);
        mIvEditRemarkName = (ImageView) findViewById(R.id.iv_edit_remark_name);
        mIvEditRoom = (ImageView) findViewById(R.id.iv_edit_room);
        mBtnDelDevice = (Button) findViewById(R.id.btn_del_device);
        mBtnSaveDevice = (Button) findViewById(R.id.btn_save_device);

        // Applies the library's red selector to the delete button.
        SelectorUtils.setBwRedBtnSelector(this, mBtnDelDevice);

        // The title is the device name at launch and is not updated when the name is edited here.
        setTitle(device.getDeviceName());
    }

    @Override
    protected void refreshUi() {
        setTextValue(mTvRemarkName, device.getDeviceName());
        setTextValue(mTvRoomName, device.getRoomName());
        // The stored attribute is turned into a readable type name for display only; this screen
        // has no editor for it.
        setTextValue(mTvDeviceType, ProductAttrHelper.getDeviceTypeByAttr(device.getDeviceAttr()));
    }


    @Override
    protected void initListener() {
        mIvEditRemarkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeviceEditDialog();
            }
        });
        mIvEditRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toChooseRoom();
            }
        });
        mBtnDelDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDelTip(device);
            }
        });
        mBtnSaveDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the device with any pending name and room edits, which exist only in
                // memory until this call.
                getPresenter().saveDevice(device);
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * 显示删除设备的提示框
     */
    private void showDelTip(Device device) {
        // The message is the prompt string followed directly by the device name, with no separator
        // added here.
        PopViewHelper.getTipDialog(this,
                getString(R.string.tip),
                getString(R.string.app_if_to_del_device) + device.getDeviceName(),
                getString(R.string.cancel),
                getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tip is dismissed first, then only the device id is sent; the
                        // presenter answers through onDeviceDelRequest and onDeviceDel.
                        dialog.dismiss();
                        getPresenter().delDevice(device.getDeviceId());
                    }
                }).show();
    }

    private void toChooseRoom() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        // The current room id is handed to the chooser, and its reply is handled in
        // onActivityResult.
        intent.putExtra("selectRoomId", device.getRoomId());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }

    private void showDeviceEditDialog() {
        EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(getString(R.string.remark_name))
                .setTip(getString(R.string.no_more_than_12))
                .setEditText(device.getDeviceName())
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
                        if (checkInputToText(mTvRemarkName, editStr)) {
                            // 输入的备注名没有问题，可以保存
                            device.setDeviceName(editStr.trim());
                            // The label is refreshed from the device so that it shows the trimmed
                            // name.
                            setTextValue(mTvRemarkName, device.getDeviceName());
                            dialog.dismiss();
                        }
                    }
                });

        editDialog.show();
    }

    @Override
    public ChildDeviceEditContract.Ptr bindPresenter() {
        return new ChildDeviceEditPtr(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the library's OK code for the room request; any other result leaves the
        // device's room as it was.
        if (resultCode == BWRequestCode.ACTIVITY_RESULT_OK
                && requestCode == BWRequestCode.ACTIVITY_CHOOSE_ROOM) {
            onChooseRoomBack(data);
        }
    }

    private void onChooseRoomBack(Intent data) {
        if (data == null) {
            return;
        }
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        // Both id and name are stored on the device because saveDevice sends the whole object; a
        // missing roomId extra is stored as -1.
        device.setRoomId(roomId);
        device.setRoomName(roomName);
        setTextValue(mTvRoomName, roomName);
    }

    @Override
    public void onDeviceDelRequest() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDeviceDel() {
        // finish runs from the dismiss callback, after the progress dialog is gone.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public void onDeviceSaveRequest() {
        loadProgress(R.string.editing);
    }

    @Override
    public void onDeviceSave() {
        // As with delete, the screen closes only once the progress dialog has been dismissed.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public void onUploadOrDownloadIrFileFailure(String msg) {

    }

    @Override
    public void onUploadOrDownloadIrFileLoading() {

    }

    @Override
    public void onUploadOrDownloadIrFileSuccess() {

    }
}
