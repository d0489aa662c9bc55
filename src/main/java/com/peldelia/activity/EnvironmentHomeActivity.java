/*
 * Lists every stored air-monitoring device as a card in a grid, asks the gateway for their current
 * readings and fills each card in as replies arrive. init loads the devices, inflates one card per
 * device tagged with its DeviceModel, then calls sendQueryStateCMD, which shows a loading dialog
 * and starts an 8-second timeout timer. Replies reach mHandler as message 1 (one device, JSON in
 * obj) or 100 (a batch of DeviceState, arg2 marks the last batch), and message 10 reports the
 * timeout. Each reply becomes an EnvironmentBean passed to updateUI, which finds the card by its
 * tag and runs the four classifier methods on the scaled readings.
 */
package com.peldelia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.EnvironmentBean;
import com.peldelia.bean.Room;
import com.peldelia.service.IEnvironmentService;
import com.peldelia.service.IRoomService;
import com.peldelia.serviceImpl.EnvironmentService;
import com.peldelia.serviceImpl.RoomService;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.MsgTool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_environment_home)
public class EnvironmentHomeActivity extends BaseActivity {

    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.grid_layout)
    private GridLayout gridLayout;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.ll_no_find)
    private LinearLayout linearLayout;
    @ViewInject(R.id.txt_no_find)
    private TextView noFind;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;

    /**
     * Replaced in init by the list read from the database; it may come back null, which init
     * treats like an empty list.
     */
    private List<DeviceModel> list = new ArrayList<DeviceModel>();
    private IEnvironmentService service = new EnvironmentService();
    private LoadingDialog dialog;
    /**
     * Collects the DeviceState entries of every batch message (what 100) received so far; the
     * cards are drawn only once the batch marked as last arrives.
     */
    private List<DeviceState> stateList = new ArrayList<DeviceState>();
    /**
     * Non-null only between addCallTimer and removeCallTimer; its task posts the timeout message
     * (what 10).
     */
    private Timer mCallTimer;
    private IRoomService roomService=new RoomService();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        try {
            // A JSONException from sending the query is printed and ignored, so the screen stays
            // up with whatever cards were built before the failure.
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void init() throws JSONException {
        theme.setText(R.string.title_home_environment);
        list = service.getAllEnvironmentInfo(db);
        int itemWidth = getWindowWidth(this);
        // The dialog must exist before sendQueryStateCMD runs below, because that method shows it
        // straight away.
        dialog = new LoadingDialog(this, R.layout.view_tips_loading);
        dialog.setCanceledOnTouchOutside(false);
        if (list != null && list.size() > 0) {
            scrollView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            // The query goes out before the cards are inflated, but replies are handled through
            // mHandler on this same thread, so they are only processed after init returns and
            // every card is in the grid.
            sendQueryStateCMD();
            for (DeviceModel d : list) {
                LinearLayout lin = (LinearLayout)
                        LayoutInflater.from(this).inflate(R.layout.environment_list_item, null);
                // Inflating with a null root leaves the view without layout params, so the first
                // branch is the one that normally runs and the item gets match-parent width with
                // centred content.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lin.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lin.setGravity(Gravity.CENTER);
                    lin.setLayoutParams(params);
                } else {
                    params.width = itemWidth;
                }
                TextView name=(TextView)lin.findViewById(R.id.txt_name);
                // When the device's room is found, the label reads room name, a dash, then device
                // name; otherwise only the device name is shown.
                Room room=roomService.getRoomInfoById(db,d.getRoom_id());
                if (room!=null) {
                    name.setText(room.getName() + "-" + d.getDevice_name());
                }else {
                    name.setText(d.getDevice_name());
                }
                // The tag is how updateUI later matches a reply to its card, so every child added
                // to gridLayout must carry a DeviceModel tag.
                lin.setTag(d);
                gridLayout.addView(lin);
            }

        } else {
            scrollView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            noFind.setText(R.string.no_environment_device);
        }

    }

    /**
     * 发送查询空气质量的指令
     *
     * @throws JSONException
     */
    private void sendQueryStateCMD() throws JSONException {
        dialog.show();
        addCallTimer();
        service.cmd_gateway_device_state_get_type(MsgTool.buildMsgId(), userTel,
                config.getCurrentSn(), token, "Air Box");
    }

    /**
     * Skips the update when the state is exactly "offline"; a missing state counts as online.
     * Every card whose tagged device id equals the bean's id is updated, so duplicate devices all
     * get the same readings.
     */
    public void updateUI(EnvironmentBean model) {
        if (model.getState() == null || !model.getState().equals("offline")) {
            int count = gridLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                LinearLayout lin = (LinearLayout) gridLayout.getChildAt(i);
                DeviceModel device = (DeviceModel) lin.getTag();
                if (device.getDevice_id() == model.getDevice_id()) {
                    TextView pm_type = (TextView) lin.findViewById(R.id.pm_type);
                    TextView pm_value = (TextView) lin.findViewById(R.id.pm_value);
                    ImageView pm_warm = (ImageView) lin.findViewById(R.id.pm_warm);
                    ImageView pm_bg = (ImageView) lin.findViewById(R.id.pm_bg);
                    //甲醛
                    TextView jq_type = (TextView) lin.findViewById(R.id.jq_type);
                    TextView jq_value = (TextView) lin.findViewById(R.id.jq_value);
                    ImageView jq_warm = (ImageView) lin.findViewById(R.id.jq_warm);
                    ImageView jq_bg = (ImageView) lin.findViewById(R.id.jq_bg);
                    //温度
                    TextView temp_type = (TextView) lin.findViewById(R.id.temp_type);
                    TextView temp_value = (TextView) lin.findViewById(R.id.temp_value);
                    ImageView temp_warm = (ImageView) lin.findViewById(R.id.temp_warm);
                    ImageView temp_bg = (ImageView) lin.findViewById(R.id.temp_bg);
                    //湿度
                    TextView hum_type = (TextView) lin.findViewById(R.id.hum_type);
                    TextView hum_value = (TextView) lin.findViewById(R.id.hum_value);
                    ImageView hum_warm = (ImageView) lin.findViewById(R.id.hum_warm);
                    ImageView hum_bg = (ImageView) lin.findViewById(R.id.hum_bg);
                    setPMType(model.getPm25(), pm_type, pm_warm, pm_bg);
                    setTempType(model.getTemp(), temp_type, temp_warm, temp_bg);
                    setJQType(model.getHcho(), jq_type, jq_warm, jq_bg);
                    setHumType(model.getHum(), hum_type, hum_warm, hum_bg);
                    // Raw readings are integers in fixed-point form: pm25 is tenths and the others
                    // hundredths. For example, pm25 356 shows as "35.60", hcho 8 as "0.08", temp
                    // 2650 as "26.50" and hum 4550 as "45.50".
                    DecimalFormat df = new DecimalFormat("0.00");
                    String pm25 = df.format(model.getPm25() * 0.1);
                    String jq = df.format(model.getHcho() * 0.01);
                    String temp = df.format(model.getTemp() * 0.01);
                    String hum = df.format(model.getHum() * 0.01);
                    pm_value.setText("PM2.5：" + pm25 + "ug");
                    jq_value.setText(getString(R.string.formaldehyde) + ": " + jq + "mg");
                    temp_value.setText(getString(R.string.temp) + " " + temp + "°C");
                    hum_value.setText(getString(R.string.humidity) + ": " + hum + "%");
                }
            }
        }
    }

    /**
     * 湿度数值计算
     */
    private void setHumType(int hum, TextView hum_type, ImageView hum_warm, ImageView hum_bg) {
        // Truncates to whole percent, so 4550 gives 45 and the comfortable band. A value below 0
        // or above 100 matches no branch and leaves the card's previous text and image unchanged.
        int i = (int) (hum * 0.01);
        if (i >= 0 && i < 40) {//干燥
            hum_type.setText(R.string.dry);
            hum_warm.setVisibility(View.VISIBLE);
            hum_bg.setBackgroundResource(R.mipmap.hum_c);
        } else if (i >= 40 && i < 70) {//舒适
            hum_type.setText(R.string.comfortable);
            hum_warm.setVisibility(View.INVISIBLE);
            hum_bg.setBackgroundResource(R.mipmap.hum_a);
        } else if (i >= 70 && i <= 100) {//潮湿
            hum_type.setText(R.string.damp);
            hum_warm.setVisibility(View.INVISIBLE);
            hum_bg.setBackgroundResource(R.mipmap.hum_b);
        }
    }

    /**
     * 甲醛数值计算
     */
    private void setJQType(int hcho, TextView jq_type, ImageView jq_warm, ImageView jq_bg) {
        // Works in mg with hundredth resolution, so 10 gives exactly 0.10 and is still harmless
        // while 11 is harmful; a negative value matches neither branch.
        double jq = (double) hcho * 0.01;
        if (jq >= 0 && jq <= 0.10) {//无害
            jq_type.setText(R.string.harmless);
            jq_warm.setVisibility(View.INVISIBLE);
            jq_bg.setBackgroundResource(R.mipmap.jq_no);
        } else if (jq > 0.10) {//发现有害气体
            jq_type.setText(R.string.harmful);
            jq_warm.setVisibility(View.VISIBLE);
            jq_bg.setBackgroundResource(R.mipmap.jq_yes);
        }
    }

    /**
     * 温度数值计算
     */
    private void setTempType(int temp, TextView temp_type, ImageView temp_warm, ImageView temp_bg) {
        // Truncates to whole degrees: 2699 gives 26 and counts as suitable, 2700 gives 27 and
        // shows the warning icon. Negative readings fall into the cold branch.
        int i = (int) (temp * 0.01);
        if (i < 17) {//寒冷
            temp_type.setText(R.string.cold);
            temp_warm.setVisibility(View.INVISIBLE);
            temp_bg.setBackgroundResource(R.mipmap.temp_b);
        } else if (i >= 17 && i < 27) {//适宜
            temp_type.setText(R.string.suitable);
            temp_warm.setVisibility(View.INVISIBLE);
            temp_bg.setBackgroundResource(R.mipmap.temp_a);
        } else if (i >= 27) {//开始热了
            temp_type.setText(R.string.little_hot);
            temp_warm.setVisibility(View.VISIBLE);
            temp_bg.setBackgroundResource(R.mipmap.temp_c);
        }
    }

    /**
     * 空气质量计算
     */
    private void setPMType(int pm25, TextView pm_type, ImageView pm_warm, ImageView pm_bg) {
        // Truncates to a whole value: raw 359 gives 35 and is still perfect, 360 gives 36 and is
        // good. From 76 upward the warning icon is shown, and the three polluted bands share the
        // same background.
        int i = (int) (pm25 * 0.1);
        if (i <= 35) {//完美
            pm_type.setText(R.string.perfect);
            pm_warm.setVisibility(View.INVISIBLE);
            pm_bg.setBackgroundResource(R.mipmap.pm_a);
        } else if (i > 35 && i <= 75) {//良
            pm_type.setText(R.string.good);
            pm_warm.setVisibility(View.INVISIBLE);
            pm_bg.setBackgroundResource(R.mipmap.pm_b);
        } else if (i > 75 && i <= 115) {//轻度污染
            pm_type.setText(R.string.slightly_pollution);
            pm_warm.setVisibility(View.VISIBLE);
            pm_bg.setBackgroundResource(R.mipmap.pm_c);
        } else if (i > 115 && i <= 150) {//中度污染
            pm_type.setText(R.string.moderate_pollution);
            pm_warm.setVisibility(View.VISIBLE);
            pm_bg.setBackgroundResource(R.mipmap.pm_c);
        } else if (i > 150) {//重度污染
            pm_type.setText(R.string.severe_pollution);
            pm_warm.setVisibility(View.VISIBLE);
            pm_bg.setBackgroundResource(R.mipmap.pm_c);
        }
    }

    /**
     * Returns the full display width in pixels; init uses it as the card width only when the card
     * already has layout params.
     */
    public int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Event({R.id.press_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            default:
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so the
     * Timer thread's timeout message is handled on that thread, where touching views and the
     * dialog is allowed.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The timeout only reports and closes the dialog; no query is resent, and cards
                // stay without readings.
                case 10:// 超时
                    showToast(R.string.toast_response_overtime);
                    dialog.dismiss();
                    break;
                case 1:
                    // Values below zero in arg1 are ignored. The card is updated only when all
                    // four readings are present; a reply carrying only a state is dropped.
                    int device_id = msg.arg1;
                    if (device_id > -1) {
                        EnvironmentBean bean = new EnvironmentBean();
                        JSONObject json = (JSONObject) msg.obj;
                        try {
                            if (!json.isNull("state")) {
                                String state = json.getString("state");
                                bean.setState(state);
                            }
                            if (!json.isNull("pm25") && !json.isNull("hcho") && !json.isNull("temp") && !json.isNull("hum")) {

                                int pm25 = json.getInt("pm25");
                                int hcho = json.getInt("hcho");
                                int temp = json.getInt("temp");
                                int hum = json.getInt("hum");
                                bean.setHcho(hcho);
                                bean.setPm25(pm25);
                                bean.setHum(hum);
                                bean.setTemp(temp);
                                bean.setDevice_id(device_id);
                                updateUI(bean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // A batch reply counts as an answer, so the dialog is closed and the timeout
                // cancelled on the first batch, even when more batches follow.
                case 100:
                    dialog.dismiss();
                    removeCallTimer();
                    int end = msg.arg2;
                    List<DeviceState> list = (List<DeviceState>) msg.obj;
                    for (DeviceState state : list) {
                        stateList.add(state);
                    }
                    // Only arg2 equal to 1 draws the cards, and each time it does so it redraws
                    // every state collected so far.
                    if (end == 1) {
                        for (DeviceState state : stateList) {
                            EnvironmentBean bean = new EnvironmentBean();
                            JSONObject json = state.getDeviceStatus();
                            try {
                                if (!json.isNull("state")) {
                                    String s = json.getString("state");
                                    bean.setState(s);
                                }
                                if (!json.isNull("pm25") && !json.isNull("hcho") && !json.isNull("temp") && !json.isNull("hum")) {

                                    int pm25 = json.getInt("pm25");
                                    int hcho = json.getInt("hcho");
                                    int temp = json.getInt("temp");
                                    int hum = json.getInt("hum");
                                    bean.setHcho(hcho);
                                    bean.setPm25(pm25);
                                    bean.setHum(hum);
                                    bean.setTemp(temp);
                                    // Here updateUI runs even when a reading is missing, but the
                                    // device id is set only inside this block, so such a bean
                                    // matches a card only if the bean's unset id equals a tagged
                                    // device id.
                                    bean.setDevice_id(state.getDeviceId());
                                }
                                updateUI(bean);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 添加定时器
     */
    protected void addCallTimer() {
        // Each call makes a new Timer and overwrites the field, so removeCallTimer can cancel only
        // the most recent one.
        mCallTimer = new Timer();
        mCallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 10;
                // onDestroy sets mHandler to null, so this check keeps a timer still running after
                // destroy from posting to it.
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }, 8000);
    }

    /**
     * 删除定时器
     */
    public void removeCallTimer() {
        if (mCallTimer != null) {
            mCallTimer.cancel();
            mCallTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Order matters: the timer is cancelled first, then any pending messages are removed, and
        // only then is the handler set to null, so no timeout or reply reaches a destroyed
        // activity.
        removeCallTimer();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        // Swaps in the view_null layout before the base class finishes destroying the activity,
        // which detaches the grid and its cards from the window.
        setContentView(R.layout.view_null);
        super.onDestroy();
    }

}
