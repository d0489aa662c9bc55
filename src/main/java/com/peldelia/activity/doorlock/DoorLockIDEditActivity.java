/*
 * Edits the name of one door-lock ID, received as a serialized DoorLockID under the "unlock"
 * extra, and sends the change to the gateway through IDoorLockService. The screen fills its labels
 * from that object and from the local database, and for temporary IDs it also shows the remaining
 * validity time and use count. Confirming shows the loading dialog, arms an 8-second timeout that
 * posts "***" on EventBus, and sends the edit; either a status Integer or the timeout ends the
 * wait. When a 1010 message carrying the updated ID reaches mHandler, the screen either returns
 * that ID to DoorLockIDActivity with result 524 or, when noReport is set, closes and asks a live
 * DoorLockIDGroupActivity to re-query. A date-time picker path fills date, time and valid_date
 * from the picker's reply.
 */
package com.peldelia.activity.doorlock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DoorLockID;
import com.peldelia.service.IDoorLockService;
import com.peldelia.serviceImpl.DoorLockService;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.Conver;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.widget.DateTimePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * desc : 设备id编辑
 */

@ContentView(R.layout.activity_door_lock_idedit)
public class DoorLockIDEditActivity extends BaseActivity {
    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.edit_user_name)
    private EditText userName;
    @ViewInject(R.id.txt_lock_name)
    private TextView deviceName;
    @ViewInject(R.id.txt_id_type)
    private TextView lockType;
    @ViewInject(R.id.txt_lock_id)
    private TextView lockID;

    private IDoorLockService service = new DoorLockService();
    /**
     * The object being edited; sendUpdateCmd writes the new name into it before sending it whole.
     */
    private DoorLockID doorLockID;
    private LoadingDialog dialog;
    private Timer mCallTimer;
    /**
     * From the "noReport" extra; it picks how mHandler hands back the result. When false, the ID
     * is returned to the caller with code 524; when true, DoorLockIDGroupActivity is told to
     * reload instead.
     */
    private boolean noReport = false;
    @ViewInject(R.id.tv_addlock_overtime)
    private TextView overtime = null;

    @ViewInject(R.id.rl_addlock_overtime)
    private RelativeLayout rl_overtime;
    @ViewInject(R.id.rl_left_time)
    private RelativeLayout rl_left_time;
    @ViewInject(R.id.rl_left_times)
    private RelativeLayout rl_left_times;
    @ViewInject(R.id.txt_left_time)
    private TextView txt_left_time;
    @ViewInject(R.id.txt_left_times)
    private TextView txt_left_times;
    /**
     * Start values for DateTimePickerDialog, rebuilt by addterm each time the picker opens.
     */
    HashMap<String, Integer> mymap;
    /**
     * Picker time and date strings. initView first sets them to the current moment, as
     * hour:minute:0 and year-month-day; handler1 replaces them and addterm parses them back.
     */
    String time;
    String date;
    /**
     * Starts as the ID's own validity value; handler1 overwrites it with the picked moment in
     * epoch milliseconds.
     */
    long valid_date;

    /**
     * From the "isTemporary" extra; when true, the remaining-time and remaining-count rows are
     * shown.
     */
    boolean isTemporary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        EventBus.getDefault().register(this);
        initView();
        addListener();
    }

    private void addListener() {
        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes every space character, not only leading and trailing ones, so "front
                // door" is saved as "frontdoor". A name made only of spaces counts as empty.
                String name = userName.getText().toString().replaceAll(" ", "");
                if (name.length() == 0) {
                    showToast(R.string.toast_name_cannot_null);
                } else {
                    sendUpdateCmd(name);
                }
            }
        });






        overtime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // addterm must run first: it builds mymap from the current overtime text, and the
                // picker uses that map as its start values. handler1, passed in here, receives the
                // picked result.
                addterm();
                DateTimePickerDialog pickerTime = new DateTimePickerDialog(
                        DoorLockIDEditActivity.this,
                        System.currentTimeMillis(), handler1, mymap,
                        0, false, false);
                pickerTime.show();
            }

        });

    }

    private void sendUpdateCmd(String name) {
        if (name != null && name.length() > 0) {
            // The edit command sends the whole doorLockID, so the name is set on it first; dialog
            // and timer start before sending, so the timeout covers the round trip.
            doorLockID.setName(name);
            dialog.show();
            addCallTimer();
            service.cmd_gateway_dl_id_edit(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, doorLockID);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DoorLockIDEditStatus(Integer status) {
        dialog.dismiss();
        removeCallTimer();
        if (status != 0) {
            checkStatus(status);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TimerOutBack(String s) {
        // While both activities are registered, a "***" posted by either one's timer reaches this
        // handler as well.
        if (s.equals("***")) {
            dialog.dismiss();
            removeCallTimer();
            showToast(R.string.toast_response_overtime);
        }
    }

    private void initView() {
        doorLockID = (DoorLockID) getIntent().getSerializableExtra("unlock");
        noReport = getIntent().getBooleanExtra("noReport", false);
        isTemporary=getIntent().getBooleanExtra("isTemporary",false);
        valid_date=doorLockID.getValid_date();
        date = CommonUtils.getYear() + "-" + CommonUtils.getMonth() + "-" + CommonUtils.getDay();
        time = CommonUtils.getHour() + ":" + CommonUtils.getMinute() + ":0";

        // Both branches hide the expiry row. A temporary ID also gets overtime preset to the
        // current date and time, and shows its remaining time and count.
        if(isTemporary) {
            rl_overtime.setVisibility(View.GONE);
            overtime.setText(date + " " + time);
            rl_left_time.setVisibility(View.VISIBLE);
            rl_left_times.setVisibility(View.VISIBLE);

            long validTime=doorLockID.getValid_date();
            long times=doorLockID.getValid_count();
            // -1 marks no time limit; any other value is multiplied by 1000 before formatDuring,
            // so 3600 is passed as 3600000.
            if(validTime==-1){
                txt_left_time.setText(R.string.forever);
            }else{
                txt_left_time.setText(CommonUtils.formatDuring(validTime*1000));
            }
            // -1 marks unlimited uses; otherwise the count is shown as plain text, so 5 shows as
            // "5".
            if(times==-1){
                txt_left_times.setText(R.string.unlimited);
            }else{
                txt_left_times.setText(""+times);
            }
        }else{
            rl_overtime.setVisibility(View.GONE);
        }


        theme.setText(R.string.title_doorlock_id_update);
        dialog = new LoadingDialog(this, R.layout.view_tips_loading, "编辑中....");
        dialog.setCanceledOnTouchOutside(false);
        if (doorLockID != null) {
            // The label shows DL_id after conversion by DoorLockIDGroupActivity.getDlIdNo, not the
            // raw value.
            lockID.setText("" + DoorLockIDGroupActivity.getDlIdNo(doorLockID.getDL_id()));
            try {
                // The device name comes from the local database, looked up by device_id; without a
                // match, the unknown-name text is shown. If the query throws, the stack trace is
                // printed, and the type and user name stay unset because they follow inside the
                // same try.
                DeviceModel model = db.selector(DeviceModel.class).where("device_id", "=", doorLockID.getDevice_id()).findFirst();
                if (model != null) {
                    deviceName.setText(model.getDevice_name());
                } else {
                    deviceName.setText(R.string.unknown_name);
                }
                // Type codes 1, 2 and 4 map to the id_pwd, id_finger and id_ic strings; any other
                // code shows id_unknown.
                switch (doorLockID.getType()) {
                    case 1:
                        lockType.setText(R.string.id_pwd);
                        break;
                    case 2:
                        lockType.setText(R.string.id_finger);
                        break;
                    case 4:
                        lockType.setText(R.string.id_ic);
                        break;
                    default:
                        lockType.setText(R.string.id_unknown);
                        break;
                }
                userName.setText(doorLockID.getName() == null ? "" : doorLockID.getName());

            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Desc:handler 消息处理者
     */
    public android.os.Handler mHandler = new android.os.Handler() {
        // The handler is public, so code outside this class can post to it; only what 1010 with a
        // non-null DoorLockID is acted on.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1010:
                    DoorLockID lockID = (DoorLockID) msg.obj;
                    if (lockID != null) {
                        // Any 1010 reply ends the wait, even one for another device; the screen
                        // closes only when its device_id matches the ID being edited.
                        dialog.dismiss();
                        removeCallTimer();
                        if (lockID.getDevice_id() == doorLockID.getDevice_id()) {
                            if (!noReport) {
                                // The intent's target class plays no part in returning the result.
                                // DoorLockIDActivity reads only the "unlock" extra, after checking
                                // request 523 and result 524.
                                Intent intent = new Intent(mCurrentActivity, DoorLockIDActivity.class);
                                intent.putExtra("unlock", lockID);
                                DoorLockIDEditActivity.this.setResult(524, intent);
                                finish();
                            }else{
                                // No result is returned in this case; instead, the
                                // DoorLockIDGroupActivity instance tracked by MainApplication, if
                                // there is one, re-queries its list.
                                finishActivity();
                                DoorLockIDGroupActivity activity = (DoorLockIDGroupActivity) MainApplication.getApplication().getActivity(DoorLockIDGroupActivity.class);
                                if (activity != null) {
                                    activity.queryDLId();
                                }
                            }

                        }
                    }
                    break;
            }
        }
    };






    @Override
    protected void onDestroy() {
        // Unregistering ends delivery of status and timeout events to this screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void addCallTimer() {
        // Same 8-second timeout as the list screen: the marker is posted from the Timer thread and
        // handled on the main thread by TimerOutBack.
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post("***");
            }
        }, 8000);
    }

    protected void removeCallTimer() {
        // cancel stops the task if it has not fired yet; the null field tells later calls that
        // nothing is pending.
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }







    @SuppressLint("HandlerLeak")
    private android.os.Handler handler1 = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            @SuppressWarnings("unchecked")
            Map<String,Object> map=(Map<String,Object>) msg.obj;


            // The picker's map replaces date and time only when both keys are present; otherwise
            // the earlier strings are kept and checked below.
            if (map.get("sTime") != null && map.get("sDate") != null) {
                time = (String) map.get("sTime");
                date = (String) map.get("sDate");
            }
            // The non-short-circuit & evaluates both sides, which gives the same result as &&
            // here.
            boolean tf = !TextUtils.isEmpty(time) & !TextUtils.isEmpty(date);
            if (tf) {
                overtime.setText(date + " " + time);
                overtime.setTextColor(getResources().getColor(R.color.app_green));
                // parseTime reads the combined "date time" string, and getTime turns it into epoch
                // milliseconds for valid_date.
                valid_date=CommonUtils.parseTime(date+" "+time).getTime();
            } else {
                // Reached only when date or time is empty; overtime then shows the not-set text,
                // which addterm checks on the next picker open.
                overtime.setText(R.string.timer_has_no_setting);
                overtime.setTextColor(getResources().getColor(R.color.red));
            }
        }
    };

    /**
     * Desc:封装日期时间选择器所需的初始数据
     *
     */

    private void addterm() {
        // A new map on each call, so values from an earlier picker session do not linger.
        mymap = new HashMap<String, Integer>();

        /**
         * Desc:当为【未设置】，选择器将显示当前时间
         *
         */
        if (overtime.getText().equals(getResources().getString(R.string.timer_has_no_setting))) {
            // This branch runs while overtime still shows the not-set text; the picker then starts
            // at the current minute, with seconds 0.
            Calendar currentTime = Calendar.getInstance();
            int year = currentTime.get(Calendar.YEAR);// 获得年份
            int month = currentTime.get(Calendar.MONTH);// 获得月份
            int day = currentTime.get(Calendar.DATE);// 获得天数
            int hour = currentTime.get(Calendar.HOUR_OF_DAY);
            int minute = currentTime.get(Calendar.MINUTE);
            mymap.put("mYear", year);
            // Calendar.MONTH counts from 0, so January is stored as 1, matching the else branch.
            mymap.put("mMonth", month + 1);
            mymap.put("mDay", day);
            mymap.put("mHour", hour);
            mymap.put("mMinute", minute);
            mymap.put("mSecond", 0);

            // All seven weekday flags are 0 in both branches.
            mymap.put("intmonday", 0);
            mymap.put("inttuesday", 0);
            mymap.put("intwednesday", 0);
            mymap.put("intthursday", 0);
            mymap.put("intfriday", 0);
            mymap.put("intsaturday", 0);
            mymap.put("intsunday", 0);
        } else {

            Date originDate;
            // These stay 0 if the date string cannot be parsed, so the picker then receives year,
            // month and day 0.
            int year = 0;
            int month = 0;
            int day = 0;
            try {
                //解析日期
                originDate = Conver.StringToDate(date);
                Calendar c = Calendar.getInstance();
                c.setTime(originDate);
                year = c.get(Calendar.YEAR);// 获得年份
                month = c.get(Calendar.MONTH) + 1;// 获得月份
                day = c.get(Calendar.DATE);// 获得天数

            } catch (Exception e) {
                System.out.println("originDate is null");
                e.printStackTrace();
            }
            //解析时间
            String[] originTimer = time.split(":");
            mymap.put("mYear", year);
            mymap.put("mMonth", month);
            mymap.put("mDay", day);
            // time has the form hour:minute:second, so "9:5:0" gives hour 9 and minute 5; the
            // seconds part is ignored and 0 is stored.
            mymap.put("mHour", Integer.parseInt(originTimer[0]));
            mymap.put("mMinute", Integer.parseInt(originTimer[1]));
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


}
