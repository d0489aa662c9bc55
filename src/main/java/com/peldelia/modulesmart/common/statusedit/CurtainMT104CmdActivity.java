/*
 * Lets the user pick a curtain command, either open/close or a travel level in percent, and
 * returns it to the calling screen as JSON. onCreate reads the device and any earlier status from
 * the intent before setting the layout. parseStatus copies that status into selectState and
 * selectProgress, the button and seek bar listeners change those two fields, and refreshUi redraws
 * from them. selectState() and selectProgress() keep the two modes exclusive, and onConfirm writes
 * whichever mode is active into the result.
 */
package com.peldelia.modulesmart.common.statusedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.uilibs.activity.BaseActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.modulesmart.R;
import com.xw.repo.BubbleSeekBar;

public class CurtainMT104CmdActivity extends BaseActivity {
    private TextView mTvValue;
    private Button mBtnOpen;
    private Button mBtnClose;
    private BubbleSeekBar mSeekBar;
    /**
     * Holds "on" or "off" in open/close mode; null means level mode, and generateStatusJson and
     * refreshUi branch on it.
     */
    private String selectState;
    /**
     * Travel level in percent, kept as ten times the seek bar step, so bar step 7 is stored as 70.
     */
    private int selectProgress = 0;
    private Device device;
    private JsonObject deviceStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        setContentView(R.layout.smart_activity_curtain_mt104_cmd);
        if (device != null) {
            setTitle(device.getDeviceName() + getString(R.string.smart_cmd_choose));
        }
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    private void initIntentData() {
        Intent intent = getIntent();
        // A missing extra leaves device null, and onCreate then skips setting the title.
        device = intent.getParcelableExtra("device");
        String deviceStatusStr = intent.getStringExtra("deviceStatus");
        if (deviceStatusStr != null) {
            // Expects a JSON object string; without the extra, the selection stays at its defaults
            // (null state, level 0).
            deviceStatus = JsonParser.parseString(deviceStatusStr).getAsJsonObject();
        }
    }

    @Override
    protected void initView() {
        mTvValue = findViewById(R.id.tv_value);
        mBtnOpen = findViewById(R.id.btn_open);
        mBtnClose = findViewById(R.id.btn_close);
        mSeekBar = findViewById(R.id.seek_bar);
        if (deviceStatus != null) {
            parseStatus(deviceStatus);
        }
    }

    /**
     * Copies only the keys that are present. If a status holds both state and level, both are
     * kept, but generateStatusJson later sends only the state.
     */
    private void parseStatus(JsonObject deviceStatus) {
        JsonElement state = deviceStatus.get("state");
        if (state != null) {
            selectState = state.getAsString();
        }
        JsonElement level = deviceStatus.get("level");
        if (level != null) {
            selectProgress = level.getAsInt();
        }
    }

    private void onConfirm() {
        JsonObject statusJson = generateStatusJson();
        Intent intent = new Intent();
        intent.putExtra("deviceStatus", statusJson.toString());
        setResult(BWRequestCode.ACTIVITY_RESULT_OK, intent);
        finish();
    }

    /**
     * State wins: a non-null selectState gives {"state":"on"} alone; otherwise the level is sent,
     * e.g. {"level":70}.
     */
    private JsonObject generateStatusJson() {
        JsonObject jsonObject = new JsonObject();
        if (selectState != null) {
            jsonObject.addProperty("state", selectState);
            return jsonObject;
        }
        jsonObject.addProperty("level", selectProgress);
        return jsonObject;
    }

    @Override
    protected void refreshUi() {
        // A null state means level mode. Neither button is shown as selected in that case.
        if (selectState == null) {
            mBtnOpen.setSelected(false);
            mBtnClose.setSelected(false);
            // Integer division maps percent back to bar steps, so a stored level of 75 shows as
            // step 7.
            mSeekBar.setProgress(selectProgress / 10);
            mTvValue.setText("行程:" + selectProgress + "%");
        } else {
            boolean on = "on".equals(selectState);
            mBtnOpen.setSelected(on);
            mBtnClose.setSelected(!on);
            mSeekBar.setProgress(selectProgress / 10);
            mTvValue.setText(on ? R.string.turn_on : R.string.turn_off);
        }
    }

    @Override
    protected void initListener() {
        mBtnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the button that is already highlighted is ignored, so the selection is
                // left as it is.
                if (mBtnOpen.isSelected()) return;
                selectState("on");
                refreshUi();
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtnClose.isSelected()) return;
                selectState("off");
                refreshUi();
            }
        });
        mSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                selectProgress(progress);
                refreshUi();
            }
        });
    }

    /**
     * Choosing open or close drops any level, so the result carries only the state.
     */
    private void selectState(String state) {
        selectState = state;
        selectProgress = 0;
    }

    /**
     * Moving the bar leaves open/close mode; e.g. step 4 becomes level 40 and clears the state.
     */
    private void selectProgress(int progress) {
        selectProgress = progress * 10;
        selectState = null;
    }

    @Override
    protected void releaseResources() {

    }
}
