/*
 * Collects a name, room and device type for a new child device under a parent, then asks the
 * presenter to add it. The product type and parent id come from the launching Intent and are kept
 * both in fields and in one DeviceAddInfo. The edit dialog, the type list dialog and the room
 * chooser result each fill in that DeviceAddInfo. The title confirm icon runs addDevice, which
 * does not call the presenter until all three values are set. The presenter reports back through
 * onDeviceAddRequest and onDeviceAdd, which show progress and then close the screen.
 */
package com.peldelia.product.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceAddInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.peldelia.R;
import com.peldelia.helper.ProductUIHelper;
import com.peldelia.product.common.contract.ChildDeviceAddContract;
import com.peldelia.product.common.ptr.ChildDeviceAddPtr;
import com.peldelia.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加子设备 Activity
 */
public class ChildDeviceAddActivity extends BaseMvpActivity<ChildDeviceAddContract.Ptr> implements ChildDeviceAddContract.View {

    private TextView mTvDeviceType;
    private TextView mTvRoomName;
    private TextView mTvRemarkName;
    private ImageView mIvEditRemarkName;
    private ImageView mIvEditRoom;
    private ImageView mIvEditDeviceType;

    /**
     * Product type from the Intent; it may be null, and showDeviceTypeChooseDialog turns null into
     * an empty string for its lookup.
     */
    private String productType;
    /**
     * Parent device id from the Intent, or -1 when the extra is missing.
     */
    private int parentDeviceId;
    /**
     * Holds the user's choices so far; addDevice reads it, while the two dialogs and
     * onChooseRoomBack write to it.
     */
    private DeviceAddInfo deviceAddInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        productType = intent.getStringExtra("productType");
        parentDeviceId = intent.getIntExtra("parentDeviceId", -1);
        // The info object is created and seeded before the layout is set, so every later handler
        // finds it non-null.
        deviceAddInfo = new DeviceAddInfo();
        deviceAddInfo.setProductType(productType);
        deviceAddInfo.setParentId(parentDeviceId);
        setContentView(R.layout.app_activity_child_device_add);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        mTvRemarkName = (TextView) findViewById(R.id.tv_remark_name);
        mTvRoomName = (TextView) findViewById(R.id.tv_room_name);
        mTvDeviceType = (TextView) findViewById(R.id.tv_device_type);
        mIvEditRemarkName = (ImageView) findViewById(R.id.iv_edit_remark_name);
        mIvEditRoom = (ImageView) findViewById(R.id.iv_edit_room);
        mIvEditDeviceType = (ImageView) findViewById(R.id.iv_edit_device_type);

        setTitle(R.string.add_device);
        addTitleConfirmIcon((view) -> {
            addDevice(deviceAddInfo);
        });
    }

    /**
     * Checks run in a fixed order (name, then room, then type) and stop at the first gap with a
     * toast. For example, with a name set but no room chosen, only the room prompt is shown and no
     * request is sent.
     */
    private void addDevice(DeviceAddInfo deviceAddInfo) {
        if (deviceAddInfo == null) {
            return;
        }
        String deviceName = deviceAddInfo.getDeviceName();
        if (deviceName == null) {
            showToast(getString(R.string.please_input_device_name));
            return;
        }
        int roomId = deviceAddInfo.getRoomId();
        // -1 stands for no room. onChooseRoomBack also stores -1 when the chooser returns no
        // roomId extra, so that case is rejected here too.
        if (roomId == -1) {
            showToast(getString(R.string.please_choose_room));
            return;
        }
        String deviceAttr = deviceAddInfo.getDeviceAttr();
        if (deviceAttr == null) {
            showToast(getString(R.string.please_choose_device_type));
            return;
        }
        // Type and parent come from the fields, which hold the same values seeded into
        // deviceAddInfo in onCreate; the last argument is passed as null.
        getPresenter().addDevice(productType, parentDeviceId, deviceAttr, deviceName, roomId, null);
    }

    @Override
    protected void refreshUi() {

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
        mIvEditDeviceType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeviceTypeChooseDialog(productType);
            }
        });
    }

    /**
     * The parameter is the productType field passed in; replacing null with an empty string
     * changes only this local copy.
     */
    private void showDeviceTypeChooseDialog(String productType) {
        if (productType == null) {
            productType = "";
        }
        String currentAttr = deviceAddInfo.getDeviceAttr();
        // Each attribute allowed for this product becomes one dialog item, and the current
        // attribute is passed to every getDialogListItem call.
        List<String> deviceCanEditAttrList = ProductAttrHelper.getProductCanChooseAttrList(productType);
        List<DialogListItem> dialogListItems = new ArrayList<>();
        for (String attr : deviceCanEditAttrList) {
            DialogListItem productDialogListItem = ProductUIHelper.getDialogListItem(attr, currentAttr);
            dialogListItems.add(productDialogListItem);
        }
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, getString(R.string.tag_device_type), dialogListItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // The position indexes dialogListItems directly, so the dialog has to show the
                // items in list order.
                DialogListItem dialogListItem = dialogListItems.get(position);
                String itemShowName = dialogListItem.getItemShowName();
                String itemTag = dialogListItem.getItemTag();
                // The visible name goes to the text view, while the item tag is what gets stored
                // and later sent as deviceAttr.
                setTextValue(mTvDeviceType, itemShowName);
                deviceAddInfo.setDeviceAttr(itemTag);
                dialog.dismiss();
            }
        });
        listDialog.show();
    }

    private void toChooseRoom() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        // The current room id, or -1 if none is chosen yet, is passed under selectRoomId; the
        // chooser's answer comes back in onActivityResult under ACTIVITY_CHOOSE_ROOM.
        intent.putExtra("selectRoomId", deviceAddInfo.getRoomId());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }

    private void showDeviceEditDialog() {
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
                        // The name is stored and the dialog closed only when checkInputToText
                        // accepts the input; otherwise the dialog stays open for another try.
                        if (checkInputToText(mTvRemarkName, editStr)) {
                            // 输入的备注名没有问题，可以保存
                            deviceAddInfo.setDeviceName(editStr.replace(" ", ""));
                            dialog.dismiss();
                        }
                    }
                });

        editDialog.show();
    }

    @Override
    public ChildDeviceAddContract.Ptr bindPresenter() {
        return new ChildDeviceAddPtr(this);
    }

    @Override
    public void onDeviceAddRequest() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceAdd(Device device) {
        // finish runs from the dismiss callback, so the screen closes only after the progress
        // dialog is gone.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the library's OK code and the room request code must match; a cancelled or
        // different result leaves the room unchanged.
        if (resultCode == BWRequestCode.ACTIVITY_RESULT_OK
                && requestCode == BWRequestCode.ACTIVITY_CHOOSE_ROOM) {
            onChooseRoomBack(data);
        }
    }

    private void onChooseRoomBack(Intent data) {
        if (data == null) {
            return;
        }
        // The room id and name are taken as returned; the name is only displayed, and only the id
        // is kept in deviceAddInfo.
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        deviceAddInfo.setRoomId(roomId);
        setTextValue(mTvRoomName, roomName);
    }

    @Override
    protected void setTextValue(TextView textView, String value) {
        super.setTextValue(textView, value);
        // Every value set through this override is drawn in black, whatever color the view had
        // before.
        textView.setTextColor(Color.BLACK);
    }
}
