/*
 * Builds the form for adding an infrared child device under an existing parent device. onCreate
 * parses the parent Device and the chosen BrandType.Brand from JSON intent extras. initView then
 * seeds a DeviceAddInfo with the parent's product type and id, a device attribute looked up from
 * the brand's type id and, for types other than 14, a default name. The edit icons let the user
 * change the name, the room and the device type; the device-type icon is hidden except for type
 * 14. The confirm icon validates the DeviceAddInfo and passes its fields to the AddIRDevicePtr
 * presenter, whose callbacks show progress and, on success, finish with RESULT_OK and an
 * "addSuccess" extra.
 */
package com.peldelia.product.ir_fenghui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.BrandType;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceAddInfo;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.google.gson.Gson;
import com.peldelia.R;
import com.peldelia.helper.ProductUIHelper;
import com.peldelia.product.ir_fenghui.contract.AddIRDeviceContract;
import com.peldelia.product.ir_fenghui.ptr.AddIRDevicePtr;
import com.peldelia.product.ir_fenghui.util.IRDeviceBrandUtil;
import com.peldelia.room.ui.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class AddIRDeviceActivity extends BaseMvpActivity<AddIRDeviceContract.Ptr>
        implements AddIRDeviceContract.View {

    private TextView mTvRemarkName;
    private TextView mTvRoomName;
    private TextView mTvDeviceType;

    private ImageView mIvEditRemarkName;
    private ImageView mIvEditRoom;
    private ImageView mIvEditDeviceType;

    /**
     * Holds the user's choices; created in initView and read by the confirm icon, the dialogs and
     * the room result, so none of these can work before initView has run.
     */
    private DeviceAddInfo deviceAddInfo;
    private Device device = null;

    private BrandType.Brand brand;
    private String fromWhere = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        fromWhere = intent.getStringExtra("from_where");
        // Both extras are Gson JSON; a missing extra parses to null, and initView dereferences
        // brand and device without null checks.
        brand = new Gson().fromJson(intent.getStringExtra("brand"), BrandType.Brand.class);
        device = new Gson().fromJson(intent.getStringExtra("device"), Device.class);
        setContentView(R.layout.app_activity_child_device_add);
    }

    @Override
    protected void initView() {
        mTvRemarkName = findViewById(R.id.tv_remark_name);
        mTvRoomName = findViewById(R.id.tv_room_name);
        mTvDeviceType = findViewById(R.id.tv_device_type);

        mIvEditRemarkName = findViewById(R.id.iv_edit_remark_name);
        mIvEditRoom = findViewById(R.id.iv_edit_room);
        mIvEditDeviceType = findViewById(R.id.iv_edit_device_type);

        setTitle(R.string.add_device);
        // The lambda reads the field at click time, so the assignment of deviceAddInfo a few lines
        // below is still seen.
        addTitleConfirmIcon(v -> addDevice(deviceAddInfo));

        deviceAddInfo = new DeviceAddInfo();
        deviceAddInfo.setProductType(device.getProductType());
        deviceAddInfo.setParentId(device.getDeviceId());

        // The attribute is resolved once from the brand's type id and stored for every type,
        // including type 14.
        String deviceAttrByIRTypeId = IRDeviceBrandUtil.getInstance(getActivity()).getDeviceAttrByIRTypeId(brand.typeId);
        LogUtils.d("=============== brand.typeId =" + brand.typeId);
        if (brand.typeId == 14) {
            // 类型 14 不以品牌命名
        } else {
            // For any other type the device type is fixed: the edit icon is hidden and the name
            // defaults to brandName followed directly by typeName with no separator.
            mIvEditDeviceType.setVisibility(View.GONE);
            setTextValue(mTvRemarkName, (brand.brandName + brand.typeName));
            setTextValue(mTvDeviceType, ProductAttrHelper.getDeviceTypeByAttr(deviceAttrByIRTypeId));
            // The name is copied back from the TextView, so it holds exactly what setTextValue
            // displayed.
            deviceAddInfo.setDeviceName(mTvRemarkName.getText().toString());
        }

        deviceAddInfo.setDeviceAttr(deviceAttrByIRTypeId);
    }

    // 获取 红外 子设备 属性
    private String getDeviceAttr() {
        return IRDeviceBrandUtil.getInstance(getActivity()).getDeviceAttrByIRTypeId(brand.typeId);
    }

    /**
     * Checks run in a fixed order, name, then room, then attribute, and only the first failing one
     * is reported by toast.
     */
    private void addDevice(DeviceAddInfo bean) {
        if (null == bean) {
            return;
        }
        String deviceName = bean.getDeviceName();
        // For type 14 initView sets no name, so the user must enter one through the edit dialog
        // before confirming.
        if (null == deviceName) {
            showToast(getString(R.string.please_input_device_name));
            return;
        }

        int roomId = bean.getRoomId();
        // -1 is the value onChooseRoomBack stores when the room result carries no roomId extra.
        if (-1 == roomId) {
            showToast(getString(R.string.please_choose_room));
            return;
        }

        String deviceAttr = bean.getDeviceAttr();
        if (null == deviceAttr) {
            showToast(getString(R.string.please_choose_device_type));
            return;
        }

        // A "CustomDev" attribute sends brand id 0, type id 14 and model 0 in place of the brand's
        // own fields; any other attribute sends brandId, typeId and matchSuccessModel from the
        // brand.
        if(deviceAttr.equals("CustomDev")){
            getPresenter().addIRChildDevice(device.getProductType(), device.getDeviceId(), deviceAttr, deviceName, roomId, "1", 0, 14, 0);
        }else{
            getPresenter().addIRChildDevice(device.getProductType(), device.getDeviceId(), deviceAttr, deviceName, roomId, "1", brand.brandId, brand.typeId, brand.matchSuccessModel);
        }
    }

    @Override
    protected void initListener() {
        mIvEditRemarkName.setOnClickListener(v -> showDeviceEditDialog());

        mIvEditRoom.setOnClickListener(v -> toChooseRoom());

        mIvEditDeviceType.setOnClickListener(view -> showDeviceTypeChooseDialog(device.getProductType()));
    }

    /**
     * Offers the attributes ProductAttrHelper allows for the parent's product type, each item
     * built against the current attribute; choosing one updates both the label and the stored
     * attribute tag.
     */
    private void showDeviceTypeChooseDialog(String productType) {
        if (null == productType) {
            // A null product type is treated as the empty string before the lookup.
            productType = "";
        }
        String deviceAttr = deviceAddInfo.getDeviceAttr();
        List<String> canChooseAttrList = ProductAttrHelper.getProductCanChooseAttrList(productType);
        List<DialogListItem> itemList = new ArrayList<>();
        for (String attr : canChooseAttrList) {
            DialogListItem item = ProductUIHelper.getDialogListItem(attr, deviceAttr);
            itemList.add(item);
        }

        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, getString(R.string.tag_device_type), itemList);
        listDialog.setOnItemClickListener((dialog, position) -> {
            DialogListItem dialogListItem = itemList.get(position);
            String itemShowName = dialogListItem.getItemShowName();
            String itemTag = dialogListItem.getItemTag();

            setTextValue(mTvDeviceType, itemShowName);
            deviceAddInfo.setDeviceAttr(itemTag);

            dialog.dismiss();
        });
        listDialog.show();
    }

    /**
     * Passes the current room id so the chooser can mark it; the answer arrives in
     * onActivityResult under ACTIVITY_CHOOSE_ROOM.
     */
    private void toChooseRoom() {
        Intent intent = new Intent(this, ChooseRoomActivity.class);
        intent.putExtra("selectRoomId", deviceAddInfo.getRoomId());
        startActivityForResult(intent, BWRequestCode.ACTIVITY_CHOOSE_ROOM);
    }

    /**
     * 添加子设备时 更改设备名称
     */
    private void showDeviceEditDialog() {
        EditDialog editPopDialog = PopViewHelper.getEditPopDialog(this);
        editPopDialog.setTitle(getString(R.string.remark_name))
                .setTip(getString(R.string.no_more_than_12))
                .setEditText(deviceAddInfo.getDeviceName())
                .setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
                    // The dialog stays open unless checkInputToText returns true; only then is the
                    // name stored, with every space removed, so "Living TV" is saved as
                    // "LivingTV".
                    String editStr = editPopDialog.getEditStr();
                    if (checkInputToText(mTvRemarkName, editStr)) {
                        deviceAddInfo.setDeviceName(editStr.replace(" ", ""));
                        dialog.dismiss();
                    }
                });
        editPopDialog.show();
    }


    @Override
    protected void refreshUi() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public AddIRDeviceContract.Ptr bindPresenter() {
        return new AddIRDevicePtr(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are compared with BWRequestCode.ACTIVITY_RESULT_OK, and only the room chooser's
        // request code is handled.
        if (BWRequestCode.ACTIVITY_RESULT_OK == resultCode) {
            switch (requestCode) {
                case BWRequestCode.ACTIVITY_CHOOSE_ROOM:
                    onChooseRoomBack(data);
                    break;
            }
        }
    }

    private void onChooseRoomBack(Intent data) {
        if (null == data) {
            return;
        }
        // The room id and the displayed room name are taken from the result as given, without
        // checking them.
        int roomId = data.getIntExtra("roomId", -1);
        String roomName = data.getStringExtra("roomName");
        deviceAddInfo.setRoomId(roomId);
        setTextValue(mTvRoomName, roomName);
    }

    @Override
    protected void setTextValue(TextView textView, String content) {
        super.setTextValue(textView, content);
        // Every value set through this method is shown in black after the base class sets the
        // text.
        textView.setTextColor(Color.BLACK);
    }

    @Override
    public void onAddDeviceRequest() {
        // Called when the add request starts; the progress dialog stays until one of the success
        // callbacks dismisses it.
        loadProgress(R.string.executing);
    }

    @Override
    public void onAddIRDeviceSuccess(Device device) {
        // The result is set and the screen finished only once the progress dialog has been
        // dismissed.
        dismissProgress(dialog -> {
            Intent intent = new Intent();
            intent.putExtra("addSuccess", "addSuccess");
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void onAddIRStaudyDeviceSuccess(Device device) {
        // Ends the same way as onAddIRDeviceSuccess: RESULT_OK with the "addSuccess" extra, then
        // finish.
        dismissProgress(dialog -> {
            Intent intent = new Intent();
            intent.putExtra("addSuccess", "addSuccess");
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }
}
