/*
 * Shows and controls one air-conditioning thermostat, passed in the launching Intent under
 * "device". It requests the device's state on creation, renders mode, setpoint, room temperature,
 * lock, fan speed and work mode, and turns button and dial input into JSON status commands.
 * Replies arrive either as chunked lists through mHandler (what 100) or as ThermostatModel events
 * on the EventBus, and both paths end in updateUI. updateUI rewrites the boolean mode flags that
 * the click handlers later read to pick the next command. Each request that shows the loading
 * dialog also starts an 8-second Timer, and a reply dismisses the dialog and cancels that timer.
 */
package com.peldelia.activity;

import android.content.Context;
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
import android.widget.ImageView;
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

/**
 * 中央空调
 */
@ContentView(value = R.layout.activity_thermostat_ac)
public class ThermostatACActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Single service instance used both for the initial state query and for every control command.
     */
    private ControlMgmtService service = new ControlMgmtService();

    @ViewInject(R.id.btn_lock)
    private ImageButton btnLock;
    @ViewInject(R.id.btn_power)
    private ImageButton btnPower;
    @ViewInject(R.id.theme)
    private TextView theme;
    /**
     * Device read from the Intent in initView; updateUI ignores any ThermostatModel whose device
     * id differs from this one.
     */
    private DeviceModel model;
    @ViewInject(R.id.circular_bar)
    private CircularTextProgressBar bar;
    private View view;
    @ViewInject(R.id.set_temp)
    private TextView setTemp;
    /**
     * Dial labels "16" to "30", filled in initView; dial index i shows temperature 16 + i.
     */
    private String[] str;
    @ViewInject(R.id.tvNow)
    private TextView txtNow;
    /**
     * Same 16 to 30 range as integers; indexOf maps a whole-degree setpoint back to a dial index,
     * e.g. 22 gives 6.
     */
    List<Integer> listTemperature ;
    /**
     * One DeviceState reused for every command: each sender replaces its device status JSON with
     * only the fields to change, then calls the service.
     */
    private DeviceState state;
    @ViewInject(R.id.tv_model_name)
    private TextView txtModel;
    @ViewInject(R.id.btn_wind)
    private Button btnWind;
    /**
     * Collects state chunks from what 100 messages until the chunk marked final arrives.
     */
    private List<DeviceState> stateList = new ArrayList<DeviceState>();
    @ViewInject(R.id.btn_model)
    private Button btnModel;
    @ViewInject(R.id.iv_model)
    private ImageView ivModel;
    @ViewInject(R.id.btn_temp)
    private Button btnTemp;
    @ViewInject(R.id.btn_less)
    private Button btnLess;
    @ViewInject(R.id.btn_out)
    private Button btnOut;
    @ViewInject(R.id.ll_now)
    private LinearLayout ll_now;


    /**
     * Mode flags mirror the last state applied by updateUI or the last local toggle; heat, cool
     * and wind are set mutually exclusive, as are low, medium and high and the three work modes.
     * They start false, so before the first reply controls gated on isNormal are refused and the
     * first fan or mode press selects low or heat.
     */
    private boolean isHeat = false;
    private boolean isCool = false;
    private boolean isWind = false;
    private boolean isLow = false;
    private boolean isMedium = false;
    private boolean isHigh = false;
    private boolean isLeaveHome = false;
    private boolean isConstanst = false;
    private boolean isNormal = false;
    /**
     * isLockOn decides whether the lock button sends off or on, isPowerOn decides whether the
     * power button switches off or restores, and isPowerOff blocks sendControlCmd and the dial.
     */
    private boolean isLockOn = false;
    private boolean isLockOff = false;
    private boolean isPowerOn = false;
    private boolean isPowerOff = false;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.tv_sys_model)
    private TextView tv_sys_model;

    /**
     * Timeout for the pending request; null when none is armed.
     */
    private Timer mCallTimer;

    /**
     * Shown while a request is pending and dismissed by a reply or by the timeout.
     */
    private LoadingDialog dialog;
    /**
     * Set by the dial's index callback when a touch falls outside the ring (index -1), so the
     * ACTION_UP ending that touch sends nothing.
     */
    private boolean isClickOutside = false;

    /**
     * Created without an explicit Looper while the activity is built, so it handles messages on
     * the main thread; the Timer thread posts here instead of touching views itself.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Reply to the state query: obj is a List<DeviceState> chunk and arg2 is 1 on the
                // last chunk. The first chunk already dismisses the dialog and cancels the
                // timeout.
                case 100:
                    dialog.dismiss();
                    removeCallTimer();
                    int end = msg.arg2;
                    List<DeviceState> list = (List<DeviceState>)msg.obj;

                    for (DeviceState state : list){
                        stateList.add(state);
                    }
                    // Only after the final chunk is the accumulated list pushed into the state map
                    // and converted to ThermostatModels, with one updateUI call per entry.
                    if(end==1){
                        // The map must be filled before updateUI and later commands, because
                        // sendControlCmd and isPowerOffOrOffline look the device up there and
                        // refuse to act when it is missing.
                        addStateInfoToMap(getStateMap(),stateList);
                        for (DeviceState state : stateList){
                            ThermostatModel thremostat = new ThermostatModel();

                            JSONObject device_status = state.getDeviceStatus();
                            try {
                                // isNull is true both for a missing key and for JSON null, so
                                // absent fields become null instead of throwing. A coolpoint,
                                // heatpoint, temp or humidity that cannot be read as a number
                                // still throws, and the catch then skips this entry.
                                String stat = device_status.isNull("state")?null:device_status.getString("state");
                                String work_model = device_status.isNull("work_mode")?null:device_status.getString("work_mode");
                                String sys_mode = device_status.isNull("sys_mode")?null:device_status.getString("sys_mode");
                                Integer coolpoint = device_status.isNull("coolpoint")?null:device_status.getInt("coolpoint");
                                Integer heatpoint = device_status.isNull("heatpoint")?null:device_status.getInt("heatpoint");
                                Integer temp = device_status.isNull("temp")?null:device_status.getInt("temp");
                                Integer humidity = device_status.isNull("humidity")?null:device_status.getInt("humidity");
                                String fan_mode = device_status.isNull("fan_mode")?null:device_status.getString("fan_mode");
                                String lockMode = device_status.isNull("lock_mode")?null:device_status.getString("lock_mode");

                                thremostat.setSysModel(sys_mode);
                                thremostat.setCoolPoint(coolpoint);
                                thremostat.setFanModel(fan_mode);
                                thremostat.setHeatPoint(heatpoint);
                                thremostat.setHumidity(humidity);
                                thremostat.setState(stat);
                                thremostat.setTemp(temp);
                                thremostat.setWorkModel(work_model);
                                thremostat.setLockModel(lockMode);
                                thremostat.setDeviceId(state.getDeviceId());
                                updateUI(thremostat);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Timeout posted by addCallTimer after 8 seconds without a reply.
                case 10:
                    showToast(R.string.toast_response_overtime);
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must precede initView, which uses the injected views.
        x.view().inject(this);
        // Registration comes before initView sends the state query, so a reply posted as an event
        // finds the subscriber already in place.
        EventBus.getDefault().register(this);
        initView();
        press_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        ll_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The bar receives the raw event first so it can move its selection and report the touched
        // index through the callback set in initView; a command is built only on finger-up.
        bar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean results = bar.onTouchEvent(event);
                // A release that ends a touch outside the ring is ignored.
                if (event.getAction() == MotionEvent.ACTION_UP&&!isClickOutside) {
                    if (isPowerOffOrOffline()) {
                        return true;
                    }
                    //节能模式
                    if (!isNormal) {
                        showToast(R.string.toast_control_in_energy_saving_mode);
                        return true;
                    }
                    // Fan-only mode has no setpoint to change.
                    if (isWind) {
                        showToast(R.string.toast_fanonly_cannot_set_temp);
                        return true;
                    }
                    // The dial callback puts a whole number in txtNow, and the device takes
                    // hundredths of a degree, so "22" is sent as 2200, in heatpoint or coolpoint
                    // depending on the current mode.
                    String t = txtNow.getText().toString();
                    Integer temp = Integer.parseInt(t) * 100;
                    JSONObject json = new JSONObject();
                    try {
                        // Only the setpoint of the active mode is sent, together with that mode.
                        if (isHeat) {
                            json.put("sys_mode", "heat");
                            json.put("heatpoint", temp);
                        } else if (isCool) {
                            json.put("sys_mode", "cool");
                            json.put("coolpoint", temp);
                        } else if (isWind) {
                            json.put("sys_mode", "fan_only");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    state.setDeviceStatus(json);
                    sendControlCmd(state);
                }
                return results;
            }
        });
    }

    /**
     * Common path for user commands. It sends only when the device is in the state map and online
     * (a null state counts as online) and power is not off, and otherwise shows the matching
     * toast. Each send shows the dialog and arms the timeout before calling the service.
     */
    private void sendControlCmd(DeviceState state){
        try {
            ThermostatModel t = (ThermostatModel) getStateMap().get(state.getDeviceId());

            if(t!=null&&(t.getState()==null||t.getState().equals("online"))){
                if (isPowerOff){
                    showToast(R.string.toast_control_in_powen_on);
                }else {
                    dialog.show();
                    addCallTimer();
                    service.cmd_device_control(MsgTool.buildMsgId(),userTel,config.getCurrentSn(),gwToken,state);
                }
            }else {
                showToast(R.string.toast_device_offline);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same gate without the power-off check, so the power button can switch the unit on while
     * isPowerOff is set.
     */
    private void sendControlCmd4Power(DeviceState state){
        try {
            ThermostatModel t = (ThermostatModel) getStateMap().get(state.getDeviceId());

            if(t!=null&&(t.getState()==null||t.getState().equals("online"))){
                dialog.show();
                addCallTimer();
                service.cmd_device_control(MsgTool.buildMsgId(),userTel,config.getCurrentSn(),gwToken,state);
            }else {
                showToast(R.string.toast_device_offline);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for the first of the two restore commands in the power handler. It starts no dialog and
     * no timer, leaving the following sendControlCmd4Power call to arm the one timeout for the
     * pair.
     */
    private void sendControlCmd4PowerWithoutTimer(DeviceState state){
        try {
            ThermostatModel t = (ThermostatModel) getStateMap().get(state.getDeviceId());

            if(t!=null&&(t.getState()==null||t.getState().equals("online"))){
                service.cmd_device_control(MsgTool.buildMsgId(),userTel,config.getCurrentSn(),gwToken,state);
            }else {
                showToast(R.string.toast_device_offline);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true and shows a toast when the dial must not act: the device is missing from the
     * state map, not online, or powered off. Returns false only for a known, online, powered
     * device; a null state counts as online.
     */
    private boolean isPowerOffOrOffline(){
        boolean flag = true;
        ThermostatModel t = (ThermostatModel) getStateMap().get(this.state.getDeviceId());
        if(t!=null&&(t.getState()==null||t.getState().equals("online"))){
                if (isPowerOff){
                    showToast(R.string.toast_control_in_powen_on);
                }else {
                    flag = false;
                }
            }else {
                showToast(R.string.toast_device_offline);
            }
        return flag;
    }

    private void initView(){
        // Outside taps do not dismiss the loading dialog; it closes on a reply or on the timeout.
        dialog = new LoadingDialog(this,R.layout.view_tips_loading);
        dialog.setCanceledOnTouchOutside(false);
        // The device must be supplied in the Intent; its id is read on the next lines.
        model = (DeviceModel) getIntent().getSerializableExtra("device");
        // The reusable command state is bound to this device's id once, here.
        state = new DeviceState();
        state.setDeviceId(model.getDevice_id());

        if (model!=null){
            theme.setText(model.getDevice_name());
        }
        List<Integer> list = new ArrayList<Integer>();

        // Fifteen slots for 16 to 30 inclusive; j runs 0 to 14 alongside i.
        str = new String[15];
        // The label shows 16 until a reply carries the real room temperature.
        setTemp.setText(getString(R.string.current_temp)+":16°C");
        txtNow.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/digital-7-italic.ttf"));
        listTemperature = new ArrayList<Integer>();
        for (int i = 16,j=0;i<31;i++,j++){
            str[j] = i+"";
            listTemperature.add(i);
        }
        // Index -1 marks a touch outside the ring; any other index maps into listTemperature, e.g.
        // 6 shows 22.
        bar.setOnTouchIndex(new CircularTextProgressBar.onTouchIndex() {
            @Override
            public void onTouchindex(int index) {
                if (index==-1){
                    isClickOutside = true;
                }else {
                    isClickOutside = false;
                    txtNow.setText(listTemperature.get(index)+"");
                }
            }
        });
        bar.addTexts(str);
        bar.setTextColor(getResources().getColor(R.color.black));
        bar.setTextSize(25);
        bar.setColor(Color.parseColor("#95C036"));
        bar.setStrokeWidth(60);
        bar.setStrokeLine(8);
        view = getWindow().getDecorView();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bar.getLayoutParams();
        // The dial is a square nine tenths of the screen width, with integer division first: width
        // 1080 gives 108 * 9 = 972 pixels, and 1085 gives the same.
        layoutParams.height = getWindowManager().getDefaultDisplay().getWidth()/10*9;
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth()/10*9;

        if (model!=null){
            list.add(model.getDevice_id());
        }
        // Initial state query for this device alone; its reply comes back through mHandler or the
        // EventBus.
        try {
            dialog.show();
            addCallTimer();
            service.cmd_gateway_device_state_get_Id(MsgTool.buildMsgId(),userTel,config.getCurrentSn(),gwToken,list);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Toggles against the last reported lock state; isLockOn itself changes only when a reply
        // reaches updateUI.
        btnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject json = new JSONObject();
                try {
                    if (isLockOn){
                        json.put("lock_mode","off");
                    }else {
                        json.put("lock_mode","on");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                state.setDeviceStatus(json);
                sendControlCmd(state);
            }
        });

        // When on, sends sys_mode off. When off, restores from the stateCache preferences: with no
        // cached model or a cached "off" it switches to heat, otherwise it resends the cached
        // system mode and work mode.
        btnPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (isPowerOn){
                        JSONObject json = new JSONObject();
                        json.put("sys_mode","off");
                        state.setDeviceStatus(json);
                        sendControlCmd4Power(state);
                    }else {
                        ThermostatModel thermostatModel = getCacheThermostatModel();
                        if (thermostatModel==null||"off".equals(thermostatModel.getSysModel())){
                            JSONObject json = new JSONObject();
                            json.put("sys_mode","heat");
                            state.setDeviceStatus(json);
                            sendControlCmd4Power(state);
                        }else {
                            //分两次发送：先恢复系统模式，再恢复工作模式
                            JSONObject sys = new JSONObject();
                            sys.put("sys_mode",thermostatModel.getSysModel());
                            state.setDeviceStatus(sys);
                            // Issued before the next lines replace state's status JSON, because
                            // both commands share the same state object.
                            sendControlCmd4PowerWithoutTimer(state);
                            JSONObject work = new JSONObject();
                            work.put("work_mode",thermostatModel.getWorkModel());
                            state.setDeviceStatus(work);
                            sendControlCmd4Power(state);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        btnModel.setOnClickListener(this);
        btnWind.setOnClickListener(this);
        btnTemp.setOnClickListener(this);
        btnOut.setOnClickListener(this);
        btnLess.setOnClickListener(this);
    }

    /**
     * 获取缓存的ThermostatModel
     */
    private ThermostatModel getCacheThermostatModel(){
        // Private preferences named stateCache, keyed by the device id as a string; callers treat
        // a null result as no saved state.
        SharedPreferences sp = getSharedPreferences("stateCache",Context.MODE_PRIVATE);
        return (ThermostatModel) CommonUtils.getObj(sp,model.getDevice_id()+"");
    }
    /**
     * Main-thread EventBus subscriber, registered in onCreate and unregistered in onDestroy. Any
     * ThermostatModel event ends the pending request, even one for another device, and updateUI
     * then ignores models whose id differs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeviceStateBackEvent(ThermostatModel thermostatModel){
        dialog.dismiss();
        removeCallTimer();
        if(thermostatModel!=null){
            updateUI(thermostatModel);
        }
    }
    /**
     * Applies one ThermostatModel to the flags and views. The sections are independent: a null
     * field leaves its part of the screen and its flags unchanged, and so does an unrecognised
     * string in any switch.
     */
    private void updateUI(ThermostatModel thremostat) {
        if (thremostat!=null){
            dialog.dismiss();
            if (thremostat.getDeviceId()==model.getDevice_id()){
                // A null state counts as online; an offline model only raises a toast and changes
                // nothing.
                if (thremostat.getState()==null||thremostat.getState().equals("online")){
                    if (thremostat.getSysModel()!=null){
                    switch (thremostat.getSysModel()){
                        case "heat":
                            isPowerOn = true;
                            isPowerOff = false;
                            btnPower.setBackgroundResource(R.mipmap._on);
                            isCool = false;
                            isHeat = true;
                            isWind = false;
                            ivModel.setBackgroundResource(R.mipmap.heat);
                            tv_sys_model.setText(R.string.tohot);
                            if (thremostat.getHeatPoint()!=null){
                            // Setpoints arrive in hundredths of a degree and are clamped to the
                            // dial's 16 to 30 range. For example, 2550 becomes 25.5; the dial
                            // index is that of the truncated 25 (index 9), and the label shows the
                            // clamped float through subZeroAndDot.
                            float t1 = (float) (thremostat.getHeatPoint()*0.01);
                            if (t1<16){
                                t1 = 16;
                            }else if (t1>30){
                                t1 = 30;
                            }
                            bar.setCurrentIndex(listTemperature.indexOf((int)t1));
                            txtNow.setText(CommonUtils.subZeroAndDot(t1+""));
                            }
                            break;
                        case "cool":
                            isPowerOn = true;
                            isPowerOff = false;
                            btnPower.setBackgroundResource(R.mipmap._on);
                            ivModel.setBackgroundResource(R.mipmap.cold);
                            tv_sys_model.setText(R.string.tocold);

                            // Cool uses coolpoint with the same scaling and clamping as heat.
                            float t = (float) (thremostat.getCoolPoint()*0.01);
                            isCool = true;
                            isHeat = false;
                            isWind = false;
                            if (t<16){
                                t = 16;
                            }else if (t>30){
                                t = 30;
                            }
                            bar.setCurrentIndex(listTemperature.indexOf((int)t));
                            txtNow.setText(CommonUtils.subZeroAndDot(t + ""));
                            break;
                        case "fan_only":
                            isPowerOn = true;
                            isPowerOff = false;
                            btnPower.setBackgroundResource(R.mipmap._on);
                            isCool = false;
                            isHeat = false;
                            isWind = true;
                            ivModel.setBackgroundResource(R.mipmap._wind);
                            tv_sys_model.setText(R.string.songfeng);
                            // Fan-only still shows the heat setpoint on the dial.
                            if (thremostat.getHeatPoint()!=null){
                            float t3 = (float) (thremostat.getHeatPoint()*0.01);
                            if (t3<16){
                                t3 = 16;
                            }else if (t3>30){
                                t3 = 30;
                            }
                            bar.setCurrentIndex(listTemperature.indexOf((int)t3));
                            txtNow.setText(CommonUtils.subZeroAndDot(t3+""));
                            }
                            break;
                        case "off":
                            // While off, isHeat, isCool and isWind keep their values and the dial
                            // shows the heat setpoint. The mode icon and label come from the
                            // cached model, showing the mode that power-on will restore; with no
                            // cache or a cached "off", they keep their previous contents.
                            isPowerOn = false;
                            isPowerOff = true;
                            btnPower.setBackgroundResource(R.mipmap._off);

                            if (thremostat.getHeatPoint()!=null){
                            float t2 =(float) (thremostat.getHeatPoint()*0.01);
                            if (t2<16){
                                t2 = 16;
                            }else if (t2>30){
                                t2 = 30;
                            }
                            bar.setCurrentIndex(listTemperature.indexOf((int)t2));
                            txtNow.setText(CommonUtils.subZeroAndDot(t2+""));
                            }

                            ThermostatModel thermostatModel = getCacheThermostatModel();
                            if (thermostatModel==null||"off".equals(thermostatModel.getSysModel())){
                                break;
                            }
                            if("cool".equals(thermostatModel.getSysModel())){
                                ivModel.setBackgroundResource(R.mipmap.cold);
                                tv_sys_model.setText(R.string.tocold);
                            }else if("heat".equals(thermostatModel.getSysModel())){
                                ivModel.setBackgroundResource(R.mipmap.heat);
                                tv_sys_model.setText(R.string.tohot);
                            }else if ("fan_only".equals(thermostatModel.getSysModel())){
                                ivModel.setBackgroundResource(R.mipmap._wind);
                                tv_sys_model.setText(R.string.songfeng);
                            }
                            break;

                    }
                    }
                    if (thremostat.getTemp()!=null){
                        Integer temp = thremostat.getTemp();
                        // Room temperature is also in hundredths, so 2350 is formatted from 23.5.
                        float t = (float)(temp*0.01);
                        setTemp.setText(getString(R.string.current_temp)+":"+CommonUtils.subZeroAndDot(t+"")+"°C");
                    }
                    if (thremostat.getLockModel()!=null){
                        // Any lock_mode other than "on" is shown as unlocked.
                        if (thremostat.getLockModel().equals("on")){
                            isLockOn = true;
                            isLockOff = false;
                            btnLock.setBackgroundResource(R.mipmap.lock_close);
                        }else {
                            isLockOn = false;
                            isLockOff = true;
                            btnLock.setBackgroundResource(R.mipmap.lock_open);
                        }
                    }
                    if (thremostat.getFanModel()!=null){
                        switch (thremostat.getFanModel()){
                            case "low":
                                isLow = true;
                                isMedium = false;
                                isHigh = false;
                                txtModel.setText(getString(R.string.disu));
                                break;
                            case "medium":
                                isLow = false;
                                isMedium = true;
                                isHigh = false;
                                txtModel.setText(getString(R.string.zhongsu));
                                break;
                            case "high":
                                isLow = false;
                                isMedium = false;
                                isHigh = true;
                                txtModel.setText(getString(R.string.gaosu));
                                break;
                        }
                    }
                    if (thremostat.getWorkModel()!=null){
                    switch (thremostat.getWorkModel()){
                        // Exactly one work-mode button is highlighted for a recognised mode, and
                        // only normal mode unlocks the dial, fan and mode controls.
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
                            isLeaveHome = false;
                            isConstanst = true;
                            isNormal = false;
                            btnTemp.setTextColor(getResources().getColor(R.color.white));
                            btnTemp.setBackgroundResource(R.mipmap.btn_key_on);
                            btnLess.setTextColor(getResources().getColor(R.color.app_green));
                            btnLess.setBackgroundResource(R.mipmap.btn_key);
                            btnOut.setTextColor(getResources().getColor(R.color.app_green));
                            btnOut.setBackgroundResource(R.mipmap.btn_key);
                            break;
                        case "normal":
                            isLeaveHome = false;
                            isConstanst = false;
                            isNormal = true;
                            btnLess.setTextColor(getResources().getColor(R.color.white));
                            btnLess.setBackgroundResource(R.mipmap.btn_key_on);
                            btnOut.setTextColor(getResources().getColor(R.color.app_green));
                            btnOut.setBackgroundResource(R.mipmap.btn_key);
                            btnTemp.setTextColor(getResources().getColor(R.color.app_green));
                            btnTemp.setBackgroundResource(R.mipmap.btn_key);
                            break;
                    }
                    }
                }else if (thremostat.getState().equals("offline")){
                    showToast(R.string.toast_device_offline);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Fan speed and system mode can be changed only in normal work mode; the three work-mode
        // buttons always send.
        switch (view.getId()){
            case R.id.btn_wind:
                //节能模式
                if (!isNormal){
                    showToast(R.string.toast_control_in_energy_saving_mode);
                    return;
                }
                changeFanMode();
                break;
            case R.id.btn_model:
                //节能模式
                if (!isNormal){
                    showToast(R.string.toast_control_in_energy_saving_mode);
                    return;
                }
                changeModel();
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
        }
    }

    /**
     * The three work-mode senders change no flags or views themselves; the highlight moves only
     * when a reply passes through updateUI.
     */
    private void sendNormalModel() {
        JSONObject json = new JSONObject();
        try {
            json.put("work_mode","normal");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        state.setDeviceStatus(json);
        sendControlCmd(state);
    }

    private void sendLeaveModel() {
        JSONObject json = new JSONObject();
        try {
            json.put("work_mode","leave_home");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        state.setDeviceStatus(json);
        sendControlCmd(state);
    }

    private void sendTempModel() {
        JSONObject json = new JSONObject();
        try {
            json.put("work_mode","constant");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        state.setDeviceStatus(json);
        sendControlCmd(state);
    }

    /**
     * Cycles low, medium, high, then back to low, choosing low when no speed is known yet. The
     * flags and label change before the command is built, and the JSON value is then derived from
     * the new flags.
     */
    private void changeFanMode(){
        if (isLow){
            isLow = false;
            isMedium = true;
            isHigh = false;
            txtModel.setText(getString(R.string.zhongsu));
        }else if (isMedium) {
            isLow = false;
            isMedium = false;
            isHigh = true;
            txtModel.setText(getString(R.string.gaosu));
        }else {
            isHigh = false;
            isMedium = false;
            isLow = true;
            txtModel.setText(getString(R.string.disu));
        }
        JSONObject json = new JSONObject();
        try {
            if (isLow){
                json.put("fan_mode","low");
            }else if (isMedium){
                json.put("fan_mode","medium");
            }else {
                json.put("fan_mode","high");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        state.setDeviceStatus(json);
        sendControlCmd(state);
    }

    /**
     * Cycles heat, cool, fan_only, then back to heat, choosing heat when no mode is known. Flags
     * and icon are updated first; the online and power checks happen only in sendControlCmd.
     */
    private void changeModel(){
        if (isHeat){
            isHeat = false;
            isCool = true;
            isWind = false;
            ivModel.setBackgroundResource(R.mipmap.cold);
            tv_sys_model.setText(R.string.tocold);
        }else if (isCool){
            isCool = false;
            isHeat = false;
            isWind = true;
            ivModel.setBackgroundResource(R.mipmap._wind);
            tv_sys_model.setText(R.string.songfeng);
        }else {
            isCool = false;
            isHeat = true;
            isWind = false;
            ivModel.setBackgroundResource(R.mipmap.heat);
            tv_sys_model.setText(R.string.tohot);
        }
        JSONObject json = new JSONObject();
        try {
            if (isCool){
                json.put("sys_mode","cool");
            }else if (isHeat){
                json.put("sys_mode","heat");
            }else {
                json.put("sys_mode","fan_only");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        state.setDeviceStatus(json);
        sendControlCmd(state);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so events stop reaching a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Arms a one-shot 8000 ms timeout that posts what 10 to mHandler from the Timer's own thread.
     * Each call replaces mCallTimer with a new Timer.
     */
    protected void addCallTimer(){
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 10;
                mHandler.sendMessage(msg);
            }
        },8000);
    }

    /**
     * Cancels the pending timeout if one is armed and clears the field; with no timer armed it
     * does nothing.
     */
    public void removeCallTimer(){
        if(mCallTimer!=null){
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

}
