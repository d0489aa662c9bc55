/*
 * Takes a voice command that has already been parsed, runs it through the gateway SDK, and reports
 * the outcome through an ISpeechParse callback. handleOperate first makes sure that learned
 * infrared commands are available for infrared devices that are not code-library devices, querying
 * the local database and then the server, and only then calls handle. handle switches on the
 * operate string and routes scenes and the ZigBee network to their own SDK modules. Device
 * commands pass a null check and an OperateHelper capability check, then build a DeviceStatusInfo,
 * mostly through SpeechStatusInfoHelper. Those commands end in controlDevice, whose SDK listener
 * turns the asynchronous response into a success callback with a fixed phrase or into onFailed.
 */
package com.peldelia.voice;

import android.text.TextUtils;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceCmdQueryListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IZigBeeNetOpenListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneExeListener;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.IRDeviceUtil;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * <pre>
 *     desc   : 语音指令处理
 * </pre>
 */
public class SpeechOperateHandler {

    /**
     * Entry point. A null command returns without any callback. The timeout is passed unchanged
     * down to the SDK control call, and speechParse receives every result, some of them only later
     * from SDK listener threads.
     */
    public static void handleOperate(final int timeout, SpeechControlCmd controlCmd, final ISpeechParse speechParse) {
        if (controlCmd == null) {
            return;
        }
        // The fields are copied into final locals because the anonymous IR listeners below run
        // later and must capture them. The branch that follows goes straight to handle unless all
        // of these hold: the device exists, its product type is exactly "IR", and IRDeviceUtil
        // does not classify its brand id as a code-library device. Only that remaining case needs
        // learned commands before it can be controlled.
        final String operate = controlCmd.getOperate();
        final Device device = controlCmd.getDevice();
        final Scene scene = controlCmd.getScene();
        final Object targetVal = controlCmd.getTargetVal();

        // 红外设备处理
        if (device == null || device.getProductType() == null
                || device.getProductType().isEmpty()
                || !device.getProductType().equals("IR")
                || IRDeviceUtil.isIRCodeLibDev(device.getBrandId())) {
            // 设备为空或者非红外设备，或者为红外码库设备，无需查询学习指令
            handle(timeout, operate, scene, device, targetVal, speechParse);
        } else {
            // 1、从数据库中查询
            BwSDK.getDeviceModule().queryIRDTDeviceCmdListFromDb(device.getDeviceId(), new IDeviceCmdQueryListener() {
                // Database result. A non-empty list goes to handle without looking at the success
                // flag. Only a missing list falls through to the server.
                @Override
                public void onGetCmdList(List<DeviceControlCmd> list, boolean success) {
                    // Null and an empty list are treated the same, as no learned commands stored.
                    if (list == null || list.isEmpty()) {
                        // 2、数据库中没有学习指令，从服务器中获取
                        BwSDK.getDeviceModule().getIRDTDeviceCmdList(device.getDeviceId(), new IDeviceCmdQueryListener() {
                            // The list and success flag of this first server response are not
                            // read. The response only triggers a second getIRDTDeviceCmdList call
                            // for the same device id.
                            @Override
                            public void onGetCmdList(List<DeviceControlCmd> list, boolean success) {
                                // 3、获取当前设备所有学习指令并保存到数据库中
                                BwSDK.getDeviceModule().getIRDTDeviceCmdList(device.getDeviceId(), new IDeviceCmdQueryListener() {
                                    // Only this second fetch's success flag decides the outcome.
                                    // Its list is not read, and handle runs with the values
                                    // captured at the start, so the learned commands must be
                                    // available to the control layer by other means.
                                    @Override
                                    public void onGetCmdList(List<DeviceControlCmd> list, boolean success) {
                                        if (success) {
                                            LogUtils.d("语控处理，获取红外学习指令并保存到数据库");
                                            handle(timeout, operate, scene, device, targetVal, speechParse);
                                        } else {
                                            // The SDK's own failure text is dropped in every
                                            // listener of this method. The caller sees only the
                                            // fixed texts "控制失败" for failure and "控制超时" for
                                            // timeout, so it cannot tell which of the three
                                            // queries failed.
                                            speechParse.onFailed("控制失败");
                                        }
                                    }

                                    @Override
                                    public void onFailed(String msg) {
                                        speechParse.onFailed("控制失败");
                                    }

                                    @Override
                                    public void onTimeout(String msg) {
                                        speechParse.onFailed("控制超时");
                                    }
                                });
                            }

                            @Override
                            public void onFailed(String msg) {
                                speechParse.onFailed("控制失败");
                            }

                            @Override
                            public void onTimeout(String msg) {
                                speechParse.onFailed("控制超时");
                            }

                        });
                    } else {
                        // 数据库中有学习指令
                        handle(timeout, operate, scene, device, targetVal, speechParse);
                    }
                }

                @Override
                public void onFailed(String msg) {
                    speechParse.onFailed("控制失败");
                }

                @Override
                public void onTimeout(String msg) {
                    speechParse.onFailed("控制超时");
                }
            });

        }
    }

