/*
 * Edits a device whose type can switch between several attributes, reusing the base edit screen
 * and overriding only the attribute handling. Attribute editing is allowed only when the device
 * has no smart panel id. The choice dialog writes the picked attribute into the device and passes
 * both the old and the new value to refreshDeviceAttr.
 */
package com.peldelia.product.common;

import android.content.DialogInterface;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.peldelia.R;
import com.peldelia.helper.ProductUIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *  编辑有多种设备属性可切换的设备
 * 如果需要对  "设备类型"这一项做修改，只需要重写相应的方法
 */
public class DeviceEditMulAttrActivity extends BaseDeviceEditActivity {

    @Override
    protected boolean deviceAttrCanEdit(Device device) {
        // Only a smartPanelId of -1 allows editing; any other value locks the attribute.
        if (device.getSmartPanelId() == -1) {
            return true;
        }
        return false;
    }

    @Override
    protected void showAttrChooseDialog(Device device) {
        String productType = device.getProductType();
        String currentAttr = device.getDeviceAttr();
        List<String> deviceCanEditAttrList = ProductAttrHelper.getProductCanChooseAttrList(productType);
        List<DialogListItem> dialogListItems = new ArrayList<>();
        for (String attr : deviceCanEditAttrList) {
            DialogListItem productDialogListItem = ProductUIHelper.getDialogListItem(attr, currentAttr);
            dialogListItems.add(productDialogListItem);
        }

        // 当前为调光灯属性时，额外加入一项调光灯属性选项
        if ("DimmableL".equals(currentAttr)) {
            DialogListItem lightSwitchAttrItem = ProductUIHelper.getDialogListItem("DimmableL", currentAttr);
            dialogListItems.add(lightSwitchAttrItem);
        }

        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, getString(R.string.device_attr), dialogListItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // The position maps straight into dialogListItems, including the extra item at the
                // end.
                DialogListItem dialogListItem = dialogListItems.get(position);
                String itemTag = dialogListItem.getItemTag();
                device.setDeviceAttr(itemTag);
                // currentAttr holds the value from when the dialog was built, so the refresh
                // receives both the old and the new attribute.
                refreshDeviceAttr(productType, currentAttr, itemTag);
                dialog.dismiss();
            }
        });
        listDialog.show();
    }
}
