/*
 * Connects the app's cat eye feature to three back ends: the ICVSS user SDK, the local greenDAO
 * device store and the gateway connection. Most SDK-backed methods first hand their listener to
 * the ICVSSUserModule singleton and then issue the SDK call, so results come back through that
 * module rather than as return values. Local lookups read Device rows of product type BwCatEye and
 * turn them into CatEye beans, taking the room name from the Room table. Room changes and
 * deletions are also sent to the gateway as camera_mgmt messages, and a successful room change is
 * then written into the local Device row. The SDK instance is read once into a static field and
 * shared by every instance of this class.
 */
package com.fentezo.baselib.functionmodule.cateye;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.camera.message.CameraMsg;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.listener.ICallInListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICallInPreviewListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmDelListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmEnableListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmParamListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmParamSettingListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeBindAcceptListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeBindReqListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeDelListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeInfoListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeLoginListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeNickSetCallback;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyePlayListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRebootListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRecordDelListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRecordListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRoomEditListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeStatusListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeUpdateCallback;
import com.fentezo.baselib.functionmodule.cateye.listener.IDoorbellLightSwitchListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IRingToneSettingListener;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.RoomDao;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.brivaro.icvss.api.ICVSSUserInstance;
import com.google.gson.JsonObject;

import java.net.URL;
import java.util.List;

public class CatEyeModuleImpl extends BaseModule implements ICatEyeModule {
    /**
     * Read from ICVSSUserModule when the class is initialised and never re-read, so every method
     * of every instance works against this same object.
     */
    private static ICVSSUserInstance userInstance = ICVSSUserModule.getInstance().getIcvss();

    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String KEY_ID = "YOUR_KEY_ID";
    private static final String DISTRIBUTE_URL = "thirdparty.ecamzone.cc:8443";

    @Override
    public Bitmap createQRCode(String ssid, String pwd, String uid, int size) {
        // The fixed key id and the constant 2 are passed with the caller's Wi-Fi credentials and
        // uid, and size is forwarded unchanged; the SDK builds the bitmap.
        return userInstance.brivaroCreateQrcode(ssid, pwd, KEY_ID, uid, 2, size);
    }

    @Override
    public boolean isLoginCatEye() {
        return userInstance.brivaroIsLogin();
    }

    @Override
    public void login(Context context, String account, ICatEyeLoginListener loginListener) {
        // The listener is registered before the login call so it is already in place when the SDK
        // reports the outcome. The application context is passed so the SDK never keeps a
        // reference to a short-lived Activity context.
        ICVSSUserModule.getInstance().setLoginListener(loginListener);
        userInstance.brivaroLogin(context.getApplicationContext(), DISTRIBUTE_URL, account, APP_KEY);
    }

    @Override
    public void logout() {
        // The SDK session is ended first, and only then are the module's listeners cleared.
        userInstance.brivaroUserLogOut();
        ICVSSUserModule.getInstance().clearListeners();
    }

    @Override
    public void setBindReqListener(ICatEyeBindReqListener listener) {
        ICVSSUserModule.getInstance().setCatEyeBindReqListener(listener);
    }

    @Override
    public void catEyeBindResp(String bid, boolean result, ICatEyeBindAcceptListener acceptListener) {
        ICVSSUserModule.getInstance().setCatEyeBindAcceptListener(acceptListener);
        // The boolean is sent as 1 for accept and 0 for reject, and bid identifies which bind
        // request is being answered. The accept listener is set first so it is registered before
        // the SDK replies.
        userInstance.brivaroAckAddResponse(bid, result ? 1 : 0);
    }

    @Override
    public void setBindRespListener(ICatEyeBindAcceptListener acceptListener) {
        ICVSSUserModule.getInstance().setCatEyeBindAcceptListener(acceptListener);
    }