    /**
     * @param timeout     超时时间
     * @param operate     操作指令
     * @param scene       场景
     * @param device      设备
     * @param targetVal   控制参数
     * @param speechParse 控制回调
     */
    private static void handle(int timeout, String operate, Scene scene, Device device, Object targetVal, ISpeechParse speechParse) {

        // A string switch throws NullPointerException on a null value, so this guard must come
        // before it. The caller gets no callback in that case.
        if (operate == null) {
            return;
        }
        switch (operate) {
            // Scene commands need no device. The scene name is passed along only so the success
            // callback can echo it.
            case SpeechOperate.EXE_SCENE:
                // 执行场景
                if (scene == null) {
                    if (speechParse != null) {
                        speechParse.onFailed("场景不存在");
                    }
                } else {
                    exeScene(scene.getSceneId(), scene.getSceneName(), speechParse);
                }
                break;
            // Network commands ignore device and targetVal entirely.
            case SpeechOperate.OPEN_ZIG_BEE_NET:
                // 执行开启组网逻辑
                openZigBeeNet(speechParse);
                break;
            case SpeechOperate.CLOSE_ZIG_BEE_NET:
                // 执行关闭组网逻辑
                closeZigBeeNet(speechParse);
                break;
            // Every device case follows the same order. nullDevice reports "设备不存在" and returns.
            // The OperateHelper capability check comes next, and a failure reports the default
            // "设备不支持". A missing targetVal then reports "控制指令错误" before any cast is attempted.
            case SpeechOperate.TURN_ON:
                if (nullDevice(device, speechParse)) {
                    return;
                }
                if (OperateHelper.canTurnOnOff(device)) {
                    // 执行TURN_ON的控制逻辑
                    DeviceStatusInfo statusInfo = SpeechStatusInfoHelper.getInstance().createOnStatusInfo(device, speechParse);
                    // A null status info stops the command here, and this method issues no
                    // callback for it.
                    if (statusInfo != null) {
                        turnOnDevice(statusInfo, device.getDeviceName(), speechParse, timeout);
                    }
                } else {
                    notSupport(speechParse);
                }
                break;
            case SpeechOperate.TURN_OFF:
                if (nullDevice(device, speechParse)) {
                    return;
                }
                if (OperateHelper.canTurnOnOff(device)) {
                    // 执行TURN_OFF的控制逻辑
                    DeviceStatusInfo statusInfo = SpeechStatusInfoHelper.getInstance().createOffStatusInfo(device, speechParse);
                    if (statusInfo != null) {
                        turnOffDevice(statusInfo, device.getDeviceName(), speechParse, timeout);
                    }
                } else {
                    notSupport(speechParse);
                }
                break;
            case SpeechOperate.SET_PERCENTAGE:
                if (nullDevice(device, speechParse)) {
                    return;
                }
                // Unlike most other cases, percentage control builds its payload itself in
                // setDevicePercentage instead of asking SpeechStatusInfoHelper.
                if (OperateHelper.canSetPercentage(device)) {
                    // 执行SET_PERCENTAGE的控制逻辑
                    if (targetVal == null) {
                        notSupport(speechParse, "控制指令错误");
                        return;
                    }
                    // Casting an Object to int unboxes it as an Integer. targetVal must therefore
                    // hold an Integer, and any other boxed type throws ClassCastException here.
                    // The same holds for every int cast in this switch.
                    int percentage = (int) targetVal;
                    setDevicePercentage(device, percentage, timeout, speechParse);
                } else {
                    notSupport(speechParse);
                }
                break;
            case SpeechOperate.SET_TEMP:
                if (nullDevice(device, speechParse)) {
                    return;
                }
                if (OperateHelper.canSetTemp(device)) {
                    // 执行SET_TEMP的控制逻辑
                    if (targetVal == null) {
                        notSupport(speechParse, "控制指令错误");
                        return;
                    }
                    int temp = (int) targetVal;
                    DeviceStatusInfo statusInfo = SpeechStatusInfoHelper.getInstance().createTempStatusInfo(device, temp, speechParse);
                    if (statusInfo != null) {
                        setDeviceTemp(device, statusInfo, timeout, speechParse);
                    }
                } else {
                    notSupport(speechParse);
                }
                break;
            case SpeechOperate.INCREMENT_PERCENT:
                if (nullDevice(device, speechParse)) {
                    return;
                }
                // The increment value is sent as a step, not as an absolute level; see
                // incrementDevicePercentage.
                if (OperateHelper.canIncrementPercentage(device)) {
                    // 执行INCREMENT_PERCENT的控制逻辑
                    if (targetVal == null) {
                        notSupport(speechParse, "控制指令错误");
                        return;
                    }
                    int percent = (int) targetVal;
                    incrementDevicePercentage(device, percent, timeout, speechParse);
                } else {
                    notSupport(speechParse);
                }
                break;
            case SpeechOperate.SET_MODE:
                if (nullDevice(device, speechParse)) {
                    return;
                }
                if (OperateHelper.canSetMode(device)) {
                    // 执行SET_MODE的控制逻辑
                    if (targetVal == null) {
                        notSupport(speechParse, "控制指令错误");
                        return;
                    }
                    // SET_MODE is the only case whose targetVal must be a String. The raw text
                    // goes to the helper for conversion.
                    String modeStr = (String) targetVal;
                    DeviceStatusInfo statusInfo = SpeechStatusInfoHelper.getInstance().createModeStatusInfo(device, modeStr, speechParse);
                    if (statusInfo != null) {
                        setDeviceMode(device, statusInfo, timeout, speechParse);
                    }
                } else {
                    notSupport(speechParse);
                }
                break;
            case SpeechOperate.SET_FAN_SPEED:
                if (nullDevice(device, speechParse)) {
                    return;
                }
                if (OperateHelper.canSetFanSpeed(device)) {
                    // 执行SET_FAN_SPEED的控制逻辑
                    if (targetVal == null) {
                        notSupport(speechParse, "控制指令错误");
                        return;
                    }
                    int speed = (int) targetVal;
                    DeviceStatusInfo statusInfo = SpeechStatusInfoHelper.getInstance().createFanStatusInfo(device, speed, speechParse);
                    if (statusInfo != null) {
                        setDeviceFanSpeed(device, statusInfo, timeout, speechParse);
                    }
                } else {
                    notSupport(speechParse);
                }
                break;
            // Absolute and incremental colour temperature share the same capability check, helper
            // and success phrase. Only the operate constant passed to createColorTempStatusInfo
            // tells them apart.
            case SpeechOperate.SET_COLOR_TEMP:
                if (nullDevice(device, speechParse)) {
                    return;
                }
                if (OperateHelper.canSetColorTemp(device)) {
                    // 执行SET_COLOR_TEMP的控制逻辑
                    if (targetVal == null) {
                        notSupport(speechParse, "控制指令错误");
                        return;
                    }
                    int colorTemp = (int) targetVal;
                    DeviceStatusInfo statusInfo = SpeechStatusInfoHelper.getInstance().createColorTempStatusInfo(device, colorTemp, SpeechOperate.SET_COLOR_TEMP, speechParse);
                    if (statusInfo != null) {
                        setDeviceColorTemp(device, statusInfo, timeout, speechParse);
                    }
                } else {
                    notSupport(speechParse);
                }
                break;
            case SpeechOperate.INCREMENT_COLOR_TEMP:
                if (nullDevice(device, speechParse)) {
                    return;
                }
                if (OperateHelper.canSetColorTemp(device)) {
                    // 执行INCREMENT_COLOR_TEMP的控制逻辑
                    if (targetVal == null) {
                        notSupport(speechParse, "控制指令错误");
                        return;
                    }
                    int colorTemp = (int) targetVal;
                    DeviceStatusInfo statusInfo = SpeechStatusInfoHelper.getInstance().createColorTempStatusInfo(device, colorTemp, SpeechOperate.INCREMENT_COLOR_TEMP, speechParse);
                    if (statusInfo != null) {
                        setDeviceColorTemp(device, statusInfo, timeout, speechParse);
                    }
                } else {
                    notSupport(speechParse);
                }
                break;
            // Channel up and down share one case body. Here the direction travels as a boolean,
            // true for up.
            case SpeechOperate.SET_CHANNEL_UP:
            case SpeechOperate.SET_CHANNEL_DOWN:
                if (nullDevice(device, speechParse)) {
                    return;
                }
                if (OperateHelper.canSetChannel(device)) {
                    // 执行SET_CHANNEL_UP/SET_CHANNEL_DOWN的控制逻辑
                    if (targetVal == null) {
                        notSupport(speechParse, "控制指令错误");
                        return;
                    }
                    DeviceStatusInfo statusInfo;
                    // Direction is chosen by comparing operate again. For example, setTVChannelUp
                    // with targetVal 3 calls createChanelStatusInfo(device, 3, true, ...), and
                    // setTVChannelDown with 3 passes false.
                    if (operate.equals(SpeechOperate.SET_CHANNEL_UP)) {
                        // 向上增加
                        int channel = (int) targetVal;
                        statusInfo = SpeechStatusInfoHelper.getInstance().createChanelStatusInfo(device, channel, true, speechParse);
                    } else {
                        // 向下减小
                        int channel = (int) targetVal;
                        statusInfo = SpeechStatusInfoHelper.getInstance().createChanelStatusInfo(device, channel, false, speechParse);
                    }
                    if (statusInfo != null) {
                        setDeviceChannel(device, statusInfo, timeout, speechParse);
                    }
                } else {
                    notSupport(speechParse);
                }
                break;
            // Volume up and down mirror the channel case. The boolean passed to
            // createVolStatusInfo is true for up.
            case SpeechOperate.SET_VOL_UP:
            case SpeechOperate.SET_VOL_DOWN:
                if (nullDevice(device, speechParse)) {
                    return;
                }
                if (OperateHelper.canSetVol(device)) {
                    // 执行SET_VOL_UP/SET_VOL_DOWN的控制逻辑
                    if (targetVal == null) {
                        notSupport(speechParse, "控制指令错误");
                        return;
                    }
                    DeviceStatusInfo statusInfo;
                    if (operate.equals(SpeechOperate.SET_VOL_UP)) {
                        // 向上增加
                        int vol = (int) targetVal;
                        statusInfo = SpeechStatusInfoHelper.getInstance().createVolStatusInfo(device, vol, true, speechParse);
                    } else {
                        // 向下减小
                        int vol = (int) targetVal;
                        statusInfo = SpeechStatusInfoHelper.getInstance().createVolStatusInfo(device, vol, false, speechParse);
                    }
                    if (statusInfo != null) {
                        setDeviceVol(device, statusInfo, timeout, speechParse);
                    }
                } else {
                    notSupport(speechParse);
                }
                break;
            // Operate strings that match no case end here with "暂不支持此操作".
            default:
                if (speechParse != null) {
                    speechParse.onFailed("暂不支持此操作");
                }
                break;
        }
    }

