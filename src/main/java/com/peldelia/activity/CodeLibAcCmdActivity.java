/*
 * Lets the user compose an air-conditioner command for a scene, timer or linkage entry, then hands
 * the updated entry back to the caller. onCreate reads the intent extras. initView then decodes
 * any existing six-character "inst" code into the on/off switch, the three radio groups and the
 * temperature seek bar. It also wires listeners that keep the onOff, mode, temp, fan_only and
 * fan_direction string fields in step with the views. Confirming validates the selections and
 * concatenates those fields into a new "inst" code. It writes that code with the device type_id
 * into the entry's device_status JSON and returns the entry with RESULT_CODE_CMD_SELECT.
 */
package com.peldelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

@ContentView(R.layout.activity_codel_lib_ac_cmd_select)
public class CodeLibAcCmdActivity extends BaseActivity {

    public static final int REQUEST_CODE_CMD_SELECT = 2020;
    /**
     * Result code set on confirm. The returned intent carries the edited entry under "instruct"
     * and the echoed "pos".
     */
    public static final int RESULT_CODE_CMD_SELECT = 2021;
    @ViewInject(R.id.press_back)
    private FrameLayout press_back;
    @ViewInject(R.id.theme)
    private TextView theme;
    @ViewInject(R.id.btn_confirm)
    private FrameLayout confirm;

    @ViewInject(R.id.switch_thermostat_status)
    private CheckedTextView switchButton;
    @ViewInject(R.id.ll_thermostat_status_content)
    private LinearLayout content;
    @ViewInject(R.id.thermostat_status_seek_bar)
    private SeekBar seekBar;
    @ViewInject(R.id.tv_thermostat_status_temp)
    private TextView tv_temp;

    @ViewInject(R.id.rg_wind_level_mode)
    private RadioGroup rg_wind_level_mode;
    @ViewInject(R.id.rb_wind_mode_auto)
    private RadioButton rb_wind_mode_auto;
    @ViewInject(R.id.rb_wind_mode_cool)
    private RadioButton rb_wind_mode_cool;
    @ViewInject(R.id.rb_wind_mode_heat)
    private RadioButton rb_wind_mode_heat;
    @ViewInject(R.id.rb_wind_mode_chushi)
    private RadioButton rb_wind_mode_chushi;
    @ViewInject(R.id.rb_wind_level_songfeng)
    private RadioButton rb_wind_level_songfeng;

    @ViewInject(R.id.rg_wind_level)
    private RadioGroup rg_wind_level;
    @ViewInject(R.id.rb_wind_level_auto)
    private RadioButton rb_wind_level_auto;
    @ViewInject(R.id.rb_wind_level_l)
    private RadioButton rb_wind_level_l;
    @ViewInject(R.id.rb_wind_level_m)
    private RadioButton rb_wind_level_m;
    @ViewInject(R.id.rb_wind_level_h)
    private RadioButton rb_wind_level_h;

    @ViewInject(R.id.rg_fan_direction)
    private RadioGroup rg_fan_direction;
    @ViewInject(R.id.rb_fan_direction_auto)
    private RadioButton rb_fan_direction_auto;
    @ViewInject(R.id.rb_fan_directon_1)
    private RadioButton rb_fan_directon_1;
    @ViewInject(R.id.rb_fan_directon_2)
    private RadioButton rb_fan_directon_2;
    @ViewInject(R.id.rb_fan_directon_3)
    private RadioButton rb_fan_directon_3;
    @ViewInject(R.id.rb_fan_directon_4)
    private RadioButton rb_fan_directon_4;
    @ViewInject(R.id.rb_fan_directon_5)
    private RadioButton rb_fan_directon_5;


    private SceneModelContent sceneContent;
    private TimerModelContent timerContent;
    private boolean isScene = false;
    private boolean isLink = false;
    private boolean isTimer = false;
    private LinkageModelLink linkContent;
    private DeviceModel device;
    /**
     * True once a temperature is known, either decoded from an existing code or set by the user
     * dragging the seek bar. Confirm refuses to build a code while it is false.
     */
    private boolean hasSelectedTemp;

