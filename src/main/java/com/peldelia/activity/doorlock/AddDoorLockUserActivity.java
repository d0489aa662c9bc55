/*
 * Collects a name and a 6-to-10 character password for a new user on one door lock, encrypts the
 * password and sends an add-user command through IDoorLockService. The "permipermi" intent extra
 * sets the page title and whether the permission row is shown; that row opens
 * PermissionSettingActivity, whose result fills times, validTime and restTime. Submitting shows a
 * loading dialog and arms an 8-second Timer that posts message -1 to mHandler. On message 1
 * mHandler sets RESULT_ADD_LOCK_USER and finishes.
 */
package com.peldelia.activity.doorlock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DoorLockID;
import com.peldelia.service.IDoorLockService;
import com.peldelia.serviceImpl.DoorLockService;
import com.peldelia.utils.AES;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加门锁用户
 */
@ContentView(R.layout.activity_add_doorlock_user)
public class AddDoorLockUserActivity extends BaseActivity {

    /**
     * Passed to setResult when mHandler gets message 1, so the caller's onActivityResult can tell
     * that a user was added.
     */
    public static final int RESULT_ADD_LOCK_USER = 0x11;
    /**
     * onActivityResult reads extras only when this request code and
     * PermissionSettingActivity.RESULT_SET_PERMISSION both match.
     */
    public static final int REQUEST_SET_PERMISSION = 0x1;

