/*
 * Lets the user build a thermostat command for the scene, timer or linkage entry that arrives in
 * the launching Intent, then hands that entry back to the caller. initData records which entry
 * holders are present and the list position, and initView turns any saved device_status JSON into
 * the on/off switch, the three radio groups and the temperature seek bar. initView also wires
 * listeners that show or hide the mode, fan and temperature sections as choices change. The
 * confirm handler checks the choices, writes a fresh JSON string into the entry and returns it
 * with result code 1041. getStatusComment turns such a JSON string into a short Chinese label.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.bean.TimerModelContent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_thermostat_status_select)
public class ThermostatStatusSelectActivity extends BaseActivity {


    @ViewInject(R.id.press_back)
    private FrameLayout press_back;

    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;

    @ViewInject(R.id.switch_thermostat_status)
    private CheckedTextView switchButton;

    @ViewInject(R.id.rg_screen)
    private RadioGroup rg_screen;

    @ViewInject(R.id.rb_leave_home)
    private RadioButton rb_leave_home;
    @ViewInject(R.id.rb_constanst)
    private RadioButton rb_constanst;
    @ViewInject(R.id.rb_normal)
    private RadioButton rb_normal;

    @ViewInject(R.id.rg_sys_model)
    private RadioGroup rg_sys_model;
    @ViewInject(R.id.rb_cool)
    private RadioButton rb_cool;
    @ViewInject(R.id.rb_heat)
    private RadioButton rb_heat;
    @ViewInject(R.id.rb_fan_only)
    private RadioButton rb_fan_only;

    @ViewInject(R.id.rg_fan_model)
    private RadioGroup rg_fan_model;
    @ViewInject(R.id.rb_fan_low)
    private RadioButton rb_fan_low;
    @ViewInject(R.id.rb_fan_medium)
    private RadioButton rb_fan_medium;
    @ViewInject(R.id.rb_fan_high)
    private RadioButton rb_fan_high;

    @ViewInject(R.id.tv_thermostat_status_temp)
    private TextView tv_temp;

    @ViewInject(R.id.thermostat_status_seek_bar)
    private SeekBar seekBar;
    @ViewInject(R.id.ll_thermostat_status_content)
    private LinearLayout content;
    @ViewInject(R.id.ll_thermostat_status_temp)
    private LinearLayout ll_temp;
    @ViewInject(R.id.ll_fan_model)
    private LinearLayout ll_fan_model;
    @ViewInject(R.id.ll_sys_model)
    private LinearLayout ll_sys_model;

    private int temp;
    /**
     * List position read from the Intent (-1 when absent), sent back unchanged in the result so
     * the caller knows which row to update.
     */
    private int pos;
    /**
     * Set in initData from which holders the Intent carried, and more than one may be true.
     * initView lets a scene status override a timer status, which overrides a linkage status. The
     * confirm handler checks the flags in that same order: scene, timer, linkage.
     */
    private boolean isScene = false;
    private boolean isLink = false;
    private boolean isTimer = false;

    private SceneModelContent sceneContent;
    private TimerModelContent timerContent;
    private LinkageModelLink linkContent;
    private DeviceModel device;

    /**
     * True once a setpoint has been restored or dragged on the seek bar. Every work-mode or
     * system-mode change resets it, and the confirm handler writes coolpoint or heatpoint only
     * while it is true.
     */
    private boolean hasSelectedTemp;//温度是否被选择过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before initData and initView touch them.
        x.view().inject(this);
        initData();
        initView();
    }

    private void initData() {
        pos = getIntent().getIntExtra("pos", -1);
        sceneContent = (SceneModelContent) getIntent().getSerializableExtra("sceneContent");
        if (sceneContent != null) {
            isScene = true;
        }
        timerContent = (TimerModelContent) getIntent().getSerializableExtra("timerContent");
        if (timerContent != null) {
            isTimer = true;
        }
        linkContent = (LinkageModelLink) getIntent().getSerializableExtra("linkContent");
        if (linkContent != null) {
            isLink = true;
        }
        device = (DeviceModel) getIntent().getSerializableExtra("deviceModel");
    }

    private void initView() {
        theme.setText(R.string.title_thermostat_control_cmd);
        /*将之前保存的状态显示出来*/
        try {
            // Stays null when no present holder has a non-empty device_status, leaving every
            // control at its layout default.
            JSONObject status = null;
            if (isLink && !TextUtils.isEmpty(linkContent.getDevice_status())) {
                status = new JSONObject(linkContent.getDevice_status());
            }
            // Runs after the linkage check, so a timer status replaces a linkage status, and a
            // scene status in turn replaces both.
            if (isTimer && !TextUtils.isEmpty(timerContent.getDevice_status())) {
                status = new JSONObject(timerContent.getDevice_status());
            }
            if (isScene && !TextUtils.isEmpty(sceneContent.getDevice_status())) {
                status = new JSONObject(sceneContent.getDevice_status());
            }
            if (status != null) {
                // "off" unchecks the switch and hides the whole content block. The work_mode
                // branch below can still show it again if that key is present.
                if (!status.isNull("sys_mode")) {
                    if (status.getString("sys_mode").equals("off")) {//关闭
                        switchButton.setChecked(false);
                        content.setVisibility(View.GONE);
                    } else if (status.getString("sys_mode").equals("cool")) {//制冷
                        ll_temp.setVisibility(View.VISIBLE);
                        rb_cool.setChecked(true);
                        if (!status.isNull("coolpoint")) {
                            // Setpoints are stored in hundredths of a degree. For example, 2450 /
                            // 100 = 24, which is kept within 16–30, shown as 24℃ and tagged 2400.
                            // Any fractional part is dropped.
                            int t = status.getInt("coolpoint") / 100;
                            if (t < 16) {
                                t = 16;
                            }
                            if (t > 30) {
                                t = 30;
                            }
                            tv_temp.setText(t + "℃");
                            tv_temp.setTag(t * 100);
                            tv_temp.setTextColor(getResources().getColor(R.color.green));
                            // Seek bar progress 0 stands for 16℃, so the clamped range maps to
                            // progress 0–14. This programmatic call does not count as a user
                            // choice in the seek bar listener, so hasSelectedTemp is set on the
                            // next line.
                            seekBar.setProgress(t - 16);
                            hasSelectedTemp = true;
                        }
                    } else if (status.getString("sys_mode").equals("heat")) {//制热或者开
                        // A "heat" mode with neither work_mode nor fan_mode is how the plain "on"
                        // state is encoded. Only when one of those keys exists is it treated as
                        // real heating.
                        if (!status.isNull("work_mode") || !status.isNull("fan_mode")) {
                            ll_temp.setVisibility(View.VISIBLE);
                            rb_heat.setChecked(true);
                            if (!status.isNull("heatpoint")) {
                                int t = status.getInt("heatpoint") / 100;
                                if (t < 16) {
                                    t = 16;
                                }
                                if (t > 30) {
                                    t = 30;
                                }
                                tv_temp.setText(t + "℃");
                                tv_temp.setTag(t * 100);
                                tv_temp.setTextColor(getResources().getColor(R.color.green));
                                seekBar.setProgress(t - 16);
                                hasSelectedTemp = true;
                            }
                        } else {
                            //没有模式和风速，即为开
                            switchButton.setChecked(true);
                            content.setVisibility(View.VISIBLE);
                        }
                    } else if (status.getString("sys_mode").equals("fan_only")) {//送风
                        // The fan-only mode has no setpoint, so the temperature row is hidden.
                        ll_temp.setVisibility(View.GONE);
                        rb_fan_only.setChecked(true);
                    }
                }

                // Any work_mode turns the switch on and shows the content block. Only "normal"
                // also reveals the system-mode and fan sections.
                if (!status.isNull("work_mode")) {
                    switchButton.setChecked(true);
                    content.setVisibility(View.VISIBLE);
                    if (status.getString("work_mode").equals("leave_home")) {//离家
                        rb_leave_home.setChecked(true);
                    } else if (status.getString("work_mode").equals("constant")) {//恒温
                        rb_constanst.setChecked(true);
                    } else if (status.getString("work_mode").equals("normal")) {//节能
                        rb_normal.setChecked(true);
                        ll_sys_model.setVisibility(View.VISIBLE);
                        ll_fan_model.setVisibility(View.VISIBLE);
                    }
                }

                if (!status.isNull("fan_mode")) {
                    if (status.getString("fan_mode").equals("low")) {//低风速
                        rb_fan_low.setChecked(true);
                    } else if (status.getString("fan_mode").equals("medium")) {//中风速
                        rb_fan_medium.setChecked(true);
                    } else if (status.getString("fan_mode").equals("high")) {//高风速
                        rb_fan_high.setChecked(true);
                    }
                }
            }
        } catch (JSONException e) {
            // A parse failure leaves the controls as far as the restore got before the exception.
            e.printStackTrace();
        }


        // The switch's checked state is set explicitly on each click. Turning it off clears all
        // three groups so no stale choice remains. Turning it on hides the subsections until a
        // work mode is picked.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchButton.isChecked()) {
                    // clearCheck fires the group listeners with id -1, which matches no case, so
                    // only this handler's own view changes apply.
                    rg_screen.clearCheck();
                    rg_sys_model.clearCheck();
                    rg_fan_model.clearCheck();
                    switchButton.setChecked(false);
                    content.setVisibility(View.GONE);
                } else {
                    switchButton.setChecked(true);
                    content.setVisibility(View.VISIBLE);
                    ll_fan_model.setVisibility(View.GONE);
                    ll_temp.setVisibility(View.GONE);
                    ll_sys_model.setVisibility(View.GONE);
                    hasSelectedTemp = false;
                }
            }
        });


        // "Leave home" and "constant" clear and hide the mode, fan and temperature sections.
        // "Normal" shows the mode and fan sections but keeps temperature hidden until cool or heat
        // is chosen.
        rg_screen.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_leave_home:
                        rg_sys_model.clearCheck();
                        rg_fan_model.clearCheck();
                        ll_fan_model.setVisibility(View.GONE);
                        ll_sys_model.setVisibility(View.GONE);
                        ll_temp.setVisibility(View.GONE);
                        hasSelectedTemp = false;
                        break;
                    case R.id.rb_constanst:
                        rg_sys_model.clearCheck();
                        rg_fan_model.clearCheck();
                        ll_fan_model.setVisibility(View.GONE);
                        ll_sys_model.setVisibility(View.GONE);
                        ll_temp.setVisibility(View.GONE);
                        hasSelectedTemp = false;
                        break;
                    case R.id.rb_normal:
                        ll_fan_model.setVisibility(View.VISIBLE);
                        ll_temp.setVisibility(View.GONE);
                        ll_sys_model.setVisibility(View.VISIBLE);
                        hasSelectedTemp = false;
                        break;
                }
            }
        });

        // Choosing cool or heat shows the temperature row in its red "not set" state and rewinds
        // the bar to 0. The user must then drag it before confirming. Fan-only hides the row.
        rg_sys_model.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_cool:
                        ll_temp.setVisibility(View.VISIBLE);
                        tv_temp.setText(R.string.no_setting_data);
                        tv_temp.setTextColor(getResources().getColor(R.color.red));
                        // Programmatic, so fromUser is false and the seek bar listener leaves
                        // hasSelectedTemp false.
                        seekBar.setProgress(0);
                        hasSelectedTemp = false;
                        break;
                    case R.id.rb_heat:
                        ll_temp.setVisibility(View.VISIBLE);
                        tv_temp.setText(R.string.no_setting_data);
                        tv_temp.setTextColor(getResources().getColor(R.color.red));
                        seekBar.setProgress(0);
                        hasSelectedTemp = false;
                        break;
                    case R.id.rb_fan_only:
                        ll_temp.setVisibility(View.GONE);
                        hasSelectedTemp = false;
                        break;
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags count as a choice, so the resets in restore and in the mode listener
                // do not mark a temperature as selected.
                if (fromUser) {
                    hasSelectedTemp = true;
                    // Progress 8 gives 24℃, and the tag becomes 2400, the hundredths value the
                    // confirm handler sends.
                    int t = progress + 16;
                    tv_temp.setTextColor(getResources().getColor(R.color.green));
                    tv_temp.setText(t + "℃");
                    tv_temp.setTag(t * 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    @Event({R.id.press_back, R.id.btn_confirm})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.press_back:
                finishActivity();
                break;
            case R.id.btn_confirm:
                JSONObject device_status = new JSONObject();
                try {
                    // With the switch off, the status holds only sys_mode "off", whatever the
                    // radio groups show.
                    if (!switchButton.isChecked()) {
                        device_status.put("sys_mode", "off");

                    } else {
                        // Keys are added before validation. A failed check below shows a toast and
                        // breaks out of the switch, so no result is set and the screen stays open.
                        if (rb_leave_home.isChecked()) {
                            device_status.put("work_mode", "leave_home");
                        }
                        if (rb_constanst.isChecked()) {
                            device_status.put("work_mode", "constant");
                        }
                        if (rb_normal.isChecked()) {
                            device_status.put("work_mode", "normal");
                        }
                        if (rb_cool.isChecked()) {
                            device_status.put("sys_mode", "cool");
                        }
                        if (rb_heat.isChecked()) {
                            device_status.put("sys_mode", "heat");
                        }
                        if (rb_fan_only.isChecked()) {
                            device_status.put("sys_mode", "fan_only");
                        }
                        if (rb_fan_low.isChecked()) {
                            device_status.put("fan_mode", "low");
                        }
                        if (rb_fan_medium.isChecked()) {
                            device_status.put("fan_mode", "medium");
                        }
                        if (rb_fan_high.isChecked()) {
                            device_status.put("fan_mode", "high");
                        }

                        // A work mode is required whenever the switch is on.
                        if (!rb_leave_home.isChecked() && !rb_constanst.isChecked() && !rb_normal.isChecked()) {
                            showToast(R.string.toast_select_scene);
                            break;
                        }
                        // For "normal", a system mode and a fan speed are both required, and cool
                        // or heat also needs a dragged or restored temperature.
                        if (rb_normal.isChecked()) {
                            if (!rb_cool.isChecked() && !rb_heat.isChecked() && !rb_fan_only.isChecked()) {
                                showToast(R.string.toast_select_mode);
                                break;
                            }
                            if (!rb_fan_low.isChecked() && !rb_fan_medium.isChecked() && !rb_fan_high.isChecked()) {
                                showToast(R.string.toast_select_wind_level);
                                break;
                            }
                            //制冷或制热时需要选择温度
                            if (rb_cool.isChecked() || rb_heat.isChecked()) {
                                if (!hasSelectedTemp) {
                                    showToast(R.string.toast_select_temp);
                                    break;
                                }
                            }
                        }


                        // The tag holds the setpoint in hundredths, for example 2400 for 24℃. It
                        // is written only while the temperature row is visible, so switching to
                        // fan-only drops it.
                        if (ll_temp.getVisibility() == View.VISIBLE && hasSelectedTemp) {
                            if (rb_cool.isChecked()) {
                                device_status.put("coolpoint", (int) tv_temp.getTag());
                            } else if (rb_heat.isChecked()) {
                                device_status.put("heatpoint", (int) tv_temp.getTag());
                            }
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // When none of the three flags is set, the result carries only the position.
                Intent intent = new Intent();
                if (isScene) {
                    sceneContent.setDevice_status(device_status.toString());
                    intent.putExtra("instruct", sceneContent);
                } else if (isTimer) {
                    timerContent.setDevice_status(device_status.toString());
                    intent.putExtra("instruct", timerContent);
                } else if (isLink) {
                    linkContent.setDevice_status(device_status.toString());
                    intent.putExtra("instruct", linkContent);
                }
                intent.putExtra("pos", pos);
                // The caller must match result code 1041 to pick up the "instruct" extra.
                setResult(1041, intent);
                finishActivity();
                break;
        }
    }

    /*恒温器状态的文字描述*/
    public static String getStatusComment(String status) {
        // Builds the label from sys_mode, then work_mode, then fan_mode, using the same encoding
        // initView restores. A heat status with neither fan_mode nor work_mode returns "开" at
        // once, skipping the length cut.
        StringBuffer sb = new StringBuffer();
        try {
            JSONObject device_status = new JSONObject(status);
            if (!device_status.isNull("sys_mode")) {
                if (device_status.getString("sys_mode").equals("off")) {//关闭
                    sb.append("关");
                } else if (device_status.getString("sys_mode").equals("cool")) {//制冷
                    sb.append("制冷");
                    sb.append(" ");
                    if (!device_status.isNull("coolpoint")) {
                        // The setpoint is divided by 100 with no clamp here, unlike initView. For
                        // example, coolpoint 2450 is shown as 24℃.
                        sb.append("温度：" + device_status.getInt("coolpoint") / 100 + "℃");
                    }
                } else if (device_status.getString("sys_mode").equals("heat")) {//制热或者开
                    if (device_status.isNull("fan_mode") && device_status.isNull("work_mode")) {//开
                        sb.append("开");
                        return sb.toString();

                    }
                    sb.append("制热");
                    sb.append(" ");
                    if (!device_status.isNull("heatpoint")) {
                        sb.append("温度：" + device_status.getInt("heatpoint") / 100 + "℃");
                    }
                } else if (device_status.getString("sys_mode").equals("fan_only")) {//送风
                    sb.append("送风");
                    sb.append(" ");
                }
            }

            if (!device_status.isNull("work_mode")) {
                if (device_status.getString("work_mode").equals("leave_home")) {//离家
                    sb.append("离家");
                    sb.append(" ");
                } else if (device_status.getString("work_mode").equals("constant")) {//恒温
                    sb.append("恒温");
                    sb.append(" ");
                } else if (device_status.getString("work_mode").equals("normal")) {//节能
                    sb.append("节能");
                    sb.append(" ");
                }
            }

            if (!device_status.isNull("fan_mode")) {
                if (device_status.getString("fan_mode").equals("low")) {//低风速
                    sb.append("低风速");
                    sb.append(" ");
                } else if (device_status.getString("fan_mode").equals("medium")) {//中风速
                    sb.append("中风速");
                    sb.append(" ");
                } else if (device_status.getString("fan_mode").equals("high")) {//高风速
                    sb.append("高风速");
                    sb.append(" ");
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the label is whatever was appended before the failure, possibly
            // empty.
            e.printStackTrace();
        }
        String s = sb.toString();
        // Labels longer than 8 characters keep their first 8 plus "...". For example, "制冷 温度：24℃"
        // has 9 characters and becomes "制冷 温度：24...".
        if (s.toCharArray().length > 8) {
            s = s.substring(0, 8) + "...";
        }
        return s;
    }
}
