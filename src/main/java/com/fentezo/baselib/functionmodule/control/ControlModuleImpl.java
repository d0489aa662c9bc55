/*
 * Builds control_mgmt requests, sends them through BwConnectionManager and turns each reply into a
 * call on the caller's listener. The requests cover device status queries, control commands,
 * identify, IR learning, door-lock codes, gateway database and config transfers, and outgoing
 * status reports. Plain requests finish on the direct reply. The wait-for-report variants put the
 * caller's listener in controlReportMap with a per-device Timer, and one report listener
 * registered under the key ControlModuleImpl completes the wait when a matching device_control or
 * device_state_report arrives; otherwise the timer fires onTimeout. Multi-command sends split a
 * slash-separated string and post the later commands on SDKThread with growing delays. A
 * one-element listener array is shared among the callbacks of one call and cleared after an
 * outcome, so later callbacks through that array are dropped.
 */
package com.fentezo.baselib.functionmodule.control;

import android.util.SparseArray;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.SDKThread;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.constants.BwRespCode;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceIdentifyListener;
import com.fentezo.baselib.functionmodule.control.listener.IDoorLockCodeListener;
import com.fentezo.baselib.functionmodule.control.listener.IGetDevStatusListener;
import com.fentezo.baselib.functionmodule.control.listener.IIRStudyListener;
import com.fentezo.baselib.functionmodule.control.message.common.DeviceIdentifyMsg;
import com.fentezo.baselib.functionmodule.control.message.common.DoorLockCodeMsg;
import com.fentezo.baselib.functionmodule.control.message.common.GwDbConfigFileMsg;
import com.fentezo.baselib.functionmodule.control.message.common.IRStudyMsg;
import com.fentezo.baselib.functionmodule.control.message.resp.GetDevStatusRespMsg;
import com.fentezo.baselib.functionmodule.control.message.send.DevControlSendMsg;
import com.fentezo.baselib.functionmodule.control.message.send.GetDevStatusByIdMsg;
import com.fentezo.baselib.functionmodule.control.message.send.GetDevStatusSendMsg;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.fentezo.baselib.message.report.DeviceStatusReportMsg;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 控制模块的实现类
 */
public class ControlModuleImpl extends BaseModule implements IControlModule {

    /**
     * Default reply timeout that controlDevice and controlDeviceCallbackWithReport pass to sendMsg
     * when the caller gives none.
     */
    private int mRespTimeout = 8000;
    /**
     * Default report wait in milliseconds, used as the delay for Timer.schedule when no explicit
     * report time is given.
     */
    private int mReportTimeout = 10000;

    // 保存上报为控制回调接口
    private SparseArray<IDeviceControlListener> controlReportMap = new SparseArray<>();
    // 上报超时定时器
    private SparseArray<Timer> reportTimer = new SparseArray<>();

    private SparseArray<IDeviceControlListener> controlResponseMap = new SparseArray<>();

    {
        // Instance initializer, so it runs before the constructor body and the shared report
        // listener exists as soon as any instance does. Later calls from the control methods do
        // nothing once a listener is registered under this key.
        initReportListener();
    }

    /**
     * Package-private, so only code in this package can create an instance.
     */
    ControlModuleImpl() {
    }

