/*
 * Shows one gateway user's phone, remark name and validity window for editing, and saves or
 * deletes that user through the presenter. The user object taken from the intent is the working
 * copy: the validation checks and the time picker write into it directly, and onCommit sends it
 * unchanged. The switch icon is selected when a custom start and end time applies, and unselected
 * when the user is valid forever. Privilege 0 marks the main user, who is shown as valid forever,
 * cannot toggle that and cannot be deleted. Protected hooks such as inEditMode, getTitleName,
 * initIntentData and onCommit let a subclass reuse the screen; here edit mode is always on.
 */
package com.peldelia.mine.user;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.GwUser;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.utils.BwTimeFormat;
import com.fentezo.baselib.utils.RegexUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.peldelia.R;
import com.peldelia.mine.user.contract.UserAddEditContract;
import com.peldelia.mine.user.ptr.UserAddEditPtr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserEditActivity extends BaseMvpActivity<UserAddEditContract.Ptr> implements
        UserAddEditContract.View {
    private Button mBtnDel;
    private Button mBtnSave;

    TextView mTvContactPhone;
    private EditText mEtName;
    EditText mEtPhone;
    protected TextView mTvValidForever;


    private SimpleDateFormat dateFormat;
    protected GwUser gwUser;
    private TextView mTvStartTime;
    private TextView mTvEndTime;

    TextView tv_tag_phone;

    private TextView tv_tag_device_permission;
    private TextView tv_tag_valid_time;
    private ImageView mIvEditPermission;

    private TextView tv_tag_custom_time;
    private TextView mTvTagStartTime;
    private TextView mTvTagEndTime;
    private Group mGpPermission;

    protected ImageView mIvSwitch;

    /**
     * validForever shows or hides the start and end labels and values in groupCustomTime together.
     */
    private boolean isForeverValid;  // 当前设置 是否 长期有效

    private List<View> groupCustomTime = new ArrayList<>();
    private List<View> groupAdmin = new ArrayList<>();
    private List<View> groupDeviceUser = new ArrayList<>();
    private List<View> groupChildUser = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The formatter and gwUser are prepared here because the view setup and the listeners both
        // read them.
        dateFormat = BwTimeFormat.getDateTimeFormatter();
        initIntentData();
        setContentView(R.layout.app_activity_user_edit);
        setTitle(getTitleName());

    }

    protected void initIntentData() {
        gwUser = getIntent().getParcelableExtra("gwUser");
    }

    /**
     * The permission group is shown only for a non-main user; a null user hides it.
     */
    protected boolean showPermissionEdit(){
        return gwUser!=null && gwUser.getPrivilege() != 0;
    }

    @Override
    protected void initView() {
        tv_tag_phone = findViewById(R.id.tv_tag_phone);
        mEtPhone = findViewById(R.id.et_phone);
        mTvContactPhone = findViewById(R.id.tv_contact_phone);
        mEtName = findViewById(R.id.et_name);
        mIvEditPermission = findViewById(R.id.iv_edit_permission);
        mIvSwitch = findViewById(R.id.iv_switch);
        mTvValidForever = findViewById(R.id.tv_valid_forever);
        mTvTagStartTime = findViewById(R.id.tv_tag_start_time);
        mTvTagEndTime = findViewById(R.id.tv_tag_end_time);
        mTvStartTime = findViewById(R.id.tv_start_time);
        mTvEndTime = findViewById(R.id.tv_end_time);
        mBtnDel = findViewById(R.id.btn_del);
        mBtnSave = findViewById(R.id.btn_save);
        mGpPermission = findViewById(R.id.group_permission);

        tv_tag_device_permission = findViewById(R.id.tv_tag_device_permission);
        tv_tag_valid_time = findViewById(R.id.tv_tag_valid_time);
        tv_tag_custom_time = findViewById(R.id.tv_tag_custom_time);

        groupCustomTime.add(mTvTagStartTime);
        groupCustomTime.add(mTvTagEndTime);
        groupCustomTime.add(mTvStartTime);
        groupCustomTime.add(mTvEndTime);

        // In edit mode the phone number is fixed, so the field is disabled and the contact-picker
        // link is hidden. The delete and save buttons appear only in edit mode.
        mEtPhone.setEnabled(!inEditMode());
        mTvContactPhone.setVisibility(inEditMode() ? View.GONE : View.VISIBLE);

        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);
        mBtnDel.setVisibility(inEditMode() ? View.VISIBLE : View.GONE);
        mBtnSave.setVisibility(inEditMode() ? View.VISIBLE : View.GONE);
        mGpPermission.setVisibility(showPermissionEdit()?View.VISIBLE:View.GONE);

        parseToSetUI(gwUser);
    }

    private void parseToSetUI(GwUser gwUser) {
        if (gwUser != null) {
            setTextValue(mEtPhone, gwUser.getUserPhone());
            setTextValue(mEtName, gwUser.getUserName());
            // 主用户长期有效
            if (gwUser.getPrivilege() == 0) {
                validForever(true);
            } else {
                Date start = gwUser.getValidStartTime();
                Date end = gwUser.getValidEndTime();
                // A user missing either end of the window is shown as valid forever rather than
                // with a half-filled range.
                if (start == null || end == null) {
                    validForever(true);
                } else {
                    validForever(false);
                    mTvStartTime.setText(dateFormat.format(start));
                    mTvEndTime.setText(dateFormat.format(end));
                }
            }

            // 非手机号不让修改
            if (!RegexUtils.isOnlyContainNumber(gwUser.getUserPhone())) {
                // This hiding runs after the validForever call above, so validForever's own
                // visibility changes do not undo it. With the switch hidden, the mode cannot be
                // toggled afterwards.
                tv_tag_device_permission.setVisibility(View.GONE);
                tv_tag_custom_time.setVisibility(View.GONE);
                tv_tag_valid_time.setVisibility(View.GONE);
                mTvTagStartTime.setVisibility(View.GONE);
                mTvTagEndTime.setVisibility(View.GONE);

                mIvEditPermission.setVisibility(View.GONE);
                mIvSwitch.setVisibility(View.GONE);
                mTvValidForever.setVisibility(View.GONE);
                mTvStartTime.setVisibility(View.GONE);
                mTvEndTime.setVisibility(View.GONE);
            }

        }
    }

    // 设置长期有效
    private void validForever(boolean isValidForever) {
        // The flag drives the next toggle, while checkTime reads the switch's selected state; the
        // two are always set opposite to each other.
        isForeverValid = isValidForever;
        mTvValidForever.setVisibility(isValidForever ? View.VISIBLE : View.GONE);
        mIvSwitch.setSelected(!isValidForever);

        for (View view : groupCustomTime) {
            view.setVisibility(isValidForever ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void setTextValue(TextView tv, String str) {
        if (tv == null) return;
        if (TextUtils.isEmpty(str)) {
            tv.setText("");
        } else {
            tv.setText(str);
            tv.setTextColor(Color.BLACK);
        }
    }


    @Override
    protected void initListener() {
        mIvEditPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserPermissionSetting();
            }
        });


        mIvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 主用户无法修改长期有效
                if(gwUser.getPrivilege() == 0){
                    return;
                }
                // Flipping only changes the display; gwUser's stored times stay as they are until
                // checkTime runs.
                validForever(!isForeverValid);
            }
        });

        mTvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 makes showTimeSelectDialog set the start time, and type 2 the end time.
                showTimeSelectDialog(1);
            }
        });

        mTvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeSelectDialog(2);
            }
        });
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValidToCommit();
            }
        });
        mBtnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main user is turned away with a toast before the password dialog opens.
                if(gwUser.getPrivilege() == 0){
                    showToast("主用户无法进行删除");
                    return;
                }
                showDelTip();
            }
        });
        mTvContactPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String permission = Manifest.permission.READ_CONTACTS;
                // Without READ_CONTACTS the click asks for the permission with a rationale and
                // ends there; afterPermissionGranted then opens the picker.
                if (!hasPermission(permission)) {
                    requestPermission(BWRequestCode.PERMISSION_PHONE_CONTACT,
                            "为了实现从手机通讯录快速导入手机号功能，需要访问您的通讯录权限，如果您拒绝开启，将无法使用该功能！",
                            permission);
                    return;
                }
                toChooseContact();
            }
        });
    }
    private void toUserPermissionSetting(){
        Intent intent = new Intent(this, UserDevicePermissionActivity.class);
        // The permission screen is keyed by this user's phone number.
        intent.putExtra("phoneNum", gwUser.getUserPhone());
        startActivity(intent);
    }

    private void toChooseContact() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // This MIME type makes the system picker list phone-number rows, so the returned URI
        // points at a single number.
        intent.setType("vnd.android.cursor.dir/phone_v2");
        startActivityForResult(intent, BWRequestCode.SYSTEM_CONTACT_CHOOSE);
    }

    private void showDelTip() {
        EditDialog dialog = PopViewHelper.getEditPopDialog(this);
        dialog.setTitle(getString(R.string.tip))
                .setTip("请输入登录密码")
                .setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The text comes from the EditDialog captured above, while dialogInterface
                        // is the one to dismiss. An empty password returns before dismissing, so
                        // the dialog stays open for another try.
                        String content = dialog.getEditStr();
                        if (TextUtils.isEmpty(content)) {
                            showToast("请输入登录密码");
                            return;
                        }
                        dialogInterface.dismiss();
                        // The entered login password is sent to the presenter together with the
                        // user's phone number.
                        getPresenter().deleteUser(gwUser.getUserPhone(), content);
                    }
                });
        dialog.show();
    }


    /**
     * The checks run in the order phone, name, time and stop at the first failure. Each check that
     * passes has already written its value into gwUser, so a later failure leaves the earlier
     * fields changed on that object.
     */
    protected void checkValidToCommit() {
        if (!checkPhone()) {  // 1、手机号
            return;
        }
        if (!checkName()) {  // 2、用户名
            return;
        }
        if (!checkTime()) {// 3、检查时间
            return;
        }
        onCommit();
    }

    /**
     * Same sequence as checkValidToCommit, minus the phone check.
     */
    protected void checkValidToCommit2() {
        if (!checkName()) {  // 1、用户名
            return;
        }
        if (!checkTime()) {// 2、检查时间
            return;
        }
        onCommit();
    }

    protected void onCommit() {
        // Sends gwUser as the checks and the time picker have filled it.
        getPresenter().editUser(gwUser);
    }

    /**
     * 检查时间
     */
    private boolean checkTime() {
        // 判断是否长期有效
        if (mIvSwitch.isSelected()) {
            // Selected means a custom window, so both dates must already be on gwUser, set either
            // by showTimeSelectDialog or by the intent data.
            Date start = gwUser.getValidStartTime();
            Date end = gwUser.getValidEndTime();
            if (start == null || end == null) {
                showToast("请选择时间节点");
                return false;
            }
        } else {
            // Valid forever is stored as a null start and end, which is how parseToSetUI reads it
            // back.
            gwUser.setValidStartTime(null);
            gwUser.setValidEndTime(null);
        }
        return true;
    }

    // 校验 手机号
    private boolean checkPhone() {
        String phone = mEtPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return false;
        }
        // The raw field text is stored; the only requirement is that it is non-empty.
        gwUser.setUserPhone(phone);
        return true;
    }

    // 校验 备注名称
    private boolean checkName() {
        String name = mEtName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入备注名");
            return false;
        }
        gwUser.setUserName(name);
        return true;
    }

    // 选择时间
    private void showTimeSelectDialog(final int type) {
        // The chosen date is written straight onto gwUser and displayed with the same formatter
        // used when loading.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = dateFormat.format(date);
                if (type == 1) {
                    gwUser.setValidStartTime(date);
                    mTvStartTime.setText(time);
                } else if (type == 2) {
                    gwUser.setValidEndTime(date);
                    mTvEndTime.setText(time);
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, true})
                .setLabel(getString(R.string.unit_year),
                        getString(R.string.unit_month),
                        getString(R.string.unit_day),
                        getString(R.string.unit_hour),
                        getString(R.string.unit_minute),
                        getString(R.string.unit_sec))
                .isCenterLabel(true)
                .setContentTextSize(12)
                .setCancelColor(getResources().getColor(R.color.app_themeColor))
                .setSubmitColor(getResources().getColor(R.color.app_themeColor))
                .build();
        pvTime.show();
    }


    @Override
    public UserAddEditContract.Ptr bindPresenter() {
        return new UserAddEditPtr(this);
    }

    @Override
    public void onCommitReq() {
        // The progress stays up until onCommitSuccess dismisses it.
        loadProgress(R.string.executing);
    }

    @Override
    public void onCommitSuccess() {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The result code is set only after the progress dialog is gone, right before
                // finishing, so the caller receives ACTIVITY_RESULT_OK.
                setResult(BWRequestCode.ACTIVITY_RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onDelUserReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDelUserSuccess() {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Same close sequence as after a successful commit: dismiss the progress, set
                // ACTIVITY_RESULT_OK, finish.
                setResult(BWRequestCode.ACTIVITY_RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the contact-pick result is handled here; the super call above has already passed
        // every result to the base class.
        if (requestCode == BWRequestCode.SYSTEM_CONTACT_CHOOSE) {
            onContactChooseBack(resultCode, data);
        }
    }

    private void onContactChooseBack(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // A result without a URI leaves the phone field unchanged.
            if (uri == null) return;
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            // Only the first row is read, and an empty cursor leaves the field unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                int numberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String number = cursor.getString(numberColumnIndex);
                // Spaces are stripped, so "138 0000 0000" becomes "13800000000".
                number = number.replace(" ", "");
                mEtPhone.setText(number);
                cursor.close();
            }
        }
    }

    @Override
    protected void afterPermissionGranted(int requestCode, List<String> perms) {
        super.afterPermissionGranted(requestCode, perms);
        LogHelper.d("权限获取成功");
        // Resumes the contact-link click by opening the picker once the permission is granted.
        toChooseContact();
    }

    @Override
    protected void afterPermissionDenied(int requestCode, List<String> perms) {
        super.afterPermissionDenied(requestCode, perms);
        LogHelper.d("用户拒绝权限");
    }

    @Override
    protected void afterAppSetting(int requestCode) {
        super.afterAppSetting(requestCode);
        LogHelper.d("设置页面返回");
    }

    protected int getTitleName(){
        // A subclass can return a different title string resource here.
        return R.string.app_edit_gw_user;
    }

    protected boolean inEditMode(){
        // Always true here. A subclass returning false gets an editable phone field and the
        // contact link, with no save or delete buttons.
        return true;
    }
}
