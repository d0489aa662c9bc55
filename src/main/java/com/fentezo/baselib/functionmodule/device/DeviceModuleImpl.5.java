package com.fentezo.baselib.functionmodule.device;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.device.listener.IDLAddIdListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLIdsQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLSyncListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceCmdQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IThermostatSceneConfigListener;
import com.fentezo.baselib.functionmodule.device.listener.IThermostatSceneModeListener;
import com.fentezo.baselib.functionmodule.device.message.common.DLAddIMsg;
import com.fentezo.baselib.functionmodule.device.message.common.DLDelMsg;
import com.fentezo.baselib.functionmodule.device.message.common.DLEditMsg;
import com.fentezo.baselib.functionmodule.device.message.common.DLSyncMsg;
import com.fentezo.baselib.functionmodule.device.message.common.WorkModeConfigMsg;
import com.fentezo.baselib.functionmodule.device.message.common.WorkModeGetMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DLIdQueryRespMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DevCmdRespMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DLIdsQuerySendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DevCmdQuerySendMsg;
import com.fentezo.baselib.functionmodule.device.messagebean.DLPwdType;
import com.fentezo.baselib.functionmodule.device.messagebean.DLUserPermissionType;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceIdentifyInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneMode;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneModeInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatWorkMode;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceControlCmdDao;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device requests go through MsgGenerator and BwConnectionManager. Each reply is handled in
 * onSuccessData of a BwBaseMsgListener wrapping the caller's listener. Every listener may be null,
 * and callbacks check for null before use.
 */
class DeviceModuleImpl extends BaseModule implements IDeviceModule {