    /**
     * Registers one report listener with BwConnectionManager under the key ControlModuleImpl. That
     * listener routes control_mgmt reports to the listeners waiting in controlReportMap.
     */
    private void initReportListener() {
        // 上报监听
        if (BwConnectionManager.getInstance().getMsgReportListener("ControlModuleImpl") != null) {
            return;
        }
        BwConnectionManager.getInstance().addMsgReportListener("ControlModuleImpl",
                (msgClass, msgName, code, jsonData) -> {
                    // Reports of any other message class are ignored before any JSON is parsed.
                    if (!"control_mgmt".equals(msgClass)) {
                        return;
                    }

                    // A device_control report carries a status field. A status of 0, or no status
                    // field at all, means success; any other value takes the failure path with an
                    // error text.
                    if ("device_control".equals(msgName)) {
                        // 设备控制
                        JSONObject json;
                        try {
                            json = new JSONObject(jsonData);
                            JSONObject deviceJson = json.optJSONObject("device");
                            // Without a device object there is no device id to match, so the
                            // report is dropped and any waiting listener keeps waiting until its
                            // timer fires.
                            if (deviceJson == null) {
                                return;
                            }
                            // optInt returns 0 when device_id is missing, so such a report can
                            // only match a listener waiting on device 0.
                            int deviceId = deviceJson.optInt("device_id");
                            IDeviceControlListener listener
                                    = controlReportMap.get(deviceId);
                            if (listener != null) {
                                // The entry and its timer are removed before the callback runs.
                                // The timeout task therefore cannot also fire for this wait, and a
                                // repeated report for the same device finds no listener.
                                removeReportListener(deviceId);
                                int status = json.optInt("status", 0);
                                if (status == 0) {
                                    listener.onControlResp(deviceId, jsonData);
                                } else {
                                    // The error text is chosen in this order: the report's errMsg,
                                    // then BwRespCode's message for the report code, then "error
                                    // code:" followed by the number. For example, an empty errMsg
                                    // and an unknown code 5 give "error code:5".
                                    String errMsg = json.optString("errMsg");
                                    if (errMsg == null || errMsg.equals("")) {
                                        errMsg = BwRespCode.getFailedMsg(code);
                                    }
                                    if (errMsg == null) {
                                        errMsg = "error code:" + code;
                                    }
                                    // For this one code, the forced-logout flag is set in Config
                                    // and the text always comes from BwRespCode, overriding any
                                    // errMsg the report carried.
                                    if (code == 1073750023) {
                                        Config.getInstance().setForceLogout(true);
                                        errMsg = BwRespCode.getFailedMsg(code);
                                    }
                                    listener.onFailed(errMsg);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error is only printed. The waiting listener stays registered
                            // until its timer removes it.
                            e.printStackTrace();
                        }

                    }
                    // A device_state_report for a waiting device always counts as success. Its
                    // status is not checked, and the whole report JSON is passed on.
                    if ("device_state_report".equals(msgName)) {
                        // 设备状态上报
                        JSONObject json = null;
                        try {
                            json = new JSONObject(jsonData);
                            JSONObject deviceJson = json.optJSONObject("device");
                            if (deviceJson == null) {
                                return;
                            }
                            int deviceId = deviceJson.optInt("device_id");

                            IDeviceControlListener listener
                                    = controlReportMap.get(deviceId);
                            if (listener != null) {
                                removeReportListener(deviceId);
                                listener.onControlResp(deviceId, jsonData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 添加上报监听
     */
    private void addReportListener(int deviceId, int timeout, IDeviceControlListener[] deviceControlListenerHolder) {
        // A null holder registers nothing, and neither does a holder whose single slot is already
        // null.
        if (deviceControlListenerHolder == null) {
            return;
        }
        if (deviceControlListenerHolder[0] != null) {
            // Only one listener is kept per device id. A new wait on the same device replaces the
            // earlier listener, which then gets neither a report nor, once its timer is cancelled
            // below, a timeout from this map.
            controlReportMap.put(deviceId, deviceControlListenerHolder[0]);

            Timer timer = reportTimer.get(deviceId);
            // Cancelling the previous Timer stops its pending task, so that task cannot remove the
            // new entry when it fires.
            if (timer != null) {
                timer.cancel();
            }
            // Each wait gets its own java.util.Timer, whose task runs on that timer's own
            // background thread after timeout milliseconds, not on the thread that registered it.
            Timer timer1 = new Timer();
            reportTimer.put(deviceId, timer1);
            timer1.schedule(new TimerTask() {
                @Override
                public void run() {

                    LogHelper.d("设备控制-监听report超时,设备id " + deviceId);
                    // The timeout goes through the holder slot, not the map entry. If a reply
                    // callback already cleared the slot, the caller hears no timeout, but the
                    // entry and timer are still removed.
                    if (deviceControlListenerHolder[0] != null) {
                        deviceControlListenerHolder[0].onTimeout("");
                    }
                    removeReportListener(deviceId);
                }
            }, timeout);
        }
    }

    /**
     * Convenience overload that waits mReportTimeout, 10000 ms by default.
     */
    private void addReportListener(int deviceId, IDeviceControlListener[] deviceControlListenerHolder) {
        addReportListener(deviceId, mReportTimeout, deviceControlListenerHolder);
    }

    /**
     * 移除上报监听
     */
    @Override
    public void removeReportListener(int deviceId) {
        // Can be called for a device with no registered wait; then the removals and the null check
        // change nothing and only the log line is written. It is public through IControlModule, so
        // callers can also end a wait themselves.
        LogHelper.i("设备控制-移除report监听,设备id " + deviceId);
        controlReportMap.remove(deviceId);
        Timer timer = reportTimer.get(deviceId);
        if (timer != null) {
            timer.cancel();
        }
        reportTimer.remove(deviceId);
    }

    @Override
    public void getDeviceStatus(String deviceType, IGetDevStatusListener devStatusListener) {
        // When userNoLoginGateway returns true, no request is built or sent.
        if (userNoLoginGateway(devStatusListener)) return;

        // MsgGenerator builds the message through the creator callback. The request body carries
        // only the device type, wrapped in a DeviceType bean.
        GetDevStatusSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<GetDevStatusSendMsg>() {
            @Override
            protected GetDevStatusSendMsg createDetailMsg() {
                GetDevStatusSendMsg msg = new GetDevStatusSendMsg();
                msg.setMsgClass("control_mgmt");
                msg.setMsgName("device_state_get");
                msg.setMsgType("get");
                GetDevStatusSendMsg.DeviceType deviceTypeBean = new GetDevStatusSendMsg.DeviceType();
                deviceTypeBean.setType(deviceType);
                msg.setDeviceType(deviceTypeBean);

                return msg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(devStatusListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                GetDevStatusRespMsg msg = GlobalGson.GSON.fromJson(jsonData, GetDevStatusRespMsg.class);
                List<DeviceStatusInfo> statusList = msg.getStatusInfoList();
                // 缓存所有设备状态
                if (getGatewayMac() != null) {
                    DeviceStatusCache deviceStatusCache = DeviceStatusCache.getInstance();
                    for (DeviceStatusInfo status : statusList) {
                        deviceStatusCache.cacheDeviceStatus(status.getDeviceId(), status);
                    }
                }

                if (devStatusListener == null) {
                    return;
                }

                Integer end = msg.getEnd();
                // A missing end field or end == 1 gives finalResp true. For example, end = 0 gives
                // false, and end = 1 or no end gives true.
                boolean finalResp = end == null || end == 1;
                devStatusListener.onGetDeviceStatus(statusList, finalResp);
            }
        });
    }


    @Override
    public void getDeviceStatus(int deviceId, final IGetDevStatusListener devStatusListener) {
        if (userNoLoginGateway(devStatusListener)) return;

        JsonArray jsonarray = new JsonArray();//参数放在jsonData字段下的[]中
        JsonObject jsobj = new JsonObject();
        jsobj.addProperty("device_id", deviceId);
        jsonarray.add(jsobj);

        // Same device_state_get request as the type-based overload, but the body is a one-element
        // array holding the device id instead of a device type. Reply handling, caching and the
        // end flag work the same way.
        GetDevStatusByIdMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<GetDevStatusByIdMsg>() {
            @Override
            protected GetDevStatusByIdMsg createDetailMsg() {
                GetDevStatusByIdMsg msg = new GetDevStatusByIdMsg();
                msg.setMsgClass("control_mgmt");
                msg.setMsgName("device_state_get");
                msg.setMsgType("get");
                msg.setJsonData(jsonarray);

                return msg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(devStatusListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                GetDevStatusRespMsg msg = GlobalGson.GSON.fromJson(jsonData, GetDevStatusRespMsg.class);
                List<DeviceStatusInfo> statusList = msg.getStatusInfoList();
                // 缓存所有设备状态
                if (getGatewayMac() != null) {
                    DeviceStatusCache deviceStatusCache = DeviceStatusCache.getInstance();
                    for (DeviceStatusInfo status : statusList) {
                        deviceStatusCache.cacheDeviceStatus(status.getDeviceId(), status);
                    }
                }

                if (devStatusListener == null) {
                    return;
                }

                Integer end = msg.getEnd();
                boolean finalResp = end == null || end == 1;
                devStatusListener.onGetDeviceStatus(statusList, finalResp);
            }
        });
    }

    @Override
    public void sendIdentify(int deviceId, int second, IDeviceIdentifyListener identifyListener) {
        if (userNoLoginGateway(identifyListener)) return;

        // Sends an identify set command carrying the device id and the second value as keep time.
        DeviceIdentifyMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DeviceIdentifyMsg>() {
            @Override
            protected DeviceIdentifyMsg createDetailMsg() {
                DeviceIdentifyMsg msg = new DeviceIdentifyMsg();
                msg.setMsgClass("control_mgmt");
                msg.setMsgName("identify");
                msg.setMsgType("set");

                DeviceIdentifyMsg.IdentifyDevice identifyDevice = new DeviceIdentifyMsg.IdentifyDevice();
                identifyDevice.setDeviceId(deviceId);
                identifyDevice.setKeepTime(second);

                msg.setIdentifyDevice(identifyDevice);

                return msg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(identifyListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                if (identifyListener == null) {
                    return;
                }
                // The listener gets no data from the reply, only the signal that it succeeded.
                identifyListener.onIdentify();
            }
        });
    }

    @Override
    public void controlDevice(DeviceStatusInfo spinfo, IDeviceControlListener listener) {
        // Delegates with mRespTimeout as the reply timeout.
        controlDevice(spinfo, mRespTimeout, listener);
    }

    @Override
    public void controlDevice(DeviceStatusInfo spinfo, int timeOut, IDeviceControlListener deviceControlListener) {
        if (userNoLoginGateway(deviceControlListener)) return;
        // A null status info returns without sending anything and without calling the listener.
        if (spinfo == null) return;

        DevControlSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevControlSendMsg>() {
            @Override
            protected DevControlSendMsg createDetailMsg() {
                DevControlSendMsg msg = new DevControlSendMsg();
                msg.setMsgClass("control_mgmt");
                msg.setMsgName("device_control");
                msg.setMsgType("set");
                msg.setStatusInfo(spinfo);

                return msg;
            }
        });
        // timeOut is passed to sendMsg. Only onSuccessData is overridden here; it reports the
        // device id taken from spinfo together with the raw reply JSON.
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(deviceControlListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                if (deviceControlListener == null) {
                    return;
                }
                deviceControlListener.onControlResp(spinfo.getDeviceId(), jsonData);
            }
        }, timeOut);
    }

    @Override
    public void controlDeviceCallbackWithReport(DeviceStatusInfo spinfo, IDeviceControlListener listener) {
        // Uses both defaults: mRespTimeout for the reply and mReportTimeout, 10000 ms, for the
        // report wait.
        controlDeviceCallbackWithReport(spinfo, mRespTimeout, mReportTimeout, listener);
    }

    @Override
    public void controlDeviceCallbackWithReport(DeviceStatusInfo spinfo, int rspTime, int reportTime, IDeviceControlListener listener) {
        if (spinfo == null) return;

        // Registers the shared report listener first if none exists under its key, so the wait
        // below can be completed.
        initReportListener();
        int deviceId = spinfo.getDeviceId();

        // One-element array shared by the report timeout task and the reply callbacks below.
        // Clearing the slot stops later callbacks from reaching the caller through it.
        IDeviceControlListener[] deviceControlListenerHolder = {listener};

        // The wait is registered before the command is sent, so a report that arrives right after
        // sending already finds the listener.
        addReportListener(deviceId, reportTime, deviceControlListenerHolder);

        // Success comes from the report, not the reply. A successful reply is only logged. A
        // failed or timed-out reply cancels the report wait and forwards that outcome once.
        controlDevice(spinfo, rspTime, new IDeviceControlListener() {

            @Override
            public void onControlResp(int deviceId, String respJsonData) {
                LogHelper.d("设备控制-收到响应,设备id " + deviceId);
            }

            @Override
            public void onFailed(String reason) {
                LogHelper.d("设备控制-响应失败,设备id " + deviceId);
                removeReportListener(deviceId);
                if (deviceControlListenerHolder[0] != null) {
                    deviceControlListenerHolder[0].onFailed(reason);
                    deviceControlListenerHolder[0] = null;
                }
            }

            @Override
            public void onTimeout(String reason) {
                LogHelper.d("设备控制-响应超时,设备id " + deviceId);
                removeReportListener(deviceId);
                if (deviceControlListenerHolder[0] != null) {
                    // The reply's reason is replaced by an empty string before it reaches the
                    // caller.
                    deviceControlListenerHolder[0].onTimeout("");
                    deviceControlListenerHolder[0] = null;
                }
            }
        });
    }

    @Override
    public void controlDeviceCallbackWithNoReport(DeviceStatusInfo spinfo, int rspTime, int reportTime, IDeviceControlListener listener) {
        if (spinfo == null) return;

        int deviceId = spinfo.getDeviceId();

        IDeviceControlListener[] deviceControlListenerHolder = {listener};

        // Forwards the direct reply to the caller, and no report wait is registered. Success
        // leaves the holder set, while failure and timeout clear it so a repeat of those is not
        // forwarded.
        controlDevice(spinfo, rspTime, new IDeviceControlListener() {

            @Override
            public void onControlResp(int deviceId, String respJsonData) {
                LogHelper.d("设备控制-收到响应,设备id " + deviceId);
                if (deviceControlListenerHolder[0] != null) {
                    deviceControlListenerHolder[0].onControlResp(deviceId, respJsonData);
                }
            }

            @Override
            public void onFailed(String reason) {
                LogHelper.d("设备控制-响应失败,设备id " + deviceId);
                if (deviceControlListenerHolder[0] != null) {
                    deviceControlListenerHolder[0].onFailed(reason);
                    deviceControlListenerHolder[0] = null;
                }
            }

            @Override
            public void onTimeout(String reason) {
                LogHelper.d("设备控制-响应超时,设备id " + deviceId);
                if (deviceControlListenerHolder[0] != null) {
                    deviceControlListenerHolder[0].onTimeout("");
                    deviceControlListenerHolder[0] = null;
                }
            }
        });
    }

    @Override
    public void controlDeviceCallback(DeviceStatusInfo spinfo, int timeOut, IDeviceControlListener deviceControlListener) {
        // Same device_control request as controlDevice, but success gives the listener an empty
        // string instead of the reply JSON.
        if (userNoLoginGateway(deviceControlListener)) return;
        if (spinfo == null) return;

        DevControlSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevControlSendMsg>() {
            @Override
            protected DevControlSendMsg createDetailMsg() {
                DevControlSendMsg msg = new DevControlSendMsg();
                msg.setMsgClass("control_mgmt");
                msg.setMsgName("device_control");
                msg.setMsgType("set");
                msg.setStatusInfo(spinfo);

                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(deviceControlListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                if (deviceControlListener == null) {
                    return;
                }
                deviceControlListener.onControlResp(spinfo.getDeviceId(), "");
            }
        }, timeOut);
    }

    @Override
    public void controlDTDeviceWaitReport(int deviceId, int reportDeviceId, String cmds, int cmd_delay, String cmd_query, String cmdValue, IDeviceControlListener deviceControlListener) {

        // Makes sure the shared report listener exists before any wait is added below.
        initReportListener();

        // Delays under 100 are raised to 100; for example, 30 becomes 100. Commands after the
        // first are therefore spaced at least 100 apart.
        if (cmd_delay < 100) {
            cmd_delay = 100;
        }
        IDeviceControlListener[] deviceControlListenerHolder = {deviceControlListener};

        // A separate copy is needed because the Runnable below may capture only an effectively
        // final variable, and cmd_delay is reassigned above.
        int finalCmd_delay = cmd_delay;

        // One DeviceStatusInfo is shared by every command of this call. Each send replaces its
        // status with the next cmd just before calling controlDevice.
        DeviceStatusInfo info = new DeviceStatusInfo();
        info.setDeviceId(deviceId);
        // With no control commands, only the query is sent. If the query is also empty, nothing is
        // sent and the listener is never called.
        if (cmds == null || "".equals(cmds)) { //传过来的控制值为空的情况

            if (cmd_query != null && !"".equals(cmd_query)) { //只有一条查询值

                // The wait is keyed by reportDeviceId, not deviceId, so it is completed by a
                // report from that device.
                addReportListener(reportDeviceId, deviceControlListenerHolder);

                sendSingCmdWaitReport(cmd_query, info, deviceControlListenerHolder);

            }
        } else { //传过来的控制值不为空

            // In this branch the commands go out before the wait is registered. The first command
            // is handed to controlDevice at once, and the rest are posted for later.
            sendControlWaitReport(cmds, finalCmd_delay, info, deviceControlListenerHolder);

            addReportListener(reportDeviceId, deviceControlListenerHolder);

            if (cmd_query != null && !"".equals(cmd_query)) {
                // The query is posted with the same delay as the second command, so it is sent
                // alongside it, not after all of them.
                SDKThread.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        sendSingCmdWaitReport(cmd_query, info, deviceControlListenerHolder);
                    }
                }, finalCmd_delay);
            }
        }
    }

    /**
     * 发送控制等待上报
     */

    private void sendControlWaitReport(String cmds, int cmd_delay, DeviceStatusInfo info, IDeviceControlListener[] deviceControlListenerHolder) {
        // Commands are split on "/". For cmds "on/off/on" with delay 300, the first "on" is sent
        // now, "off" after 300 and the last "on" after 600. A trailing slash adds nothing, because
        // String.split drops trailing empty strings.
        if (cmds.contains("/")) {
            // 如果控制值有多个，第一个立即发送，其余延时发送
            String[] array = cmds.split("/");
            sendSingCmdWaitReport(array[0], info, deviceControlListenerHolder);
            for (int i = 1; i < array.length; i++) {
                int finalI = i;
                SDKThread.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        sendSingCmdWaitReport(array[finalI], info, deviceControlListenerHolder);
                    }
                }, cmd_delay * finalI);
            }
        } else {
            // 如果控制值只有一个，直接发送
            sendSingCmdWaitReport(cmds, info, deviceControlListenerHolder);
        }
    }

