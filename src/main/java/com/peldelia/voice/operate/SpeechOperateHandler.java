/*
 * Turns a parsed speech command into a gateway action and reports the outcome. handleOperate
 * switches on the command's operate string to open or close the ZigBee network, run a scene,
 * switch a device on or off, or set its percentage. Device commands build a DeviceStatusInfo
 * holding a JSON status and all go through controlDevice. Network and scene commands call their
 * SDK modules directly. Every outcome, whether an immediate rejection or an SDK callback, goes to
 * the optional ISpeechParse, and each report is skipped when it is null. All methods are static
 * and no state is kept.
 */
package com.peldelia.voice.operate;

import android.text.TextUtils;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.gateway.listener.IZigBeeNetOpenListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneExeListener;
import com.google.gson.JsonObject;
import com.peldelia.voice.ISpeechParse;
import com.peldelia.voice.OperateHelper;
import com.peldelia.voice.SpeechControlCmd;

public class SpeechOperateHandler {

    /**
     * requestId reaches the SDK only for device commands, as controlDevice's operationId. Network
     * and scene commands ignore it.
     */
    public static void handleOperate(int requestId, SpeechControlCmd cmdBean, ISpeechParse speechParse) {
        if (cmdBean == null)
            return;
        String cmdOp = cmdBean.getOperate();
        Device device = cmdBean.getDevice();
        Scene scene = cmdBean.getScene();
        Object targetVal = cmdBean.getTargetVal();
        // getOperate() must not return null, because a switch on a null String throws
        // NullPointerException.
        switch (cmdOp) {
            // Listing default first does not change matching: it still catches only strings that
            // match no case label.
            default:
                if (speechParse != null)
                    speechParse.onFailed("暂不支持此操作");
                break;

            case "openZbNet":
                openZigBeeNet(speechParse);
                break;

            case "closeZbNet":
                closeZigBeeNet(speechParse);
                break;

            case "trunOnScene":
                // A scene is null-checked inline here, while device commands use nullDevice.
                if (scene == null) {
                    if (speechParse != null)
                        speechParse.onFailed("场景不存在");
                    return;
                }
                exeScene(scene.getSceneId(), scene.getSceneName(), speechParse);
                break;

            case "trunOn":
                // return and break both end handleOperate, because no code follows the switch.
                if (nullDevice(device, speechParse)) return;
                // Devices for which canTurnOnOff is false get the default not-supported message,
                // and nothing is sent.
                if (OperateHelper.canTurnOnOff(device)) {
                    turnOnDevice(device.getDeviceId(), device.getDeviceName(), speechParse, requestId);
                } else {
                    notSupport(speechParse);
                }
                break;

            case "trunOff":
                if (nullDevice(device, speechParse)) return;
                if (OperateHelper.canTurnOnOff(device)) {
                    turnOffDevice(device.getDeviceId(), device.getDeviceName(), speechParse, requestId);
                } else {
                    notSupport(speechParse);
                }
                break;

            case "setPercentage":
                if (nullDevice(device, speechParse)) return;
                if (OperateHelper.canSetPercentage(device)) {
                    // A null value fails with its own reason. Any non-null value must be an
                    // Integer, or the cast below throws ClassCastException.
                    if (targetVal == null) {
                        notSupport(speechParse, "控制值不能为空");
                        return;
                    }
                    // For example, targetVal 60 sends status {"level":60}, and the tip reports
                    // 60%.
                    setDevicePercentage(device, (Integer) targetVal, requestId, speechParse);
                } else {
                    notSupport(speechParse);
                }
                break;
        }
    }


