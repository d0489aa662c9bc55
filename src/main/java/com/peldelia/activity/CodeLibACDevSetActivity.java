/*
 * Lets the user operate an air conditioner by building a six-character instruction from on/off,
 * mode, temperature, fan speed and fan direction, and sending it with the current type ID through
 * ControlMgmtService. The intent extras pick how it runs. With a "device" extra, the browsing and
 * confirm controls are hidden and the device's power is shown. With a "sortModel" extra, the user
 * steps through candidate code types, trying each one, and confirms one; the confirmed type is
 * posted on EventBus. Each send shows a loading dialog and starts an 8-second timer. mHandler then
 * clears these on a reply (what 200) or reports a timeout (what 1), and also handles state updates
 * (what 100 and 1000).
 */
package com.peldelia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.AirConditionModel;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.SortModel;
import com.peldelia.bean.TypeContentModel;
import com.peldelia.service.IControlMgmtService;
import com.peldelia.serviceImpl.ControlMgmtService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.SpinnerDialogUtil;
import com.peldelia.widget.CircularTextProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_code_lib_dev_set)
public class CodeLibACDevSetActivity extends BaseActivity {
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;

    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;

    @ViewInject(R.id.up_info)
    private TextView upInfo;

    @ViewInject(R.id.next_info)
    private TextView nextInfo;

    @ViewInject(R.id.count_info)
    private TextView countInfo;
    @ViewInject(R.id.tv_elec_num)
    private TextView tv_elec_num;
    @ViewInject(R.id.tv_elec_info)
    private TextView tv_elec_info;
    @ViewInject(R.id.ll_elec)
    private LinearLayout ll_elec;
    @ViewInject(R.id.tv_model_name)
    private TextView tv_model_name;
    @ViewInject(R.id.tv_fan_only)
    private TextView tv_fan_only;
    @ViewInject(R.id.tv_fan_direction)
    private TextView tv_fan_direction;
    @ViewInject(R.id.code_lib_mode)
    private Button btn_mode;
    @ViewInject(R.id.code_lib_fan_only)
    private Button btn_fan_only;
    @ViewInject(R.id.code_lib_fan_direction)
    private Button btn_fan_derection;

    @ViewInject(R.id.rl_code_lib_ac_bottm)
    private RelativeLayout rl_bottm;

    @ViewInject(R.id.turn_on)
    private Button ib_on;
    @ViewInject(R.id.turn_off)
    private Button ib_off;

    //圆形温度控制条

    @ViewInject(R.id.circular_bar)
    private CircularTextProgressBar bar;
    @ViewInject(R.id.tvNow)
    private TextView txtNow;
    private View view;
    /**
     * Holds the temperatures 16 to 30 in the same order as the bar's labels and temps, so one
     * touch index selects the shown degree and its code.
     */
    List<Integer> listTemperature;

    /**
     * Starts empty and is replaced by the sort's type list in updateInfo. With no sort, its size
     * stays 0, so next_info never advances.
     */
    private List<TypeContentModel> typeList = new ArrayList<TypeContentModel>();
    private SortModel sort;
    /**
     * Zero-based position of the candidate type on screen; the up and next handlers keep it
     * between 0 and typeList.size() - 1.
     */
    private int flag = 0;

    private DeviceModel parent;
    private DeviceModel model;
    /**
     * Sent as type_id in every command and posted by saveInfo; it comes from the device model, or
     * from the current typeList entry when a sort is present.
     */
    private String typeID;
    //主机id
    private int device_id;
    private IControlMgmtService service = new ControlMgmtService();

    /**
     * Collects state chunks across what-100 messages until the one marked as last arrives.
     */
    private List<DeviceState> stateList = new ArrayList<DeviceState>();
    private LoadingDialog dialog;

    //代表是否点击在温度刻度之外
    private boolean isClickOutside = false;
    /**
     * Single pending timeout timer; addCallTimer replaces it and removeCallTimer cancels it.
     */
    private Timer mCallTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @Event handler; it must run before initView, which uses
        // those views.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        // Any of these extras may be absent; the null checks below choose device mode, parent-only
        // mode or code browsing.
        parent = (DeviceModel) getIntent().getSerializableExtra("parent");
        model = (DeviceModel) getIntent().getSerializableExtra("device");
        sort = (SortModel) getIntent().getSerializableExtra("sortModel");

