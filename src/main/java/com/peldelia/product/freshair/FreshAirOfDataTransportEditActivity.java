/*
 * Edit screen for a data-transport device that ties five command buttons (on, off and three
 * speeds) to DeviceControlCmd entries that are loaded from the database or imported. Each load
 * fills allData, cmdMap (command name to command) and backMap (expected reply string to command
 * name). refreshBtnCmd then copies each command's fields into its button and activates the button
 * only when it has control data. Clicking an active button sends its command through the
 * presenter. Device reports are matched against backMap, and the matched names select buttons
 * within the on/off group and the speed group separately.
 */
package com.peldelia.product.freshair;

import android.text.TextUtils;
import android.widget.TextView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.widget.BwCmdImageTextButton;
import com.peldelia.R;
import com.peldelia.product.datatransport.edit.DTDeviceEditActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FreshAirOfDataTransportEditActivity extends DTDeviceEditActivity {
    private BwCmdImageTextButton mBtnOn;
    private BwCmdImageTextButton mBtnOff;
    private BwCmdImageTextButton mBtnSpeedLow;
    private BwCmdImageTextButton mBtnSpeedMedium;
    private BwCmdImageTextButton mBtnSpeedHigh;
    private TextView mTvTemp;

    /**
     * Holds the buttons in creation order, and doSelfListener gives each one a click handler.
     */
    protected List<BwCmdImageTextButton> cmdButtonList = new ArrayList<>();
    protected List<DeviceControlCmd> allData = new ArrayList<>();
    /**
     * Keyed by command name, so a later command with the same name replaces an earlier one.
     */
    protected HashMap<String, DeviceControlCmd> cmdMap = new HashMap<>();
    /**
     * Maps a command's reply string to its command name; if two commands share a reply string,
     * only the last one's name is kept.
     */
    protected HashMap<String, String> backMap = new HashMap<>();
    private List<BwCmdImageTextButton> onOffGroup;
    private List<BwCmdImageTextButton> speedGroup;

    @Override
    protected boolean enableEdit() {
        return true;
    }

    @Override
    protected void beforeInitView() {
        // doInitSelfView adds buttons to these groups, so they have to exist before it runs.
        onOffGroup = new ArrayList<>();
        speedGroup = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_fresh_air_of_protocol_convert;
    }

    @Override
    protected List<DeviceControlCmd> getCommitCmdList() {
        return allData;
    }

    @Override
    protected void doRelease() {

    }

    @Override
    protected void doInitSelfView() {
        mTvTemp = findViewById(R.id.tv_temp);

        // The fixed name ties each button to the cmdMap entry with the same name. On/off and speed
        // buttons go into separate groups so that a report can select one of each independently.
        mBtnOn = findButtonByIdAddToList(R.id.btn_on, Constant.ON, cmdButtonList, onOffGroup);
        mBtnOff = findButtonByIdAddToList(R.id.btn_off, Constant.OFF, cmdButtonList, onOffGroup);
        mBtnSpeedLow = findButtonByIdAddToList(R.id.btn_speed_low, Constant.SPEED_LOW, cmdButtonList, speedGroup);
        mBtnSpeedMedium = findButtonByIdAddToList(R.id.btn_speed_medium, Constant.SPEED_MEDIUM, cmdButtonList, speedGroup);
        mBtnSpeedHigh = findButtonByIdAddToList(R.id.btn_speed_high, Constant.SPEED_HIGH, cmdButtonList, speedGroup);
    }

    /**
     * Returns null when the layout lacks the id, which leaves that button out of every list;
     * refreshBtnCmd ignores null buttons.
     */
    protected BwCmdImageTextButton findButtonByIdAddToList(int id, String name, List<BwCmdImageTextButton> buttons, List<BwCmdImageTextButton> group) {
        BwCmdImageTextButton b = findViewById(id);
        if (b == null) {
            return null;
        }
        b.setCmdName(name);
        if (buttons != null) {
            buttons.add(b);
        }
        if (group != null) {
            group.add(b);
        }
        return b;
    }

    @Override
    protected void doSelfListener() {
        for (BwCmdImageTextButton btn : cmdButtonList) {
            btn.setOnClickListener(view -> {
                // Stores the clicked button and its control string before sending, so that
                // onControlResp can highlight it afterwards.
                clickBtnOfCmd = btn.getCmdControl();
                clickBtn = btn;
                sendControlCmd(btn);
            });
        }

    }

    protected void sendControlCmd(BwCmdImageTextButton button) {
        // Only refreshBtnCmd activates a button, and only when its command has non-empty control
        // data, so an unconfigured button shows a toast and sends nothing.
        if (!button.isActivated()) {
            showToast(getString(R.string.app_key_do_not_add_cmd));
            return;
        }
        String cmdName = button.getCmdName();
        DeviceControlCmd cmd = cmdMap.get(cmdName);
        // waitReport returns false in this class, so the plain ControlDevice branch runs unless a
        // subclass overrides it.
        if (waitReport()) {
            getPresenter().ControlDeviceWaitReport(device, parentDevice, cmd, false);
        } else {
            getPresenter().ControlDevice(device, cmd, false);
        }
    }


    /**
     * Rebuilds the three collections from the stored commands. If a command named QUERY exists, it
     * is sent with the flag set to true, unlike clicks, which pass false; otherwise the progress
     * indicator is dismissed here.
     */
    @Override
    protected void doSelfDealOnGetDataFromDb(List<DeviceControlCmd> datas) {
        // Clearing first keeps entries from an earlier load from surviving into the new maps.
        allData.clear();
        cmdMap.clear();
        backMap.clear();
        allData.addAll(datas);
        for (DeviceControlCmd d : datas) {
            cmdMap.put(d.getCmdName(), d);
            backMap.put(d.getCmdBack(), d.getCmdName());
        }
        DeviceControlCmd cmd = cmdMap.get(Constant.QUERY);
        if (cmd == null) {
            dismissProgress(null);
        } else {
            if (waitReport()) {
                getPresenter().ControlDeviceWaitReport(device, parentDevice, cmd, true);
            } else {
                getPresenter().ControlDevice(device, cmd, true);
            }
        }

    }

    @Override
    protected void doRefreshUi() {
        refreshSelfUi();
    }

    protected void refreshSelfUi() {
        refreshBtnCmd(mBtnOn);
        refreshBtnCmd(mBtnOff);
        refreshBtnCmd(mBtnSpeedLow);
        refreshBtnCmd(mBtnSpeedMedium);
        refreshBtnCmd(mBtnSpeedHigh);
    }

    /**
     * A button whose command is missing, or whose control string is empty, is deactivated and
     * deselected. For example, with no SPEED_HIGH entry in cmdMap, mBtnSpeedHigh becomes inactive
     * and a click on it only shows the toast.
     */
    protected void refreshBtnCmd(BwCmdImageTextButton button) {
        if (button == null) {
            return;
        }
        String cmdName = button.getCmdName();
        DeviceControlCmd cmd = cmdMap.get(cmdName);
        if (cmd == null) {
            button.setActivated(false);
            button.setSelected(false);
            return;
        }
        button.setCmdControl(cmd.getCmdControl());
        button.setCmdDelay(cmd.getCmdDelay());
        button.setCmdQuery(cmd.getCmdQuery());
        button.setCmdBack(cmd.getCmdBack());
        if (TextUtils.isEmpty(button.getCmdControl())) {
            button.setActivated(false);
            button.setSelected(false);
        } else {
            button.setActivated(true);
        }
    }

    /**
     * Once the maps are empty, the following refresh finds no command for any button and
     * deactivates all of them.
     */
    @Override
    protected void doClearCmd() {
        allData.clear();
        cmdMap.clear();
        backMap.clear();
        refreshUi();
    }

    /**
     * Replaces the commands the same way a database load does, but refreshes the buttons instead
     * of sending the query command.
     */
    @Override
    protected void doImportCmd(List<DeviceControlCmd> datas) {
        allData.clear();
        cmdMap.clear();
        backMap.clear();
        allData.addAll(datas);
        for (DeviceControlCmd d : datas) {
            cmdMap.put(d.getCmdName(), d);
            backMap.put(d.getCmdBack(), d.getCmdName());
        }
        refreshUi();
    }


    @Override
    protected void onControlCmdBackReport(String backData) {
        dismissProgress(null);
        LogHelper.e("数据透传上报指令：" + backData);
        for (String key : backMap.keySet()) {
            if (!TextUtils.isEmpty(key) && backData.toUpperCase().equals(key.toUpperCase())) {
                String backName = backMap.get(key);
                if (backName != null) {
                    parseBackNameToRefreshUi(backName);
                }
            }
        }
    }

    /**
     * One command name can list several names joined by "/". A command named ON + "/" + SPEED_LOW
     * therefore selects both the on button and the low-speed button.
     */
    private void parseBackNameToRefreshUi(String backName) {
        LogHelper.d("数据透传back指令：" + backName);
        String[] backNames = backName.split("/");
        for (String name : backNames) {
            selectCmd(name);
        }
    }

    //选中
    private void selectCmd(String backName) {
        // The on/off group is checked first, and a name found in neither group is ignored.
        if (isOnOff(backName)) {
            refreshSelectBtn(onOffGroup, backName);
            return;
        }
        if (isSpeed(backName)) {
            refreshSelectBtn(speedGroup, backName);
        }
    }

    //是否为开关指令
    private boolean isOnOff(String backName) {
        for (BwCmdImageTextButton b : onOffGroup) {
            if (b.getCmdName().equals(backName)) {
                return true;
            }
        }
        return false;
    }

    //是否为速度指令
    private boolean isSpeed(String backName) {
        for (BwCmdImageTextButton b : speedGroup) {
            if (b.getCmdName().equals(backName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs through runOnUiThread so it can be called from any thread. It selects the buttons in
     * the given group whose name equals the given name, deselects the rest of that group and
     * leaves the other group unchanged.
     */
    private void refreshSelectBtn(List<BwCmdImageTextButton> buttons, String regex) {
        runOnUiThread(() -> {
            for (BwCmdImageTextButton b : buttons) {
                b.setSelected(b.getCmdName().equals(regex));
            }
        });
    }

    private void refreshButtonCheckedState(String backName) {
        mBtnOn.setSelected(false);
        mBtnOff.setSelected(false);
        mBtnSpeedLow.setSelected(false);
        mBtnSpeedMedium.setSelected(false);
        mBtnSpeedHigh.setSelected(false);
        if (backName.equals(Constant.ON)) {
            mBtnOn.setSelected(true);
        } else if (backName.equals(Constant.OFF)) {
            mBtnOff.setSelected(true);
        } else if (backName.equals(Constant.SPEED_LOW)) {
            mBtnSpeedLow.setSelected(true);
        } else if (backName.equals(Constant.SPEED_MEDIUM)) {
            mBtnSpeedMedium.setSelected(true);
        } else if (backName.equals(Constant.SPEED_HIGH)) {
            mBtnSpeedHigh.setSelected(true);
        }
    }

    @Override
    protected boolean waitReport() {
        return false;
    }

    String clickBtnOfCmd = "";
    BwCmdImageTextButton clickBtn = null;

    @Override
    public void onControlResp(String msg, boolean isOk) {
        super.onControlResp(msg, isOk);
        if (!waitReport() && clickBtn != null) {
            mBtnOn.setSelected(false);
            mBtnOff.setSelected(false);
            mBtnSpeedLow.setSelected(false);
            mBtnSpeedMedium.setSelected(false);
            mBtnSpeedHigh.setSelected(false);
            mBtnOn.setTextColor(getResources().getColor(R.color.black));
            mBtnOff.setTextColor(getResources().getColor(R.color.black));
            mBtnSpeedLow.setTextColor(getResources().getColor(R.color.black));
            mBtnSpeedMedium.setTextColor(getResources().getColor(R.color.black));
            mBtnSpeedHigh.setTextColor(getResources().getColor(R.color.black));
            clickBtn.setSelected(true);
            clickBtn.setTextColor(getResources().getColor(R.color.app_themeColor));
        }
    }

    /**
     * QUERY has no button; it is only looked up and sent after the commands load from the
     * database.
     */
    static class Constant {
        static final String ON = "开";
        static final String OFF = "关";
        static final String SPEED_LOW = "低速";
        static final String SPEED_MEDIUM = "中速";
        static final String SPEED_HIGH = "高速";
        static final String QUERY = "查询";
    }


}
