/*
 * Shows a settings menu of seven rows, each opening one management screen. User, device and room
 * rows start their activities by class. Scene, timer, zone and linkage rows navigate through
 * ARouter by path string. initView must fill the row fields before initListener attaches click
 * handlers to them.
 */
package com.peldelia.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fentezo.uilibs.activity.BaseActivity;
import com.peldelia.R;
import com.peldelia.mine.user.UserManageActivity;
import com.peldelia.room.ui.RoomManageActivity;

public class SettingActivity extends BaseActivity {

    private LinearLayout mLlSettingUser;
    private LinearLayout mLlSettingDevice;
    private LinearLayout mLlSettingRoom;
    private LinearLayout mLlSettingScene;
    private LinearLayout mLlSettingTimer;
    private LinearLayout mLlSettingZone;
    private LinearLayout mLlSettingLinkage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView's findViewById lookups resolve against this layout, so it has to be set before
        // they run.
        setContentView(R.layout.app_activity_setting);
        setTitle(R.string.settings);
    }

    @Override
    protected void initView() {
        mLlSettingUser = findViewById(R.id.ll_setting_user);
        mLlSettingDevice = findViewById(R.id.ll_setting_device);
        mLlSettingRoom = findViewById(R.id.ll_setting_room);
        mLlSettingScene = findViewById(R.id.ll_setting_scene);
        mLlSettingTimer = findViewById(R.id.ll_setting_timer);
        mLlSettingZone = findViewById(R.id.ll_setting_zone);
        mLlSettingLinkage = findViewById(R.id.ll_setting_linkage);
    }

    @Override
    protected void refreshUi() {

    }

    /**
     * Assumes initView already ran; each row field would otherwise be null here.
     */
    @Override
    protected void initListener() {
        mLlSettingUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserSetting();
            }
        });
        mLlSettingDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDeviceManage();
            }
        });
        mLlSettingRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRoomManege();
            }
        });
        mLlSettingScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSceneManage();
            }
        });
        mLlSettingTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimerManager();
            }
        });
        mLlSettingZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toZoneManage();
            }
        });
        mLlSettingLinkage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLinkageManage();
            }
        });
    }

    /**
     * The ARouter paths in this and the next three methods are plain strings, so a mismatch with
     * the target's registered route is not caught at compile time.
     */
    private void toLinkageManage() {
        ARouter.getInstance().build("/smart/linkage/manage").navigation();
    }

    private void toZoneManage() {
        ARouter.getInstance().build("/zone/activity/zoneEdit").navigation();
    }

    private void toTimerManager() {
        ARouter.getInstance().build("/smart/timer/manage").navigation();
    }

    private void toSceneManage() {
        ARouter.getInstance().build("/smart/scene/manage").navigation();
    }

    /**
     * Room, device and user screens are started by class from this activity's context rather than
     * by route.
     */
    private void toRoomManege() {
        startActivity(new Intent(this, RoomManageActivity.class));
    }

    private void toDeviceManage() {
        startActivity(new Intent(this, DeviceManageActivity.class));
    }

    private void toUserSetting() {
        startActivity(new Intent(this, UserManageActivity.class));
    }

    @Override
    protected void releaseResources() {

    }
}
