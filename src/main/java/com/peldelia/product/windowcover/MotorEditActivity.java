/*
 * Edit screen for a curtain motor that adds reverse, open and close buttons to the common device
 * edit screen. Each button builds a DeviceStatusInfo holding one JSON property for the device,
 * shows a progress message and sends it through the SDK control module. The reply callbacks either
 * end the progress or hand off to the base class's error and timeout handling.
 */
package com.peldelia.product.windowcover;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.product.common.BaseDeviceEditActivity;

public class MotorEditActivity extends BaseDeviceEditActivity {

    /**
     * Ignores the passed layout id and always inflates the motor layout, so the base class gets
     * this layout whatever it requests.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.app_activity_motor_edit);
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.btn_reverse).setOnClickListener(v -> doReverseControl());
        findViewById(R.id.btn_open).setOnClickListener(v -> openCurtains());
        findViewById(R.id.btn_close).setOnClickListener(v -> closeCurtains());
    }

    /**
     * Sends {"reverse":"on"} using the base class's deviceId field, while open and close read the
     * id from device.
     */
    private void doReverseControl() {
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceId);

        JsonObject object = new JsonObject();
        object.addProperty("reverse", "on");
        statusInfo.setDeviceStatus(object);

        loadProgress(R.string.executing);
        sendControlMsg(statusInfo);
    }

    private void openCurtains() {
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(device.getDeviceId());

        JsonObject object = new JsonObject();
        object.addProperty("state", "on");
        statusInfo.setDeviceStatus(object);
        loadProgress("正在打开···");
        sendControlMsg(statusInfo);
    }

    private void closeCurtains() {
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(device.getDeviceId());

        JsonObject object = new JsonObject();
        object.addProperty("state", "off");
        statusInfo.setDeviceStatus(object);
        loadProgress("正在关闭···");
        sendControlMsg(statusInfo);
    }

    /**
     * A new listener is made per call: a response dismisses the progress, a failure passes its
     * message to onErrorMsg, and a timeout goes to onRequestTimeout.
     */
    private void sendControlMsg(DeviceStatusInfo statusInfo) {
        BwSDK.getControlModule().controlDevice(statusInfo, new IDeviceControlListener() {
            @Override
            public void onControlResp(int mid, String deviceId) {
                dismissProgress(null);
            }

            @Override
            public void onFailed(String errorMsg) {
                onErrorMsg(errorMsg);
            }

            @Override
            public void onTimeout(String deviceId) {
                onRequestTimeout();
            }
        });

    }


}
