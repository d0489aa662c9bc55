/*
 * Edits a gateway timer: its name, a one-time date or weekly repeat pattern, and the list of
 * device commands or scenes it fires. The intent extra "add_or_edit" picks the mode, and init
 * fills the screen and the static list timerDeviceList. Chosen devices and commands come back
 * through onActivityResult, and picked times come back through timePickerHandler via addterm and
 * DateTimePickerDialog. saveSceneInfo validates the input, starts an 8-second timeout and sends
 * the add or edit command. mHandler then receives either that timeout (what 10) or the gateway's
 * reply (what 133), and on a reply it writes to the database and closes the screen.
 */
package com.peldelia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.peldelia.R;
import com.peldelia.adapter.timerPageAdapter.TimerDeviceListAdapter;
import com.peldelia.bean.DeviceAndSceneModel;
import com.peldelia.bean.TimerModel;
import com.peldelia.bean.TimerModelContent;
import com.peldelia.service.ITimerService;
import com.peldelia.serviceImpl.TimerService;
import com.peldelia.utils.CheckInput;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.Conver;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.widget.DateTimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_timer_info)
public class TimerInfoActivity extends BaseActivity {

    @ViewInject(R.id.add_dev)
    private ImageButton addTimerDevice;
    @ViewInject(R.id.listView)
    private SwipeMenuListView listView;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;
    @ViewInject(R.id.edit_timer_name)
    private EditText timerName;
    @ViewInject(R.id.edit_timer_select)
    private TextView selectTimer;
    @ViewInject(R.id.theme)
    private TextView theme;
    /**
     * The loading dialog shown while a save is waiting for the gateway; mHandler dismisses it on a
     * timeout or a reply.
     */
    public LoadingDialog dialog;
    private TimerDeviceListAdapter adapter;
    /**
     * The timer being built or edited; in edit mode it comes from the "timer" intent extra, and
     * the picker handler and saveSceneInfo write into it.
     */
    private TimerModel model;
    private int addOrEdit;  //0表示添加定时器，1表示编辑定时器

    /**
     * Initial values for DateTimePickerDialog, rebuilt by addterm before each picker opens; keys
     * are mYear, mMonth (1-based), mDay, mHour, mMinute, mSecond and intmonday through intsunday
     * (0 or 1).
     */
    HashMap<String, Integer> mymap;
    /**
     * Static, so the list outlives this activity and other screens can read it through
     * getTimerDevice; add mode clears it and edit mode replaces it with the stored contents.
     */
    private static List<TimerModelContent> timerDeviceList = new ArrayList<>();
    /**
     * Every stored timer, loaded in init and used only for the duplicate-name check in
     * saveSceneInfo.
     */
    private List<TimerModel> timerList = new ArrayList<>();
    /**
     * The pending response-timeout timer; it is non-null only between addCallTimer and
     * removeCallTimer.
     */
    private Timer mCallTimer;
    /**
     * Picker tab to open: 0 for a one-time timer, 1 for a weekly repeat; it tracks the model's
     * type.
     */
    private int tapState = 0;

    private ITimerService service = new TimerService();
    private GoogleApiClient client;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, because init writes to the injected views.
        x.view().inject(this);
        init();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    //获得当前编辑的定时器设备列表
    public static List<TimerModelContent> getTimerDevice() {
        if (timerDeviceList == null) {
            timerDeviceList = new ArrayList<>();
        }
        return timerDeviceList;
    }

