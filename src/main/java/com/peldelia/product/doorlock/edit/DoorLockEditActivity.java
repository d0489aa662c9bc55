/*
 * Extends the shared device edit screen with two door lock rows: user management and the bound cat
 * eye. On setup it turns the lock's bound cat eye ID into a display name, using the nick before
 * the name, or shows red not-set text. The cat-eye edit icon opens a single-choice dialog of every
 * BwCatEye device; a pick writes that device's MAC into the inherited device object through
 * setBindCatEye and relabels the row. The user edit icon opens DoorLockUserListActivity for the
 * inherited deviceId.
 */
package com.peldelia.product.doorlock.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.device.DeviceModule;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.product.common.BaseDeviceEditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：门锁信息修改界面
 */
public class DoorLockEditActivity extends BaseDeviceEditActivity {

  /**
   * Both groups are forced visible in initView, whatever visibility the layout gives them.
   */
  private Group mGroupUserManage, mGroupCatEye;
  private TextView mTvCatEye;
  private ImageView mIvEditUser, mIvEditCatEye;

  @Override
  protected void initView() {
    super.initView();
    mGroupUserManage = findViewById(R.id.group_user_manage);
    mGroupUserManage.setVisibility(View.VISIBLE);
    mGroupCatEye = findViewById(R.id.group_cat_eye);
    mGroupCatEye.setVisibility(View.VISIBLE);
    mIvEditUser = findViewById(R.id.iv_user_edit);
    mIvEditCatEye = findViewById(R.id.iv_cat_eye_edit);
    mTvCatEye = findViewById(R.id.tv_cat_eye);
    // An empty binding skips the cat eye lookup and goes straight to the not-set display; the
    // early return keeps setTextValue from running with no name.
    String bindCatEye = device.getBindCatEye();
    if (TextUtils.isEmpty(bindCatEye)) {
      noCatEyeBind();
      return;
    }
    // A binding whose cat eye is not found, or has neither nick nor name, is shown as not set, the
    // same as having no binding.
    CatEye catEye = CatEyeModule.getInstance().queryCatEyeBaseInfo(bindCatEye);
    String catEyeName = null;
    if (null != catEye) {
      catEyeName = catEye.getNick();
      if (TextUtils.isEmpty(catEyeName)) {
        catEyeName = catEye.getName();
      }
    }
    if (TextUtils.isEmpty(catEyeName)) {
      noCatEyeBind();
      return;
    }
    setTextValue(mTvCatEye, catEyeName);
  }

  private void noCatEyeBind() {
    mTvCatEye.setTextColor(Color.RED);
    mTvCatEye.setText(getString(R.string.no_setting));
  }

  @Override
  protected void initListener() {
    super.initListener();
    mIvEditUser.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            toUserManage();
          }
        });
    mIvEditCatEye.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showCatEyeList();
      }
    });
  }

  /**
   * Each BwCatEye device becomes one item tagged by its MAC and labelled name-MAC, or the bare MAC
   * when unnamed. The item matching the lock's current binding is pre-checked.
   */
  private void showCatEyeList() {
    List<Device> bwCatEyeList = DeviceModule.getInstance().queryDeviceByType("BwCatEye");
    final List<DialogListItem> listItems = new ArrayList<>();
    for (Device device : bwCatEyeList) {
      String tag = device.getDeviceMac();
      String name = device.getDeviceName();
      String itemShowName;
      if (TextUtils.isEmpty(name)) {
        itemShowName = tag;
      } else {
        itemShowName = name + "-" + tag;
      }
      // The loop variable device shadows the field, so this.device is needed to read the lock's
      // binding.
      if (tag.equals(this.device.getBindCatEye())) {
        listItems.add(new DialogListItem(tag, itemShowName, true));
      } else {
        listItems.add(new DialogListItem(tag, itemShowName, false));
      }
    }
    // With no BwCatEye devices no dialog is shown, and the binding and label stay as they were.
    if (listItems.size() < 1) {
      showToast("没有可以绑定的猫眼！");
      return;
    }
    ListCenterDialog listDialog =
        PopViewHelper.getListDialog(DoorLockEditActivity.this, "绑定猫眼", listItems);
    listDialog.setOnItemClickListener(
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // which indexes the captured listItems in the order the dialog shows them. A pick only
            // changes the in-memory device binding and the row label.
            DialogListItem listItem = listItems.get(which);
            device.setBindCatEye(listItem.getItemTag());
            String value = listItem.getItemShowName();
            // 只显示“-”前面的部分
            String[] split = value.split("-");
            // split drops trailing empty strings, so a label of only dashes gives an empty array
            // and the check keeps the full value; for example "Door-112233" becomes "Door".
            if (split.length > 0) {
              value = split[0];
            }
            setTextValue(mTvCatEye, value);
            dialog.dismiss();
          }
        });
    listDialog.show();
  }

  private void toUserManage() {
    // The user list screen gets deviceId, deviceModel and deviceName as extras and is started
    // without asking for a result.
    Intent intent = new Intent(DoorLockEditActivity.this, DoorLockUserListActivity.class);
    intent.putExtra("deviceId", deviceId);
    intent.putExtra("deviceModel", device.getDeviceModel());
    intent.putExtra("deviceName", device.getDeviceName());
    startActivity(intent);
  }
}
