/*
 * Builds version_mgmt requests for the gateway, sends them through BwConnectionManager, and turns
 * the JSON replies into beans for the caller's listener. Each public operation first checks the
 * login state with userNoLoginGateway and returns early if that reports true. Otherwise a
 * BaseMsgCreator sets class, name and type, MsgGenerator produces the message, and an anonymous
 * BwBaseMsgListener handles the success payload. Data-version replies are merged with the local
 * Version table of the current user and gateway and stored. Hardware versions are cached, and
 * device upgrade replies become state codes, descriptions or DeviceUpdate lists.
 */
package com.fentezo.baselib.functionmodule.version;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Version;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.version.beans.CoordinatorVersion;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.beans.GwVersion;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.baselib.functionmodule.version.listener.IDbVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IDeviceUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IGatewayUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IHardVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IHubUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;
import com.fentezo.baselib.functionmodule.version.message.resp.DbVersionRespMsg;
import com.fentezo.baselib.functionmodule.version.message.resp.DeviceUpdateRespMsg2;
import com.fentezo.baselib.functionmodule.version.message.resp.HardUpdateRespMsg;
import com.fentezo.baselib.functionmodule.version.message.resp.HardVersionRespMsg;
import com.fentezo.baselib.functionmodule.version.message.send.DeviceUpdateReqMsg;
import com.fentezo.baselib.functionmodule.version.message.send.DeviceUpdateReqSendMsg;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.VersionDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.fentezo.baselib.utils.DeviceUpdateUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getConfig and userNoLoginGateway come from BaseModule; every public operation here calls the
 * latter before sending anything.
 */
public class VersionModuleImpl extends BaseModule implements IVersionModule {

    /**
     * 获取版本列表
     */
    @Override
    public void getDbDataVersion(IDbVersionListener versionListener) {
        // Stops before any message is built when userNoLoginGateway returns true; the listener is
        // handed to that check as well.
        if (userNoLoginGateway(versionListener)) {
            return;
        }

        // Mac and user are read into locals before sending, so the reply handler opens the DAO
        // session of the gateway and user that were current when the request was made.
        Config config = getConfig();
        String gatewayMac = config.getGatewayInfo().getGatewayMac();
        String currentUser = config.getCurrentUser();

        // Only message class, name and the "get" type are set here; MsgGenerator.createMsg turns
        // the creator into the message that is sent.
        BaseMsgCreator<BaseMsg> msgCreator =
                new BaseMsgCreator<BaseMsg>() {
                    @Override
                    protected BaseMsg createDetailMsg() {
                        BaseMsg baseMsg = new BaseMsg();
                        baseMsg.setMsgClass("version_mgmt");
                        baseMsg.setMsgName("cfg_ver_query");
                        baseMsg.setMsgType("get");
                        return baseMsg;
                    }
                };
        BaseMsg msg_version = MsgGenerator.getInstance().createMsg(msgCreator);
        // The wrapper receives versionListener; this subclass handles only the success payload,
        // through onSuccessData.
        BwConnectionManager.getInstance().sendMsg(msg_version, new BwBaseMsgListener(versionListener) {
            @Override
            protected void onSuccessData(String data) {
                // getInfoList must return a non-null list, because the loop below iterates it
                // directly.
                DbVersionRespMsg versionRespMsg = GlobalGson.GSON.fromJson(data, DbVersionRespMsg.class);
                List<Version> versionList = versionRespMsg.getInfoList();
                // The DAO session is chosen by user and gateway mac, so each gateway account keeps
                // its own version rows.
                VersionDao versionDao = DbManager.getInstance().getDaoSession(currentUser, gatewayMac).getVersionDao();

                // Every server entry gets an updateSuccess flag before the list is stored: 1 when
                // local data matches, 0 when it does not.
                for (Version serverVersion : versionList) {
                    //手机中默认的版本值是0和1，所以不要拿手机中的版本值和已经安装版本做判断

                    //如果其中的module是user,alarm_record,door_record,event_record的话则不重新从服务器端更新
                    String moduleName = serverVersion.getModuleName();
                    // These four modules are flagged 1 at once, without querying the local table.
                    if ("user".equals(moduleName)
                            || "alarm_record".equals(moduleName)
                            || "door_record".equals(moduleName)
                            || "event_record".equals(moduleName)) {
                        serverVersion.setUpdateSuccess(1);
                        continue;
                    }
                    // unique() returns null when no row has this module name, and greenDAO throws
                    // if more than one row matches, so ModuleName must be unique in the table.
                    Version localVersion = versionDao.queryBuilder().where(VersionDao.Properties.ModuleName.eq(moduleName)).unique();

                    int serverVersionVersion = serverVersion.getVersion();
                    // Flagged 1 only when a local row exists with the same version, its
                    // updateSuccess is nonzero, and the version is neither 0 nor 1. Example: local
                    // 5 with flag 1 against server 5 gives 1. Server 6 gives 0, and local and
                    // server both at 1 also give 0.
                    if (localVersion != null
                            && localVersion.getVersion() == serverVersionVersion
                            && localVersion.getUpdateSuccess() != 0
                            && serverVersionVersion != 1 && serverVersionVersion != 0) {
                        serverVersion.setUpdateSuccess(1);
                    } else {
                        serverVersion.setUpdateSuccess(0);
                    }
                }

                //持久化
                versionDao.insertOrReplaceInTx(versionList);


                // The list has already been written in one transaction, so the new flags are
                // stored even when no listener was supplied.
                IDbVersionListener listener = versionListener;
                if (listener == null) {
                    return;
                }
                listener.onGetGatewayDataVersion(versionList);
            }
        });
    }

