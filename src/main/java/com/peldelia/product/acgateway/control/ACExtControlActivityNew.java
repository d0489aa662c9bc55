/*
 * Drives an air-conditioner control screen for one device, which is passed in the launching
 * intent, and works with the presenter created in bindPresenter. The device state lives in the
 * fields curMode, lastOnMode, settingTemp, curTemp and speed. parseStatus fills them from either
 * the presenter's status answer or a pushed state report, and refreshUi then redraws every widget
 * from them. User actions never change those fields directly: the power, mode, speed and
 * temperature handlers build a DeviceStatusInfo holding only the changed property and pass it to
 * onCommitControl, so the screen changes only when the device reports back. parseStatus reads the
 * arc view's range, so it relies on initView having bound mProgress.
 */
package com.peldelia.product.acgateway.control;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.utils.CacheDevStatusToSpUtil;
import com.fentezo.baselib.utils.HexUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.CommonBottomSheetOptionDialog;
import com.fentezo.uilibs.dialog.Option;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.ArcView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.R;
import com.peldelia.product.acgateway.contract.ACExtControlContract;
import com.peldelia.product.acgateway.ptr.ACExtControlPtr;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ACExtControlActivityNew extends BaseMvpActivity<ACExtControlContract.Ptr> implements ACExtControlContract.View {

    protected Device device;
    /**
     * Stays -1 when the intent carries no device; it is both the id every outgoing command carries
     * and the filter applied to pushed reports.
     */
    protected int deviceId = -1;
    /**
     * Raw sys_mode value as last reported, such as cool, heat or off; parseToSetMode maps it to an
     * icon and label, and isPowerOff and cannotSetTemp gate the controls on it.
     */
    protected String curMode = "cool";
    /**
     * Most recent mode other than off, kept so that old gateways can be powered on by resending
     * it.
     */
    protected String lastOnMode = "cool";
    /**
     * Set point in whole degrees; initView overwrites this default with the minimum before any
     * status is parsed.
     */
    protected int settingTemp = 26;
    /**
     * Current temperature formatted with one decimal, or null until a status carrying curr_temp is
     * parsed, in which case the unknown label is shown.
     */
    protected String curTemp;
    /**
     * wind_level code; parseToSetSpeed knows ll, l, m, h and hh and leaves the label unchanged for
     * any other value.
     */
    protected String speed = "m";
    private String[] modes = new String[]{"cool", "heat", "wind", "dehumidify"};
    private String[] speeds = new String[]{"l", "m", "h"};
    protected TextView tvErrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView; without a device extra the title is left as it is and
        // deviceId keeps -1.
        device = getIntent().getParcelableExtra("device");
        LogHelper.e(GlobalGson.GSON.toJson(device));
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        setContentView(R.layout.app_activity_acext_control);
        if (device != null) {
            setTitle(device.getDeviceName());
        }
    }

    private void initLastMode() {
        String values = CacheDevStatusToSpUtil.getCacheIRCodeLibDevStatus(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac(), deviceId);
        if (TextUtils.isEmpty(values)) {
            lastOnMode = "cool";
        } else {
            JsonObject jsonObjectValues = JsonParser.parseString(values).getAsJsonObject();
            lastOnMode = jsonObjectValues.get("sys_mode").getAsString();
            if (TextUtils.isEmpty(lastOnMode)) {
                lastOnMode = "cool";
            }
        }
    }

    protected Button mBtnPower;
    protected Button mBtnMode;
    protected Button mBtnSpeed;
    protected ArcView mProgress;
    protected TextView mTvCurTemp;
    protected TextView mTvTemperatureNumber;
    protected ImageView mIvMode;
    protected TextView mTvMode;
    protected TextView mTvSpeed;
    @Override
    protected void initView() {
        tvErrCode = (TextView) findViewById(R.id.tvErrCode);

        mBtnPower = findViewById(R.id.btn_turn_on);
        mBtnMode = findViewById(R.id.btn_mode);
        mBtnSpeed = findViewById(R.id.btn_speed);
        mProgress = findViewById(R.id.arc_progress);
        mTvCurTemp = findViewById(R.id.tv_cur_temp);
        mTvTemperatureNumber = findViewById(R.id.tv_temperature_number);
        mIvMode = findViewById(R.id.iv_mode);
        mTvMode = findViewById(R.id.tv_mode);
        mTvSpeed = findViewById(R.id.tv_speed);

        // parseStatus later checks reported set points against the arc's own minimum and maximum,
        // so this range also limits what the screen accepts from the device.
        mProgress.setNumberRange(getMinTemp(), getMaxTemp(), getTempInterval());
        settingTemp = getMinTemp();
        // Asks the presenter for the current status; onGetDeviceStatus is the view callback that
        // takes a status and redraws the screen.
        getPresenter().getDeviceStatus(deviceId);
    }

    /**
     * Redraws all widgets from the state fields and runs after every status parse, including when
     * no status was received, so the default values are shown.
     */
    @Override
    protected void refreshUi() {
        // The power button is selected while the device is off; a click then turns it on
        mBtnPower.setSelected("off".equals(curMode));
        mBtnPower.setText("off".equals(curMode) ? R.string.turn_off : R.string.turn_on);
        parseToSetMode();
        parseToSetTemp();
        parseToSetCurTemp();
        parseToSetSpeed();
    }

    private void parseToSetSpeed() {
        // ll and hh can only come from a parsed status, since showSpeedPop offers just l, m and h.
        switch (speed) {
            case "hh":
                mTvSpeed.setText("\u8d85\u9ad8\u901f");
                break;
            case "h":
                mTvSpeed.setText("\u9ad8\u901f");
                break;
            case "m":
                mTvSpeed.setText("\u4e2d\u901f");
                break;
            case "l":
                mTvSpeed.setText("\u4f4e\u901f");
                break;
            case "ll":
                mTvSpeed.setText("\u8d85\u4f4e\u901f");
                break;
        }
    }

    private void parseToSetCurTemp() {
        if (curTemp != null) {
            mTvCurTemp.setText("\u5f53\u524d\u6e29\u5ea6:" + curTemp + getString(R.string.unit_celsius));
        } else {
            mTvCurTemp.setText("\u5f53\u524d\u6e29\u5ea6:" + getString(R.string.unknown));
        }
    }

    private void parseToSetTemp() {
        // The arc and the number text both show settingTemp, which changes only when a parsed set
        // point passes the range check.
        mProgress.setSelectNumber(settingTemp);
        mTvTemperatureNumber.setText(settingTemp + "");
    }

    private void parseToSetMode() {
        // Several device spellings share one presentation, such as wind and fan_only; an unlisted
        // mode leaves the previous icon and text in place.
        switch (curMode) {
            case "heat":
                mIvMode.setImageResource(R.drawable.app_icon_heat);
                mTvMode.setText("\u5236\u70ed");
                break;
            case "cool":
                mIvMode.setImageResource(R.drawable.app_icon_cold);
                mTvMode.setText("\u5236\u51b7");
                break;
            case "wind":
            case "fan_only":
                mIvMode.setImageResource(R.drawable.app_icon_wind);
                mTvMode.setText("\u9001\u98ce");
                break;
            case "dehumidify":
                mIvMode.setImageResource(R.drawable.app_icon_dehumidy);
                mTvMode.setText("\u9664\u6e7f");
                break;
            case "off":
                mIvMode.setImageResource(R.drawable.app_icon_auto);
                mTvMode.setText("\u5df2\u5173\u95ed");
                break;
            case "floor_heat":
            case "floor_heating_air":
                mIvMode.setImageResource(R.drawable.app_icon_double_heating);
                mTvMode.setText("\u53cc\u5236\u70ed");
                break;
            case "floor_heating_only":
            case "floor":
                mIvMode.setImageResource(R.drawable.app_icon_floor_heating);
                mTvMode.setText("\u5730\u6696");
                break;
            case "fan_heating":
                mIvMode.setImageResource(R.drawable.app_icon_fan_heating);
                mTvMode.setText("\u9001\u98ce\u5730\u6696");
                break;
        }
    }

    @Override
    protected void initListener() {
        mBtnPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStatusInfo deviceStatusInfo;
                if (mBtnPower.isSelected()) {
                    // Old gateways cannot handle "on", so the last active mode is sent instead
                    if (HardVersionCache.getInstance().isOldGateway()) {
                        deviceStatusInfo = generateControlCmd(deviceId, "sys_mode", lastOnMode);
                    } else {
                        deviceStatusInfo = generateControlCmd(deviceId, "sys_mode", "on");
                    }
                } else {
                    deviceStatusInfo = generateControlCmd(deviceId, "sys_mode", "off");
                }
                // The command goes out without touching curMode, so the button flips only once the
                // new state is reported back.
                onCommitControl(deviceStatusInfo);
            }
        });
        mBtnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode changes are refused with a hint while the device is off.
                if (isPowerOff()) return;
                showModePop();
            }
        });
        mBtnSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPowerOff()) return;
                // Speed is refused only in the two floor-heating-only modes; floor_heat and the
                // other modes still open the speed sheet.
                if ("floor_heating_only".equals(curMode) || "floor".equals(curMode)) {
                    showToast("\u5730\u6696\u6a21\u5f0f\u4e0d\u80fd\u8bbe\u7f6e\u98ce\u901f");
                    return;
                }
                showSpeedPop();
            }
        });
        mProgress.setOnSelectListener(new ArcView.OnSelectListener() {
            @Override
            public void onSelect(String number) {
                // Rejects the choice with a hint when off or in wind mode, and an unchanged value
                // sends nothing.
                if (cannotSetTemp()) return;
                if (settingTemp == Integer.parseInt(number)) return;
                JsonObject jsonObject = new JsonObject();
                if ("cool".equals(curMode)) {
                    // The device works in hundredths of a degree: choosing 24 sends coolpoint 2400
                    // in cool mode and heatpoint 2400 in every other mode, matching how
                    // parseStatus reads the set point back.
                    jsonObject.addProperty("coolpoint", Integer.parseInt(number) * 100);
                } else {
                    jsonObject.addProperty("heatpoint", Integer.parseInt(number) * 100);
                }
                // settingTemp is left unchanged here and follows the next parsed status.
                DeviceStatusInfo deviceStatus = generateControlCmd(deviceId, jsonObject);
                onCommitControl(deviceStatus);
            }
        });
        mProgress.setOnDispatchListener(new ArcView.OnDispatchListener() {
            @Override
            public boolean doIntercept() {
                // Reports the same off or wind-mode condition to the arc, showing its hint as a
                // side effect.
                return cannotSetTemp();
            }
        });
    }

    /**
     * Offers the wind_level codes l, m and h; picking the current speed only closes the sheet,
     * while any other choice sends a command carrying just wind_level.
     */
    private void showSpeedPop() {
        List<Option> options = new ArrayList<>();
        options.add(new Option("\u4f4e\u98ce\u901f", "l"));
        options.add(new Option("\u4e2d\u98ce\u901f", "m"));
        options.add(new Option("\u9ad8\u98ce\u901f", "h"));
        CommonBottomSheetOptionDialog bottomSheetOptionDialog = PopViewHelper.getBottomSheetOptionDialog(this);
        bottomSheetOptionDialog.setOptions(options)
                .setOptionClickListener(new CommonBottomSheetOptionDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(Option option, int position) {
                        bottomSheetOptionDialog.dismiss();
                        if (speed.equals(option.getOption())) {
                            return;
                        }
                        DeviceStatusInfo controlDevice = new DeviceStatusInfo();
                        controlDevice.setDeviceId(deviceId);
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("wind_level", option.getOption());
                        controlDevice.setDeviceStatus(jsonObject);
                        onCommitControl(controlDevice);
                    }
                });
        bottomSheetOptionDialog.show();
    }

    /**
     * Offers the four base modes; as in showSpeedPop, the current choice only closes the sheet and
     * any other sends a command with only sys_mode.
     */
    private void showModePop() {
        List<Option> options = new ArrayList<>();
        options.add(new Option("\u5236\u51b7", "cool"));
        options.add(new Option("\u5236\u70ed", "heat"));
        options.add(new Option("\u9001\u98ce", "wind"));
        options.add(new Option("\u9664\u6e7f", "dehumidify"));
        CommonBottomSheetOptionDialog bottomSheetOptionDialog = PopViewHelper.getBottomSheetOptionDialog(this);
        bottomSheetOptionDialog.setOptions(options)
                .setOptionClickListener((option, position) -> {
                    bottomSheetOptionDialog.dismiss();
                    if (curMode.equals(option.getOption())) {
                        return;
                    }
                    DeviceStatusInfo controlDevice = new DeviceStatusInfo();
                    controlDevice.setDeviceId(deviceId);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("sys_mode", option.getOption());
                    controlDevice.setDeviceStatus(jsonObject);
                    onCommitControl(controlDevice);
                });
        bottomSheetOptionDialog.show();
    }

    /**
     * Shows a hint and returns true when the device is switched off.
     */
    protected boolean isPowerOff() {
        if ("off".equals(curMode)) {
            showToast("\u8bf7\u5148\u6253\u5f00\u7535\u6e90\u5f00\u5173\u518d\u63a7\u5236");
            return true;
        }
        return false;
    }

    /**
     * Returns true when the temperature cannot be set (device off or fan mode).
     */
    private boolean cannotSetTemp() {
        // Off is checked first, so an off device shows only the power hint.
        if (isPowerOff()) return true;
        if ("wind".equals(curMode)) {
            showToast("\u9001\u98ce\u6a21\u5f0f\u4e0d\u80fd\u8bbe\u7f6e\u6e29\u5ea6");
            return true;
        }
        return false;
    }

    /**
     * Builds a control command with a single property.
     */
    private DeviceStatusInfo generateControlCmd(int deviceId, String properties, String value) {
        JsonObject jsonObject = new JsonObject();
        // For example, deviceId 5 with sys_mode and off gives a status object {"sys_mode":"off"}
        // for device 5.
        jsonObject.addProperty(properties, value);
        return generateControlCmd(deviceId, jsonObject);
    }

    /**
     * Builds a control command from the given status object.
     */
    private DeviceStatusInfo generateControlCmd(int deviceId, JsonObject cmd) {
        DeviceStatusInfo controlDevice = new DeviceStatusInfo();
        controlDevice.setDeviceId(deviceId);
        controlDevice.setDeviceStatus(cmd);
        return controlDevice;
    }

    /**
     * Single exit for every command built on this screen, so a subclass can override it to change
     * how commands are sent.
     */
    protected void onCommitControl(DeviceStatusInfo status) {
        getPresenter().controlACExt(status);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public ACExtControlContract.Ptr bindPresenter() {
        // Creates the presenter for this screen with this activity as its view.
        return new ACExtControlPtr(this);
    }

    @Override
    public void onQueryDeviceStatus() {
        // Shows the loading indicator that onGetDeviceStatus dismisses.
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo deviceStatus) {
        // Dismissed first so that every path, including a missing status, clears the loading
        // indicator.
        dismissProgress(null);
        // With no status, the screen is still drawn from the current field values.
        if (deviceStatus == null || deviceStatus.getDeviceStatus() == null) {
            refreshUi();
            return;
        }
        JsonObject jsonObject = deviceStatus.getDeviceStatus();
        JSONObject status;
        try {
            // Converted from a Gson object to org.json so that one parseStatus serves both this
            // answer and pushed reports.
            status = new JSONObject(jsonObject.toString());
            parseStatus(status);
            // err_code is applied only when present here, whereas a pushed report without it reads
            // as 0 and hides the label.
            if (status.has("err_code")) {
                setErrCode(status.optInt("err_code"));
            }
        } catch (JSONException e) {
            // A parse failure keeps the previous field values, and the screen is still redrawn
            // below.
            e.printStackTrace();
        }
        refreshUi();
    }

    private void parseStatus(JSONObject status) {
        String sysMode = status.optString("sys_mode");
        // An empty or missing sys_mode leaves curMode as it is; any other value replaces it, and
        // values other than off also become lastOnMode.
        if (!TextUtils.isEmpty(sysMode)) {
            curMode = sysMode;
            if (!"off".equals(sysMode)) {
                lastOnMode = curMode;
            }
        }
        // Set points are reported in hundredths of a degree
        if ("cool".equals(curMode)) {
            // The key follows the mode just parsed: coolpoint in cool, heatpoint otherwise.
            // Integer division truncates, so 2250 gives 22, while a missing key gives 0, which
            // fails the range check and keeps the old settingTemp.
            int coolPoint = status.optInt("coolpoint") / 100;
            if (coolPoint >= mProgress.getMinNumber() && coolPoint <= mProgress.getMaxNumber()) {
                settingTemp = coolPoint;
            }
        } else {
            int heatPoint = status.optInt("heatpoint") / 100;
            if (heatPoint >= mProgress.getMinNumber() && heatPoint <= mProgress.getMaxNumber()) {
                settingTemp = heatPoint;
            }
        }
        // -1000 marks a missing curr_temp and leaves curTemp unchanged; 2350 becomes 23.5 through
        // the one-decimal format.
        int curTemperature = status.optInt("curr_temp", -1000);
        if (curTemperature != -1000) {
            curTemp = defaultFormat.format(curTemperature * 0.01);
        }
        // An empty wind_level keeps the previous speed.
        String windLevel = status.optString("wind_level");
        if (!TextUtils.isEmpty(windLevel)) {
            speed = windLevel;
        }
    }

    @Override
    public void onControl() {
        // Shown while a command is executing; onControlSuccess dismisses it.
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlSuccess() {
        dismissProgress(null);
    }

    @Override
    protected void onMsgReport(String domain, String type, int ctx, String packet) {
        // The base class handles the message first, and this screen reacts only to device state
        // reports.
        super.onMsgReport(domain, type, ctx, packet);
        if ("control_mgmt".equals(domain)
                && "device_state_report".equals(type)) {
            JSONObject report;
            try {
                report = new JSONObject(packet);
                JSONObject deviceObject = report.optJSONObject("device");
                if (null == deviceObject) {
                    return;
                }
                int deviceId = deviceObject.optInt("device_id");
                // Reports for other devices are ignored, and a report without device_id reads as
                // 0.
                if (this.deviceId != deviceId) {
                    return;
                }
                JSONObject statusObject = deviceObject.optJSONObject("device_status");
                if (statusObject == null) {
                    return;
                }
                // The fields are updated on the calling thread, and only the widget updates are
                // posted to the UI thread.
                parseStatus(statusObject);
                runOnUiThread(() -> {
                    refreshUi();
                    // Read inside the posted task; a missing err_code reads as 0 and hides the
                    // error label.
                    int errCode = statusObject.optInt("err_code");
                    setErrCode(errCode);
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setErrCode(int errCode) {
        // Returns early when the layout has no tvErrCode view.
        if (tvErrCode == null) {
            return;
        }
        // 0 means no error; any other code is shown as formatted by HexUtils.int2Hex with a width
        // argument of 4.
        if (errCode == 0) {
            tvErrCode.setVisibility(View.GONE);
        } else {
            tvErrCode.setVisibility(View.VISIBLE);
            tvErrCode.setText(String.format("\u9519\u8bef\u7801:%s", HexUtils.int2Hex(errCode, 4)));
        }
    }

    /**
     * Arc upper limit in degrees; this bound, the lower one and the step of 1 are constants, the
     * same for every device.
     */
    private int getMaxTemp() {
        return 30;
    }

    /**
     * Lower limit, also used as the starting set point in initView.
     */
    private int getMinTemp() {
        return 16;
    }

    private int getTempInterval() {
        return 1;
    }

    /**
     * One decimal place, applied to curr_temp after scaling it by 0.01.
     */
    private DecimalFormat defaultFormat = new DecimalFormat("0.0");

}
