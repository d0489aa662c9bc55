/*
 * Implements the device side of the SDK. It sends device management messages to the logged-in
 * gateway through BwConnectionManager, turns the JSON replies into beans, and mirrors devices,
 * bindings, sort order and control commands in the per-user, per-gateway greenDAO database from
 * DbManager. Most network calls first run userNoLoginGateway or getDaoSession with the caller's
 * listener, then answer through that listener. A paged reply carries an end field that counts as
 * final when it is absent or 1, and callers get one callback per page. Local queries read the same
 * tables, add room names from RoomDao, and build raw SQL for sorted, filtered and room-scoped
 * lists. Some operations wait for a gateway report instead of a direct reply, pairing a named
 * report listener with a delayed timeout task on SDKThread.
 */
package com.fentezo.baselib.functionmodule.device;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.SDKThread;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.beans.DeviceSort;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.RoomDeviceSort;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SingleDevice;
import com.fentezo.baselib.beans.SmartAirSwitchParameters;
import com.fentezo.baselib.beans.Version;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.beans.ZoneSensor;
import com.fentezo.baselib.beans.devices.SmartPanel;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.DeviceRssiCache;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.cache.ZoneCache;
import com.fentezo.baselib.constants.BwConstants;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.listener.IChildDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IChildDevicesAddListener;
import com.fentezo.baselib.functionmodule.device.listener.ICmdEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLAddIdListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLIdsQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLSyncListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceAddListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBaudQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBaudSetListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindInfoListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceCmdQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IHumanExistSensorParamsEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IHumanExistSensorParamsQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IIrFileUploadOrDownloadListener;
import com.fentezo.baselib.functionmodule.device.listener.IQuickDevQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IQuickDevSetListener;
import com.fentezo.baselib.functionmodule.device.listener.IRssiQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.ISingleDeviceListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartAirSwitchParametersQueryAndSetListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelAddListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelChildQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.ITcpDeviceBindListener;
import com.fentezo.baselib.functionmodule.device.listener.ITcpDeviceConnectListener;
import com.fentezo.baselib.functionmodule.device.listener.ITcpDeviceDiscoverListener;
import com.fentezo.baselib.functionmodule.device.listener.IThermostatSceneConfigListener;
import com.fentezo.baselib.functionmodule.device.listener.IThermostatSceneModeListener;
import com.fentezo.baselib.functionmodule.device.listener.ITrinityPanelBindDevQueryListener;
import com.fentezo.baselib.functionmodule.device.message.common.DLAddIMsg;
import com.fentezo.baselib.functionmodule.device.message.common.DLDelMsg;
import com.fentezo.baselib.functionmodule.device.message.common.DLEditMsg;
import com.fentezo.baselib.functionmodule.device.message.common.DLSyncMsg;
import com.fentezo.baselib.functionmodule.device.message.common.DevBaudSetMsg;
import com.fentezo.baselib.functionmodule.device.message.common.DevBindInfoMsg;
import com.fentezo.baselib.functionmodule.device.message.common.DevBindMsg;
import com.fentezo.baselib.functionmodule.device.message.common.DevDelMsg;
import com.fentezo.baselib.functionmodule.device.message.common.DevEditMsg;
import com.fentezo.baselib.functionmodule.device.message.common.IrUploadOrDownloadMsg;
import com.fentezo.baselib.functionmodule.device.message.common.TcpDeviceBindMsg;
import com.fentezo.baselib.functionmodule.device.message.common.TcpDeviceConnectMsg;
import com.fentezo.baselib.functionmodule.device.message.common.TcpDeviceDiscoverMsg;
import com.fentezo.baselib.functionmodule.device.message.common.WorkModeConfigMsg;
import com.fentezo.baselib.functionmodule.device.message.common.WorkModeGetMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.ChildDevDelRespMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DLIdQueryRespMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DevAddChildRespMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DevBaudRespMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DevCmdRespMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DevQueryRespMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DevRssiRespMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.QuickDevQueryRespMsg;
import com.fentezo.baselib.functionmodule.device.message.send.ChildDevDelSendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DLIdsQuerySendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DevAddChildSendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DevAddLightModuleSendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DevBatchAddSendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DevBaudQuerySendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DevCmdQuerySendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DevQuerySendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DevRssiQueryByIdMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DevRssiQueryByTypeMsg;
import com.fentezo.baselib.functionmodule.device.message.send.HumanExistSensorSendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.QuickDevQuerySendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.QuickDevSetSendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.SmartAirSwitchParametersSendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.SmartPanelAddSendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.SmartPanelChildQueryMsg;
import com.fentezo.baselib.functionmodule.device.messagebean.DLPwdType;
import com.fentezo.baselib.functionmodule.device.messagebean.DLUserPermissionType;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceAddInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceBaudInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceDelInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceEditInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceIdentifyInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceRssiInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceStatus;
import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.baselib.functionmodule.device.messagebean.LoadDeviceAddInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.QuickDeviceInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.SmartPanelAddInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.TcpDevice;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneMode;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneModeInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatWorkMode;
import com.fentezo.baselib.functionmodule.gateway.GatewayModule;
import com.fentezo.baselib.greendao.CameraDao;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceControlCmdDao;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.DeviceSortDao;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.greendao.LinkageConditionDao;
import com.fentezo.baselib.greendao.LinkageResultDao;
import com.fentezo.baselib.greendao.RoomDao;
import com.fentezo.baselib.greendao.RoomDeviceSortDao;
import com.fentezo.baselib.greendao.SceneDao;
import com.fentezo.baselib.greendao.SceneInstructDao;
import com.fentezo.baselib.greendao.TimerInstructDao;
import com.fentezo.baselib.greendao.VersionDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.IReportListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.baselib.utils.SqlHelper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The getCurrentUser, getGatewayMac, getDaoSession, getConfig and userNoLoginGateway helpers
 * called unqualified throughout are inherited, not declared here. The class keeps one piece of
 * mutable instance state, tag_querySmartPanel, which every querySmartPanel call on the same module
 * instance shares.
 */
class DeviceModuleImpl extends BaseModule implements IDeviceModule {
    /**
     * Timeout in milliseconds for each command-edit packet, passed to sendMsg by sendSingPack and
     * separateToSend. It applies to each packet's reply separately, so a three-packet upload may
     * wait up to this long for each of the three replies rather than for the upload as a whole.
     */
    private static final int SINGLE_PACK_TIMEOUT = 60000;
    /**
     * Largest number of control commands placed in one device_edit packet. editIRDTDeviceCmd takes
     * the single-packet path when the list holds this many or fewer, and separateToDrain slices
     * the queue into runs of at most this size.
     */
    private static final int SINGLE_PACK_SIZE = 80;

    /**
     * Shared by every querySmartPanel call on this instance. A reply handler sets it when it finds
     * the requested panel in a page and clears it after the panel has been handed to the listener.
     * Any page that arrives while it is set is logged and ignored.
     */
    boolean tag_querySmartPanel = false;

    /**
     * Full device refresh. The local Device, IDBind and DeviceControlCmd tables are wiped, then
     * device_query is sent with an empty product type list, which getDeviceByProductType fills
     * instead. Each reply page is written to the database and passed to the listener by itself.
     * The last page also marks the "device" Version row as updated and copies the locally stored
     * cameras and visual doorbells into the Device table.
     */
    @Override
    public void getAllDevice(final IDeviceQueryListener deviceQueryListener) {
        // The listener goes to the login check, and the method returns before any table is
        // touched, so a call without a logged-in gateway leaves the cached devices in place.
        if (userNoLoginGateway(deviceQueryListener)) {
            return;
        }

        String currentUser = getConfig().getCurrentUser();
        String currentGatewayMac = getConfig().getGatewayInfo().getGatewayMac();
        // The session is keyed by user and gateway MAC, so the wipe below only affects this
        // gateway's copy of the data.
        final DaoSession daoSession = DbManager.getInstance().getDaoSession(currentUser, currentGatewayMac);
        final DeviceDao deviceDao = daoSession.getDeviceDao();
        IDBindDao idBindDao = daoSession.getIDBindDao();
        // The tables are cleared before the request goes out, so from here on they hold only what
        // later reply pages insert. The control command table is emptied with them, which leaves
        // queryIRDTDeviceCmdListFromDb with nothing for any device until commands are fetched
        // again.
        deviceDao.deleteAll(); // 清空所有设备
        idBindDao.deleteAll();
        daoSession.getDeviceControlCmdDao().deleteAll(); //清空设备控制指令

        //设备全局更新
        DevQuerySendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevQuerySendMsg>() {
            @Override
            protected DevQuerySendMsg createDetailMsg() {
                DevQuerySendMsg devQuerySendMsg = new DevQuerySendMsg();
                devQuerySendMsg.setMsgClass("device_mgmt");
                devQuerySendMsg.setMsgName("device_query");
                devQuerySendMsg.setMsgType("get");
                ArrayList<DevQuerySendMsg.DeviceProductType> productTypes = new ArrayList<>();
                // The list is left empty; getDeviceByProductType builds the same message and puts
                // its product types here instead.
                devQuerySendMsg.setProductTypeList(productTypes);
                return devQuerySendMsg;
            }
        });