    /**
     * 增量亮度
     *
     * @param device
     * @param levelStep
     */
    private static void incrementDevicePercentage(Device device, int levelStep, int timeout, final ISpeechParse speechParse) {
        // The payload carries only the device id and a "step_level" property. For example,
        // levelStep 10 gives {"step_level":10}. No range check is made, and the success phrase
        // does not depend on the step.
        DeviceStatusInfo info = new DeviceStatusInfo();
        info.setDeviceId(device.getDeviceId());
        JsonObject deviceStatus = new JsonObject();
        deviceStatus.addProperty("step_level", levelStep);
        info.setDeviceStatus(deviceStatus);

        String desc = "亮度已设置成功";
        controlDevice(device.getDeviceName(), info, timeout, desc, speechParse);
    }

    /**
     * 绝对亮度值控制
     * @param device
     * @param level
     * @param timeout
     * @param speechParse
     */
    private static void setDevicePercentage(Device device, int level, int timeout, final ISpeechParse speechParse) {
        DeviceStatusInfo info = new DeviceStatusInfo();
        info.setDeviceId(device.getDeviceId());
        JsonObject deviceStatus = new JsonObject();

        // Only the exact product type "Dimmable Light" refuses level 0, and it does so without
        // sending anything. Level 0 on other types is sent as {"level":0}.
        if ("Dimmable Light".equals(device.getProductType()) && level == 0) {
            if (speechParse != null) {
                speechParse.onFailed("亮度暂不支持设置0%");
            }
            return;
        }

        // For example, level 60 is sent as {"level":60} and reported as "已控制到60%". The level is
        // not range-checked here.
        deviceStatus.addProperty("level", level);
        info.setDeviceStatus(deviceStatus);

        String desc = "已控制到" + level + "%";
        controlDevice(device.getDeviceName(), info, timeout, desc, speechParse);
    }