    /*-----红外遥控功能-----*/
    @Override
    public void getIRDTDeviceCmdList(final int deviceId, final IDeviceCmdQueryListener cmdQueryListener) {
        if (userNoLoginGateway(cmdQueryListener)) return;

        //先清除数据库里该设备旧的所发现的红外遥控指令
        DeviceControlCmdDao deviceControlCmdDao =
                DbManager.getInstance().getDaoSession(getCurrentUser(), getGatewayMac()).
                        getDeviceControlCmdDao();
        // The old commands are cleared before the request is sent, not in the callback, because
        // the reply can arrive in several batches. Each batch is inserted below, so clearing per
        // batch would wipe earlier ones. If the request fails, the device is left with no cached
        // commands.
        deviceControlCmdDao.deleteInTx(deviceControlCmdDao.queryBuilder().
                where(DeviceControlCmdDao.Properties.DeviceId.eq(deviceId)).list());

        DevCmdQuerySendMsg sendMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevCmdQuerySendMsg>() {
            @Override
            protected DevCmdQuerySendMsg createDetailMsg() {
                DevCmdQuerySendMsg msg = new DevCmdQuerySendMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("device_cmd_query");
                msg.setMsgType("get");
                DeviceIdentifyInfo device = new DeviceIdentifyInfo();
                device.setDeviceId(deviceId);
                msg.setDevice(device);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(sendMsg, new BwBaseMsgListener(cmdQueryListener) {
            @Override
            protected void onSuccessData(String respDataStr) {
                DevCmdRespMsg respMsg = GlobalGson.GSON.fromJson(respDataStr, DevCmdRespMsg.class);
                List<DeviceControlCmd> controlCmdList = respMsg.getRespCmdInfo().getControlCmdList();
                // A null command list caches nothing, but the listener still receives null.
                if (controlCmdList != null) {
                    //缓存到数据库
                    for (DeviceControlCmd cmd : controlCmdList) {
                        // Every command is stamped with the requested id so that the DeviceId
                        // query in queryIRDTDeviceCmdListFromDb finds these rows.
                        cmd.setDeviceId(deviceId);
                    }
                    deviceControlCmdDao.insertOrReplaceInTx(controlCmdList);
                }

                // The cache is written even when no listener is given. Only the callback is
                // skipped.
                if (cmdQueryListener == null) return;
                Integer end = respMsg.getEnd();
                // A missing end or end == 1 marks the last batch. Any other value means more
                // onSuccessData calls will follow for the same request.
                boolean endFlag = end == null || end == 1;
                cmdQueryListener.onGetCmdList(controlCmdList, endFlag);
            }
        });
    }

    @Override
    public void queryIRDTDeviceCmdListFromDb(int deviceId, IDeviceCmdQueryListener cmdQueryListener) {
        if (userNoLoginGateway(cmdQueryListener)) return;
        DeviceControlCmdDao deviceControlCmdDao =
                DbManager.getInstance().getDaoSession(getCurrentUser(), getGatewayMac()).
                        getDeviceControlCmdDao();
        // In greenDAO, detachAll drops identity-scope cached entities, so the query builds objects
        // from current rows instead of returning stale instances.
        deviceControlCmdDao.detachAll();
        List<DeviceControlCmd> controlCmdList = deviceControlCmdDao.queryBuilder().
                where(DeviceControlCmdDao.Properties.DeviceId.eq(deviceId)).list();
        if (cmdQueryListener != null) {
            // Reading from the database is a single delivery, so the end flag is always true.
            cmdQueryListener.onGetCmdList(controlCmdList, true);
        }
    }
    /*-----红外遥控功能 end-----*/


    @Override
    public void queryDeviceCanBeConditionInLinkage(IDeviceQueryListener queryListener) {
        // With no session the method returns without calling the listener here.
        DaoSession currentDaoSession = getDaoSession(queryListener);
        if (currentDaoSession == null) return;

        List<Device> allCanBeConditionDeviceList = new ArrayList<>();
        DeviceDao deviceDao = currentDaoSession.getDeviceDao();
        // Cached entities are detached so rows come back fresh. The following whereOr matches a
        // device whose ProductType equals any listed string exactly.
        deviceDao.detachAll();

        //获取所有已添加的 可作为联动条件的设备类型
        List<Device> conditionDeviceList = deviceDao.queryBuilder().whereOr(DeviceDao.Properties.ProductType.eq("Air Box"),
                DeviceDao.Properties.ProductType.eq("IAS Zone"),
                DeviceDao.Properties.ProductType.eq("Zigbee IO_I"),
                DeviceDao.Properties.ProductType.eq("Door Lock"),
                DeviceDao.Properties.ProductType.eq("Thermostat"),
                DeviceDao.Properties.ProductType.eq("Floor heat controller"),
                DeviceDao.Properties.ProductType.eq("New wind controller"),
                DeviceDao.Properties.ProductType.eq("Temperature Humidity Sensor")
        ).list();

        if (conditionDeviceList != null) {
            allCanBeConditionDeviceList.addAll(conditionDeviceList);
        }

        //添加 中央空调类型的空调网关
        List<Device> centralAcList = deviceDao.queryBuilder().where(
                DeviceDao.Properties.ProductType.eq("AC gateway"),
                DeviceDao.Properties.DeviceAttr.eq("CentralAC")
        ).list();
        // The preceding where ANDs its two conditions, so only AC gateways whose DeviceAttr is
        // CentralAC are added. Their product type is not in the first list, so no device appears
        // twice.
        if (centralAcList != null) {
            allCanBeConditionDeviceList.addAll(centralAcList);
        }

        if (queryListener != null) {
            // Both lists come from the local database in one pass, so the end flag is always true.
            queryListener.onGetDeviceList(allCanBeConditionDeviceList, true);
        }
    }

    /*-------------------- smart model 智能模式 --------------------*/

    @Override
    public void getThermostatSceneModeInfo(final int deviceId, final ThermostatSceneMode sceneMode, final IThermostatSceneModeListener sceneModeListener) {
        if (userNoLoginGateway(sceneModeListener)) return;

        // Final, so the anonymous creator below can capture it.
        final JsonObject realJson = new JsonObject();
        realJson.addProperty("device_id", deviceId);
        JsonObject workModeJson = new JsonObject();
        // sceneMode must not be null, or getVal throws before anything is sent.
        workModeJson.addProperty("name", sceneMode.getVal());
        realJson.add("workmode", workModeJson);

        WorkModeGetMsg modeGetMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<WorkModeGetMsg>() {
            @Override
            protected WorkModeGetMsg createDetailMsg() {
                WorkModeGetMsg msg = new WorkModeGetMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("workmode_get");
                msg.setMsgType("set");
                msg.setJsonInfo(realJson);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(modeGetMsg, new BwBaseMsgListener(sceneModeListener) {
            @Override
            protected void onSuccessData(String dataStr) {
                // Without a listener the reply is not parsed at all.
                if (sceneModeListener == null) return;
                WorkModeGetMsg respMsg = GlobalGson.json2JavaBean(dataStr, WorkModeGetMsg.class);
                JsonObject jsonObject = respMsg.getJsonInfo();

                ThermostatSceneModeInfo sceneModeInfo = new ThermostatSceneModeInfo();
                sceneModeInfo.setDeviceId(deviceId);
                sceneModeInfo.setSceneMode(sceneMode);
                // The reply must contain workmode and sys_mode, and coolpoint or heatpoint for
                // cool or heat. A missing member makes get return null and the callback throws.
                JsonObject workModeJo = jsonObject.get("workmode").getAsJsonObject();
                String sysModeStr = workModeJo.get("sys_mode").getAsString();
                // Any other sys_mode leaves work mode and temperature unset. fan_only sets no
                // temperature.
                switch (sysModeStr) {
                    case "cool":
                        int coolTemp = workModeJo.get("coolpoint").getAsInt();
                        sceneModeInfo.setWorkMode(ThermostatWorkMode.COOL);
                        // Setpoints arrive in hundredths of a degree. Integer division drops the
                        // fraction, so 2550 gives 25 and 2599 also gives 25.
                        sceneModeInfo.setTemp(coolTemp / 100);
                        break;
                    case "heat":
                        int heatTemp = workModeJo.get("heatpoint").getAsInt();
                        sceneModeInfo.setWorkMode(ThermostatWorkMode.HEAT);
                        sceneModeInfo.setTemp(heatTemp / 100);
                        break;
                    case "fan_only":
                        sceneModeInfo.setWorkMode(ThermostatWorkMode.FAN);
                        break;
                }

                sceneModeListener.onSceneMode(sceneModeInfo);
            }
        });
    }

    @Override
    public void configACThermostatSceneMode(int deviceId, ThermostatSceneMode sceneMode, ThermostatWorkMode workMode, Integer temp, IThermostatSceneConfigListener sceneConfigListener) {
        if (userNoLoginGateway(sceneConfigListener)) return;
        final JsonObject realJson = new JsonObject();
        realJson.addProperty("device_id", deviceId);

        JsonObject workModeJson = new JsonObject();
        workModeJson.addProperty("name", sceneMode.getVal());
        workModeJson.addProperty("sys_mode", workMode.getVal());
        // Only COOL and HEAT carry a setpoint, scaled to hundredths: 26 becomes 2600. A null temp
        // is sent as 0. Other modes send only name and sys_mode.
        switch (workMode) {
            case COOL:
                if (temp == null) temp = 0;
                workModeJson.addProperty("coolpoint", temp * 100);
                break;
            case HEAT:
                if (temp == null) temp = 0;
                workModeJson.addProperty("heatpoint", temp * 100);
                break;
        }
        realJson.add("workmode", workModeJson);

        WorkModeConfigMsg configMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<WorkModeConfigMsg>() {
            @Override
            protected WorkModeConfigMsg createDetailMsg() {
                WorkModeConfigMsg msg = new WorkModeConfigMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("workmode_config");
                msg.setMsgType("set");
                msg.setConfigJson(realJson);
                return msg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(configMsg, new BwBaseMsgListener(sceneConfigListener) {
            @Override
            protected void onSuccessData(String dataStr) {
                if (sceneConfigListener != null)
                    sceneConfigListener.onSuccess();
            }
        });
    }

    @Override
    public void configFLThermostatSceneMode(int deviceId, ThermostatSceneMode sceneMode, int temp, IThermostatSceneConfigListener sceneConfigListener) {
        // Floor heating always configures HEAT. The int temp is boxed, so it is never null here.
        configACThermostatSceneMode(deviceId, sceneMode, ThermostatWorkMode.HEAT, temp, sceneConfigListener);
    }
    /*-------------------- smart model 智能模式 --------------------*/

    /*-------------------- Door lock 门锁密码管理 --------------------*/

    @Override
    public void getDoorLockIds(int deviceId, IDLIdsQueryListener idsQueryListener) {
        if (userNoLoginGateway(idsQueryListener)) return;

        final JsonObject realJson = new JsonObject();
        realJson.addProperty("device_id", deviceId);
        DLIdsQuerySendMsg idsQuerySendMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DLIdsQuerySendMsg>() {
            @Override
            protected DLIdsQuerySendMsg createDetailMsg() {
                DLIdsQuerySendMsg msg = new DLIdsQuerySendMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("DL_id_query");
                msg.setMsgType("get");
                msg.setJsonData(realJson);
                return msg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(idsQuerySendMsg, new BwBaseMsgListener(idsQueryListener) {
            @Override
            protected void onSuccessData(String dataStr) {
                if (idsQueryListener == null) return;

                List<DoorLockID> doorLockIDList = new ArrayList<>();
                DLIdQueryRespMsg respMsg = GlobalGson.json2JavaBean(dataStr, DLIdQueryRespMsg.class);
                // The Gson tree is serialized and re-read with org.json to use optInt and
                // optString defaults. A missing device_id, DL_id or type becomes 0, and a missing
                // name becomes "".
                String jsonStr = respMsg.getJsonData().toString();
                //解析 device_id 及 ids 数组（DL_id、type、name、valid_date、valid_count）
                try {
                    JSONObject jo = new JSONObject(jsonStr);
                    int mainDeviceId = jo.optInt("device_id");
                    JSONArray jsonArray = jo.optJSONArray("ids");
                    // Without an "ids" array the listener gets an empty list, not null.
                    if (jsonArray != null) {
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject temp = jsonArray.getJSONObject(i);
                            DoorLockID doorLockID = new DoorLockID();
                            doorLockID.setDeviceId(mainDeviceId);
                            int doorLockId = temp.optInt("DL_id");
                            doorLockID.setDoorLockId(doorLockId);
                            // The showing id and permission type are both derived from the raw
                            // DL_id. Only the raw DL_id is sent back in edit and delete requests.
                            int showingId = getShowingId(doorLockId);
                            DLUserPermissionType userPermissionType = getDLUserType(doorLockId);
                            doorLockID.setShowingId(showingId);
                            doorLockID.setUserPermissionType(userPermissionType);

                            int pwdTypeVal = temp.optInt("type");
                            doorLockID.setPwdType(getDlPwdType(pwdTypeVal));
                            doorLockID.setName(temp.optString("name"));
                            //未返回时默认为 -1
                            doorLockID.setValidTime(temp.optLong("valid_date", -1));
                            doorLockID.setValidCount(temp.optInt("valid_count", -1));
                            doorLockIDList.add(doorLockID);
                        }
                    }
                } catch (JSONException e) {
                    // A non-object entry stops parsing here. Entries already parsed are still
                    // delivered below with the end flag.
                    e.printStackTrace();
                }

                Integer end = respMsg.getEnd();
                // Same batch rule as the command query: a null end or 1 marks the last batch.
                boolean endFlag = end == null || end == 1;
                idsQueryListener.onDLIdList(doorLockIDList, endFlag);

            }
        });
    }

    @Override
    public void addDoorLockId(int deviceId, DLUserPermissionType userType, String userName, String pwd, long validTime, int validCount, IDLAddIdListener addIdListener) {
        if (userNoLoginGateway(addIdListener)) return;
        final JsonObject realJson = new JsonObject();
        realJson.addProperty("device_id", deviceId);
        // The type is always PASSWORD, whatever kind of id the caller means.
        realJson.addProperty("type", DLPwdType.PASSWORD.getVal());
        realJson.addProperty("permi", userType.getVal());
        realJson.addProperty("name", userName);
        realJson.addProperty("pwd", pwd);

        long currentTimeStamp = System.currentTimeMillis();
        currentTimeStamp /= 1000;
        // validTime is in epoch seconds, because the current time is converted from milliseconds
        // first. For example, validTime 1700003600 at now 1700000000 sends second = 3600. A
        // validTime at or before now, including 0 or -1, sends no expiry fields.
        long second = validTime - currentTimeStamp;
        if (second > 0) {
            realJson.addProperty("valid_date", validTime);
            realJson.addProperty("second", second);
        }
        // A count of zero or below sends no valid_count, so no use limit is requested.
        if (validCount > 0) {
            realJson.addProperty("valid_count", validCount);
        }
        DLAddIMsg addIMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DLAddIMsg>() {
            @Override
            protected DLAddIMsg createDetailMsg() {
                DLAddIMsg msg = new DLAddIMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("DL_id_add");
                msg.setMsgType("set");
                msg.setJsonData(realJson);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(addIMsg, new BwBaseMsgListener(addIdListener) {
            @Override
            protected void onSuccessData(String dataStr) {
                if (addIdListener != null)
                    addIdListener.onAddSuccess();
            }
        });
    }

    @Override
    public void editDoorLockId(int deviceId, int doorLockId, DLPwdType pwdType, String name, IDLEditListener editListener) {
        if (userNoLoginGateway(editListener)) return;
        final JsonObject realJson = new JsonObject();
        realJson.addProperty("device_id", deviceId);
        realJson.addProperty("DL_id", doorLockId);
        realJson.addProperty("type", pwdType.getVal());
        realJson.addProperty("name", name);
        DLEditMsg editMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DLEditMsg>() {
            @Override
            protected DLEditMsg createDetailMsg() {
                DLEditMsg msg = new DLEditMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("DL_id_edit");
                msg.setMsgType("set");
                msg.setJsonData(realJson);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(editMsg, new BwBaseMsgListener(editListener) {
            @Override
            protected void onSuccessData(String dataStr) {
                if (editListener != null)
                    editListener.onEditSuccess();
            }
        });
    }

    @Override
    public void delDoorLockId(int deviceId, DLPwdType pwdType, int doorLockId, IDLDelListener delListener) {
        if (userNoLoginGateway(delListener)) return;
        final JsonObject realJson = new JsonObject();
        realJson.addProperty("device_id", deviceId);
        realJson.addProperty("type", pwdType.getVal());
        // A negative doorLockId omits DL_id, so the request names only the device and the password
        // type.
        if (doorLockId >= 0) {
            realJson.addProperty("DL_id", doorLockId);
        }
        DLDelMsg delMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DLDelMsg>() {
            @Override
            protected DLDelMsg createDetailMsg() {
                DLDelMsg msg = new DLDelMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("DL_id_del");
                msg.setMsgType("set");
                msg.setJsonData(realJson);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(delMsg, new BwBaseMsgListener(delListener) {
            @Override
            protected void onSuccessData(String dataStr) {
                if (delListener != null)
                    delListener.onDelSuccess();
            }
        });
    }

    @Override
    public void syncDoorLockIds(int deviceId, IDLSyncListener syncListener) {
        if (userNoLoginGateway(syncListener)) return;
        final JsonObject realJson = new JsonObject();
        realJson.addProperty("device_id", deviceId);
        DLSyncMsg syncMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DLSyncMsg>() {
            @Override
            protected DLSyncMsg createDetailMsg() {
                DLSyncMsg msg = new DLSyncMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("DL_id_sync");
                msg.setMsgType("get");
                msg.setJsonData(realJson);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(syncMsg, new BwBaseMsgListener(syncListener) {
            @Override
            protected void onSuccessData(String dataStr) {
                if (syncListener != null)
                    syncListener.onSyncSuccess();
            }
        });
    }

    /*-------------------- Door lock 门锁密码管理 --------------------*/

}
