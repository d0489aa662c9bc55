/*
 * Shows a Wi-Fi device received through the launching intent and lets the user rename it and pick
 * its room before binding it. The TcpDevice in tcpDevice is the shared state. initView fills the
 * labels from it, and both the name dialog and the room chooser result write back into it.
 * checkToCommit then hands it to the presenter built in bindPresenter. The presenter answers
 * through onBindReq, which shows a progress dialog, and onBindSuccess, which closes that dialog
 * and finishes with an OK result.
 */
package com.peldelia.product.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.device.messagebean.TcpDevice;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.peldelia.R;
import com.peldelia.product.common.contract.TcpDeviceBindContract;
import com.peldelia.product.common.ptr.TcpDeviceBindPtr;
import com.peldelia.room.ui.ChooseRoomActivity;

public class WifiDeviceBindActivity extends BaseMvpActivity<TcpDeviceBindContract.Ptr> implements
        TcpDeviceBindContract.View {

    private TextView mTvDeviceName;
    private TextView mTvDeviceAttr;
    private TextView mTvDeviceRoomName;
    private TextView mTvDeviceMac;
    private ImageView mIvEditDeviceName;
    private ImageView mIvEditRoom;

    /**
     * Parcelable taken from the intent extra "tcpDevice". Edits are made on this object directly,
     * so the presenter receives whatever the name dialog and the room chooser last wrote into it.
     */
    private TcpDevice tcpDevice;

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is already set if the base class calls back into
        // initView or initListener while it creates the activity.
        tcpDevice = getIntent().getParcelableExtra("tcpDevice");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_wifi_device_bind);
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkToCommit();
            }
        });
    }

    /**
     * Only null is rejected, so an empty name or room name still passes. Each failure shows a
     * toast and returns without calling the presenter.
     */
    private void checkToCommit() {
        if (tcpDevice.getDeviceName() == null) {
            showToast("请输入设备名称");
            return;
        }
        if (tcpDevice.getRoomName() == null) {
            showToast("请选择设备房间");
            return;
        }
        getPresenter().bindTcpDevice(tcpDevice);
    }

    @Override
    protected void initView() {
        mTvDeviceName = findViewById(R.id.tv_device_name);
        mTvDeviceAttr = findViewById(R.id.tv_device_attr);
        mTvDeviceRoomName = findViewById(R.id.tv_room_name);
        mTvDeviceMac = findViewById(R.id.tv_device_mac);
        mIvEditDeviceName = findViewById(R.id.iv_name_edit);
        mIvEditRoom = findViewById(R.id.iv_room_edit);

        String deviceName = tcpDevice.getDeviceName();
        setTextValue(mTvDeviceName, deviceName);
        String deviceTypeByAttr = ProductAttrHelper.getDeviceTypeByAttr(
                tcpDevice.getProductType(),
                tcpDevice.getDeviceModel(),
                tcpDevice.getDeviceAttr());
        setTextValue(mTvDeviceAttr, deviceTypeByAttr);
        String roomName = tcpDevice.getRoomName();
        setTextValue(mTvDeviceRoomName, roomName);

        refreshDeviceMac(tcpDevice.getDeviceMac());

    }

    /**
     * A null MAC shows the unknown string in red. Any other value goes through setTextValue.
     */
    protected void refreshDeviceMac(String deviceMac) {
        // Mac未知:红色
        if (deviceMac == null) {
            macNoValue();
        } else {
            setTextValue(mTvDeviceMac, deviceMac);
        }
    }

    private void macNoValue() {
        mTvDeviceMac.setText(R.string.unknown);
        mTvDeviceMac.setTextColor(Color.RED);
    }

    @Override
    protected void initListener() {
        mIvEditDeviceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditNameDialog();
            }
        });
        mIvEditRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRoomChooseActivity();
            }
        });
    }

    /**
     * Sends the current room id as selectRoomId. The chosen room comes back through
     * onActivityResult under ACTIVITY_CHOOSE_ROOM.
     */
    private void toRoomChooseActivity() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        intent.putExtra("selectRoomId", tcpDevice.getRoomId());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }

    /**
     * The dialog opens with the current name filled in, and the negative button only dismisses it.
     */
    private void showEditNameDialog() {
        final EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle(getString(R.string.remark_name))
                .setTip(getString(R.string.no_more_than_12))
                .setEditText(tcpDevice.getDeviceName())
                .setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String editStr = editDialog.getEditStr();
                // If checkInputToText rejects the input, the dialog stays open. On success the
                // trimmed text is stored, so " Lamp " is saved as "Lamp".
                if (checkInputToText(mTvDeviceName, editStr)) {
                    tcpDevice.setDeviceName(editStr.trim());
                    dialog.dismiss();
                }
            }
        });
        editDialog.show();
    }


    @Override
    public TcpDeviceBindContract.Ptr bindPresenter() {
        return new TcpDeviceBindPtr(this);
    }

    @Override
    public void onBindReq() {
        loadProgress(R.string.in_binding);
    }

    @Override
    public void onBindSuccess() {
        // The result is set and the activity finished inside the dismiss callback, so the activity
        // closes only after the progress dialog from onBindReq is gone.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setResult(BWRequestCode.ACTIVITY_RESULT_OK);
                WifiDeviceBindActivity.this.finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results are ignored, and the device is left unchanged.
        if (resultCode == BWRequestCode.ACTIVITY_RESULT_OK && requestCode == BWRequestCode.ACTIVITY_CHOOSE_ROOM) {
            onChooseRoomBack(data);
        }
    }

    private void onChooseRoomBack(Intent data) {
        if (data == null) return;
        // A missing roomId extra gives -1. A missing roomName stores null, which checkToCommit
        // then rejects.
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        tcpDevice.setRoomId(roomId);
        tcpDevice.setRoomName(roomName);
        setTextValue(mTvDeviceRoomName, roomName);
    }
}
