/*
 * Shows and drives an infrared air-conditioner remote screen for one device. refreshUi takes the
 * device from the intent, restores the last saved command string from a greenDAO table, splits it
 * into wind-speed, mode, control-mode, power and temperature fields, and redraws the labels. Each
 * button click changes those fields, rebuilds the command with appendCmd and sends it through the
 * presenter. When the response status is 0, the sent command is stored per device id, and any
 * command echoed back in the response is parsed and shown.
 */
package com.peldelia.product.ir_fenghui.control_activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.IRDeviceControlState;
import com.fentezo.baselib.functionmodule.device.message.resp.DevControlRespMsg;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.IRDeviceControlStateDao;
import com.fentezo.baselib.utils.CmdUtil;
import com.fentezo.baselib.utils.StringUtil;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.google.gson.Gson;
import com.peldelia.R;
import com.peldelia.product.ir_fenghui.contract.MatchIRDevContract;
import com.peldelia.product.ir_fenghui.ptr.MatchIRDevPtr;

import java.util.ArrayList;

@Deprecated
public class ControlAirConditionerActivity extends BaseMvpActivity<MatchIRDevContract.Ptr> implements MatchIRDevContract.View {
    @BindView(R.id.tvTEMPShow)
    TextView tvTEMPShow;
    @BindView(R.id.tvWindSpeedShow)
    TextView tvWindSpeedShow;
    @BindView(R.id.tvModelShow)
    TextView tvModelShow;
    @BindView(R.id.tvMore)
    TextView tvMore;
    private Device device;
    private ArrayList<String> cmdList = new ArrayList<>();
    private String cmd = "";
    /**
     * Cycles 1, 2, 3 in switchWindSpeed; setWindSpeedByCmd shows a label only for these values.
     */
    private int cmdWindSpeed = 1;  //风速 001低 010中 011高
    /**
     * Cycles 0 to 4 in switchModel and selects the mode label and icon.
     */
    private int cmdMode = 0;      //制冷：000  制热：001   自动：010  通风：011  除湿：100
    /**
     * Is 1 only while cmdMode is 2 (auto) after switchModel; otherwise 0.
     */
    private int cmdControlMode = 0;       //000高级控制 001自动模式
    /**
     * Set to 0 only by the off button; every other button sets it to 1.
     */
    private int cmdPower = 0;
    /**
     * setTemp keeps clicks within 16 to 30, stopping at either end.
     */
    private int cmdTemp = 19;
    /**
     * Display labels for the current mode and wind speed, rewritten by the switch and ByCmd
     * methods.
     */
    String mode = "";
    String windSpeed = "";
    /**
     * Copied from the device once in refreshUi and written with each saved state row.
     */
    private int deviceTypeId = 0;
    private IRDeviceControlStateDao irDeviceControlStateDao = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_activity_control_airconditioner);


    }

    @Override
    public MatchIRDevPtr bindPresenter() {
        return new MatchIRDevPtr(this);
    }


    @Override
    protected void initView() {
        tvMore.setEnabled(false);
        addRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        getIRDeviceControlStateDao();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void refreshUi() {
        // The device is read from the intent only on the first refresh; later refreshes reuse it.
        if (device==null){
            device = getIntent().getParcelableExtra("device");
            deviceTypeId = device.getDeviceTypeId();
        }

        setTitle(device.getDeviceName());
        //直接查询数据库返回命令
        String cmdReally = getCmdFromDb();
        parseCmd(cmdReally);
        updateUI();
    }

    @OnClick({R.id.tvModel, R.id.tvMore, R.id.tvOff, R.id.tvOn, R.id.tvTempDown, R.id.tvTempUp, R.id.tvWindSpeed})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tvModel:
                cmdPower = 1;
                switchModel();
                break;
            case R.id.tvMore:
                cmdPower = 1;
                break;
            case R.id.tvOff:
                cmdPower = 0;
                break;
            case R.id.tvOn:
                cmdPower = 1;
                break;
            case R.id.tvTempDown:
                cmdPower = 1;
                setTemp(false);
                break;
            case R.id.tvTempUp:
                cmdPower = 1;
                setTemp(true);
                break;
            case R.id.tvWindSpeed:
                cmdPower = 1;
                switchWindSpeed();
                break;
            default:
                break;

        }
        // Every click, including one that changes nothing such as temperature already at 30,
        // rebuilds and sends the full command, so the device always gets the complete state.
        cmd = appendCmd();
        /**
         * 下命令
         */
        getPresenter().sendMatchCmd(device.getDeviceId(), device.getBrandId(), device.getDeviceTypeId(), device.getBrandCode(), "1", CmdUtil.cmdAirconditioner(cmd));

    }

    @Override
    public void onRequest() {
        loadProgress(R.string.app_send_cmd);
    }

    @Override
    public void onSendSuccess(String data) {

        dismissProgress(null);
        // A status of 0 is treated as success; any other status leaves both the saved row and the
        // UI unchanged.
        DevControlRespMsg msg = new Gson().fromJson(data, DevControlRespMsg.class);
        if (msg.getStatus() == 0) {
            // The saved value is the field cmd, the command just sent. It is stored before the
            // response's own command is parsed.
            insertOrUpdateIRDeviceControlState();
            if (msg.getRespCmdInfo() != null && msg.getRespCmdInfo().getDeviceStatus() != null && !TextUtils.isEmpty(msg.getRespCmdInfo().getDeviceStatus().getCmd())) {
                parseCmd(msg.getRespCmdInfo().getDeviceStatus().getCmd());
                updateUI();
            }
        }
    }

    //  切换模式
    private void switchModel() {
        Drawable drawable = null;
        cmdPower = 1;
        // Each branch moves to the next mode, 0 to 1 to 2 to 3 to 4 and back to 0. A cmdMode
        // outside 0 to 4 (for example one parsed from a stored command) matches no branch, leaves
        // the mode text as it was and clears the icon.
        if (cmdMode == 0) {//制冷  -》制热
            cmdMode = 1;
            cmdControlMode = 0;
            mode = getString(R.string.app_heating_mode);
            drawable = getResources().getDrawable(R.mipmap.app_heat);
        } else if (cmdMode == 1) {// 制热-》自动
            cmdControlMode = 1;
            cmdMode = 2;
            mode = getString(R.string.app_auto);
            drawable = getResources().getDrawable(R.mipmap.app_auto);
        } else if (cmdMode == 2) {//自动-》通风
            cmdControlMode = 0;
            cmdMode = 3;
            mode = getString(R.string.app_ventilation_mode);
            drawable = getResources().getDrawable(R.mipmap.app_wind_speed_h);
        } else if (cmdMode == 3) {//通风-》除湿
            cmdControlMode = 0;
            cmdMode = 4;
            mode = getString(R.string.app_dehumidification_mode);
            drawable = getResources().getDrawable(R.mipmap.app_dehumidification);
        } else if (cmdMode == 4) {//除湿-》制冷
            cmdControlMode = 0;
            cmdMode = 0;
            mode = getString(R.string.app_refrigeration_mode);
            drawable = getResources().getDrawable(R.mipmap.app_cool);
        }
        if (drawable != null) {
            // setCompoundDrawables draws nothing unless bounds are set, so the intrinsic minimum
            // size is applied first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        tvModelShow.setCompoundDrawables(drawable, null, null, null);
        tvModelShow.setText(mode);
    }

    //  根据命令设置模式
    private void setModelByCmd() {
        Drawable drawable = null;
        if (cmdMode == 0) {//制冷
            mode = getString(R.string.app_refrigeration_mode);
            drawable = getResources().getDrawable(R.mipmap.app_cool);
        } else if (cmdMode == 1) {//制热
            mode = getString(R.string.app_heating_mode);
            drawable = getResources().getDrawable(R.mipmap.app_heat);
        } else if (cmdMode == 2) {//自动
            mode = getString(R.string.app_auto);
            drawable = getResources().getDrawable(R.mipmap.app_auto);
        } else if (cmdMode == 3) {//通风
            mode = getString(R.string.app_ventilation_mode);
            drawable = getResources().getDrawable(R.mipmap.app_wind_speed_h);
        } else if (cmdMode == 4) {//除湿
            mode = getString(R.string.app_dehumidification_mode);
            drawable = getResources().getDrawable(R.mipmap.app_dehumidification);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        tvModelShow.setCompoundDrawables(drawable, null, null, null);
        tvModelShow.setText(mode);
    }

    //  切换风速
    private void switchWindSpeed() {
        Drawable drawable = null;
        cmdPower = 1;
        if (cmdWindSpeed == 1) {//低  -》中
            cmdWindSpeed = 2;
            windSpeed = getString(R.string.app_medium);
            drawable = getResources().getDrawable(R.mipmap.app_wind_speed_m);
        } else if (cmdWindSpeed == 2) {// 中-》高
            cmdWindSpeed = 3;
            windSpeed = getString(R.string.app_hight);
            drawable = getResources().getDrawable(R.mipmap.app_wind_speed_h);
        } else if (cmdWindSpeed == 3) {//高-》低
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

    //  根据命令设置风速
    private void setWindSpeedByCmd() {
        Drawable drawable = null;
        if (cmdWindSpeed == 1) {//低
            windSpeed = getString(R.string.app_low);
            drawable = getResources().getDrawable(R.mipmap.app_wind_speed_l);
        } else if (cmdWindSpeed == 2) {//中
            windSpeed = getString(R.string.app_medium);
            drawable = getResources().getDrawable(R.mipmap.app_wind_speed_m);
        } else if (cmdWindSpeed == 3) {//高
            windSpeed = getString(R.string.app_hight);
            drawable = getResources().getDrawable(R.mipmap.app_wind_speed_h);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        tvWindSpeedShow.setCompoundDrawables(drawable, null, null, null);
        tvWindSpeedShow.setText(windSpeed);
    }

    //  设置温度
    private void setTemp(boolean isUp) {
        cmdPower = 1;
        if (isUp) {
            // Limits are checked for equality only. For example, up at 30 returns at once and
            // leaves the display unchanged.
            if (cmdTemp == 30) {
                return;
            }
            cmdTemp += 1;
        } else {
            if (cmdTemp == 16) {
                return;
            }
            cmdTemp -= 1;
        }
        tvTEMPShow.setText(String.valueOf(cmdTemp));
    }

    /**
     * Redraws all three displays from the fields and is used after parsing a stored or echoed
     * command.
     */
    private void updateUI() {
        tvTEMPShow.setText(String.valueOf(cmdTemp));
        setWindSpeedByCmd();
        setModelByCmd();
    }

    //    将int型变成2个位字符串 03  05
    private String intCmd2strCmd(int num) {
        if (String.valueOf(num).length() == 1) {
            return "0" + num;
        } else {
            return String.valueOf(num);
        }
    }

    //    拼接完整命令
    private String appendCmd() {
        // Builds a leading "00", six two-character fields, then eight zeros. With the defaults
        // (speed 1, mode 0, control 0, power 0, temp 19), the result is "00" "01" "00" "00" "00"
        // "19" "00000000", 20 characters in all.
        String cmd = "00" +
                intCmd2strCmd(cmdWindSpeed) + intCmd2strCmd(cmdMode) +
                intCmd2strCmd(cmdControlMode) + intCmd2strCmd(cmdPower) +
                intCmd2strCmd(cmdTemp) + "00000000";
        // Also stores the result in the field, which insertOrUpdateIRDeviceControlState later
        // saves.
        this.cmd = cmd;
        return cmd;
    }


    private String getCmdFromDb() {
        if (irDeviceControlStateDao != null) {
            // unique() returns null when no row matches this device id.
            IRDeviceControlState ir = irDeviceControlStateDao.queryBuilder().where(IRDeviceControlStateDao.Properties.DeviceId.eq(device.getDeviceId())).unique();
            if (ir != null) {
                return ir.getCmd();
            }
        }
        return "";
    }

    /**
     * 切割数据
     */
    private void parseCmd(String string) {
        if (TextUtils.isEmpty(string)) {
            return;
        }
        // Elements 1 to 5 are read in the same order appendCmd writes its fields after the leading
        // "00". A non-numeric element would make Integer.parseInt throw.
        String[] cmd = StringUtil.strToStrArr(string, 2);
        //风速 001低 010中 011高
        cmdWindSpeed = Integer.parseInt(cmd[1]);
        //模式
        cmdMode = Integer.parseInt(cmd[2]);

        //0000高级控制 0001自动模式
        cmdControlMode = Integer.parseInt(cmd[3]);
        //开关
        cmdPower = Integer.parseInt(cmd[4]);
        //温度
        cmdTemp = Integer.parseInt(cmd[5]);
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Opens the DAO from a session keyed by the current user and gateway MAC, so saved states are
     * kept separately for each user and gateway pair.
     */
    private void getIRDeviceControlStateDao() {
        Config config = Config.getInstance();
        String currentUser = config.getCurrentUser();
        String gatewayMac = config.getGatewayInfo().getGatewayMac();
        irDeviceControlStateDao = DbManager.getInstance().getDaoSession(currentUser, gatewayMac).getIRDeviceControlStateDao();
    }

    /**
     * 插入或更新数据
     */
    private void insertOrUpdateIRDeviceControlState() {
        // Looks up the row by device id. It inserts a new row if none exists, or overwrites the
        // type id and command on the existing row, so each device keeps one saved command.
        IRDeviceControlState ir = irDeviceControlStateDao.queryBuilder()
                .where(IRDeviceControlStateDao.Properties.DeviceId.eq(device.getDeviceId()))
                .unique();
        if (ir == null) {
            ir = new IRDeviceControlState();
            ir.setDeviceId(device.getDeviceId());
            ir.setDeviceTypeId(deviceTypeId);
            ir.setCmd(cmd);
            irDeviceControlStateDao.insert(ir);
        } else {
            ir.setDeviceId(device.getDeviceId());
            ir.setDeviceTypeId(deviceTypeId);
            ir.setCmd(cmd);
            irDeviceControlStateDao.update(ir);
        }

    }
}