    @ViewInject(R.id.tv_addlock_username)
    private EditText et_username;
    @ViewInject(R.id.tv_addlock_lock)
    private TextView lockName;
    @ViewInject(R.id.tv_addlock_password)
    private EditText et_password;
    @ViewInject(R.id.tv_addlock_password_confirm)
    private EditText et_password_confirm;
    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.ll_wrap_permission_setting)
    private LinearLayout ll_wrap_permission_setting;
    @ViewInject(R.id.tv_permission_setting)
    private TextView tv_permission_setting;

    @ViewInject(R.id.tv_permission)
    private TextView tv_permission;
    @ViewInject(R.id.tv_times)
    private TextView tv_times;

    private IDoorLockService service = new DoorLockService();
    private LoadingDialog dialog;
    private Timer mCallTimer;
    /**
     * In validTime, restTime and times, -1 means no limit: setPermissionTextView shows "forever"
     * or "unlimited" for it, and the same -1 values go into DoorLockID when no limit was picked.
     */
    private long validTime = -1;
    private long restTime = -1;
    private int times = -1;
    /**
     * Read from the launching intent with default 0; init uses it to pick the title and permission
     * row, and validate copies it into the DoorLockID.
     */
    private int permipermi;
    private DeviceModel device;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before init, because init reads and writes the injected views.
        x.view().inject(this);
        init();
        setPermissionTextView();
    }

    /**
     * The time branch is chosen by validTime but shows restTime, which is in seconds and scaled to
     * milliseconds for CommonUtils.formatDuring; for example restTime 3600 is passed as 3600000.
     */
    private void setPermissionTextView() {
        if (validTime == -1) {
            tv_permission.setText(getString(R.string.left_time) + getString(R.string.forever));
        } else {
            tv_permission.setText(getString(R.string.left_time) + CommonUtils.formatDuring((restTime * 1000)));
        }
        if (times == -1) {
            tv_times.setText(getString(R.string.left_times) + getString(R.string.unlimited));
        } else {
            tv_times.setText(getString(R.string.left_times) + times);
        }
    }

    private void init() {
        device = (DeviceModel) getIntent().getSerializableExtra("device");
        permipermi = getIntent().getIntExtra("permipermi", 0);
        // Only 12 makes the permission row visible. 4, 8 and 0 hide it with INVISIBLE, which keeps
        // its space, and set their own titles. Any other value leaves the layout's defaults.
        if (permipermi == 12) {
            ll_wrap_permission_setting.setVisibility(View.VISIBLE);
            theme.setText(R.string.temp_pwd);
        } else if (permipermi == 4) {
            ll_wrap_permission_setting.setVisibility(View.INVISIBLE);
            theme.setText(R.string.general_pwd);
        } else if (permipermi == 8) {
            ll_wrap_permission_setting.setVisibility(View.INVISIBLE);
            theme.setText(R.string.anti_holding_password);
        } else if (permipermi == 0) {
            ll_wrap_permission_setting.setVisibility(View.INVISIBLE);
            theme.setText(R.string.manage_pwd);
        }
        // Built once and reused for every submit; touching outside does not close it, so the user
        // waits for a reply or the timeout.
        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "提交中...");
        dialog.setCanceledOnTouchOutside(false);
        if (device != null)
            lockName.setText(device.getDevice_name());
    }

    /**
     * Created with no Looper while the activity is constructed, so it runs on the main thread and
     * may touch views. Message 0 passes arg1 to checkStatus, 1 marks success, and -1 comes from
     * the timer.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (dialog != null)
                        dialog.dismiss();
                    removeCallTimer();
                    checkStatus(msg.arg1);
                    break;
                case 1:
                    if (dialog != null)
                        dialog.dismiss();
                    showToast(getString(R.string.toast_add_success));
                    removeCallTimer();
                    setResult(RESULT_ADD_LOCK_USER);
                    finishActivity();
                    break;
                // Posted by addCallTimer's task 8000 ms after a submit; it only closes the dialog
                // and shows the overtime toast.
                case -1:
                    if (dialog != null)
                        dialog.dismiss();
                    showToast(R.string.toast_response_overtime);
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the settings screen returns with no intent; the -1 defaults keep
        // "unlimited" for any extra that is missing.
        if (requestCode == REQUEST_SET_PERMISSION && resultCode == PermissionSettingActivity.RESULT_SET_PERMISSION && data != null) {
            times = data.getIntExtra("times", -1);
            validTime = data.getLongExtra("validTime", -1);
            restTime = data.getLongExtra("restTime", -1);
            setPermissionTextView();
        }
    }

    @Event({R.id.btn_confirm, R.id.press_back, R.id.tv_permission_setting})
    private void onClick(View view) throws JSONException {
        switch (view.getId()) {
            case R.id.btn_confirm:
                validate();
                break;
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.tv_permission_setting:
                Intent intent = new Intent(AddDoorLockUserActivity.this, PermissionSettingActivity.class);
                // The current limits go to the settings screen so it can start from them.
                intent.putExtra("validTime", validTime);
                intent.putExtra("times", times);
                startActivityForResult(intent, REQUEST_SET_PERMISSION);
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, with one toast each. For example, "12345"
     * typed twice passes the match check and then fails the length check. Lengths are counted
     * after trim.
     */
    private void validate() {
        String username = et_username.getText().toString().trim();
        String pwd = et_password.getText().toString().trim();
        String pwd_confirm = et_password_confirm.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showToast(getString(R.string.toast_name_cannot_null));
        } else if (TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.pwd_no_empty));
        } else if (TextUtils.isEmpty(pwd_confirm)) {
            showToast(getString(R.string.pwd_confirm_no_empty));
        } else if (!pwd.equals(pwd_confirm)) {
            showToast(getString(R.string.pwd_not_same));
        } else if (pwd.length() < 6 || pwd_confirm.length() < 6) {
            showToast(getString(R.string.toast_pwd_length_cannot_less_than_6));
        } else if (pwd.length() > 10 || pwd_confirm.length() > 10) {
            showToast(getString(R.string.toast_pwd_length_cannot_over_than_10));
        } else if (ll_wrap_permission_setting.getVisibility() == View.VISIBLE && restTime == -1 && times == -1) {
            showToast(R.string.toast_select_times_limit);
        } else {
            DoorLockID doorLockID = new DoorLockID();
            doorLockID.setDevice_id(device.getDevice_id());
            doorLockID.setType(1);
            doorLockID.setName(username);
            try {
                doorLockID.setPwd(AES.realEncrypt(pwd,"","AES_KEY_16_CHARS"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            doorLockID.setValid_date(restTime);
            doorLockID.setValid_count(times);
            doorLockID.setPermipermi(permipermi);
            // The dialog and timer start before the request, so a reply handled by mHandler can
            // close and cancel them.
            dialog.show();
            addCallTimer();
            service.cmd_gateway_dl_id_add(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, doorLockID, null);
        }
    }

    /**
     * Schedules one task 8000 ms ahead on the Timer's own thread. The task posts to mHandler
     * instead of touching views, and skips posting once onDestroy has set mHandler to null.
     */
    protected void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mHandler != null)
                    mHandler.sendEmptyMessage(-1);
            }
        }, 8000);
    }

    /**
     * cancel drops any pending task; setting the field to null makes later calls do nothing.
     */
    protected void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled and queued messages are cleared so nothing reaches the views
        // after destroy. mHandler is then nulled so a timer task that still runs posts nothing.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }


}
