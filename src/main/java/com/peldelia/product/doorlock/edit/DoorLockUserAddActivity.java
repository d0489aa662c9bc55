/*
 * Builds and submits a new door-lock user from a form. Intent extras seed a DoorLockID, or a fresh
 * one is made with password type and common permission. Dialogs and a permission screen opened for
 * a result write name, user type and limit values into that one object, and parseToSetUi redraws
 * the labels after each change. The confirm icon runs checkToCommit, which validates the input,
 * stores the encrypted password and passes the object to the presenter. The presenter answers
 * through onAddUser and onAddSuccess, and the latter finishes with an OK result once the progress
 * dialog closes.
 */
package com.peldelia.product.doorlock.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.device.messagebean.DLPwdType;
import com.fentezo.baselib.functionmodule.device.messagebean.DLUserPermissionType;
import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.product.doorlock.contract.DoorLockAddContract;
import com.peldelia.product.doorlock.ptr.DoorLockAddPtr;
import com.peldelia.product.doorlock.util.DoorLockAES;
import com.peldelia.product.doorlock.util.DoorLockHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DoorLockUserAddActivity extends BaseMvpActivity<DoorLockAddContract.Ptr> implements DoorLockAddContract.View {
    private Group mConsGpPermission;
    /**
     * The single record this screen builds; dialogs and onDLPermissionChoose change it in place,
     * and checkToCommit sends it as is.
     */
    private DoorLockID doorLockID;
    private String deviceName, deviceModel;
    private int deviceId;
    protected EditText mEtConfirmPwd, mEtPwd;
    private ImageView mIvEditUserName, mIvEditUserType, mIvEditPermission;
    private TextView mTvDLName, mTvUserType, mTvPermission, mtvUsername;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent data is read before the layout is set, because initView and parseToSetUi read
        // doorLockID and deviceName.
        initIntentData();
        setContentView(R.layout.app_activity_door_lock_add_user);
        setTitle(R.string.app_dl_add_user);
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorLockUserAddActivity.this.checkToCommit();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: name, password,
     * password length, confirmation, then the time or count limits for temporary users. The
     * request goes out only if every check passes.
     */
    private void checkToCommit() {
        // The name is read from doorLockID, not from a text field, because it is set only through
        // the name dialog.
        if (TextUtils.isEmpty(doorLockID.getName())) {
            showToast("请输入用户名称");
            return;
        }
        String pwd = mEtPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }
        // pwdLengthValid shows its own toast, so this line just returns.
        if (!pwdLengthValid(pwd)) return;

        String confirmPwd = mEtConfirmPwd.getText().toString();
        if (TextUtils.isEmpty(confirmPwd)) {
            showToast("请输入确认密码");
            return;
        }
        if (!confirmPwd.equals(pwd)) {
            showToast("两次密码不一致");
            return;
        }

        try {
            // The password is stored encrypted with DoorLockAES before the presenter sees it. If
            // encryption throws, the error is printed and validation carries on.
            doorLockID.setPwd(DoorLockAES.realEncrypt(pwd, "", "YOUR_AES_KEY_16B"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only temporary users need a limit; -1 marks an unset time or count, matching the
        // defaults read in onDLPermissionChoose.
        if (doorLockID.getUserPermissionType() == DLUserPermissionType.TEMP) {
            int validCount = doorLockID.getValidCount();
            long validTime = doorLockID.getValidTime();

            if (validCount == -1 && validTime == -1) {
                showToast("请选择时间或次数限制");
                return;
            }

            // validTime is in epoch seconds, so it is compared with the current time divided by
            // 1000. For example, with now = 1000 s, a validTime of 1001 leaves a difference of 1
            // and is rejected; it must be at least 2 s ahead.
            if (validTime != -1 && validTime - (System.currentTimeMillis() / 1000) <= 1) {
                showToast("选择的时间小于当前时间！");
                return;
            }
        }

        // The presenter is expected to call back onAddUser and onAddSuccess.
        getPresenter().addDlUser(doorLockID);
    }

    /**
     * Accepts 6 to 10 characters inclusive; "12345" fails the lower bound and an 11-character
     * string fails the upper one, each with its own toast.
     */
    protected boolean pwdLengthValid(String pwd) {
        if (pwd.length() < 6) {
            showToast("密码长度不能小于6位");
            return false;
        }
        if (pwd.length() > 10) {
            showToast("密码长度不能大于10位");
            return false;
        }
        return true;
    }

    private void initIntentData() {
        Intent intent = this.getIntent();
        // A missing deviceId extra becomes -1, and that value is copied into a newly created
        // DoorLockID below.
        deviceId = intent.getIntExtra("deviceId", -1);
        deviceName = intent.getStringExtra("deviceName");
        deviceModel = intent.getStringExtra("deviceModel");

        doorLockID = intent.getParcelableExtra("doorLockId");

        // With no DoorLockID in the intent, the defaults are password type and common permission,
        // so the screen opens showing a common user.
        if (doorLockID == null) {
            doorLockID = new DoorLockID();
            doorLockID.setDeviceId(deviceId);
            doorLockID.setPwdType(DLPwdType.PASSWORD);
            doorLockID.setUserPermissionType(DLUserPermissionType.COMMON);
        }
    }


    @Override
    protected void initView() {
        mIvEditUserName = findViewById(R.id.iv_edit_user_name);
        mIvEditUserType = findViewById(R.id.iv_edit_user_type);
        mIvEditPermission = findViewById(R.id.iv_edit_permission);

        mTvDLName = findViewById(R.id.tv_door_lock_name);
        mtvUsername = findViewById(R.id.tv_user_name);
        mTvUserType = findViewById(R.id.tv_user_type);
        mEtPwd = findViewById(R.id.et_pwd);
        mEtConfirmPwd = findViewById(R.id.et_confirm_pwd);

        mTvPermission = findViewById(R.id.tv_permission_desc);
        mConsGpPermission = findViewById(R.id.group_permission);

        mTvDLName.setText(deviceName);
        // An empty name is drawn in red as "not set" by setTextValue.
        setTextValue(mtvUsername, doorLockID.getName());
        parseToSetUi();
    }

    /**
     * Turns the current permission type into the user-type label, and shows the limit group only
     * for temporary users.
     */
    private void parseToSetUi() {
        DLUserPermissionType userPermissionType = doorLockID.getUserPermissionType();
        String typeName = getString(R.string.app_permission_common_user);
        switch (userPermissionType) {
            case ADMIN:
                typeName = getString(R.string.app_permission_manage_user);
                mConsGpPermission.setVisibility(View.GONE);
                break;
            case COMMON:
                typeName = getString(R.string.app_permission_common_user);
                mConsGpPermission.setVisibility(View.GONE);
                break;
            case SEIZE:
                typeName = getString(R.string.app_permission_seize_user);
                mConsGpPermission.setVisibility(View.GONE);
                break;
            case TEMP:
                typeName = getString(R.string.app_permission_temp_user);
                mConsGpPermission.setVisibility(View.VISIBLE);
                // Both values use -1 for "no limit"; validTime is in seconds, hence the *1000 for
                // Date.
                long validTime = doorLockID.getValidTime();
                int validCount = doorLockID.getValidCount();
                String permissionDesc = "";
                if (validTime != -1) {
                    String validTimeDesc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(validTime * 1000L));
                    permissionDesc = "有效时间:" + validTimeDesc;
                }

                // The newline is added only when both parts exist. For example, time set and count
                // 3 gives a time line and then "有效次数:3次"; count only gives the count line alone.
                if (validCount != -1 && validTime != -1) {
                    permissionDesc += "\n";
                }
                if (validCount != -1) {
                    permissionDesc += "有效次数:" + validCount + "次";
                }
                // If neither limit is set, the description is empty and setTextValue shows it in
                // red as not set.
                setTextValue(mTvPermission, permissionDesc);
                break;
        }

        mTvUserType.setText(typeName);
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void setTextValue(TextView tv, String value) {
        // A null TextView is ignored. Empty text is replaced by the no_setting string in red, and
        // any other value is shown in black.
        if (tv == null) return;
        if (TextUtils.isEmpty(value)) {
            tv.setTextColor(Color.RED);
            tv.setText(getString(R.string.no_setting));
        } else {
            tv.setTextColor(Color.BLACK);
            tv.setText(value);
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initListener() {
        mIvEditUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorLockUserAddActivity.this.showUserNameDialog();
            }
        });
        mIvEditUserType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorLockUserAddActivity.this.showUserTypeDialog();
            }
        });
        mIvEditPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorLockUserAddActivity.this.toDlPermissionSetting();
            }
        });
    }

    private void toDlPermissionSetting() {
        Intent intent = new Intent(this, DoorLockPerSettingActivity.class);
        startActivityForResult(intent, BWRequestCode.ACTIVITY_DOOR_LOCK_PERMISSION);
    }

    private void showUserTypeDialog() {
        List<DialogListItem> listItems = new ArrayList<>();
        listItems.add(new DialogListItem(getString(R.string.app_permission_manage_user)));
        listItems.add(new DialogListItem(getString(R.string.app_permission_common_user)));
        // SL320 models get only the admin and common entries; seize is added for other models, and
        // temporary only when DoorLockHelper.canAddTempUser allows it for the model.
        if (!deviceModel.contains("SL320")) {
            listItems.add(new DialogListItem(getString(R.string.app_permission_seize_user)));
            if (DoorLockHelper.canAddTempUser(deviceModel)) {
                listItems.add(new DialogListItem(getString(R.string.app_permission_temp_user)));
            }
        }

        PopViewHelper.getListDialog(this, "用户类型", listItems).setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DLUserPermissionType permissionType = DLUserPermissionType.COMMON;
                // "which" is the row index, and rows are added in the fixed order admin, common,
                // seize, temporary, so 0..3 map directly. An index outside that range keeps
                // COMMON.
                switch (which) {
                    case 0:
                        permissionType = DLUserPermissionType.ADMIN;
                        break;
                    case 1:
                        permissionType = DLUserPermissionType.COMMON;
                        break;
                    case 2:
                        permissionType = DLUserPermissionType.SEIZE;
                        break;
                    case 3:
                        permissionType = DLUserPermissionType.TEMP;
                        break;

                }
                doorLockID.setUserPermissionType(permissionType);
                // The label and the limit group's visibility are redrawn immediately for the
                // chosen type.
                parseToSetUi();
                dialog.dismiss();
            }
        }).show();
    }

    private void showUserNameDialog() {
        final EditDialog editDialog = PopViewHelper.getEditPopDialog(this);
        editDialog.setTitle("用户名称");
        editDialog.setTip("请输入用户名");
        editDialog.setEditText(doorLockID.getName());
        editDialog.setOnNegativeClick(
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        editDialog.setOnPositiveClick(
                getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String str = editDialog.getEditStr();
                        // Invalid input leaves the dialog open so it can be corrected.
                        if (!checkInputAndToast(str)) return;
                        // The name is trimmed before it is stored and shown.
                        str = str.trim();
                        doorLockID.setName(str);
                        setTextValue(mtvUsername, str);
                        dialog.dismiss();
                    }
                });
        editDialog.show();
    }

    @Override
    public DoorLockAddContract.Ptr bindPresenter() {
        return new DoorLockAddPtr(this);
    }

    @Override
    public void onAddUser() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onAddSuccess() {
        // Setting the result and finishing wait until the progress dialog is dismissed.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DoorLockUserAddActivity.this.setResult(BWRequestCode.ACTIVITY_RESULT_OK);
                DoorLockUserAddActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case BWRequestCode.ACTIVITY_DOOR_LOCK_PERMISSION:
                onDLPermissionChoose(resultCode, data);
                break;
        }
    }

    private void onDLPermissionChoose(int resultCode, Intent data) {
        // Returns early when the base check rejects the result code or data, so a cancelled
        // permission screen leaves the existing limits unchanged.
        if (resultDataInValid(resultCode, data)) return;

        // Missing extras default to -1, the "no limit" value used throughout; both fields are
        // overwritten together, so one left out of the result clears it.
        int validCount = data.getIntExtra("validCount", -1);
        long validTime = data.getLongExtra("validTime", -1);
        doorLockID.setValidCount(validCount);
        doorLockID.setValidTime(validTime);
        parseToSetUi();
    }
}