    //语音控制百分比设备--发送
    private static void setDevicePercentage(Device device, int percent, int requestId, ISpeechParse speechParse) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(device.getDeviceId());
        JsonObject object = new JsonObject();
        object.addProperty("level", percent);
        deviceStatusInfo.setDeviceStatus(object);
        controlDevice(device.getDeviceId(), device.getDeviceName(), deviceStatusInfo, requestId, "已控制到" + percent + "%", speechParse);
    }

    /**
     * Passing a null reason makes the two-argument overload fall back to the default message.
     */
    private static void notSupport(ISpeechParse speechParse) {
        notSupport(speechParse, null);
    }

    private static void notSupport(ISpeechParse speechParse, String reason) {
        if (speechParse != null) {
            // TextUtils.isEmpty treats null and "" alike, so an empty reason also yields the
            // default message.
            if (TextUtils.isEmpty(reason))
                speechParse.onFailed("设备不支持");
            else
                speechParse.onFailed(reason);
        }
    }

    /**
     * Returns true even when speechParse is null, so callers stop either way.
     */
    private static boolean nullDevice(Device device, ISpeechParse speechParse) {
        if (device == null) {
            if (speechParse != null)
                speechParse.onFailed("设备不存在");
            return true;
        }
        return false;
    }

    //语音控制组网--关闭
    private static void closeZigBeeNet(final ISpeechParse speechParse) {
        // Closing reuses openZigBeeNet with 0 instead of the 250 used in openZigBeeNet. Here
        // onZigBeeNetOpen is the close reply and reports success without checking re_status.
        BwSDK.getGatewayModule().openZigBeeNet(0, new IZigBeeNetOpenListener() {
            @Override
            public void onZigBeeNetOpen(int re_status) {
                if (speechParse != null)
                    speechParse.onControlSuccess("已关闭组网");
            }

            @Override
            public void onFailed(String errorDesc) {
                // The SDK's error text is passed through unchanged.
                if (speechParse != null)
                    speechParse.onFailed(errorDesc);
            }

            @Override
            public void onTimeout(String timeOutDesc) {
                // timeOutDesc is dropped in favour of a fixed close-timeout message.
                if (speechParse != null)
                    speechParse.onFailed("关闭组网响应超时");
            }
        });
    }

    //语音控制组网--开启
    private static void openZigBeeNet(final ISpeechParse speechParse) {
        BwSDK.getGatewayModule().openZigBeeNet(250, new IZigBeeNetOpenListener() {
            @Override
            public void onZigBeeNetOpen(int re_status) {
                if (speechParse != null)
                    speechParse.onControlSuccess("已开启组网");
            }

            @Override
            public void onFailed(String errorDesc) {
                if (speechParse != null)
                    speechParse.onFailed(errorDesc);
            }

            @Override
            public void onTimeout(String timeOutDesc) {
                if (speechParse != null)
                    speechParse.onFailed("开启组网响应超时");
            }
        });
    }

    //语音控制场景--执行
    private static void exeScene(int sceneID, final String sceneName, final ISpeechParse speechParse) {
        // On success, re_status is forwarded together with the scene name taken from the command.
        BwSDK.getSceneModule().exeScene(sceneID, new ISceneExeListener() {
            @Override
            public void onSceneExeRespSuccess(int re_status) {
                if (speechParse != null)
                    speechParse.onControlSceneSuccess(re_status, sceneName, "已执行");
            }

            @Override
            public void onFailed(String errorDesc) {
                if (speechParse != null)
                    speechParse.onFailed(errorDesc);
            }

            @Override
            public void onTimeout(String timeOutDesc) {
                // As with the other listeners, a timeout gives a fixed message rather than
                // timeOutDesc.
                if (speechParse != null)
                    speechParse.onFailed("响应超时");
            }
        });
    }

    /**
     * Differs from turnOnDevice only in the "state" value ("off" or "on") and the success tip.
     */
    private static void turnOffDevice(int deviceId, String deviceName, ISpeechParse speechParse, int requestId) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        object.addProperty("state", "off");
        deviceStatusInfo.setDeviceStatus(object);
        controlDevice(deviceId, deviceName, deviceStatusInfo, requestId, "已关闭", speechParse);
    }

    private static void turnOnDevice(int deviceId, String deviceName, ISpeechParse speechParse, int requestId) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        object.addProperty("state", "on");
        deviceStatusInfo.setDeviceStatus(object);
        controlDevice(deviceId, deviceName, deviceStatusInfo, requestId, "已打开", speechParse);
    }


    //语音控制设备--确认发送
    private static void controlDevice(int deviceId, final String deviceName, DeviceStatusInfo deviceStatusInfo, int operationId, final String wordTip, final ISpeechParse speechParse) {
        // The built status, 8000 and operationId (the requestId from handleOperate) are all handed
        // to the control module.
        BwSDK.getControlModule().controlDeviceCallbackWithReport(deviceStatusInfo, 8000, operationId, new IDeviceControlListener() {
            @Override
            public void onControlResp(int re_status, String re_description) {
                // Any control response counts as success: re_status is forwarded, not checked,
                // together with the captured name and tip.
                if (speechParse != null)
                    speechParse.onControlDeviceSuccess(re_status, deviceName, wordTip);
            }

            @Override
            public void onFailed(String errorDesc) {
                if (speechParse != null)
                    speechParse.onFailed(errorDesc);
            }

            @Override
            public void onTimeout(String timeOutDesc) {
                // A timeout gives a fixed message, and the SDK's timeOutDesc is dropped.
                if (speechParse != null)
                    speechParse.onFailed("响应超时");
            }
        });
    }


}