    /**
     * 绝对温度控制
     * @param device
     * @param info
     * @param timeout
     * @param speechParse
     */
    private static void setDeviceTemp(Device device, DeviceStatusInfo info, int timeout, final ISpeechParse speechParse) {
        // This wrapper and the other setDevice* wrappers below differ only in their fixed success
        // phrase. The payload was already built by SpeechStatusInfoHelper before they are called.
        String desc = "温度设置成功";
        controlDevice(device.getDeviceName(), info, timeout, desc, speechParse);
    }

    /**
     * 绝对模式控制
     * @param device
     * @param info
     * @param timeout
     * @param speechParse
     */
    private static void setDeviceMode(Device device, DeviceStatusInfo info, int timeout, final ISpeechParse speechParse) {
        String desc = "模式设置成功";
        controlDevice(device.getDeviceName(), info, timeout, desc, speechParse);
    }

    /**
     * 绝对风量控制
     * @param device
     * @param info
     * @param timeout
     * @param speechParse
     */
    private static void setDeviceFanSpeed(Device device, DeviceStatusInfo info, int timeout, final ISpeechParse speechParse) {
        String desc = "风速设置成功";
        controlDevice(device.getDeviceName(), info, timeout, desc, speechParse);
    }

    /**
     * 绝对色温控制
     * @param device
     * @param info
     * @param timeout
     * @param speechParse
     */
    private static void setDeviceColorTemp(Device device, DeviceStatusInfo info, int timeout, final ISpeechParse speechParse) {
        String desc = "色温设置成功";
        controlDevice(device.getDeviceName(), info, timeout, desc, speechParse);
    }

