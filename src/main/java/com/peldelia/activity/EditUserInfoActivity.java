/*
 * Edits a gateway user's alias and optional validity window, deletes the user, or opens the
 * sharing and authority-transfer screens. onCreate fills the form from the BwUser "userInfo"
 * extra, and initView loads the token and caller phone number that go with every remote request.
 * Each edit or delete request starts an eight-second local timer and a loading dialog. Replies
 * arrive through handler, which cancels the timer, dismisses the dialog and, on status 0, sets a
 * result and finishes. The timer's what -1 message only dismisses the dialog; the screen stays
 * open and keeps handling messages.
 */
package com.peldelia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.TimePicker;

import com.peldelia.R;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.BwUser;
import com.peldelia.bean.Config;
import com.peldelia.service.IUserService;
import com.peldelia.serviceImpl.UserService;
import com.peldelia.utils.CheckInput;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.SharedPreferenceHelper;
import com.peldelia.widget.DateTimePickDialogUtil;
import com.peldelia.widget.SwitchButton;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 编辑/分享 用户信息
 */
@ContentView(R.layout.activity_edit_user_info)
public class EditUserInfoActivity extends BaseActivity {
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.apply)
    private Button btn_save;
    @ViewInject(R.id.delete_user)
    private Button btn_delete;

    @ViewInject(R.id.share_dev_btn)
    private Button shareDev;
    @ViewInject(R.id.transfer_authority)
    private Button transfer_authority;
    /**
     * Switch on means the user has a start and an end validity time; off shows the "forever" label
     * and hides both time rows.
     */
    @ViewInject(R.id.btn_switch)
    private SwitchButton btnSwitch;
    @ViewInject(R.id.tv_forever)
    private TextView forever;
    @ViewInject(R.id.ll_end)
    private LinearLayout ll_end;
    @ViewInject(R.id.ll_start)
    private LinearLayout ll_start;

    @ViewInject(R.id.edit_phone_number)
    private TextView phoneNum;
    @ViewInject(R.id.edit_name)
    private EditText name;
    @ViewInject(R.id.start_time)
    private TextView startTime;
    @ViewInject(R.id.end_time)
    private TextView endTime;
    /**
     * Tracks the switch for the toggle in onClick; saveEditInfo and the handler read
     * btnSwitch.isOn() instead.
     */
    private boolean isSwitch = false;

    private DateTimePickDialogUtil startDialog;
    private DateTimePickDialogUtil endDialog;
    private LoadingDialog dialog;
    private Config config;
    private DbManager db;
    private SharedPreferenceHelper sp;
    private IUserService service;
    private String token;
    private String end;
    private String start;
    private String userTel;
    private Timer mTimer;

    private BwUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        theme.setText(R.string.title_edit_user);

        user = (BwUser) getIntent().getSerializableExtra("userInfo");

        if (user != null) {
            phoneNum.setText(user.getPhoneNum());
            String nickName;
            String start_time;
            String end_time;

            // A null alias or time becomes an empty string, so the equals checks below never see
            // null.
            if(user.getUserAlias() == null) {
                nickName = "";
            } else {
                nickName = user.getUserAlias();
            }


            if(user.getValidTimeStart() == null) {
                start_time = "";
            } else {
                start_time = user.getValidTimeStart();
            }

            if(user.getValidTime() == null) {
                end_time = "";
            } else {
                end_time = user.getValidTime();
            }

            if (nickName != null){
                name.setText(nickName);
            }

            // Privilege 0 is the value the delete case refuses with the cannot-delete-admin toast;
            // such a user gets no validity controls and no share button, only authority transfer.
            if(user.getPrivilege() == 0){
                btnSwitch.setVisibility(View.INVISIBLE);
                forever.setVisibility(View.VISIBLE);
                ll_end.setVisibility(View.GONE);
                ll_start.setVisibility(View.GONE);
                transfer_authority.setVisibility(View.VISIBLE);
                shareDev.setVisibility(View.GONE);
            }else {
                transfer_authority.setVisibility(View.INVISIBLE);
                shareDev.setVisibility(View.VISIBLE);

                // The window shows as on only when both times are non-empty; if either is missing
                // the user shows as unlimited.
                if(!(start_time.equals("")) && !(end_time.equals("")) ){
                    isSwitch = true;
                    btnSwitch.setOn(true);
                    forever.setVisibility(View.INVISIBLE);
                    ll_end.setVisibility(View.VISIBLE);
                    ll_start.setVisibility(View.VISIBLE);
                    startTime.setText(start_time);
                    endTime.setText(end_time);
                }else {
                    isSwitch = false;
                    btnSwitch.setOn(false);
                    forever.setVisibility(View.VISIBLE);
                    ll_end.setVisibility(View.GONE);
                    ll_start.setVisibility(View.GONE);
                }
            }
        }

        initView();
    }

    private void initView() {
        config = Config.getInstance();
        // Token and userTel are read once here from the "userInfo" preferences and are sent with
        // every edit and delete request.
        sp = SharedPreferenceHelper.getInstance(this, "userInfo");
        token = sp.getString("remote_token");
        userTel = sp.getString("userTel");
        db = x.getDb(((MainApplication) getApplicationContext()).getDaoConfig());
        dialog = new LoadingDialog(this,R.layout.view_tips_loading,"编辑中....");
        dialog.setCanceledOnTouchOutside(false);
        service = new UserService();

        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(startTime);
            }
        });

        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(endTime);
            }
        });
    }
    /**
     * Parts of the last picked date, written by the date listener below.
     */
    String y = "";
    String m = "";
    String d = "";
    /**
     * The parameter is whichever TextView to fill, startTime or endTime, and it hides the field of
     * the same name. The date picker opens on today, with Calendar's zero-based month shifted by
     * one. Picking a date opens a time picker, and the text is set only after both picks.
     */
    private void showDatePicker(final TextView startTime) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        DatePicker datePicker = new DatePicker(mCurrentActivity);
        datePicker.setRange(1900, 2116);//年份范围
        datePicker.setSelectedItem(year, month + 1, day); // 更新时间
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                y = year;
                m = month;
                d = day;
                TimePicker picker = new TimePicker(mCurrentActivity, 0);
                picker.setTopLineVisible(false);
                picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String hour, String minute) {
                        // Seconds are always "00", so the text takes the form year-month-day
                        // hour:minute:00, built from the picker strings.
                        startTime.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + "00");
                    }
                });
                picker.show();
            }
        });
        datePicker.show();
    }

    @Event({R.id.press_back, R.id.apply, R.id.delete_user, R.id.btn_switch, R.id.transfer_authority, R.id.share_dev_btn})
    private void onClick(View view) throws JSONException {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.apply:
                saveEditInfo();
                break;
            // Toggling changes only what is shown; nothing is sent until apply.
            case R.id.btn_switch:
                if (isSwitch) {
                    isSwitch = false;
                    btnSwitch.setOn(false);
                    forever.setVisibility(View.VISIBLE);
                    ll_end.setVisibility(View.GONE);
                    ll_start.setVisibility(View.GONE);
                } else {
                    isSwitch = true;
                    btnSwitch.setOn(true);
                    forever.setVisibility(View.INVISIBLE);
                    ll_end.setVisibility(View.VISIBLE);
                    ll_start.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.delete_user:
                // user here is the intent extra, not the form contents.
                if (user.getPrivilege() == 0) {
                    showToast(R.string.toast_cannot_delete_admin);
                } else {
                    deleteUserInfo();
                }
                break;
            case R.id.share_dev_btn:
                shareDeviceInfo();
                break;

            // Opens TransferAuthorityActivity with no extras and without waiting for a result.
            case R.id.transfer_authority://转移权限
                Intent intent = new Intent(mCurrentActivity,TransferAuthorityActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void shareDeviceInfo() {
        Intent intent = new Intent(this, ShareMyDeviceActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    private void saveEditInfo() throws JSONException {
        String tel = phoneNum.getText().toString().trim();
        String alias = name.getText().toString().trim();

        // The alias is checked for length over ten before CheckInput.isValidName runs; an empty
        // alias passes the length check.
        if (alias.length() > 10) {
            showToast(R.string.toast_length_cannot_over_ten);
            return;
        }

        if (!CheckInput.isValidName(alias)) {
            showToast(R.string.toast_notename_cannot_special_char);
            return;
        }


        // A fresh BwUser is sent with only phone, alias and validity times, so fields of the
        // intent user such as privilege are not copied.
        BwUser user = new BwUser();

        if (btnSwitch.isOn()) {
            String start = startTime.getText().toString().trim();
            String end = endTime.getText().toString().trim();

            if (start.equals("") || end.equals("")) {
                showToast(R.string.toast_select_time_node);
                return;
            }

            // Removing '-', spaces and ':' turns "yyyy-MM-dd HH:mm:ss" into the number
            // yyyyMMddHHmmss, so numeric order matches time order when every field has a fixed
            // width. Equal times pass; only a start after the end is rejected.
            long longstr1 = Long.valueOf(start.replaceAll("[-\\s:]", ""));
            long longstr2 = Long.valueOf(end.replaceAll("[-\\s:]", ""));

            if (longstr1 > longstr2) {
                showToast(R.string.toast_start_max_stop);
                return;
            }

            user.setUserAlias(alias);
            user.setValidTimeStart(start);
            user.setValidTime(end);
            user.setPhoneNum(tel);
        } else {

            // With the switch off, both times are sent as empty strings, which onCreate later
            // reads back as no window.
            user.setPhoneNum(tel);
            user.setUserAlias(alias);
            user.setValidTimeStart("");
            user.setValidTime("");
        }

        // The timeout starts before the request, so the dialog is dismissed after eight seconds
        // even if no reply comes.
        addLocalTimer();
        dialog.show();
        service.cmd_remote_gw_user_edit(MsgTool.buildMsgId(),userTel,"",token,config.getCurrentSn(),user);
    }

    /**
     * Expects what 0 for an edit reply and what 1 for a delete reply, each with its status in
     * arg1, plus what -1 from the local timer. It is set to null in onDestroy, which is why the
     * timer task checks for null before sending.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    removeLocalTimer();
                    dialog.dismiss();
                    break;
                case 0:
                    int e_status = msg.arg1;

                    removeLocalTimer();
                    dialog.dismiss();
                    // On success the returned user is rebuilt from the form, with validity times
                    // set only when the switch is on; any other status goes to checkStatus and the
                    // screen stays open.
                    if (e_status == 0) {
                        Intent intent = new Intent();
                        BwUser user = new BwUser();
                        user.setPhoneNum(phoneNum.getText().toString().trim());
                        user.setUserAlias(name.getText().toString().trim());
                        if (btnSwitch.isOn()) {
                            user.setValidTimeStart(startTime.getText().toString().trim());
                            user.setValidTime(endTime.getText().toString().trim());
                        }
                        intent.putExtra("user", user);
                        setResult(204, intent);
                        finishActivity();
                    } else {
                        checkStatus(e_status);
                    }
                    break;
                case 1:
                    removeLocalTimer();
                    dialog.dismiss();
                    int d_status = msg.arg1;
                    if (d_status == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("userInfo", phoneNum.getText().toString().trim());
                        // A delete returns result code 203 with only the phone number under
                        // "userInfo", while an edit returns code 204 with a BwUser under "user". A
                        // non-zero delete status only dismisses the dialog and shows no message.
                        setResult(203, intent);
                        finishActivity();
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    private void deleteUserInfo() throws JSONException {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_delete_user_info);
        builder.setMessage(R.string.msg_whether_delete_user);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogs, int which) {

                String tel = phoneNum.getText().toString().trim();

                // With an empty phone number nothing is sent and no loading dialog or timer is
                // started.
                if (tel.equals("")) {
                    return;
                }

                addLocalTimer();
                dialog.show();

                // The delete request carries a BwUser with only the phone number set.
                BwUser user = new BwUser();
                user.setPhoneNum(tel);

                try {
                    service.cmd_remote_gw_user_del(MsgTool.buildMsgId(),userTel,"",token,config.getCurrentSn(),user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface mdialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    protected void addLocalTimer() {
        mTimer = new Timer();
        // After 8000 ms the task runs on the Timer's own thread and posts what -1 to the handler,
        // whose case -1 cancels the timer and dismisses the dialog.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = -1;
                if(handler != null) {
                    handler.sendMessage(msg);
                }

            }
        }, 8000);
    }
    protected void removeLocalTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer, clearing queued messages and setting the handler to null stop any
        // pending message from being handled after teardown; a timer task that is already running
        // sees null and skips sending.
        removeLocalTimer();
        handler.removeCallbacksAndMessages(null);
        handler = null;
        setContentView(R.layout.view_null);
        super.onDestroy();
    }

}