        // The handler treats each reply as one page of the result and uses the reply's end field
        // to decide whether more pages follow.
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(deviceQueryListener) {

            @Override
            protected void onSuccessData(String jsonData) {
                LogUtils.d("-------- device_query ------- getAllDevice --- jsonData = " + jsonData);
                // The parsed message gives a list of products, each of which groups the devices of
                // one product type.
                DevQueryRespMsg deviceQueryRespMsgObj = GlobalGson.GSON.fromJson(jsonData, DevQueryRespMsg.class);

                List<DevQueryRespMsg.Product> productList = deviceQueryRespMsgObj.getProductList();
                List<Device> deviceList = new ArrayList<>();

                // The reply keeps the product type on the group rather than on each device, so it
                // is copied onto every Device below. Without this copy, queries by ProductType
                // would not find the stored rows.
                for (DevQueryRespMsg.Product product : productList) {
                    List<Device> curDeviceList = product.getDeviceList();
                    if (curDeviceList != null) {
                        for (Device curDevice : curDeviceList) {
                            String deviceModel = curDevice.getDeviceModel();
                            // Only the two models accepted by isNewIRChildDev get device type,
                            // brand and brand code pulled out of their status JSON by
                            // setDeviceStatusValue before the rows are stored.
                            if (isNewIRChildDev(deviceModel)) {
                                setDeviceStatusValue(curDevice);
                            }

                            curDevice.setProductType(product.getProductType());

                            // Bound child ids arrive as a JSON array of objects, each with a
                            // device_id field, and each becomes an IDBind row with this device as
                            // parent. Example: device 12 carrying
                            // [{"device_id":30},{"device_id":31}] yields the rows (parent 12,
                            // child 30) and (parent 12, child 31).
                            JsonArray jsonArray = curDevice.getDeviceIDBeans();
                            if (jsonArray != null && jsonArray.size() > 0) {
                                LogUtils.d("-------- device_query ------- 绑定的子设备 --- jsonArray = " + jsonArray);
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonElement jsonElement = jsonArray.get(i);
                                    JsonObject asJsonObject = jsonElement.getAsJsonObject();
                                    int deviceId = asJsonObject.get("device_id").getAsInt();
                                    IDBind idBind = new IDBind();
                                    idBind.setChildId(deviceId);
                                    idBind.setParentId(curDevice.getDeviceId());
                                    // These rows use insert, not insertOrReplace. The table was
                                    // emptied at the start of the refresh, so each page only adds
                                    // its own bindings.
                                    idBindDao.insert(idBind);
                                }
                            }
                        }
                        deviceList.addAll(curDeviceList);
                    }
                }
                // One transaction for the whole page. A device id that shows up again on a later
                // page keeps the copy written last.
                deviceDao.insertOrReplaceInTx(deviceList);
                LogUtils.d("--------------- 插入数据库 getAllDevice ----- " );

                // Example: a page with end 0 leaves end false and skips the finishing steps in the
                // else branch; a page with end 1, or with no end field, runs them.
                boolean end = true;
                Integer endInt = deviceQueryRespMsgObj.getEnd();
                //end为空或等于1时，设备全部获取结束
                if (endInt != null && endInt != 1) {
                    end = false;
                } else {
                    final VersionDao versionDao = daoSession.getVersionDao();
                    LogUtils.d("--------------- getAllDevice ----- end = " + endInt);
                    // The Version row named "device" gets updateSuccess 1 only after the last
                    // page, so a refresh that stops partway leaves that flag as it was. greenDAO's
                    // unique() returns null when no row matches and throws when more than one
                    // does.
                    Version deviceVersion = versionDao.queryBuilder().where(VersionDao.Properties.ModuleName.eq("device")).unique();
                    if (deviceVersion != null) {
                        deviceVersion.setUpdateSuccess(1);
                        versionDao.update(deviceVersion);
                        LogUtils.d("--------------- Devcie 更新成功 ----- end = " + endInt);
                    }

                    // Cameras and doorbells live in the Camera table, with type 1 for cameras and
                    // type 2 for doorbells. They are converted into Device rows so device-table
                    // queries include them. Because this happens after the page was collected, the
                    // lists passed to the listener never contain them, but later database queries
                    // do.
                    List<Device> cameraDevices = new ArrayList<>();
                    CameraDao cameraDao = daoSession.getCameraDao();
                    //一代摄像头查询
                    List<Camera> cameras = cameraDao.queryBuilder().where(CameraDao.Properties.Type.eq(1)).list();
                    if(cameras != null && cameras.size() > 0) {
                        for(Camera camera : cameras) {
                            Device device = cameraToDevice(camera);
                            cameraDevices.add(device);
                        }
                    }
                    //可视门铃查询
                    List<Camera> catEyes = cameraDao.queryBuilder().where(CameraDao.Properties.Type.eq(2)).list();
                    if(catEyes != null && catEyes.size() > 0) {
                        for(Camera camera : catEyes) {
                            Device device = catEyeToDevice(camera);
                            cameraDevices.add(device);
                        }
                    }
                    // insertOrReplace keys on the hashed UID id, so repeating the refresh
                    // overwrites the same camera rows instead of adding copies.
                    deviceDao.insertOrReplaceInTx(cameraDevices);
                }

                // deviceList holds only this page's devices. A caller that wants the full set must
                // collect the lists until end is true.
                // The database writes above still happen with no listener, so a null listener
                // still refreshes the local cache.
                if (deviceQueryListener != null) {
                    deviceQueryListener.onGetDeviceList(deviceList, end);
                }
            }
        });
    }

    /**
     * True only for a non-empty model string equal, ignoring case, to one of two fixed models.
     * getAllDevice uses it to decide which devices have their status fields unpacked before
     * storing.
     */
    public static boolean isNewIRChildDev(String deviceModel) {
        return !TextUtils.isEmpty(deviceModel) && (deviceModel.equalsIgnoreCase("IR301-Z212") || deviceModel.equalsIgnoreCase("IR321-Z822"));
    }

    /**
     * Same device_query as getAllDevice, but limited to the given product types and read-only on
     * the local side. The reply pages go to the listener with their product type set, and nothing
     * is written to or deleted from the database.
     */
    @Override
    public void getDeviceByProductType(List<String> productTypeList, final IDeviceQueryListener deviceQueryListener) {
        if (userNoLoginGateway(deviceQueryListener)) {
            return;
        }

        final List<DevQuerySendMsg.DeviceProductType> deviceProductTypes = new ArrayList<>();
        // A null list sends an empty product type list, which is the same request that
        // getAllDevice sends.
        if (productTypeList != null) {
            for (String productType : productTypeList) {
                DevQuerySendMsg.DeviceProductType deviceProductType = new DevQuerySendMsg.DeviceProductType();
                deviceProductType.setProductType(productType);
                deviceProductTypes.add(deviceProductType);
            }
        }

        DevQuerySendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevQuerySendMsg>() {
            @Override
            protected DevQuerySendMsg createDetailMsg() {
                DevQuerySendMsg devQuerySendMsg = new DevQuerySendMsg();
                devQuerySendMsg.setMsgClass("device_mgmt");
                devQuerySendMsg.setMsgName("device_query");
                devQuerySendMsg.setMsgType("get");
                devQuerySendMsg.setProductTypeList(deviceProductTypes);
                return devQuerySendMsg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(deviceQueryListener) {

            @Override
            protected void onSuccessData(String jsonData) {
                LogUtils.d("-------- device_query ------- getDeviceByProductType --- jsonData = " + jsonData);
                // Parsing and grouping follow getAllDevice, without the status unpacking and the
                // IDBind rows.
                DevQueryRespMsg deviceQueryRespMsgObj = GlobalGson.GSON.fromJson(jsonData, DevQueryRespMsg.class);

                List<DevQueryRespMsg.Product> productList = deviceQueryRespMsgObj.getProductList();
                List<Device> deviceList = new ArrayList<>();

                for (DevQueryRespMsg.Product product : productList) {
                    List<Device> curDeviceList = product.getDeviceList();
                    if (curDeviceList != null) {
                        for (Device curDevice : curDeviceList) {
                            curDevice.setProductType(product.getProductType());
                        }
                        deviceList.addAll(curDeviceList);
                    }
                }

                // The end field is only read when a listener exists, since nothing else here uses
                // it.
                if (deviceQueryListener != null) {
                    boolean isEnd = true;
                    Integer endInt = deviceQueryRespMsgObj.getEnd();
                    //end为空或等于1时，设备全部获取结束
                    if (endInt != null && endInt != 1) {
                        isEnd = false;
                    }
                    deviceQueryListener.onGetDeviceList(deviceList, isEnd);
                }
            }
        });
    }


    /**  一代摄像头转化为设备  **/
    private Device cameraToDevice(Camera camera) {
        // Builds a Device row for a type-1 camera. The id is the UID's String.hashCode, so the
        // same UID always maps to the same int, which may be negative. The UID is also stored as
        // the MAC. The product type BwCamera and attribute CAMERA let
        // queryDeviceByType("BwCamera") and getAllSingleDevice find these rows. A null camera
        // returns null, and a null UID throws on hashCode.
        if(camera == null) {
            return null;
        }
        Device device = new Device();
        String mac = camera.getCameraUid();
        int macCode = mac.hashCode();
        device.setDeviceId(macCode);    //设备ID取UID的哈希值
        device.setDeviceMac(mac);
        device.setDeviceName(camera.getCameraName());
        device.setRoomId(camera.getRoomId());
        device.setGatewayMac(camera.getGatewayMac());
        device.setProductType("BwCamera");
        device.setDeviceAttr("CAMERA");
        return device;
    }

    /**  可视门铃转化为设备  **/
    private Device catEyeToDevice(Camera camera) {
        // Uses the same hashed-UID id as cameraToDevice and marks the row with product type
        // BwCatEye and attribute CAT_EYE. bindCatEye carries the camera account. There is no null
        // check, so a null camera throws on its first getter.
        Device device = new Device();
        String mac = camera.getCameraUid();
        int macCode = mac.hashCode();
        device.setDeviceId(macCode);    //设备ID取UID的哈希值
        device.setDeviceMac(mac);
        device.setBindCatEye(camera.getCameraAccount());
        device.setDeviceName(camera.getCameraName());
        device.setProductName(camera.getCameraPassword());  //物品名字存密码
        device.setRoomId(camera.getRoomId());
        device.setAddress(camera.getSaveInServer());  //摄像头是否存服务器
        device.setDeviceAttr("CAT_EYE");
        device.setProductType("BwCatEye");
        return device;
    }


    /**
     * Loads every Device row, including interface children and the camera rows added by
     * getAllDevice, and sets each row's room name. The whole list arrives as one final page. Any
     * exception, including one from the room lookups, goes to onFailed with its message.
     */
    @Override
    public void queryAllDeviceContainChildFromDb(IDeviceQueryListener deviceQueryListener) {
        try {
            DaoSession daoSession = getDaoSession(deviceQueryListener);
            if (daoSession == null) {
                return;
            }

            DeviceDao deviceDao = daoSession.getDeviceDao();
            // detachAll empties the DAO's identity scope. loadAll then builds new objects instead
            // of handing back cached instances whose fields another caller may have changed.
            deviceDao.detachAll();
            List<Device> deviceList = deviceDao.loadAll();

            RoomDao roomDao = daoSession.getRoomDao();
            if (deviceList != null) {
                for (Device device : deviceList) {
                    int roomId = device.getRoomId();
                    // One RoomDao lookup per device. A device whose roomId has no Room row, such
                    // as -1, keeps its room name unset.
                    Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                    if (room != null) {
                        device.setRoomName(room.getRoomName());
                    }
                }
            }

            if (deviceQueryListener != null) {
                deviceQueryListener.onGetDeviceList(deviceList, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(e.getMessage());
            if (deviceQueryListener != null) {
                deviceQueryListener.onFailed(e.getMessage());
            }
        }
    }

    /**
     * Counts distinct ProductId values instead of rows, leaving out background music, doorbell and
     * camera rows. Example: an IR interface row and its two child rows share one ProductId and
     * count once. Returns 0 when the user is not logged in or no row comes back.
     */
    @Override
    public int queryDeviceTotalSize() {
        if (userNoLoginGateway(null)) {
            return 0;
        }

        String currentUser = getCurrentUser();
        String currectGatewayMac = getGatewayMac();
        
        // The session is opened directly after the login check instead of through getDaoSession.
        DeviceDao deviceDao = DbManager.getInstance().getDaoSession(currentUser, currectGatewayMac).getDeviceDao();
        String sql = "SELECT count(DISTINCT " + DeviceDao.Properties.ProductId.columnName + ") FROM DEVICE WHERE "
                + DeviceDao.Properties.ProductType.columnName + "<>'Xiangwang Background Music' AND "
                + DeviceDao.Properties.ProductType.columnName + "<>'BwCatEye' AND "
                + DeviceDao.Properties.ProductType.columnName + "<>'BwCamera'";
        Cursor cursor = deviceDao.getDatabase().rawQuery(sql, null);
        // COUNT gives exactly one row, so the loop returns on its first pass; the final return 0
        // is only reached if the cursor is empty.
        while (cursor.moveToNext()) {
            return cursor.getInt(0);   //这里设备数量不算上摄像头和可视门铃
        }
        return 0;
    }

    /**
     * Synchronized on the module instance, so concurrent calls run one at a time. Returns the
     * devices whose ProductType equals any of the given types, with room names set. A null varargs
     * array or a missing session gives null, and an empty array gives an empty list.
     */
    @Override
    public synchronized List<Device> queryDeviceByType(String... productType) {
        if (productType == null) {
            return null;
        }
        
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }
        
        DeviceDao deviceDao = daoSession.getDeviceDao();
        // Detaching makes the returned Device objects fresh, so the room names set below are not
        // written onto objects held elsewhere.
        deviceDao.detachAll();

        int length = productType.length;
        List<Device> deviceList;
        // greenDAO's whereOr takes two fixed conditions plus varargs, so one type uses where, two
        // fill the fixed slots, and more put the rest in the array. Example: four types pass types
        // 0 and 1 directly and an array of two conditions built from types 2 and 3.
        if (length == 1) {
            deviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.ProductType.eq(productType[0])).list();
        } else if (length == 2) {
            deviceList = deviceDao.queryBuilder().whereOr(
                    DeviceDao.Properties.ProductType.eq(productType[0]),
                    DeviceDao.Properties.ProductType.eq(productType[1])).list();
        } else if (length > 2) {
            WhereCondition[] whereConditions = new WhereCondition[length - 2];
            for (int i = 2; i < length; ++i) {
                whereConditions[i - 2] = DeviceDao.Properties.ProductType.eq(productType[i]);
            }
            deviceList = deviceDao.queryBuilder().whereOr(
                    DeviceDao.Properties.ProductType.eq(productType[0]),
                    DeviceDao.Properties.ProductType.eq(productType[1]),
                    whereConditions).list();
        } else {
            deviceList = new ArrayList<>();
        }

        RoomDao roomDao = daoSession.getRoomDao();
        if (deviceList != null) {
            for (Device device : deviceList) {
                int roomId = device.getRoomId();
                Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                if (room != null) {
                    device.setRoomName(room.getRoomName());
                }
            }
        }

        return deviceList;
    }

    /**
     * Lists the distinct product types present, across the whole home when roomId is negative or
     * in one room otherwise. GROUP BY makes each type appear once. Returns null without a session
     * and an empty list when no device matches.
     */
    @Override
    public List<String> queryDeviceTypeListByRoomId(int roomId) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }

        DeviceDao deviceDao = daoSession.getDeviceDao();
        // SELECT PRODUCT_TYPE FROM DEVICE WHERE ROOM_ID=310 GROUP BY PRODUCT_TYPE
        // SELECT PRODUCT_TYPE FROM DEVICE GROUP BY PRODUCT_TYPE
        String sql;
        // A negative roomId is the "all rooms" case; 0 and up filter by room. The int is
        // concatenated straight into the SQL.
        if (roomId < 0) {
            sql = "SELECT " + DeviceDao.Properties.ProductType.columnName + " FROM DEVICE GROUP BY "
                    + DeviceDao.Properties.ProductType.columnName;
        } else {
            sql = "SELECT " + DeviceDao.Properties.ProductType.columnName + " FROM DEVICE WHERE "
                    + DeviceDao.Properties.RoomId.columnName + "=" + roomId + " GROUP BY "
                    + DeviceDao.Properties.ProductType.columnName;
        }
        // The cursor holds one column, the product type, per group.
        Cursor cursor = deviceDao.getDatabase().rawQuery(sql, null);
        List<String> productTypeList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String productType = cursor.getString(0);
            productTypeList.add(productType);
        }
        cursor.close();
        return productTypeList;
    }

    /**
     * Devices matching productType and deviceAttr exactly, with room names set. It does its own
     * login check and session lookup instead of calling getDaoSession. Returns null when not
     * logged in.
     */
    @Override
    public List<Device> queryDeviceByTypeAndAttr(String productType, String deviceAttr) {
        if (userNoLoginGateway(null)) {
            return null;
        }
        String currentUser = getCurrentUser();
        String currentGatewayMac = getGatewayMac();
        DeviceDao deviceDao = DbManager.getInstance().getDaoSession(currentUser, currentGatewayMac).getDeviceDao();
        deviceDao.detachAll();
        // Both conditions in one where are joined with AND.
        List<Device> deviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.ProductType.eq(productType), DeviceDao.Properties.DeviceAttr.eq(deviceAttr)).list();
        RoomDao roomDao = DbManager.getInstance().getDaoSession(currentUser, currentGatewayMac).getRoomDao();
        if (deviceList != null) {
            for (Device device : deviceList) {
                int roomId = device.getRoomId();
                Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                if (room != null) {
                    device.setRoomName(room.getRoomName());
                }
            }
        }
        return deviceList;
    }

    /**
     * Looks up one device by id without detachAll, so greenDAO may return the instance already
     * cached for that id. The room name set here then lands on that shared object. Returns null
     * when not logged in or when the id is unknown.
     */
    @Override
    public Device queryDevice(int deviceId) {
        if (userNoLoginGateway(null)) {
            return null;
        }

        String currentUser = getCurrentUser();
        String currentGatewayMac = getGatewayMac();
        DeviceDao deviceDao = DbManager.getInstance().getDaoSession(currentUser, currentGatewayMac).getDeviceDao();
        Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();

        if (device == null) {
            return null;
        }

        int roomId = device.getRoomId();
        // Room id -1 marks a device with no room, so the lookup is skipped and roomName stays
        // unset.
        if (roomId != -1) {
            Room room = DbManager.getInstance().getDaoSession(currentUser, currentGatewayMac).getRoomDao().queryBuilder()
                    .where(RoomDao.Properties.RoomId.eq(roomId)).unique();
            
            if (room != null) {
                device.setRoomName(room.getRoomName());
            }
        }

        return device;
    }

    /**
     * Only type-1 cameras match, so a doorbell UID returns null. Room names are looked up only for
     * positive room ids, so roomId 0 or negative leaves roomName unset.
     */
    @Override
    public Camera queryCameraInfo(String cameraUid) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }

        Camera camera = daoSession.getCameraDao().queryBuilder().where(CameraDao.Properties.Type.eq(1))
                .where(CameraDao.Properties.CameraUid.eq(cameraUid)).unique();
        if (camera == null) {
            return null;
        }

        int roomId = camera.getRoomId();
        if (roomId > 0) {
            Room room = daoSession.getRoomDao().queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
            if (room != null) {
                camera.setRoomName(room.getRoomName());
            }
        }

        return camera;
    }

    /**
     * Children are found by shape, not by a parent id column. The parent must have one of four
     * interface product types and be the row whose deviceAttr equals its productType. Children are
     * the other rows with that productType and the same productId. Example: an IR parent with
     * productId 7 yields rows with ProductType IR, ProductId 7 and a deviceAttr other than IR.
     * Returns null when there is no session or no parent row, or when the id names a child row.
     */
    @Override
    public List<Device> queryChildDeviceOfInterface(int parentDeviceId) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }

        DeviceDao deviceDao = daoSession.getDeviceDao();

        Device parentDevice = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(parentDeviceId)).unique();
        if (parentDevice == null) {
            return null;
        }

        // The type check allows only the four interface kinds; any other device id returns null.
        String parentProductType = parentDevice.getProductType();
        // 判断父设备的类型
        if (!"IR".equals(parentProductType) && !"AC gateway".equals(parentProductType)
                && !"Data Transport".equals(parentProductType) && !"Light Module".equals(parentProductType)) {
            return null;
        }
        // A child row carries the interface's product type but its own attribute, so this check
        // turns away child ids and accepts only the parent row.
        if (!parentProductType.equals(parentDevice.getDeviceAttr())) {
            return null;
        }

        int productId = parentDevice.getProductId();

        List<Device> childDeviceList;
        // notEq on DeviceAttr leaves the parent row out of its own child list.
        childDeviceList = deviceDao.queryBuilder()
                .where(DeviceDao.Properties.ProductType.eq(parentProductType),
                        DeviceDao.Properties.ProductId.eq(productId),
                        DeviceDao.Properties.DeviceAttr.notEq(parentProductType)).list();

        if (childDeviceList != null) {
            RoomDao roomDao = daoSession.getRoomDao();

            for (Device childDevice : childDeviceList) {
                int roomId = childDevice.getRoomId();
                // Children without a room skip the lookup; their roomName stays unset.
                if (roomId == -1) {
                    continue;
                }

                Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                if (room != null) {
                    childDevice.setRoomName(room.getRoomName());
                }
            }
            return childDeviceList;
        }
        return null;
    }

    /**
     * Used when the parent row may already be gone. deleteDevice calls it after delSingDeviceById
     * has removed the parent, passing the product type and productId saved from the deleted row.
     * Unlike the id-based overload it does no interface type check, so any productType is queried.
     */
    @Override
    public List<Device> queryChildDeviceOfInterface(String parentProductType, int productId) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }

        DeviceDao deviceDao = daoSession.getDeviceDao();
        List<Device> childDeviceList = deviceDao.queryBuilder()
                .where(DeviceDao.Properties.ProductType.eq(parentProductType),
                        DeviceDao.Properties.ProductId.eq(productId),
                        DeviceDao.Properties.DeviceAttr.notEq(parentProductType)).list();

        if (childDeviceList != null) {
            RoomDao roomDao = daoSession.getRoomDao();
            for (Device childDevice : childDeviceList) {
                int roomId = childDevice.getRoomId();
                if (roomId == -1) {
                    continue;
                }

                Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                if (room != null) {
                    childDevice.setRoomName(room.getRoomName());
                }
            }
        }

        return childDeviceList;
    }

    /**
     * Delivers every device in one room, unsorted and as one final page. A missing room row
     * reports onFailed with a fixed message instead. No detachAll runs here, so the listed objects
     * may be cached instances.
     */
    @Override
    public void queryDeviceInRoomFromDb(int roomId, IDeviceQueryListener deviceQueryListener) {
        if (userNoLoginGateway(deviceQueryListener)) {
            return;
        }
        
        String currentUser = getCurrentUser();
        String currentGatewayMac = getGatewayMac();
        
        // The room row is looked up first, both to reject unknown ids and to supply the one room
        // name given to every listed device.
        Room room = DbManager.getInstance().getDaoSession(currentUser, currentGatewayMac).getRoomDao().queryBuilder()
                .where(RoomDao.Properties.RoomId.eq(roomId)).unique();
        if (room == null) {
            if (deviceQueryListener != null) {
                deviceQueryListener.onFailed("房间不存在");
            }
            return;
        }

        List<Device> deviceList = DbManager.getInstance().getDaoSession(currentUser, currentGatewayMac).getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.RoomId.eq(roomId)).list();

        if (deviceList != null) {
            for (Device device : deviceList) {
                device.setRoomName(room.getRoomName());
            }
        }
        if (deviceQueryListener != null) {
            deviceQueryListener.onGetDeviceList(deviceList, true);
        }
    }

    /**
     * appendCondition is raw SQL placed after the room filter, so it must start with a connector
     * such as " AND ...". A null condition is treated as empty. "T" is the alias greenDAO's
     * queryRaw gives the DEVICE table. Returns null when there is no session or no room row.
     */
    @Override
    public List<Device> queryDeviceInRoom(int roomId, String appendCondition) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }

        RoomDao roomDao = daoSession.getRoomDao();
        roomDao.detachAll();
        Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
        if (room == null) {
            return null;
        }

        DeviceDao deviceDao = daoSession.getDeviceDao();
        deviceDao.detachAll();
        if (appendCondition == null) {
            appendCondition = "";
        }
        // roomId is an int concatenated into the clause, while appendCondition is appended exactly
        // as given.
        List<Device> deviceList = deviceDao.queryRaw(" WHERE T." + DeviceDao.Properties.RoomId.columnName + " = " + roomId + appendCondition);

        if (deviceList != null) {
            for (Device device : deviceList) {
                device.setRoomName(room.getRoomName());
            }
        }

        return deviceList;
    }

    /**
     * Stores the whole-home order. Each device's getIdInSmartSupport value is saved with its list
     * index as sortId, after every previous DeviceSort row is wiped. Example: [A, B, C] stores A
     * 0, B 1, C 2. A device left out of the list gets no row, and querySortedAllDeviceList then
     * places it last. Returns without changes when the list, the user or the gateway MAC is null.
     */
    @Override
    public void sortAllDevice(List<? extends Device> sortedAllDeviceList) {
        if (sortedAllDeviceList == null) return;
        String userName = getCurrentUser();
        if (userName == null) return;
        String macId = getGatewayMac();
        if (macId == null) return;

        List<DeviceSort> deviceSorts = new ArrayList<>();
        int size = sortedAllDeviceList.size();
        for (int i = 0; i < size; i++) {
            Device device = sortedAllDeviceList.get(i);
            // getIdInSmartSupport is used instead of getDeviceId, and the sort queries join
            // DEVICE_SORT on DEVICE's DeviceId column.
            int deviceId = device.getIdInSmartSupport();
            DeviceSort deviceSort = new DeviceSort();
            deviceSort.setDeviceId(deviceId);
            deviceSort.setSortId(i);
            deviceSorts.add(deviceSort);
        }
        DeviceSortDao deviceSortDao = DbManager.getInstance().getDaoSession(userName, macId).getDeviceSortDao();
        // deleteAll runs before the insert, so the table afterwards holds exactly this list's
        // order.
        deviceSortDao.deleteAll();
        deviceSortDao.insertOrReplaceInTx(deviceSorts);
    }
    /**
     * Does nothing at all when the listener is null. Otherwise every device comes back with its
     * room name, as one final page. Exceptions, including SQL errors, go to onFailed with their
     * message.
     */
    @Override
    public void querySortedAllDeviceList(final IDeviceQueryListener getAllListener) {
        if (getAllListener == null) return;
        try {
            DaoSession daoSession = getDaoSession(getAllListener);
            if (daoSession == null) return;

            DeviceDao deviceDao = daoSession.getDeviceDao();
            deviceDao.detachAll();
            // devices without a sort entry are placed last
            String queryDeviceSql = "LEFT JOIN "
                    +"DEVICE_SORT"
                    +" ON T."+ DeviceDao.Properties.DeviceId.columnName
                    +" = "+"DEVICE_SORT"+"."+DeviceSortDao.Properties.DeviceId.columnName
                    + " ORDER BY CASE WHEN "
                    + "DEVICE_SORT"
                    + "."
                    + DeviceSortDao.Properties.SortId.columnName
                    + " IS NULL THEN 1 ELSE 0 END,"
                    + "DEVICE_SORT"
                    + "."
                    + DeviceSortDao.Properties.SortId.columnName
                    +" ASC";

            // The query is a LEFT JOIN on device id. The CASE term yields 1 for rows with no
            // DEVICE_SORT match and 0 otherwise, so it sorts first on that flag and then on sortId
            // ascending.
            List<Device> deviceList = deviceDao.queryRaw(queryDeviceSql);

            // Room lookups are detached too, so the room names come from current rows.
            RoomDao roomDao = daoSession.getRoomDao();
            roomDao.detachAll();

            if (deviceList != null) {
                for (Device device : deviceList) {
                    int roomId = device.getRoomId();
                    Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                    if (room != null) {
                        device.setRoomName(room.getRoomName());
                    }
                }
            }

            getAllListener.onGetDeviceList(deviceList, true);

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(e.getMessage());
            getAllListener.onFailed(e.getMessage());
        }
    }

    /**
     * Delegates to querySortedDeviceList with the where clause kept in SqlHelper, so the filter
     * text lives in one place for this method and queryDeviceExceptParentCount.
     */
    @Override
    public void querySortedExceptParentDeviceList(IDeviceQueryListener getAllListener) {
        querySortedDeviceList(SqlHelper.ALL_DEV_EXCEPT_PARENT_SQL_WHERE ,getAllListener);
    }

    /**
     * Counts with the same where clause that querySortedExceptParentDeviceList uses, so the count
     * matches that list's size.
     */
    @Override
    public int queryDeviceExceptParentCount() {
        return queryDeviceCount(SqlHelper.ALL_DEV_EXCEPT_PARENT_SQL_WHERE);
    }


    /**
     * sortedFilterSql sits between the join and ORDER BY, so it must be a complete clause starting
     * with " WHERE". queryFilterSortedInRoomDevice adds that prefix itself. Null means no filter.
     * Ordering follows querySortedAllDeviceList, unsorted devices last. Does nothing when the
     * listener is null, and errors go to onFailed.
     */
    @Override
    public void querySortedDeviceList(String sortedFilterSql, final IDeviceQueryListener filterListener) {
        if (filterListener == null) return;
        try {
            DaoSession daoSession = getDaoSession(filterListener);
            if (daoSession == null) return;

            DeviceDao deviceDao = daoSession.getDeviceDao();
            deviceDao.detachAll();
            if (sortedFilterSql == null) {
                sortedFilterSql = "";
            }

            String querySql = "LEFT JOIN "
                    +"DEVICE_SORT"
                    +" ON T."+ DeviceDao.Properties.DeviceId.columnName
                    +" = "+"DEVICE_SORT"+"."+DeviceSortDao.Properties.DeviceId.columnName
                    + sortedFilterSql
                    + " ORDER BY CASE WHEN "
                    + "DEVICE_SORT"
                    + "."
                    + DeviceSortDao.Properties.SortId.columnName
                    + " IS NULL THEN 1 ELSE 0 END,"
                    + "DEVICE_SORT"
                    + "."
                    + DeviceSortDao.Properties.SortId.columnName
                    + " ASC";

            LogHelper.d("过滤条件 querySortedInRoomDeviceList ---> sql : " + querySql);

            List<Device> deviceList = deviceDao.queryRaw(querySql);

            RoomDao roomDao = daoSession.getRoomDao();
            roomDao.detachAll();

            // No null check on the list is needed here, since queryRaw returns a list and any
            // exception is caught below.
            for (Device device : deviceList) {
                int roomId = device.getRoomId();
                Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                if (room != null)
                    device.setRoomName(room.getRoomName());
            }
            filterListener.onGetDeviceList(deviceList, true);

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.d(e.getMessage());
            filterListener.onFailed(e.getMessage());
        }

    }

    /**
     * Counts by loading the matching Device rows and taking the list's size, so sqlWhere is a raw
     * clause for queryRaw such as "WHERE ...". Returns 0 without a session.
     */
    @Override
    public int queryDeviceCount(String sqlWhere) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) return 0;

        DeviceDao deviceDao = daoSession.getDeviceDao();
        deviceDao.detachAll();
        List<Device> deviceList = deviceDao.queryRaw(sqlWhere);

        if(deviceList != null) {
            return deviceList.size();
        } else {
            return 0;
        }
    }

    /**
     * Replaces the saved order for one room only. All RoomDeviceSort rows of that room are
     * deleted, then one row per listed device is inserted with its list index. Nothing happens for
     * a null list, no login or an unknown room.
     */
    @Override
    public void sortDeviceInRoom(int roomId, List<? extends Device> sortedDeviceList) {
        if (sortedDeviceList == null) return;

        if (userNoLoginGateway(null)) return;

        String userName = getCurrentUser();
        String macId = getGatewayMac();

        Room room = DbManager.getInstance().getDaoSession(userName, macId).getRoomDao()
                .queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
        if (room == null) return;

        List<RoomDeviceSort> roomDeviceSorts = new ArrayList<>();
        int size = sortedDeviceList.size();
        for (int i = 0; i < size; i++) {
            RoomDeviceSort roomDeviceSort = new RoomDeviceSort();
            int deviceId = sortedDeviceList.get(i).getIdInSmartSupport();
            // Devices with id -1 are skipped but keep their index slot. Example: [A, -1, C] stores
            // A at 0 and C at 2, which still sorts A before C.
            if (deviceId == -1) continue;

            roomDeviceSort.setDeviceId(deviceId);
            roomDeviceSort.setRoomId(roomId);
            roomDeviceSort.setSortId(i);
            roomDeviceSorts.add(roomDeviceSort);
        }

        RoomDeviceSortDao roomDeviceSortDao = DbManager.getInstance().getDaoSession(getCurrentUser(), getGatewayMac()).getRoomDeviceSortDao();
        // Only this room's rows are removed, so other rooms keep their saved orders.
        List<RoomDeviceSort> deleteDeviceList = roomDeviceSortDao.queryBuilder().where(RoomDeviceSortDao.Properties.RoomId.eq(roomId)).list();
        roomDeviceSortDao.deleteInTx(deleteDeviceList);
        roomDeviceSortDao.insertOrReplaceInTx(roomDeviceSorts);
    }

    /**
     * Devices of one room, ordered by the saved RoomDeviceSort rows with unsorted devices last. An
     * unknown room reports onFailed with a fixed message. Each device gets the room name from the
     * row found here.
     */
    @Override
    public void querySortedInRoomDeviceList(int roomId, final IDeviceQueryListener queryListener) {

        if (userNoLoginGateway(queryListener)) return;

        String userName = getCurrentUser();
        String macId = getGatewayMac();

        RoomDao roomDao = DbManager.getInstance().getDaoSession(userName, macId).getRoomDao();
        roomDao.detachAll();
        Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
        if (room == null) {
            if (queryListener != null) {
                queryListener.onFailed("\u623f\u95f4\u4e0d\u5b58\u5728");
            }
            return;
        }


        DeviceDao deviceDao = DbManager.getInstance().getDaoSession(userName, macId).getDeviceDao();
        deviceDao.detachAll();
        // LEFT JOIN on device id, with the same CASE sort as the whole-home query, so devices
        // without a saved position sort after every numbered one.
        String querySql = "LEFT JOIN "
                +"ROOM_DEVICE_SORT"
                +" ON T."+ DeviceDao.Properties.DeviceId.columnName
                +" = "+"ROOM_DEVICE_SORT"+"."+RoomDeviceSortDao.Properties.DeviceId.columnName
                +" WHERE T."+ DeviceDao.Properties.RoomId.columnName + " = " + roomId
                + " ORDER BY CASE WHEN "+"ROOM_DEVICE_SORT"+"."+RoomDeviceSortDao.Properties.SortId.columnName+" IS NULL THEN 1 ELSE 0 END,"
                +"ROOM_DEVICE_SORT"+"."+RoomDeviceSortDao.Properties.SortId.columnName+" ASC";

        List<Device> deviceList = deviceDao.queryRaw(querySql);

        for (Device device : deviceList) {
            device.setRoomName(room.getRoomName());
        }
        if (queryListener != null) {
            queryListener.onGetDeviceList(deviceList, true);
        }
    }

    /**
     * Overload with a filter. filterSQL goes right after the room condition and must start with a
     * connector such as " AND". Null means no filter. It uses getDaoSession instead of an explicit
     * login check.
     */
    @Override
    public void querySortedInRoomDeviceList(final int roomId, final String filterSQL, IDeviceQueryListener queryListener) {

        DaoSession daoSession = getDaoSession(queryListener);
        if (daoSession == null) return;

        RoomDao roomDao = daoSession.getRoomDao();
        roomDao.detachAll();
        Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
        if (room == null) {
            if (queryListener != null) {
                queryListener.onFailed("\u623f\u95f4\u4e0d\u5b58\u5728");
            }
            return;
        }

        DeviceDao deviceDao = daoSession.getDeviceDao();
        deviceDao.detachAll();

        String queryFilterSql = filterSQL;
        if (queryFilterSql == null) {
            queryFilterSql = "";
        }

        // The filter sits between the room condition and ORDER BY, so it cannot contain its own
        // ORDER BY.
        String querySql = "LEFT JOIN "
                +"ROOM_DEVICE_SORT"
                +" ON T."+ DeviceDao.Properties.DeviceId.columnName
                +" = "+"ROOM_DEVICE_SORT"+"."+RoomDeviceSortDao.Properties.DeviceId.columnName
                +" WHERE T." + DeviceDao.Properties.RoomId.columnName + " = " + roomId
                + queryFilterSql
                + " ORDER BY CASE WHEN "+"ROOM_DEVICE_SORT"+"."+RoomDeviceSortDao.Properties.SortId.columnName+" IS NULL THEN 1 ELSE 0 END,"
                +"ROOM_DEVICE_SORT"+"."+RoomDeviceSortDao.Properties.SortId.columnName+" ASC";

        LogHelper.d("过滤条件 querySortedInRoomDeviceList ---> sql : " + querySql);

        List<Device> deviceList = deviceDao.queryRaw(querySql);

        if (deviceList != null) {
            for (Device device : deviceList) {
                device.setRoomName(room.getRoomName());
            }
        }

        if (queryListener != null) {
            queryListener.onGetDeviceList(deviceList, true);
        }
    }

    /**
     * Picks the whole-home sorted query for a negative roomId and the room query otherwise, adding
     * the WHERE or AND keyword itself, so filterSQL must be a bare condition. Example: roomId -1
     * with condition cond produces " WHERE cond"; roomId 5 produces the room condition followed by
     * " AND cond".
     */
    @Override
    public void queryFilterSortedInRoomDevice(int roomId, String filterSQL, IDeviceQueryListener queryListener) {
        if (roomId < 0) {

            querySortedDeviceList(" WHERE " + filterSQL, queryListener);
        } else {
            querySortedInRoomDeviceList(roomId, " AND " + filterSQL, queryListener);
        }
    }

    /**
     * Devices not in roomId, without doorbells and without rows whose attribute is IR or Data
     * Transport. Conditions in one where are ANDed. Returns at once with a null listener. The list
     * is unsorted and has room names set.
     */
    @Override
    public void queryDeviceOutOfRoom(final int roomId, IDeviceQueryListener queryListener) {
        if (queryListener == null) return;
        if (userNoLoginGateway(queryListener)) return;

        String userName = getCurrentUser();
        String macId = getGatewayMac();

        DaoSession daoSession = DbManager.getInstance().getDaoSession(userName, macId);

        DeviceDao deviceDao = daoSession.getDeviceDao();
        deviceDao.detachAll();

        // Excluding those attributes removes the interface rows whose attribute equals their type,
        // while their child rows stay listed.
        List<Device> outDeviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.RoomId.notEq(roomId),
                DeviceDao.Properties.ProductType.notEq("BwCatEye"),
                DeviceDao.Properties.DeviceAttr.notEq("IR"),
                DeviceDao.Properties.DeviceAttr.notEq("Data Transport")).list();

        RoomDao roomDao = daoSession.getRoomDao();
        roomDao.detachAll();

        for (Device device : outDeviceList) {
            int deviceRoomId = device.getRoomId();
            Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(deviceRoomId)).unique();
            if (room != null) {
                device.setRoomName(room.getRoomName());
            }
        }

        queryListener.onGetDeviceList(outDeviceList, true);
    }

    /**
     * Raw-SQL variant. The clause is a room id inequality followed by filterSQL exactly as given,
     * so the filter should begin with " AND". Unlike the other overload it excludes no product
     * types.
     */
    @Override
    public void queryDeviceOutOfRoom(int roomId, String filterSQL, IDeviceQueryListener queryListener) {
        if (queryListener == null) return;

        DaoSession daoSession = getDaoSession(queryListener);
        if (daoSession == null) return;

        DeviceDao deviceDao = daoSession.getDeviceDao();
        deviceDao.detachAll();

        String nodeWhereSql = "WHERE " + DeviceDao.Properties.RoomId.columnName + "<>" + roomId;

        if (filterSQL != null) {
            nodeWhereSql += filterSQL;
        }

        List<Device> filterDevice = deviceDao.queryRaw(nodeWhereSql);

        if (filterDevice != null) {
            RoomDao roomDao = daoSession.getRoomDao();
            roomDao.detachAll();
            for (Device device : filterDevice) {
                int deviceRoomId = device.getRoomId();
                Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(deviceRoomId)).unique();
                if (room != null) {
                    device.setRoomName(room.getRoomName());
                }
            }
        }

        queryListener.onGetDeviceList(filterDevice, true);
    }

    /**
     * Devices in none of the listed rooms, each id adding one notEq condition and all of them
     * ANDed. Example: rooms [3, 8] give RoomId <> 3 AND RoomId <> 8. A null or empty list falls
     * back to querySortedAllDeviceList, which returns a sorted list; this path does not sort.
     */
    @Override
    public void queryDeviceOutOfRooms(List<Integer> roomIdList, IDeviceQueryListener queryListener) {
        if (queryListener == null) return;
        if (roomIdList == null || roomIdList.size() == 0) {
            querySortedAllDeviceList(queryListener);
            return;
        }

        if (userNoLoginGateway(queryListener)) return;

        String userName = getCurrentUser();
        String macId = getGatewayMac();

        DaoSession daoSession = DbManager.getInstance().getDaoSession(userName, macId);

        DeviceDao deviceDao = daoSession.getDeviceDao();
        deviceDao.detachAll();

        List<Device> outDeviceList;
        int size = roomIdList.size();
        if (size == 1) {
            // A single room needs no varargs; more rooms pass the first condition directly and the
            // rest through the array.
            outDeviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.RoomId.notEq(roomIdList.get(0))).list();
        } else if (roomIdList.size() > 1) {
            WhereCondition[] conditions = new WhereCondition[size - 1];
            for (int i = 1; i < size; i++) {
                conditions[i - 1] = DeviceDao.Properties.RoomId.notEq(roomIdList.get(i));
            }
            outDeviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.RoomId.notEq(roomIdList.get(0)), conditions).list();
        } else {
            outDeviceList = new ArrayList<>();
        }

        RoomDao roomDao = daoSession.getRoomDao();
        roomDao.detachAll();
        for (Device device : outDeviceList) {
            int deviceRoomId = device.getRoomId();
            Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(deviceRoomId)).unique();
            if (room != null) {
                device.setRoomName(room.getRoomName());
            }
        }
        queryListener.onGetDeviceList(outDeviceList, true);
    }

    /**
     * Asks the gateway to delete one device, with a 20 second timeout. Once the gateway confirms,
     * every local trace is removed: the Device row and its sort rows, its scene, timer and linkage
     * entries, interface children, ID bindings and smart panel sub-devices. The listener gets
     * onDelSuccess even when no session or no local row was found.
     */
    @Override
    public void deleteDevice(final int deviceId, final IDeviceDelListener deviceDelListener) {
        if (userNoLoginGateway(deviceDelListener)) return;
        DevDelMsg devDelMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevDelMsg>() {
            @Override
            protected DevDelMsg createDetailMsg() {
                DevDelMsg mDevDelMsg = new DevDelMsg();
                mDevDelMsg.setMsgClass("device_mgmt");
                mDevDelMsg.setMsgName("device_del");
                mDevDelMsg.setMsgType("set");

                DeviceIdentifyInfo deviceInfo = new DeviceIdentifyInfo();
                deviceInfo.setDeviceId(deviceId);

                List<DeviceIdentifyInfo> deviceIdentifyInfoList = new ArrayList<>();
                deviceIdentifyInfoList.add(deviceInfo);
                mDevDelMsg.setDeviceIdentifyInfoList(deviceIdentifyInfoList);

                return mDevDelMsg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(devDelMsg, new BwBaseMsgListener(deviceDelListener) {
            @Override
            protected void onSuccessData(String data) {

                // getDaoSession is given null so a missing session sends no failure callback.
                // Success is still reported below, since the gateway has already deleted the
                // device.
                DaoSession daoSession = DeviceModuleImpl.this.getDaoSession(null);
                if (daoSession != null) {
                    // delSingDeviceById returns the removed row, which is still needed below for
                    // its type and attributes after it has left the table.
                    Device delDevice = delSingDeviceById(daoSession, deviceId);
                    if (delDevice != null) {
                        String productType = delDevice.getProductType();
                        // Zones keep sensors in ZoneCache, so the cache is cleared rather than
                        // left holding zones built with the deleted sensor.
                        if ("IAS Zone".equals(productType)) {
                            ZoneCache.getInstance().clearCache();
                        }
                        String deviceAttr = delDevice.getDeviceAttr();
                        // The two-argument child lookup is used because the parent row has just
                        // been deleted, so the id-based overload would find no parent and return
                        // null. Each child loses its row, its sort rows and its scene, timer and
                        // linkage entries.
                        if ("IR".equals(deviceAttr) || "Data Transport".equals(deviceAttr) || "AC gateway".equals(deviceAttr) || "Light Module".equals(deviceAttr)) {
                            List<Device> childDevices = BwSDK.getDeviceModule().queryChildDeviceOfInterface(delDevice.getProductType(), delDevice
                                    .getProductId());
                            if (childDevices != null) {
                                for (Device childDevice : childDevices) {
                                    delSingDeviceById(daoSession, childDevice.getDeviceId());
                                    delInstruct(childDevice.getDeviceId());
                                }
                            }
                        }

                        delInstruct(deviceId);

                        // For these three attributes the device's IDBind rows as parent are
                        // removed.
                        if ("AcGatewayCecntralControl".equals(deviceAttr) || "DimmableL".equals(deviceAttr) || "DimmableLC".equals
                                (deviceAttr)) {
                            deleteIdBindsByParentId(daoSession, deviceId);
                        }
                        // For these three attributes the rows that list the device as a child are
                        // removed instead.
                        if ("DimmableLDriver".equals(deviceAttr) || "DimmableLCDriver".equals(deviceAttr) || "CentralAC".equals
                                (deviceAttr)) {
                            deleteIdBindsByChildId(daoSession, deviceId);
                        }

                        // Smart panels are matched on getDeviceProductType, not getProductType,
                        // and their sub-devices are removed through SmartPanelId.
                        if ("smart panel".equals(delDevice.getDeviceProductType())) {
                            delSmartPanelDevices(daoSession, deviceId);
                        }
                    }
                }

                if (deviceDelListener == null) return;

                deviceDelListener.onDelSuccess(deviceId);
            }
        }, 20000);
    }

    /**
     * Removes scene instructions, timer instructions, linkage conditions and linkage results that
     * reference the device id, each in its own transaction, so scenes, timers and linkages stored
     * locally no longer name a deleted device.
     */
    private void delInstruct(int deviceId) {
        String userName = getCurrentUser();
        String macId = getGatewayMac();

        SceneInstructDao sceneInstructDao = DbManager.getInstance().getDaoSession(userName, macId).getSceneInstructDao();
        sceneInstructDao.deleteInTx(sceneInstructDao.queryBuilder()
                .where(SceneInstructDao.Properties.DeviceId.eq(deviceId)).list());

        TimerInstructDao timerInstructDao = DbManager.getInstance().getDaoSession(userName, macId).getTimerInstructDao();
        timerInstructDao.deleteInTx(timerInstructDao.queryBuilder()
                .where(TimerInstructDao.Properties.DeviceId.eq(deviceId)).list());

        LinkageConditionDao linkageConditionDao = DbManager.getInstance().getDaoSession(userName, macId).getLinkageConditionDao();
        linkageConditionDao.deleteInTx(linkageConditionDao.queryBuilder()
                .where(LinkageConditionDao.Properties.DeviceId.eq(deviceId)).list());

        LinkageResultDao linkageResultDao = DbManager.getInstance().getDaoSession(userName, macId).getLinkageResultDao();
        linkageResultDao.deleteInTx(linkageResultDao.queryBuilder()
                .where(LinkageResultDao.Properties.DeviceId.eq(deviceId)).list());
    }

    /**
     * Deletes every device whose SmartPanelId equals the panel's id. Scene Selector sub-devices
     * also take the Scene rows matched by SceneDeviceId with them. The panel row itself is not
     * touched here.
     */
    private void delSmartPanelDevices(DaoSession daoSession, int smartPanelId) {
        DeviceDao deviceDao = daoSession.getDeviceDao();
        List<Device> list = deviceDao.queryBuilder().where(DeviceDao.Properties.SmartPanelId.eq(smartPanelId)).list();
        for (Device device : list) {
            String deviceProductType = device.getDeviceProductType();
            if ("Scene Selector".equals(deviceProductType)) {
                SceneDao sceneDao = daoSession.getSceneDao();
                List<Scene> sceneList = sceneDao.queryBuilder().where(SceneDao.Properties.SceneDeviceId.eq(device.getDeviceId())).list();
                for (Scene scene : sceneList) {
                    sceneDao.delete(scene);
                }
            }
            deviceDao.delete(device);
        }
    }

    /**
     * Sends the device's editable fields: name, attribute, room, alarm and doorbell bindings, IR
     * type id and both AC ids. On success the local row is rewritten from the values the gateway
     * echoes back, not from the argument. A missing row is created with the returned id, so its
     * other columns keep their defaults.
     */
    @Override
    public void editDevice(final Device device, final IDeviceEditListener deviceEditListener) {
        if (userNoLoginGateway(deviceEditListener)) return;

        BaseMsgCreator<DevEditMsg> baseMsgCreator = new BaseMsgCreator<DevEditMsg>() {
            @Override
            protected DevEditMsg createDetailMsg() {
                DevEditMsg devEditMsg = new DevEditMsg();

                devEditMsg.setMsgClass("device_mgmt");
                devEditMsg.setMsgName("device_edit");
                devEditMsg.setMsgType("set");

                DeviceEditInfo deviceEditInfo = new DeviceEditInfo();

                // The id comes from getIdInSmartSupport, not getDeviceId.
                deviceEditInfo.setDeviceId(device.getIdInSmartSupport());
                deviceEditInfo.setDeviceName(device.getDeviceName());
                deviceEditInfo.setDeviceAttr(device.getDeviceAttr());
                deviceEditInfo.setRoomId(device.getRoomId());
                deviceEditInfo.setBindAlarm(device.getBindAlarmId());
                deviceEditInfo.setBindCatEye(device.getBindCatEye());
                deviceEditInfo.setTypeId(device.getIrDeviceId());
                deviceEditInfo.setOutAcId(device.getAcGWOutId());
                deviceEditInfo.setAcExtId(device.getAcGwId());
                devEditMsg.setDeviceEditInfo(deviceEditInfo);
                return devEditMsg;
            }
        };

        DevEditMsg devEditMsg = MsgGenerator.getInstance().createMsg(baseMsgCreator);

        BwBaseMsgListener bwBaseMsgListener = new BwBaseMsgListener(deviceEditListener) {
            @Override
            protected void onSuccessData(String data) {
                // The reply repeats the DevEditMsg shape, and its DeviceEditInfo is the source of
                // every stored value.
                DevEditMsg resultDevEditMsg = GlobalGson.GSON.fromJson(data, DevEditMsg.class);
                DeviceEditInfo deviceEditInfo = resultDevEditMsg.getDeviceEditInfo();

                // Without edit info the handler returns early, and the listener gets no callback
                // at all.
                if (deviceEditInfo == null) return;

                int deviceId = deviceEditInfo.getDeviceId();

                //将新设备保存到数据库
                final String currentUser = getCurrentUser();
                final String gatewayMac = getGatewayMac();
                DaoSession daoSession = DbManager.getInstance().getDaoSession(currentUser, gatewayMac);
                DeviceDao deviceDao = daoSession.getDeviceDao();
                Device dbDev = deviceDao.queryBuilder().
                        where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();

                if (dbDev == null) {
                    dbDev = new Device();
                    dbDev.setDeviceId(deviceId);
                }
                // isNew is reset to 0 on every successful edit.
                dbDev.setIsNew(0);
                dbDev.setDeviceName(deviceEditInfo.getDeviceName());
                dbDev.setDeviceAttr(deviceEditInfo.getDeviceAttr());
                dbDev.setRoomId(deviceEditInfo.getRoomId());
                dbDev.setBindAlarmId(deviceEditInfo.getBindAlarm());
                dbDev.setBindCatEye(deviceEditInfo.getBindCatEye());
                dbDev.setIrDeviceId(deviceEditInfo.getTypeId());
                dbDev.setAcGwId(deviceEditInfo.getAcExtId());
                dbDev.setAcGWOutId(deviceEditInfo.getOutAcId());

                deviceDao.insertOrReplaceInTx(dbDev);

                // Only sensors update ZoneCache, so other product types skip the per-sensor
                // queries.
                if ("IAS Zone".equals(dbDev.getProductType())) {
                    //如果设备是传感器，还需要改变内存缓存中的传感器名
                    refreshZoneCacheDeviceNameFromDb(deviceDao);
                }

                //如果设备所在房间被修改，则删除原房间中的设备排序记录
                RoomDeviceSortDao roomDeviceSortDao = DbManager.getInstance().getDaoSession(currentUser, gatewayMac).getRoomDeviceSortDao();

                RoomDeviceSort deviceSort = roomDeviceSortDao.queryBuilder()
                        .where(RoomDeviceSortDao.Properties.DeviceId.eq(deviceId)).unique();

                // The saved room order is dropped when the device changed rooms, so the old room
                // no longer lists it at a stale position. A device that stayed in its room keeps
                // its slot.
                if (deviceSort != null) {
                    if (deviceSort.getRoomId()!=deviceEditInfo.getRoomId()) {
                        roomDeviceSortDao.delete(deviceSort);
                    }
                }

                if (deviceEditListener == null) return;
                deviceEditListener.onEditSuccess(deviceId);
            }
        };

        BwConnectionManager.getInstance().sendMsg(devEditMsg, bwBaseMsgListener);
    }

    /**
     * Works like editDevice, and also sends deviceIdList as a device_list array of {"device_id":
     * id} objects. Both AC ids are set to -1. On success this device's IDBind rows as parent are
     * replaced by the returned list. Example: device 2 getting [{"device_id":4},{"device_id":9}]
     * back loses its old parent-2 rows and gains (2, 4) and (2, 9). A null deviceIdList sends an
     * empty array.
     */
    @Override
    public void editBatch(final Device device, final List<Integer> deviceIdList, final IDeviceEditListener deviceEditListener) {
        if (userNoLoginGateway(deviceEditListener)) return;

        BaseMsgCreator<DevEditMsg> baseMsgCreator = new BaseMsgCreator<DevEditMsg>() {
            @Override
            protected DevEditMsg createDetailMsg() {
                DevEditMsg devEditMsg = new DevEditMsg();

                devEditMsg.setMsgClass("device_mgmt");
                devEditMsg.setMsgName("device_edit");
                devEditMsg.setMsgType("set");

                DeviceEditInfo deviceEditInfo = new DeviceEditInfo();

                deviceEditInfo.setDeviceId(device.getIdInSmartSupport());
                deviceEditInfo.setDeviceName(device.getDeviceName());
                deviceEditInfo.setDeviceAttr(device.getDeviceAttr());
                deviceEditInfo.setRoomId(device.getRoomId());
                deviceEditInfo.setBindAlarm(device.getBindAlarmId());
                deviceEditInfo.setBindCatEye(device.getBindCatEye());
                deviceEditInfo.setTypeId(device.getIrDeviceId());
                deviceEditInfo.setOutAcId(-1);
                deviceEditInfo.setAcExtId(-1);
                JsonArray jsonArray = new JsonArray();
                if(deviceIdList != null){
                    for (int deviceId : deviceIdList) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("device_id",deviceId);
                        jsonArray.add(jsonObject);
                    }
                }
                deviceEditInfo.setDeviceList(jsonArray);
                devEditMsg.setDeviceEditInfo(deviceEditInfo);
                return devEditMsg;
            }
        };

        DevEditMsg devEditMsg = MsgGenerator.getInstance().createMsg(baseMsgCreator);

        BwBaseMsgListener bwBaseMsgListener = new BwBaseMsgListener(deviceEditListener) {
            @Override
            protected void onSuccessData(String data) {
                DevEditMsg resultDevEditMsg = GlobalGson.GSON.fromJson(data, DevEditMsg.class);
                DeviceEditInfo deviceEditInfo = resultDevEditMsg.getDeviceEditInfo();

                if (deviceEditInfo == null) return;

                int deviceId = deviceEditInfo.getDeviceId();

                //将新设备保存到数据库
                final String currentUser = getCurrentUser();
                final String gatewayMac = getGatewayMac();
                DaoSession daoSession = DbManager.getInstance().getDaoSession(currentUser, gatewayMac);
                DeviceDao deviceDao = daoSession.getDeviceDao();
                IDBindDao idBindDao = daoSession.getIDBindDao();
                Device dbDev = deviceDao.queryBuilder().
                        where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();

                // The old bindings are deleted before the new ones are inserted, so the returned
                // list becomes the full set of children for this parent.
                List<IDBind> existIDBinds = idBindDao.queryBuilder()
                        .where(IDBindDao.Properties.ParentId.eq(deviceId)).list();

                if(existIDBinds != null) {
                    for (IDBind idBind : existIDBinds) {
                        idBindDao.delete(idBind);
                    }
                }

                if (dbDev == null) {
                    dbDev = new Device();
                    dbDev.setDeviceId(deviceId);
                }
                dbDev.setIsNew(0);
                dbDev.setDeviceName(deviceEditInfo.getDeviceName());
                dbDev.setDeviceAttr(deviceEditInfo.getDeviceAttr());
                dbDev.setRoomId(deviceEditInfo.getRoomId());
                dbDev.setBindAlarmId(deviceEditInfo.getBindAlarm());
                dbDev.setBindCatEye(deviceEditInfo.getBindCatEye());
                dbDev.setIrDeviceId(deviceEditInfo.getTypeId());
                dbDev.setAcGwId(deviceEditInfo.getAcExtId());
                dbDev.setAcGWOutId(deviceEditInfo.getOutAcId());

                // A null returned list leaves the device with no bindings, since the old ones were
                // already deleted above.
                JsonArray deviceIdList = deviceEditInfo.getDeviceList();

                if(deviceIdList != null){
                    for(int i = 0; i < deviceIdList.size(); i++){
                        JsonObject jsonObject = deviceIdList.get(i).getAsJsonObject();
                        int childDeviceId = jsonObject.get("device_id").getAsInt();
                        IDBind idBind = new IDBind();
                        idBind.setParentId(deviceId);
                        idBind.setChildId(childDeviceId);
                        idBindDao.insert(idBind);
                    }
                }

                // The device row is written after its bindings, and in its own transaction.
                deviceDao.insertOrReplaceInTx(dbDev);

                if ("IAS Zone".equals(dbDev.getProductType())) {
                    //如果设备是传感器，还需要改变内存缓存中的传感器名
                    refreshZoneCacheDeviceNameFromDb(deviceDao);
                }

                //如果设备所在房间被修改，则删除原房间中的设备排序记录
                RoomDeviceSortDao roomDeviceSortDao = DbManager.getInstance().getDaoSession(currentUser, gatewayMac).getRoomDeviceSortDao();

                RoomDeviceSort deviceSort = roomDeviceSortDao.queryBuilder()
                        .where(RoomDeviceSortDao.Properties.DeviceId.eq(deviceId)).unique();

                if (deviceSort != null) {
                    if (deviceSort.getRoomId()!=deviceEditInfo.getRoomId()) {
                        roomDeviceSortDao.delete(deviceSort);
                    }
                }

                if (deviceEditListener == null) return;
                deviceEditListener.onEditSuccess(deviceId);
            }
        };

        BwConnectionManager.getInstance().sendMsg(devEditMsg, bwBaseMsgListener);
    }

    /**
     * Sends the IR library command with a 50 second timeout. The id key here is "deviceId", while
     * most other requests in this file use "device_id". The listener only hears about success.
     */
    @Override
    public void uploadOrDownloadIrFile(final int irdId, final String cmd, final String fileName, final IIrFileUploadOrDownloadListener irFileUploadOrDownloadListener) {
        if (userNoLoginGateway(irFileUploadOrDownloadListener)) return;

        JsonObject jsonData = new JsonObject();
        jsonData.addProperty("deviceId",irdId);
        jsonData.addProperty("cmd",cmd);
        jsonData.addProperty("file_name",fileName);

        BaseMsgCreator<IrUploadOrDownloadMsg> baseMsgCreator = new BaseMsgCreator<IrUploadOrDownloadMsg>() {
            @Override
            protected IrUploadOrDownloadMsg createDetailMsg() {
                IrUploadOrDownloadMsg irUploadOrDownloadMsg = new IrUploadOrDownloadMsg();
                irUploadOrDownloadMsg.setMsgClass("device_mgmt");
                irUploadOrDownloadMsg.setMsgName("device_ir_maku_update_download");
                irUploadOrDownloadMsg.setMsgType("set");
                irUploadOrDownloadMsg.setJsonData(jsonData);
                return irUploadOrDownloadMsg;
            }
        };

        IrUploadOrDownloadMsg irUploadOrDownloadMsg = MsgGenerator.getInstance().createMsg(baseMsgCreator);

        BwBaseMsgListener bwBaseMsgListener = new BwBaseMsgListener(irFileUploadOrDownloadListener) {
            @Override
            protected void onSuccessData(String data) {
                IrUploadOrDownloadMsg resultMsg = GlobalGson.GSON.fromJson(data, IrUploadOrDownloadMsg.class);

                if (irFileUploadOrDownloadListener == null) return;
                irFileUploadOrDownloadListener.onUploadOrDownloadSuccess();
            }
        };

        BwConnectionManager.getInstance().sendMsg(irUploadOrDownloadMsg, bwBaseMsgListener, 50000);
    }

    /**
     * 如果内存缓存中有传感器信息，则使用数据库刷新一遍设备名
     */
    private void refreshZoneCacheDeviceNameFromDb(DeviceDao deviceDao) {
        // Runs only when ZoneCache holds zones. Each cached ZoneSensor is updated in place with
        // the current Device row and its name, one database query per sensor. Sensors whose device
        // row is gone keep their old data.
        if (ZoneCache.getInstance().hasCache()) {
            List<Zone> allCachedZone = ZoneCache.getInstance().getAllCachedZone();
            for (Zone zone : allCachedZone) {
                List<ZoneSensor> zoneSensorList = zone.getZoneSensorList();
                if (zoneSensorList != null && zoneSensorList.size() > 0) {
                    for (ZoneSensor zoneSensor : zoneSensorList) {
                        int sensorDeviceId = zoneSensor.getDeviceId();
                        Device sensorDevice = deviceDao.queryBuilder().
                                where(DeviceDao.Properties.DeviceId.eq(sensorDeviceId)).unique();
                        if (sensorDevice != null) {
                            zoneSensor.setDeviceInfo(sensorDevice);
                            zoneSensor.setSensorName(sensorDevice.getDeviceName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by the IR and data-transport command editors. It checks the login, then picks one
     * packet or several by command count. Example: 80 commands go through sendSingPack, and 81 go
     * through sendMultiPack as two packets. The list must not be null, since size() is called on
     * it.
     */
    private void editIRDTDeviceCmd(final int deviceId,
                                   final String deviceName,
                                   final String deviceAttr,
                                   final int roomId,
                                   final List<DeviceControlCmd> wattCmdList,
                                   ICmdEditListener cmdEditListener) {
        if (userNoLoginGateway(cmdEditListener)) return;

        // 每包最多80条命令
        if (wattCmdList.size() <= SINGLE_PACK_SIZE) {
            sendSingPack(deviceId, deviceName, deviceAttr, roomId, wattCmdList, cmdEditListener);
        } else {
            sendMultiPack(deviceId, deviceName, deviceAttr, roomId, wattCmdList, cmdEditListener);
        }
    }

    /**
     * 命令数超过单包上限时，分成多包依次发送给网关
     */
    private void sendMultiPack(final int deviceId,
                               final String deviceName,
                               final String deviceAttr,
                               final int roomId,
                               final List<DeviceControlCmd> wattCmdList,
                               ICmdEditListener cmdEditListener) {
        // Clears the device's stored commands, reports the planned packet count through
        // onEdit(total, 0, false), then sends the first slice. Each reply stores the commands the
        // gateway returns, reports onEdit(total, n, isEnd), and sends the next slice from the same
        // queue until the reply's end field says stop. Only one packet is in flight at a time, so
        // the commands arrive in order.
        DaoSession daoSession = getDaoSession(cmdEditListener);
        if (daoSession == null) return;

        final DeviceControlCmdDao deviceControlCmdDao = daoSession.getDeviceControlCmdDao();
        List<DeviceControlCmd> existDeviceControlCmdList = deviceControlCmdDao.queryBuilder()
                .where(DeviceControlCmdDao.Properties.DeviceId.eq(deviceId)).list();
        if (existDeviceControlCmdList != null) {
            deviceControlCmdDao.deleteInTx(existDeviceControlCmdList);
        }
        // Ceiling division. Example: 170 commands give 170 / 80 = 2 with remainder 10, so 3
        // packets of 80, 80 and 10.
        int totalCmdCount = wattCmdList.size();
        int packCount = totalCmdCount / SINGLE_PACK_SIZE;
        final int finalPackCount = totalCmdCount % SINGLE_PACK_SIZE == 0 ? packCount : packCount + 1;

        if (cmdEditListener != null) {
            cmdEditListener.onEdit(finalPackCount, 0, false);
        }

        // The queue is a copy that separateToSend drains, so the caller's list is not emptied.
        final LinkedList<DeviceControlCmd> waitToSendCmdList = new LinkedList<>(wattCmdList);

        BaseMsgCreator<DevEditMsg> devEditMsgCreator = new BaseMsgCreator<DevEditMsg>() {
            @Override
            protected DevEditMsg createDetailMsg() {
                DevEditMsg devEditMsg = new DevEditMsg();
                devEditMsg.setMsgClass("device_mgmt");
                devEditMsg.setMsgName("device_edit");
                devEditMsg.setMsgType("set");
                DeviceEditInfo deviceEditInfo = new DeviceEditInfo();
                deviceEditInfo.setDeviceId(deviceId);
                deviceEditInfo.setDeviceName(deviceName);
                deviceEditInfo.setDeviceAttr(deviceAttr);
                deviceEditInfo.setRoomId(roomId);
                devEditMsg.setDeviceEditInfo(deviceEditInfo);
                return devEditMsg;
            }
        };

        // One DevEditMsg is built once and reused for every packet; separateToSend swaps its
        // command list and end flag before each send.
        final DevEditMsg devEditMsg = MsgGenerator.getInstance().createMsg(devEditMsgCreator);

        BwBaseMsgListener msgListener = new BwBaseMsgListener(cmdEditListener) {
            // Counts the replies received. It lives in this one listener instance, which every
            // packet reuses, so it runs from 1 up to the total.
            private int backCount = 0;

            @Override
            protected void onSuccessData(String data) {

                DevEditMsg backDevEditMsg = GlobalGson.GSON.fromJson(data, DevEditMsg.class);

                // getDeviceEditInfo() must be present in each reply, since getControlCmdList is
                // called on it directly.
                final List<DeviceControlCmd> backDeviceControlCmdList = backDevEditMsg.getDeviceEditInfo().getControlCmdList();

                if (backDeviceControlCmdList != null) {
                    for (DeviceControlCmd cmd : backDeviceControlCmdList) {
                        cmd.setDeviceId(deviceId); //网关返回后的命令模型中未设置所属设备，这里需为它设置
                    }

                    // saveInTx inserts or updates each returned command; the device's old rows
                    // were removed before the first packet.
                    deviceControlCmdDao.saveInTx(backDeviceControlCmdList);
                }

                // Continuation follows the gateway's end field, not the local queue. End 0 sends
                // the next slice, and end 1 or no end field stops. Example: for 3 packets the
                // replies report 1 of 3, 2 of 3, then 3 of 3 with isEnd true.
                boolean isEnd = false;
                Integer end = backDevEditMsg.getEnd();
                if (end != null) {
                    if (end == 1) {
                        isEnd = true;
                    }
                } else {
                    isEnd = true;
                }

                if (cmdEditListener != null) {
                    cmdEditListener.onEdit(finalPackCount, ++backCount, isEnd);
                }

                if (!isEnd) {
                    // Passing this reuses the same listener, so backCount and finalPackCount carry
                    // across packets.
                    separateToSend(waitToSendCmdList, devEditMsg, this);
                }
            }
        };

        // The first slice goes out here; every later slice is sent from inside the reply handler.
        separateToSend(waitToSendCmdList, devEditMsg, msgListener);
    }

    /**
     * Moves up to 80 commands from the head of the queue into a new list, sets the end flag by
     * whether any remain, and sends with the per-packet timeout. Example: 90 queued commands send
     * 80 with end 0, and the next call sends 10 with end 1. An empty queue sends nothing.
     */
    private void separateToSend(LinkedList<DeviceControlCmd> waitToSendCmdList, DevEditMsg devEditMsg, BwBaseMsgListener listener) {
        List<DeviceControlCmd> deviceControlCmdList = new ArrayList<>();
        for (int i = 0; i < SINGLE_PACK_SIZE; i++) {
            // pollFirst returns null once the queue is empty, which ends the slice early.
            DeviceControlCmd targetCmd = waitToSendCmdList.pollFirst();
            if (targetCmd != null) {
                deviceControlCmdList.add(targetCmd);
            } else {
                break;
            }
        }

        if (waitToSendCmdList.size() > 0) {
            devEditMsg.setEnd(0); //结束包标志为否
        } else {
            devEditMsg.setEnd(1); //结束包标志为是
        }

        // With nothing left to send there is no packet, and the flag set above goes nowhere.
        if (deviceControlCmdList.size() == 0) return;

        // The shared message's command list is replaced, not appended to, so each packet carries
        // only its own slice.
        devEditMsg.getDeviceEditInfo().setControlCmdList(deviceControlCmdList);

        BwConnectionManager.getInstance().sendMsg(devEditMsg, listener, SINGLE_PACK_TIMEOUT);
    }

    /**
     * One packet with end 1 carrying every command. It reports onEdit(1, 0, false) before sending
     * and onEdit(1, 1, isEnd) after the reply, where isEnd comes from the reply's end field.
     * Existing commands for the device are deleted before sending.
     */
    private void sendSingPack(final int deviceId,
                              final String deviceName,
                              final String deviceAttr,
                              final int roomId,
                              final List<DeviceControlCmd> wattCmdList,
                              ICmdEditListener cmdEditListener) {
        DaoSession daoSession = getDaoSession(cmdEditListener);
        if (daoSession == null) return;

        final DeviceControlCmdDao deviceControlCmdDao = daoSession.getDeviceControlCmdDao();
        List<DeviceControlCmd> existDeviceControlCmdList = deviceControlCmdDao.queryBuilder()
                .where(DeviceControlCmdDao.Properties.DeviceId.eq(deviceId)).list();
        if (existDeviceControlCmdList != null) {
            deviceControlCmdDao.deleteInTx(existDeviceControlCmdList);
        }

        BaseMsgCreator<DevEditMsg> devEditMsgCreator = new BaseMsgCreator<DevEditMsg>() {
            @Override
            protected DevEditMsg createDetailMsg() {
                DevEditMsg devEditMsg = new DevEditMsg();
                devEditMsg.setMsgClass("device_mgmt");
                devEditMsg.setMsgName("device_edit");
                devEditMsg.setMsgType("set");
                // A single packet is always marked as the last one.
                devEditMsg.setEnd(1);

                DeviceEditInfo deviceEditInfo = new DeviceEditInfo();
                deviceEditInfo.setDeviceId(deviceId);
                deviceEditInfo.setDeviceName(deviceName);
                deviceEditInfo.setDeviceAttr(deviceAttr);
                deviceEditInfo.setRoomId(roomId);
                deviceEditInfo.setControlCmdList(wattCmdList);

                devEditMsg.setDeviceEditInfo(deviceEditInfo);
                return devEditMsg;
            }
        };

        DevEditMsg devEditMsg = MsgGenerator.getInstance().createMsg(devEditMsgCreator);

        if (cmdEditListener != null) {
            cmdEditListener.onEdit(1, 0, false);
        }

        BwBaseMsgListener bwBaseMsgListener = new BwBaseMsgListener(cmdEditListener) {
            @Override
            protected void onSuccessData(String data) {
                DevEditMsg backDevEditMsg = GlobalGson.GSON.fromJson(data, DevEditMsg.class);

                final List<DeviceControlCmd> backDeviceControlCmdList = backDevEditMsg.getDeviceEditInfo().getControlCmdList();

                if (backDeviceControlCmdList != null) {
                    for (DeviceControlCmd cmd : backDeviceControlCmdList) {
                        cmd.setDeviceId(deviceId); //网关返回后的命令模型中未设置所属设备，这里需为它设置
                    }

                    deviceControlCmdDao.saveInTx(backDeviceControlCmdList);
                }

                boolean isEnd = false;

                Integer end = backDevEditMsg.getEnd();
                if (end != null) {
                    if (end == 1) {
                        isEnd = true;
                    }
                } else {
                    isEnd = true;
                }

                if (cmdEditListener != null) {
                    cmdEditListener.onEdit(1, 1, isEnd);
                }
            }
        };

        BwConnectionManager.getInstance().sendMsg(devEditMsg, bwBaseMsgListener, SINGLE_PACK_TIMEOUT);
    }

    /**
     * Deletes every IDBind row whose parent is the given id, in one transaction. An empty match
     * deletes nothing.
     */
    private void deleteIdBindsByParentId(DaoSession daoSession, int idBindParentId) {
        IDBindDao idBindDao = daoSession.getIDBindDao();

        QueryBuilder<IDBind> qb = idBindDao
                .queryBuilder()
                .where(IDBindDao.Properties.ParentId.eq(idBindParentId));

        List<IDBind> idBindList = qb.list();

        idBindDao.deleteInTx(idBindList);
    }

    /**
     * Deletes every IDBind row whose child is the given id, so the device disappears from all its
     * parents' binding lists.
     */
    private void deleteIdBindsByChildId(DaoSession daoSession, int idBindChildId) {
        IDBindDao idBindDao = daoSession.getIDBindDao();

        QueryBuilder<IDBind> qb = idBindDao
                .queryBuilder()
                .where(IDBindDao.Properties.ChildId.eq(idBindChildId));

        List<IDBind> idBindList = qb.list();

        idBindDao.deleteInTx(idBindList);
    }

    /**
     * 删除某个设备相关的数据库记录
     */
    public static Device delSingDeviceById(DaoSession daoSession, int deviceId) {
        // Static, so other code can remove a device by id with its own session. It deletes the
        // Device row, its whole-home DeviceSort row and its RoomDeviceSort row, each if present,
        // and returns the deleted Device or null. Instructions, bindings and children are left to
        // the caller, as deleteDevice does. unique() throws if more than one row of a table
        // matches the id.
        DeviceDao deviceDao = daoSession.getDeviceDao();
        DeviceSortDao deviceSortDao = daoSession.getDeviceSortDao();
        RoomDeviceSortDao roomDeviceSortDao = daoSession.getRoomDeviceSortDao();

        Device delDevice = deviceDao.queryBuilder()
                .where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
        if (delDevice != null)
            deviceDao.delete(delDevice);

        DeviceSort delDeviceSort = deviceSortDao.queryBuilder()
                .where(DeviceSortDao.Properties.DeviceId.eq(deviceId)).unique();
        if (delDeviceSort != null)
            deviceSortDao.delete(delDeviceSort);


        RoomDeviceSort delRoomDeviceSort = roomDeviceSortDao.queryBuilder()
                .where(RoomDeviceSortDao.Properties.DeviceId.eq(deviceId)).unique();
        if (delRoomDeviceSort != null) {
            roomDeviceSortDao.delete(delRoomDeviceSort);
        }

        return delDevice;
    }

    /**
     * Before the shared upload, every command has its raw control, back and query strings cleared
     * and its delay set to -1; this changes the caller's objects. productType is passed on as the
     * edit message's device name and index as its room id, because editIRDTDeviceCmd takes them in
     * those positions.
     */
    @Override
    public void editIRDeviceCmd(final int deviceId, final String productType, String deviceAttr,
                                final int index, List<DeviceControlCmd> cmdList, ICmdEditListener l) {


        if (cmdList != null) {
            for (DeviceControlCmd cmd : cmdList) {
                cmd.setCmdDelay(-1);
                cmd.setCmdControl(null);
                cmd.setCmdBack(null);
                cmd.setCmdQuery(null);
            }
        }

        editIRDTDeviceCmd(deviceId, productType, deviceAttr, index, cmdList, l);

    }

    /**
     * The opposite cleanup to editIRDeviceCmd. The study flag and command index become -1, and
     * null control, back and query strings become empty strings. It changes the caller's command
     * objects, and productType and index go to the same name and room id positions.
     */
    @Override
    public void editDTDeviceCmd(int deviceId, String productType, String deviceAttr, int index, List<DeviceControlCmd> cmdList, ICmdEditListener l) {

        if (cmdList != null) {
            for (DeviceControlCmd cmd : cmdList) {
                cmd.setIsStudy(-1);
                cmd.setCmdIndex(-1);
                if (cmd.getCmdControl() == null) {
                    cmd.setCmdControl("");
                }
                if (cmd.getCmdBack() == null) {
                    cmd.setCmdBack("");
                }
                if (cmd.getCmdQuery() == null) {
                    cmd.setCmdQuery("");
                }
            }
        }

        editIRDTDeviceCmd(deviceId, productType, deviceAttr, index, cmdList, l);
    }

    /**
     * Builds a flat list: the logged-in gateway first, then background music devices with device
     * type 2, then cameras and doorbells with their BwConstants types. Camera and doorbell ids are
     * the UID hashes that getAllDevice stored. The listener is called directly, so it must not be
     * null.
     */
    @Override
    public void getAllSingleDevice(final ISingleDeviceListener allSingl) {
        if (userNoLoginGateway(allSingl)) {
            return;
        }
        List<SingleDevice> sds = new ArrayList<>();
        SingleDevice gw = GatewayModule.getInstance().queryCurrentLoginGatewayInfo();
        sds.add(gw);
        // queryDeviceByType returns null when there is no session, which is why this list is
        // null-checked before the loop.
        List<Device> musicDeviceList = queryDeviceByType("Xiangwang Background Music");
        if (musicDeviceList != null) {
            for (Device d : musicDeviceList) {
                SingleDevice sd = new SingleDevice();
                sd.setDeviceId(d.getDeviceId());
                sd.setDeviceName(d.getDeviceName());
                sd.setDeviceType(2);
                sd.setMac(d.getDeviceMac());
                sds.add(sd);
            }
        }
        List<Device> cameraDeviceList = queryDeviceByType("BwCamera");
        for (Device d : cameraDeviceList) {
            SingleDevice sd = new SingleDevice();
            sd.setDeviceType(BwConstants.DEVICE_TYPE_CAMERA);
            sd.setDeviceId(d.getDeviceId());
            sd.setDeviceName(d.getDeviceName());
            sd.setMac(d.getDeviceMac());
            sds.add(sd);
        }
        List<Device> CatEyeList = queryDeviceByType("BwCatEye");
        for (Device d : CatEyeList) {
            SingleDevice sd = new SingleDevice();
            sd.setDeviceType(BwConstants.DEVICE_TYPE_CAT_EYE);
            sd.setDeviceId(d.getDeviceId());
            sd.setDeviceName(d.getDeviceName());
            sd.setMac(d.getDeviceMac());
            sds.add(sd);
        }
        allSingl.onGetSingleDevice(sds);
    }

    @Override
    public void getDeviceBaudInfo(final int deviceId, final IDeviceBaudQueryListener baudListener) {
        if (userNoLoginGateway(baudListener)) {
            return;
        }
        // The query names one device through DeviceIdentifyInfo; the reply carries its baud
        // settings.
        DevBaudQuerySendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevBaudQuerySendMsg>() {
            @Override
            protected DevBaudQuerySendMsg createDetailMsg() {
                DevBaudQuerySendMsg msg = new DevBaudQuerySendMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("baud_query");
                msg.setMsgType("get");
                DeviceIdentifyInfo devInfo = new DeviceIdentifyInfo();
                devInfo.setDeviceId(deviceId);
                msg.setDeviceInfo(devInfo);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(baudListener) {
            @Override
            protected void onSuccessData(String data) {
                if (baudListener == null) {
                    return;
                }
                // The reply's DeviceBaudInfo is passed on unchanged, and nothing is stored
                // locally.
                DevBaudRespMsg respMsg = GlobalGson.GSON.fromJson(data, DevBaudRespMsg.class);
                DeviceBaudInfo info = respMsg.getDeviceBaudInfo();
                baudListener.onBaudInfo(info);
            }
        });
    }

    /**
     * Sends baud rate, parity bit and stop bit for one device. The listener gets the
     * DeviceBaudInfo the gateway echoes back, not the values passed in. Nothing is stored locally.
     */
    @Override
    public void setDeviceBaudInfo(final int deviceId, final int baud, final int parityBit,
                                  final int stopBit, final IDeviceBaudSetListener baudSetListener) {
        if (userNoLoginGateway(baudSetListener)) {
            return;
        }
        DevBaudSetMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevBaudSetMsg>() {
            @Override
            protected DevBaudSetMsg createDetailMsg() {
                DevBaudSetMsg msg = new DevBaudSetMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("baud_set");
                msg.setMsgType("set");
                DeviceBaudInfo baudInfo = new DeviceBaudInfo();
                baudInfo.setDeviceId(deviceId);
                baudInfo.setBaud(baud);
                baudInfo.setParityBit(parityBit);
                baudInfo.setStopBit(stopBit);
                msg.setDeviceBaudInfo(baudInfo);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(baudSetListener) {
            @Override
            protected void onSuccessData(String data) {
                if (baudSetListener == null) {
                    return;
                }
                DevBaudSetMsg respMsg = GlobalGson.GSON.fromJson(data, DevBaudSetMsg.class);
                DeviceBaudInfo baudInfo = respMsg.getDeviceBaudInfo();
                baudSetListener.onSetSuccess(baudInfo);
            }
        });
    }

    /**
     * Creates a child under an interface parent and stores it locally from the reply. The new row
     * copies productId from the parent row, and that shared productId is what
     * queryChildDeviceOfInterface and getParentDevice match on. If the parent row is missing,
     * productId stays at its default and the child will not appear as that parent's child. A null
     * or empty typeId is left out of the request.
     */
    @Override
    public void addChildDevice(final String productType, final String deviceAttr, final String deviceName,
                               final int parentId, final int roomId, final String typeId,
                               final IDeviceAddListener deviceAddListener) {
        if (userNoLoginGateway(deviceAddListener)) {
            return;
        }
        DevAddChildSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevAddChildSendMsg>() {
            @Override
            protected DevAddChildSendMsg createDetailMsg() {
                DevAddChildSendMsg msg = new DevAddChildSendMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("device_add");
                msg.setMsgType("set");
                DeviceAddInfo info = new DeviceAddInfo();
                info.setProductType(productType);
                info.setParentId(parentId);
                info.setDeviceAttr(deviceAttr);
                info.setDeviceName(deviceName);
                info.setRoomId(roomId);
                if (typeId != null && !typeId.equals("")) {
                    info.setTypeId(typeId);
                }
                msg.setDeviceAddInfo(info);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(deviceAddListener) {
            @Override
            protected void onSuccessData(String data) {
                DevAddChildRespMsg respMsg = GlobalGson.GSON.fromJson(data, DevAddChildRespMsg.class);
                DevAddChildRespMsg.AddRespDevice respDevice = respMsg.getRespDevice();
                int parentId = respDevice.getParentId();
                final Device device = new Device();
                device.setDeviceId(respDevice.getDeviceId());
                device.setProductType(respDevice.getProductType());
                device.setDeviceAttr(respDevice.getDeviceAttr());
                device.setDeviceName(respDevice.getDeviceName());
                device.setRoomId(respDevice.getRoomId());
                device.setCreateTime(respDevice.getCreateTime());
                DeviceDao deviceDao = DbManager.getInstance()
                        .getDaoSession(getCurrentUser(), getGatewayMac()).getDeviceDao();
                // The parent is looked up by the id in the reply, not the one passed in.
                Device parentDevice =
                        deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(parentId)).unique();
                if (parentDevice != null) {
                    device.setProductId(parentDevice.getProductId());
                }
                // insertOrReplace overwrites a row with the same id, so a repeated reply does not
                // duplicate the device.
                deviceDao.insertOrReplace(device);
                if (deviceAddListener == null) {
                    return;
                }
                deviceAddListener.onAddDeviceSuccess(device);
            }
        });
    }

    /**
     * Same as the first overload, with the outdoor and extension AC ids added to the request and
     * copied back into the row from the reply.
     */
    @Override
    public void addChildDevice(final String productType, final String deviceAttr, final String deviceName,
                               final int parentId, final int roomId, final String typeId,
                               final int outAcId, final int acExtId,
                               final IDeviceAddListener deviceAddListener) {
        if (userNoLoginGateway(deviceAddListener)) {
            return;
        }
        DevAddChildSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevAddChildSendMsg>() {
            @Override
            protected DevAddChildSendMsg createDetailMsg() {
                DevAddChildSendMsg msg = new DevAddChildSendMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("device_add");
                msg.setMsgType("set");
                DeviceAddInfo info = new DeviceAddInfo();
                info.setProductType(productType);
                info.setParentId(parentId);
                info.setDeviceAttr(deviceAttr);
                info.setDeviceName(deviceName);
                info.setRoomId(roomId);
                if (typeId != null && !typeId.equals("")) {
                    info.setTypeId(typeId);
                }
                info.setOutAcId(outAcId);
                info.setAcExtId(acExtId);
                msg.setDeviceAddInfo(info);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(deviceAddListener) {
            @Override
            protected void onSuccessData(String data) {
                DevAddChildRespMsg respMsg = GlobalGson.GSON.fromJson(data, DevAddChildRespMsg.class);
                DevAddChildRespMsg.AddRespDevice respDevice = respMsg.getRespDevice();
                int parentId = respDevice.getParentId();
                final Device device = new Device();
                device.setDeviceId(respDevice.getDeviceId());
                device.setProductType(respDevice.getProductType());
                device.setDeviceAttr(respDevice.getDeviceAttr());
                device.setDeviceName(respDevice.getDeviceName());
                device.setRoomId(respDevice.getRoomId());
                device.setCreateTime(respDevice.getCreateTime());
                device.setAcGWOutId(respDevice.getOutAcId());
                device.setAcGwId(respDevice.getAcExtId());
                DeviceDao deviceDao = DbManager.getInstance()
                        .getDaoSession(getCurrentUser(), getGatewayMac()).getDeviceDao();
                Device parentDevice =
                        deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(parentId)).unique();
                if (parentDevice != null) {
                    device.setProductId(parentDevice.getProductId());
                }
                deviceDao.insertOrReplace(device);
                if (deviceAddListener == null) {
                    return;
                }
                deviceAddListener.onAddDeviceSuccess(device);
            }
        });
    }

    /**
     * Variant built from raw JSON. control_device_list holds {"device_id": id} for each associated
     * device, and acoutside_id and acgateway_id are sent as -1. The reply is stored the same way
     * as in the other overloads, productId included.
     */
    @Override
    public void addChildDevice(final String productType, final String deviceAttr, final String deviceName,
                               final int parentId, final int roomId, final String typeId,
                               final int outAcId, final int acExtId, final List<Device> associationDevice,
                               final IDeviceAddListener deviceAddListener) {
        if (userNoLoginGateway(deviceAddListener)) {
            return;
        }
        DevBatchAddSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevBatchAddSendMsg>() {
            @Override
            protected DevBatchAddSendMsg createDetailMsg() {
                DevBatchAddSendMsg msg = new DevBatchAddSendMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("device_add");
                msg.setMsgType("set");
                JsonObject dataObj = new JsonObject();
                dataObj.addProperty("product_type", productType);
                dataObj.addProperty("device_attr", deviceAttr);
                dataObj.addProperty("device_name", deviceName);
                dataObj.addProperty("parent_id", parentId);
                if (typeId != null && !typeId.equals("")) {
                    dataObj.addProperty("type_id", typeId);
                }
                dataObj.addProperty("room_id", roomId);
                dataObj.addProperty("acoutside_id", -1);
                dataObj.addProperty("acgateway_id", -1);
                JsonArray associationArray = new JsonArray();
                // A null association list sends an empty array instead of leaving the field out.
                if (associationDevice != null) {
                    for (Device device : associationDevice) {
                        JsonObject associationObj = new JsonObject();
                        associationObj.addProperty("device_id",
                                device.getDeviceId());
                        associationArray.add(associationObj);
                    }
                }
                dataObj.add("control_device_list", associationArray);
                msg.setDeviceAddInfo(dataObj);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(deviceAddListener) {
            @Override
            protected void onSuccessData(String data) {
                DevAddChildRespMsg respMsg = GlobalGson.GSON.fromJson(data, DevAddChildRespMsg.class);
                DevAddChildRespMsg.AddRespDevice respDevice = respMsg.getRespDevice();
                int parentId = respDevice.getParentId();
                final Device device = new Device();
                device.setDeviceId(respDevice.getDeviceId());
                device.setProductType(respDevice.getProductType());
                device.setDeviceAttr(respDevice.getDeviceAttr());
                device.setDeviceName(respDevice.getDeviceName());
                device.setRoomId(respDevice.getRoomId());
                device.setCreateTime(respDevice.getCreateTime());
                device.setAcGWOutId(respDevice.getOutAcId());
                device.setAcGwId(respDevice.getAcExtId());
                DeviceDao deviceDao = DbManager.getInstance()
                        .getDaoSession(getCurrentUser(), getGatewayMac()).getDeviceDao();
                Device parentDevice =
                        deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(parentId)).unique();
                if (parentDevice != null) {
                    device.setProductId(parentDevice.getProductId());
                }
                deviceDao.insertOrReplace(device);
                if (deviceAddListener == null) {
                    return;
                }
                deviceAddListener.onAddDeviceSuccess(device);
            }
        });
    }

    /**
     * Adds an IR child with brand, device type and brand code in its status. For any attribute
     * other than CustomDev the status typeId is set to "1", and on reply the status fields are
     * copied into the row. CustomDev rows keep those fields unset. deviceAttr must not be null,
     * since equals is called on it.
     */
    @Override
    public void addIRChildDevice(final String productType, final String deviceAttr, final String deviceName,
                                 final int parentId, final int roomId, final String typeId,
                                 final int brand, final int device_type, final int brand_code,
                                 final IDeviceAddListener deviceAddListener) {
        if (userNoLoginGateway(deviceAddListener)) {
            return;
        }
        DevAddChildSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevAddChildSendMsg>() {
            @Override
            protected DevAddChildSendMsg createDetailMsg() {
                DevAddChildSendMsg msg = new DevAddChildSendMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("device_add");
                msg.setMsgType("set");
                DeviceAddInfo info = new DeviceAddInfo();
                info.setProductType(productType);
                info.setParentId(parentId);
                info.setDeviceAttr(deviceAttr);
                info.setDeviceName(deviceName);
                info.setRoomId(roomId);
                if (typeId != null && !typeId.equals("")) {
                    info.setTypeId(typeId);
                }
                DeviceStatus status = new DeviceStatus();
                status.setBrandId(brand);
                status.setDeviceTypeId(device_type);
                status.setBrandCode(brand_code);
                if (deviceAttr.equals("CustomDev")) {
                    LogUtils.d("------------ 自定义红外码库学习");
                } else {
                    LogUtils.d("------------ 非自定义红外码库学习");
                    status.setTypeId("1");
                }
                info.setDeviceStatus(status);
                msg.setDeviceAddInfo(info);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(deviceAddListener) {
            @Override
            protected void onSuccessData(String data) {
                DevAddChildRespMsg respMsg = GlobalGson.GSON.fromJson(data, DevAddChildRespMsg.class);
                DevAddChildRespMsg.AddRespDevice respDevice = respMsg.getRespDevice();
                int parentId = respDevice.getParentId();
                final Device device = new Device();
                device.setDeviceId(respDevice.getDeviceId());
                device.setProductType(respDevice.getProductType());
                device.setDeviceAttr(respDevice.getDeviceAttr());
                device.setDeviceName(respDevice.getDeviceName());
                device.setRoomId(respDevice.getRoomId());
                device.setCreateTime(respDevice.getCreateTime());
                device.setAcGWOutId(respDevice.getOutAcId());
                device.setAcGwId(respDevice.getAcExtId());
                // For non-custom devices the reply must carry a status object, since its getters
                // are called without a null check.
                if (!deviceAttr.equals("CustomDev")) {
                    DeviceStatus status = respDevice.getDeviceStatus();
                    device.setBrandId(status.getBrandId());
                    device.setDeviceTypeId(status.getDeviceTypeId());
                    device.setBrandCode(status.getBrandCode());
                    device.setIrDeviceId(status.getTypeId());
                }
                DeviceDao deviceDao = DbManager.getInstance()
                        .getDaoSession(getCurrentUser(), getGatewayMac()).getDeviceDao();
                Device parentDevice =
                        deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(parentId)).unique();
                if (parentDevice != null) {
                    device.setProductId(parentDevice.getProductId());
                }
                deviceDao.insertOrReplace(device);
                if (deviceAddListener == null) {
                    return;
                }
                deviceAddListener.onAddDeviceSuccess(device);
            }
        });
    }

    /*-----红外遥控功能-----*/
    @Override
    public void getIRDTDeviceCmdList(final int deviceId, final IDeviceCmdQueryListener cmdQueryListener) {
        // Deletes the device's stored commands before asking the gateway, then inserts each reply
        // page with the device id set. The listener sees every page, with the end flag true when
        // the field is absent or 1.
        if (userNoLoginGateway(cmdQueryListener)) return;

        //先清除数据库里该设备旧的所发现的红外遥控指令
        DeviceControlCmdDao deviceControlCmdDao =
                DbManager.getInstance().getDaoSession(getCurrentUser(), getGatewayMac()).
                        getDeviceControlCmdDao();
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
                if (controlCmdList != null) {
                    //缓存到数据库
                    for (DeviceControlCmd cmd : controlCmdList) {
                        // The returned commands carry no owning device, so the id is set here;
                        // otherwise queryIRDTDeviceCmdListFromDb could not find them by DeviceId.
                        cmd.setDeviceId(deviceId);
                    }
                    deviceControlCmdDao.insertOrReplaceInTx(controlCmdList);
                }

                if (cmdQueryListener == null) return;
                Integer end = respMsg.getEnd();
                // Example: end 0 gives false and more pages are expected; null or 1 gives true.
                boolean endFlag = end == null || end == 1;
                cmdQueryListener.onGetCmdList(controlCmdList, endFlag);
            }
        });
    }

    /**
     * Reads the commands cached by getIRDTDeviceCmdList or by the edit paths, detached so fresh
     * objects come back, as one final page.
     */
    @Override
    public void queryIRDTDeviceCmdListFromDb(int deviceId, IDeviceCmdQueryListener cmdQueryListener) {
        if (userNoLoginGateway(cmdQueryListener)) return;
        DeviceControlCmdDao deviceControlCmdDao =
                DbManager.getInstance().getDaoSession(getCurrentUser(), getGatewayMac()).
                        getDeviceControlCmdDao();
        deviceControlCmdDao.detachAll();
        List<DeviceControlCmd> controlCmdList = deviceControlCmdDao.queryBuilder().
                where(DeviceControlCmdDao.Properties.DeviceId.eq(deviceId)).list();
        if (cmdQueryListener != null) {
            cmdQueryListener.onGetCmdList(controlCmdList, true);
        }
    }
    /*-----红外遥控功能 end-----*/


    @Override
    public void queryDeviceCanBeConditionInLinkage(IDeviceQueryListener queryListener) {
        // Combines two queries: every device of eight product types, plus AC gateway rows whose
        // attribute is CentralAC. No row can match both, so nothing is listed twice. The list is
        // unsorted and has no room names.
        DaoSession currentDaoSession = getDaoSession(queryListener);
        if (currentDaoSession == null) return;

        List<Device> allCanBeConditionDeviceList = new ArrayList<>();
        DeviceDao deviceDao = currentDaoSession.getDeviceDao();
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
        // Only AC gateways with the CentralAC attribute are added; other AC gateway rows cannot be
        // linkage conditions through this list.
        if (centralAcList != null) {
            allCanBeConditionDeviceList.addAll(centralAcList);
        }

        if (queryListener != null) {
            queryListener.onGetDeviceList(allCanBeConditionDeviceList, true);
        }
    }

    /*-------------------- smart model 智能模式 --------------------*/

    @Override
    public void getThermostatSceneModeInfo(final int deviceId, final ThermostatSceneMode sceneMode, final IThermostatSceneModeListener sceneModeListener) {
        // Asks for the settings stored under one scene mode and maps sys_mode to a work mode.
        // Setpoints arrive multiplied by 100 and are divided back with integer division, so
        // coolpoint 2650 gives 26. A sys_mode other than cool, heat or fan_only leaves the work
        // mode and temperature unset.
        if (userNoLoginGateway(sceneModeListener)) return;

        final JsonObject realJson = new JsonObject();
        realJson.addProperty("device_id", deviceId);
        JsonObject workModeJson = new JsonObject();
        workModeJson.addProperty("name", sceneMode.getVal());
        realJson.add("workmode", workModeJson);

        WorkModeGetMsg modeGetMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<WorkModeGetMsg>() {
            @Override
            protected WorkModeGetMsg createDetailMsg() {
                WorkModeGetMsg msg = new WorkModeGetMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("workmode_get");
                // This request is a read, but it goes out with message type set.
                msg.setMsgType("set");
                msg.setJsonInfo(realJson);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(modeGetMsg, new BwBaseMsgListener(sceneModeListener) {
            @Override
            protected void onSuccessData(String dataStr) {
                if (sceneModeListener == null) return;
                WorkModeGetMsg respMsg = GlobalGson.json2JavaBean(dataStr, WorkModeGetMsg.class);
                JsonObject jsonObject = respMsg.getJsonInfo();

                ThermostatSceneModeInfo sceneModeInfo = new ThermostatSceneModeInfo();
                sceneModeInfo.setDeviceId(deviceId);
                sceneModeInfo.setSceneMode(sceneMode);
                // The reply must contain a workmode object with sys_mode; a missing key throws
                // inside the handler.
                JsonObject workModeJo = jsonObject.get("workmode").getAsJsonObject();
                String sysModeStr = workModeJo.get("sys_mode").getAsString();
                switch (sysModeStr) {
                    case "cool":
                        int coolTemp = workModeJo.get("coolpoint").getAsInt();
                        sceneModeInfo.setWorkMode(ThermostatWorkMode.COOL);
                        // Integer division truncates: 2599 becomes 25, not 26.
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

    /**
     * Writes a scene mode's sys_mode and, for COOL or HEAT, the setpoint times 100, so temp 24
     * sends 2400. A null temp sends 0. Other work modes send no setpoint. The listener only hears
     * about success.
     */
    @Override
    public void configACThermostatSceneMode(int deviceId, ThermostatSceneMode sceneMode, ThermostatWorkMode workMode, Integer temp, IThermostatSceneConfigListener sceneConfigListener) {
        if (userNoLoginGateway(sceneConfigListener)) return;
        final JsonObject realJson = new JsonObject();
        realJson.addProperty("device_id", deviceId);

        JsonObject workModeJson = new JsonObject();
        workModeJson.addProperty("name", sceneMode.getVal());
        workModeJson.addProperty("sys_mode", workMode.getVal());
        // Only COOL and HEAT carry a setpoint; for any other mode the switch adds nothing.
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

    /**
     * Floor heating reuses the AC path in HEAT mode, so it sends heatpoint as temp times 100, e.g.
     * 28 becomes 2800.
     */
    @Override
    public void configFLThermostatSceneMode(int deviceId, ThermostatSceneMode sceneMode, int temp, IThermostatSceneConfigListener sceneConfigListener) {
        configACThermostatSceneMode(deviceId, sceneMode, ThermostatWorkMode.HEAT, temp, sceneConfigListener);
    }
    /*-------------------- smart model 智能模式 --------------------*/

    /*-------------------- Door lock 门锁密码管理 --------------------*/

    @Override
    public void getDoorLockIds(int deviceId, IDLIdsQueryListener idsQueryListener) {
        // The reply's ids array becomes DoorLockID beans. The raw DL_id is kept, and getDLUserType
        // and getShowingId split it into a permission range and a number inside that range. A
        // JSONException is printed, and whatever was parsed so far is still delivered with the
        // page's end flag.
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
                // The Gson object is turned back into text so org.json can parse it with
                // default-returning opt getters.
                String jsonStr = respMsg.getJsonData().toString();
                //解析 device_id 及 ids 数组（DL_id、type、name、valid_date、valid_count）
                try {
                    JSONObject jo = new JSONObject(jsonStr);
                    int mainDeviceId = jo.optInt("device_id");
                    JSONArray jsonArray = jo.optJSONArray("ids");
                    if (jsonArray != null) {
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject temp = jsonArray.getJSONObject(i);
                            DoorLockID doorLockID = new DoorLockID();
                            doorLockID.setDeviceId(mainDeviceId);
                            // Example: DL_id 16390 gives permission COMMON and showing id 6.
                            int doorLockId = temp.optInt("DL_id");
                            doorLockID.setDoorLockId(doorLockId);
                            int showingId = getShowingId(doorLockId);
                            DLUserPermissionType userPermissionType = getDLUserType(doorLockId);
                            doorLockID.setShowingId(showingId);
                            doorLockID.setUserPermissionType(userPermissionType);

                            // getDlPwdType maps 1, 2 and 4 and falls back to PASSWORD for any
                            // other value, including a missing field, for which optInt gives 0.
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
                    e.printStackTrace();
                }

                Integer end = respMsg.getEnd();
                boolean endFlag = end == null || end == 1;
                idsQueryListener.onDLIdList(doorLockIDList, endFlag);

            }
        });
    }

    /**
     * Always adds a password-type credential. validTime is in epoch seconds: with the current time
     * at 1000 s and validTime 1600 s, the request carries valid_date 1600 and second 600. A
     * validTime at or before now sends neither field. validCount is sent only when positive. The
     * listener only hears about success.
     */
    @Override
    public void addDoorLockId(int deviceId, DLUserPermissionType userType, String userName, String pwd, long validTime, int validCount, IDLAddIdListener addIdListener) {
        if (userNoLoginGateway(addIdListener)) return;
        final JsonObject realJson = new JsonObject();
        realJson.addProperty("device_id", deviceId);
        realJson.addProperty("type", DLPwdType.PASSWORD.getVal());
        realJson.addProperty("permi", userType.getVal());
        realJson.addProperty("name", userName);
        realJson.addProperty("pwd", pwd);

        // Milliseconds are turned into seconds so they can be compared with validTime.
        long currentTimeStamp = System.currentTimeMillis();
        currentTimeStamp /= 1000;
        long second = validTime - currentTimeStamp;
        if (second > 0) {
            realJson.addProperty("valid_date", validTime);
            realJson.addProperty("second", second);
        }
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

    /**
     * Sends DL_id, password type and the new name; the listener only hears about success.
     */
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

    /**
     * A negative doorLockId leaves DL_id out, so the request names only the device and the
     * password type.
     */
    @Override
    public void delDoorLockId(int deviceId, DLPwdType pwdType, int doorLockId, IDLDelListener delListener) {
        if (userNoLoginGateway(delListener)) return;
        final JsonObject realJson = new JsonObject();
        realJson.addProperty("device_id", deviceId);
        realJson.addProperty("type", pwdType.getVal());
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

    /**
     * Asks the gateway to sync the lock's ids; only success is reported, and getDoorLockIds reads
     * the result.
     */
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

    @Override
    public void getBindDevice(final int deviceId, final IDeviceBindInfoListener deviceBindInfoListener) {
        // Reads bind_deviceId from the reply and reports -1 when the field is missing. Nothing is
        // stored locally.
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
                if (deviceBindInfoListener == null) {
                    return;
                }
                DevBindInfoMsg infoMsg = GlobalGson.json2JavaBean(jsonData, DevBindInfoMsg.class);
                JsonObject jsonData1 = infoMsg.getJsonData();
                JsonElement bindDeviceIdElement = jsonData1.get("bind_deviceId");
                int bindDeviceId = -1;
                if (bindDeviceIdElement != null) {
                    bindDeviceId = bindDeviceIdElement.getAsInt();
                }

                deviceBindInfoListener.onBindInfo(deviceId, bindDeviceId);
            }
        });
    }

    /**
     * The reply's bind_deviceId is reported, or -1, so the listener sees the id the gateway
     * confirmed rather than the requested one.
     */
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
                        int bindid = -1;
                        if (bindDeviceIdElement != null) {
                            bindid = bindDeviceIdElement.getAsInt();
                        }

                        deviceBindListener.onBindSuccess(deviceId, bindid);
                    }
                });
    }

    /**
     * Builds device_multi_bind with the panel id, the acgateway_deviceId value and a device_list
     * of {"bind_deviceId": id} entries. deviceList must not be null, since its size is read. The
     * reply's acgateway_deviceId, or -1, is reported together with the panel id.
     */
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

                        JsonElement bindDeviceIdElement = jsonData1.get("acgateway_deviceId");
                        int acDeviceId = -1;
                        if (bindDeviceIdElement != null) {
                            acDeviceId = bindDeviceIdElement.getAsInt();
                        }

                        deviceBindListener.onBindSuccess(trinityDeviceId,acDeviceId);
                    }
                });
    }

    /**
     * The raw reply JSON goes to the listener unparsed; nothing is stored locally.
     */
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

                        trinityListener.onGetTrinityPanelChildDevice(jsonData);
                    }
                });
    }

    /**
     * Discovery results come as gateway reports, not as a reply. So the request is sent without a
     * reply listener, and a report listener under the key "discoverTcpDevice" collects results for
     * 10 seconds. Every matching report with errorCode 0 and a device object gives one onDiscover;
     * a nonzero code gives onFailed. After 10 seconds the report listener is removed, and
     * onTimeout fires only if no matching report arrived.
     */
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
        // The same key is used by discoverTcpBgMusic(mac, ...) and
        // removeDiscoverTcpReportListener.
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
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject deviceObject = jsonObject.optJSONObject("device");
                        if (deviceObject == null) {
                            return;
                        }
                        TcpDevice device = new TcpDevice();

                        String productType = deviceObject.optString("device_type");
                        String deviceMac = deviceObject.optString("mac");
                        String ip = deviceObject.optString("ip");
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
                // Set after any matching report, success or failure. A report with no device
                // object returns before this line and counts as none.
                timeout[0] = true;
            }
        });

        // The delayed task always removes the listener, so discovery stays open for the full 10
        // seconds even after results arrive.
        SDKThread.postDelay(new Runnable() {
            @Override
            public void run() {
                if (!timeout[0] && tcpDeviceDiscoverListener != null) {
                    tcpDeviceDiscoverListener.onTimeout("");
                }
                BwConnectionManager.getInstance().removeMsgReportListener(key);
            }
        }, 10000);

        // Sent after the report listener and timeout are in place, so an early report is not
        // missed.
        BwConnectionManager.getInstance().sendMsg(msg, null);
    }

    /**
     * Delegates with the fixed background music product type and model.
     */
    @Override
    public void discoverTcpBgMusic(ITcpDeviceDiscoverListener tcpDeviceDiscoverListener) {
        discoverTcpDevice("Xiangwang Background Music", "MU303", tcpDeviceDiscoverListener);
    }

    /**
     * Waits for one device with the given MAC. Reports for other MACs are ignored. The first match
     * cancels the timeout, calls onDiscover and removes the report listener. A failure report does
     * the same with onFailed. With no match within 10 seconds, onTimeout fires and the listener is
     * removed.
     */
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

        // Kept in a variable so the report handler can cancel it with SDKThread.remove.
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if(tcpDeviceDiscoverListener!=null) {
                    tcpDeviceDiscoverListener.onTimeout("");
                }
                removeDiscoverTcpReportListener();
            }
        };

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
                        // The MAC comparison is exact, including letter case.
                        if(!deviceMac.equals(mac)){
                            return;
                        }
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
                    SDKThread.remove(timeoutRunnable);
                    tcpDeviceDiscoverListener.onFailed("没有发现设备");
                    removeDiscoverTcpReportListener();
                }
            }
        });

        SDKThread.postDelay(timeoutRunnable, 10000);
        BwConnectionManager.getInstance().sendMsg(msg, null);
    }

    private void removeDiscoverTcpReportListener() {
        BwConnectionManager.getInstance().removeMsgReportListener("discoverTcpDevice");
    }

    /**
     * Binds a discovered TCP device, then stores it locally from the reply's fields, with deviceId
     * and room_id falling back to -1 when absent. A JSONException skips the insert but
     * onBindSuccess is still called. getDaoSession with the listener serves as the login check.
     */
    @Override
    public void bindTcpDevice(final String productType, final String deviceAttr, final String deviceName, final int roomId, final String mac, final ITcpDeviceBindListener tcpDeviceBindListener) {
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
                String data = jsonObj.toString();
                try {
                    JSONObject jsonObject1 = new JSONObject(data);
                    Device device = new Device();
                    device.setProductType(jsonObject1.optString("product_type"));
                    device.setDeviceAttr(jsonObject1.optString("device_attr"));
                    device.setDeviceName(jsonObject1.optString("device_name"));
                    device.setRoomId(jsonObject1.optInt("room_id", -1));
                    device.setDeviceMac(jsonObject1.optString("mac"));
                    // The reply uses "deviceId" for the new id, and that id becomes the row's key.
                    int deviceId = jsonObject1.optInt("deviceId", -1);
                    device.setDeviceId(deviceId);
                    device.setDeviceModel(jsonObject1.optString("model"));
                    daoSession.getDeviceDao().insertOrReplace(device);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (tcpDeviceBindListener != null) {
                    tcpDeviceBindListener.onBindSuccess();
                }
            }

        });
    }

    /**
     * Delegates with the fixed background music product type and the XwBMusic attribute.
     */
    @Override
    public void bindTcpBgMusic(final String deviceName, final int roomId, final String mac, final ITcpDeviceBindListener tcpDeviceBindListener) {
        bindTcpDevice("Xiangwang Background Music", "XwBMusic",deviceName,roomId,mac,tcpDeviceBindListener);
    }

    /**
     * Asks the gateway to connect to a TCP device by type and MAC; the listener only hears about
     * success.
     */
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
                if (tcpDeviceConnectListener != null) {
                    tcpDeviceConnectListener.onConnectSuccess();
                }
            }
        });
    }

    @Override
    public void connectTcpBgMusic(final String mac, final ITcpDeviceConnectListener tcpDeviceConnectListener) {
        connectTcpDevice("Xiangwang Background Music", mac, tcpDeviceConnectListener);
    }

    /**
     * Each returned rssi goes into DeviceRssiCache before the listener check, so the cache is
     * updated even with a null listener. Pages end when end is absent or 1.
     */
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

                Integer end = devRssiRespMsg.getEnd();
                boolean isQueryCompleted = end == null || end == 1;
                iRssiQueryListener.onDeviceRssiInfo(deviceRssiInfos, isQueryCompleted);
            }
        });
    }

    /**
     * One {"device_id": id} object per id; deviceIds must not be null. Caching and end handling
     * match the query by type.
     */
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

                if (rssiQueryListener == null) {
                    return;
                }
                Integer end = rssiRespMsg.getEnd();
                boolean is_end;
                // Example: end null or 1 gives true, end 0 gives false, the same rule as the query
                // by type.
                if (end == null) {
                    is_end = true;
                } else {
                    is_end = end == 1;
                }

                rssiQueryListener.onDeviceRssiInfo(rssiList, is_end);
            }
        });


    }

    /**
     * Queries by MAC for devices without a sensor. The answer comes as a report, so a report
     * listener and an 8 second timeout run side by side. Success cancels the timeout and delivers
     * a one-item list built from the report's info object, marked final; a failed report gives
     * onFailed. macs must not be null.
     */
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

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (iRssiQueryListener != null) {
                    iRssiQueryListener.onTimeout("");
                }
                BwConnectionManager.getInstance().removeStatusListener("no_sensor_device_rssi_query");
            }
        };
        BwConnectionManager.getInstance().addMsgReportListener("no_sensor_device_rssi_query", new IReportListener() {

            @Override
            public void onMessageReport(String msgClass, String msgName, int reportStatus, String data) {

                if (iRssiQueryListener == null) return;

                if (!"device_mgmt".equals(msgClass)) return;
                if (!"no_sensor_device_rssi_query".equals(msgName)) return;

                if (reportStatus == 0) {
                    SDKThread.remove(runnable);
                    LogUtils.d("信号查询成功 ======》 " + data);
                    JsonElement jsonElement = JsonParser.parseString(data);
                    if (jsonElement != null) {
                        // A successful report without an info object sends nothing to the
                        // listener, though the timeout is still cancelled.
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
        SDKThread.postDelay(runnable, 8 * 1000);
        BwConnectionManager.getInstance().sendMsg(msg, null);


    }

    /**
     * From any row of an interface device, finds the parent: the row with the same productId whose
     * deviceAttr equals this row's productType. Example: a child with productType IR and productId
     * 7 leads to the row with productId 7 and attribute IR. Returns the first match, or null. The
     * parent row itself finds itself.
     */
    @Override
    public Device getParentDevice(int nodeId) {
        DaoSession session = getDaoSession(null);
        if (session == null) {
            return null;
        }

        DeviceDao deviceDao = session.getDeviceDao();
        Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(nodeId)).unique();
        if (device != null) {
            int productId = device.getProductId();
            String productType = device.getProductType();

            List<Device> devices = deviceDao.queryBuilder().where(DeviceDao.Properties.ProductId.eq(productId), DeviceDao.Properties.DeviceAttr.eq(productType)).list();
            if (devices != null && devices.size() > 0) {
                return devices.get(0);
            }
        }

        return null;
    }

    /**
     * Fetches the shortcut device list. Before the listener is called, the SharedPreferences cache
     * for this user and gateway is overwritten. "to" is left empty and the gateway MAC goes in the
     * message body instead.
     */
    @Override
    public void getQuickDevList(IQuickDevQueryListener devQueryListener) {
        if (userNoLoginGateway(devQueryListener)) return;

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
     * One preferences file per user and gateway, cleared and then refilled. Cameras are stored as
     * their third-party UID under the key BwCamera, and other entries as device id under their
     * product type. Entries sharing a product type overwrite each other, so the last one wins. A
     * null or empty list leaves the file empty.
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
        // apply writes asynchronously; the clear and the puts take effect together.
        edit.apply();
    }

    /**
     * Sensors (IAS Zone) are keyed by their attribute instead of their product type, and cameras
     * by their MAC as third-party UID instead of device id. The local cache is rewritten only
     * after the gateway accepts, using the same list that was sent.
     */
    @Override
    public void setQuickDevList(List<Device> deviceList, IQuickDevSetListener devSetListener) {
        if (userNoLoginGateway(devSetListener)) return;

        List<QuickDeviceInfo> deviceInfoList = new ArrayList<>();
        if (deviceList != null && deviceList.size() > 0) {
            for (Device d : deviceList) {
                QuickDeviceInfo info = new QuickDeviceInfo();

                String productType = d.getProductType();
                String deviceAttr = d.getDeviceAttr();

                // Keying sensors by attribute keeps sensors of different attributes apart, since
                // cacheQuickDevToSp keeps one entry per key.
                if ("IAS Zone".equals(productType)) {
                    info.setProductType(deviceAttr);
                } else {
                    info.setProductType(productType);
                }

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

    /**
     * Matches the argument against the NodeId column, not DeviceId. Returns null when not logged
     * in.
     */
    @Override
    public List<Device> queryDevicesByNoteId(int deviceId) {
        if (userNoLoginGateway(null)) {
            return null;
        }

        String currentUser = getCurrentUser();
        String gatewayMac = getGatewayMac();

        DbManager manager = DbManager.getInstance();
        DaoSession daoSession = manager.getDaoSession(currentUser, gatewayMac);

        DeviceDao deviceDao = daoSession.getDeviceDao();
        return deviceDao.queryBuilder().where(DeviceDao.Properties.NodeId.eq(deviceId)).list();
    }

    /**
     * Queries devices of type smart panel and looks for the one with the given id across the reply
     * pages. When found it is parsed, given its room name and delivered once. If the last page
     * arrives and nothing was delivered, the listener gets null.
     */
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
            // Set once this query has delivered its panel, so a later page without it sends no null.
            private boolean delivered;

            @Override
            protected void onSuccessData(String jsonData) {
                LogUtils.d("-------- device_query ------- querySmartPanel --- jsonData = " + jsonData);

                // While the shared flag is set, every page from any pending querySmartPanel call
                // is ignored.
                if (tag_querySmartPanel) {
                    LogUtils.d("-------- device_query ------- querySmartPanel --- 已经查询到对应的智能面板设备，不需要再处理");
                    return;
                }

                // The reply is walked as raw JSON through type_list and each entry's device_list,
                // not through DevQueryRespMsg.
                JsonElement jsonElement = JsonParser.parseString(jsonData);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                JsonElement element = jsonObject.get("type_list");
                JsonArray jsonArray = element.getAsJsonArray();

                JsonObject thisSmartPanel = null;
                if (jsonArray != null) {
                    // The labeled loop lets a match end both the product loop and the device loop
                    // at once.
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


                    if (tag_querySmartPanel && listener != null) {
                        // The matched JSON object is mapped straight onto SmartPanel with a fresh
                        // Gson.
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
                        delivered = true;
                        // Clearing the shared flag lets later pages and later calls be processed
                        // again.
                        tag_querySmartPanel = false;
                    } else if (!tag_querySmartPanel && !delivered && listener != null) {
                        Integer end = GlobalGson.GSON.fromJson(jsonData, DevQueryRespMsg.class).getEnd();
                        if (end == null || end == 1) {
                            listener.onGetSmartPanel(null);
                        }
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

    /**
     * The panel's deviceId is sent as parent_id, and the key list becomes a JsonArray through a
     * Gson round trip. A reply with status 0 and a device object yields the new SmartPanel; any
     * other status, or a missing device, gives onFailed. The timeout is 30 seconds. Nothing is
     * stored locally.
     */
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
                smartPanel.setParentId(panel.getDeviceId());
                smartPanel.setDeviceAttr(panel.getDeviceAttr());
                smartPanel.setDeviceName(panel.getDeviceName());
                smartPanel.setRoomId(panel.getRoomId());
                smartPanel.setAddress(panel.getSmart_panel_addr());
                smartPanel.setKeyType(panel.getSmart_panel_key_type());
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
                    // The reply must carry a status field, since getAsInt is called on it without
                    // a null check.
                    JsonElement statusElement = jsonObject.get("status");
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

    /**
     * Asks for smart panel child data and passes the raw reply JSON to the listener.
     */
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
                    listener.onGetSmartPanelChildDevice(jsonData);
                }
            }
        });
    }

    // 查询或设置智能空开参数
    @Override
    public void queryOrSetSmartAirSwitchParameters(final int type,
                                                   final int deviceId,
                                                   final List<SmartAirSwitchParameters> list,
                                                   final ISmartAirSwitchParametersQueryAndSetListener listener) {
        // type picks set, which sends the list, or query, which sends an empty command list; any
        // other value leaves the message name and type unset. The answer arrives as a report under
        // "smart_air_switch_report_listener", with a 10 second timeout.
        if (userNoLoginGateway(listener)) return;

        // 消息构造
       SmartAirSwitchParametersSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<SmartAirSwitchParametersSendMsg>() {
            @Override
            protected SmartAirSwitchParametersSendMsg createDetailMsg() {
                SmartAirSwitchParametersSendMsg sendMsg = new SmartAirSwitchParametersSendMsg();
                sendMsg.setMsgClass("device_mgmt");
                sendMsg.setDeviceId(deviceId);
                // Type_Set and Type_Query are the only values this method handles.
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
                removeSmartAirSwitchReportListener();
            }
        };

        // 消息上报监听
        BwConnectionManager.getInstance().addMsgReportListener("smart_air_switch_report_listener", new IReportListener() {
            @Override
            public void onMessageReport(String msgClass, String msgName, int status, String jsonData) {
                if (listener != null) {
                    // Reports are accepted only under the set message name, for both the query and
                    // the set call.
                    if (!"device_mgmt".equals(msgClass)) return;
                    if (!"smart_air_switch_data_set".equals(msgName)) return;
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

        // The timeout is scheduled before sending, so a report that arrives quickly can still
        // cancel it.
        SDKThread.postDelay(timeoutRunnable, 10 * 1000);
        BwConnectionManager.getInstance().sendMsg(msg, null);
    }

    /**
     * Sends human_exist_sensor_data_query for one device. A null list becomes an empty command
     * list. The raw reply goes to the listener.
     */
    @Override
    public void queryHumanExistSensorParams(final int deviceId, final List<HumanExistSensorSendMsg.Params> list, final IHumanExistSensorParamsQueryListener listener) {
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
                } else {
                    device.setCmdList(list);
                }
                sendMsg.setDevice(device);
                return sendMsg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msgData) {
                if (listener != null) {
                    listener.onQueryHumanExistSensorParams(msgData);
                }
            }
        });
    }

    /**
     * Sends the parameter list as given, null included, and passes the raw reply to the listener.
     */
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

    /**
     * Groups a light module's child loops by lightAddr. Example: children at addresses 1, 1 and 2
     * give two groups, [a, b] and [c]. The order of the groups comes from the HashMap, not from
     * the address. A null child lookup gives an empty list, and no session gives null.
     */
    @Override
    public List<List<Device>> queryChildDeviceByLightModuleOfDevId(int deviceId) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }
        // Detaching first means the child lookup returns fresh objects.
        daoSession.getDeviceDao().detachAll();
        List<Device> devices = queryChildDeviceOfInterface(deviceId);
        if (devices == null) {
            return new ArrayList<>();
        }
        removeLightModuleParentDev(devices);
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

    /**
     * Adds nums loops at light_addr under parent_id. The result comes as a report, with an 8
     * second timeout that calls onTimeout and drops the listener.
     */
    @Override
    public void loadDeviceAdd(final int parent_id, final int light_addr, final int nums, final IChildDevicesAddListener childDevicesAddListener) {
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
                BwConnectionManager.getInstance().removeMsgReportListener("load_device_add");
            }
        };
        BwConnectionManager.getInstance().addMsgReportListener("load_device_add", new IReportListener() {
            @Override
            public void onMessageReport(String msgClass, String msgName, int status, String jsonData) {
                if (childDevicesAddListener != null) {
                    if (!"device_mgmt".equals(msgClass)) return;
                    if (!"load_device_add".equals(msgName)) return;
                    // Only "report" ends the wait, and any other type leaves the timeout running.
                    // A report with status 0 hands the new loops to the listener; a failed one
                    // (address in use) is shown by the screen's own report handler.
                    Gson gson = new Gson();
                    // The report is parsed to read its message type and the new devices' list.
                    DevAddChildRespMsg devAddRespMsg = gson.fromJson(jsonData, new TypeToken<DevAddChildRespMsg>() {
                    }.getType());
                    String msgType = devAddRespMsg.getMsgType();
                    if (msgType.equals("report")) {
                        LogUtils.d("协议开关模块回路添加成功 ======》 " + jsonData);
                        SDKThread.remove(timeoutRunnable);
                        BwConnectionManager.getInstance().removeMsgReportListener("load_device_add");
                        if (status == 0) {
                            childDevicesAddListener.onAddDeviceSuccess(devAddRespMsg.getRespDevice().getDeviceList(), light_addr);
                        }
                    }
                }
            }
        });
        // Scheduled before sending so the report handler can cancel it.
        SDKThread.postDelay(timeoutRunnable, 8*1000);
        BwConnectionManager.getInstance().sendMsg(msg, null);
    }

    /**
     * Collects the children at light_addr before sending, so their ids are known when the report
     * arrives. On a "report" message their scene, timer and linkage entries are deleted even for a
     * nonzero status, while onDelSuccess needs status 0. The Device rows themselves are not
     * deleted here. The timeout is 20 seconds.
     */
    @Override
    public void loadDeviceDel(final int device_id,final int light_addr, final IChildDeviceDelListener childDeviceDelListener) {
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
                BwConnectionManager.getInstance().removeMsgReportListener("load_device_del");
            }
        };

        // The child list is filtered in place down to the loops at this address.
        final List<Device> devices = BwSDK.getDeviceModule().queryChildDeviceOfInterface(device_id);
        Iterator<Device> iterator = devices.iterator();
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
                        BwConnectionManager.getInstance().removeMsgReportListener("load_device_del");

                        // Entries are removed for each collected loop, on the reply's report
                        // alone.
                        for (Device device : devices) {
                            delInstruct(device.getDeviceId());
                        }
                        if (status == 0) {
                            childDeviceDelListener.onDelSuccess(device_id, light_addr);
                        }
                    }
                }
            }
        });
        SDKThread.postDelay(timeoutRunnable, 20*1000);
        BwConnectionManager.getInstance().sendMsg(msg, null);
    }

    /**
     *    删除Light Module 父设备节点。
     * @param devices
     */
    @Override
    public void removeLightModuleParentDev(List<Device> devices) {
        // Removes at most one row, the first Light Module row whose attribute equals its type. The
        // break right after remove keeps the for-each from advancing over a list that has just
        // changed, which would throw ConcurrentModificationException.
        for (Device device : devices) {
            if ("Light Module".equals(device.getProductType()) && device.getProductType().equals(device.getDeviceAttr())) {
                devices.remove(device);
                break;
            }
        }
    }

    /**
     * Drops the report listener registered by queryOrSetSmartAirSwitchParameters, by its fixed
     * key.
     */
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
        // Ids outside 0 to 65535, negatives included, fall back to ADMIN.
        if (id >= 0 && id <= 16383) return DLUserPermissionType.ADMIN;
        if (id >= 16384 && id <= 32767) return DLUserPermissionType.COMMON;
        if (id >= 32768 && id <= 49151) return DLUserPermissionType.SEIZE;
        if (id >= 49152 && id <= 65535) return DLUserPermissionType.TEMP;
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
        // Any other value, including 0 and 3, falls back to PASSWORD.
        switch (id) {
            case 1:
                return DLPwdType.PASSWORD;
            case 2:
                return DLPwdType.FINGERPRINT;
            case 4:
                return DLPwdType.IC_CARD;
        }
        return DLPwdType.PASSWORD;
    }

    /**
     * 对设备状态等信息缓存
     */
    private void cacheStatus(final String jsonData) {
        // Parses a device_query reply on a new thread. For IR devices whose model contains a dash
        // and that carry a status, the status JSON is cached in DeviceStatusCache under the device
        // id and read back for logging. A device with a null model throws on contains and ends the
        // thread.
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
                            // Devices without a dash in their model, or without a status, are
                            // skipped.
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
     * Copies device_type, brand and brand_code from the status JSON into the Device fields, using
     * 0 for each missing key. Example: {"brand":3} gives device type 0, brand 3 and brand code 0.
     * A null status leaves the fields as they were. Any exception, such as from a non-numeric
     * value, is swallowed, and fields set before it stay set.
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

    /**
     * Logs the full JSON of each device whose model contains a dash and that carries a status; a
     * null model throws.
     */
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
     * True for a row whose attribute equals its product type and is one of the four interface
     * types, the same rule queryChildDeviceOfInterface applies to a parent. Empty or null type or
     * attribute gives false.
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
     * Subtracts the start of the id's range. Example: 16390 gives 6 (COMMON), 49160 gives 8
     * (TEMP), and 100 stays 100 (ADMIN). Ids outside 0 to 65535 pass through unchanged.
     */
    private int getShowingId(int id) {
        if (id >= 0 && id <= 16383) return id;
        if (id >= 16384 && id <= 32767) return id - 16384;
        if (id >= 32768 && id <= 49151) return id - 32768;
        if (id >= 49152 && id <= 65535) return id - 49152;
        return id;
    }
}
