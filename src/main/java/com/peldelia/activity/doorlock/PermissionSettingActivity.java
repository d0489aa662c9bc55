/*
 * Lets the user set an expiry date and time and a usage count, and returns them to the calling
 * activity. Starting values come from the intent extras validTime, times and restTime, where -1
 * means unset. Picking a time goes through addterm, which fills mymap for DateTimePickerDialog;
 * handler1 receives the chosen date and time and calls setDateTime to recompute validTime and
 * restTime. Confirm checks the input and returns all three values with RESULT_SET_PERMISSION.
 */
package com.peldelia.activity.doorlock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.Conver;
import com.peldelia.widget.DateTimePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 写卡/指纹时，设置生效时间和次数
 */
@ContentView(R.layout.activity_permission_setting)
public class PermissionSettingActivity extends BaseActivity {

    /**
     * 设置权限后返回的结果码
     */
    public static final int RESULT_SET_PERMISSION = 2;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.btn_confirm)
    private FrameLayout btn_confirm;

    /**
     * -1 means unset; validTime is epoch milliseconds and restTime is the seconds from now until
     * validTime.
     */
    private long validTime = -1;
    private long restTime = -1;
    private int times = -1;


    /***************设置生效时间控件*********************/
    @ViewInject(R.id.switch_linckage_set_time)
    private CheckedTextView switchButton;
    @ViewInject(R.id.rl_addlock_overtime)
    private RelativeLayout rl_overtime;
    @ViewInject(R.id.tv_addlock_overtime)
    private TextView overtime;
    /**
     * Seed values for the picker; date and time hold the chosen expiry as the formatted strings
     * the picker returns.
     */
    HashMap<String, Integer> mymap;
    String date;
    String time;
    /***************设置生效时间控件*********************/


    /******************次数控件**************************/
    @ViewInject(R.id.et_effect_times)
    private EditText et_effect_times;


    private void setDateTime() {
        // Needs both strings; with either empty the label shows "not set" and validTime and
        // restTime keep their values. For example, an expiry 90 s ahead gives restTime = 90000 /
        // 1000 = 90.
        boolean isDate = !TextUtils.isEmpty(time) & !TextUtils.isEmpty(date);
        if (isDate) {
            overtime.setText(date + " " + time);
            overtime.setTextColor(getResources().getColor(R.color.app_green));
            validTime = CommonUtils.parseTime(date + " " + time).getTime();
            restTime = (validTime - System.currentTimeMillis()) / 1000;
        } else {
            overtime.setText(R.string.timer_has_no_setting);
            overtime.setTextColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        theme.setText(R.string.permisson_setting);
        validTime = getIntent().getLongExtra("validTime", -1);
        times = getIntent().getIntExtra("times", -1);
        restTime = getIntent().getLongExtra("restTime", -1);
        // The switch is checked when there is no expiry; a given validTime unchecks it and shows
        // the time row.
        if (validTime != -1) {
            date = CommonUtils.getFormatTime4yMd(validTime);
            time = CommonUtils.getFormatTime4Hms(validTime);
            switchButton.setChecked(false);
            rl_overtime.setVisibility(View.VISIBLE);
        } else {
            date = "";
            time = "";
            switchButton.setChecked(true);
        }
        setDateTime();
        if (times != -1) {
            et_effect_times.setText(times + "");
        }

    }

    @Event(value = {R.id.btn_confirm, R.id.press_back, R.id.switch_linckage_set_time, R.id.tv_addlock_overtime})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // With the switch unchecked, confirm is blocked until a time has been picked.
                if (!switchButton.isChecked() && overtime.getText().equals(getString(R.string.timer_has_no_setting))) {
                    showToast(getString(R.string.toast_not_set_end_time));
                    break;
                }
                String time = et_effect_times.getText().toString();
                // An empty count means no count limit (-1); otherwise it must be 1 to 200
                // inclusive.
                if (TextUtils.isEmpty(time)) {
                    times = -1;
                } else {
                    times = Integer.parseInt(time);
                    if (times < 1 || times > 200) {
                        showToast(getString(R.string.toeast_input_1_200));
                        break;
                    }
                }
                // At least one limit, an expiry or a count, is needed before returning.
                if (restTime == -1 && times == -1) {
                    showToast(getString(R.string.toast_select_times_limit));
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("validTime", validTime);
                intent.putExtra("restTime", restTime);
                intent.putExtra("times", times);
                setResult(RESULT_SET_PERMISSION, intent);
                finishActivity();
                break;
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.switch_linckage_set_time://是否设置截止时间
                // Turning expiry on resets the label to "not set" so addterm seeds the picker from
                // the current time; turning it off clears both time values.
                if (switchButton.isChecked()) {
                    switchButton.setChecked(false);
                    rl_overtime.setVisibility(View.VISIBLE);
                    overtime.setText(R.string.timer_has_no_setting);
                    overtime.setTextColor(getResources().getColor(R.color.red));
                    this.addterm();
                } else {
                    validTime = -1;
                    restTime = -1;
                    switchButton.setChecked(true);
                    rl_overtime.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_addlock_overtime://选择截止时间
                this.addterm();
                // The picker starts from mymap and delivers its result to handler1.
                DateTimePickerDialog dateAndTimeDialog = new DateTimePickerDialog(this, System.currentTimeMillis(), handler1, mymap, 0, false, false);
                dateAndTimeDialog.show();
                break;
        }
    }

    private void addterm() {
        mymap = new HashMap<String, Integer>();
        // With no time set, the picker is seeded with now; Calendar.MONTH is zero-based, hence the
        // +1. All weekday flags are 0.
        if (this.overtime.getText().equals(this.getResources().getString(R.string.timer_has_no_setting))) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR); // 获取当前年份
            int month = c.get(Calendar.MONTH);// 获取当前月份
            int day = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
            int hour = c.get(Calendar.HOUR_OF_DAY);// 获取当前小时
            int min = c.get(Calendar.MINUTE);// 获取当前分钟
            mymap.put("mYear", year);
            mymap.put("mMonth", month + 1);
            mymap.put("mDay", day);
            mymap.put("mHour", hour);
            mymap.put("mMinute", min);
            mymap.put("mSecond", 0);
            mymap.put("intmonday", 0);
            mymap.put("inttuesday", 0);
            mymap.put("intwednesday", 0);
            mymap.put("intthursday", 0);
            mymap.put("intfriday", 0);
            mymap.put("intsaturday", 0);
            mymap.put("intsunday", 0);
        } else {
            int year, month, day;
            // Otherwise the saved strings are parsed back; a date that fails to parse sets year,
            // month and day to 0, and time is split on ':' into hour and minute.
            try {
                Date originDate = Conver.StringToDate(date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(originDate);
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH) + 1;
                day = cal.get(Calendar.DAY_OF_MONTH);
            } catch (Exception e) {
                year = 0;
                month = 0;
                day = 0;
                System.out.println("originDate is null");
                e.printStackTrace();
            }
            String[] timerexist = time.split(":");
            mymap.put("mYear", year);
            mymap.put("mMonth", month);
            mymap.put("mDay", day);
            mymap.put("mHour", Integer.parseInt(timerexist[0]));
            mymap.put("mMinute", Integer.parseInt(timerexist[1]));
            mymap.put("mSecond", 0);
            mymap.put("intmonday", 0);
            mymap.put("inttuesday", 0);
            mymap.put("intwednesday", 0);
            mymap.put("intthursday", 0);
            mymap.put("intfriday", 0);
            mymap.put("intsaturday", 0);
            mymap.put("intsunday", 0);
        }
    }

    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, Object> times = (Map<String, Object>) msg.obj;
            // The strings are replaced only when both sTime and sDate are present; setDateTime
            // runs in either case.
            if (((String) times.get("sTime")) != null && ((String) times.get("sDate")) != null) {
                time = (String) times.get("sTime");
                date = (String) times.get("sDate");
            }
            setDateTime();
        }
    };
}
