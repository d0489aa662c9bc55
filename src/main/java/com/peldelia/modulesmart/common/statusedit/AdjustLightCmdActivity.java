/*
 * Lets the user pick an on/off command with an optional brightness level for a dimmable light, and
 * returns it as a JSON string. The intent's "device" gives the title and the optional
 * "deviceStatus" JSON seeds selectState and selectProgress. The open and close buttons and the
 * seek bar change those two fields and call refreshUi to redraw. onConfirm builds the result from
 * the same fields, sets it as the activity result and finishes.
 */
package com.peldelia.modulesmart.common.statusedit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.modulesmart.R;

public class AdjustLightCmdActivity extends BaseActivity {

    private Device device;
    private JsonObject deviceStatus;
    private Button mBtnOpen;
    private Button mBtnClose;
    private SeekBar mSeekBar;
    private TextView mTvValue;
    /**
     * selectState holds the raw "state" string, and anything other than "off" is treated as on.
     * selectProgress is the brightness percentage, where 0 means no level is sent.
     */
    private String selectState = "off";
    private int selectProgress = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        setContentView(R.layout.smart_activity_adjust_light_cmd);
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
        mTvValue = (TextView) findViewById(R.id.tv_value);
        mBtnOpen = (Button) findViewById(R.id.btn_open);
        mBtnClose = (Button) findViewById(R.id.btn_close);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        if (deviceStatus != null) {
            parseStatus(deviceStatus);
        }
    }

    private void parseStatus(JsonObject state) {
        // Missing keys keep the defaults, which are off and level 0.
        JsonElement stateStatus = state.get("state");
        if (stateStatus != null) {
            selectState = stateStatus.getAsString();
        }
        JsonElement levelStatus = state.get("level");
        if (levelStatus != null) {
            selectProgress = levelStatus.getAsInt();
        }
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

        // Off gives only {"state":"off"}. Otherwise the parsed state string is written as-is, and
        // "level" is added only when it is above 0, so a plain "turn on" has no level.
        if ("off".equals(selectState)) {
            generatedStatus.addProperty("state", selectState);
            return generatedStatus;
        }

        generatedStatus.addProperty("state", selectState);
        if (selectProgress > 0) {
            generatedStatus.addProperty("level", selectProgress);
        }
        return generatedStatus;
    }

    @Override
    protected void refreshUi() {
        if ("off".equals(selectState)) {
            mBtnOpen.setSelected(false);
            mBtnClose.setSelected(true);
            // Being off forces the level back to 0 and disables the slider, so a level parsed
            // together with "off" is dropped on the first redraw.
            selectProgress = 0;
            mSeekBar.setProgress(0);
            mSeekBar.setEnabled(false);
            mTvValue.setText(R.string.turn_off);
        } else {
            mBtnOpen.setSelected(true);
            mBtnClose.setSelected(false);
            mSeekBar.setEnabled(true);
            mSeekBar.setProgress(selectProgress);
            if (selectProgress == 0) {
                mTvValue.setText(R.string.turn_on);
            } else {
                mTvValue.setText("亮度：" + selectProgress + "%");//todo 需要国际化
            }
        }
    }

    @Override
    protected void initListener() {
        mBtnOpen.setOnClickListener(view -> {
            // Turning on resets the level to 0, so the label shows the plain turn-on text until
            // the slider is moved.
            selectState = "on";
            selectProgress = 0;
            refreshUi();
        });
        mBtnClose.setOnClickListener(view -> {
            selectState = "off";
            selectProgress = 0;
            refreshUi();
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Moving the slider implies on. The value is taken only when the drag ends, and
                // onProgressChanged is left empty.
                selectState = "on";
                selectProgress = seekBar.getProgress();
                refreshUi();
            }
        });
    }
}
