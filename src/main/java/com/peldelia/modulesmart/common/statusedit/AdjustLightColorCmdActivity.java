/*
 * Lets the user pick an on/off command for a light with brightness and colour temperature, and
 * returns it as a JSON string. The intent's "device" gives the title, and the optional
 * "deviceStatus" seeds selectState, selectProgress and selectColor. The buttons, the brightness
 * SeekBar and the arc colour bar update those fields and call refreshUi. onConfirm serialises them
 * with generateStatusJson, sets the activity result and finishes. tempColor remembers the last arc
 * value that was applied, so a release that leaves the arc unchanged is ignored.
 */
package com.peldelia.modulesmart.common.statusedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.marcinmoskala.arcseekbar.ArcSeekBar;
import com.peldelia.modulesmart.R;

public class AdjustLightColorCmdActivity extends BaseActivity {

    private Device device;
    private JsonObject deviceStatus;
    private Button mBtnOpen;
    private Button mBtnClose;
    private TextView tvBrightness;
    private SeekBar sbBrightness;
    private ArcSeekBar sbColor;
    private String selectState = "off";
    private int selectProgress = 0;
    /**
     * Colour temperature on the arc's scale. 50 is the fallback for a missing value, a zero value
     * or a reset.
     */
    private int selectColor = 50;
    /**
     * ARGB endpoints of the gradient drawn behind the arc.
     */
    int startColor = 0xFF9FE7E5;
    int endColor = 0xFFF8D57A;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        setContentView(R.layout.smart_activity_adjust_light_color_cmd);
        if (device != null) {
            setTitle(device.getDeviceName() + getString(R.string.smart_cmd_choose));
        }
        addTitleConfirmIcon(view -> onConfirm());
    }

    private void initIntentData() {
        Intent intent = getIntent();
        device = intent.getParcelableExtra("device");
        String deviceStatusStr = intent.getStringExtra("deviceStatus");
        if (deviceStatusStr != null) {
            deviceStatus = JsonParser.parseString(deviceStatusStr).getAsJsonObject();
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        tvBrightness = (TextView) findViewById(R.id.tvBrightness);
        mBtnOpen = (Button) findViewById(R.id.btn_open);
        mBtnClose = (Button) findViewById(R.id.btn_close);
        sbBrightness = (SeekBar) findViewById(R.id.sbBrightness);
        sbColor = (ArcSeekBar) findViewById(R.id.sbColor);


        sbColor.setProgressBackgroundGradient(startColor, endColor);
        if (deviceStatus != null) {
            parseStatus(deviceStatus);
        }
    }

    private void parseStatus(JsonObject state) {
        LogHelper.e(new Gson().toJson(state));
        JsonElement stateStatus = state.get("state");
        if (stateStatus != null) {
            selectState = stateStatus.getAsString();
        }

        JsonElement levelStatus = state.get("level");
        if (levelStatus != null) {
            selectProgress = levelStatus.getAsInt();
        }

        JsonElement colorStatus = state.get("color_temp");
        if (colorStatus != null) {
            // A stored 0 is treated like an absent value and becomes 50, so the arc never starts
            // at 0 from parsed data.
            if (colorStatus.getAsInt() != 0)
                selectColor = colorStatus.getAsInt();
            else
                selectColor = 50;
        } else {
            selectColor = 50;
        }
        // Syncs tempColor with the parsed colour so the first arc release is compared against it.
        tempColor = selectColor;
        sbColor.setProgress(selectColor);
    }

    private void onConfirm() {
        JsonObject generatedStatus = generateStatusJson();
        Intent data = new Intent();
        data.putExtra("deviceStatus", generatedStatus.toString());
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, data);
        finish();
    }

    private JsonObject generateStatusJson() {
        JsonObject generatedStatus = new JsonObject();

        // The output is normalised to "on"/"off". When on, level and color_temp are always
        // included, even a level of 0.
        if ("off".equals(selectState)) {
            generatedStatus.addProperty("state", "off");
        } else {
            generatedStatus.addProperty("state", "on");
            generatedStatus.addProperty("level", selectProgress);
            generatedStatus.addProperty("color_temp", selectColor);
        }
        return generatedStatus;
    }

    @Override
    protected void refreshUi() {
        // Both bars are set before the off branch zeroes selectProgress.
        sbColor.setProgress(selectColor);
        sbBrightness.setProgress(selectProgress);
        if ("off".equals(selectState)) {
            mBtnOpen.setSelected(false);
            mBtnClose.setSelected(true);
            selectProgress = 0;
            tvBrightness.setText(R.string.turn_off);
        } else {
            mBtnOpen.setSelected(true);
            mBtnClose.setSelected(false);
            if (selectProgress == 0) {
                tvBrightness.setText(R.string.turn_on);
            } else {
                tvBrightness.setText("亮度：" + selectProgress + "%");//todo 需要国际化
            }
        }
    }

    @Override
    protected void initListener() {
        mBtnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectState = "on";
                selectProgress = 0;
                // Both buttons reset the colour and tempColor to 50, so the next arc release is
                // compared against 50.
                selectColor = 50;
                tempColor = 50;
                refreshUi();
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectState = "off";
                selectProgress = 0;
                selectColor = 50;
                tempColor = 50;
                refreshUi();
            }
        });
        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                selectState = "on";
                selectProgress = seekBar.getProgress();
                refreshUi();
            }
        });

        sbColor.setOnStopTrackingTouch(new ArcSeekBar.OnStopTrackingTouch() {
            @Override
            public void onStopTrackingTouch(int process) {
                // Fires only if the arc differs from the last applied value. The colour comes from
                // the callback argument, and tempColor is updated after refreshUi has set the arc
                // from selectColor.
                if (tempColor != sbColor.getProgress()) {
                    selectState = "on";
                    selectColor = process;
                    refreshUi();
                    tempColor = sbColor.getProgress();
                }
            }
        });

    }

    /**
     * Starts at 50 to match selectColor's default.
     */
    private int tempColor = 50;
}
