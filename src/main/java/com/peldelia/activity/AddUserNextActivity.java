/*
 * Collects a name, a phone number and an optional validity period for a new gateway user, checks
 * them, and sends an add-user command through IUserService. Confirming shows a loading dialog and
 * starts an 8-second timer. The handler then either reports a timeout (what -1), or on a reply
 * with what 0 cancels the timer and acts on the status in arg1. On status 0 the user gets a
 * creation time, is stored in the local database and is returned to the caller with result code
 * 306. The switch button decides whether start and end times are read from the screen or sent as
 * null.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.TimePicker;

import com.peldelia.R;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.BwUser;
import com.peldelia.bean.Config;
import com.peldelia.service.IUserService;
import com.peldelia.serviceImpl.UserService;
import com.peldelia.utils.CheckInput;
import com.peldelia.utils.Conver;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.SharedPreferenceHelper;
import com.peldelia.widget.DateTimePickDialogUtil;
import com.peldelia.widget.SwitchButton;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.xutils.DbManager;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_add_user_next)
public class AddUserNextActivity extends BaseActivity {

    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.tv_forever)
    private TextView forever;
    @ViewInject(R.id.btn_switch)
    private SwitchButton btnSwitch;
    @ViewInject(R.id.ll_start)
    private LinearLayout ll_start;
    @ViewInject(R.id.ll_end)
    private LinearLayout ll_end;
    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.start_time)
    private TextView startTime;
    @ViewInject(R.id.end_time)
    private TextView endTime;
    @ViewInject(R.id.edit_name)
    private EditText name;
    @ViewInject(R.id.edit_phone_number)
    private EditText phoneNum;

    private boolean isSwitch = false;
    /**
     * The token and the account phone come from the "userInfo" preferences in initView; start and
     * end hold the times read on the last confirm.
     */
    private String userTel, token, start, end;
    private Config config;
    private SharedPreferenceHelper sp;
    /**
     * A single BwUser instance is filled in on every confirm and, after success, is passed back in
     * the result intent.
     */
    BwUser user = new BwUser();
    String y = "", m = "", d = "";
    private IUserService service;
    private DbManager db;

    private LoadingDialog dialog;

    /**
     * Pending timeout timer; it is null when no request is waiting or after removeLocalTimer.
     */
    private Timer mTimer;
    private DateTimePickDialogUtil startDialog, endDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        theme.setText(R.string.add_user);

        // A number passed by the caller under "phoneNum" pre-fills the phone field; without it the
        // field keeps its layout content.
        String number = getIntent().getStringExtra("phoneNum");
        if (number!=null){
            phoneNum.setText(number);
        }

        initView();
    }

    private void initView() {
        config = Config.getInstance();
        sp = SharedPreferenceHelper.getInstance(this, "userInfo");
        token = sp.getString("remote_token");
        userTel = sp.getString("userTel");

        // Local database from the application's DAO config; the user is written here only after
        // the gateway accepts it.
        db = x.getDb(((MainApplication) getApplicationContext()).getDaoConfig());
        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "加载中....");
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
     * The parameter shadows the startTime field, so the chosen value goes into whichever TextView
     * was tapped, start or end.
     */
    private void showDatePicker(final TextView startTime) {


        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePicker datePicker = new DatePicker(mCurrentActivity);
        datePicker.setRange(1900, 2116);
        // Calendar.MONTH is zero-based, so one is added; the picker opens on today's date.
        datePicker.setSelectedItem(year, month + 1, day);
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(final String year, final String month, final String day) {

                y = year;
                m = month;
                d = day;

                //日期选择后再选择时间
                TimePicker picker = new TimePicker(mCurrentActivity, 0);
                picker.setTopLineVisible(false);
                picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String hour, String minute) {
                        // For example, year "2023", month "06", day "01", hour "09" and minute
                        // "30" give "2023-06-01 09:30:00"; seconds are always zero.
                        startTime.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":00");
                    }
                });
                picker.show();

            }
        });
        datePicker.show();
    }

    @Event({R.id.btn_confirm, R.id.btn_switch, R.id.press_back})
    private void onClick(View view) throws JSONException {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.btn_confirm:
                String userName = name.getText().toString().trim();
                // Three checks run in order: not empty, at most 10 characters, then
                // CheckInput.isValidName. The first one that fails shows its toast and stops the
                // confirm.
                if (userName.equals("")) {
                    showToast(getString(R.string.toast_name_cannot_null));
                    return;
                }
                if (userName.length() > 10) {
                    showToast(getString(R.string.toast_length_cannot_over_ten));
                    return;
                }
                if (!CheckInput.isValidName(userName)) {
                    showToast(getString(R.string.toast_name_cannot_special_char));
                    return;
                }
                // With the switch on, the validity period is limited, so both times must be picked
                // and start must not be later than end.
                if (btnSwitch.isOn()) {
                    start = startTime.getText().toString().trim();
                    end = endTime.getText().toString().trim();

                    if (start.equals("")) {
                        Toast.makeText(this, getString(R.string.toast_select_start_time), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (end.equals("")) {
                        Toast.makeText(this, getString(R.string.toast_select_end_time), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Removing '-', whitespace and ':' turns "2023-06-01 09:30:00" into
                    // 20230601093000. Comparing the two longs orders the times only while both
                    // strings use the same field widths.
                    long longstr1 = Long.valueOf(start.replaceAll("[-\\s:]", ""));
                    long longstr2 = Long.valueOf(end.replaceAll("[-\\s:]", ""));

                    if (longstr1 > longstr2) {
                        Toast.makeText(this, getString(R.string.toast_start_max_stop), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.d("AddUserNextActivity", "====");
                    user.setPhoneNum(phoneNum.getText().toString().trim());
                    user.setUserAlias(userName);
                    user.setValidTimeStart(start);
                    user.setValidTime(end);

                    // The dialog and the timer start before the command is sent, so a request that
                    // gets no reply still ends with the timeout toast after 8 s.
                    dialog.show();
                    addLocalTimer();

                    service.cmd_remote_gw_user_add(MsgTool.buildMsgId(), userTel, "", token, config.getCurrentSn(), user);
                } else {
                    dialog.show();
                    addLocalTimer();
                    user.setPhoneNum(phoneNum.getText().toString().trim());
                    user.setUserAlias(userName);
                    // Null start and end times send the user with no time limit.
                    user.setValidTimeStart(null);
                    user.setValidTime(null);
                    service.cmd_remote_gw_user_add(MsgTool.buildMsgId(), userTel, "", token, config.getCurrentSn(), user);
                }
                break;
            case R.id.btn_switch:
                // Turning the switch off shows the "forever" label and hides both time rows;
                // turning it on does the reverse.
                if (isSwitch) {
                    isSwitch = false;
                    btnSwitch.setOn(isSwitch);
                    forever.setVisibility(View.VISIBLE);
                    ll_start.setVisibility(View.GONE);
                    ll_end.setVisibility(View.GONE);
                } else {
                    isSwitch = true;
                    btnSwitch.setOn(isSwitch);
                    forever.setVisibility(View.INVISIBLE);
                    ll_start.setVisibility(View.VISIBLE);
                    ll_end.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    /**
     * 启动响应超时定时器
     */
    protected void addLocalTimer() {
        // Each call creates a new Timer. Its task fires once after 8000 ms and posts what -1 to
        // the handler, which runs it on the handler's thread.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = -1;

                // handler is set to null in onDestroy, so a task that fires after destruction
                // posts nothing.
                if (handler != null) {
                    handler.sendMessage(msg);
                }

            }
        }, 1000 * 8);
    }

    protected void removeLocalTimer() {
        // Does nothing when no timer is pending, so calling it more than once is allowed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }



    /**
     * Replies arrive as messages: what -1 comes from the timeout timer, and what 0 carries the
     * gateway status in arg1.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // A timeout only closes the dialog; the same form can be confirmed again.
                    dialog.dismiss();
                    Toast.makeText(AddUserNextActivity.this, getString(R.string.toast_response_overtime), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    int status = msg.arg1;
                    removeLocalTimer();
                    dialog.dismiss();
                    // Status 0 means success. The user is saved locally with the current time as
                    // its creation time, then returned under "user" with result code 306.
                    if (status == 0) {
                        Date date = new Date(System.currentTimeMillis());
                        String create_time = Conver.AuthTimeDateToString(date);

                        user.setCreateTime(create_time);
                        service.addGwUserInfo(db, user);
                        Intent intent = new Intent();
                        intent.putExtra("user",user );
                        setResult(306,intent);
                        finishActivity();
                    } else {
                        // Any other status goes to the inherited checkStatus.
                        checkStatus(status);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Swaps in an empty layout, cancels the timer, drops queued messages and sets handler to
        // null before the base teardown.
        setContentView(R.layout.view_null);
        removeLocalTimer();
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroy();
    }

}
