/*
 * Air-conditioner panel that holds wind speed, mode, control mode, power and temperature as int
 * fields, shows them on labels, and packs them into a fixed-width command string. On refresh it
 * reads this device's stored command from the IRDeviceControlState table, parses it back into the
 * fields and redraws the labels. onClick is empty here, so subclasses wire the buttons to
 * switchModel, switchWindSpeed and setTemp, which change a field and its label, and then build the
 * string with appendCmd. getCommitCmdList hands the base activity the static mCmdList.
 */
package com.peldelia.modulesmart.ircodelib.ui.IRCodeLibBase;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.beans.IRDeviceControlState;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.IRDeviceControlStateDao;
import com.fentezo.baselib.utils.StringUtil;
import com.peldelia.modulesmart.R;
import com.peldelia.modulesmart.ircodelib.ui.IRCodeLib_BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc：空调面板
 */

public class IRCodeLib_BaseAirConditionerActivity extends IRCodeLib_BaseActivity implements View.OnClickListener {
    protected TextView tvTEMPShow;
    protected TextView tvWindSpeedShow;
    protected TextView tvModelShow;
    protected TextView tvOn;
    protected TextView tvOff;
    protected TextView tvTempUp;
    protected TextView tvTempDown;
    protected TextView tvWindSpeed;
    protected TextView tvModel;
    protected TextView tvMore;

    /**
     * Holds the string last built by appendCmd.
     */
    protected String cmd = "";
    /**
     * These initial values apply when no stored command exists: wind speed 1 (low), mode 0
     * (refrigeration label), control mode 0, power 0 and temperature 19.
     */
    protected int cmdWindSpeed = 1;
    protected int cmdMode = 0;
    /**
     * switchModel sets this to 1 only when it moves to mode 2 (auto), and to 0 for every other
     * mode.
     */
    protected int cmdControlMode = 0;
    protected int cmdPower = 0;
    protected int cmdTemp = 19;
    protected IRDeviceControlStateDao irDeviceControlStateDao = null;

    @Override
    protected int getLayoutId() {
        // The DAO lookup is tied to getLayoutId, which the base onCreate calls. doRefreshUi
        // depends on the DAO being assigned before it reads the stored command.
        getIRDeviceControlStateDao();
        return R.layout.smart_activity_control_airconditioner;
    }

    @Override
    protected void beforeInitView() {
        // mCmdList is static, so an earlier panel may already have created it. This runs before
        // super.onCreate, so the list exists before the database callback adds to it.
        if (mCmdList == null) {
            mCmdList = new ArrayList<>();
        }
    }

    @Override
    protected void doRelease() {
        // Because the list is static, clearing it also empties it for every other panel that
        // shares it.
        if (mCmdList != null) {
            mCmdList.clear();
        }
    }

    @Override
    protected List<DeviceControlCmd> getCommitCmdList() {
        // Returns the static list itself. The clear in onDBCmdList and the addAll in
        // dealOnGetDataFromDb therefore act on this same object.
        return mCmdList;
    }


    @Override
    protected void doInitSelfView() {
        tvTEMPShow = (TextView) findViewById(R.id.tvTEMPShow);
        tvWindSpeedShow = (TextView) findViewById(R.id.tvWindSpeedShow);
        tvModelShow = (TextView) findViewById(R.id.tvModelShow);
        tvOn = (TextView) findViewById(R.id.tvOn);
        tvOff = (TextView) findViewById(R.id.tvOff);
        tvTempUp = (TextView) findViewById(R.id.tvTempUp);
        tvTempDown = (TextView) findViewById(R.id.tvTempDown);
        tvWindSpeed = (TextView) findViewById(R.id.tvWindSpeed);
        tvModel = (TextView) findViewById(R.id.tvModel);
        tvMore = (TextView) findViewById(R.id.tvMore);

        tvOn.setOnClickListener(this);
        tvOff.setOnClickListener(this);
        tvTempUp.setOnClickListener(this);
        tvTempDown.setOnClickListener(this);
        tvWindSpeed.setOnClickListener(this);
        tvModel.setOnClickListener(this);
        tvMore.setOnClickListener(this);

        tvOn.setActivated(true);
        tvOff.setActivated(true);
        tvTempUp.setActivated(true);
        tvTempDown.setActivated(true);
        tvWindSpeed.setActivated(true);
        tvModel.setActivated(true);
        tvMore.setActivated(true);
    }


    /**
     * No defaults are generated; the field initializers serve as the defaults.
     */
    @Override
    protected void generateDefaultData() {

    }