    /**
     * 发送单个命令，等report
     */

    private void sendSingCmdWaitReport(String cmd, DeviceStatusInfo info, IDeviceControlListener[] holder) {
        // Each command is sent as the status object {"cmd": cmd} inside the shared info.
        JsonObject object = new JsonObject();
        object.addProperty("cmd", cmd);
        info.setDeviceStatus(object);
        // The device id is read now, while info holds it. Inside onControlResp below, the
        // parameter with the same name shadows this local.
        int deviceId = info.getDeviceId();
        // Uses the default reply timeout. A successful reply is forwarded and clears the holder,
        // while the report wait stays registered in controlReportMap.
        controlDevice(info, new IDeviceControlListener() {
            @Override
            public void onControlResp(int deviceId, String respJsonData) {
                LogHelper.e("设备控制-收到响应,设备id " + deviceId);
                if (holder != null && holder[0] != null) {
                    holder[0].onControlResp(deviceId, respJsonData);
                    holder[0] = null;
                }
            }

            @Override
            public void onFailed(String reason) {
                LogHelper.e("设备控制-响应失败,设备id " + deviceId);
                // A failure or timeout of any single command removes the report wait registered
                // under this command's device id before the caller is told.
                removeReportListener(deviceId);

                if (holder != null && holder[0] != null) {
                    holder[0].onFailed(reason);
                    holder[0] = null;
                }
            }

            @Override
            public void onTimeout(String reason) {
                LogHelper.e("设备控制-响应超时,设备id " + deviceId);
                removeReportListener(deviceId);

                if (holder != null && holder[0] != null) {
                    holder[0].onTimeout("");
                    holder[0] = null;
                }
            }
        });
    }

