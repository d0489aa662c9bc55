package com.fentezo.baselib.functionmodule.device;
import com.fentezo.baselib.SDKThread;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.DeviceRssiCache;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindInfoListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindListener;
import com.fentezo.baselib.functionmodule.device.listener.IRssiQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.ITcpDeviceBindListener;
import com.fentezo.baselib.functionmodule.device.listener.ITcpDeviceConnectListener;
import com.fentezo.baselib.functionmodule.device.listener.ITcpDeviceDiscoverListener;
import com.fentezo.baselib.functionmodule.device.listener.ITrinityPanelBindDevQueryListener;
import com.fentezo.baselib.functionmodule.device.message.common.DevBindInfoMsg;
import com.fentezo.baselib.functionmodule.device.message.common.DevBindMsg;
import com.fentezo.baselib.functionmodule.device.message.common.TcpDeviceBindMsg;
import com.fentezo.baselib.functionmodule.device.message.common.TcpDeviceConnectMsg;
import com.fentezo.baselib.functionmodule.device.message.common.TcpDeviceDiscoverMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DevRssiRespMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DevRssiQueryByTypeMsg;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceRssiInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.TcpDevice;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.IReportListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceModuleImpl extends BaseModule implements IDeviceModule {

    @Override
    public void getBindDevice(final int deviceId, final IDeviceBindInfoListener deviceBindInfoListener) {
        // Without a logged-in gateway nothing is sent, and the listener is told through
        // userNoLoginGateway.
        if (userNoLoginGateway(deviceBindInfoListener)) {
            return;
        }
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceId);

        DevBindInfoMsg msg = MsgGenerator.getInstance().createMsg(
                new BaseMsgCreator<DevBindInfoMsg>() {
                    @Override
                    protected DevBindInfoMsg createDetailMsg() {
                        DevBindInfoMsg msg = new DevBindInfoMsg();
                        msg.setMsgClass("device_mgmt");
                        msg.setMsgName("device_bind_query");
                        msg.setMsgType("set");
                        msg.setJsonData(jsonObject);
                        return msg;
                    }
                }
        );
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(deviceBindInfoListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                // This returns only after the request has already been sent. A null listener means
                // the reply is simply dropped.
                if (deviceBindInfoListener == null) {
                    return;
                }
                DevBindInfoMsg infoMsg = GlobalGson.json2JavaBean(jsonData, DevBindInfoMsg.class);
                JsonObject jsonData1 = infoMsg.getJsonData();
                JsonElement bindDeviceIdElement = jsonData1.get("bind_deviceId");
                // -1 stands for "no bind_deviceId in the reply". The caller receives it unchanged
                // in onBindInfo.
                int bindDeviceId = -1;
                if (bindDeviceIdElement != null) {
                    bindDeviceId = bindDeviceIdElement.getAsInt();
                }

                deviceBindInfoListener.onBindInfo(deviceId, bindDeviceId);
            }
        });
    }

    @Override
    public void bindDevice(final int deviceId, final int bindDeviceId, final IDeviceBindListener deviceBindListener) {
        if (userNoLoginGateway(deviceBindListener)) {
            return;
        }
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("bind_deviceId", bindDeviceId);
        DevBindMsg msg = MsgGenerator.getInstance().createMsg(
                new BaseMsgCreator<DevBindMsg>() {
                    @Override
                    protected DevBindMsg createDetailMsg() {
                        DevBindMsg msg = new DevBindMsg();
                        msg.setMsgClass("device_mgmt");
                        msg.setMsgName("device_bind");
                        msg.setMsgType("set");
                        msg.setJsonData(jsonObject);
                        return msg;
                    }
                }
        );
        BwConnectionManager.getInstance().sendMsg(msg,
                new BwBaseMsgListener(deviceBindListener) {
                    @Override
                    protected void onSuccessData(String jsonData) {
                        if (deviceBindListener == null) {
                            return;
                        }

                        DevBindMsg msg = GlobalGson.json2JavaBean(jsonData, DevBindMsg.class);
                        JsonObject jsonData1 = msg.getJsonData();

                        JsonElement bindDeviceIdElement = jsonData1.get("bind_deviceId");
                        // A reply without "bind_deviceId" reports -1 rather than the requested
                        // bindDeviceId.
                        int bindid = -1;
                        if (bindDeviceIdElement != null) {
                            bindid = bindDeviceIdElement.getAsInt();
                        }

                        deviceBindListener.onBindSuccess(deviceId, bindid);
                    }
                });
    }

    @Override
    public void bindTrinityDevice(final int trinityDeviceId, final int trinityNodeId, final List<Device> deviceList, final IDeviceBindListener deviceBindListener) {
        if (userNoLoginGateway(deviceBindListener)) {
            return;
        }
        final JsonObject jsonObject = new JsonObject();
        /**
         * 参数为三联面板
         */
        jsonObject.addProperty("deviceId", trinityDeviceId);
        /**
         * 参数为协调器id
         */
        jsonObject.addProperty("acgateway_deviceId", trinityNodeId);
        JsonArray array = new JsonArray();
        // deviceList must not be null. An empty list sends an empty "device_list" array.
        for (int i = 0; i < deviceList.size(); i++) {
            JsonObject object = new JsonObject();
            /**
             * 参数为应答设备列表，包含设备的deviceId
             */
            object.addProperty("bind_deviceId", deviceList.get(i).getDeviceId());
            array.add(object);
        }
        jsonObject.add("device_list", array);

        DevBindMsg msg = MsgGenerator.getInstance().createMsg(
                new BaseMsgCreator<DevBindMsg>() {
                    @Override
                    protected DevBindMsg createDetailMsg() {
                        DevBindMsg msg = new DevBindMsg();
                        msg.setMsgClass("device_mgmt");
                        msg.setMsgName("device_multi_bind");
                        msg.setMsgType("set");
                        msg.setJsonData(jsonObject);
                        return msg;
                    }
                }
        );
        BwConnectionManager.getInstance().sendMsg(msg,
                new BwBaseMsgListener(deviceBindListener) {
                    @Override
                    protected void onSuccessData(String jsonData) {
                        if (deviceBindListener == null) {
                            return;
                        }

                        DevBindMsg msg = GlobalGson.json2JavaBean(jsonData, DevBindMsg.class);
                        JsonObject jsonData1 = msg.getJsonData();

                        // The success reply carries the coordinator id, not a bound device id.
                        // onBindSuccess therefore receives acgateway_deviceId as its second
                        // argument, or -1 if it is absent.
                        JsonElement bindDeviceIdElement = jsonData1.get("acgateway_deviceId");
                        int acDeviceId = -1;
                        if (bindDeviceIdElement != null) {
                            acDeviceId = bindDeviceIdElement.getAsInt();
                        }

                        deviceBindListener.onBindSuccess(trinityDeviceId,acDeviceId);
                    }
                });
    }

    @Override
    public void queryTrinityBindDevice(int deviceId, ITrinityPanelBindDevQueryListener trinityListener) {
        if(userNoLoginGateway(trinityListener)){
            return;
        }

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceId);
        DevBindMsg msg = MsgGenerator.getInstance().createMsg(
                new BaseMsgCreator<DevBindMsg>() {
                    @Override
                    protected DevBindMsg createDetailMsg() {
                        DevBindMsg msg = new DevBindMsg();
                        msg.setMsgClass("device_mgmt");
                        msg.setMsgName("device_multi_bind_query");
                        msg.setMsgType("set");
                        msg.setJsonData(jsonObject);
                        return msg;
                    }
                }
        );


        BwConnectionManager.getInstance().sendMsg(msg,
                new BwBaseMsgListener(trinityListener) {
                    @Override
                    protected void onSuccessData(String jsonData) {
                        if (trinityListener == null) {
                            return;
                        }

                        // The raw reply JSON is handed over unparsed. Decoding the child device
                        // list is left to the listener.
                        trinityListener.onGetTrinityPanelChildDevice(jsonData);
                    }
                });
    }

    @Override
    public void discoverTcpDevice(final String deviceType, final String deviceMode, final ITcpDeviceDiscoverListener tcpDeviceDiscoverListener) {
        if (userNoLoginGateway(tcpDeviceDiscoverListener)) {
            return;
        }

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("device_type", deviceType);
        jsonObject.addProperty("device_mode", deviceMode);
        TcpDeviceDiscoverMsg msg = MsgGenerator.getInstance().createMsg(
                new BaseMsgCreator<TcpDeviceDiscoverMsg>() {
                    @Override
                    protected TcpDeviceDiscoverMsg createDetailMsg() {
                        TcpDeviceDiscoverMsg msg = new TcpDeviceDiscoverMsg();
                        msg.setMsgClass("device_mgmt");
                        msg.setMsgName("Discovery_tcp_device");
                        msg.setMsgType("set");
                        msg.setJsonData(jsonObject);
                        return msg;
                    }
                }
        );

        // set once any discovery report arrived, so the delayed check skips the timeout callback
        final boolean[] timeout = {false};
        // Key under which the report listener is registered and later removed after the delay.
        final String key = "discoverTcpDevice";
        BwConnectionManager.getInstance().addMsgReportListener(key, new IReportListener() {
            @Override
            public void onMessageReport(String msgClass, String msgName, int errorCode, String data) {
                if (tcpDeviceDiscoverListener == null) {
                    return;
                }

                if (!"device_mgmt".equals(msgClass)) {
                    return;
                }

                if (!"Discovery_tcp_device".equals(msgName)) {
                    return;
                }

                if (errorCode == 0) {
                    try {
                        // A report without a "device" object is skipped silently. It still counts
                        // as a reply and suppresses onTimeout.
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject deviceObject = jsonObject.optJSONObject("device");
                        if (deviceObject == null) {
                            return;
                        }
                        TcpDevice device = new TcpDevice();

                        String productType = deviceObject.optString("device_type");
                        String deviceMac = deviceObject.optString("mac");
                        String ip = deviceObject.optString("ip");
                        // optInt yields 0 when "port" is missing or not numeric.
                        int port = deviceObject.optInt("port");

                        device.setProductType(productType);
                        device.setDeviceMac(deviceMac);
                        device.setIp(ip);
                        device.setPort(port);
                        tcpDeviceDiscoverListener.onDiscover(device);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    tcpDeviceDiscoverListener.onFailed("没有发现设备");
                }
                // Set after failure reports too. An error report followed by silence yields
                // onFailed but no onTimeout.
                timeout[0] = true;
            }
        });

        // The report listener stays registered for the full 10000 ms (10 s) and is removed only
        // here, so every discovery report arriving in that window reaches onDiscover. onTimeout
        // fires only if no report of this class and name arrived, whether it succeeded or failed.
        SDKThread.postDelay(new Runnable() {
            @Override
            public void run() {
                if (!timeout[0] && tcpDeviceDiscoverListener != null) {
                    tcpDeviceDiscoverListener.onTimeout("");
                }
                BwConnectionManager.getInstance().removeMsgReportListener(key);
            }
        }, 10000);

        // There is no response listener here. Results arrive only as reports through the listener
        // registered above, which is why it is added before sending.
        BwConnectionManager.getInstance().sendMsg(msg, null);
    }

    @Override
    public void discoverTcpBgMusic(ITcpDeviceDiscoverListener tcpDeviceDiscoverListener) {
        // Delegates with the fixed "Xiangwang Background Music" type and "MU303" mode, reporting
        // every device found within 10 s.
        discoverTcpDevice("Xiangwang Background Music", "MU303", tcpDeviceDiscoverListener);
    }

    @Override
    public void discoverTcpBgMusic(final String mac, final ITcpDeviceDiscoverListener tcpDeviceDiscoverListener) {
        if (userNoLoginGateway(tcpDeviceDiscoverListener)) {
            return;
        }

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("device_type", "Xiangwang Background Music");
        jsonObject.addProperty("device_mode", "MU303");
        TcpDeviceDiscoverMsg msg = MsgGenerator.getInstance().createMsg(
                new BaseMsgCreator<TcpDeviceDiscoverMsg>() {
                    @Override
                    protected TcpDeviceDiscoverMsg createDetailMsg() {
                        TcpDeviceDiscoverMsg msg = new TcpDeviceDiscoverMsg();
                        msg.setMsgClass("device_mgmt");
                        msg.setMsgName("Discovery_tcp_device");
                        msg.setMsgType("set");
                        msg.setJsonData(jsonObject);
                        return msg;
                    }
                }
        );

        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if(tcpDeviceDiscoverListener!=null) {
                    tcpDeviceDiscoverListener.onTimeout("");
                }
                removeDiscoverTcpReportListener();
            }
        };

        // This registers under the same "discoverTcpDevice" key as discoverTcpDevice, and
        // removeDiscoverTcpReportListener removes by that key. Both discovery paths therefore
        // share one listener slot.
        BwConnectionManager.getInstance().addMsgReportListener("discoverTcpDevice", new IReportListener() {
            @Override
            public void onMessageReport(String msgClass, String msgName, int errorCode, String data) {
                if (tcpDeviceDiscoverListener == null) {
                    return;
                }

                if (!"device_mgmt".equals(msgClass)) {
                    return;
                }

                if (!"Discovery_tcp_device".equals(msgName)) {
                    return;
                }

                if (errorCode == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject deviceObject = jsonObject.optJSONObject("device");
                        if (deviceObject == null) {
                            return;
                        }
                        String deviceMac = deviceObject.optString("mac");
                        // optString returns "" rather than null for a missing "mac", so this
                        // equals call cannot throw. The comparison is exact and case-sensitive. A
                        // null or unmatched mac ignores every report and ends in onTimeout after
                        // 10 s.
                        if(!deviceMac.equals(mac)){
                            return;
                        }
                        // The timeout is cancelled before onDiscover runs, so a match is never
                        // followed by onTimeout. Later reports are ignored once the listener is
                        // removed below.
                        SDKThread.remove(timeoutRunnable);

                        TcpDevice device = new TcpDevice();

                        String productType = deviceObject.optString("device_type");
                        String ip = deviceObject.optString("ip");
                        int port = deviceObject.optInt("port");

                        device.setProductType(productType);
                        device.setDeviceMac(deviceMac);
                        device.setIp(ip);
                        device.setPort(port);
                        tcpDeviceDiscoverListener.onDiscover(device);
                        removeDiscoverTcpReportListener();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An error report ends the whole search at once. The timeout is cancelled and
                    // the listener removed, unlike the non-matching success reports above, which
                    // keep waiting.
                    SDKThread.remove(timeoutRunnable);
                    tcpDeviceDiscoverListener.onFailed("没有发现设备");
                    removeDiscoverTcpReportListener();
                }
            }
        });

        // The timeout is posted before the request goes out, so a reply can never arrive before
        // its timeout exists to be cancelled.
        SDKThread.postDelay(timeoutRunnable, 10000);
        BwConnectionManager.getInstance().sendMsg(msg, null);
    }

    private void removeDiscoverTcpReportListener() {
        BwConnectionManager.getInstance().removeMsgReportListener("discoverTcpDevice");
    }

    @Override
    public void bindTcpDevice(final String productType, final String deviceAttr, final String deviceName, final int roomId, final String mac, final ITcpDeviceBindListener tcpDeviceBindListener) {
        // This path needs a DaoSession for the local insert, so it gates on getDaoSession rather
        // than userNoLoginGateway. A null session returns without sending anything.
        final DaoSession daoSession = getDaoSession(tcpDeviceBindListener);
        if (daoSession == null) {
            return;
        }

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("product_type", productType);
        jsonObject.addProperty("device_attr", deviceAttr);
        jsonObject.addProperty("device_name", deviceName);
        jsonObject.addProperty("room_id", roomId);
        jsonObject.addProperty("mac", mac);
        TcpDeviceBindMsg msg = MsgGenerator.getInstance().createMsg(
                new BaseMsgCreator<TcpDeviceBindMsg>() {
                    @Override
                    protected TcpDeviceBindMsg createDetailMsg() {
                        TcpDeviceBindMsg msg = new TcpDeviceBindMsg();
                        msg.setMsgClass("device_mgmt");
                        msg.setMsgName("bind_tcp_device");
                        msg.setMsgType("set");
                        msg.setJsonData(jsonObject);
                        return msg;
                    }
                }
        );

        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(tcpDeviceBindListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                TcpDeviceBindMsg tcpDeviceBindMsg = GlobalGson.json2JavaBean(jsonData, TcpDeviceBindMsg.class);
                JsonObject jsonObj = tcpDeviceBindMsg.getJsonData();
                // The Gson object is re-parsed with org.json so optString/optInt can supply
                // defaults. A missing "room_id" or "deviceId" is stored as -1, and a missing
                // string field as "".
                String data = jsonObj.toString();
                try {
                    JSONObject jsonObject1 = new JSONObject(data);
                    Device device = new Device();
                    device.setProductType(jsonObject1.optString("product_type"));
                    device.setDeviceAttr(jsonObject1.optString("device_attr"));
                    device.setDeviceName(jsonObject1.optString("device_name"));
                    device.setRoomId(jsonObject1.optInt("room_id", -1));
                    device.setDeviceMac(jsonObject1.optString("mac"));
                    int deviceId = jsonObject1.optInt("deviceId", -1);
                    device.setDeviceId(deviceId);
                    device.setDeviceModel(jsonObject1.optString("model"));
                    // insertOrReplace overwrites an existing row with the same key instead of
                    // adding a duplicate.
                    daoSession.getDeviceDao().insertOrReplace(device);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // onBindSuccess fires whether or not the local insert above ran, because a
                // JSONException is only printed.
                if (tcpDeviceBindListener != null) {
                    tcpDeviceBindListener.onBindSuccess();
                }
            }

        });
    }

    @Override
    public void bindTcpBgMusic(final String deviceName, final int roomId, final String mac, final ITcpDeviceBindListener tcpDeviceBindListener) {
        // Fixed product type and "XwBMusic" attribute. Everything else, including the local
        // insert, follows bindTcpDevice.
        bindTcpDevice("Xiangwang Background Music", "XwBMusic",deviceName,roomId,mac,tcpDeviceBindListener);
    }

    @Override
    public void connectTcpDevice(final String deviceType, final String mac, final ITcpDeviceConnectListener tcpDeviceConnectListener) {
        if (userNoLoginGateway(tcpDeviceConnectListener)) {
            return;
        }

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("device_type", deviceType);
        jsonObject.addProperty("mac", mac);
        TcpDeviceConnectMsg msg = MsgGenerator.getInstance().createMsg(
                new BaseMsgCreator<TcpDeviceConnectMsg>() {
                    @Override
                    protected TcpDeviceConnectMsg createDetailMsg() {
                        TcpDeviceConnectMsg msg = new TcpDeviceConnectMsg();
                        msg.setMsgClass("device_mgmt");
                        msg.setMsgName("connect_tcp_device");
                        msg.setMsgType("set");
                        msg.setJsonData(jsonObject);
                        return msg;
                    }
                }
        );

        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(tcpDeviceConnectListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                // Success carries no payload. Only the fact of success is reported.
                if (tcpDeviceConnectListener != null) {
                    tcpDeviceConnectListener.onConnectSuccess();
                }
            }
        });
    }

    @Override
    public void connectTcpBgMusic(final String mac, final ITcpDeviceConnectListener tcpDeviceConnectListener) {
        // Only the device type is fixed. The mac selects which background music device to connect.
        connectTcpDevice("Xiangwang Background Music", mac, tcpDeviceConnectListener);
    }

    @Override
    public void getDeviceRssi(final String type, final IRssiQueryListener iRssiQueryListener) {
        if (userNoLoginGateway(iRssiQueryListener)) {
            return;
        }

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", type);

        DevRssiQueryByTypeMsg msg = MsgGenerator.getInstance().createMsg(
                new BaseMsgCreator<DevRssiQueryByTypeMsg>() {
                    @Override
                    protected DevRssiQueryByTypeMsg createDetailMsg() {
                        DevRssiQueryByTypeMsg msg = new DevRssiQueryByTypeMsg();
                        msg.setMsgClass("device_mgmt");
                        msg.setMsgName("device_rssi_query");
                        msg.setMsgType("set");
                        msg.setJsonData(jsonObject);
                        return msg;
                    }
                }
        );
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(iRssiQueryListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                // The cache is filled before the listener null check, so a query made without a
                // listener still refreshes DeviceRssiCache.
                DevRssiRespMsg devRssiRespMsg = GlobalGson.json2JavaBean(jsonData, DevRssiRespMsg.class);
                List<DeviceRssiInfo> deviceRssiInfos = devRssiRespMsg.getDeviceRssiInfos();
                if (deviceRssiInfos != null) {
                    for (DeviceRssiInfo deviceRssiInfo : deviceRssiInfos) {
                        DeviceRssiCache.getInstance().cacheRssi(deviceRssiInfo.getDeviceId(),deviceRssiInfo.getRssi());
                    }
                }

                if (iRssiQueryListener == null) {
                    return;
                }

                // A missing "end" counts as complete, as does end == 1. For example, end == 0
                // passes isQueryCompleted = false, and the caller should expect another
                // onDeviceRssiInfo for the same query.
                Integer end = devRssiRespMsg.getEnd();
                boolean isQueryCompleted = end == null || end == 1;
                iRssiQueryListener.onDeviceRssiInfo(deviceRssiInfos, isQueryCompleted);
            }
        });
    }

}