    @Override
    protected void doRefreshUi() {
        setTitle(device.getDeviceName());
        // getCmdFromDb returns an empty string when there is no DAO or no row. parseCmd then
        // leaves the current field values unchanged.
        String cmdFromDb = getCmdFromDb();
        parseCmd(cmdFromDb);
        updateUI();
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * 点击工作模式 改变模式内容并显示
     */
    protected void switchModel() {
        // Changing the mode always switches power on (1), so the next appendCmd encodes power on.
        cmdPower = 1;
        Drawable drawable = null;
        // Modes cycle 0→1→2→3→4→0, and the label shows the new value. For example, from 2 (auto)
        // the next click gives 3 (ventilation). A value outside 0–4 leaves the mode unchanged,
        // leaves mode's text as it was, and clears the icon.
        if (cmdMode == 0) {
            cmdMode = 1;
            cmdControlMode = 0;
            mode = getString(R.string.app_heating_mode);
            drawable = getResources().getDrawable(R.mipmap.app_heat);
        } else if (cmdMode == 1) {
            cmdMode = 2;
            cmdControlMode = 1;
            mode = getString(R.string.app_auto);
            drawable = getResources().getDrawable(R.mipmap.app_auto);
        } else if (cmdMode == 2) {
            cmdMode = 3;
            cmdControlMode = 0;
            mode = getString(R.string.app_ventilation_mode);
            drawable = getResources().getDrawable(R.mipmap.app_wind_speed_h);
        } else if (cmdMode == 3) {
            cmdMode = 4;
            cmdControlMode = 0;
            mode = getString(R.string.app_dehumidification_mode);
            drawable = getResources().getDrawable(R.mipmap.app_dehumidification);
        } else if (cmdMode == 4) {
            cmdMode = 0;
            cmdControlMode = 0;
            mode = getString(R.string.app_refrigeration_mode);
            drawable = getResources().getDrawable(R.mipmap.app_cool);
        }

        // Android's setCompoundDrawables draws a drawable only if its bounds are set, so the
        // bounds are set from its minimum size. The null check covers an out-of-range value.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        tvModelShow.setCompoundDrawables(drawable, null, null, null);
        tvModelShow.setText(mode);
    }

    /**
     * Keeps the last mode label text, which is reused when the current value matches no branch.
     */
    String mode = "";

    /**
     * Uses the same mode-to-label mapping as switchModel but does not advance the mode. updateUI
     * calls it after a stored command has been parsed.
     */
    private void setModelByCmd() {
        Drawable drawable = null;
        if (cmdMode == 0) {
            mode = getString(R.string.app_refrigeration_mode);
            drawable = getResources().getDrawable(R.mipmap.app_cool);
        } else if (cmdMode == 1) {
            mode = getString(R.string.app_heating_mode);
            drawable = getResources().getDrawable(R.mipmap.app_heat);
        } else if (cmdMode == 2) {
            mode = getString(R.string.app_auto);
            drawable = getResources().getDrawable(R.mipmap.app_auto);
        } else if (cmdMode == 3) {
            mode = getString(R.string.app_ventilation_mode);
            drawable = getResources().getDrawable(R.mipmap.app_wind_speed_h);
        } else if (cmdMode == 4) {
            mode = getString(R.string.app_dehumidification_mode);
            drawable = getResources().getDrawable(R.mipmap.app_dehumidification);
        }

        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        tvModelShow.setCompoundDrawables(drawable, null, null, null);
        tvModelShow.setText(mode);
    }


    /**
     * 点击风速 改变风速内容并显示
     */
    protected void switchWindSpeed() {
        // Like switchModel, changing the wind speed switches power on.
        cmdPower = 1;
        Drawable drawable = null;
        // Wind speed cycles 1→2→3→1, shown as low, medium and high. For example, 3 goes back to 1
        // with the low icon.
        if (cmdWindSpeed == 1) {
            cmdWindSpeed = 2;
            windSpeed = getString(R.string.app_medium);
            drawable = getResources().getDrawable(R.mipmap.app_wind_speed_m);
        } else if (cmdWindSpeed == 2) {
            cmdWindSpeed = 3;
            windSpeed = getString(R.string.app_hight);
            drawable = getResources().getDrawable(R.mipmap.app_wind_speed_h);
        } else if (cmdWindSpeed == 3) {
            cmdWindSpeed = 1;
            windSpeed = getString(R.string.app_low);
            drawable = getResources().getDrawable(R.mipmap.app_wind_speed_l);
        }

        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        tvWindSpeedShow.setCompoundDrawables(drawable, null, null, null);
        tvWindSpeedShow.setText(windSpeed);
    }

    String windSpeed = "";

    /**
     * Shows the label and icon for the current wind speed without changing it.
     */
    private void setWindSpeedByCmd() {
        Drawable drawable = null;
        if (cmdWindSpeed == 1) {
            windSpeed = getString(R.string.app_low);
            drawable = getResources().getDrawable(R.mipmap.app_wind_speed_l);
        } else if (cmdWindSpeed == 2) {
            windSpeed = getString(R.string.app_medium);
            drawable = getResources().getDrawable(R.mipmap.app_wind_speed_m);
        } else if (cmdWindSpeed == 3) {
            windSpeed = getString(R.string.app_hight);
            drawable = getResources().getDrawable(R.mipmap.app_wind_speed_h);
        }

        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        tvWindSpeedShow.setCompoundDrawables(drawable, null, null, null);
        tvWindSpeedShow.setText(windSpeed);

    }

    /**
     * 点击温度  改变显示的温度和cmd
     */
    protected void setTemp(boolean add) {
        // Power is switched on even when the temperature is already at a limit and the method
        // returns early.
        cmdPower = 1;
        if (add) {
            // The temperature stays between 16 and 30 inclusive. At a limit the method returns
            // without redrawing the label.
            if (cmdTemp == 30) {
                return;
            }
            cmdTemp++;
        } else {
            if (cmdTemp == 16) {
                return;
            }
            cmdTemp--;
        }
        tvTEMPShow.setText(String.valueOf(cmdTemp));

    }

    protected void updateUI() {
        // tvTEMPShow is null until doInitSelfView has run, so this skips drawing if called before
        // the views exist.
        if (tvTEMPShow != null) {
            tvTEMPShow.setText(String.valueOf(cmdTemp));
            setWindSpeedByCmd();
            setModelByCmd();
        }
    }

    /**
     * 补齐为两位字符串
     */
    private String intCmd2strCmd(int value) {
        String target = "";
        // Pads a single character to two, for example 5 → "05" and 19 → "19". A value of 100 or
        // more gives three characters, which would shift every later field in the command.
        if (String.valueOf(value).length() == 1)
            target = "0" + value;
        else target = String.valueOf(value);
        return target;
    }

    /**
     * 拼接指令
     */
    protected String appendCmd() {
        // The result is "00", then wind speed, mode, control mode, power and temperature as two
        // characters each, then eight zeros, 20 characters in all. For example, wind 2, mode 1,
        // control 0, power 1 and temperature 24 give "00020100012400000000".
        cmd = "00" + intCmd2strCmd(cmdWindSpeed) + intCmd2strCmd(cmdMode) + intCmd2strCmd(cmdControlMode) + intCmd2strCmd(cmdPower) + intCmd2strCmd(cmdTemp) + "00000000";
        return cmd;
    }

    private String getCmdFromDb() {
        if (irDeviceControlStateDao != null) {
            // greenDAO's unique() returns null when no row matches and throws if more than one row
            // has this device id, so at most one stored state per device is expected.
            IRDeviceControlState irDeviceControlState = irDeviceControlStateDao.queryBuilder()
                    .where(IRDeviceControlStateDao.Properties.DeviceId.eq(device.getDeviceId()))
                    .unique();
            if (irDeviceControlState != null) {
                return irDeviceControlState.getCmd();
            }
        }
        return "";
    }

    /**
     * 解析指令
     */
    private void parseCmd(String cmd) {
        // Indices 1 to 5 are read into the fields in the same order appendCmd writes them after
        // its leading "00". Integer.parseInt throws NumberFormatException if a piece is not a
        // number.
        if (!TextUtils.isEmpty(cmd)) {
            String[] split = StringUtil.strToStrArr(cmd, 2);
            cmdWindSpeed = Integer.parseInt(split[1]);
            cmdMode = Integer.parseInt(split[2]);
            cmdControlMode = Integer.parseInt(split[3]);
            cmdPower = Integer.parseInt(split[4]);
            cmdTemp = Integer.parseInt(split[5]);
        }
    }

    private void getIRDeviceControlStateDao() {
        Config config = Config.getInstance();
        String currentUser = config.getCurrentUser();
        String gwId = config.getGatewayInfo().getGatewayMac();
        // The DAO session is opened per current user and gateway MAC, so stored panel states are
        // kept separate for each user and gateway.
        irDeviceControlStateDao = DbManager.getInstance().getDaoSession(currentUser, gwId).getIRDeviceControlStateDao();
    }


}
