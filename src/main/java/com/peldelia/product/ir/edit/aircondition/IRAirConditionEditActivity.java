/*
 * Air-conditioner remote screen built on the television edit screen. Four fixed buttons keep their
 * command from the shared sCmdMap in their view tag, and a refresh marks each one activated only
 * when its command has been learned. The temperature arc and the mode toggle instead build a map
 * key from the current mode label followed by the temperature, which gives one command for each
 * mode and temperature pair. Every key press follows the same rule: in study mode it is learned,
 * otherwise it is sent only if it has been learned. A control response is read for the device
 * status index, which is matched against the commands stored for the device.
 */
package com.peldelia.product.ir.edit.aircondition;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceControlCmdDao;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.widget.ArcView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.R;
import com.peldelia.product.ir.edit.television.IRTelevisionEditActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IRAirConditionEditActivity extends IRTelevisionEditActivity {

    /**
     * Buttons whose tag holds their command; doRefreshUi sets the activated state of each one and
     * doSelfListener gives each the shared tap handler.
     */
    private List<TextView> cmdButtonList = new ArrayList<>();

    private Button mBtnOn, mBtnOff, mBtnMore;
    private Button mBtnHealth, mBtnSleep;
    private ArcView mArcProgress;
    private TextView mTvTemp, mTvMode;
    private ImageView mIvMode;
    private LinearLayout mLlMode;
    private String temp = "19";
    /**
     * Index into modes and modeIconRes, which both have three entries; it starts at the first.
     */
    private int currentMode = 0;
    private String[] modes = {"制冷", "自动", "制热"};
    private int[] modeIconRes = {R.drawable.app_icon_cold, R.drawable.app_icon_auto, R.drawable.app_icon_heat};
    private String state, mode, fanMode;

    @Override
    protected void doInitSelfView() {
        mBtnMore = findViewById(R.id.btn_more);
        // The more button is kept activated and is not added to cmdButtonList, so doRefreshUi
        // never turns it off.
        mBtnMore.setActivated(true);
        mBtnOn = findViewAndAddToList(R.id.btn_on, cmdButtonList);
        mBtnOff = findViewAndAddToList(R.id.btn_off, cmdButtonList);
        mBtnHealth = findViewAndAddToList(R.id.btn_health, cmdButtonList);
        mBtnSleep = findViewAndAddToList(R.id.btn_sleep, cmdButtonList);
        mTvTemp = findViewById(R.id.tv_temperature_number);
        mLlMode = findViewById(R.id.ll_mode);
        mIvMode = findViewById(R.id.iv_mode);
        mTvMode = findViewById(R.id.tv_mode);
        mArcProgress = findViewById(R.id.arc_progress);

        mTvTemp.setText("16");
    }


    @Override
    protected void doRefreshUi() {
        // Tags are read from the map again on every refresh. A renamed or deleted command leaves a
        // null tag, so that button shows as not activated and ignores taps.
        mBtnOn.setTag(IRTelevisionEditActivity.sCmdMap.get("电源开"));
        mBtnOff.setTag(IRTelevisionEditActivity.sCmdMap.get("电源关"));
        mBtnHealth.setTag(IRTelevisionEditActivity.sCmdMap.get("健康"));
        mBtnSleep.setTag(IRTelevisionEditActivity.sCmdMap.get("睡眠"));

        Iterator<TextView> iterator = cmdButtonList.iterator();
        while (iterator.hasNext()) {
            TextView btnCmd = iterator.next();
            Object tag = btnCmd.getTag();
            if (tag instanceof DeviceControlCmd) {
                if (((DeviceControlCmd) (tag)).getIsStudy() == 0) btnCmd.setActivated(false);
                else btnCmd.setActivated(true);
            } else {
                btnCmd.setActivated(false);
            }
        }
    }

    @Override
    protected void doSelfListener() {
        Iterator<TextView> iterator = cmdButtonList.iterator();
        while (iterator.hasNext()) {
            final TextView textView = iterator.next();
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = textView.getTag();
                    if (tag == null) return;
                    DeviceControlCmd cmd = (DeviceControlCmd) tag;
                    if (isInStudy()) {
                        if (!IRTelevisionEditActivity.mData.contains(cmd))
                            IRTelevisionEditActivity.mData.add(cmd);
                        getPresenter().irStudy(cmd);
                    } else {
                        if (cmd.getIsStudy() == 0) {
                            showToast(getString(R.string.key_button_had_not_study));
                        } else {
                            getPresenter().ControlDevice(device, cmd);
                        }
                    }
                }
            });
        }

        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toMoreKeyActivity(AirConditionMoreKeyActivity.class);
            }
        });

        mArcProgress.setOnSelectListener(new ArcView.OnSelectListener() {
            @Override
            public void onSelect(String selectStr) {
                temp = selectStr;
                mTvTemp.setText(selectStr);
                // The key is the mode label plus the selected text: with currentMode 0 and "19",
                // the key is modes[0] followed by "19". When no such command exists, the display
                // still shows the new temperature but nothing is learned or sent.
                DeviceControlCmd cmd = sCmdMap.get(modes[currentMode] + selectStr);
                if (cmd == null) return;
                if (isInStudy()) {
                    if (!IRTelevisionEditActivity.mData.contains(cmd))
                        IRTelevisionEditActivity.mData.add(cmd);
                    getPresenter().irStudy(cmd);
                } else {
                    if (cmd.getIsStudy() == 0) {
                        showToast(getString(R.string.key_button_had_not_study));
                    } else {
                        getPresenter().ControlDevice(device, cmd);
                    }
                }
            }
        });

        mLlMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles through the three modes: from 2 the increment gives 3, and 3 % 3 wraps
                // back to 0.
                currentMode = ++currentMode % modes.length;
                mTvMode.setText(modes[currentMode]);
                mIvMode.setImageResource(modeIconRes[currentMode]);

                // The new mode is paired with the temperature already selected on the arc, so
                // changing the mode alone learns or sends a command.
                int selectNumber = mArcProgress.getSelectNumber();
                DeviceControlCmd cmd = sCmdMap.get(modes[currentMode] + selectNumber);
                if (cmd == null) return;

                if (isInStudy()) {
                    if (!IRTelevisionEditActivity.mData.contains(cmd))
                        IRTelevisionEditActivity.mData.add(cmd);
                    getPresenter().irStudy(cmd);
                } else {
                    if (cmd.getIsStudy() == 0) {
                        showToast(getString(R.string.key_button_had_not_study));
                    } else {
                        getPresenter().ControlDevice(device, cmd);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_ir_aircondition;
    }

    @Override
    protected String getTemplateFileName() {
        // Name of the command template file that the parent class receives for this device type.
        return "UnitAC.txt";
    }

    protected void saveDeviceStatus(String status, int gear, String mode, String temperature, String wind, String direction) {

    }

    @Override
    public void onControlResp(String body) {
        super.onControlResp(body);
        dismissProgress(null);
        LogUtils.d("=====================" + body);
        // The body is expected to be a JSON object that holds device, then device_status, then an
        // integer index. If a level is missing, the method returns without a lookup.
        JsonObject jsonObject = JsonParser.parseString(body).getAsJsonObject();
        if (jsonObject == null) return;
        JsonObject jsonDeviceStatus = jsonObject.getAsJsonObject("device");
        if (jsonDeviceStatus == null) return;
        JsonObject deviceStatusObj = jsonDeviceStatus.getAsJsonObject("device_status");
        if (deviceStatusObj == null) return;
        int curIndex = deviceStatusObj.get("index").getAsInt();
        filterCmd(device.getDeviceId(), curIndex);
    }


    private String filterCmd(int deviceId, int index) {
        // The session is chosen by the current user and the gateway MAC, so the commands are read
        // from the database for that user and gateway.
        DeviceControlCmdDao deviceControlCmdDao = DbManager.getInstance()
                .getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac())
                .getDeviceControlCmdDao();
        // Clearing the DAO identity cache makes the query return entities freshly loaded from the
        // database rather than objects already held in memory, such as the ones edited on this
        // screen.
        deviceControlCmdDao.detachAll();
        List<DeviceControlCmd> deviceControlCmds = deviceControlCmdDao.queryBuilder()
                .where(DeviceControlCmdDao.Properties.DeviceId.eq(deviceId))
                .list();
        // A linear scan returns the name of the first command whose index matches; an empty string
        // means the device has no command with that index.
        for (DeviceControlCmd deviceControlCmd : deviceControlCmds) {
            if (deviceControlCmd.getCmdIndex() == index) {
                return deviceControlCmd.getCmdName();
            }
        }
        return "";
    }
}