    /**
     * 频道控制
     * @param device
     * @param info
     * @param timeout
     * @param speechParse
     */
    private static void setDeviceChannel(Device device, DeviceStatusInfo info, int timeout, final ISpeechParse speechParse) {
        String desc = "频道设置成功";
        controlDevice(device.getDeviceName(), info, timeout, desc, speechParse);
    }

    /**
     * 音量控制
     * @param device
     * @param info
     * @param timeout
     * @param speechParse
     */
    private static void setDeviceVol(Device device, DeviceStatusInfo info, int timeout, final ISpeechParse speechParse) {
        String desc = "音量设置成功";
        controlDevice(device.getDeviceName(), info, timeout, desc, speechParse);
    }

    /**
     * Delegating with a null message makes the two-argument overload fall back to "设备不支持".
     */
    private static void notSupport(ISpeechParse speechParse) {
        notSupport(speechParse, null);
    }

    private static void notSupport(ISpeechParse speechParse, String msg) {
        if (speechParse != null) {
            // TextUtils.isEmpty treats both null and "" as empty, so either one yields the default
            // text.
            if (TextUtils.isEmpty(msg)) {
                speechParse.onFailed("设备不支持");
            } else {
                speechParse.onFailed(msg);
            }
        }
    }

    /**
     * Returns true after reporting when there is no device. Callers must return immediately on
     * true, because every later step dereferences the device.
     */
    private static boolean nullDevice(Device device, ISpeechParse speechParse) {
        if (device == null) {
            if (speechParse != null) {
                speechParse.onFailed("设备不存在");
            }
            return true;
        }
        return false;
    }

