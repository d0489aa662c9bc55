/*
 * Shows a smart socket's controls (power switch, child lock), a calendar of its energy use, or
 * both, depending on the device model. beforeInitView reads the device, sets the queried year and
 * month to now and records a date three years back. initView then runs initData, which chooses
 * what to show, asks the presenter for the socket status and/or starts the statistics query.
 * Status replies and pushed device_state_report messages both go through parseStatus into
 * curState/curLock, and then refreshUi repaints the buttons. The statistics side keeps a static
 * mode (type: days of a month or months of a year) and qurYear/qurMonth, which the previous and
 * next buttons move one step at a time within three years ago and now. Each query reply is laid
 * out as a grid by onRecordList.
 */
package com.peldelia.product.common;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.power.PowerQueryUnit;
import com.fentezo.baselib.functionmodule.power.messagebeans.PowerRecord;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.widget.ImageTextButton;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.common.adapters.PowerRecordAdapter;
import com.peldelia.product.common.contract.PowerRecordNewContract;
import com.peldelia.product.common.ptr.PowerRecordNewPtr;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PowerInfoNewActivity extends BaseMvpActivity<PowerRecordNewContract.Ptr> implements PowerRecordNewContract.View {

    private Device device;
    /**
     * SHOW_* select which panels are visible; SHOW_TYPE is static and is overwritten by initData
     * for each device opened.
     */
    public static int SHOW_ALL = 0;//插座既显示控制也显示统计
    public static int SHOW_CONTROLLER = 1;//插座只显示控制，不显示统计
    public static int SHOW_STATISTICS = 2;//只显示统计
    public static int SHOW_TYPE = SHOW_ALL;

    LinearLayout llControler;
    ImageTextButton mBtnPower, mBtnLock;
    ConstraintLayout clStatistics;
    TextView tvCurPowerConsumptionT, tvCurPowerConsumptionV, tvDate;
    /**
     * String values of PowerQueryUnit; type and the reply's powerQueryUnit.getVal() are compared
     * against them.
     */
    public static String DAY = PowerQueryUnit.DAY.getVal();
    public static String MONTH = PowerQueryUnit.MONTH.getVal();
    private GridLayoutManager gridLayoutManager;
    /**
     * Lower navigation bound, set once in beforeInitView; setButtonEnable disables btnLast when
     * the query reaches it.
     */
    Calendar threeYearsAgo = null;
    /**
     * Static, so a newly opened screen starts in whichever mode was last chosen in this process.
     */
    public static String type = DAY;
    private Button btnLast, btnNext;
    /**
     * Queried period; qurMonth is 1-based (1–12) and only matters in DAY mode.
     */
    private int qurYear;
    private int qurMonth;
    private Button mBtnDay, mBtnMonth;
    List<Button> buttonList = new ArrayList<>();
    private PowerRecordAdapter adapter;
    protected String curState = "off";//插座状态（on--开  off--关）
    protected String curLock = "off";//插座儿童锁（on--开  off--关）
    /**
     * Filled only by DAY-unit replies for the current month, and shown as "本月用电" when the MONTH
     * view is open.
     */
    private int allElePowerOfCurMonth = 0;//每月总用电量  以wh记
    private int allElePowerOfCurDay = 0;//当日总用电量  以wh记
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so device and the query dates are set before the views
        // are initialised.
        beforeInitView();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_power_info_calendar);
    }

    @Override
    public PowerRecordNewContract.Ptr bindPresenter() {
        return new PowerRecordNewPtr(this);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {

        llControler = findViewById(R.id.llControler);
        mBtnPower = findViewById(R.id.btn_off);
        mBtnLock = findViewById(R.id.btn_lock);

        clStatistics = findViewById(R.id.clStatistics);
        tvCurPowerConsumptionT = findViewById(R.id.tvCurPowerConsumptionT);
        tvCurPowerConsumptionV = findViewById(R.id.tvCurPowerConsumptionV);
        tvDate = findViewById(R.id.tvDate);
        mBtnDay = findViewById(R.id.btn_day);
        btnLast = findViewById(R.id.btnLast);
        btnNext = findViewById(R.id.btnNext);
        mBtnMonth = findViewById(R.id.btn_month);
        buttonList.add(mBtnDay);
        buttonList.add(mBtnMonth);
        initAdapter();
        initData();
    }

    private void initAdapter() {
        RecyclerView recyclerView = findViewById(R.id.rvCalendar);
        // Seven columns for the weekday grid; onRecordList switches to four columns for the
        // twelve-month view.
        gridLayoutManager = new GridLayoutManager(getSelfActivity(), 7);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new PowerRecordAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        // Without a device, neither panel's visibility is changed and nothing is queried.
        if (device == null) {
            return;
        }
        setTitle(device.getDeviceName());
        String deviceModel = device.getDeviceModel();
        // A null model leaves the layout's default visibility and starts no query.
        if (deviceModel != null) {
            int showType = getShowType(deviceModel);
            SHOW_TYPE = showType;
            if (SHOW_TYPE == SHOW_CONTROLLER) {
                llControler.setVisibility(View.VISIBLE);
                clStatistics.setVisibility(View.GONE);
                getPresenter().getDeviceStatus(device.getDeviceId());
            } else if (SHOW_TYPE == SHOW_STATISTICS) {
                llControler.setVisibility(View.GONE);
                clStatistics.setVisibility(View.VISIBLE);
                initStatistics();
            } else if (SHOW_TYPE == SHOW_ALL) {
                llControler.setVisibility(View.VISIBLE);
                clStatistics.setVisibility(View.VISIBLE);
                getPresenter().getDeviceStatus(device.getDeviceId());
                initStatistics();
            }
        }
    }

    /**
     * setTvDateText may pull qurMonth back to the current month, so it runs before setButtonEnable
     * and the query.
     */
    private void initStatistics() {
        setTypeButtonState();
        setTvDateText();
        setButtonEnable();
        queryRecorde();
    }

    /**
     * SK361 and SK342 models containing "-Z822" get controls only, and those containing "-Z823"
     * get both. Every other model, including SK361/SK342 without either suffix, gets statistics
     * only. The model is upper-cased first, so the suffix check ignores case.
     */
    private int getShowType(String deviceModel) {
        int showType = SHOW_STATISTICS;
        if ("SK361".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
            if (deviceModel.toUpperCase().contains("-Z822")) {//只控制无统计
                showType = SHOW_CONTROLLER;
            } else if (deviceModel.toUpperCase().contains("-Z823")) {//既有控制又有统计
                showType = SHOW_ALL;
            }
        } else if ("SK342".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
            if (deviceModel.toUpperCase().contains("-Z822")) {//只控制无统计
                showType = SHOW_CONTROLLER;
            } else if (deviceModel.toUpperCase().contains("-Z823")) {//既有控制又有统计
                showType = SHOW_ALL;
            }
        } else if ("SK321".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {//只有统计无控制
            showType = SHOW_STATISTICS;
        } else if ("IR323".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
            showType = SHOW_STATISTICS;
        } else {
            showType = SHOW_STATISTICS;
        }
        return showType;
    }

    @Override
    protected void refreshUi() {
        // Buttons are repainted only when the control panel is shown.
        if (SHOW_TYPE == SHOW_CONTROLLER || SHOW_TYPE == SHOW_ALL) {
            parseToSetPowerStatus(curState);
            parseToSetLock(curLock);
        }

    }

    @Override
    protected void initListener() {
        //开关按钮
        mBtnPower.setOnClickListener(v -> {
            // A selected button means the socket is on, so a click sends the opposite value. The
            // button itself changes only when new status arrives, not on onControlSuccess.
            onCommitControl(mBtnPower.isSelected() ? generateControlCmd(device.getDeviceId(), "state", "off") : generateControlCmd(device.getDeviceId(), "state", "on"));
        });
        //儿童锁按钮
        mBtnLock.setOnClickListener(v -> {
            onCommitControl(mBtnLock.isSelected() ? generateControlCmd(device.getDeviceId(), "lock_mode", "off") : generateControlCmd(device.getDeviceId(), "lock_mode", "on"));
        });
        //日用电量
        mBtnDay.setOnClickListener(v -> {
            // Repeat clicks on the current mode are ignored; a switch re-runs initStatistics for
            // the same qurYear/qurMonth.
            if (type.equals(DAY)) {
                return;
            }
            type = DAY;
            initStatistics();
        });
        //月用电量
        mBtnMonth.setOnClickListener(v -> {
            if (type.equals(MONTH)) {
                return;
            }
            type = MONTH;
            initStatistics();
        });
        //上一月或者上一年用电量查询
        btnLast.setOnClickListener(v -> {
            // DAY mode steps one month back and wraps January to December of the previous year,
            // e.g. (Y, 1) becomes (Y-1, 12); MONTH mode steps one year.
            if (type.equals(DAY)) {
                --qurMonth;
                if (qurMonth == 0) {
                    qurMonth = 12;
                    --qurYear;
                }
            } else if (type.equals(MONTH)) {
                --qurYear;
            }
            setTvDateText();
            setButtonEnable();
            queryRecorde();
        });
        //下一月或者下一年用电量查询
        btnNext.setOnClickListener(v -> {
            if (type.equals(DAY)) {
                ++qurMonth;
                // December wraps to January of the next year; going past the current month is
                // blocked by setButtonEnable and clamped by setTvDateText.
                if (qurMonth == 13) {
                    qurMonth = 1;
                    ++qurYear;
                }
            } else if (type.equals(MONTH)) {
                ++qurYear;
            }
            setTvDateText();
            setButtonEnable();
            queryRecorde();
        });
    }

    private void queryRecorde() {
        getPresenter().getRecord(type, device.getDeviceId(), qurYear, qurMonth);
    }

    @Override
    public void onRecordQuery() {
        loadProgress(R.string.loading);
    }

    /**
     * Reused for every reply and handed to the adapter, so it is cleared before being refilled.
     */
    List<PowerRecord> listAll = new ArrayList<>();

    @Override
    public void onRecordList(PowerQueryUnit powerQueryUnit, List<PowerRecord> list) {
        dismissProgress(null);
        setCurPower(powerQueryUnit, list);
        //添加用于占格子中的非用电量数据
        listAll.clear();
        // The DAY grid starts with seven header cells, Sunday first, flagged true with the weekday
        // label. Blank cells follow so that day 1 falls under its weekday, e.g. a month starting
        // on Wednesday gets three blanks. Header and blank cells use index -1 and value 0.
        if (type.equals(DAY)) {
            listAll.add(new PowerRecord(-1, 0, true, "日"));
            listAll.add(new PowerRecord(-1, 0, true, "一"));
            listAll.add(new PowerRecord(-1, 0, true, "二"));
            listAll.add(new PowerRecord(-1, 0, true, "三"));
            listAll.add(new PowerRecord(-1, 0, true, "四"));
            listAll.add(new PowerRecord(-1, 0, true, "五"));
            listAll.add(new PowerRecord(-1, 0, true, "六"));
            int beforeMonthFirstDay = getDaysBeforeMonthFirstDay();
            for (int i = 0; i < beforeMonthFirstDay; i++) {
                listAll.add(new PowerRecord(-1, 0));
            }
        }
        if (type.equals(DAY)) {
            gridLayoutManager.setSpanCount(7);
        } else if (type.equals(MONTH)) {
            // Four columns lay twelve months out in three rows.
            gridLayoutManager.setSpanCount(4);
        }
        // list must not be null, because setCurPower and addAll both walk it; records are appended
        // in the order received.
        listAll.addAll(list);
        //刷新日历
        adapter.setList(type, listAll);
    }

    @Override
    public void onQueryDeviceStatus() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo deviceStatusInfo) {
        dismissProgress(null);
        // A missing status keeps the last curState/curLock, but the buttons are still repainted.
        if (deviceStatusInfo == null || deviceStatusInfo.getDeviceStatus() == null) {
        } else {
            JsonObject statusInfo = deviceStatusInfo.getDeviceStatus();
            try {
                // Converts the Gson object to org.json so parseStatus can serve both this reply
                // and pushed reports.
                JSONObject statusObject = new JSONObject(statusInfo.toString());
                parseStatus(statusObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        refreshUi();
    }

    @Override
    public void onControl() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlSuccess() {
        dismissProgress(null);
    }

    private void parseStatus(JSONObject statusObject) {
        final String state = statusObject.optString("state");
        // An empty or missing state keeps the previous value. A missing lock_mode resets the lock
        // to "off".
        if (!TextUtils.isEmpty(state)) {
            curState = state;
        }
        final String childrenLock = statusObject.optString("lock_mode", "off");
        curLock = childrenLock;
    }

    private void parseToSetPowerStatus(String s) {
        // Any value other than "off", including an unknown one, is shown as powered on.
        if ("off".equals(s)) {
            mBtnPower.setSelected(false);
            mBtnPower.setText("已关机");
            mBtnPower.setTextColor(Color.BLACK);
        } else {
            mBtnPower.setSelected(true);
            mBtnPower.setText("已开机");
            mBtnPower.setTextColor(getResources().getColor(R.color.app_themeColor));
        }
    }

    private void parseToSetLock(String s) {
        // Only "on" counts as locked; anything else shows unlocked.
        if ("on".equals(s)) {
            mBtnLock.setSelected(true);
            mBtnLock.setTextColor(getResources().getColor(R.color.app_themeColor));
        } else {
            mBtnLock.setSelected(false);
            mBtnLock.setTextColor(Color.BLACK);
        }
    }

    /**
     * Shows a hint toast and returns true when the last known state is "off".
     */
    protected boolean isPowerOff() {
        if ("off".equals(curState)) {
            showToast("请先打开电源开关再控制");
            return true;
        } else {
            return false;
        }
    }

    private DeviceStatusInfo generateControlCmd(int deviceId, String key, String value) {
        JsonObject jsonObject = new JsonObject();
        // Produces a one-key command such as {"state":"on"} for this device.
        jsonObject.addProperty(key, value);
        return generateControlCmd(deviceId, jsonObject);
    }

    private DeviceStatusInfo generateControlCmd(int deviceId, JsonObject statusObject) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        deviceStatusInfo.setDeviceStatus(statusObject);
        return deviceStatusInfo;
    }

    private void onCommitControl(DeviceStatusInfo deviceStatusInfo) {
        getPresenter().controlDevice(deviceStatusInfo);
    }

    @Override
    protected void onMsgReport(String module, String msgType, int id, String jsonText) {
        super.onMsgReport(module, msgType, id, jsonText);
        // Only control_mgmt/device_state_report messages are handled. A missing device_id reads as
        // 0 and is dropped like any other id that is not this device's.
        if ("control_mgmt".equals(module) && "device_state_report".equals(msgType)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonText);
                JSONObject deviceJsonObject = jsonObject.optJSONObject("device");
                if (deviceJsonObject == null) {
                    return;
                }
                final int deviceId = deviceJsonObject.optInt("device_id");
                if (device.getDeviceId() != deviceId) {
                    // 设备不匹配
                    return;
                }
                final JSONObject statusObject = deviceJsonObject.optJSONObject("device_status");
                if (statusObject == null) {
                    return;
                }
                parseStatus(statusObject);
                // The repaint is posted with runOnUiThread so it reaches the views on the UI
                // thread.
                runOnUiThread(() -> {
                    refreshUi();
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setTypeButtonState() {
        if (type.equals(DAY)) {
            mBtnDay.setSelected(true);
            mBtnMonth.setSelected(false);
        } else if (type.equals(MONTH)) {
            mBtnDay.setSelected(false);
            mBtnMonth.setSelected(true);
        }
    }

    private void setTvDateText() {
        if (type.equals(DAY)) {
            //判断系统时间，如果是到今年了的话，就判断时间到本月就行了，如果到今年又没到本月就不让再选了
            Calendar calendar = Calendar.getInstance();
            // Within the current year, a month past the current one is pulled back to it, e.g. a
            // current month of 5 turns qurMonth 6 into 5.
            if (calendar.get(Calendar.YEAR) == qurYear) {
                //判断是否到本月了
                if (calendar.get(Calendar.MONTH) + 1 < qurMonth) {
                    qurMonth = calendar.get(Calendar.MONTH) + 1;
                }
            }
            // Shown without zero padding, e.g. "Y-3".
            String s = qurYear + "-" + qurMonth;
            tvDate.setText(s);
        } else if (type.equals(MONTH)) {
            tvDate.setText(String.valueOf(qurYear));
        }
    }

    /**
     * The title follows the reply's unit. A DAY reply for the current month resets and re-sums the
     * month total and takes today's value from the record whose index equals today. Replies for
     * other months leave both totals as they were, so the day figure still shows today's value.
     * Values are Wh and are shown in kWh with two decimals, e.g. 1234 shows "1.23".
     */
    private void setCurPower(PowerQueryUnit powerQueryUnit, List<PowerRecord> list) {
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (DAY.equals(powerQueryUnit.getVal())) {
            tvCurPowerConsumptionT.setText("今日用电:");
        } else if (MONTH.equals(powerQueryUnit.getVal())) {
            tvCurPowerConsumptionT.setText("本月用电:");
        }
        if (DAY.equals(powerQueryUnit.getVal())) {
            if (nowYear == qurYear && nowMonth == qurMonth) {
                allElePowerOfCurMonth = 0;
            }
            for (PowerRecord record : list) {
                if (nowYear == qurYear && nowMonth == qurMonth) {
                    allElePowerOfCurMonth += record.getValue();
                    if (record.getIndex() == day) {
                        allElePowerOfCurDay = record.getValue();
                    }
                }
            }
            String result = decimalFormat.format(allElePowerOfCurDay * 0.001);
            tvCurPowerConsumptionV.setText(result);
        } else if (MONTH.equals(powerQueryUnit.getVal())) {
            String result = decimalFormat.format(allElePowerOfCurMonth * 0.001);
            tvCurPowerConsumptionV.setText(result);
        }
    }

    private int computCurMonthElePower(PowerQueryUnit powerQueryUnit, List<PowerRecord> list) {
        // Sums every value only for a DAY-unit reply; any other unit gives 0.
        int count = 0;
        if (DAY.equals(powerQueryUnit.getVal())) {
            for (PowerRecord record : list) {
                count += record.getValue();
            }
        }
        return count;
    }

    private void beforeInitView() {
        device = getIntent().getParcelableExtra("device");
        getThreeYearsAgoDate();
        Calendar calendar = Calendar.getInstance();
        qurYear = calendar.get(Calendar.YEAR);
        qurMonth = calendar.get(Calendar.MONTH) + 1;
    }

    private void getThreeYearsAgoDate() {
        // 获取三年前的日期
        threeYearsAgo = Calendar.getInstance();
        // The bound is the same month and year number three years back, e.g. month 5 of Y becomes
        // month 5 of Y-3.
        threeYearsAgo.add(Calendar.YEAR, -3); // 减去三年
        // 获取三年前的日期（Date对象）
        Date threeYearsAgoDate = threeYearsAgo.getTime();
        // 打印三年前的日期
        System.out.println("Three years ago: " + threeYearsAgoDate);
    }

    //设置btnLast和btnNext是否能点击
    private void setButtonEnable() {
        // 通过Calendar实例获取当前日期
        Calendar now = Calendar.getInstance();
        // Only exact equality with a bound is checked, which is enough because each step moves one
        // month. The three-year bound is tested first.
        if (type.equals(DAY)) {
            //判断是否限制点击三年前
            if (threeYearsAgo.get(Calendar.YEAR) == qurYear &&
                    threeYearsAgo.get(Calendar.MONTH) + 1 == qurMonth) { // Add 1 because January is 0
                btnLast.setEnabled(false);
                btnNext.setEnabled(true);
            } else
            //判断是否限制点击本月之后
            if (now.get(Calendar.YEAR) == qurYear &&
                    now.get(Calendar.MONTH) + 1 == qurMonth) { // Add 1 because January is 0
                btnLast.setEnabled(true);
                btnNext.setEnabled(false);
            } else {
                btnLast.setEnabled(true);
                btnNext.setEnabled(true);
            }
        } else if (type.equals(MONTH)) {
            // MONTH mode compares years only; qurMonth plays no part here.
            if (threeYearsAgo.get(Calendar.YEAR) == qurYear) {
                btnLast.setEnabled(false);
                btnNext.setEnabled(true);
            } else if (now.get(Calendar.YEAR) == qurYear) {
                btnLast.setEnabled(true);
                btnNext.setEnabled(false);
            } else {
                btnLast.setEnabled(true);
                btnNext.setEnabled(true);
            }
        }
    }

    private int getDaysBeforeMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        // qurMonth is 1-based, while Calendar months are 0-based.
        calendar.set(qurYear, qurMonth - 1, 1); // Set to the first day of the specified month
        int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK); // 1 = Sunday, ..., 7 = Saturday

        // Return the number of days before the first day of the month, weeks starting on Sunday
        if (firstDayOfWeek == 1) return 0;
        // The number of blank cells before day 1 in a Sunday-first week, e.g. Sunday (1) gives 0
        // and Saturday (7) gives 6.
        return firstDayOfWeek - 1;
    }
}
