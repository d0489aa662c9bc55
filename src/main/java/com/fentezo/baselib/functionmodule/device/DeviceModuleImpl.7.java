package com.fentezo.baselib.functionmodule.device;

import android.content.SharedPreferences;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.SDKThread;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.devices.SmartPanel;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.DeviceRssiCache;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.device.listener.IQuickDevQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IQuickDevSetListener;
import com.fentezo.baselib.functionmodule.device.listener.IRssiQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelAddListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelChildQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelQueryListener;
import com.fentezo.baselib.functionmodule.device.message.resp.DevRssiRespMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.QuickDevQueryRespMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DevQuerySendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DevRssiQueryByIdMsg;
import com.fentezo.baselib.functionmodule.device.message.send.QuickDevQuerySendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.QuickDevSetSendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.SmartPanelAddSendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.SmartPanelChildQueryMsg;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceRssiInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.QuickDeviceInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.SmartPanelAddInfo;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.RoomDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.IReportListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.fentezo.baselib.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

class DeviceModuleImpl extends BaseModule implements IDeviceModule {

    /**
     * Shared by every querySmartPanel call. It is set when a device_query response holds the
     * requested panel and cleared after the panel is delivered. While it is true, further
     * device_query responses for querySmartPanel are dropped.
     */
    boolean tag_querySmartPanel = false;

    @Override
    public void getDeviceRssi(List<Integer> deviceIds, IRssiQueryListener rssiQueryListener) {
        if (userNoLoginGateway(rssiQueryListener)) return;
        JsonArray jsonArray = new JsonArray();
        for (Integer deviceRss : deviceIds) {
            JsonObject jo = new JsonObject();
            jo.addProperty("device_id", deviceRss);

            jsonArray.add(jo);
        }

        DevRssiQueryByIdMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevRssiQueryByIdMsg>() {

            @Override
            protected DevRssiQueryByIdMsg createDetailMsg() {
                DevRssiQueryByIdMsg msg = new DevRssiQueryByIdMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("device_rssi_query");
                msg.setMsgType("set");
                msg.setJsonArray(jsonArray);
                return msg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(rssiQueryListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                DevRssiRespMsg rssiRespMsg = GlobalGson.json2JavaBean(jsonData, DevRssiRespMsg.class);
                List<DeviceRssiInfo> rssiList = rssiRespMsg.getDeviceRssiInfos();
                // 将上报的信号值进行缓存
                if (rssiList != null) {
                    for (DeviceRssiInfo info : rssiList) {
                        DeviceRssiCache.getInstance().cacheRssi(info.getDeviceId(), info.getRssi());
                    }
                }

                // The cache is updated even when no listener was given.
                if (rssiQueryListener == null) {
                    return;
                }
                // A missing end field counts as the last batch; otherwise only end == 1 does. The
                // listener can therefore be called several times for one query.
                Integer end = rssiRespMsg.getEnd();
                boolean is_end;
                if (end == null) {
                    is_end = true;
                } else {
                    is_end = end == 1;
                }

                rssiQueryListener.onDeviceRssiInfo(rssiList, is_end);
            }
        });


    }

    @Override
    public void getNoSensorDeviceRssi(List<String> macs, IRssiQueryListener iRssiQueryListener) {

        if (userNoLoginGateway(iRssiQueryListener)) return;
        JsonArray jsonArray = new JsonArray();
        for (String mac : macs) {
            JsonObject jo = new JsonObject();
            jo.addProperty("mac", mac);
            jsonArray.add(jo);
        }

        DevRssiQueryByIdMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevRssiQueryByIdMsg>() {
            @Override
            protected DevRssiQueryByIdMsg createDetailMsg() {
                DevRssiQueryByIdMsg msg = new DevRssiQueryByIdMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("no_sensor_device_rssi_query");
                msg.setMsgType("get");
                msg.setJsonArray(jsonArray);
                return msg;
            }
        });

