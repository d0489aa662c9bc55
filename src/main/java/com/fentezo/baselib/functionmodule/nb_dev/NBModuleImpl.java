/*
 * Sends alone_device_mgmt requests through the shared BwConnectionManager to query, bind, unbind,
 * update, list, control and read the state of devices. Successful replies update
 * NbDeviceListHelper or NbDeviceStatusCache before the caller's listener is called. Each request
 * builds its message inside a BaseMsgCreator handed to MsgGenerator, then sends it with a
 * BwBaseMsgListener whose onSuccessData parses the reply. Control with report adds a second stage:
 * a per-serial-number listener and timer go into controlReportMap and reportTimer, and one
 * connection-wide report listener resolves them when a matching control_mgmt report arrives.
 */
package com.fentezo.baselib.functionmodule.nb_dev;

import android.text.TextUtils;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.nb_cache.NbDeviceListHelper;
import com.fentezo.baselib.cache.nb_cache.NbDeviceStatusCache;
import com.fentezo.baselib.constants.BwRespCode;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.nb_dev.bean.NbDeviceStatusInfo;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbControlDevListener;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbDevBindListener;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbDevInfoListener;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbDevUnbindListener;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbDevUpdateListener;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbGetDevListListener;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbGetDevStatusListener;
import com.fentezo.baselib.functionmodule.nb_dev.message.resp.GetNbDevStatusRespMsg;
import com.fentezo.baselib.functionmodule.nb_dev.message.send.NbDevControlSendMsg;
import com.fentezo.baselib.functionmodule.nb_dev.message.send.NbDevStatusSendMsg;
import com.fentezo.baselib.functionmodule.nb_dev.message.send.NbDeviceBindInfo;
import com.fentezo.baselib.functionmodule.nb_dev.message.send.NbDeviceInfoSendMsg;
import com.fentezo.baselib.functionmodule.nb_dev.message.send.NbDeviceListSendMsg;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.IReportListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NBModuleImpl extends BaseModule implements INBModule {

    public NBModuleImpl() {
    }

    private int mRespTimeout = 8000;
    /**
     * Default wait for a control report, 10 000 ms; the two-argument addReportListener uses it.
     */
    private int mReportTimeout = 10 * 1000;

    // nb设备属性 上报 监听列表, key serialNum, value INbControlDevListener
    private HashMap<String, INbControlDevListener> controlReportMap = new HashMap<>();
    // 设备控制监听超时任务 map
    private HashMap<String, Timer> reportTimer = new HashMap<>();


    /**
     * 初始化上报监听器
     */
    private void initReportListener() {
        // The report listener is registered once under the key "NbModuleImpl". If one already
        // exists under that key the method returns, so repeated control calls do not stack
        // duplicate listeners.
        IReportListener listener = BwConnectionManager.getInstance().getMsgReportListener("NbModuleImpl");
        if (listener != null) return;
        BwConnectionManager.getInstance().addMsgReportListener("NbModuleImpl", new IReportListener() {
            @Override
            public void onMessageReport(String msgClass, String msgName, int status, String respJson) {
                // Only control_mgmt reports are examined. Of those, only device_control and
                // device_state_report are handled; any other name falls through both checks.
                if (!"control_mgmt".equals(msgClass)) return;
                if ("device_control".equals(msgName)) {
                    try {
                        JSONObject json = new JSONObject(respJson);
                        // 获取 device 字段
                        JSONObject deviceObj = json.optJSONObject("device");
                        if (deviceObj == null) return;
                        String serialNum = deviceObj.optString("serialNum");

                        // A report resolves a pending control only when its device.serialNum
                        // matches a key that addReportListener put into controlReportMap.
                        INbControlDevListener deviceControlListener = controlReportMap.get(serialNum);
                        if (deviceControlListener != null) {
                            // 移除监听
                            removeReportListener(serialNum);
                            // The report's own status field decides the outcome: 0, or no field at
                            // all, is success and passes the whole report JSON to onControlResp.
                            int status1 = json.optInt("status",0);
                            if(status1 == 0) {
                                deviceControlListener.onControlResp(serialNum, respJson);
                            }else {

                                // The failure text is chosen in order: the report's errMsg, then
                                // the BwRespCode message for the onMessageReport status argument,
                                // then "error code:" plus that status. For example, no errMsg, no
                                // known message and status 5 give "error code:5".
                                String errMsg = json.optString("errMsg");
                                if (errMsg == null || errMsg.equals("")) {
                                    errMsg = BwRespCode.getFailedMsg(status);
                                }
                                if (errMsg == null) {
                                    errMsg = "error code:" + status;
                                }
                                // For this one status code, Config's forced-logout flag is set and
                                // the BwRespCode message replaces any text chosen above.
                                if (status == 1073750023) {
                                    Config.getInstance().setForceLogout(true);
                                    errMsg = BwRespCode.getFailedMsg(status);
                                }
                                deviceControlListener.onFailed(errMsg);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A state report is treated as success and passes the whole report JSON to
                // onControlResp. No status field is read on this path.
                if("device_state_report".equals(msgName)) {
                    try {
                        JSONObject json1 = new JSONObject(respJson);
                        JSONObject deviceObj = json1.optJSONObject("device");
                        if (deviceObj == null) return;
                        String serialNum = deviceObj.optString("serialNum");
                        INbControlDevListener deviceControlListener = controlReportMap.get(serialNum);
                        if (deviceControlListener != null) {
                            // 移除监听
                            removeReportListener(serialNum);
                            deviceControlListener.onControlResp(serialNum, respJson);
                        }

                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 添加上报监听
     */
    private void addReportListener(String serialNum,int reportTimeout, INbControlDevListener[] deviceControlListenerHolder) {
        // When the holder or its only element is null, nothing is registered and no timer is
        // started.
        if (deviceControlListenerHolder == null) return;
        if (deviceControlListenerHolder[0] == null) return;

        // A second registration for the same serial number replaces the earlier listener without
        // notifying it. The earlier timer is cancelled just below, so only the newest request can
        // time out.
        controlReportMap.put(serialNum, deviceControlListenerHolder[0]);

        Timer timer = reportTimer.get(serialNum);
        if (timer != null) {
            timer.cancel();
        }

        // Each registration gets its own Timer, and with it its own background thread.
        // removeReportListener cancels it, which ends that thread.
        Timer newTimer = new Timer();
        reportTimer.put(serialNum, newTimer);
        newTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogHelper.d("设备控制-监听report超时,设备id " + serialNum);
                // The holder check means onTimeout fires only if no other path has already
                // delivered through the holder. Clearing the holder stops the response path from
                // calling the caller again.
                if (deviceControlListenerHolder[0] != null) {
                    deviceControlListenerHolder[0].onTimeout("");
                    deviceControlListenerHolder[0] = null;
                }
                // 移除监听
                removeReportListener(serialNum);
            }
        }, reportTimeout);
    }

    /**
     * Uses the module default of mReportTimeout, 10 000 ms.
     */
    private void addReportListener(String serialNum, INbControlDevListener[] deviceControlListenerHolder) {
        addReportListener(serialNum,mReportTimeout,deviceControlListenerHolder);
    }

    /**
     * 移除上报监听
     */
    public void removeReportListener(String serialNumber) {
        LogHelper.i("设备控制-移除report监听,设备serialNum " + serialNumber);

        controlReportMap.remove(serialNumber);
        Timer timer = reportTimer.get(serialNumber);
        if (timer != null) {
            timer.cancel();
        }
        reportTimer.remove(serialNumber);
    }

    @Override
    public void getNbDevInfo(String serialNum, INbDevInfoListener listener) {
        // When userNoLoginServer returns true, the method returns without building or sending
        // anything.
        if (userNoLoginServer(listener)) {
            return;
        }
        String currentUser = getCurrentUser();
        // The message is built inside the creator. currentUser is read beforehand and captured for
        // use as the from field.
        NbDeviceInfoSendMsg getDevInfoSend = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<NbDeviceInfoSendMsg>() {
            @Override
            protected NbDeviceInfoSendMsg createDetailMsg() {
                NbDeviceInfoSendMsg sendInfo = new NbDeviceInfoSendMsg();
                sendInfo.setFrom(currentUser);
                sendInfo.setTo("");
                sendInfo.setMsgClass("alone_device_mgmt");
                sendInfo.setMsgName("alone_device_dvcinfo");
                sendInfo.setMsgType("get");

                NbDeviceInfoSendMsg.MsgNbDeviceInfoQuery devInfo = new NbDeviceInfoSendMsg.MsgNbDeviceInfoQuery();
                devInfo.setSerialNum(serialNum);
                sendInfo.setMsgNbDeviceInfoQuery(devInfo);

                return sendInfo;
            }
        });


        BwConnectionManager.getInstance().sendMsg(getDevInfoSend, new BwBaseMsgListener(listener) {

            @Override
            protected void onSuccessData(String message) {
                // The device field is optional. If the reply lacks it, the listener receives a
                // null Device instead of a failure.
                JsonObject jsonObject = JsonParser.parseString(message).getAsJsonObject();
                if (jsonObject == null) {
                    return;
                }
                Device gotDevice = null;
                if (jsonObject.has("device")) {
                    gotDevice = new Gson().fromJson(jsonObject.getAsJsonObject("device"), Device.class);
                }
                if (listener == null) {
                    return;
                }
                listener.onGetNbDevInfoSuccess(gotDevice);
            }
        });

    }

    @Override
    public void bindNbDev(Device sendDevice, int type, INbDevBindListener listener) {
        if (userNoLoginServer(listener)) {
            return;
        }
        String currentUser = getCurrentUser();
        NbDeviceBindInfo sendInfo = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<NbDeviceBindInfo>() {
            @Override
            protected NbDeviceBindInfo createDetailMsg() {
                NbDeviceBindInfo sendInfo = new NbDeviceBindInfo();
                sendInfo.setFrom(currentUser);
                sendInfo.setTo("");

                sendInfo.setMsgClass("alone_device_mgmt");
                sendInfo.setMsgName("alone_device_bind");
                sendInfo.setMsgType("set");

                NbDeviceBindInfo.MsgDeviceBind bindInfo = new NbDeviceBindInfo.MsgDeviceBind();
                bindInfo.setSerialNum(sendDevice.getSerialNum());
                bindInfo.setBindType(type);
                // type 为1 的 需要设置 网关id
                if (type == 1) {
                    if (TextUtils.isEmpty(Config.getInstance().getGatewayInfo().getGatewayMac())) {
                        // With no gateway MAC, the failure goes to onFailed and the creator
                        // returns null instead of a message.
                        if (listener == null) return null;
                        listener.onFailed("当前网关MAC为null");
                        return null;
                    }
                    bindInfo.setGatewaySn(Config.getInstance().getGatewayInfo().getGatewayMac());
                }
                bindInfo.setProductType(sendDevice.getProductType());
                bindInfo.setDeviceAttr(sendDevice.getDeviceAttr());
                bindInfo.setDeviceName(sendDevice.getDeviceName());
                bindInfo.setRoomId(sendDevice.getRoomId());
                sendInfo.setBindInfo(bindInfo);

                return sendInfo;
            }
        });

        BwConnectionManager.getInstance().sendMsg(sendInfo, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String message) {
                JsonObject jsonObject = JsonParser.parseString(message).getAsJsonObject();
                if (jsonObject == null) {
                    return;
                }
                // The cache stores the Device the caller passed in, not data from the reply. It is
                // cached even when no listener is given.
                NbDeviceListHelper.getInstance().cacheNBDevice(sendDevice);
                if (listener == null) return;

                listener.onNbDevBindSuccess(sendDevice);
            }
        });

    }

    @Override
    public void unbindNbDev(String serialNum, INbDevUnbindListener listener) {
        if (userNoLoginServer(listener)) {
            return;
        }
        String currentUser = getCurrentUser();
        NbDeviceBindInfo sendInfo = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<NbDeviceBindInfo>() {
            @Override
            protected NbDeviceBindInfo createDetailMsg() {
                NbDeviceBindInfo sendInfo = new NbDeviceBindInfo();
                sendInfo.setFrom(currentUser);
                sendInfo.setTo("");

                sendInfo.setMsgClass("alone_device_mgmt");
                sendInfo.setMsgName("alone_device_unbind");
                sendInfo.setMsgType("set");

                NbDeviceBindInfo.MsgDeviceBind bindInfo = new NbDeviceBindInfo.MsgDeviceBind();
                bindInfo.setSerialNum(serialNum);
                sendInfo.setBindInfo(bindInfo);

                return sendInfo;
            }
        });

        BwConnectionManager.getInstance().sendMsg(sendInfo, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String message) {
                // Unbind does not parse the reply; any success reply removes the serial number
                // from the device cache.
                NbDeviceListHelper.getInstance().deleteDev(serialNum);
                if (listener == null) return;
                listener.onNbDevUnbindSuccess();
            }
        });
    }

    @Override
    public void updateNbDev(Device sendDevice, INbDevUpdateListener listener) {
        if (userNoLoginServer(listener)) {
            return;
        }
        String currentUser = getCurrentUser();
        NbDeviceBindInfo sendInfo = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<NbDeviceBindInfo>() {
            @Override
            protected NbDeviceBindInfo createDetailMsg() {
                NbDeviceBindInfo sendInfo = new NbDeviceBindInfo();
                sendInfo.setFrom(currentUser);
                sendInfo.setTo("");

                sendInfo.setMsgClass("alone_device_mgmt");
                sendInfo.setMsgName("alone_device_update");
                sendInfo.setMsgType("set");

                NbDeviceBindInfo.MsgDeviceBind bindInfo = new NbDeviceBindInfo.MsgDeviceBind();
                bindInfo.setSerialNum(sendDevice.getSerialNum());
                bindInfo.setDeviceAttr(sendDevice.getDeviceAttr());
                bindInfo.setDeviceName(sendDevice.getDeviceName());
                bindInfo.setRoomId(sendDevice.getRoomId());

                sendInfo.setBindInfo(bindInfo);

                return sendInfo;
            }
        });

        BwConnectionManager.getInstance().sendMsg(sendInfo, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String message) {
                JsonObject jsonObject = JsonParser.parseString(message).getAsJsonObject();
                if (jsonObject == null) {
                    return;
                }
                // As with bind, the caller's Device, not the reply, is written to the cache.
                NbDeviceListHelper.getInstance().updateDev(sendDevice);
                if (listener == null) return;

                listener.onNbDevUpdateSuccess(sendDevice);
            }
        });
    }

    @Override
    public void getNbDevList(String gatewaySn, INbGetDevListListener listener) {
        if (userNoLoginServer(listener)) {
            return;
        }
        String currentUser = getCurrentUser();
        NbDeviceListSendMsg sendInfo = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<NbDeviceListSendMsg>() {
            @Override
            protected NbDeviceListSendMsg createDetailMsg() {
                NbDeviceListSendMsg sendInfo = new NbDeviceListSendMsg();
                sendInfo.setFrom(currentUser);
                sendInfo.setTo("");

                sendInfo.setMsgClass("alone_device_mgmt");
                sendInfo.setMsgName("alone_device_list");
                sendInfo.setMsgType("get");

                NbDeviceListSendMsg.MsgNbDeviceListQuery query = new NbDeviceListSendMsg.MsgNbDeviceListQuery();
                query.setGatewaySn(gatewaySn);
                sendInfo.setMsgNbDeviceListQuery(query);

                return sendInfo;
            }
        });

        BwConnectionManager.getInstance().sendMsg(sendInfo, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String message) {
                JsonObject jsonObject = JsonParser.parseString(message).getAsJsonObject();
                if (jsonObject == null) {
                    return;
                }
                ArrayList<Device> devices;
                if (jsonObject.has("devices")) {
                    // Each reply's devices array goes to the cache. The listener later receives
                    // getCacheNbDevList rather than this reply's array.
                    devices = new Gson().fromJson(jsonObject.getAsJsonArray("devices"), new TypeToken<ArrayList<Device>>() {
                    }.getType());
                    NbDeviceListHelper.getInstance().cacheNBDeviceList(devices);
                }
                if (listener == null) return;
                // With an end field, only a reply whose end is 1 triggers the callback. For
                // example, replies with end 0, 0, 1 each update the cache, but the listener is
                // called once, on the third. Without the field, every reply triggers the callback.
                if(jsonObject.has("end")) {
                    //报文中有end字段时，只在最后一次查询时进行回调
                    int end = jsonObject.get("end").getAsInt();
                    if(end == 1) { //end =1表示最后一次查询
                        listener.onGetNbDevListSuccess(NbDeviceListHelper.getInstance().getCacheNbDevList());
                    }
                }else {

                    listener.onGetNbDevListSuccess(NbDeviceListHelper.getInstance().getCacheNbDevList());
                }



            }
        });
    }

    @Override
    public void controlDeviceCallbackWithReport(NbDeviceStatusInfo status, int respTimeout, int reportTimeout, INbControlDevListener listener) {
        // A null status returns at once, and no listener callback is made.
        if(status==null){
            return;
        }
        // The report listener must exist before the control is sent, or a fast report would find
        // no handler.
        initReportListener();
        final String serialNum = status.getSerialNum();
        // A one-element array lets the response callbacks and the timer share one reference they
        // can clear, since the anonymous classes cannot reassign a captured local.
        final INbControlDevListener[] controlListenerHolder = new INbControlDevListener[]{listener};
        //设置控制回调后的上报超时
        addReportListener(serialNum,reportTimeout, controlListenerHolder);

        // Failure or timeout of the control response ends the whole operation. A successful
        // response forwards the reply but leaves the report listener and its timer in place.
        controlDevice(status, respTimeout, new INbControlDevListener() {
            @Override
            public void onFailed(String failMsg) {
                LogHelper.d("设备控制-响应失败,设备serialNum " + serialNum);
                // 移除监听
                NBModuleImpl.this.removeReportListener(serialNum);
                if (controlListenerHolder[0] != null) {
                    controlListenerHolder[0].onFailed(failMsg);
                    controlListenerHolder[0] = null;
                }
            }

            @Override
            public void onTimeout(String errMsg) {
                LogHelper.d("设备控制-响应超时,设备serialNum " + serialNum);
                // 移除监听
                NBModuleImpl.this.removeReportListener(serialNum);
                if (controlListenerHolder[0] != null) {
                    controlListenerHolder[0].onTimeout("");
                    controlListenerHolder[0] = null;
                }
            }

            @Override
            public void onControlResp(String serialNum, String respData) {
                LogHelper.d("设备控制-收到响应,设备serialNum " + serialNum);
                if (controlListenerHolder == null) return;
                if (controlListenerHolder[0] != null) {
                    controlListenerHolder[0].onControlResp(serialNum, respData);
                    controlListenerHolder[0] = null;
                }
            }
        });
    }


    /**
     * 控制设备
     */
    public void controlDevice(NbDeviceStatusInfo statusInfo, int respTimeout, INbControlDevListener listener) {
        if (statusInfo == null) return;
        NbDevControlSendMsg sendInfo = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<NbDevControlSendMsg>() {
            @Override
            protected NbDevControlSendMsg createDetailMsg() {
                NbDevControlSendMsg sendInfo = new NbDevControlSendMsg();
                sendInfo.setMsgClass("alone_device_mgmt");
                sendInfo.setMsgName("alone_device_control");
                sendInfo.setMsgType("set");

                sendInfo.setStatusInfo(statusInfo);
                return sendInfo;
            }
        });

        BwConnectionManager.getInstance().sendMsg(sendInfo, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String message) {
                if (listener == null) {
                    return;
                }
                // The raw reply string is forwarded together with the serial number from the
                // statusInfo that was sent.
                listener.onControlResp(statusInfo.getSerialNum(), message);
            }
        }, respTimeout);
    }

    @Override
    public void getDeviceStatus(INbGetDevStatusListener listener, List<String> serialNums) {
        if (userNoLoginServer(listener)) {
            return;
        }
        NbDevStatusSendMsg sendInfo = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<NbDevStatusSendMsg>() {
            @Override
            protected NbDevStatusSendMsg createDetailMsg() {
                NbDevStatusSendMsg sendInfo = new NbDevStatusSendMsg();
                sendInfo.setMsgClass("alone_device_mgmt");
                sendInfo.setMsgName("alone_device_state_get");
                sendInfo.setMsgType("get");

                NbDevStatusSendMsg.MsgNbDevStatusQuery query = new NbDevStatusSendMsg.MsgNbDevStatusQuery();
                // Several serial numbers can be queried in one request; the whole list is sent as
                // given.
                query.setSerialNum(serialNums);
                sendInfo.setMsgNbDeviceInfoQuery(query);
                return sendInfo;
            }
        });


        //发起请求
        BwConnectionManager.getInstance().sendMsg(sendInfo, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String message) {
                // Every returned entry is cached by serial number before the listener check, so
                // the cache updates even with no listener.
                GetNbDevStatusRespMsg resMsg = new Gson().fromJson(message, GetNbDevStatusRespMsg.class);
                List<NbDeviceStatusInfo> list = resMsg.getStatusInfoList();
                NbDeviceStatusCache cache = NbDeviceStatusCache.getInstance();
                for (int i = 0; i < list.size(); i++) {
                    NbDeviceStatusInfo bean = list.get(i);
                    cache.cacheDeviceStatus(bean.getSerialNum(), bean);
                }
                if (listener == null) {
                    return;
                }
                Integer end = resMsg.getEnd();
                boolean isEnd = true;
                // A missing end or an end of 1 marks the last batch. For example, end 0 gives
                // isEnd false, meaning more replies are expected.
                if (end == null || end == 1) {
                    isEnd = true;
                } else {
                    isEnd = false;
                }
                listener.onGetDeviceStatus(list, isEnd);
            }
        });
    }
}