    /**
     * Uses the gateway's openZigBeeNet call with a timeout of 0. It reports the network as closed
     * when onZigBeeNetOpen fires, and ignores the time value that callback receives.
     */
    private static void closeZigBeeNet(ISpeechParse speechParse) {
        int timeout = 0;
        BwSDK.getGatewayModule().openZigBeeNet(timeout, new IZigBeeNetOpenListener() {
            @Override
            public void onZigBeeNetOpen(int time) {
                if (speechParse != null) {
                    speechParse.onControlSuccess("已关闭组网");
                }
            }

            @Override
            public void onFailed(String s) {
                // Unlike handleOperate, the network and scene listeners pass the SDK's failure
                // text straight through to the caller.
                if (speechParse != null) {
                    speechParse.onFailed(s);
                }
            }

            @Override
            public void onTimeout(String s) {
                if (speechParse != null) {
                    speechParse.onFailed("关闭组网响应超时");
                }
            }
        });
    }

    private static void openZigBeeNet(ISpeechParse speechParse) {
        // 250 is passed as the timeout argument. The time returned in onZigBeeNetOpen is not used.
        int timeout = 250;
        BwSDK.getGatewayModule().openZigBeeNet(timeout, new IZigBeeNetOpenListener() {
            @Override
            public void onZigBeeNetOpen(int time) {
                if (speechParse != null) {
                    speechParse.onControlSuccess("已开启组网");
                }
            }

            @Override
            public void onFailed(String s) {
                if (speechParse != null) {
                    speechParse.onFailed(s);
                }
            }

            @Override
            public void onTimeout(String s) {
                if (speechParse != null) {
                    speechParse.onFailed("开启组网响应超时");
                }
            }
        });
    }

    /**
     * The scene name is captured for the success callback because the SDK listener reports only an
     * id.
     */
    private static void exeScene(int sceneId, final String sceneName, final ISpeechParse speechParse) {
        BwSDK.getSceneModule().exeScene(sceneId, new ISceneExeListener() {
            @Override
            public void onSceneExeRespSuccess(int sceneId) {
                // This sceneId is the callback's parameter, which shadows the method's argument.
                // The reported id is therefore the one the SDK returns.
                if (speechParse != null) {
                    speechParse.onControlSceneSuccess(sceneId, sceneName, "已执行");
                }
            }

            @Override
            public void onFailed(String s) {
                if (speechParse != null) {
                    speechParse.onFailed(s);
                }
            }

            @Override
            public void onTimeout(String s) {
                if (speechParse != null) {
                    speechParse.onFailed("响应超时");
                }
            }
        });
    }

    /**
     * The parameter order here and in turnOnDevice is statusInfo, name, callback, timeout, not the
     * device-first order used by the setDevice* wrappers.
     */
    private static void turnOffDevice(DeviceStatusInfo statusInfo, String deviceName, final ISpeechParse speechParse, int timeout) {
        String desc = "已关闭";
        controlDevice(deviceName, statusInfo, timeout, desc, speechParse);
    }

    private static void turnOnDevice(DeviceStatusInfo statusInfo, String deviceName, final ISpeechParse speechParse, int timeout) {
        String desc = "已打开";
        controlDevice(deviceName, statusInfo, timeout, desc, speechParse);
    }

    /**
     * All device control ends here. controlDeviceCallbackWithNoReport receives the status info, a
     * fixed 8000 and the caller's timeout. A response counts as success once onControlResp
     * arrives, and it pairs the device id the SDK reports with the name and phrase captured from
     * the caller.
     */
    private static void controlDevice(final String deviceName, DeviceStatusInfo statusInfo, int timeout, final String successActionDesc, final ISpeechParse speechParse) {
        BwSDK.getControlModule().controlDeviceCallbackWithNoReport(statusInfo, 8000, timeout, new IDeviceControlListener() {

            @Override
            public void onControlResp(int deviceId, String s) {
                // The raw JSON from the response is logged at debug level only and is not
                // forwarded to the callback.
                LogUtils.d("voicectl--------controlDevice------- 指令已发送成功 -------- deviceId = " + deviceId + " ---- jsonData = " + s);
                if (speechParse != null) {
                    speechParse.onControlDeviceSuccess(deviceId, deviceName, successActionDesc);
                }
            }

            @Override
            public void onFailed(String s) {
                // Failure text from the SDK is forwarded as-is. A timeout is replaced with the
                // fixed "响应超时".
                if (speechParse != null) {
                    speechParse.onFailed(s);
                }
            }

            @Override
            public void onTimeout(String s) {
                if (speechParse != null) {
                    speechParse.onFailed("响应超时");
                }
            }
        });
    }
}