    @Override
    public void controlDTDevice(int deviceId, String cmds, int cmd_delay, String cmd_query, String cmdValue, IDeviceControlListener deviceControlListener) {
        // Same 100 minimum as in controlDTDeviceWaitReport. No report wait is involved, so the
        // first direct reply decides the outcome.
        if (cmd_delay < 100) {
            cmd_delay = 100;
        }
        IDeviceControlListener[] deviceControlListenerHolder = {deviceControlListener};

        int finalCmd_delay = cmd_delay;

        DeviceStatusInfo info = new DeviceStatusInfo();
        info.setDeviceId(deviceId);
        if (cmds == null || "".equals(cmds)) { //传过来的控制值为空的情况

            if (cmd_query != null && !"".equals(cmd_query)) { //只有一条查询值

                sendSingCmd(cmd_query, info, deviceControlListenerHolder);

            }
        } else { //传过来的控制值不为空

            sendControl(cmds, finalCmd_delay, info, deviceControlListenerHolder);

            if (cmd_query != null && !"".equals(cmd_query)) {
                // Scheduled after one delay period, however many commands cmds holds. With three
                // commands and delay 200, the query goes out at 200, before the third command at
                // 400.
                SDKThread.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        sendSingCmd(cmd_query, info, deviceControlListenerHolder);
                    }
                }, finalCmd_delay);
            }
        }
    }

    /**
     * 发送控制
     */

    private void sendControl(String cmds, int cmd_delay, DeviceStatusInfo info, IDeviceControlListener[] deviceControlListenerHolder) {
        // Same splitting and delay schedule as sendControlWaitReport, but each command goes
        // through sendSingCmd.
        if (cmds.contains("/")) {
            // 如果控制值有多个，第一个立即发送，其余延时发送
            String[] array = cmds.split("/");
            sendSingCmd(array[0], info, deviceControlListenerHolder);
            for (int i = 1; i < array.length; i++) {
                int finalI = i;
                SDKThread.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        sendSingCmd(array[finalI], info, deviceControlListenerHolder);
                    }
                }, cmd_delay * finalI);
            }
        } else {
            // 如果控制值只有一个，直接发送
            sendSingCmd(cmds, info, deviceControlListenerHolder);
        }
    }

    /**
     * 发送单个命令
     */

    private void sendSingCmd(String cmd, DeviceStatusInfo info, IDeviceControlListener[] holder) {
        JsonObject object = new JsonObject();
        object.addProperty("cmd", cmd);
        info.setDeviceStatus(object);
        // Whichever outcome arrives first is forwarded and clears the holder. A success passes
        // null as the reply data, and a timeout forwards its reason unchanged, unlike the report
        // variant, which sends an empty string.
        controlDevice(info, new IDeviceControlListener() {
            @Override
            public void onControlResp(int deviceId, String respJsonData) {
                if (holder != null && holder[0] != null) {
                    holder[0].onControlResp(deviceId, null);
                    holder[0] = null;
                }
            }

            @Override
            public void onFailed(String reason) {
                if (holder != null && holder[0] != null) {
                    holder[0].onFailed(reason);
                    holder[0] = null;
                }
            }

            @Override
            public void onTimeout(String reason) {
                if (holder != null && holder[0] != null) {
                    holder[0].onTimeout(reason);
                    holder[0] = null;
                }
            }
        });
    }

    @Override
    public void irStudy(int deviceId, String key_name, int key_index, IIRStudyListener listener) {
        if (userNoLoginGateway(listener)) return;

        IRStudyMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<IRStudyMsg>() {
            @Override
            protected IRStudyMsg createDetailMsg() {
                IRStudyMsg msg = new IRStudyMsg();
                msg.setMsgClass("control_mgmt");
                msg.setMsgName("ir_learn");
                msg.setMsgType("set");

                IRStudyMsg.IRStudyInfo info = new IRStudyMsg.IRStudyInfo();
                info.setDeviceId(deviceId);

                IRStudyMsg.IRStudyKey irStudyKey = new IRStudyMsg.IRStudyKey();
                irStudyKey.setName(key_name);
                irStudyKey.setIndex(key_index);

                info.setIrStudyKey(irStudyKey);
                msg.setIrStudyInfo(info);

                return msg;
            }
        });

        // Sends with a fixed timeout of 25000 instead of mRespTimeout. Success echoes the device
        // id, key name and index back without reading the reply.
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String jsonData) {

                if (listener == null) {
                    return;
                }
                listener.onSuccess(deviceId, key_name, key_index);
            }
        }, 25000);
    }

    @Override
    public void controlIRDevice(int deviceId, String key_name, int key_index, IDeviceControlListener listener) {
        if (userNoLoginGateway(listener)) return;

        DeviceStatusInfo info = new DeviceStatusInfo();
        info.setDeviceId(deviceId);

        // The status sent is {"name": key_name, "index": key_index}, passed through controlDevice
        // with the default reply timeout. userNoLoginGateway is checked here and again inside
        // controlDevice.
        JsonObject object = new JsonObject();
        object.addProperty("name", key_name);
        object.addProperty("index", key_index);

        info.setDeviceStatus(object);

        controlDevice(info, listener);
    }

    @Override
    public void controlIRDevice(int deviceId, int brand, int device_type, int brand_code, String type_id, String cmd, IDeviceControlListener listener) {
        if (userNoLoginGateway(listener)) return;

        DeviceStatusInfo info = new DeviceStatusInfo();
        info.setDeviceId(deviceId);

        // The status object carries the five values as separate fields. It is sent through the
        // same controlDevice path as the key-based overload.
        JsonObject object = new JsonObject();
        object.addProperty("brand", brand);
        object.addProperty("device_type", device_type);
        object.addProperty("brand_code", brand_code);
        object.addProperty("type_id", type_id);
        object.addProperty("cmd", cmd);

        info.setDeviceStatus(object);

        controlDevice(info, listener);
    }


    @Override
    public void getDoorLockCode(int deviceId, IDoorLockCodeListener doorLockCodeListener) {
        if (userNoLoginGateway(doorLockCodeListener)) return;

        // The device id is sent as a bare JSON object under jsonData, not in an array as in the
        // id-based status query.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("device_id", deviceId);

        DoorLockCodeMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DoorLockCodeMsg>() {
            @Override
            protected DoorLockCodeMsg createDetailMsg() {
                DoorLockCodeMsg msg = new DoorLockCodeMsg();
                msg.setMsgClass("control_mgmt");
                msg.setMsgName("doorlock_request_open");
                msg.setMsgType("set");

                msg.setJsonData(jsonObject);

                return msg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(doorLockCodeListener) {
            @Override
            protected void onSuccessData(String jsonData) {

                DoorLockCodeMsg doorLockCodeMsg = GlobalGson.json2JavaBean(jsonData, DoorLockCodeMsg.class);
                // A missing random_code gives an empty string, and the listener is still called
                // with it.
                JsonElement je = doorLockCodeMsg.getJsonData().get("random_code");
                String randomCode = "";
                if (je != null) {
                    randomCode = je.getAsString();
                }
                if (doorLockCodeListener != null) {
                    doorLockCodeListener.onRandomCode(deviceId, randomCode);
                }
            }
        });
    }

    @Override
    public void gatewayDbUploadOrDownload(String cmd, String db_name, IDeviceControlListener deviceControlListener) {
        if (userNoLoginGateway(deviceControlListener)) return;
        GwDbConfigFileMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<GwDbConfigFileMsg>() {
            @Override
            protected GwDbConfigFileMsg createDetailMsg() {
                GwDbConfigFileMsg msg = new GwDbConfigFileMsg();
                msg.setMsgClass("control_mgmt");
                msg.setMsgName("gw_db_update_download");
                msg.setMsgType("request");

                msg.setCmd(cmd);
                msg.setDb_name(db_name);
                return msg;
            }
        });

        // onReceiveMessage is overridden, so received data is handled by
        // onGwDbUploadOrDownloadReceiveMessage instead of the base listener's onReceiveMessage.
        // onSuccessData is left empty, and the timeout is a fixed 120000.
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(deviceControlListener) {
            @Override
            public void onReceiveMessage(String jsonData) {
                onGwDbUploadOrDownloadReceiveMessage(jsonData, deviceControlListener);
            }

            @Override
            protected void onSuccessData(String jsonData) {
            }
        }, 120000);
    }

    @Override
    public void gatewayConfigUploadOrDownload(String cmd, String db_name, String url, IDeviceControlListener deviceControlListener) {
        if (userNoLoginGateway(deviceControlListener)) return;
        // Same flow as the database variant, using the message name gw_config_update_download and
        // an added url. Replies go through the same status check.
        GwDbConfigFileMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<GwDbConfigFileMsg>() {
            @Override
            protected GwDbConfigFileMsg createDetailMsg() {
                GwDbConfigFileMsg msg = new GwDbConfigFileMsg();
                msg.setMsgClass("control_mgmt");
                msg.setMsgName("gw_config_update_download");
                msg.setMsgType("request");

                msg.setCmd(cmd);
                msg.setDb_name(db_name);
                msg.setUrl(url);
                return msg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(deviceControlListener) {
            @Override
            public void onReceiveMessage(String jsonData) {
                onGwDbUploadOrDownloadReceiveMessage(jsonData, deviceControlListener);
            }

            @Override
            protected void onSuccessData(String jsonData) {
                LogHelper.d("网关配置文件上传下载 jsonData : " + jsonData);
            }
        }, 120000);
    }

    public void onGwDbUploadOrDownloadReceiveMessage(String jsonData, IDeviceControlListener listener) {
        JSONObject json;
        try {
            json = new JSONObject(jsonData);
            // status defaults to 0 when absent. Every value from -4 to 4 counts as non-failure.
            int status = json.optInt("status", 0);
            // For example, status 3 goes to onControlResp with 3 and the full JSON, while status 7
            // goes to onFailed with an error text chosen as in the report path.
            if (status != 0 && status != -1 && status != -2
                    && status != -3 && status != -4 && status != 1
                    && status != 2 && status != 3 && status != 4
            ) {
                String errMsg = json.optString("errMsg");
                if (errMsg == null || errMsg.equals("")) {
                    errMsg = BwRespCode.getFailedMsg(status);
                }
                if (errMsg == null) {
                    errMsg = "error code:" + status;
                }
                // Same forced-logout override as the report listener, but keyed on the status
                // value instead of the report code.
                if (status == 1073750023) {
                    Config.getInstance().setForceLogout(true);
                    errMsg = BwRespCode.getFailedMsg(status);
                }
                String msgId = json.optString("msg_id");

                if (listener != null) {
                    LogHelper.d("网关数据库上传下载 : " + errMsg);
                    listener.onFailed(errMsg);
                }
            } else {
                if (listener != null) {
                    LogHelper.d("网关数据库上传下载 jsonData : " + jsonData);
                    // The status takes the place of the device id argument of onControlResp, so
                    // the listener can tell the stages apart.
                    listener.onControlResp(status, jsonData);
                }
            }
        } catch (JSONException e) {
            // Unparseable JSON only prints the stack trace, and the listener is not called.
            e.printStackTrace();
        }
    }

    @Override
    public void reportDeviceStatus(DeviceStatusInfo statusInfo) {

        // A null listener is passed because no reply is awaited. The report is simply dropped when
        // userNoLoginGateway returns true.
        if (userNoLoginGateway(null)) return;
        if (statusInfo == null) return;

        DeviceStatusReportMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DeviceStatusReportMsg>() {
            @Override
            protected DeviceStatusReportMsg createDetailMsg() {
                DeviceStatusReportMsg msg = new DeviceStatusReportMsg();
                msg.setMsgClass("control_mgmt");
                msg.setMsgName("device_state_report");
                msg.setMsgType("report");
                msg.setStatusInfo(statusInfo);

                return msg;
            }
        });

        // Sent with no listener, so any reply to this report is not handled here.
        BwConnectionManager.getInstance().sendMsg(msg, null);
    }
}