        // Runs if no report arrives within the delay posted below. It reports onTimeout and
        // removes the listener.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (iRssiQueryListener != null) {
                    iRssiQueryListener.onTimeout("");
                }
                BwConnectionManager.getInstance().removeStatusListener("no_sensor_device_rssi_query");
            }
        };
        // The report listener and the timeout are set up before the message is sent, so a fast
        // reply still finds a receiver.
        BwConnectionManager.getInstance().addMsgReportListener("no_sensor_device_rssi_query", new IReportListener() {

            @Override
            public void onMessageReport(String msgClass, String msgName, int reportStatus, String data) {

                if (iRssiQueryListener == null) return;

                if (!"device_mgmt".equals(msgClass)) return;
                if (!"no_sensor_device_rssi_query".equals(msgName)) return;

                // Status 0 is success: the timeout is cancelled and the single info object is
                // passed on as a one-element list marked final. Any other status cancels the
                // timeout and reports onFailed.
                if (reportStatus == 0) {
                    SDKThread.remove(runnable);
                    LogUtils.d("信号查询成功 ======》 " + data);
                    JsonElement jsonElement = JsonParser.parseString(data);
                    if (jsonElement != null) {
                        // With no info object the listener gets no callback, but the timeout is
                        // still cancelled and the listener removed.
                        if (jsonElement.getAsJsonObject().has("info")) {
                            JsonElement info = jsonElement.getAsJsonObject().get("info");
                            DeviceRssiInfo rssiInfo = GlobalGson.json2JavaBean(info.getAsJsonObject().toString(), DeviceRssiInfo.class);
                            List<DeviceRssiInfo> rssiList = new ArrayList<>();
                            rssiList.add(rssiInfo);
                            iRssiQueryListener.onDeviceRssiInfo(rssiList, true);
                        }
                    }
                    SDKThread.remove(runnable);
                    BwConnectionManager.getInstance().removeStatusListener("no_sensor_device_rssi_query");
                } else {
                    SDKThread.remove(runnable);
                    iRssiQueryListener.onFailed("失败");
                    BwConnectionManager.getInstance().removeStatusListener("no_sensor_device_rssi_query");
                }
            }
        });
        // 8 * 1000 = 8000 ms before the timeout runnable fires.
        SDKThread.postDelay(runnable, 8 * 1000);
        BwConnectionManager.getInstance().sendMsg(msg, null);


    }

    @Override
    public Device getParentDevice(int nodeId) {
        DaoSession session = getDaoSession(null);
        if (session == null) {
            return null;
        }

        DeviceDao deviceDao = session.getDeviceDao();
        // unique() expects at most one row per device id.
        Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(nodeId)).unique();
        if (device != null) {
            int productId = device.getProductId();
            String productType = device.getProductType();

            // The parent is the first device with the same product id whose device attr equals
            // this device's product type. Returns null when the device or such a row is not found.
            List<Device> devices = deviceDao.queryBuilder().where(DeviceDao.Properties.ProductId.eq(productId), DeviceDao.Properties.DeviceAttr.eq(productType)).list();
            if (devices != null && devices.size() > 0) {
                return devices.get(0);
            }
        }

        return null;
    }

    @Override
    public void getQuickDevList(IQuickDevQueryListener devQueryListener) {
        if (userNoLoginGateway(devQueryListener)) return;

        // The gateway MAC is read once here and captured by the message creator.
        String gatewayMac = getGatewayMac();
        QuickDevQuerySendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<QuickDevQuerySendMsg>() {
            @Override
            protected QuickDevQuerySendMsg createDetailMsg() {
                QuickDevQuerySendMsg devQuerySendMsg = new QuickDevQuerySendMsg();
                devQuerySendMsg.setTo("");
                devQuerySendMsg.setMsgClass("appshortcut_mgmt");
                devQuerySendMsg.setMsgName("appshortcut_query");
                devQuerySendMsg.setMsgType("get");
                devQuerySendMsg.setGatewayMac(gatewayMac);
                return devQuerySendMsg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(devQueryListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                QuickDevQueryRespMsg quickDevQueryRespMsg = GlobalGson.GSON.fromJson(jsonData, QuickDevQueryRespMsg.class);
                List<QuickDeviceInfo> deviceInfoList = quickDevQueryRespMsg.getDeviceInfoList();

                // 保存到缓存
                cacheQuickDevToSp(getCurrentUser(), getGatewayMac(), deviceInfoList);

                if (devQueryListener != null) {
                    devQueryListener.onQuickDevList(deviceInfoList);
                }
            }
        });
    }

    /**
     * Rewrites the whole preference file for this user and gateway. clear() runs first so entries
     * missing from the new list are removed; a null or empty list leaves the file empty. Cameras
     * are stored under the key "BwCamera" with their third uid, so only one camera is kept. Every
     * other entry is keyed by product type with its device id, so a later entry of the same type
     * overwrites an earlier one.
     */
    private void cacheQuickDevToSp(String currentUser, String gatewayMac, List<QuickDeviceInfo> deviceInfoList) {
        SharedPreferences.Editor edit = SPUtils.getSp("bwQuickDeviceInfo_" + currentUser + "_" + gatewayMac).edit();
        edit.clear();
        if (deviceInfoList != null && deviceInfoList.size() > 0) {
            for (QuickDeviceInfo info : deviceInfoList) {
                String productType = info.getProductType();
                if ("BwCamera".equals(productType)) {
                    edit.putString("BwCamera", info.getThirdUid());
                } else {
                    edit.putInt(productType, info.getDeviceId());
                }
            }
        }
        // apply() writes to disk in the background, but the new values can be read at once.
        edit.apply();
    }

    @Override
    public void setQuickDevList(List<Device> deviceList, IQuickDevSetListener devSetListener) {
        if (userNoLoginGateway(devSetListener)) return;

        List<QuickDeviceInfo> deviceInfoList = new ArrayList<>();
        if (deviceList != null && deviceList.size() > 0) {
            for (Device d : deviceList) {
                QuickDeviceInfo info = new QuickDeviceInfo();

                String productType = d.getProductType();
                String deviceAttr = d.getDeviceAttr();

                // IAS Zone devices are sent under their device attr, so each zone kind gets its
                // own shortcut key in the cache instead of all sharing "IAS Zone".
                if ("IAS Zone".equals(productType)) {
                    info.setProductType(deviceAttr);
                } else {
                    info.setProductType(productType);
                }

                // This check uses the original product type. Cameras are identified by their MAC,
                // sent as the third uid; all other devices are identified by device id.
                if ("BwCamera".equals(productType)) {
                    info.setThirdUid(d.getDeviceMac());
                } else {
                    info.setDeviceId(d.getDeviceId());
                }

                deviceInfoList.add(info);
            }
        }

        QuickDevSetSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<QuickDevSetSendMsg>() {
            @Override
            protected QuickDevSetSendMsg createDetailMsg() {
                QuickDevSetSendMsg quickDevSetSendMsg = new QuickDevSetSendMsg();
                quickDevSetSendMsg.setTo("");
                quickDevSetSendMsg.setMsgClass("appshortcut_mgmt");
                quickDevSetSendMsg.setMsgName("appshortcut_set");
                quickDevSetSendMsg.setMsgType("set");
                quickDevSetSendMsg.setGatewayMac(getGatewayMac());
                quickDevSetSendMsg.setDeviceInfoList(deviceInfoList);
                return quickDevSetSendMsg;
            }
        });


        // The cache is written only after the gateway confirms, and it uses the list exactly as it
        // was sent.
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(devSetListener) {
            @Override
            protected void onSuccessData(String jsonData) {

                // 保存到缓存
                cacheQuickDevToSp(getCurrentUser(), getGatewayMac(), deviceInfoList);

                if (devSetListener != null) {
                    devSetListener.onSuccess();
                }
            }
        });
    }

    @Override
    public List<Device> queryDevicesByNoteId(int deviceId) {
        // Returns null, not an empty list, when no user or gateway is logged in.
        if (userNoLoginGateway(null)) {
            return null;
        }

        String currentUser = getCurrentUser();
        String gatewayMac = getGatewayMac();

        DbManager manager = DbManager.getInstance();
        DaoSession daoSession = manager.getDaoSession(currentUser, gatewayMac);

        DeviceDao deviceDao = daoSession.getDeviceDao();
        // Matches the NodeId column against the argument.
        List<Device> deviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.NodeId.eq(deviceId)).list();
        return deviceList;
    }

    @Override
    public void querySmartPanel(int deviceId, ISmartPanelQueryListener listener) {
        if (userNoLoginGateway(listener)) return;

        // 只查询智能面板类型的设备
        List<DevQuerySendMsg.DeviceProductType> deviceProductTypes = new ArrayList<>();
        DevQuerySendMsg.DeviceProductType deviceProductType = new DevQuerySendMsg.DeviceProductType();
        deviceProductType.setProductType("smart panel");
        deviceProductTypes.add(deviceProductType);

        DevQuerySendMsg devQuerySendMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevQuerySendMsg>() {

            @Override
            protected DevQuerySendMsg createDetailMsg() {
                DevQuerySendMsg sendMsg = new DevQuerySendMsg();
                sendMsg.setMsgClass("device_mgmt");
                sendMsg.setMsgName("device_query");
                sendMsg.setMsgType("get");
                sendMsg.setProductTypeList(deviceProductTypes);
                return sendMsg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(devQuerySendMsg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String jsonData) {
                LogUtils.d("-------- device_query ------- querySmartPanel --- jsonData = " + jsonData);

                if (tag_querySmartPanel) {
                    LogUtils.d("-------- device_query ------- querySmartPanel --- 已经查询到对应的智能面板设备，不需要再处理");
                    return;
                }

                // Expected shape: a type_list array whose entries each hold a device_list of
                // objects with a device_id. The search stops at the first device_id equal to
                // deviceId.
                JsonElement jsonElement = JsonParser.parseString(jsonData);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                JsonElement element = jsonObject.get("type_list");
                JsonArray jsonArray = element.getAsJsonArray();

                JsonObject thisSmartPanel = null;
                if (jsonArray != null) {
                    // The labelled break leaves both loops as soon as the panel is found.
                    l1:
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jsonObject1 = jsonArray.get(i).getAsJsonObject();
                        if (jsonObject1 == null) continue;

                        JsonElement array = jsonObject1.get("device_list");
                        JsonArray array1 = array.getAsJsonArray();
                        if (array1 == null) continue;

                        for (int j = 0; j < array1.size(); j++) {
                            JsonObject jsonObject2 = array1.get(j).getAsJsonObject();
                            if (jsonObject2 == null) continue;

                            JsonElement element1 = jsonObject2.get("device_id");
                            if (element1 == null) {
                                continue;
                            }

                            int panelId = element1.getAsInt();
                            if (deviceId == panelId) {
                                tag_querySmartPanel = true;
                                thisSmartPanel = jsonObject2;
                                break l1;
                            }
                        }
                    }


                    // The room name comes from the local database by room id and stays unset when
                    // that room is not stored there.
                    if (tag_querySmartPanel && listener != null) {
                        SmartPanel panel = new Gson().fromJson(thisSmartPanel, SmartPanel.class);
                        // 将房间名称查询出来，然后设置到实体类
                        DbManager instance = DbManager.getInstance();
                        DaoSession session = instance.getDaoSession(getCurrentUser(), getGatewayMac());
                        RoomDao roomDao = session.getRoomDao();

                        Room roomInfo = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(panel.getRoomId())).unique();
                        if (roomInfo != null) {
                            panel.setRoomName(roomInfo.getRoomName());
                        }

                        listener.onGetSmartPanel(panel);
                        // Cleared after delivery so the next querySmartPanel response is handled
                        // again.
                        tag_querySmartPanel = false;
                    }
                } else {
                    if (listener != null) {
                        listener.onGetSmartPanel(null);
                        tag_querySmartPanel = false;
                    }
                }
            }
        });
    }

    @Override
    public void addSmartPanel(SmartPanel panel, ISmartPanelAddListener addListener) {
        if (userNoLoginGateway(addListener)) return;

        SmartPanelAddSendMsg sendMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<SmartPanelAddSendMsg>() {
            @Override
            protected SmartPanelAddSendMsg createDetailMsg() {
                SmartPanelAddSendMsg addSendMsg = new SmartPanelAddSendMsg();
                addSendMsg.setMsgClass("device_mgmt");
                addSendMsg.setMsgName("device_add");
                addSendMsg.setMsgType("set");
                SmartPanelAddInfo smartPanel = new SmartPanelAddInfo();
                smartPanel.setProductType(panel.getProductType());
                // The panel's own device id is sent as the parent id.
                smartPanel.setParentId(panel.getDeviceId());
                smartPanel.setDeviceAttr(panel.getDeviceAttr());
                smartPanel.setDeviceName(panel.getDeviceName());
                smartPanel.setRoomId(panel.getRoomId());
                smartPanel.setAddress(panel.getSmart_panel_addr());
                smartPanel.setKeyType(panel.getSmart_panel_key_type());
                // The key list is serialised to JSON text and parsed back so it can be attached as
                // a JsonArray.
                String smartPanelList = new Gson().toJson(panel.getSmart_panel_key_list());
                JsonArray jsonArray = JsonParser.parseString(smartPanelList).getAsJsonArray();
                smartPanel.setKeyList(jsonArray);
                addSendMsg.setSmartPanel(smartPanel);
                return addSendMsg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(sendMsg, new BwBaseMsgListener(addListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                LogHelper.e("添加智能面板 addSmartPanel jsonData ---> : " + jsonData);
                if (addListener != null) {
                    JsonElement smart_panelElement = JsonParser.parseString(jsonData);
                    JsonObject jsonObject = smart_panelElement.getAsJsonObject();
                    if (jsonObject == null) {
                        addListener.onFailed("返回的数据异常");
                        return;
                    }
                    JsonElement statusElement = jsonObject.get("status");
                    // A status of 0 means the panel was added. Any other status, or a missing
                    // device object, is reported through onFailed.
                    int status = statusElement.getAsInt();

                    if (status != 0) {
                        addListener.onFailed("返回的数据异常");
                    } else {
                        JsonElement deviceElement = jsonObject.get("device");
                        if (deviceElement == null) {
                            addListener.onFailed("返回的数据异常");
                            return;
                        }
                        SmartPanel smartPanel = new Gson().fromJson(deviceElement.toString(), SmartPanel.class);
                        addListener.onSmartPanelAdd(smartPanel);
                    }
                }
            }
        }, 30 * 1000);
    }

    @Override
    public void querySmartPanelChildDevice(ISmartPanelChildQueryListener listener) {
        if (userNoLoginGateway(listener)) return;

        // 智能面板设备类型
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "smart panel");

        SmartPanelChildQueryMsg sendMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<SmartPanelChildQueryMsg>() {
            @Override
            protected SmartPanelChildQueryMsg createDetailMsg() {
                SmartPanelChildQueryMsg querySendMsg = new SmartPanelChildQueryMsg();
                querySendMsg.setMsgClass("device_mgmt");
                querySendMsg.setMsgName("smart_panel_query");
                querySendMsg.setMsgType("get");
                querySendMsg.setSmartPanel(jsonObject);
                return querySendMsg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(sendMsg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String jsonData) {
                if (listener != null) {
                    // The raw response JSON is passed through unparsed.
                    listener.onGetSmartPanelChildDevice(jsonData);
                }
            }
        });
    }
}