    private void init() {
        dialog = new LoadingDialog(this,R.layout.view_tips_loading,"执行中....");
        dialog.setCanceledOnTouchOutside(false);

        // Any value other than 0 or 1 (the default is -1) leaves model null and the labels unset.
        addOrEdit = this.getIntent().getIntExtra("add_or_edit", -1);
        if (addOrEdit == 0) {
            theme.setText(R.string.title_add_timer);
            selectTimer.setText(R.string.no_setting_data);
            // Clearing rather than replacing the list keeps any other holder of the static list on
            // the same, now empty, instance.
            if (timerDeviceList != null) {
                timerDeviceList.clear();
            }
            model = new TimerModel();
        } else if (addOrEdit == 1) {
            model = (TimerModel) this.getIntent().getSerializableExtra("timer");
            theme.setText(getString(R.string.edit_timer) + ":" + model.getName());
            timerName.setText(model.getName());
            // Type 0 is a one-time timer and shows "date time"; otherwise the repeat bitmask
            // becomes a weekday string, e.g. repeat 34 shows the week label plus Mon and Fri plus
            // the time.
            if (model.getType() == 0){
                selectTimer.setText(model.getDate()+" "+model.getTime());
            }else {
                int repeat = model.getRepeat();
                String weekdays = repeatToWeekdays(repeat);
                selectTimer.setText(getString(R.string.week)+weekdays +" "+ model.getTime());
            }
            // Loads the commands stored for this timer from the local database; this replaces the
            // static list rather than clearing it.
            timerDeviceList = service.getAllTimerContentInfo(db,model);
        }
        timerList = service.getAllTimerInfo(db);
        adapter = new TimerDeviceListAdapter(this);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // A 90 dp delete button; dp2px turns this into 180 px on a density-2 screen.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Deletes only from the in-memory list; the removal reaches the gateway or the
                // database only when the timer is saved.
                timerDeviceList.remove(position);
                adapter.clearAndAddAll(timerDeviceList);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        listView.setAdapter(adapter);
        addTimerDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mCurrentActivity, ChoiceDeviceOrSceneActivity.class);
                intent.putExtra("isTimer", true);
                // Request code 666 matches the result-code-667 branch in onActivityResult, which
                // appends the chosen devices and scenes.
                startActivityForResult(intent, 666);
            }
        });
        // Shows the list loaded above; the adapter holds its own copy, so every later change to
        // timerDeviceList is followed by clearAndAddAll.
        adapter.clearAndAddAll(timerDeviceList);
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
    @Event(value = {R.id.press_back, R.id.btn_confirm, R.id.edit_timer_select}
    )
    private void onClick(View v) throws JSONException {
        switch (v.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.btn_confirm:
                saveSceneInfo();
                break;
            case R.id.edit_timer_select:
                // addterm must run first because it rebuilds mymap and sets tapState, which the
                // dialog receives as its starting state.
                addterm();
                DateTimePickerDialog dialog = new DateTimePickerDialog(this,
                        System.currentTimeMillis(), timePickerHandler, mymap, tapState,true,false);
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The dimmer command result is matched by device id, so every list entry for that device
        // gets the new status, not just the tapped row.
        if (requestCode == 22 && resultCode == 21) {
            TimerModelContent dimmableCMD = (TimerModelContent) data.getSerializableExtra("dimmableCMD");
            if (dimmableCMD != null) {
                for (TimerModelContent content : timerDeviceList) {
                    if (content.getDevice_id() == dimmableCMD.getDevice_id()) {
                        content.setDevice_status(dimmableCMD.getDevice_status());
                    }
                }
                adapter.clearAndAddAll(timerDeviceList);
                adapter.notifyDataSetChanged();
            }
        }
        // These request and result code pairs all come back with a chosen command in "instruct"
        // and the row index in "pos".
        if ((requestCode == 72 && resultCode == 71) || (requestCode == 1060 && resultCode == 1041)
                || (requestCode == 1070 && resultCode == 1051) || (requestCode == WindLockStatusSelectActivity.REQUEST_CODE_STATUS_SELECT && resultCode == WindLockStatusSelectActivity.RESULT_CODE_STATUS_SELECT)
                || (requestCode == CodeLibAcCmdActivity.REQUEST_CODE_CMD_SELECT && resultCode == CodeLibAcCmdActivity.RESULT_CODE_CMD_SELECT)) {
            TimerModelContent instruct = (TimerModelContent) data.getSerializableExtra("instruct");
            int pos = data.getIntExtra("pos", -1);
            if (instruct != null) {
                // pos -1 means the caller sent no index; the user is told the command was not
                // applied, and the list is still refreshed.
                if (pos != -1) {
                    timerDeviceList.get(pos).setDevice_status(instruct.getDevice_status());
                } else {
                    showToast(R.string.toast_cmd_select_failed);
                }
                adapter.clearAndAddAll(timerDeviceList);
                adapter.notifyDataSetChanged();
            }
        }
        if ((requestCode == 666 && resultCode == 667)) {
            // Each selected device or scene becomes a new row appended after the existing ones,
            // with delay 0; duplicates of rows already in the list are not filtered.
            List<DeviceAndSceneModel> list = (List<DeviceAndSceneModel>) data.getSerializableExtra("selectDev");
            if (list != null) {
                if (!list.isEmpty()) {
                    for (DeviceAndSceneModel item : list) {
                        TimerModelContent tc = new TimerModelContent();
                        tc.setDelay(0);

                        // Only edit mode has a model id to link to; in add mode the link is left
                        // to the gateway's reply.
                        if (addOrEdit == 1) {
                            tc.setModelID(model.getModelID());
                        }

                        // Flag 0 is a device and flag 1 is a scene; an item with any other flag is
                        // still appended as a bare row.
                        if (item.SceneOrDeviceFlag == 0) {
                            tc.setDevice_id(item.mDev.getDevice_id());
                            tc.setScene_id(-1);
                            tc.setType(0);
                            JSONObject device_status = new JSONObject();
                            switch (item.mDev.getProduct_type()) {
                                // These product types need an explicit command, so their status
                                // starts as null; saveSceneInfo refuses to save until a command
                                // has been chosen for them.
                                case "IR":
                                    tc.setDevice_status(null);
                                    break;
                                case "Data Transport":
                                    tc.setDevice_status(null);
                                    break;
                                case "Dimmable Light":
                                    tc.setDevice_status(null);
                                    break;
                                case "Background Music":
                                    tc.setDevice_status(null);
                                    break;
                                case "Thermostat":
                                    tc.setDevice_status(null);
                                    break;
                                case "Window Lock":
                                    tc.setDevice_status(null);
                                    break;
                                case "Air Condition":
                                    tc.setDevice_status(null);
                                    break;
                                default:
                                    // Any other product type gets the default command
                                    // {"state":"on"}, which is enough to pass validation.
                                    try {
                                        device_status.put("state", "on");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    tc.setDevice_status(device_status.toString());
                                    break;
                            }
                        } else if (item.SceneOrDeviceFlag == 1) {
                            tc.setScene_id(item.mScene.getId());
                            tc.setType(1);
                        }
                        timerDeviceList.add(tc);
                    }
                    adapter.clearAndAddAll(timerDeviceList);
                    adapter.notifyDataSetInvalidated();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
    保存定时器信息,发送到网关
     */
    private void saveSceneInfo() throws JSONException {
        // Validation runs in a fixed order and stops at the first failure with a toast: name,
        // unique name, time chosen, one-time not in the past, at least one row, and a command for
        // each device row.
        String name = timerName.getText().toString().trim();
        if (name.equals("")) {
            showToast(R.string.toast_name_cannot_null);
            return;
        }else if(name.length()>10){
            showToast(R.string.toast_length_cannot_over_ten);
            return;
        }else if (!CheckInput.isValidName(name)){
            showToast(R.string.toast_name_cannot_special_char);
            return;
        }
        if (timerList != null && timerList.size() > 0) {
            for (TimerModel timer : timerList) {
                // Skips the entry with this model's id, so in edit mode a timer keeps its own name
                // without tripping the duplicate check.
                if (timer.getId() == model.getId()) {
                    continue;
                }
                if (name.equals(timer.getName())) {
                    showToast(R.string.toast_name_exist);
                    return;
                }
            }
        }
        String selectTime = selectTimer.getText().toString();
        // The label still shows the default text when no time has been picked.
        if (selectTime.equals(getString(R.string.no_setting_data)) || selectTime.equals("")) {
            showToast(R.string.toast_select_time);
            return;
        }

        //如果类型为一次性定时，而且发现选的时间比当前时间早，则不允许保存
        if (model.getType()==0){
            // Repeating timers skip this check; for one-time timers the label text itself ("date
            // time") is what gets compared with the current time.
            boolean lessThanNowtime = CommonUtils.pretimeLessThanNowtime(selectTime);
            if (lessThanNowtime){
                showToast(R.string.toast_time_expired);
                return;
            }
        }

        if (timerDeviceList == null || timerDeviceList.size() == 0) {
            showToast(R.string.toast_choose_device);
            return;
        } else {
            for (TimerModelContent content : timerDeviceList) {
                // Only rows with a positive device id are checked, and an empty string or the
                // default label counts as no command.
                if (content.getDevice_id() > 0) {
                    String device_status = content.getDevice_status();
                    if (device_status == null || device_status.equals(getString(R.string.no_setting_data)) || device_status.equals("")) {
                        showToast(R.string.toast_not_select_cmd);
                        return;
                    }
                }
            }
        }

        model.setName(name);
        // The dialog and the 8-second timer start before the send, so a missing reply ends in
        // mHandler's what-10 branch, which dismisses the dialog and keeps the screen open.
        dialog.show();
        addCallTimer();
        if (addOrEdit == 0) {//添加
            // New timers are sent in the "on" state; in edit mode the state is left as it is.
            model.setState("on");
            service.cmd_gateway_timer_add(MsgTool.buildMsgId(),userTel,config.getCurrentSn(),token,model, timerDeviceList);
        } else if (addOrEdit == 1) {//编辑
            // The gateway's reply arrives later as message 133 in mHandler, which saves to the
            // database and closes the screen.
            service.cmd_gateway_timer_edit(MsgTool.buildMsgId(),userTel,config.getCurrentSn(),token, model, timerDeviceList);
        }
    }

    /**
     * 获取重复日期（星期几）
     * @param repeat
     * @return String
     */
    public String repeatToWeekdays(int repeat){
        // Bit i of repeat stands for one day, from bit 0 = Sunday up to bit 6 = Saturday, and the
        // day names are joined with no separator; e.g. 65 (bits 0 and 6) gives Sun then Sat, and 0
        // gives an empty string.
        String weekdays="";
        boolean repeatflag0 = ((repeat >> 0) & 1)==1;
        if (repeatflag0){
            weekdays+=getString(R.string.sun);
        }
        boolean repeatflag1 = ((repeat >> 1) & 1)==1;
        if (repeatflag1){
            weekdays+=getString(R.string.mon);
        }
        boolean repeatflag2 = ((repeat >> 2) & 1)==1;
        if (repeatflag2){
            weekdays+=getString(R.string.tue);
        }
        boolean repeatflag3 = ((repeat >> 3) & 1)==1;
        if (repeatflag3){
            weekdays+=getString(R.string.wed);
        }
        boolean repeatflag4 = ((repeat >> 4) & 1)==1;
        if(repeatflag4){
            weekdays+=getString(R.string.thur);
        }
        boolean repeatflag5 = ((repeat >> 5) & 1)==1;
        if (repeatflag5){
            weekdays+=getString(R.string.fri);
        }
        boolean repeatflag6 = ((repeat >> 6) & 1)==1;
        if (repeatflag6){
            weekdays+=getString(R.string.sat);
        }
        return weekdays;
    }

    /*
    接收时间选择结果并更新显示
     */
    @SuppressLint("HandlerLeak")
    private Handler timePickerHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the map built by DateTimePickerDialog; mType 1 carries mTime and mRepeat,
            // and any other type carries sTime and sDate.
            Map<String, Object> map = (Map<String, Object>) msg.obj;

            int type = (int) map.get("mType");
            if (type == 1) {//重复
                // If the needed values are missing, the model is left as it was and only the label
                // is redrawn from its old values.
                if ((String) map.get("mTime") != null && (Integer) map.get("mRepeat") != null) {
                    tapState = 1;
                    model.setType(1);
                    model.setTime((String) map.get("mTime"));
                    model.setRepeat((Integer) map.get("mRepeat"));
                }
            } else {
                if ((String) map.get("sTime") != null && (String) map.get("sDate") != null) {
                    tapState = 0;
                    model.setType(0);
                    model.setTime((String) map.get("sTime"));
                    model.setDate((String) map.get("sDate"));
                }
            }

            // The label is rebuilt from the model rather than from the message, so it also covers
            // the case where nothing was updated above.
            if (model.getType() == 0) {//一次性定时
                tapState = 0;
                if (model.getDate() != null && model.getTime() != null) {
                    selectTimer.setText(model.getDate() + " " + model.getTime());
                }else {
                    selectTimer.setText(R.string.timer_has_no_setting);
                }
            } else {//重复定时
                tapState = 1;
                int repeat = model.getRepeat();
                String weekdays = repeatToWeekdays(repeat);
                if(model.getTime()!=null){
                    selectTimer.setText(getString(R.string.week) + weekdays + " " + model.getTime());
                }else {
                    selectTimer.setText(R.string.timer_has_no_setting);
                }
            }
        }
    };
    /**
     * Fills mymap so the picker opens either at the current moment or at the timer's saved values,
     * with weekday flags taken from the repeat bitmask.
     */
    private void addterm() {
        // 初始化当前的年月日时分
        mymap = new HashMap<>();

        // This branch runs only when the label shows timer_has_no_setting or no_setting_data. In
        // that case the picker starts at the current date and time with no weekdays selected.
        if (selectTimer.getText().equals(getResources().getString(R.string.timer_has_no_setting))
                || selectTimer.getText().toString().equals(getResources().getString(R.string.no_setting_data))) {
            Calendar currentTime = Calendar.getInstance();
            int mYear = currentTime.get(Calendar.YEAR);
            int mMonth = currentTime.get(Calendar.MONTH);
            int mDay = currentTime.get(Calendar.DAY_OF_MONTH);

            int mHour = currentTime.get(Calendar.HOUR_OF_DAY);
            int mMinute = currentTime.get(Calendar.MINUTE);
            int mSecond = 0;


            mymap.put("mYear", mYear);
            // Calendar.MONTH is zero-based, so March (2) is stored as 3.
            mymap.put("mMonth", mMonth + 1);
            mymap.put("mDay", mDay);
            mymap.put("mHour", mHour);
            mymap.put("mMinute", mMinute);
            mymap.put("mSecond", mSecond);

            mymap.put("intmonday", 0);
            mymap.put("inttuesday", 0);
            mymap.put("intwednesday", 0);
            mymap.put("intthursday", 0);
            mymap.put("intfriday", 0);
            mymap.put("intsaturday", 0);
            mymap.put("intsunday", 0);


            System.out.println("111 " + mYear + "年" + mMonth + "月" + mDay + "日" + mHour + "时" + mMinute + "分" + mSecond + "秒");
        } else {
            if (model.getType() == 0) {//一次性定时器
                tapState = 0;
                int mYear = 0;
                int mMonth = 0;
                int mDay = 0;

                Date originDate = null;
                Calendar c;

                try {
                    // If the stored date cannot be parsed, year, month and day stay 0 and the
                    // picker receives zeros for them.
                    originDate = Conver.StringToDate(model.getDate());
                    c = Calendar.getInstance();
                    c.setTime(originDate);
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH) + 1;
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                } catch (Exception e) {
                    System.out.println("originDate is null");
                    e.printStackTrace();
                }

                // Expects time as "HH:mm"; e.g. "07:30" gives hour 7 and minute 30, and a time
                // with no colon throws on index 1.
                String[] originTimer = model.getTime().split(":");
                mymap.put("mYear", mYear);
                mymap.put("mMonth", mMonth);
                mymap.put("mDay", mDay);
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
            } else {//重复定时器
                tapState = 1;
                int value = model.getRepeat();

                // Uses the same bit layout as repeatToWeekdays, bit 0 Sunday through bit 6
                // Saturday; e.g. repeat 2 sets only intmonday to 1.
                boolean repeatflag6 = ((value >> 6) & 1) == 1;
                if (repeatflag6) {
                    mymap.put("intsaturday", 1);
                } else {
                    mymap.put("intsaturday", 0);
                }
                boolean repeatflag5 = ((value >> 5) & 1) == 1;
                if (repeatflag5) {
                    mymap.put("intfriday", 1);
                } else {
                    mymap.put("intfriday", 0);
                }
                boolean repeatflag4 = ((value >> 4) & 1) == 1;
                if (repeatflag4) {
                    mymap.put("intthursday", 1);
                } else {
                    mymap.put("intthursday", 0);
                }
                boolean repeatflag3 = ((value >> 3) & 1) == 1;
                if (repeatflag3) {
                    mymap.put("intwednesday", 1);
                } else {
                    mymap.put("intwednesday", 0);
                }
                boolean repeatflag2 = ((value >> 2) & 1) == 1;
                if (repeatflag2) {
                    mymap.put("inttuesday", 1);
                } else {
                    mymap.put("inttuesday", 0);
                }
                boolean repeatflag1 = ((value >> 1) & 1) == 1;
                if (repeatflag1) {
                    mymap.put("intmonday", 1);
                } else {
                    mymap.put("intmonday", 0);
                }
                boolean repeatflag0 = ((value >> 0) & 1) == 1;
                if (repeatflag0) {
                    mymap.put("intsunday", 1);
                } else {
                    mymap.put("intsunday", 0);
                }

                // A repeating timer has no date, so the picker's date fields start at today.
                Calendar currentTime = Calendar.getInstance();
                int mYear = currentTime.get(Calendar.YEAR);
                int mMonth = currentTime.get(Calendar.MONTH) + 1;
                int mDay = currentTime.get(Calendar.DAY_OF_MONTH);

                int mHour = currentTime.get(Calendar.HOUR_OF_DAY);
                int mMinute = currentTime.get(Calendar.MINUTE);
                int mSecond = currentTime.get(Calendar.SECOND);

                mymap.put("mYear", mYear);
                mymap.put("mMonth", mMonth);
                mymap.put("mDay", mDay);
                mymap.put("mHour", mHour);
                mymap.put("mMinute", mMinute);
                // Seconds are always passed as 0, even though the current second was read above.
                mymap.put("mSecond", 0);
            }
        }
    }

    private int dp2px(int dp) {
        // Converts using the display density, e.g. 90 dp becomes 90 × density pixels, with the
        // result cut to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    protected void addCallTimer(){
        // A new Timer is created on each call without cancelling an earlier one; only the latest
        // is reachable through mCallTimer for removeCallTimer.
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                // The task runs on the Timer thread, so it only posts message 10; the UI work
                // happens in mHandler on the thread that created it.
                msg.what = 10;
                // onDestroy sets mHandler to null, so a timeout that fires after the screen is
                // gone sends nothing.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000);
    }

    public void removeCallTimer(){
        if (mCallTimer != null) {
            // cancel stops the pending timeout task; setting the field to null makes a second call
            // do nothing.
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int timer_status;
            switch (msg.what) {
                case 10://响应超时
                    // A timeout closes only the dialog; the screen stays open so the user can try
                    // to save again.
                    dialog.dismiss();
                    showToast(R.string.toast_response_overtime);
                    break;

                case 133://网关定时器保存结果
                    timer_status = msg.arg1;
                    // arg1 0 means success: obj holds the saved timer contents and the bundle key
                    // "timerModel" holds the timer, and each is stored only when present.
                    if (timer_status == 0) {
                        List timers = (List) msg.obj;
                        TimerModel timerModel = (TimerModel) msg.getData().getSerializable("timerModel");

                        if (timerModel!=null){
                            service.updateTimerInfo(db,timerModel);
                        }
                        if (timers != null && timers.size() >0){
                            service.addTimerModelContent(db,timers);
                        }
                    } else {
                        showToast(R.string.toast_update_failed);
                    }

                    // On success or failure the timeout is cancelled before the screen closes, so
                    // the timeout toast cannot appear afterwards.
                    removeCallTimer();
                    dialog.dismiss();
                    finishActivity();
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Drops queued messages and nulls the handler, so a late gateway reply or timeout does not
        // touch the finished screen.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        removeCallTimer();
        // Swaps in an empty layout before the activity is torn down.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }


    /**
     * Builds the App Indexing view action for this page; onStart and onStop both call it so that
     * start and end report the same action.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("TimerInfo Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client built in onCreate is connected here and disconnected in onStop, pairing each
        // AppIndexApi.start with an end.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // The indexing session is ended before disconnecting, since end needs the client that
        // start used.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