    /**
     * The five fields below are the segments of the command, in the order they are concatenated on
     * confirm: onOff (one char), mode (one), temp (two), fan_only (one), fan_direction (one). The
     * defaults apply whenever no valid code is decoded.
     */
    private String onOff = "1";
    private String mode = "0";
    private String fan_only = "0";
    private String fan_direction = "0";
    private String temp = "00";
    /**
     * Two-character temperature codes indexed by seek bar progress. Index i stands for 16+i
     * degrees, so "0A" at index 10 shows 26℃ and the last entry "0E" shows 30℃.
     */
    private String[] temps = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "0A", "0B", "0C", "0D", "0E"};
    /**
     * List position from the caller, -1 when the extra is absent. It is returned unchanged so the
     * caller can tell which entry was edited.
     */
    private int pos;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, which dereferences every injected view.
        x.view().inject(this);
        initData();
        initView();
    }

    /**
     * Each of the three entry extras sets its flag when present. The flags decide which entry's
     * device_status is decoded here and which entry receives the new status on confirm.
     */
    private void initData() {
        pos = getIntent().getIntExtra("pos", -1);
        sceneContent = (SceneModelContent) getIntent().getSerializableExtra("sceneContent");
        if (sceneContent != null)
            isScene = true;
        timerContent = (TimerModelContent) getIntent().getSerializableExtra("timerContent");
        if (timerContent != null)
            isTimer = true;
        linkContent = (LinkageModelLink) getIntent().getSerializableExtra("linkContent");
        if (linkContent != null)
            isLink = true;

        device = (DeviceModel) getIntent().getSerializableExtra("deviceModel");
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        theme.setText(R.string.code_lib_ac_cmd);

        try {
            JSONObject jsonObject = null;
            // If several entries are present, later blocks overwrite jsonObject, so the scene
            // status wins over the timer status, and the timer status wins over the link status.
            if (isLink && !TextUtils.isEmpty(linkContent.getDevice_status())) {
                jsonObject = new JSONObject(linkContent.getDevice_status());
            }
            if (isTimer && !TextUtils.isEmpty(timerContent.getDevice_status())) {
                jsonObject = new JSONObject(timerContent.getDevice_status());
            }
            if (isScene && !TextUtils.isEmpty(sceneContent.getDevice_status())) {
                jsonObject = new JSONObject(sceneContent.getDevice_status());
            }

            if (jsonObject != null) {
                String instruct = jsonObject.optString("inst");
                // A code of any other length, or a missing "inst" key giving an empty string, is
                // ignored. The fields then keep their defaults and the views keep their layout
                // state.
                if (instruct.length() == 6) {
                    // A first character of '1' means on. Each remaining position is mapped to both
                    // a field value and its radio button. An unrecognised character leaves that
                    // field at its default.
                    if (instruct.charAt(0) == '1') {
                        onOff = "1";
                        switchButton.setChecked(true);
                        content.setVisibility(View.VISIBLE);

                        if (instruct.charAt(1) == '0') {
                            mode = "0";
                            rb_wind_mode_auto.setChecked(true);
                        } else if (instruct.charAt(1) == '1') {
                            mode = "1";
                            rb_wind_mode_cool.setChecked(true);
                        } else if (instruct.charAt(1) == '2') {
                            mode = "2";
                            rb_wind_mode_heat.setChecked(true);
                        } else if (instruct.charAt(1) == '3') {
                            mode = "3";
                            rb_wind_mode_chushi.setChecked(true);
                        } else if (instruct.charAt(1) == '4') {
                            mode = "4";
                            rb_wind_level_songfeng.setChecked(true);
                        }

                        // Characters 2 and 3 form the temperature code. For example, "110A23"
                        // gives temp "0A", which matches index 10, so the seek bar moves to 10 and
                        // the label shows 26℃. A code not found in temps leaves hasSelectedTemp
                        // false, so confirm will ask for a temperature.
                        temp = instruct.substring(2, 4);
                        for (int i = 0; i < temps.length; i++) {
                            if (temp.equals(temps[i])) {
                                tv_temp.setTextColor(getResources().getColor(R.color.green));
                                int t = 16 + i;
                                tv_temp.setText(t + "℃");
                                // The seek bar listener is attached only after this block, so this
                                // call does not change temp.
                                seekBar.setProgress(i);
                                hasSelectedTemp = true;
                                break;
                            }
                        }

                        if (instruct.charAt(4) == '0') {
                            fan_only = "0";
                            rb_wind_level_auto.setChecked(true);
                        } else if (instruct.charAt(4) == '1') {
                            fan_only = "1";
                            rb_wind_level_l.setChecked(true);
                        } else if (instruct.charAt(4) == '2') {
                            fan_only = "2";
                            rb_wind_level_m.setChecked(true);
                        } else if (instruct.charAt(4) == '3') {
                            fan_only = "3";
                            rb_wind_level_h.setChecked(true);
                        }

                        if (instruct.charAt(5) == '0') {
                            fan_direction = "0";
                            rb_fan_direction_auto.setChecked(true);
                        } else if (instruct.charAt(5) == '1') {
                            fan_direction = "1";
                            rb_fan_directon_1.setChecked(true);
                        } else if (instruct.charAt(5) == '2') {
                            fan_direction = "2";
                            rb_fan_directon_2.setChecked(true);
                        } else if (instruct.charAt(5) == '3') {
                            fan_direction = "3";
                            rb_fan_directon_3.setChecked(true);
                        } else if (instruct.charAt(5) == '4') {
                            fan_direction = "4";
                            rb_fan_directon_4.setChecked(true);
                        } else if (instruct.charAt(5) == '5') {
                            fan_direction = "5";
                            rb_fan_directon_5.setChecked(true);
                        }
                    } else {
                        // Any first character other than '1' counts as off, which hides the
                        // settings panel.
                        onOff = "0";
                        switchButton.setChecked(false);
                        content.setVisibility(View.GONE);
                    }
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the switch by hand. Turning it off clears all three groups and resets
                // every field, so confirm sends "000000". clearCheck fires the group listeners
                // with -1, which falls to their default branches and leaves the reset values
                // alone.
                if (switchButton.isChecked()) {
                    rg_wind_level.clearCheck();
                    rg_wind_level_mode.clearCheck();
                    rg_fan_direction.clearCheck();
                    switchButton.setChecked(false);
                    content.setVisibility(View.GONE);
                    tv_temp.setText(R.string.no_setting_data);
                    tv_temp.setTextColor(getResources().getColor(R.color.red));
                    onOff = "0";
                    mode = "0";
                    fan_only = "0";
                    fan_direction = "0";
                    temp = "00";
                } else {
                    switchButton.setChecked(true);
                    content.setVisibility(View.VISIBLE);
                    // Turning the switch on demands a fresh temperature drag before confirm will
                    // build a code. The other fields keep their reset values until a button is
                    // picked.
                    hasSelectedTemp = false;
                    onOff = "1";
                }
            }
        });

        // Each of the three group listeners maps the checked button to the single-character code
        // that confirm concatenates. Ids not listed, including -1 from clearCheck, change nothing.
        rg_wind_level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_wind_level_auto:
                        fan_only = "0";
                        break;
                    case R.id.rb_wind_level_h:
                        fan_only = "3";
                        break;
                    case R.id.rb_wind_level_l:
                        fan_only = "1";
                        break;
                    case R.id.rb_wind_level_m:
                        fan_only = "2";
                        break;
                    default:
                        break;
                }
            }
        });
        rg_wind_level_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_wind_level_songfeng:
                        mode = "4";
                        break;
                    case R.id.rb_wind_mode_auto:
                        mode = "0";
                        break;
                    case R.id.rb_wind_mode_chushi:
                        mode = "3";
                        break;
                    case R.id.rb_wind_mode_cool:
                        mode = "1";
                        break;
                    case R.id.rb_wind_mode_heat:
                        mode = "2";
                        break;
                    default:
                        break;
                }
            }
        });
        rg_fan_direction.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_fan_direction_auto:
                        fan_direction = "0";
                        break;
                    case R.id.rb_fan_directon_1:
                        fan_direction = "1";
                        break;
                    case R.id.rb_fan_directon_2:
                        fan_direction = "2";
                        break;
                    case R.id.rb_fan_directon_3:
                        fan_direction = "3";
                        break;
                    case R.id.rb_fan_directon_4:
                        fan_direction = "4";
                        break;
                    case R.id.rb_fan_directon_5:
                        fan_direction = "5";
                        break;
                    default:
                        break;
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags count, so programmatic progress changes never mark a temperature
                // as chosen. For example, progress 5 gives temp "05" and the label 21℃.
                if (fromUser) {
                    hasSelectedTemp = true;
                    int t = progress + 16;
                    tv_temp.setTextColor(getResources().getColor(R.color.green));
                    tv_temp.setText(t + "℃");
                    temp = temps[progress];
                }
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
                // The status JSON holds the device's type_id and the six-character inst code.
                JSONObject device_status = new JSONObject();
                try {
                    device_status.put("type_id", device.getType_id());
                    // With the switch off, no validation runs and the code "000000" is stored.
                    if (!switchButton.isChecked()) {
                        device_status.put("inst", "000000");
                    } else {
                        // Each failing check shows a toast and breaks out of the switch statement.
                        // No result is then set, and the screen stays open for correction.
                        if (!(rb_wind_level_auto.isChecked() || rb_wind_level_l.isChecked() || rb_wind_level_m.isChecked() || rb_wind_level_h.isChecked())) {
                            showToast(R.string.toast_choose_wind_level);
                            break;
                        }
                        if (!(rb_wind_mode_auto.isChecked() || rb_wind_mode_cool.isChecked()
                                || rb_wind_mode_heat.isChecked() || rb_wind_mode_chushi.isChecked() || rb_wind_level_songfeng.isChecked())) {
                            showToast(R.string.toast_select_mode);
                            break;
                        }
                        if (!(rb_fan_direction_auto.isChecked() || rb_fan_directon_1.isChecked() || rb_fan_directon_2.isChecked()
                                || rb_fan_directon_3.isChecked()
                                || rb_fan_directon_4.isChecked() || rb_fan_directon_5.isChecked())) {
                            showToast(R.string.toast_choose_wind_direction);
                            break;
                        }
                        if (!hasSelectedTemp) {
                            showToast(R.string.toast_select_temp);
                            break;
                        }
                        // The concatenation order defines the layout that initView reads back:
                        // on/off, mode, two-character temp, fan level, direction. For example,
                        // "1"+"1"+"0A"+"2"+"3" = "110A23".
                        StringBuffer sb = new StringBuffer().append(onOff).append(mode).append(temp)
                                .append(fan_only).append(fan_direction);
                        device_status.put("inst", sb.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                // Only the flagged entry receives the new status, checked in the same scene,
                // timer, link precedence used when decoding. With no flag set, the intent carries
                // only pos.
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
                setResult(RESULT_CODE_CMD_SELECT, intent);
                finishActivity();
                break;
            default:
                break;
        }
    }
}
