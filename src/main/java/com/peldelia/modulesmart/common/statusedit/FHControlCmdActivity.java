/*
 * Turns the floor-heating thermostat picker into an on/off, heat-only controller with a two-choice
 * mode row and a temperature, and with no work-mode or fan choice. initView relabels and hides
 * parent buttons, initListener replaces the parent listeners, refreshUi pins the parent to heat
 * mode before each redraw, and generateStatusJson writes this screen's own status format.
 */
package com.peldelia.modulesmart.common.statusedit;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peldelia.modulesmart.R;
import com.xw.repo.BubbleSeekBar;

public class FHControlCmdActivity extends ThermostatFloorHeatCmdActivity {
    private TextView mTvTagMode;

    @Override
    protected void initView() {
        super.initView();
        mTvTagMode = findViewById(R.id.tv_tag_scene);
        mTvTagMode.setText("模式");
        // With leave-home hidden, only the "normal" and "constant" scene values can be picked.
        mBtnSceneLeaveHome.setVisibility(View.GONE);
        mBtnSceneNormal.setText("正常");
        mBtnSceneConstantTemp.setText("防冻");
    }

    @Override
    protected void initListener() {
        mIvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the icon's current selected state rather than from switchOn itself.
                switchOn = !mIvSwitch.isSelected();
                refreshUi();
            }
        });
        mBtnSceneNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtnSceneNormal.isSelected()) return;
                sceneVal = "normal";
                refreshUi();
            }
        });
        mBtnSceneConstantTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtnSceneConstantTemp.isSelected()) return;
                sceneVal = "constant";
                refreshUi();
            }
        });
        mSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // The bar step is scaled by 100, so step 22 becomes heatpoint 2200.
                tempVal = progress * 100;
                refreshUi();
            }
        });
    }

    @Override
    protected void refreshUi() {
        // Set before the parent redraw so the parent always draws in heat mode.
        modeVal = modeHeat;
        super.refreshUi();
    }

    @Override
    protected JsonObject generateStatusJson() {
        JsonObject jsonObject = new JsonObject();
        // When off, only sys_mode "off" is sent; otherwise heat mode, the heatpoint and the scene
        // value under the parent's scene key.
        if (!switchOn) {
            jsonObject.addProperty("sys_mode", "off");
            return jsonObject;
        }
        jsonObject.addProperty("sys_mode", "heat");
        jsonObject.addProperty("heatpoint", tempVal);
        jsonObject.addProperty(scene, sceneVal);
        return jsonObject;
    }

    @Override
    protected boolean canChooseTemp(boolean switchOn, String sceneVal, String modeVal) {
        return switchOn;
    }

    @Override
    protected boolean canChooseWorkMode(boolean switchOn, String sceneVal) {
        return false;
    }
    @Override
    protected boolean canChooseFanSpeed(boolean switchOn, String workModeVal) {
        return false;
    }

    /**
     * Range bounds handed to the parent: 16 here and 35 as the maximum.
     */
    @Override
    protected int getMaxTemp() {
        return 35;
    }

    @Override
    protected int getMinTemp() {
        return 16;
    }
}
