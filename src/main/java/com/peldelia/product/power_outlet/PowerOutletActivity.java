/*
 * Screen that shows and controls a power outlet's power state and lock mode. It reads the device
 * from the launching intent, asks the presenter for the current status, and keeps the last known
 * values in curState and curLock. parseStatus fills these from both the status query result and
 * pushed device_state_report messages, and refreshUi redraws the two buttons from them. Button
 * clicks send a one-key command that flips the value implied by the button's selected state.
 * Within this class, the buttons are redrawn only from onGetDeviceStatus and onMsgReport.
 */
package com.peldelia.product.power_outlet;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.widget.ImageTextButton;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.power_outlet.contract.PowerOutletContract;
import com.peldelia.product.power_outlet.ptr.PowerOutletPtr;

import org.json.JSONException;
import org.json.JSONObject;

public class PowerOutletActivity extends BaseMvpActivity<PowerOutletContract.Ptr> implements PowerOutletContract.View {

    private ImageTextButton mBtnPower;
    private ImageTextButton mBtnLock;
    protected Device device;
    /**
     * Stays -1 when the intent carries no device, and -1 is then the id used for the status query
     * and for commands.
     */
    private int deviceId = -1;
    /**
     * These defaults are shown if the status query returns nothing usable.
     */
    protected String curState = "off";
    protected String curLock = "off";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");
        setContentView(R.layout.app_activity_power_outlet);
        if (device != null) {
            setTitle(device.getDeviceName());
            deviceId = device.getDeviceId();
        }
        getPresenter().getDeviceStatus(deviceId);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        mBtnPower = (ImageTextButton) findViewById(R.id.btn_off);
        mBtnLock = (ImageTextButton) findViewById(R.id.btn_lock);
    }

    @Override
    protected void refreshUi() {
        parseToSetPowerStatus(curState);
        parseToSetLock(curLock);
    }

    /**
     * Any value other than "off", including an empty or unknown string, shows the button as
     * powered on.
     */
    private void parseToSetPowerStatus(String state) {
        if("off".equals(state)){
            mBtnPower.setSelected(false);
            mBtnPower.setText("已关机");
            mBtnPower.setTextColor(Color.BLACK);
        }else{
            mBtnPower.setSelected(true);
            mBtnPower.setText("已开机");
            mBtnPower.setTextColor(getResources().getColor(R.color.app_themeColor));
        }
    }

    /**
     * Lock shows as on only for exactly "on"; anything else shows it unlocked. This is the reverse
     * of the power fallback, which defaults to on.
     */
    private void parseToSetLock(String lockMode) {
        if("on".equals(lockMode)){
            mBtnLock.setSelected(true);
            mBtnLock.setTextColor(getResources().getColor(R.color.app_themeColor));
        }else{
            mBtnLock.setSelected(false);
            mBtnLock.setTextColor(Color.BLACK);
        }
    }

    private void setSelect(ImageTextButton button, boolean select){
        button.setSelected(select);
        button.setTextColor(select? getResources().getColor(R.color.app_themeColor): getResources().getColor(R.color.black));
    }

    private void setSelect(ImageButton imb, TextView textView, boolean select){
        imb.setSelected(select);
        textView.setTextColor(select? getResources().getColor(R.color.app_themeColor): getResources().getColor(R.color.black));
    }

    @Override
    protected void initListener() {
        // The command is chosen from the button's selected flag, not from curState; for example, a
        // selected power button sends {"state":"off"}. The button itself is not changed here.
        mBtnPower.setOnClickListener(v -> onCommitControl(mBtnPower.isSelected()?
                generateControlCmd(deviceId, "state", "off"): generateControlCmd(deviceId, "state", "on")));

        mBtnLock.setOnClickListener(v -> onCommitControl(mBtnLock.isSelected() ?
                generateControlCmd(deviceId, "lock_mode", "off"):
                generateControlCmd(deviceId, "lock_mode", "on")
        ));
    }

    /**
     * Shows a toast and returns true when the cached power state is "off", letting callers stop
     * before sending a command.
     */
    protected boolean isPowerOff(){
        if("off".equals(curState)){
            showToast("请先打开电源开关再控制");
            return true;
        }
        return false;
    }

    /**
     * Builds a one-property status object, for example key "lock_mode" and value "on" give
     * {"lock_mode":"on"}, and wraps it with the device id.
     */
    private DeviceStatusInfo generateControlCmd(int deviceId, String statusKey, String statusValue){
        JsonObject deviceStatus = new JsonObject();
        deviceStatus.addProperty(statusKey, statusValue);
        return generateControlCmd(deviceId, deviceStatus);
    }

    private DeviceStatusInfo generateControlCmd(int deviceId, JsonObject jsonObject){
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceId);
        statusInfo.setDeviceStatus(jsonObject);
        return statusInfo;
    }

    private void onCommitControl(DeviceStatusInfo statusInfo) {
        getPresenter().controlDevice(statusInfo);
    }

    @Override
    public PowerOutletContract.Ptr bindPresenter() {
        return new PowerOutletPtr(this);
    }

    @Override
    public void onQueryDeviceStatus() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo info) {
        dismissProgress(null);
        // A null info or status leaves curState and curLock as they were, but refreshUi below
        // still runs, so the buttons show the previous or default values.
        if(info != null && info.getDeviceStatus() != null){
            JsonObject deviceStatus = info.getDeviceStatus();
            try{
                // The Gson JsonObject is turned into text and reparsed as an org.json JSONObject,
                // the type parseStatus reads.
                JSONObject json = new JSONObject(deviceStatus.toString());
                parseStatus(json);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        refreshUi();
    }

    private void parseStatus(JSONObject json) {
        // An absent or empty "state" keeps the previous power value, whereas a missing "lock_mode"
        // resets the lock to "off". For example, {"state":"on"} yields curState "on" and curLock
        // "off".
        String powerStatus = json.optString("state");
        if(!TextUtils.isEmpty(powerStatus)){
            curState = powerStatus;
        }
        curLock = json.optString("lock_mode", "off");
    }

    @Override
    public void onControl() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlSuccess() {
        // Only the progress indicator is dismissed; the buttons are not redrawn here.
        dismissProgress(null);
    }

    @Override
    protected void onMsgReport(String cmd, String eventType, int errorCode, String msg) {
        super.onMsgReport(cmd, eventType, errorCode, msg);
        // Only device state reports under the control command are handled, and reports for other
        // device ids are dropped by the id check below.
        if("control_mgmt".equals(cmd) && "device_state_report".equals(eventType)){
            try{
                JSONObject content = new JSONObject(msg);
                JSONObject device = content.optJSONObject("device");
                if(device == null) return;
                int devId = device.optInt("device_id");
                // optInt returns 0 when device_id is absent, so such a report is ignored unless
                // deviceId is 0.
                if(deviceId != devId) return;
                JSONObject deviceStatus = device.optJSONObject("device_status");
                if(deviceStatus == null) return;
                parseStatus(deviceStatus);
                // The fields are updated on the calling thread, but the redraw touches views, so
                // it is posted to the UI thread.
                runOnUiThread(() -> refreshUi());
            }catch (JSONException e){
                e.printStackTrace();
            }

        }
    }
}
