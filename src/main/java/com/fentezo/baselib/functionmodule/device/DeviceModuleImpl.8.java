package com.fentezo.baselib.functionmodule.device;
import android.text.TextUtils;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.SDKThread;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.SmartAirSwitchParameters;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.listener.IChildDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IChildDevicesAddListener;
import com.fentezo.baselib.functionmodule.device.listener.IHumanExistSensorParamsEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IHumanExistSensorParamsQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartAirSwitchParametersQueryAndSetListener;
import com.fentezo.baselib.functionmodule.device.message.resp.ChildDevDelRespMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DevAddChildRespMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DevQueryRespMsg;
import com.fentezo.baselib.functionmodule.device.message.send.ChildDevDelSendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DevAddLightModuleSendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.HumanExistSensorSendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.SmartAirSwitchParametersSendMsg;
import com.fentezo.baselib.functionmodule.device.messagebean.DLPwdType;
import com.fentezo.baselib.functionmodule.device.messagebean.DLUserPermissionType;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceDelInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.LoadDeviceAddInfo;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.IReportListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 设备模块实现类
 */
class DeviceModuleImpl extends BaseModule implements IDeviceModule {

    // 查询或设置智能空开参数
    @Override
    public void queryOrSetSmartAirSwitchParameters(final int type,
                                                   final int deviceId,
                                                   final List<SmartAirSwitchParameters> list,
                                                   final ISmartAirSwitchParametersQueryAndSetListener listener) {
        // When this check stops the call, nothing is sent and no timeout or report listener is
        // registered.
        if (userNoLoginGateway(listener)) return;

        // 消息构造
       SmartAirSwitchParametersSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<SmartAirSwitchParametersSendMsg>() {
            @Override
            protected SmartAirSwitchParametersSendMsg createDetailMsg() {
                SmartAirSwitchParametersSendMsg sendMsg = new SmartAirSwitchParametersSendMsg();
                sendMsg.setMsgClass("device_mgmt");
                sendMsg.setDeviceId(deviceId);
                // A type other than Type_Set or Type_Query leaves name, type and cmd list unset,
                // and the message is still sent.
                if (type == SmartAirSwitchParameters.Type_Set) {   // 设置
                    sendMsg.setMsgName("smart_air_switch_data_set");
                    sendMsg.setMsgType("set");
                    sendMsg.setCmdList(list);
                } else if (type == SmartAirSwitchParameters.Type_Query) { // 查询
                    sendMsg.setMsgName("smart_air_switch_data_query");
                    sendMsg.setMsgType("get");
                    sendMsg.setCmdList(new ArrayList<SmartAirSwitchParameters>()); // 传空cmd_list的list即可
                }
                return sendMsg;
            }
        });

