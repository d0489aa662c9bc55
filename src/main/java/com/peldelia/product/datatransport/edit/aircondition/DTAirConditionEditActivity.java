/*
 * Controls an air conditioner through pass-through commands. On/off, mode and fan-speed buttons,
 * plus a temperature slider, each look up a stored command by name and send it through the
 * presenter. Commands loaded from the database or imported fill three shared collections: the
 * ordered list that is committed, a name-to-command map used for sending, and a feedback-to-name
 * map used to read device reports. After a database load, the command named "查询" is sent. Each
 * matching report names one or more '/'-separated values, and each value selects a button in its
 * group or moves the slider.
 */
package com.peldelia.product.datatransport.edit.aircondition;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.widget.BwCmdButton;
import com.peldelia.R;
import com.peldelia.product.datatransport.edit.DTDeviceEditActivity;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DTAirConditionEditActivity extends DTDeviceEditActivity {
    private BwCmdButton mBtnOn;
    private BwCmdButton mBtnOff;
    private TextView mTvTemperature;
    private TextView mTvUnit;
    private ImageView mIvModeIcon;
    private BubbleSeekBar mSeekBar;
    private BwCmdButton mBtnCold;
    private BwCmdButton mBtnHeat;
    private BwCmdButton mBtnDeHumidity;
    private BwCmdButton mBtnAirIn;
    private BwCmdButton mBtnSpeedLow;
    private BwCmdButton mBtnSpeedMedium;
    private BwCmdButton mBtnSpeedHigh;
    /**
     * Keeps every loaded command in order, including commands that share a name. getCommitCmdList
     * returns this same list.
     */
    protected List<DeviceControlCmd> allData = new ArrayList<>();
    /**
     * Maps a command name to its command; a later command with the same name replaces an earlier
     * one. The keys are the button names and slider values such as "24".
     */
    protected HashMap<String, DeviceControlCmd> cmdMap = new HashMap<>();
    /**
     * Maps a feedback string to a command name and is read when the device reports. When several
     * commands share a feedback string, the last one's name is kept.
     */
    protected HashMap<String, String> backMap = new HashMap<>();
    /**
     * Every command button that was found; used to attach click listeners.
     */
    protected List<BwCmdButton> cmdButtonList = new ArrayList<>();
    /**
     * The three groups act like radio sets: a report selects one name and deselects the rest of
     * that group.
     */
    private List<BwCmdButton> onOffGroup;
    private List<BwCmdButton> modeGroup;
    private List<BwCmdButton> speedGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_dt_air_condition;
    }

    @Override
    protected void beforeInitView() {
        // These lists must exist before doInitSelfView runs. With null groups the buttons would
        // not be grouped, and the isOnOff, isMode and isSpeed loops would throw.
        onOffGroup = new ArrayList<>();
        modeGroup = new ArrayList<>();
        speedGroup = new ArrayList<>();
    }

    @Override
    protected boolean enableEdit() {
        return true;
    }

    @Override
    protected void doRelease() {

    }

    @Override
    protected boolean waitReport() {
        // With false, every send below goes through ControlDevice. The ControlDeviceWaitReport
        // branches apply only if a subclass returns true.
        return false;
    }

    @Override
    protected List<DeviceControlCmd> getCommitCmdList() {
        return allData;
    }

    @Override
    protected void doInitSelfView() {
        mTvTemperature = (TextView) findViewById(R.id.tv_temperature);
        mTvUnit = (TextView) findViewById(R.id.tv_unit);
        mIvModeIcon = (ImageView) findViewById(R.id.iv_mode_icon);
        mSeekBar = (BubbleSeekBar) findViewById(R.id.seek_bar);
        // The name set here is the key into cmdMap and the value matched against report parts, so
        // it must equal the stored command names.
        mBtnOn = findButtonByIdAddToList(R.id.btn_on, "开", cmdButtonList, onOffGroup);
        mBtnOff = findButtonByIdAddToList(R.id.btn_off, "关", cmdButtonList, onOffGroup);
        mBtnCold = findButtonByIdAddToList(R.id.btn_cold, "制冷", cmdButtonList, modeGroup);
        mBtnHeat = findButtonByIdAddToList(R.id.btn_heat, "制热", cmdButtonList, modeGroup);
        mBtnDeHumidity = findButtonByIdAddToList(R.id.btn_de_humidity, "除湿", cmdButtonList, modeGroup);
        mBtnAirIn = findButtonByIdAddToList(R.id.btn_air_in, "送风", cmdButtonList, modeGroup);
        mBtnSpeedLow = findButtonByIdAddToList(R.id.btn_speed_low, "低速", cmdButtonList, speedGroup);
        mBtnSpeedMedium = findButtonByIdAddToList(R.id.btn_speed_medium, "中速", cmdButtonList, speedGroup);
        mBtnSpeedHigh = findButtonByIdAddToList(R.id.btn_speed_high, "高速", cmdButtonList, speedGroup);
    }

    /**
     * 根据id获取所对应的按钮，同时将按钮添加至集合中
     *
     * @param viewId 控件id
     * @return 控件
     */
    protected BwCmdButton findButtonByIdAddToList(int viewId, String cmdName, List<BwCmdButton> list, List<BwCmdButton> group) {
        // A missing view returns null and is added to no list; refreshBtnCmd skips null buttons.
        BwCmdButton view = (BwCmdButton) findViewById(viewId);
        if (view == null) {
            return null;
        }
        view.setCmdName(cmdName);
        if (list != null)
            list.add(view);
        if (group != null)
            group.add(view);
        return view;
    }

    @Override
    protected void doSelfListener() {
        for (final BwCmdButton view : cmdButtonList) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendControlCmd(view);
                }
            });
        }
        //根据进度滑动条进度改变指令
        mSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Updates the number live while dragging; the command is sent only on release.
                mTvTemperature.setText(progress + "");
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // The released value is itself the command name: releasing at 24 looks up "24".
                String targetCmdName = progress + "";
                DeviceControlCmd cmd = cmdMap.get(targetCmdName);
                int min = (int) mSeekBar.getMin();
                // When there is no usable command, the slider and label fall back to the slider
                // minimum, so the screen does not keep showing a temperature that was not sent.
                if (cmd == null) {
                    showToast(getString(R.string.app_key_do_not_add_cmd));
                    mSeekBar.setProgress(min);
                    mTvTemperature.setText(min + "");
                    return;
                }
                String cmdControl = cmd.getCmdControl();
                if (cmdControl == null || "".equals(cmdControl)) {
                    showToast(getString(R.string.app_key_do_not_add_cmd));
                    mSeekBar.setProgress(min);
                    mTvTemperature.setText(min + "");
                    return;
                }
                if (waitReport()) {
                    getPresenter().ControlDeviceWaitReport(device, parentDevice, cmd, false);
                } else {
                    getPresenter().ControlDevice(device, cmd, false);
                }
            }
        });
    }

    protected void sendControlCmd(BwCmdButton button) {
        // refreshBtnCmd activates a button only when a command with a non-empty control string
        // exists, so this check also stops a null cmd from being sent below.
        if (!button.isActivated()) {
            showToast(getString(R.string.app_key_do_not_add_cmd));
            return;
        }
        String cmdName = button.getCmdName();
        final DeviceControlCmd cmd = cmdMap.get(cmdName);
        if (waitReport()) {
            getPresenter().ControlDeviceWaitReport(device, parentDevice, cmd, false);
        } else {
            getPresenter().ControlDevice(device, cmd, false);
        }
    }

    @Override
    protected void doSelfDealOnGetDataFromDb(List<DeviceControlCmd> response) {
        // Rebuilds all three collections from scratch. The status query is then sent with true,
        // unlike the false used for user commands. If there is no "查询" command, nothing is sent,
        // so the progress dialog is closed here.
        allData.clear();
        cmdMap.clear();
        backMap.clear();
        allData.addAll(response);
        for (DeviceControlCmd cmd : response) {
            cmdMap.put(cmd.getCmdName(), cmd);
            backMap.put(cmd.getCmdBack(), cmd.getCmdName());
        }
        DeviceControlCmd cmd = cmdMap.get("查询");
        if (cmd == null) {
            dismissProgress(null);
            return;
        }
        if (waitReport()) {
            getPresenter().ControlDeviceWaitReport(device, parentDevice, cmd, true);
        } else {
            getPresenter().ControlDevice(device, cmd, true);
        }
    }

    @Override
    protected void doRefreshUi() {
        refreshSelfUi();
    }

    protected void refreshSelfUi() {
        refreshBtnCmd(mBtnOn, onOffGroup);
        refreshBtnCmd(mBtnOff, onOffGroup);
        refreshBtnCmd(mBtnCold,modeGroup);
        refreshBtnCmd(mBtnHeat,modeGroup);
        refreshBtnCmd(mBtnAirIn,modeGroup);
        refreshBtnCmd(mBtnDeHumidity,modeGroup);
        refreshBtnCmd(mBtnSpeedLow,speedGroup);
        refreshBtnCmd(mBtnSpeedMedium,speedGroup);
        refreshBtnCmd(mBtnSpeedHigh,speedGroup);
    }

    /**
     * Copies the stored command's fields onto the button. A missing command or an empty control
     * string deactivates and deselects the button. An active button keeps its current selection,
     * which only reports change.
     */
    protected void refreshBtnCmd(BwCmdButton btnCmd, List<BwCmdButton> group) {
        if (btnCmd == null) {
            return;
        }
        String cmdName = btnCmd.getCmdName();
        DeviceControlCmd cmd = cmdMap.get(cmdName);
        if (cmd == null) {
            btnCmd.setActivated(false);
            btnCmd.setSelected(false);
            return;
        }
        btnCmd.setCmdControl(cmd.getCmdControl());
        btnCmd.setCmdDelay(cmd.getCmdDelay());
        btnCmd.setCmdQuery(cmd.getCmdQuery());
        btnCmd.setCmdBack(cmd.getCmdBack());
        if (TextUtils.isEmpty(btnCmd.getCmdControl())) {
            btnCmd.setActivated(false);
            btnCmd.setSelected(false);
        } else {
            btnCmd.setActivated(true);
        }
    }

    @Override
    protected void doClearCmd() {
        // Empties all commands and asks for a redraw, so each button found in refreshBtnCmd is
        // deactivated and deselected.
        allData.clear();
        cmdMap.clear();
        backMap.clear();
        refreshUi();
    }

    @Override
    protected void doImportCmd(List<DeviceControlCmd> cmdList) {
        // Same rebuild as a database load, but no query is sent afterwards.
        allData.clear();
        cmdMap.clear();
        backMap.clear();
        allData.addAll(cmdList);
        for (DeviceControlCmd cmd : cmdList) {
            cmdMap.put(cmd.getCmdName(), cmd);
            backMap.put(cmd.getCmdBack(), cmd.getCmdName());
        }
        refreshUi();
    }

    @Override
    protected void onControlCmdBackReport(String backCmd) {
        // Compares case-insensitively against each non-empty feedback key, so "a1" matches a key
        // "A1", and every matching key's name is parsed. Null keys from commands without feedback
        // are skipped by the isEmpty check.
        dismissProgress(null);
        LogHelper.e("数据透传上报指令：" + backCmd);
        Set<String> set = backMap.keySet();
        for (String key : set) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (backCmd.toUpperCase().equals(key.toUpperCase())) {
                String name = backMap.get(key);
                if (name == null) {
                    continue;
                }
                parseBackNameToRefreshUi(name);
            }
        }
    }

    private void parseBackNameToRefreshUi(String backName) {
        LogHelper.d("数据透传back指令：" + backName);
        //获取反馈值
        String[] names = backName.split("/");
        // A name such as "开/制冷/24" is split into "开", "制冷" and "24", and each part is applied on
        // its own.
        for (String name : names) {
            selectCmd(name);
        }
    }

    private void selectCmd(String name) {
        // Groups are checked in the order on/off, mode, speed. A part that matches no button is
        // tried as a temperature, and anything else is ignored.
        if (isOnOff(name)) {
            refreshSelectBtn(onOffGroup, name);
        } else if (isMode(name)) {
            refreshSelectBtn(modeGroup, name);
        } else if (isSpeed(name)) {
            refreshSelectBtn(speedGroup, name);
        } else {
            int temp = getTemp(name);
            if (temp != -1) {
                refreshTemperature(temp);
            }
        }
    }

    //温度 16--30
    private int getTemp(String name) {
        //判断是否是温度
        int temp;
        // Returns -1 for text that is not a whole number or lies outside 16 to 30 inclusive. For
        // example, "24" gives 24, while "31" and "abc" give -1.
        try {
            temp = Integer.parseInt(name);
        } catch (NumberFormatException e) {
            return -1;
        }
        if (temp < 16 || temp > 30) {
            return -1;
        }
        return temp;
    }

    private boolean isOnOff(String name) {
        for (BwCmdButton button : onOffGroup) {
            // This is an exact, case-sensitive match on the button's command name.
            if (button.getCmdName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private boolean isMode(String name) {
        for (BwCmdButton button : modeGroup) {
            if (button.getCmdName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private boolean isSpeed(String name) {
        for (BwCmdButton button : speedGroup) {
            if (button.getCmdName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private void refreshTemperature(final Integer temp) {
        // Posted with runOnUiThread, so reports can be applied from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvTemperature.setText(String.valueOf(temp) + "");
                mSeekBar.setProgress(temp);
            }
        });
    }

    private void refreshSelectBtn(final List<BwCmdButton> group, final String name) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BwCmdButton btn : group) {
                    // Selects only the buttons whose name equals the part and clears the rest of
                    // the group. For example, "制热" selects the heat button and deselects cold,
                    // dehumidify and air-in.
                    btn.setSelected(btn.getCmdName().equals(name));
                }
            }
        });
    }
}