    /**
     * 获取硬件版本
     */
    @Override
    public void getHardVersion(IHardVersionListener hardVersionListener) {
        // Same login gate as the other operations; nothing is sent when it fails.
        if (userNoLoginGateway(hardVersionListener)) {
            return;
        }

        BaseMsgCreator<BaseMsg> msgCreator =
                new BaseMsgCreator<BaseMsg>() {
                    @Override
                    protected BaseMsg createDetailMsg() {
                        BaseMsg baseMsg = new BaseMsg();
                        baseMsg.setMsgClass("version_mgmt");
                        // A "get" query for hardware versions; the request carries no body beyond
                        // class, name and type.
                        baseMsg.setMsgName("hard_ver_query");
                        baseMsg.setMsgType("get");
                        return baseMsg;
                    }
                };
        BaseMsg msg_hard_version = MsgGenerator.getInstance().createMsg(msgCreator);
        BwConnectionManager.getInstance().sendMsg(msg_hard_version, new BwBaseMsgListener(hardVersionListener) {
            @Override
            protected void onSuccessData(String data) {
                // The version array is turned back into a string and reparsed with org.json, so
                // each field can be read with optString, which gives a default instead of throwing
                // on a missing key.
                HardVersionRespMsg versionRespMsg = GlobalGson.json2JavaBean(data, HardVersionRespMsg.class);
                String versionArrayJson = versionRespMsg.getVersionArray().toString();
                // Created before parsing, so the listener always receives a HardVersion object;
                // parts not found in the array stay unset.
                HardVersion hardVersion = new HardVersion();
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(versionArrayJson);
                    int length = jsonArray.length();

                    // Only "gateway" and "coordinator" entries are used and other modules are
                    // skipped; a later entry for the same module replaces an earlier one.
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String module = jsonObject.optString("module");
                        if ("gateway".equals(module)) {
                            GwVersion gwVersion = new GwVersion();
                            gwVersion.setModuleName("gateway");
                            gwVersion.setVersion(jsonObject.optString("version"));
                            hardVersion.setGwVersion(gwVersion);

                        } else if ("coordinator".equals(module)) {
                            CoordinatorVersion coordinatorVersion = new CoordinatorVersion();
                            coordinatorVersion.setModuleName("coordinator");
                            coordinatorVersion.setVersion(jsonObject.optString("version"));
                            coordinatorVersion.setChannel(jsonObject.optString("channel"));
                            coordinatorVersion.setMac(jsonObject.optString("mac"));
                            coordinatorVersion.setModel(jsonObject.optString("model"));
                            hardVersion.setCoordinatorVersion(coordinatorVersion);

                        }
                    }

                    // Cached only when the whole array parses; a JSONException skips the cache,
                    // but the listener is still called below with whatever was filled in.
                    HardVersionCache.getInstance().cacheHardVersion(hardVersion);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                IHardVersionListener listener = hardVersionListener;
                if (listener != null) {
                    listener.onHardVersion(hardVersion);
                }
            }
        });
    }

    /**
     * 请求网关升级
     */
    @Override
    public void requestGatewayUpdate(IGatewayUpdateListener gatewayUpdateListener) {
        if (userNoLoginGateway(gatewayUpdateListener)) {
            return;
        }
        BaseMsgCreator<BaseMsg> msgCreator =
                new BaseMsgCreator<BaseMsg>() {
                    @Override
                    protected BaseMsg createDetailMsg() {
                        BaseMsg baseMsg = new BaseMsg();
                        baseMsg.setMsgClass("version_mgmt");
                        // A "set" request with no body; the gateway answers with a single update
                        // state.
                        baseMsg.setMsgName("request_gw_update");
                        baseMsg.setMsgType("set");
                        return baseMsg;
                    }
                };
        BaseMsg msg_gateway_update = MsgGenerator.getInstance().createMsg(msgCreator);
        BwConnectionManager.getInstance().sendMsg(msg_gateway_update, new BwBaseMsgListener(gatewayUpdateListener) {
            @Override
            protected void onSuccessData(String data) {
                // The update state is passed to the listener as received, with no mapping or
                // description.
                HardUpdateRespMsg versionRespMsg = GlobalGson.json2JavaBean(data, HardUpdateRespMsg.class);
                int updateState = versionRespMsg.getUpdateState();

                IGatewayUpdateListener listener = gatewayUpdateListener;
                if (listener != null) {
                    listener.onUpdate(updateState);
                }
            }
        });
    }

    /**
     * 请求hub升级
     */
    @Override
    public void requestHubUpdate(IHubUpdateListener hubUpdateListener) {
        if (userNoLoginGateway(hubUpdateListener)) {
            return;
        }
        BaseMsgCreator<BaseMsg> msgCreator =
                new BaseMsgCreator<BaseMsg>() {
                    @Override
                    protected BaseMsg createDetailMsg() {
                        BaseMsg baseMsg = new BaseMsg();
                        baseMsg.setMsgClass("version_mgmt");
                        // Differs from the gateway request only in this message name, and the
                        // reply is handled the same way.
                        baseMsg.setMsgName("request_hub_update");
                        baseMsg.setMsgType("set");
                        return baseMsg;
                    }
                };
        BaseMsg msg_hub_update = MsgGenerator.getInstance().createMsg(msgCreator);
        BwConnectionManager.getInstance().sendMsg(msg_hub_update, new BwBaseMsgListener(hubUpdateListener) {
            @Override
            protected void onSuccessData(String data) {
                HardUpdateRespMsg versionRespMsg = GlobalGson.json2JavaBean(data, HardUpdateRespMsg.class);
                int updateState = versionRespMsg.getUpdateState();
                IHubUpdateListener listener = hubUpdateListener;
                if (listener != null) {
                    listener.onUpdate(updateState);
                }
            }
        });
    }

    /**
     * 请求设备升级
     *
     * @param deviceId 设备id
     */
    @Override
    public void requestDeviceUpdate(int deviceId, IDeviceUpdateListener deviceUpdateListener) {
        if (userNoLoginGateway(deviceUpdateListener)) {
            return;
        }
        // The body holds only device_id; it is built before the creator and captured by it.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("device_id", deviceId);
        BaseMsgCreator<DeviceUpdateReqSendMsg> msgCreator =
                new BaseMsgCreator<DeviceUpdateReqSendMsg>() {
                    @Override
                    protected DeviceUpdateReqSendMsg createDetailMsg() {
                        DeviceUpdateReqSendMsg baseMsg = new DeviceUpdateReqSendMsg();
                        baseMsg.setMsgClass("version_mgmt");
                        baseMsg.setMsgName("request_device_update");
                        baseMsg.setMsgType("set");
                        baseMsg.setJsonData(jsonObject);
                        return baseMsg;
                    }
                };
        // The creator's type parameter makes createMsg return a DeviceUpdateReqSendMsg, which
        // carries the JSON body.
        DeviceUpdateReqSendMsg msg = MsgGenerator.getInstance().createMsg(msgCreator);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(deviceUpdateListener) {
            @Override
            protected void onSuccessData(String data) {

                // When no listener was given, the reply is not parsed at all.
                if (deviceUpdateListener != null) {
                    DeviceUpdateRespMsg2 deviceUpdateRespMsg2 = GlobalGson.GSON.fromJson(data, DeviceUpdateRespMsg2.class);
                    JsonArray jsonArray = deviceUpdateRespMsg2.getDeviceList();

                    // Stays 0 when the device list is missing or empty, so that case is reported
                    // with the same text as state 0; only the first entry is read, since one
                    // device was requested.
                    int updateState = 0;
                    if (jsonArray != null && jsonArray.size() > 0) {
                        JsonObject asJsonObject = jsonArray.get(0).getAsJsonObject();
                        updateState = asJsonObject.get("update_state").getAsInt();
                    }
                    String updateStateDesc;
                    // Codes -4 through 6 map to fixed Chinese texts. Any other code falls to the
                    // default text with the number appended, so state 7 yields a text ending in
                    // "state 7".
                    switch (updateState) {
                        case -1:
                            updateStateDesc = "升级失败";
                            break;
                        case 0:
                            updateStateDesc = "已是最新版本";
                            break;

                        case 1:
                            updateStateDesc = "发现新版本,固件升级中···";
                            break;
                        case 2:
                            updateStateDesc = "该设备正在升级，请勿重复升级";
                            break;
                        case 3:
                            updateStateDesc = "设备不在线无法升级";
                            break;
                        case 4:
                            updateStateDesc = "网关没接外网设备无法升级";
                            break;

                        case 5:
                            updateStateDesc = "固件md5校验成功";
                            break;
                        case 6:
                            updateStateDesc = "设备固件升级成功";
                            break;

                        case -2:
                            updateStateDesc = "固件md5校验失败";
                            break;
                        case -3:
                            updateStateDesc = "网关flash已经占满，无法升级更多设备";
                            break;
                        case -4:
                            updateStateDesc = "下载设备固件失败";
                            break;
                        default:
                            updateStateDesc = "未知错误，state " + updateState;
                            break;
                    }
                    // deviceId comes from the request, not from the reply, so the callback always
                    // names the device the caller asked about.
                    deviceUpdateListener.onDeviceUpdate(deviceId, updateState, updateStateDesc);
                }
            }
        });

    }

    /**
     * 取消设备升级
     */
    @Override
    public void cancelDeviceUpdate(List<Integer> deviceList, IUpdateListener updateListener) {
        if (userNoLoginGateway(updateListener)) {
            return;
        }
        // The list is read when the creator builds the message, not when this method is entered.
        BaseMsgCreator<DeviceUpdateReqMsg> msgCreator =
                new BaseMsgCreator<DeviceUpdateReqMsg>() {
                    @Override
                    protected DeviceUpdateReqMsg createDetailMsg() {
                        DeviceUpdateReqMsg baseMsg = new DeviceUpdateReqMsg();
                        baseMsg.setMsgClass("version_mgmt");
                        baseMsg.setMsgName("cancel_device_update");
                        baseMsg.setMsgType("set");

                        // One {"device_id": id} object per list entry, in list order; an empty
                        // list sends an empty array, and a null list throws NullPointerException
                        // here.
                        JsonArray jsonArray = new JsonArray();
                        for (int i = 0; i < deviceList.size(); i++) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("device_id", deviceList.get(i));
                            jsonArray.add(jsonObject);
                        }

                        baseMsg.setJsonArray(jsonArray);
                        return baseMsg;
                    }
                };
        DeviceUpdateReqMsg msg = MsgGenerator.getInstance().createMsg(msgCreator);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(updateListener) {
            @Override
            protected void onSuccessData(String data) {
                // Reply entries become DeviceUpdate beans in reply order; getDeviceList must be
                // non-null, and each entry needs integer device_id and update_state fields or
                // getAsInt fails.
                if (updateListener != null) {
                    DeviceUpdateRespMsg2 deviceUpdateRespMsg2 = GlobalGson.GSON.fromJson(data, DeviceUpdateRespMsg2.class);
                    JsonArray jsonArray = deviceUpdateRespMsg2.getDeviceList();

                    List<DeviceUpdate> deviceUpdates = new ArrayList<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject asJsonObject = jsonArray.get(i).getAsJsonObject();

                        DeviceUpdate deviceUpdate = new DeviceUpdate();
                        deviceUpdate.setDevice_id(asJsonObject.get("device_id").getAsInt());
                        deviceUpdate.setUpdate_state(asJsonObject.get("update_state").getAsInt());
                        deviceUpdates.add(deviceUpdate);
                    }
                    // States are passed on as raw integers here, without the text mapping that
                    // requestDeviceUpdate applies.
                    updateListener.onDeviceUpdate(deviceUpdates);
                }
            }
        });
    }

    /**
     * 查询设备升级状态
     *
     * @param deviceList
     * @param updateListener
     */
    @Override
    public void queryDeviceUpdateState(List<Integer> deviceList, IUpdateListener updateListener) {
        if (userNoLoginGateway(updateListener)) {
            return;
        }
        // The request body is built exactly as in cancelDeviceUpdate, one device_id object per
        // entry; only the message name differs.
        BaseMsgCreator<DeviceUpdateReqMsg> msgCreator =
                new BaseMsgCreator<DeviceUpdateReqMsg>() {
                    @Override
                    protected DeviceUpdateReqMsg createDetailMsg() {
                        DeviceUpdateReqMsg baseMsg = new DeviceUpdateReqMsg();
                        baseMsg.setMsgClass("version_mgmt");
                        baseMsg.setMsgName("query_device_update_state");
                        baseMsg.setMsgType("set");

                        JsonArray jsonArray = new JsonArray();
                        for (int i = 0; i < deviceList.size(); i++) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("device_id", deviceList.get(i));
                            jsonArray.add(jsonObject);
                        }

                        baseMsg.setJsonArray(jsonArray);
                        return baseMsg;
                    }
                };

        DeviceUpdateReqMsg msg = MsgGenerator.getInstance().createMsg(msgCreator);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(updateListener) {
            @Override
            protected void onSuccessData(String data) {
                if (updateListener != null) {
                    DeviceUpdateRespMsg2 deviceUpdateRespMsg2 = GlobalGson.GSON.fromJson(data, DeviceUpdateRespMsg2.class);
                    JsonArray jsonArray = deviceUpdateRespMsg2.getDeviceList();

                    List<DeviceUpdate> deviceUpdates = new ArrayList<>();
                    // Parsed like the cancel reply, with the addition of optional progress fields.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject asJsonObject = jsonArray.get(i).getAsJsonObject();

                        DeviceUpdate deviceUpdate = new DeviceUpdate();
                        deviceUpdate.setDevice_id(asJsonObject.get("device_id").getAsInt());
                        deviceUpdate.setUpdate_state(asJsonObject.get("update_state").getAsInt());

                        // Progress is copied only when both offset and total are present; an entry
                        // with just one of them leaves both at DeviceUpdate's defaults.
                        if (asJsonObject.has("offset") && asJsonObject.has("total")) {
                            deviceUpdate.setOffset(asJsonObject.get("offset").getAsInt());
                            deviceUpdate.setTotal(asJsonObject.get("total").getAsInt());
                        }
                        deviceUpdates.add(deviceUpdate);
                    }
                    updateListener.onDeviceUpdate(deviceUpdates);
                }
            }
        });

    }

    /**
     * Static helper that returns DeviceUpdateUtil.isDevSupportUpdate for the given device.
     */
    public static boolean isSupportOTA(String sn, Device device) {
        return DeviceUpdateUtil.isDevSupportUpdate(device);
    }
}