        if (model != null) {
            // In device mode there are no candidates to step through or confirm, so the bottom bar
            // and confirm button are hidden.
            rl_bottm.setVisibility(View.GONE);
            confirm.setVisibility(View.GONE);
            device_id = model.getDevice_id();
            typeID = model.getType_id();
            theme.setText(model.getDevice_name());
            if ("Air Condition".equals(model.getProduct_type())) {
                ll_elec.setVisibility(View.VISIBLE);
                List<Integer> id = new ArrayList<Integer>();
                id.add(model.getDevice_id());
                ArrayMap<Integer, DeviceModel> stateMap = getStateMap();
                // With no cached state for this device, a state request for this single id goes to
                // the gateway; otherwise the cached air-conditioner power is shown at once.
                if (stateMap.get(model.getDevice_id()) == null) {
                    try {
                        service.cmd_gateway_device_state_get_Id(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (stateMap.get(model.getDevice_id()) instanceof AirConditionModel) {
                    AirConditionModel airConditionModel = (AirConditionModel) stateMap.get(model.getDevice_id());
                    double power = airConditionModel.getPower();
                    // Power is divided by 1000 for display, so 1500 shows as "1.5kw".
                    tv_elec_num.setText(power / 1000 + "kw");
                }
            }
        } else if (parent != null) {
            // Without a device model, commands go to the parent's id; with neither extra,
            // device_id stays 0.
            device_id = parent.getDevice_id();
        }
        dialog = new LoadingDialog(CodeLibACDevSetActivity.this, R.layout.view_tips_loading, "控制中...");
        dialog.setCanceledOnTouchOutside(false);

        // Shows the first candidate (flag 0) and resets the controls; this does nothing when no
        // sort was passed.
        updateInfo(flag);
        //以下是TemperatureBar 的代码
        String[] texts = new String[15];
        // Two-digit hex codes for bar indexes 0 to 14; index 14 (30 degrees) sends "0E".
        temps = new String[]{"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "0A", "0B", "0C", "0D", "0E"};
        txtNow.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/digital-7-italic.ttf"));
        listTemperature = new ArrayList<>();
        // Fills labels and temperatures with 16 to 30, so index i means 16 + i degrees; for
        // example, index 5 is 21.
        for (int i = 16; i < 31; i++) {
            texts[i - 16] = i + "";
            listTemperature.add(i);
        }
        bar.setOnTouchIndex(new CircularTextProgressBar.onTouchIndex() {
            @Override
            public void onTouchindex(int index) {

                // The bar reports -1 for a touch off the scale. The flag blocks the send on
                // release, so only a valid scale touch sends a command.
                if (index == -1) {
                    isClickOutside = true;
                } else {
                    isClickOutside = false;
                    txtNow.setText(listTemperature.get(index) + "");
                    onOff = "1";
                    // A valid touch also turns the unit on, so the next command carries onOff "1"
                    // with the chosen temperature code.
                    temp = temps[index];
                }

            }
        });
        bar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwards the event to the bar first so its index callback has run before the
                // ACTION_UP check below.
                boolean b = bar.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!isClickOutside) {
                        sendCmd();
                    }
                }
                return b;
            }
        });
        bar.addTexts(texts);

        bar.setTextColor(getResources().getColor(R.color.black));
        bar.setTextSize(30);
        bar.setColor(Color.parseColor("#95C036"));
        bar.setStrokeWidth(70);
        bar.setStrokeLine(10);
        view = getWindow().getDecorView();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bar.getLayoutParams();
        // Integer division sizes the bar from the screen width: width 1080 gives height 108 * 8 =
        // 864 and width 1080. A width of 1085 also gives 1080, because the remainder is dropped.
        layoutParams.height = getWindowManager().getDefaultDisplay().getWidth() / 10 * 8;
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth() / 10 * 10;

    }

    /**
     * One handler for all clickable views, dispatched on view id.
     */
    @Event(value = {R.id.btn_confirm, R.id.up_info, R.id.next_info,
            R.id.press_back, R.id.turn_on, R.id.turn_off, R.id.tv_elec_info,
            R.id.code_lib_mode, R.id.code_lib_fan_direction, R.id.code_lib_fan_only})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                saveInfo();
                break;
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.up_info:
                // At the first candidate, flag stays 0 and only a toast appears.
                if (flag > 0) {
                    flag--;
                    updateInfo(flag);
                } else {
                    showToast(R.string.toast_current_is_first_item);
                }
                break;
            case R.id.next_info:
                if (flag < typeList.size() - 1) {
                    flag++;
                    updateInfo(flag);
                } else {
                    showToast(R.string.toast_current_is_last_item);
                }
                break;
            case R.id.turn_on:
                onOff = "1";
                sendCmd();
                break;
            case R.id.turn_off:
                onOff = "0";
                // Turning off resets every field to zero, so the instruction sent is "000000".
                mode = "0";
                fan_only = "0";
                fan_direction = "0";
                temp = "00";
                sendCmd();
                break;
            case R.id.tv_elec_info:
                if (model != null) {
                    Intent intent = new Intent(mCurrentActivity, ElectricQuantityActivity.class);
                    intent.putExtra("power", model);
                    startActivity(intent);
                }
                break;
            //模式选择
            case R.id.code_lib_mode:
                // Each choice sets the mode code to its position (0 to 4), forces power on,
                // updates the label and sends at once; positions outside 0 to 4 do nothing.
                final String[] modes = getResources().getStringArray(R.array.ac_modes);
                SpinnerDialogUtil.spinner(this, false, modes, new SpinnerDialogUtil.selectLisener() {
                    @Override
                    public void select(int position) {
                        switch (position) {
                            case 0:
                                onOff = "1";
                                mode = "0";
                                tv_model_name.setText(R.string.auto_mode);
                                sendCmd();
                                break;
                            case 1:
                                onOff = "1";
                                mode = "1";
                                tv_model_name.setText(modes[1]);
                                sendCmd();
                                break;
                            case 2:
                                onOff = "1";
                                mode = "2";
                                tv_model_name.setText(modes[2]);
                                sendCmd();
                                break;
                            case 3:
                                onOff = "1";
                                mode = "3";
                                tv_model_name.setText(modes[3]);
                                sendCmd();
                                break;
                            case 4:
                                onOff = "1";
                                mode = "4";
                                tv_model_name.setText(modes[4]);
                                sendCmd();
                                break;
                        }
                    }
                });
                break;

            /*风速*/
            case R.id.code_lib_fan_only:
                // The same pattern applies to fan speed, with codes 0 to 3.
                final String[] windLevels = getResources().getStringArray(R.array.ac_wind_levels);
                SpinnerDialogUtil.spinner(this, false, windLevels, new SpinnerDialogUtil.selectLisener() {
                    @Override
                    public void select(int position) {
                        switch (position) {
                            case 0:
                                onOff = "1";
                                fan_only = "0";
                                tv_fan_only.setText(R.string.auto_wind_level);
                                sendCmd();
                                break;
                            case 1:
                                onOff = "1";
                                fan_only = "1";
                                tv_fan_only.setText(windLevels[1]);
                                sendCmd();
                                break;
                            case 2:
                                onOff = "1";
                                fan_only = "2";
                                tv_fan_only.setText(windLevels[2]);
                                sendCmd();
                                break;
                            case 3:
                                onOff = "1";
                                fan_only = "3";
                                tv_fan_only.setText(windLevels[3]);
                                sendCmd();
                                break;
                        }
                    }
                });
                break;
            /*风向*/
            case R.id.code_lib_fan_direction:
                // The same pattern applies to fan direction, with codes 0 to 5.
                final String[] directions = getResources().getStringArray(R.array.ac_wind_directions);
                SpinnerDialogUtil.spinner(this, false, directions, new SpinnerDialogUtil.selectLisener() {
                    @Override
                    public void select(int position) {
                        switch (position) {
                            case 0:
                                onOff = "1";
                                fan_direction = "0";
                                tv_fan_direction.setText(R.string.auto_wind_direction);
                                sendCmd();
                                break;
                            case 1:
                                onOff = "1";
                                fan_direction = "1";
                                tv_fan_direction.setText(directions[1]);
                                sendCmd();
                                break;
                            case 2:
                                onOff = "1";
                                fan_direction = "2";
                                tv_fan_direction.setText(directions[2]);
                                sendCmd();
                                break;
                            case 3:
                                onOff = "1";
                                fan_direction = "3";
                                tv_fan_direction.setText(directions[3]);
                                sendCmd();
                                break;
                            case 4:
                                onOff = "1";
                                fan_direction = "4";
                                tv_fan_direction.setText(directions[4]);
                                sendCmd();
                                break;
                            case 5:
                                onOff = "1";
                                fan_direction = "5";
                                tv_fan_direction.setText(directions[5]);
                                sendCmd();
                                break;
                        }
                    }
                });

                break;
        }
    }

    /**
     * Current command state, concatenated by sendCmd; temp holds a code from temps, not a degree
     * value.
     */
    private String onOff = "1", mode = "0", fan_only = "0", fan_direction = "0", temp = "00";
    private String[] temps;


    private void sendCmd() {
        // Order is onOff, mode, temp, fan speed, direction. For example, on, mode 2, bar index 5,
        // fan 3 and direction 0 give "120530".
        String inst = new StringBuffer().append(onOff)
                .append(mode).append(temp).append(fan_only).append(fan_direction).toString();
        DeviceState deviceState = new DeviceState();
        deviceState.setDeviceId(device_id);
        JSONObject device_status = new JSONObject();
        try {
            device_status.put("type_id", typeID);
            device_status.put("inst", inst);
            deviceState.setDeviceStatus(device_status);
            // The dialog and timeout start before the service call so a reply or the 8-second
            // timer can always dismiss the dialog; a JSONException from put skips all three.
            dialog.show();
            // 添加超时提示
            addCallTimer();
            service.cmd_device_control(MsgTool.buildMsgId(), userTel, config.getCurrentSn(), gwToken, deviceState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存信息
     */
    private void saveInfo() {
        // Posts a two-element array of the sort's device attribute and the chosen type ID, then
        // closes the code-library screens; without a sort it does nothing.
        if (null != sort) {
            String[] infos = new String[2];
            infos[0] = sort.getDevAttr();
            infos[1] = typeID;
            EventBus.getDefault().post(infos);
            ((MainApplication) getApplicationContext()).finishCodeLibActivity();
        }
    }

    /**
     * 更新信息
     *
     * @param flag
     */
    private void updateInfo(int flag) {
        // Each candidate starts from default controls, so a setting tried on one type does not
        // carry over to the next.
        if (null != sort) {
            initControlStatus();
            typeList = sort.getTypeContent();
            // Shows a one-based position against the sort's total count; for example, flag 0 of 12
            // reads "1/12".
            countInfo.setText((flag + 1) + "/" + sort.getTypeCount());
            String typeName = typeList.get(flag).getTypeName();
            typeID = typeList.get(flag).getTypeID();
            theme.setText(typeName);
        }
    }

    /**
     * 恢复初始状态
     */
    private void initControlStatus() {
        // Restores the same defaults as the field initialisers and returns the bar and labels to
        // automatic and index 0.
        onOff = "1";
        mode = "0";
        fan_only = "0";
        fan_direction = "0";
        temp = "00";
        bar.setCurrentIndex(0);
        tv_model_name.setText(R.string.auto_mode);
        tv_fan_only.setText(R.string.auto_wind_level);
        tv_fan_direction.setText(R.string.auto_wind_direction);
    }


    /**
     * Created with the main thread's looper when the activity is built, so the timer thread's
     * timeout message is handled on the UI thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // State can arrive in several messages; arg2 equal to 1 marks the last one, and
                // only then are power and the shared state map updated from the whole collected
                // list.
                case 100:
                    int end = msg.arg2;
                    List<DeviceState> list = (List<DeviceState>) msg.obj;
                    for (DeviceState state : list) {
                        stateList.add(state);
                    }
                    if (end == 1) {
                        for (DeviceState state : stateList) {
                            if (model != null && state.getDeviceId() == model.getDevice_id()) {
                                JSONObject obj = state.getDeviceStatus();
                                // optInt returns 0 when "power" is missing. The int is widened to
                                // double before dividing, so 2300 shows "2.3kw".
                                double power = obj.optInt("power");
                                tv_elec_num.setText(power / 1000 + "kw");
                                break;
                            }
                        }
                        addStateInfoToMap(getStateMap(), stateList);
                    }
                    break;
                case 200:
                    int status = msg.arg1;
                    // Both results cancel the timeout and close the dialog; any status other than
                    // 0 also reports a control failure.
                    if (status == 0) {
                        removeCallTimer();
                        dialog.dismiss();
                    } else {
                        removeCallTimer();
                        dialog.dismiss();
                        showToast(R.string.toast_control_failed);
                    }
                    break;
                case 1:
                    // Timer timeout: the dialog is closed and a response-overtime toast is shown.
                    dialog.dismiss();
                    showToast(R.string.toast_response_overtime);
                    break;
                case 1000:
                    // This local shadows the device_id field; the lookup uses the id carried in
                    // arg1.
                    int device_id = msg.arg1;
                    ArrayMap<Integer, DeviceModel> map = (ArrayMap<Integer, DeviceModel>) msg.obj;
                    if (map.get(device_id) instanceof AirConditionModel) {
                        AirConditionModel airConditionModel = (AirConditionModel) map.get(device_id);
                        double power = airConditionModel.getPower();
                        tv_elec_num.setText(power / 1000 + "kw");
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 空调超时
     */
    protected void addCallTimer() {
        // Cancelling first leaves at most one pending timeout, so repeated sends restart the
        // 8-second window instead of stacking.
        removeCallTimer();
        mCallTimer = new Timer();
        // One-shot task after 8000 ms that posts a what-1 message to mHandler.
        mCallTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }, 8000);
    }

    protected void removeCallTimer() {
        // Safe to call when no timer is pending; nulling the field lets the next addCallTimer skip
        // cancelling.
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }
}
