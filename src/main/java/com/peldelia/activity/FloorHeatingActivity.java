/*
 * Screen for one floor-heating thermostat: it shows the device's set point on a circular arc of 33
 * steps (4 to 36 degrees), its current temperature, and its power, lock and work mode, and it
 * sends control commands for each of them. Device state arrives through mHandler message 100,
 * which gathers DeviceState lists until an end flag and then converts them, or through the
 * EventBus subscriber. Both paths end in updateUI, which rewrites the power, lock and mode flags
 * that the controls consult. Commands go through three send methods that first check the device's
 * cached online state; two of them also show the loading dialog and start an 8-second timer whose
 * expiry posts message 10. The one shared DeviceState is given a fresh status JSON right before
 * every send.
 */
package com.peldelia.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.EventBusModel.ThermostatModel;
import com.peldelia.serviceImpl.ControlMgmtService;
import com.peldelia.utils.CommonUtils;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.widget.CircularTextProgressBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_floor_heating)
public class FloorHeatingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Arc control whose indexes 0..32 match listTemperature one to one; touch, the add and
     * subtract buttons and updateUI all move it.
     */
    @ViewInject(R.id.circular_bar)
    private CircularTextProgressBar bar;

    @ViewInject(R.id.theme)
    private TextView theme;

    /**
     * Shows the chosen set point in whole degrees; sendContorlTempCmd parses this text back, so it
     * is both the display and the source of the value that is sent.
     */
    @ViewInject(R.id.set_temp)
    private TextView setTemp;


    /**
     * Holds a placeholder reading from initView until a state with a temp field arrives.
     */
    @ViewInject(R.id.now_temp)
    private TextView txtNow;

    @ViewInject(R.id.ll_now)
    private LinearLayout ll_now;

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    @ViewInject(R.id.btn_power)
    private ImageButton btnPower;

    @ViewInject(R.id.btn_div)
    private ImageButton btnDiv;

    @ViewInject(R.id.btn_add)
    private ImageButton btnAdd;

    @ViewInject(R.id.btn_lock)
    private ImageButton btnLock;

    @ViewInject(R.id.btn_less)
    private Button btnLess;

    @ViewInject(R.id.btn_out)
    private Button btnOut;

    @ViewInject(R.id.btn_temp)
    private Button btnTemp;

    private ControlMgmtService service = new ControlMgmtService();


    /**
     * Shown before requests and dismissed by replies, by updateUI and by the timeout message.
     */
    private LoadingDialog dialog;
    /**
     * Device passed in the intent extra "device"; its id is the only one updateUI accepts.
     */
    private DeviceModel model;

    /**
     * One DeviceState reused for every command: its device id is set once in initView, and its
     * status JSON is replaced before each send.
     */
    private DeviceState state;

    /**
     * Maps arc index to degrees: index k holds k + 4, so index 0 is 4 and index 32 is 36.
     */
    List<Integer> listTemperature;
    /**
     * Pending timeout timer, or null when none is running.
     */
    private Timer mCallTimer;
    /**
     * Collects the DeviceState parts of message 100 until the part whose end flag is 1.
     */
    private List<DeviceState> stateList = new ArrayList<>();


    //工作模式
    private boolean isLeaveHome = false;//离家
    private boolean isConstanst = false;//恒温
    /**
     * Written only by updateUI from the reported work mode; while false, the arc and the add and
     * subtract buttons refuse to change the set point.
     */
    private boolean isNormal = false;//正常

    //锁定
    private boolean isLockOn = false;
    private boolean isLockOff = false;

    //开关
    private boolean isPowerOn = false;
    /**
     * isPowerOff becomes true only when updateUI sees sys mode "off". Before any state arrives
     * both flags are false, so commands are not blocked as powered off and the power button takes
     * its power-on branch.
     */
    private boolean isPowerOff = false;

    /**
     * Arc index of the current set point, kept in step with bar and setTemp.
     */
    private int mCurrentIndex = 0;
    /**
     * Set by the index listener when a touch reports -1; it stops the send on finger lift for a
     * touch off the arc.
     */
    private boolean isClickOutside = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the injected view fields; initView and the listeners below dereference them, so
        // this must run first.
        x.view().inject(this);
        // Registered before initView sends the first state request so that DeviceStateBackEvent
        // can receive the reply; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        initView();

        //返回键
        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        ll_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Returning true consumes the event without moving the arc. This happens when the device
        // is off or offline (isPowerOffOrOffline shows a toast) or when the work mode is not
        // normal.
        bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (isPowerOffOrOffline()) {
                    result = true;
                } else {
                    //普通模式
                    if (!isNormal) {
                        showToast(R.string.toast_control_in_energy_saving_mode);
                        result = true;
                    } else {
                        result = bar.onTouchEvent(event);
                        // At most one send per gesture, on finger lift, and only if the last
                        // reported index was on the arc; by then setTemp holds the temperature
                        // written by the index listener.
                        if (event.getAction() == MotionEvent.ACTION_UP && !isClickOutside) {
                            sendContorlTempCmd();
                        }
                    }

                }

                return result;
            }
        });
    }


    /**
     * 初始化页面控件
     */
    private void initView() {
        // The dialog cannot be dismissed by an outside touch, so it stays until a reply or the
        // timeout closes it.
        dialog = new LoadingDialog(this, R.layout.view_tips_loading);
        dialog.setCanceledOnTouchOutside(false);
        model = (DeviceModel) getIntent().getSerializableExtra("device");
        state = new DeviceState();
        state.setDeviceId(model.getDevice_id());


        if (model != null) {
            theme.setText(model.getDevice_name());
        }
        // One label for each of the 33 arc steps.
        String[] str = new String[33];
        //显示当前的温度
        txtNow.setText(getString(R.string.current_temp) + ":16°C");

        //设置新字体
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/digital-7-italic.ttf");
        setTemp.setTypeface(font);

        listTemperature = new ArrayList<>();
        //给圆弧添加刻度文本
        for (int i = 4; i < 37; i++) {
            if (i % 5 == 0) {
                str[i - 4] = i + "";
            } else {
                if (i == 4 || i == 36) {
                    str[0] = "";
                    str[32] = "";
                } else
                    str[i - 4] = ".";
            }
            listTemperature.add(i);
        }

        // Index -1 marks a touch off the arc. Indexes 0 and 32 are pulled in to 1 and 31, so
        // dragging keeps the set point within 5..35 degrees; for example, index 18 shows 22.
        bar.setOnTouchIndex(new CircularTextProgressBar.onTouchIndex() {
            @Override
            public void onTouchindex(int index) {
                if (index == -1) {
                    isClickOutside = true;
                } else {
                    if (index == 0)
                        index = 1;
                    else if (index == 32)
                        index = 31;
                    mCurrentIndex = index;
                    isClickOutside = false;
                    setTemp.setText("" + String.valueOf(listTemperature.get(index)));
                }
            }
        });


        bar.addTexts(str);
        bar.setTextColor(getResources().getColor(R.color.black));
        bar.setTextSize(30);
        //设置弧线的颜色
        bar.setColor(Color.parseColor("#95C036"));
        //设置弧线的宽度
        bar.setStrokeWidth(80);


        bar.setStrokeLine(8);
        //获取当前Activity 的View
        view = getWindow().getDecorView();
        //获取CircularTextProgressBar的参数
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bar.getLayoutParams();
        //画布的高
        layoutParams.height = getWindowManager().getDefaultDisplay().getWidth() / 10 * 9;
        //画布的宽
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth() / 10 * 9;


        // Asks for the state of this one device; the dialog and timer stay up until message 100,
        // the EventBus callback or the timeout closes them.
        List<Integer> list = new ArrayList<>();
        if (model != null)
            list.add(model.getDevice_id());
        try {
            dialog.show();
            addCallTimer();
            service.cmd_gateway_device_state_get_Id(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                    gwToken, list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btnLock.setOnClickListener(new View.OnClickListener() {//锁定/解锁
            @Override
            public void onClick(View v) {

                JSONObject json = new JSONObject();
                try {
                    // Sends the opposite of the last reported lock mode; isLockOn comes only from
                    // updateUI, so before any report the first press asks for "on". Because it
                    // goes through sendControlCmd, the request is refused while the device is
                    // powered off.
                    if (isLockOn) {
                        json.put("lock_mode", "off");
                    } else {
                        json.put("lock_mode", "on");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                state.setDeviceStatus(json);
                sendControlCmd(state);

            }
        });
        btnPower.setOnClickListener(new View.OnClickListener() {//开关机
            @Override
            public void onClick(View v) {
                try {
                    // isPowerOn is true for any reported sys mode other than off (cool, heat or
                    // fan_only), so in those states this sends "off".
                    if (isPowerOn) {
                        JSONObject json = new JSONObject();
                        json.put("sys_mode", "off");
                        state.setDeviceStatus(json);
                        sendControlCmd4Power(state);
                    } else {
                            // Powering on reads the cached thermostat state for this device. If
                            // the cache holds a mode other than off, that sys mode is restored
                            // first without dialog or timer, and the cached work mode follows with
                            // them. If the cache is missing or records off, the device is switched
                            // on in heat mode.
                            ThermostatModel thermostatModel = getCacheThermostatModel();
                            if (thermostatModel != null && !"off".equals(thermostatModel.getSysModel())) {
                                JSONObject sys = new JSONObject();
                                sys.put("sys_mode", thermostatModel.getSysModel());
                                state.setDeviceStatus(sys);
                                sendControlCmd4PowerWithoutTimer(state);

                                JSONObject work = new JSONObject();
                                work.put("work_mode", thermostatModel.getWorkModel());
                                state.setDeviceStatus(work);
                                sendControlCmd4Power(state);
                            } else {
                                JSONObject json = new JSONObject();
                                json.put("sys_mode", "heat");
                                state.setDeviceStatus(json);
                                sendControlCmd4Power(state);
                            }
                        }
                    } catch(JSONException e)

                    {
                        e.printStackTrace();
                    }
            }
        });
        // Set point and work mode buttons are dispatched by onClick below.
        btnAdd.setOnClickListener(this);//加
        btnDiv.setOnClickListener(this); //减
        btnTemp.setOnClickListener(this); //恒温
        btnOut.setOnClickListener(this); //离家
        btnLess.setOnClickListener(this); //普通模式


    }


    /**
     * 根据设备ID获取缓存的 ThermostatModel
     * @return ThermostatModel
     */
    private ThermostatModel getCacheThermostatModel() {
        // Reads the entry stored under the device id, as text, in the "stateCache" preferences and
        // casts it.
        SharedPreferences sp = getSharedPreferences("stateCache", 0);
        return (ThermostatModel) CommonUtils.getObj(sp, model.getDevice_id() + "");
    }

    /**
     * 发送控制命令,不显示加载框也不启动超时计时
     * @param state 地暖设备状态
     */
    private void sendControlCmd4PowerWithoutTimer(DeviceState state) {
        try {
            // A device counts as reachable when the state map has an entry for it whose state is
            // null or "online"; each send method and isPowerOffOrOffline repeat this check. This
            // variant shows no dialog and starts no timer, so the command that follows it owns the
            // timeout.
            ThermostatModel t = (ThermostatModel) getStateMap().get(state.getDeviceId());
            if (t != null && (t.getState() == null || t.getState().equals("online"))) {
                service.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                        gwToken, state);
            } else {
                showToast(R.string.toast_device_offline);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送控制命令
     * @param state 地暖设备状态
     */
    private void sendControlCmd(DeviceState state) {
        try {
            ThermostatModel t = (ThermostatModel) getStateMap().get(state.getDeviceId());
            if (t != null && (t.getState() == null || t.getState().equals("online"))) {
                // Unlike sendControlCmd4Power, this refuses while the last reported sys mode is
                // off, which is why the power button uses the other variants.
                if (!isPowerOff) {
                    dialog.show();
                    addCallTimer();
                    service.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                            gwToken, state);
                } else
                    showToast(R.string.toast_control_in_powen_on);
            } else {
                showToast(R.string.toast_device_offline);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendControlCmd4Power(DeviceState state) {
        try {
            ThermostatModel t = (ThermostatModel) getStateMap().get(state.getDeviceId());
            if (t != null && (t.getState() == null || t.getState().equals("online"))) {
                // Skips the powered-off check so that it can switch a device back on; it still
                // needs the device to be reachable.
                dialog.show();
                addCallTimer();
                service.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(),
                        gwToken, state);
            } else {
                showToast(R.string.toast_device_offline);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true when a control must be blocked and always shows a toast giving the reason; it
     * returns false only when the device is reachable and not reported off.
     */
    private boolean isPowerOffOrOffline() {
        boolean result = true;
        ThermostatModel t = (ThermostatModel) getStateMap().get(state.getDeviceId());
        if (t != null && (t.getState() == null || t.getState().equals("online"))) {
            if (!isPowerOff) {
                result = false;
            } else {
                showToast(R.string.toast_control_in_powen_on);
            }
        } else {
            showToast(R.string.toast_device_offline);
        }
        return result;

    }

    /**
     * The default constructor binds this handler to the main thread that builds the activity, so
     * message 10 posted from the timer thread is handled where views may be changed.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Message 100 carries a list of DeviceState in obj and an end flag in arg2. Parts
                // are appended to stateList, and only when arg2 is 1 is the whole list stored in
                // the state map and shown.
                case 100://获取第一次的消息
                    dialog.dismiss();
                    removeCallTimer();
                    int end = msg.arg2;
                    List<DeviceState> list = (List<DeviceState>) msg.obj;
                    Iterator i = list.iterator();

                    while (i.hasNext()) {
                        DeviceState state = (DeviceState) i.next();
                        stateList.add(state);
                    }

                    if (end == 1) {
                        // Stored first so that the online checks in the send methods can find this
                        // device.
                        addStateInfoToMap(getStateMap(),stateList);
                        for (DeviceState state : stateList) {
                            ThermostatModel thremostat = new ThermostatModel();
                            JSONObject device_status = state.getDeviceStatus();

                            try {
                                // A field stays null when its key is missing or JSON null, since
                                // isNull covers both. Set points and temperatures are integers in
                                // hundredths of a degree, as updateUI's 0.01 scale shows.
                                String st = null, work_model = null, sys_mode = null, fan_mode = null,lock_mode=null;
                                Integer coolpoint = null, heatpoint = null, temp = null, humidity = null;
                                if (!device_status.isNull("state"))
                                    st = device_status.getString("state");
                                if (!device_status.isNull("work_mode"))
                                    work_model = device_status.getString("work_mode");
                                if (!device_status.isNull("sys_mode"))
                                    sys_mode = device_status.getString("sys_mode");
                                if (!device_status.isNull("coolpoint"))
                                    coolpoint = device_status.getInt("coolpoint");
                                if (!device_status.isNull("heatpoint"))
                                    heatpoint = device_status.getInt("heatpoint");
                                if (!device_status.isNull("temp"))
                                    temp = device_status.getInt("temp");
                                if (!device_status.isNull("humidity"))
                                    humidity = device_status.getInt("humidity");
                                if (!device_status.isNull("fan_mode"))
                                    fan_mode = device_status.getString("fan_mode");
                                if (!device_status.isNull("lock_mode"))
                                    lock_mode = device_status.getString("lock_mode");

                                thremostat.setSysModel(sys_mode);
                                thremostat.setCoolPoint(coolpoint);
                                thremostat.setState(st);
                                thremostat.setFanModel(fan_mode);
                                thremostat.setHeatPoint(heatpoint);
                                thremostat.setHumidity(humidity);
                                thremostat.setTemp(temp);
                                thremostat.setWorkModel(work_model);
                                thremostat.setLockModel(lock_mode);
                                thremostat.setDeviceId(state.getDeviceId());

                                // Called for every collected state; updateUI drops those whose id
                                // is not this screen's device.
                                updateUI(thremostat);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    break;
                // Posted by the timer 8 seconds after addCallTimer unless a reply cancelled it
                // first.
                case 10:
                    showToast(R.string.toast_response_overtime);
                    dialog.dismiss();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    private View view;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add://加
                if (!isPowerOffOrOffline()) {
                    if (!isNormal) {
                        showToast(R.string.toast_control_in_energy_saving_mode);
                    } else {
                        // Steps the index up within 0..31. Index 17 (21 degrees) becomes 18 (22),
                        // while 0 becomes 2 and 30 becomes 32; at 32 nothing happens.
                        if (mCurrentIndex >= 0 && mCurrentIndex < 32) {
                            if (mCurrentIndex == 0) {
                                mCurrentIndex += 2;
                            } else if (mCurrentIndex == 30) {
                                mCurrentIndex += 2;
                            } else {
                                mCurrentIndex++;
                            }
                            // Each step moves the arc and the display and then sends the new
                            // whole-degree set point.
                            bar.setCurrentIndex(mCurrentIndex);
                            setTemp.setText("" + String.valueOf(listTemperature.get(mCurrentIndex)));
                            sendContorlTempCmd();
                        }
                    }
                }
                break;
            case R.id.btn_div://减
                if (!isPowerOffOrOffline()) {
                    if (!isNormal) {
                        showToast(R.string.toast_control_in_energy_saving_mode);
                    } else {
                        // Steps the index down within 1..32. Index 18 becomes 17, while 32 becomes
                        // 30 and 2 becomes 0; at 0 nothing happens.
                        if (mCurrentIndex > 0 && mCurrentIndex <= 32) {
                            if (mCurrentIndex == 32) {
                                mCurrentIndex -= 2;
                            } else if (mCurrentIndex == 2) {
                                mCurrentIndex -= 2;
                            } else {
                                mCurrentIndex--;
                            }
                            bar.setCurrentIndex(mCurrentIndex);
                            setTemp.setText("" + String.valueOf(listTemperature.get(mCurrentIndex)));
                            sendContorlTempCmd();
                        }
                    }
                }
                break;
            case R.id.btn_temp:
                sendTempModel();
                break;
            case R.id.btn_out:
                sendLeaveModel();
                break;
            case R.id.btn_less:
                sendNormalModel();
                break;
            default:
                break;
        }
    }


    /**
     * 发送地暖控制温度
     */
    private void sendContorlTempCmd() {
        // The text is expected to be a whole number, as written by the index listener and the
        // buttons; it is sent in hundredths, so "22" becomes 2200, together with sys mode heat.
        String t = setTemp.getText().toString();
        Integer temp = Integer.parseInt(t) * 100;
        JSONObject json = new JSONObject();
        try {
            json.put("sys_mode", "heat");
            json.put("heatpoint", temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        state.setDeviceStatus(json);
        // Goes through sendControlCmd, so the request is refused while the device is offline or
        // reported off.
        sendControlCmd(state);
    }

    /**
     * 普通模式
     */
    private void sendNormalModel() {
        // Sends only work_mode; unlike the set point controls, the mode buttons are not gated by
        // isNormal.
        JSONObject json = new JSONObject();
        try {
            json.put("work_mode", "normal");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        state.setDeviceStatus(json);
        sendControlCmd(state);
    }

    /**
     * 离家模式
     */
    private void sendLeaveModel() {
        // Same path as sendNormalModel with the value "leave_home".
        JSONObject json = new JSONObject();
        try {
            json.put("work_mode", "leave_home");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        state.setDeviceStatus(json);
        sendControlCmd(state);
    }

    /**
     * 恒温模式
     */
    private void sendTempModel() {
        // Same path as sendNormalModel with the value "constant".
        JSONObject json = new JSONObject();
        try {
            json.put("work_mode", "constant");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        state.setDeviceStatus(json);
        sendControlCmd(state);
    }

    /**
     * 接口的回调
     *
     * @param thermostatModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeviceStateBackEvent(ThermostatModel thermostatModel) {
        // Runs on the main thread because of ThreadMode.MAIN. Any delivered state closes the
        // dialog and cancels the timeout before updateUI decides whether it belongs to this
        // device.
        dialog.dismiss();
        removeCallTimer();
        if (thermostatModel != null) {
            updateUI(thermostatModel);
        }
    }

    private void updateUI(ThermostatModel thremostat) {
        if (thremostat != null) {
            dialog.dismiss();
            // States for other devices change nothing on this screen.
            if (thremostat.getDeviceId() != model.getDevice_id()) return;
            if (thremostat.getState() == null || thremostat.getState().equals("online")) {
                // The sys mode sets the power flags and the button image and chooses which set
                // point fills the arc: cool and off use the cool point, heat and fan_only use the
                // heat point, which is skipped when missing.
                switch (thremostat.getSysModel()) {
                    case "cool":

                        isPowerOn = true;
                        isPowerOff = false;
                        btnPower.setBackgroundResource(R.mipmap._on);
                        // Hundredths are turned into degrees and clamped to 5..35. The two end
                        // values map to the first and last index; any other value maps by its
                        // whole-degree part, so 2250 gives 22.5 and index 18 (22), while the
                        // display shows the value as formatted by subZeroAndDot.
                        float t = (float) (thremostat.getCoolPoint() * 0.01);
                        if (t < 5) {
                            t = 5;
                        } else if (t > 35) {
                            t = 35;
                        }
                        if (t == 5) {
                            mCurrentIndex = 0;
                        } else if (t == 35) {
                            mCurrentIndex = 32;
                        } else
                            mCurrentIndex = listTemperature.indexOf((int) t);
                        bar.setCurrentIndex(mCurrentIndex);
                        setTemp.setText(CommonUtils.subZeroAndDot(t + ""));
                        break;
                    case "heat":

                        isPowerOn = true;
                        isPowerOff = false;
                        btnPower.setBackgroundResource(R.mipmap._on);
                        if (thremostat.getHeatPoint() == null) {
                            break;
                        }
                        float t1 = (float) (thremostat.getHeatPoint() * 0.01);
                        if (t1 < 5) {
                            t1 = 5;
                        } else if (t1 > 35) {
                            t1 = 35;
                        }
                        if (t1 == 5) {
                            mCurrentIndex = 0;
                        } else if (t1 == 35) {
                            mCurrentIndex = 32;
                        } else
                            mCurrentIndex = listTemperature.indexOf((int) t1);
                        bar.setCurrentIndex(mCurrentIndex);
                        setTemp.setText(CommonUtils.subZeroAndDot(t1 + ""));
                        break;
                    case "off":

                        isPowerOn = false;
                        isPowerOff = true;
                        btnPower.setBackgroundResource(R.mipmap._off);
                        float t2 = (float) (thremostat.getCoolPoint() * 0.01);
                        if (t2 < 5) {
                            t2 = 5;
                        } else if (t2 > 35) {
                            t2 = 35;
                        }

                        if (t2 == 5) {
                            mCurrentIndex = 0;
                        } else if (t2 == 35) {
                            mCurrentIndex = 32;
                        } else
                            mCurrentIndex = listTemperature.indexOf((int) t2);
                        bar.setCurrentIndex(mCurrentIndex);
                        setTemp.setText(CommonUtils.subZeroAndDot(t2 + ""));
                        break;
                    case "fan_only":

                        isPowerOn = true;
                        isPowerOff = false;
                        btnPower.setBackgroundResource(R.mipmap._on);
                        if (thremostat.getHeatPoint() == null) {
                            break;
                        }
                        float t3 = (float) (thremostat.getHeatPoint() * 0.01);
                        if (t3 < 5) {
                            t3 = 5;
                        } else if (t3 > 35) {
                            t3 = 35;
                        }
                        if (t3 == 5) {
                            mCurrentIndex = 0;
                        } else if (t3 == 35) {
                            mCurrentIndex = 32;
                        } else
                            mCurrentIndex = listTemperature.indexOf((int) t3);
                        bar.setCurrentIndex(mCurrentIndex);
                        setTemp.setText(CommonUtils.subZeroAndDot(t3 + ""));
                        break;
                }


                // The current temperature is also in hundredths: 2150 is shown as 21.5 after
                // formatting.
                if (thremostat.getTemp() != null) {
                    Integer temp = thremostat.getTemp();
                    float t = (float) (temp * 0.01);
                    txtNow.setText(getString(R.string.current_temp) + ":" + CommonUtils.subZeroAndDot(t + "") + "°C");
                }

                // Any lock mode other than "on" counts as unlocked.
                if (thremostat.getLockModel() != null) {
                    if (thremostat.getLockModel().equals("on")) {
                        isLockOn = true;
                        isLockOff = false;
                        btnLock.setBackgroundResource(R.mipmap.lock_close);
                    } else {
                        isLockOn = false;
                        isLockOff = true;
                        btnLock.setBackgroundResource(R.mipmap.lock_open);
                    }
                }

                // Each known work mode sets exactly one of the three mode flags and highlights its
                // button; an unknown value leaves both flags and buttons as they were.
                switch (thremostat.getWorkModel()) {

                    case "leave_home":
                        isLeaveHome = true;
                        isConstanst = false;
                        isNormal = false;
                        btnOut.setTextColor(getResources().getColor(R.color.white));
                        btnOut.setBackgroundResource(R.mipmap.btn_key_on);
                        btnLess.setTextColor(getResources().getColor(R.color.app_green));
                        btnLess.setBackgroundResource(R.mipmap.btn_key);

                        btnTemp.setTextColor(getResources().getColor(R.color.app_green));
                        btnTemp.setBackgroundResource(R.mipmap.btn_key);
                        break;
                    case "constant":
                        isConstanst = true;
                        isLeaveHome = false;
                        isNormal = false;
                        btnTemp.setTextColor(getResources().getColor(R.color.white));
                        btnTemp.setBackgroundResource(R.mipmap.btn_key_on);
                        btnLess.setTextColor(getResources().getColor(R.color.app_green));
                        btnLess.setBackgroundResource(R.mipmap.btn_key);
                        btnOut.setTextColor(getResources().getColor(R.color.app_green));
                        btnOut.setBackgroundResource(R.mipmap.btn_key);
                        break;
                    case "normal":
                        isNormal = true;
                        isConstanst = false;
                        isLeaveHome = false;

                        btnLess.setTextColor(getResources().getColor(R.color.white));
                        btnLess.setBackgroundResource(R.mipmap.btn_key_on);
                        btnOut.setTextColor(getResources().getColor(R.color.app_green));
                        btnOut.setBackgroundResource(R.mipmap.btn_key);
                        btnTemp.setTextColor(getResources().getColor(R.color.app_green));
                        btnTemp.setBackgroundResource(R.mipmap.btn_key);

                        break;
                }

            } else if (thremostat.getState().equals("offline")) {
                // Reached only for an explicit "offline" state; any other state string leaves the
                // screen unchanged.
                showToast(R.string.toast_device_offline);
            }

        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Schedules a one-shot task 8000 ms ahead. It runs on the Timer's own thread, so it only posts
     * message 10 to mHandler, which shows the timeout toast on the main thread. Each call creates
     * a new Timer and assigns it to mCallTimer.
     */
    protected void addCallTimer() {
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 10;
                mHandler.sendMessage(msg);
            }
        }, 8000);//8秒超时
    }

    /**
     * Cancels the pending timeout and clears the field, so repeated calls do nothing; each state
     * reply path calls this.
     */
    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }
}
