package com.fentezo.baselib.functionmodule.device;
import android.database.Cursor;
import android.text.TextUtils;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Version;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.functionmodule.device.message.resp.DevQueryRespMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DevQuerySendMsg;
import com.fentezo.baselib.greendao.CameraDao;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.greendao.RoomDao;
import com.fentezo.baselib.greendao.VersionDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Device module whose data lives in a greenDAO session picked per current user and gateway MAC.
 * The getAll and getByType calls ask the gateway over the connection manager, and the query
 * methods read only local tables. Most reads fill each device's room name by looking up RoomDao.
 */
class DeviceModuleImpl extends BaseModule implements IDeviceModule {
    private static final int SINGLE_PACK_TIMEOUT = 60000;
    private static final int SINGLE_PACK_SIZE = 80;

    boolean tag_querySmartPanel = false;

    @Override
    public void getAllDevice(final IDeviceQueryListener deviceQueryListener) {
        if (userNoLoginGateway(deviceQueryListener)) {
            return;
        }

        String currentUser = getConfig().getCurrentUser();
        String currentGatewayMac = getConfig().getGatewayInfo().getGatewayMac();
        final DaoSession daoSession = DbManager.getInstance().getDaoSession(currentUser, currentGatewayMac);
        final DeviceDao deviceDao = daoSession.getDeviceDao();
        IDBindDao idBindDao = daoSession.getIDBindDao();
        // The device, ID-binding and control-command tables are wiped before the query is sent, so
        // they stay empty until replies arrive. Each reply page then inserts on top of this empty
        // state.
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
                devQuerySendMsg.setProductTypeList(productTypes);
                return devQuerySendMsg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(deviceQueryListener) {

            @Override
            protected void onSuccessData(String jsonData) {
                LogUtils.d("-------- device_query ------- getAllDevice --- jsonData = " + jsonData);
                DevQueryRespMsg deviceQueryRespMsgObj = GlobalGson.GSON.fromJson(jsonData, DevQueryRespMsg.class);

                List<DevQueryRespMsg.Product> productList = deviceQueryRespMsgObj.getProductList();
                List<Device> deviceList = new ArrayList<>();

                for (DevQueryRespMsg.Product product : productList) {
                    List<Device> curDeviceList = product.getDeviceList();
                    if (curDeviceList != null) {
                        for (Device curDevice : curDeviceList) {
                            String deviceModel = curDevice.getDeviceModel();
                            // Only these IR child models go through setDeviceStatusValue before
                            // storage.
                            if (isNewIRChildDev(deviceModel)) {
                                setDeviceStatusValue(curDevice);
                            }

                            curDevice.setProductType(product.getProductType());

                            JsonArray jsonArray = curDevice.getDeviceIDBeans();
                            if (jsonArray != null && jsonArray.size() > 0) {
                                LogUtils.d("-------- device_query ------- 绑定的子设备 --- jsonArray = " + jsonArray);
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonElement jsonElement = jsonArray.get(i);
                                    JsonObject asJsonObject = jsonElement.getAsJsonObject();
                                    // Each bound entry must be an object with an integer
                                    // device_id. A missing field throws inside this callback,
                                    // after earlier bindings of the page were already inserted.
                                    int deviceId = asJsonObject.get("device_id").getAsInt();
                                    IDBind idBind = new IDBind();
                                    idBind.setChildId(deviceId);
                                    idBind.setParentId(curDevice.getDeviceId());
                                    // One IDBind row is stored per bound child, with the listing
                                    // device as parent. Bindings are inserted one by one, outside
                                    // the device transaction.
                                    idBindDao.insert(idBind);
                                }
                            }
                        }
                        deviceList.addAll(curDeviceList);
                    }
                }
                // A device whose key is already stored replaces that row rather than failing the
                // transaction.
                deviceDao.insertOrReplaceInTx(deviceList);
                LogUtils.d("--------------- 插入数据库 getAllDevice ----- " );

                // The database writes above still happen with no listener, so a null listener
                // still refreshes the local cache.
                if (deviceQueryListener == null) {
                    return;
                }

                // This defaults to true, so a reply without an end field counts as the last page.
                boolean end = true;
                Integer endInt = deviceQueryRespMsgObj.getEnd();
                //end为空或等于1时，设备全部获取结束
                if (endInt != null && endInt != 1) {
                    end = false;
                } else {
                    // This runs only on the final page. The deleteAll above also removed the
                    // camera and cat-eye rows stored by the previous refresh, so they are rebuilt
                    // from CameraDao here.
                    final VersionDao versionDao = daoSession.getVersionDao();
                    LogUtils.d("--------------- getAllDevice ----- end = " + endInt);
                    Version deviceVersion = versionDao.queryBuilder().where(VersionDao.Properties.ModuleName.eq("device")).unique();
                    if (deviceVersion != null) {
                        deviceVersion.setUpdateSuccess(1);
                        versionDao.update(deviceVersion);
                        LogUtils.d("--------------- Devcie 更新成功 ----- end = " + endInt);
                    }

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
                    // The camera devices go to the database only. They are not added to
                    // deviceList, so the listener never receives them in this callback.
                    deviceDao.insertOrReplaceInTx(cameraDevices);
                }

                // deviceList holds only this page's devices. A caller that wants the full set must
                // collect the lists until end is true.
                deviceQueryListener.onGetDeviceList(deviceList, end);
            }
        });
    }

    /**
     * The model match ignores case. A null or empty model gives false.
     */
    public static boolean isNewIRChildDev(String deviceModel) {
        return !TextUtils.isEmpty(deviceModel) && (deviceModel.equalsIgnoreCase("IR301-Z212") || deviceModel.equalsIgnoreCase("IR321-Z822"));
    }

    @Override
    public void getDeviceByProductType(List<String> productTypeList, final IDeviceQueryListener deviceQueryListener) {
        // Unlike getAllDevice, this reads only and leaves every local table untouched.
        if (userNoLoginGateway(deviceQueryListener)) {
            return;
        }

        final List<DevQuerySendMsg.DeviceProductType> deviceProductTypes = new ArrayList<>();
        // A null type list sends the same empty product type list that getAllDevice sends for its
        // full query.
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
        if(camera == null) {
            return null;
        }
        Device device = new Device();
        String mac = camera.getCameraUid();
        // The ID is String.hashCode of the UID, so the same UID maps to the same ID on every
        // refresh and insertOrReplace overwrites the earlier row. The value can be negative, and a
        // null UID throws here.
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
        // Unlike cameraToDevice, there is no null check here, so the camera must be non-null.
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


    @Override
    public void queryAllDeviceContainChildFromDb(IDeviceQueryListener deviceQueryListener) {
        try {
            DaoSession daoSession = getDaoSession(deviceQueryListener);
            if (daoSession == null) {
                return;
            }

            DeviceDao deviceDao = daoSession.getDeviceDao();
            // Clearing the identity scope makes loadAll build new entity objects from the database
            // instead of handing back cached ones. The room names set below therefore land on
            // fresh objects.
            deviceDao.detachAll();
            List<Device> deviceList = deviceDao.loadAll();

            RoomDao roomDao = daoSession.getRoomDao();
            if (deviceList != null) {
                for (Device device : deviceList) {
                    int roomId = device.getRoomId();
                    // This runs one room query per device. unique() throws if two rooms share the
                    // ID, and that lands in the catch below as onFailed.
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

    @Override
    public int queryDeviceTotalSize() {
        if (userNoLoginGateway(null)) {
            return 0;
        }

        String currentUser = getCurrentUser();
        String currectGatewayMac = getGatewayMac();
        
        DeviceDao deviceDao = DbManager.getInstance().getDaoSession(currentUser, currectGatewayMac).getDeviceDao();
        // This counts distinct product IDs, not rows, so a product listed as a parent plus several
        // children counts once. For example, rows with product IDs 5, 5, 5 and 7 give 2.
        String sql = "SELECT count(DISTINCT " + DeviceDao.Properties.ProductId.columnName + ") FROM DEVICE WHERE "
                + DeviceDao.Properties.ProductType.columnName + "<>'Xiangwang Background Music' AND "
                + DeviceDao.Properties.ProductType.columnName + "<>'BwCatEye' AND "
                + DeviceDao.Properties.ProductType.columnName + "<>'BwCamera'";
        Cursor cursor = deviceDao.getDatabase().rawQuery(sql, null);
        // A count query yields exactly one row, so the first iteration returns.
        while (cursor.moveToNext()) {
            int size = cursor.getInt(0);
            return size;   //这里设备数量不算上摄像头和可视门铃
        }
        return 0;
    }

    @Override
    public synchronized List<Device> queryDeviceByType(String... productType) {
        // Null varargs return null, while a call with no types reaches the empty-list branch
        // below.
        if (productType == null) {
            return null;
        }
        
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }
        
        DeviceDao deviceDao = daoSession.getDeviceDao();
        deviceDao.detachAll();

        int length = productType.length;
        List<Device> deviceList;
        if (length == 1) {
            deviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.ProductType.eq(productType[0])).list();
        } else if (length == 2) {
            deviceList = deviceDao.queryBuilder().whereOr(
                    DeviceDao.Properties.ProductType.eq(productType[0]),
                    DeviceDao.Properties.ProductType.eq(productType[1])).list();
        } else if (length > 2) {
            // whereOr takes two conditions plus a varargs array, so types from the third one on go
            // into the array. For example, four types give an array of two holding types[2] and
            // types[3].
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
        // A negative room ID means all rooms. GROUP BY returns each product type once.
        if (roomId < 0) {
            sql = "SELECT " + DeviceDao.Properties.ProductType.columnName + " FROM DEVICE GROUP BY "
                    + DeviceDao.Properties.ProductType.columnName;
        } else {
            sql = "SELECT " + DeviceDao.Properties.ProductType.columnName + " FROM DEVICE WHERE "
                    + DeviceDao.Properties.RoomId.columnName + "=" + roomId + " GROUP BY "
                    + DeviceDao.Properties.ProductType.columnName;
        }
        Cursor cursor = deviceDao.getDatabase().rawQuery(sql, null);
        List<String> productTypeList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String productType = cursor.getString(0);
            productTypeList.add(productType);
        }
        cursor.close();
        return productTypeList;
    }

    @Override
    public List<Device> queryDeviceByTypeAndAttr(String productType, String deviceAttr) {
        if (userNoLoginGateway(null)) {
            return null;
        }
        String currentUser = getCurrentUser();
        String currentGatewayMac = getGatewayMac();
        DeviceDao deviceDao = DbManager.getInstance().getDaoSession(currentUser, currentGatewayMac).getDeviceDao();
        deviceDao.detachAll();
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
        // A room ID of -1 means no room, so the lookup is skipped.
        if (roomId != -1) {
            Room room = DbManager.getInstance().getDaoSession(currentUser, currentGatewayMac).getRoomDao().queryBuilder()
                    .where(RoomDao.Properties.RoomId.eq(roomId)).unique();
            
            if (room != null) {
                device.setRoomName(room.getRoomName());
            }
        }

        return device;
    }

    @Override
    public Camera queryCameraInfo(String cameraUid) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }

        // Only type 1 rows match, so a cat-eye UID (type 2) returns null.
        Camera camera = daoSession.getCameraDao().queryBuilder().where(CameraDao.Properties.Type.eq(1))
                .where(CameraDao.Properties.CameraUid.eq(cameraUid)).unique();
        if (camera == null) {
            return null;
        }

        int roomId = camera.getRoomId();
        // Only positive room IDs are looked up. Zero and negative IDs leave the room name unset.
        if (roomId > 0) {
            Room room = daoSession.getRoomDao().queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
            if (room != null) {
                camera.setRoomName(room.getRoomName());
            }
        }

        return camera;
    }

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

        String parentProductType = parentDevice.getProductType();
        // 判断父设备的类型
        if (!"IR".equals(parentProductType) && !"AC gateway".equals(parentProductType)
                && !"Data Transport".equals(parentProductType) && !"Light Module".equals(parentProductType)) {
            return null;
        }
        // A parent row has deviceAttr equal to its productType. A device whose attr differs is
        // itself a child and has no children.
        if (!parentProductType.equals(parentDevice.getDeviceAttr())) {
            return null;
        }

        int productId = parentDevice.getProductId();

        List<Device> childDeviceList;
        // Children share the parent's productType and productId but carry a different deviceAttr,
        // which excludes the parent row itself.
        childDeviceList = deviceDao.queryBuilder()
                .where(DeviceDao.Properties.ProductType.eq(parentProductType),
                        DeviceDao.Properties.ProductId.eq(productId),
                        DeviceDao.Properties.DeviceAttr.notEq(parentProductType)).list();

        if (childDeviceList != null) {
            RoomDao roomDao = daoSession.getRoomDao();

            for (Device childDevice : childDeviceList) {
                int roomId = childDevice.getRoomId();
                // Children with room ID -1 are skipped and keep no room name.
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

    @Override
    public void queryDeviceInRoomFromDb(int roomId, IDeviceQueryListener deviceQueryListener) {
        if (userNoLoginGateway(deviceQueryListener)) {
            return;
        }
        
        String currentUser = getCurrentUser();
        String currentGatewayMac = getGatewayMac();
        
        Room room = DbManager.getInstance().getDaoSession(currentUser, currentGatewayMac).getRoomDao().queryBuilder()
                .where(RoomDao.Properties.RoomId.eq(roomId)).unique();
        // When the room is missing, the listener gets onFailed and no device query runs.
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
                // Every device here shares the queried room ID, so the one room's name fits all of
                // them.
                device.setRoomName(room.getRoomName());
            }
        }
        if (deviceQueryListener != null) {
            deviceQueryListener.onGetDeviceList(deviceList, true);
        }
    }

    @Override
    public List<Device> queryDeviceInRoom(int roomId, String appendCondition) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }

        RoomDao roomDao = daoSession.getRoomDao();
        // Clearing the identity scope makes this lookup return a freshly read room rather than a
        // cached object.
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
        // appendCondition is concatenated right after the room ID digits. It must start with a
        // space and a connector and use the T alias. For example, room 3 and " AND T.X=1" give "
        // WHERE T.<room column> = 3 AND T.X=1". A null condition adds nothing.
        List<Device> deviceList = deviceDao.queryRaw(" WHERE T." + DeviceDao.Properties.RoomId.columnName + " = " + roomId + appendCondition);

        if (deviceList != null) {
            for (Device device : deviceList) {
                device.setRoomName(room.getRoomName());
            }
        }

        return deviceList;
    }

}