        // 超时任务
       final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTimeout("");
                }
                // The timeout also drops the report listener, so a report arriving after 10 s
                // triggers no callback.
                removeSmartAirSwitchReportListener();
            }
        };

        // 消息上报监听
        BwConnectionManager.getInstance().addMsgReportListener("smart_air_switch_report_listener", new IReportListener() {
            @Override
            public void onMessageReport(String msgClass, String msgName, int status, String jsonData) {
                // With a null listener every report is ignored, and the report listener stays
                // registered until the timeout removes it.
                if (listener != null) {
                    if (!"device_mgmt".equals(msgClass)) return;
                    if (!"smart_air_switch_data_set".equals(msgName)) return;
                    // Status 0 is success; any other status is reported as failure with a fixed
                    // text. Both branches cancel the pending timeout and then drop the report
                    // listener.
                    if (status == 0) {
                        SDKThread.remove(timeoutRunnable);
                        listener.onQueryOrSetSmartAirSwitchParameters(jsonData);
                        removeSmartAirSwitchReportListener();
                    } else {
                        SDKThread.remove(timeoutRunnable);
                        listener.onFailed("失败");
                        removeSmartAirSwitchReportListener();
                    }
                }
            }
        });

        // The timer is armed before the send, so a fast report always finds a posted runnable to
        // cancel; 10 * 1000 ms is 10 s.
        SDKThread.postDelay(timeoutRunnable, 10 * 1000);
        // No callback is passed; the result arrives only through the report listener registered
        // above.
        BwConnectionManager.getInstance().sendMsg(msg, null);
    }

    @Override
    public void queryHumanExistSensorParams(final int deviceId, final List<HumanExistSensorSendMsg.Params> list, final IHumanExistSensorParamsQueryListener listener) {
        // When this check stops the call, nothing is sent.
        if (userNoLoginGateway(listener)) return;
        HumanExistSensorSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<HumanExistSensorSendMsg>() {
            @Override
            protected HumanExistSensorSendMsg createDetailMsg() {
                HumanExistSensorSendMsg sendMsg = new HumanExistSensorSendMsg();
                sendMsg.setMsgClass("device_mgmt");
                sendMsg.setMsgName("human_exist_sensor_data_query");
                sendMsg.setMsgType("get");
                HumanExistSensorSendMsg.HumanExistSensorDevice device = new HumanExistSensorSendMsg.HumanExistSensorDevice();
                device.setDeviceId(deviceId);
                if (list == null) {
                    device.setCmdList(new ArrayList<HumanExistSensorSendMsg.Params>());
                }
                sendMsg.setDevice(device);
                return sendMsg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msgData) {
                if (listener != null) {
                    // Only the raw JSON of a successful reply is forwarded.
                    listener.onQueryHumanExistSensorParams(msgData);
                }
            }
        });
    }

    @Override
    public void setHumanExistSensorParams(final int deviceId, final List<HumanExistSensorSendMsg.Params> list, final IHumanExistSensorParamsEditListener listener) {
        if (userNoLoginGateway(listener)) return;
        HumanExistSensorSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<HumanExistSensorSendMsg>() {
            @Override
            protected HumanExistSensorSendMsg createDetailMsg() {
                HumanExistSensorSendMsg sendMsg = new HumanExistSensorSendMsg();
                sendMsg.setMsgClass("device_mgmt");
                sendMsg.setMsgName("human_exist_sensor_data_set");
                sendMsg.setMsgType("set");
                HumanExistSensorSendMsg.HumanExistSensorDevice device = new HumanExistSensorSendMsg.HumanExistSensorDevice();
                device.setDeviceId(deviceId);
                // The caller's list is sent as given; no empty-list fallback is applied here.
                device.setCmdList(list);
                sendMsg.setDevice(device);
                return sendMsg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msgData) {
                if (listener != null) {
                    listener.onEditHumanExistSensorParams(msgData);
                }
            }
        });
    }

    @Override
    public List<List<Device>> queryChildDeviceByLightModuleOfDevId(int deviceId) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            // Returns null, not an empty list, when no session is available; callers must check
            // for it.
            return null;
        }
        // Detaching clears greenDAO's identity scope, so the query below builds fresh entities
        // instead of returning ones loaded earlier.
        daoSession.getDeviceDao().detachAll();
        List<Device> devices = queryDeviceByType("Light Module");
        removeLightModuleParentDev(devices);
        // Groups loops by light address; devices with addresses 1, 1 and 2 give two lists, [d1,
        // d2] and [d3]. The order of the groups follows HashMap iteration, not the address.
        Map<Integer, List<Device>> deviceMap = new HashMap<>();
        for (Device device : devices) {
            int lightAddr = device.getLightAddr();
            if (!deviceMap.containsKey(lightAddr)) {
                deviceMap.put(lightAddr, new ArrayList<Device>());
            }
            List<Device> list = deviceMap.get(lightAddr);
            list.add(device);
        }
        return new ArrayList<>(deviceMap.values());
    }

    @Override
    public void loadDeviceAdd(final int parent_id, final int light_addr, final int nums, final IChildDevicesAddListener childDevicesAddListener) {
        // When this check stops the call, nothing is sent and no timeout or report listener is
        // registered.
        if (userNoLoginGateway(childDevicesAddListener)) return;
        DevAddLightModuleSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevAddLightModuleSendMsg>() {
            @Override
            protected DevAddLightModuleSendMsg createDetailMsg() {
                DevAddLightModuleSendMsg sendMsg = new DevAddLightModuleSendMsg();
                sendMsg.setMsgClass("device_mgmt");
                sendMsg.setMsgName("load_device_add");
                sendMsg.setMsgType("set");
                LoadDeviceAddInfo loadDeviceAddInfo = new LoadDeviceAddInfo();
                loadDeviceAddInfo.setParentId(parent_id);
                loadDeviceAddInfo.setLightAddr(light_addr);
                loadDeviceAddInfo.setNums(nums);
                sendMsg.setLoadDeviceAddInfo(loadDeviceAddInfo);
                return sendMsg;
            }
        });

        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (childDevicesAddListener != null) {
                    childDevicesAddListener.onTimeout("");
                }
                BwConnectionManager.getInstance().removeStatusListener("load_device_add");
            }
        };
        BwConnectionManager.getInstance().addMsgReportListener("load_device_add", new IReportListener() {
            @Override
            public void onMessageReport(String msgClass, String msgName, int status, String jsonData) {
                if (childDevicesAddListener != null) {
                    if (!"device_mgmt".equals(msgClass)) return;
                    if (!"load_device_add".equals(msgName)) return;
                    // The reply is decoded only to read its msg_type; only "report" ends the wait,
                    // and any other type leaves the timeout running.
                    Gson gson = new Gson();
                    DevAddChildRespMsg devAddRespMsg = gson.fromJson(jsonData, new TypeToken<DevAddChildRespMsg>() {
                    }.getType());
                    String msgType = devAddRespMsg.getMsgType();
                    if (msgType.equals("report")) {
                        LogUtils.d("协议开关模块回路添加成功 ======》 " + jsonData);
                        SDKThread.remove(timeoutRunnable);
                        BwConnectionManager.getInstance().removeStatusListener("load_device_add");
                    }
                }
            }
        });
        // The add request waits 8 s for its report.
        SDKThread.postDelay(timeoutRunnable, 8*1000);
        BwConnectionManager.getInstance().sendMsg(msg, null);
    }

    @Override
    public void loadDeviceDel(final int device_id,final int light_addr, final IChildDeviceDelListener childDeviceDelListener) {
        // When this check stops the call, nothing is sent, no local children are collected, and no
        // listener is registered.
        if (userNoLoginGateway(childDeviceDelListener)) return;
        ChildDevDelSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<ChildDevDelSendMsg>() {
            @Override
            protected ChildDevDelSendMsg createDetailMsg() {
                ChildDevDelSendMsg sendMsg = new ChildDevDelSendMsg();
                sendMsg.setMsgClass("device_mgmt");
                sendMsg.setMsgName("load_device_del");
                sendMsg.setMsgType("set");
                //参数填写
                DeviceDelInfo deviceDelInfo = new DeviceDelInfo();
                deviceDelInfo.setDeviceId(device_id);
                deviceDelInfo.setLightAddr(light_addr);
                sendMsg.setDeviceDelInfo(deviceDelInfo);

                return sendMsg;
            }
        });

        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (childDeviceDelListener != null) {
                    childDeviceDelListener.onTimeout("");
                }
                BwConnectionManager.getInstance().removeStatusListener("load_device_del");
            }
        };

        // Matching children are collected before the request goes out, so their local records can
        // still be found once the gateway reports the deletion.
        final List<Device> devices = BwSDK.getDeviceModule().queryChildDeviceOfInterface(device_id);
        Iterator<Device> iterator = devices.iterator();
        // Keeps only children of device_id whose light address equals light_addr; the list is
        // changed in place through the iterator.
        while (iterator.hasNext()) {
            Device device = iterator.next();
            if (device.getLightAddr() != light_addr) {
                iterator.remove();
            }
        }
        BwConnectionManager.getInstance().addMsgReportListener("load_device_del", new IReportListener() {
            @Override
            public void onMessageReport(String msgClass, String msgName, int status, String jsonData) {
                if (childDeviceDelListener != null) {
                    if (!"device_mgmt".equals(msgClass)) return;
                    if (!"load_device_del".equals(msgName)) return;
                    Gson gson= GlobalGson.GSON;
                    ChildDevDelRespMsg childDevDelRespMsg = gson.fromJson(jsonData, ChildDevDelRespMsg.class);
                    String msgType = childDevDelRespMsg.getMsgType();
                    if (msgType.equals("report")) {
                        LogUtils.d("协议开关模块回路删除成功 ======》 " + jsonData);
                        SDKThread.remove(timeoutRunnable);
                        BwConnectionManager.getInstance().removeStatusListener("load_device_del");

                        // Matched children are removed locally only after a "report" reply; on
                        // timeout they stay in place.
                        for (Device device : devices) {
                            delInstruct(device.getDeviceId());
                        }
                    }
                }
            }
        });
        // The delete request waits 20 s for its report.
        SDKThread.postDelay(timeoutRunnable, 20*1000);
        BwConnectionManager.getInstance().sendMsg(msg, null);
    }

    /**
     *    删除Light Module 父设备节点。
     * @param devices
     */
    @Override
    public void removeLightModuleParentDev(List<Device> devices) {
        // Only the first matching parent is removed, and the break right after the remove keeps
        // the for-each from throwing ConcurrentModificationException on its next step.
        for (Device device : devices) {
            // A parent node has both product type and device attribute equal to "Light Module";
            // entries whose attribute differs are kept.
            if ("Light Module".equals(device.getProductType()) && device.getProductType().equals(device.getDeviceAttr())) {
                devices.remove(device);
                break;
            }
        }
    }

    private void removeSmartAirSwitchReportListener() {
        BwConnectionManager.getInstance().removeMsgReportListener("smart_air_switch_report_listener");
    }

    /**
     * 根据id获取用户类型//0~16383：管理员用户
     * 16384~32767：普通用户
     * 32768~49151：胁迫用户
     * 49152~65535：临时用户
     *
     * @param id 用户ID
     * @return 用户类型（枚举）
     */
    private DLUserPermissionType getDLUserType(int id) {
        if (id >= 0 && id <= 16383) return DLUserPermissionType.ADMIN;
        if (id >= 16384 && id <= 32767) return DLUserPermissionType.COMMON;
        if (id >= 32768 && id <= 49151) return DLUserPermissionType.SEIZE;
        if (id >= 49152 && id <= 65535) return DLUserPermissionType.TEMP;
        // Any id outside 0–65535 falls back to ADMIN.
        return DLUserPermissionType.ADMIN;
    }

    /**
     * 根据id字段获取密码类型
     * 1:密码
     * 2:指纹
     * 4:IC卡
     *
     * @param id 密码类型字段
     * @return 密码类型（枚举）
     */
    private DLPwdType getDlPwdType(int id) {
        switch (id) {
            case 1:
                return DLPwdType.PASSWORD;
            case 2:
                return DLPwdType.FINGERPRINT;
            case 4:
                return DLPwdType.IC_CARD;
        }
        // Values other than 1, 2 and 4 fall back to PASSWORD; the known values are single bits, so
        // a combined value such as 3 also falls back.
        return DLPwdType.PASSWORD;
    }

    /**
     * 对设备状态等信息缓存
     */
    private void cacheStatus(final String jsonData) {
        // Parsing runs on a new plain thread, so the caller is not blocked; only "IR" products are
        // cached.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                DevQueryRespMsg devQueryRespMsg = gson.fromJson(jsonData, DevQueryRespMsg.class);
                List<DevQueryRespMsg.Product> productList = devQueryRespMsg.getProductList();
                for (int j = 0; j < productList.size(); j++) {
                    String productType = productList.get(j).getProductType();//获取产品类型
                    if (productType.equals("IR")) {
                        List<Device> devices = productList.get(j).getDeviceList();
                        for (Device device : devices) {
                            String deviceModel = device.getDeviceModel();
                            // Only devices whose model contains "-" and that carry a status are
                            // cached; filterLog uses the same filter.
                            if (!deviceModel.contains("-") || device.getDeviceStatus() == null) {
                                continue;
                            }
                            DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo(device.getDeviceId(), device.getDeviceStatus());
                            JsonObject jo = deviceStatusInfo.getDeviceStatus();
                            LogUtils.d("---- device_type = " + jo.get("device_type") + "\n + " +
                                    "---- brand = " + jo.get("brand") + "\n + " +
                                    "---- brand_code = " + jo.get("brand_code"));
                            DeviceStatusCache.getInstance().cacheDeviceStatus(deviceStatusInfo.getDeviceId(), deviceStatusInfo);
                            LogUtils.d("============== 正在缓存 ");
                            // The entry is read back from the cache only to be logged; the cache
                            // is not changed here.
                            DeviceStatusCache deviceStatusCache = DeviceStatusCache.getInstance();
                            DeviceStatusInfo info = deviceStatusCache.getDeviceStatusInfo(device.getDeviceId());
                            JsonObject deviceStatus = info.getDeviceStatus();

                            LogUtils.d("---- Cache device_type = " + deviceStatus.get("device_type") + "\n + " +
                                    "---- Cache brand = " + deviceStatus.get("brand") + "\n + " +
                                    "---- Cache brand_code = " + deviceStatus.get("brand_code"));
                        }
                    }
                }
            }
        }).start();
    }


    /**
     * A missing key sets its field to 0, and a null status object leaves all fields untouched.
     */
    private void setDeviceStatusValue(Device device) {
        try {
            JsonObject jo = device.getDeviceStatus();
            if (jo != null) {
                if (jo.get("device_type") != null) {
                    device.setDeviceTypeId(jo.get("device_type").getAsInt());
                } else {
                    device.setDeviceTypeId(0);
                }
                if (jo.get("brand") != null) {
                    device.setBrandId(jo.get("brand").getAsInt());   // 品牌id
                } else {
                    device.setBrandId(0);
                }
                if (jo.get("brand_code") != null) {
                    device.setBrandCode(jo.get("brand_code").getAsInt());  // 码库id
                } else {
                    device.setBrandCode(0);
                }
            }
        } catch (Exception e) {
        }
    }

    private void filterLog(List<Device> devices) {
        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            String deviceModel = device.getDeviceModel();
            if (!deviceModel.contains("-") || device.getDeviceStatus() == null) {
                continue;
            }
            LogUtils.d("----------------------- device = " + new Gson().toJson(device));
        }
    }

    /**
     * A parent needs a non-empty product type equal to its device attribute, and that attribute
     * must be one of the four listed types.
     */
    private boolean isParentDevice(Device device) {
        String productType = device.getProductType();
        String deviceAttr = device.getDeviceAttr();
        if (TextUtils.isEmpty(productType)) return false;
        if (TextUtils.isEmpty(deviceAttr)) return false;
        if (!productType.equals(deviceAttr)) return false;
        if ("IR".equals(deviceAttr)
                || "Data Transport".equals(deviceAttr)
                || "AC gateway".equals(deviceAttr)
                || "Light Module".equals(deviceAttr)) {
            return true;
        }
        return false;
    }

    /**
     * Gives the offset within the id's 16384-wide block, e.g. 16390 → 6 and 49153 → 1; ids outside
     * 0–65535 come back unchanged. The blocks match getDLUserType.
     */
    private int getShowingId(int id) {
        if (id >= 0 && id <= 16383) return id;
        if (id >= 16384 && id <= 32767) return id - 16384;
        if (id >= 32768 && id <= 49151) return id - 32768;
        if (id >= 49152 && id <= 65535) return id - 49152;
        return id;
    }

}