    /**
     * Synchronized on the same object as updateDbCatEyeRoom, so a room update cannot write a cat
     * eye row while this method is deleting those rows. With no DAO session the listener gets an
     * error string and nothing is deleted or requested.
     */
    @Override
    public synchronized void getCatEyeList(ICatEyeListListener listener) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            listener.onError("未登录网关");
            return;
        }
        // Drop locally stored cat eyes before requesting the list again
        DeviceDao deviceDao = daoSession.getDeviceDao();
        // Every BwCatEye row is removed in one transaction. Rows of other product types are left
        // alone.
        List<Device> catEyeList = deviceDao.queryBuilder()
                .where(DeviceDao.Properties.ProductType.eq("BwCatEye"))
                .list();
        if (catEyeList != null) {
            deviceDao.deleteInTx(catEyeList);
        }

        // The list listener is set before the SDK request, so it is registered by the time the
        // reply comes back.
        ICVSSUserModule.getInstance().setCatEyeListListener(listener);
        userInstance.brivaroGetDeviceList();
    }

    @Override
    public void setCatEyeStatusListener(ICatEyeStatusListener listener) {
        ICVSSUserModule.getInstance().setStatusListener(listener);
    }

    @Override
    public void removeCatEyeStatusListener() {
        ICVSSUserModule.getInstance().clearStatusListener();
    }

    /**
     * Matches on the DeviceId column with greenDAO unique(), which returns null when no row
     * matches and throws when several match. Returns null if there is no session or no such
     * device.
     */
    @Override
    public CatEye queryCatEyeBaseInfo(int deviceId) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }

        Device device = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.DeviceId.eq(deviceId))
                .unique();
        if (device == null) {
            return null;
        }

        Room room = daoSession.getRoomDao().queryBuilder()
                .where(RoomDao.Properties.RoomId.eq(device.getRoomId()))
                .unique();
        // The room name is set only on the in-memory Device and is never written back. When no
        // room matches, the device keeps whatever room name it already had.
        if (room != null) {
            device.setRoomName(room.getRoomName());
        }
        return deviceToCatEye(device);
    }

    /**
     * Matches on MAC and the BwCatEye product type. Because list() is used rather than unique(),
     * duplicate rows do not throw; the first row returned wins.
     */
    @Override
    public CatEye queryCatEyeBaseInfo(String catEyeMac) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }

        List<Device> catEyeList = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.DeviceMac.eq(catEyeMac), DeviceDao.Properties.ProductType.eq("BwCatEye"))
                .list();
        if (catEyeList != null && catEyeList.size() > 0) {
            Device device = catEyeList.get(0);
            Room room = daoSession.getRoomDao().queryBuilder()
                    .where(RoomDao.Properties.RoomId.eq(device.getRoomId()))
                    .unique();
            if (room != null) {
                device.setRoomName(room.getRoomName());
            }
            return deviceToCatEye(device);
        }
        return null;
    }

    /**
     * The mapping is fixed. The MAC becomes name, bindCatEye becomes bid, deviceName becomes nick,
     * productName becomes uid and address becomes remoteUpg, and the room id and room name are
     * copied as they are. A null device gives null.
     */
    private CatEye deviceToCatEye(Device device) {
        if (device == null) {
            return null;
        }
        CatEye catEye = new CatEye();
        catEye.setName(device.getDeviceMac());
        catEye.setBid(device.getBindCatEye());
        catEye.setNick(device.getDeviceName());
        catEye.setUid(device.getProductName());
        catEye.setRemoteUpg(device.getAddress());
        catEye.setRoomId(device.getRoomId());
        catEye.setRoomName(device.getRoomName());
        return catEye;
    }

    @Override
    public void getCatEyeDeviceInfo(String catEyeMac, ICatEyeInfoListener listener) {
        // Like most SDK-backed methods here, the listener is registered first and the request is
        // sent second. The answer arrives later through ICVSSUserModule, not as a return value.
        ICVSSUserModule.getInstance().setCatEyeInfoListener(listener);
        userInstance.brivaroGetDeviceInfo(catEyeMac);
    }

    @Override
    public void editCatEyeName(String catEyeMac, String catEyeName, ICatEyeNickSetCallback callback) {
        ICVSSUserModule.getInstance().setCatEyeNickSetCallback(callback);
        userInstance.brivaroSetDeviceNick(catEyeMac, catEyeName);
    }

    /**
     * getDaoSession receives the listener, and when it yields null the method returns without
     * sending anything. The session itself is not used afterwards; it only decides whether the
     * gateway request is made.
     */
    @Override
    public void editCatEyeRoom(String catEyeMac, int roomId, ICatEyeRoomEditListener roomEditListener) {
        DaoSession daoSession = getDaoSession(roomEditListener);
        if (daoSession == null) {
            return;
        }

        String gwMac = getGatewayMac();
        JsonObject jsonObject = new JsonObject();
        // Reuses the camera_add request with type 5 to move the device. The gateway MAC goes in sn
        // and the cat eye MAC in devId; credentials and name are sent empty, so only roomId
        // carries new information.
        jsonObject.addProperty("type", 5);
        jsonObject.addProperty("sn", gwMac);
        jsonObject.addProperty("devId", catEyeMac);
        jsonObject.addProperty("devUsername", "");
        jsonObject.addProperty("devPwd", "");
        jsonObject.addProperty("devName", "");
        jsonObject.addProperty("roomId", roomId);

        // MsgGenerator wraps the detail message built here; the recipient is left empty and the
        // payload is the JSON built above.
        CameraMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<CameraMsg>() {
            @Override
            protected CameraMsg createDetailMsg() {
                CameraMsg requestMsg = new CameraMsg();
                requestMsg.setTo("");
                requestMsg.setMsgClass("camera_mgmt");
                requestMsg.setMsgName("camera_add");
                requestMsg.setMsgType("set");
                requestMsg.setJsonData(jsonObject);
                return requestMsg;
            }
        });

        // onSuccessData is the only override, so the local row changes only when the gateway
        // reports success. The database is updated before onRoomEditSuccess runs, so a listener
        // that reloads from the store already sees the new room.
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(roomEditListener) {
            @Override
            protected void onSuccessData(String data) {
                updateDbCatEyeRoom(catEyeMac, roomId);
                if (roomEditListener != null) {
                    roomEditListener.onRoomEditSuccess();
                }
            }
        });
    }

    /**
     * Matches by DeviceId with no product-type filter, so any device row with that id is renamed.
     * The method does nothing when there is no session or no matching row.
     */
    @Override
    public void updateDbCatEyeName(int deviceId, String newName) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return;
        }
        DeviceDao deviceDao = daoSession.getDeviceDao();

        Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
        if (device != null) {
            device.setDeviceName(newName);
            deviceDao.update(device);
        }
    }

    /**
     * Only the first row matching the MAC and the BwCatEye type is changed, and any duplicates
     * keep their old room. insertOrReplace writes the whole entity back under its key.
     */
    @Override
    public synchronized void updateDbCatEyeRoom(String catEyeMac, int roomId) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return;
        }
        DeviceDao deviceDao = daoSession.getDeviceDao();

        List<Device> catEyeList = deviceDao.queryBuilder()
                .where(DeviceDao.Properties.DeviceMac.eq(catEyeMac), DeviceDao.Properties.ProductType.eq("BwCatEye"))
                .list();
        if (catEyeList != null && catEyeList.size() > 0) {
            Device device = catEyeList.get(0);
            device.setRoomId(roomId);
            deviceDao.insertOrReplace(device);
        }
    }

    @Override
    public void doorbellLightSwitch(String catEyeMac, boolean switchOn, IDoorbellLightSwitchListener lightSwitchListener) {
        ICVSSUserModule.getInstance().setLightSwitchListener(lightSwitchListener);
        // The switch state is sent as 1 for on and 0 for off.
        userInstance.brivaroSetDoorbellLight(catEyeMac, switchOn ? 1 : 0);
    }

    @Override
    public void setDoorbellRingTone(String catEyeMac, int ringtone, IRingToneSettingListener ringToneSettingListener) {
        ICVSSUserModule.getInstance().setRingToneSettingListener(ringToneSettingListener);
        // The ringtone number is forwarded unchanged; its meaning is left to the SDK.
        userInstance.brivaroSetDoorbellRingtone(catEyeMac, ringtone);
    }

    @Override
    public void updateCatEye(String catEyeMac, ICatEyeUpdateCallback callback) {
        ICVSSUserModule.getInstance().setCatEyeUpdateCallback(callback);
        userInstance.brivaroUpgradeDevice(catEyeMac);
    }

    @Override
    public void rebootCateEye(String catEyeMac, ICatEyeRebootListener rebootListener) {
        ICVSSUserModule.getInstance().setCatEyeRebootListener(rebootListener);
        userInstance.brivaroRestartDevice(catEyeMac);
    }

    @Override
    public void delCatEye(String catEyeMac, ICatEyeDelListener catEyeDelListener) {
        ICVSSUserModule.getInstance().setCatEyeDelListener(catEyeDelListener);
        userInstance.brivaroDelDevice(catEyeMac);
    }

    /**
     * Only devId is sent, and the null listener means success or failure is never reported to the
     * caller. The local database is not touched.
     */
    @Override
    public void notifyServerDelCatEye(String catEyeMac) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("devId", catEyeMac);

        CameraMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<CameraMsg>() {
            @Override
            protected CameraMsg createDetailMsg() {
                CameraMsg requestMsg = new CameraMsg();
                requestMsg.setTo("");
                requestMsg.setMsgClass("camera_mgmt");
                requestMsg.setMsgName("camera_del");
                requestMsg.setMsgType("set");
                requestMsg.setJsonData(jsonObject);
                return requestMsg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(msg, null);
    }

    /**
     * dbId is compared with the DeviceId column, and no product-type check is made, so any device
     * row with that id is deleted.
     */
    @Override
    public void delCatEyeFromDb(int dbId) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return;
        }

        DeviceDao deviceDao = daoSession.getDeviceDao();
        Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(dbId)).unique();
        if (device != null) {
            deviceDao.delete(device);
        }
    }

    @Override
    public void getCatEyeAlarmParam(String catEyeMac, ICatEyeAlarmParamListener paramListener) {
        ICVSSUserModule.getInstance().setAlarmParamListener(paramListener);
        userInstance.brivaroGetDevicePirInfo(catEyeMac);
    }

    @Override
    public void enableAlarm(String catEyeMac, boolean enable, ICatEyeAlarmEnableListener enableListener) {
        ICVSSUserModule.getInstance().setAlarmEnableListener(enableListener);
        // The enable flag is sent as 1 or 0.
        userInstance.brivaroSetPirEnable(catEyeMac, enable ? 1 : 0);
    }

    @Override
    public void setCatEyeAlarmParam(String catEyeMac,
                                    int level,
                                    int interval,
                                    int linkage,
                                    int linkLight,
                                    int buzzTime,
                                    int lightDelay,
                                    ICatEyeAlarmParamSettingListener settingListener) {
        // All six alarm settings are forwarded to the SDK in the same order as received, with no
        // range checks here.
        ICVSSUserModule.getInstance().setParamSettingListener(settingListener);
        userInstance.brivaroSetDevicePirInfo(
                catEyeMac,
                level,
                interval,
                linkage,
                linkLight,
                buzzTime,
                lightDelay);
    }

    /**
     * The play listener is registered before the call opens, and the string the SDK returns from
     * opening the call is passed straight back.
     */
    @Override
    public String openCatEyeVideoCall(String catEyeMac, Surface videoSurface, ICatEyePlayListener playListener) {
        ICVSSUserModule.getInstance().setPlayListener(playListener);
        return userInstance.brivaroOpenCall(catEyeMac, videoSurface);
    }

    @Override
    public void audioPlayEnable(String catEyeMac, boolean enable) {
        // The SDK takes the flag first and the MAC second, the reverse of this method's
        // parameters; the same applies to audioRecordEnable.
        userInstance.brivaroAudioPlayEnable(enable, catEyeMac);
    }

    @Override
    public void audioRecordEnable(String catEyeMac, boolean enable) {
        userInstance.brivaroAudioRecordEnable(enable, catEyeMac);
    }

    @Override
    public void closeCatEyeVideoCall(String catEyeMac) {
        userInstance.brivaroCloseCall(catEyeMac);
    }

    @Override
    public void catEyeCapture(String catEyeMac) {
        // The constant 5 is passed along with the MAC. No listener is registered here, so any
        // result goes through whatever the module already holds.
        userInstance.brivaroSnapCapture(5, catEyeMac);
    }

    /**
     * Finds rows of type Door Lock whose BindCatEye field equals this MAC and returns the first
     * one. Returns null when there is no session or no such lock.
     */
    @Override
    public Device queryBindDoor(String catEyeMac) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }

        List<Device> doorList = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.ProductType.eq("Door Lock"), DeviceDao.Properties.BindCatEye.eq(catEyeMac))
                .list();
        if (doorList != null && doorList.size() > 0) {
            return doorList.get(0);
        }
        return null;
    }

    @Override
    public void getAlarmList(String catEyeMac, long startTime, long endTime, int maxCount, ICatEyeAlarmListListener listener) {
        ICVSSUserModule.getInstance().setAlarmListListener(listener);
        // The time range and maxCount are forwarded unchanged, and the listener is set first so
        // the reply has somewhere to go.
        userInstance.brivaroGetAlarmMessageList(catEyeMac, startTime, endTime, maxCount);
    }

    @Override
    public void getRecordList(String catEyeMac, long startTime, long endTime, int maxCount, ICatEyeRecordListListener listener) {
        ICVSSUserModule.getInstance().setRecordListListener(listener);
        userInstance.brivaroGetRingRecordList(catEyeMac, startTime, endTime, maxCount);
    }

    @Override
    public URL getThumbUrl(String catEyeMac, String imgUrlStr) {
        // The SDK takes the image string first and the MAC second, the reverse of this method's
        // parameters; the two URL getters below do the same.
        return userInstance.brivaroGetThumbUrl(imgUrlStr, catEyeMac);
    }

    @Override
    public URL getAlarmFileUrl(String catEyeMac, String imgUrlStr) {
        return userInstance.brivaroGetAlarmfileUrl(imgUrlStr, catEyeMac);
    }

    @Override
    public void delAlarmMsg(String catEyeMac, String[] timestamps, ICatEyeAlarmDelListener listener) {
        ICVSSUserModule.getInstance().setAlarmDelListener(listener);
        // Every timestamp in the array is sent in a single request, along with a fixed trailing 0.
        userInstance.brivaroDelAlarmMessage(catEyeMac, timestamps, 0);
    }

    @Override
    public URL getRingRecordUrl(String catEyeMac, String imgUrlStr) {
        return userInstance.brivaroGetRingPictureUrl(imgUrlStr, catEyeMac);
    }

    @Override
    public void delRingRecordMsg(String catEyeMac, String[] timestamps, ICatEyeRecordDelListener listener) {
        ICVSSUserModule.getInstance().setRecordDelListener(listener);
        // Same pattern as delAlarmMsg, applied to ring records, again with a fixed trailing 0.
        userInstance.brivaroDelRingRecord(catEyeMac, timestamps, 0);
    }

    /**
     * Ring listeners go through add and remove calls keyed by instance, so to stop receiving calls
     * the caller must remove the same object it added.
     */
    @Override
    public void addDoorbellRingListener(ICallInListener callInListener) {
        ICVSSUserModule.getInstance().addCallInListener(callInListener);
    }

    @Override
    public void removeDoorbellRingListener(ICallInListener callInListener) {
        ICVSSUserModule.getInstance().removeCallInListener(callInListener);
    }

    @Override
    public void setDoorbellPreviewListener(ICallInPreviewListener listener) {
        // The preview listener is set through a setter, unlike the ring listeners, which are added
        // and removed.
        ICVSSUserModule.getInstance().setCallInPreviewListener(listener);
    }
}
