/*
 * Exposes cat-eye device control to the app by forwarding each request to a shared ICVSS user
 * instance, backed by the local greenDAO tables and by gateway messages. Most remote commands
 * follow one pattern: hand the caller's listener to ICVSSUserModule, then issue the matching SDK
 * command, so the answer arrives later through that listener rather than as a return value. Local
 * queries read Device, Room and Camera rows through getDaoSession and turn a Device into a CatEye.
 * Room changes go to the gateway first, and only on success are the room cache and database
 * updated. Shadow settings for devType 66 go through GetShadowSettingsRequest instead of the SDK.
 */
package com.fentezo.cateye;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.CatEyeRoomCache;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.cateye.ICatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmModeSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmOccurListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmSceneSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmTimeSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmToneSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmVolumeSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICallInListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICallInPreviewListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmDelListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmEnableListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmParamListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmParamSettingListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeBindAcceptListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeBindReqListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeCE200InfoListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeDelListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeE6InfoListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeLoginListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeNickSetCallback;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyePlayListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRebootListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRecordDelListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRecordListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRoomEditListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeShadowStateListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeStatusListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeUpdateCallback;
import com.fentezo.baselib.functionmodule.cateye.listener.ICateyeShadowSettingsDetailListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICateyeShadowUpdateSettingsListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IDoorbellLightSwitchListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IRingToneSettingListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IRingVolumeSettingListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IScreenBrightnessSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IScreenResolutionSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IScreenTimeoutSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.baselib.functionmodule.cateye.message.CameraMsg;
import com.fentezo.baselib.greendao.CameraDao;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.RoomDao;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.IRespListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.fentezo.cateye.util.GetShadowSettingsRequest;
import com.brivaro.icvss.api.ICVSSUserInstance;
import com.google.gson.JsonObject;

import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps almost no state of its own: the SDK instance and the pending wake timer are static and
 * shared by every instance of this class, so two module objects still share one wake loop.
 */
public class CatEyeModuleImpl extends BaseModule implements ICatEyeModule {
    /**
     * Fetched once when the class loads and used by every method, including the wake TimerTask
     * running on the Timer's own thread.
     */
    private static ICVSSUserInstance userInstance = ICVSSUserModule.getInstance().getIcvss();

    /**
     * KEY_ID is used only by createQRCode, while APP_KEY and DISTRIBUTE_URL are used only by
     * login.
     */
    private static final String KEY_ID = "YOUR_KEY_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String DISTRIBUTE_URL = "thirdparty.ecamzone.cc:8443";

    /**
     * Holds the timer from the most recent wakeUpDevice so that the next wakeUpDevice or logout
     * can cancel it; it is not cleared after cancel, and cancelling an already cancelled Timer has
     * no effect.
     */
    private static Timer wakeTimer;

    @Override
    public void wakeUpDevice(final String uid, final IWakeUpListener wakeUpListener) {
        // The wake command is sent at once (delay 0) and then every 1000 ms until onWakeUp
        // arrives. Only that, a later call or logout cancels this timer, so if the device never
        // answers it keeps sending. A later call replaces the wake listener and cancels the
        // earlier timer.
        if (wakeTimer != null) {
            wakeTimer.cancel();
        }
        // The local final copy is what the wake callback cancels, so an answer always stops the
        // timer of this call even if wakeTimer has since been replaced.
        final Timer timer = new Timer();
        wakeTimer = timer;
        //每隔1秒发一次wake命令
        ICVSSUserModule.getInstance().setWakeUpListener(new IWakeUpListener() {
            @Override
            public void onWakeUp() {
                timer.cancel();//收到唤醒回调 停止发送

                // A null wakeUpListener is allowed; the timer is still stopped, but nobody is
                // told.
                if (wakeUpListener != null) {
                    wakeUpListener.onWakeUp();
                }
            }
        });
        // Timer.schedule with a period uses fixed-delay execution, so commands go out at about 0,
        // 1000, 2000 ms and so on, each measured from when the previous run actually started.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                userInstance.brivaroWakeUp(uid);
            }
        }, 0, 1000);
    }

    @Override
    public void sendWakeCmd(final String uid) {
        // Sends one wake command with no timer and no listener, so nothing repeats it or reports
        // whether the device woke.
        userInstance.brivaroWakeUp(uid);
    }

    @Override
    public Bitmap createQRCode(String wifiId, String wifiPwd, String token, int widthPix, int heightPix) {
        // Builds the pairing QR bitmap locally from the Wi-Fi credentials, the token and KEY_ID;
        // nothing is sent to a device here.
        return userInstance.brivaroCreateQrcode(wifiId, wifiPwd, KEY_ID, token, heightPix, widthPix);
    }

    @Override
    public boolean isLoginCatEye() {
        return userInstance.brivaroIsLogin();
    }

    @Override
    public void login(Context context, String phone, ICatEyeLoginListener listener) {
        ICVSSUserModule.getInstance().setLoginListener(listener);
        // The login listener is set before brivaroLogin so the result can't arrive first. The fourth
        // argument is passed as null.
        userInstance.brivaroLogin(context, DISTRIBUTE_URL, phone, null, APP_KEY);
    }

    @Override
    public void addAlarmOccurListener(IAlarmOccurListener alarmOccurListener) {
        // Paired with removeAlarmOccurListener; the caller must pass the same instance to remove
        // it again.
        ICVSSUserModule.getInstance().addAlarmOccurListener(alarmOccurListener);
    }

    @Override
    public void removeAlarmOccurListener(IAlarmOccurListener alarmOccurListener) {
        ICVSSUserModule.getInstance().removeAlarmOccurListener(alarmOccurListener);
    }

    @Override
    public void logout() {
        // The SDK logout runs first, then every module listener is cleared, so callbacks from the
        // old session go nowhere. A wake still unanswered could then never be stopped, so its
        // timer is cancelled here.
        userInstance.brivaroUserLogOut(false);
        ICVSSUserModule.getInstance().clearListeners();
        if (wakeTimer != null) {
            wakeTimer.cancel();
        }
    }

    @Override
    public void setBindReqListener(ICatEyeBindReqListener bindReqListener) {
        // Only registers the listener for incoming bind requests; the answer to such a request is
        // sent with catEyeBindResp.
        ICVSSUserModule.getInstance().setCatEyeBindReqListener(bindReqListener);
    }

    @Override
    public void catEyeBindResp(String target, boolean accept, ICatEyeBindAcceptListener catEyeBindAcceptListener) {
        // The accept listener is registered before the reply goes out, and the boolean is sent as
        // 1 for accept and 0 for reject.
        ICVSSUserModule.getInstance().setCatEyeBindAcceptListener(catEyeBindAcceptListener);
        userInstance.brivaroAckAddResponse(target, accept ? 1 : 0);
    }

    @Override
    public void setBindRespListener(ICatEyeBindAcceptListener listener) {
        // Uses the same setter as catEyeBindResp but sends nothing, for callers that only want to
        // observe bind results.
        ICVSSUserModule.getInstance().setCatEyeBindAcceptListener(listener);
    }

    @Override
    public synchronized void getCatEyeList(ICatEyeListListener catEyeListListener) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            catEyeListListener.onError("未登录网关");
            return;
        }

        ICVSSUserModule.getInstance().setCatEyeListListener(catEyeListListener);
        // The list is not returned here; it arrives asynchronously through the listener registered
        // just above.
        userInstance.brivaroGetDeviceList();
    }

    @Override
    public void setCatEyeStatusListener(ICatEyeStatusListener catEyeStatusListener) {
        ICVSSUserModule.getInstance().setStatusListener(catEyeStatusListener);
    }

    @Override
    public void removeCatEyeStatusListener() {
        ICVSSUserModule.getInstance().clearStatusListener();
    }

    @Override
    public CatEye queryCatEyeBaseInfo(int catEyeid) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }
        DeviceDao deviceDao = daoSession.getDeviceDao();
        Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(catEyeid)).unique();
        if (device == null) {
            return null;
        }
        RoomDao roomDao = daoSession.getRoomDao();
        Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(device.getRoomId())).unique();
        // If no Room row has the device's roomId, the room name already on the Device is kept as
        // it is.
        if (room != null) {
            device.setRoomName(room.getRoomName());
        }
        return deviceToCatEye(device);
    }

    @Override
    public CatEye queryCatEyeBaseInfo(String catEyeName) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }
        DeviceDao deviceDao = daoSession.getDeviceDao();
        List<Device> deviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceMac.eq(catEyeName),
                DeviceDao.Properties.ProductType.eq("BwCatEye")).list();
        if (deviceList != null && deviceList.size() > 0) {
            Device device = deviceList.get(0);
            RoomDao roomDao = daoSession.getRoomDao();
            Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(device.getRoomId())).unique();
            if (room != null) {
                device.setRoomName(room.getRoomName());
            }
            return deviceToCatEye(device);
        }
        return null;
    }

    @Override
    public CatEye queryCatEyeBaseInfoByBid(String bid) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }
        DeviceDao deviceDao = daoSession.getDeviceDao();
        List<Device> deviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.BindCatEye.eq(bid),
                DeviceDao.Properties.ProductType.eq("BwCatEye")).list();
        if (deviceList != null && deviceList.size() > 0) {
            Device device = deviceList.get(0);
            RoomDao roomDao = daoSession.getRoomDao();
            Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(device.getRoomId())).unique();
            if (room != null) {
                device.setRoomName(room.getRoomName());
            }
            return deviceToCatEye(device);
        }
        return null;
    }

    @Override
    public void getCatEyeE6DeviceInfo(String target, int devType, ICatEyeE6InfoListener listener) {
        // Both this and getCatEyeCE200DeviceInfo send the same brivaroDevInfo command with the
        // same arguments; they differ only in which listener type is registered to receive the
        // reply.
        ICVSSUserModule.getInstance().setCatEyeE6InfoListener(listener);
        userInstance.brivaroDevInfo(target, devType);
    }

    @Override
    public void getCatEyeCE200DeviceInfo(String target, int devType, ICatEyeCE200InfoListener listener) {
        ICVSSUserModule.getInstance().setCatEyeCE200InfoListener(listener);
        userInstance.brivaroDevInfo(target, devType);
    }

    @Override
    public void getCatCE200NShadowSettings(String target, int devType, ICateyeShadowSettingsDetailListener listener) {
        // Only devType 66 is handled; for any other value the method returns without sending
        // anything or calling the listener.
        if (devType == 66) {
            GetShadowSettingsRequest request = new GetShadowSettingsRequest(target, GetShadowSettingsRequest.SHADOW_SETTINS_DETAILS);
            // A null body is passed because this request only reads the settings details.
            request.load(request.getRequestUrl(), null, listener);
        }
    }

    @Override
    public void getCatEyeShadowStatus(String target, int devType, ICatEyeShadowStateListener listener) {
        if (devType == 66) {
            // Same devType rule as above, but the request reads the shadow status instead of the
            // settings details.
            GetShadowSettingsRequest request = new GetShadowSettingsRequest(target, GetShadowSettingsRequest.SHADOW_STATUS);
            request.load(request.getRequestUrl(), null, listener);
        }
    }

    @Override
    public void updateCateyeShadowSettings(String target, int devType, JsonObject properties, ICateyeShadowUpdateSettingsListener listener) {
        // For devType 66 it delegates to the three-argument overload below; otherwise it does
        // nothing and the listener is never called.
        if (devType == 66) {
            updateCateyeShadowSettings(target, properties, listener);
        }
    }

    @Override
    public void editCatEyeName(String target, String newName, ICatEyeNickSetCallback catEyeNickSetCallback) {
        // The new nickname is only sent to the SDK; the local Device row is changed separately,
        // through updateDbCatEyeName.
        ICVSSUserModule.getInstance().setCatEyeNickSetCallback(catEyeNickSetCallback);
        userInstance.brivaroSetDeviceNick(target, newName);
    }

    @Override
    public void editCatEyeRoom(final String catEyeName, final int roomId, final ICatEyeRoomEditListener roomEditListener) {
        // Unlike most callers, it passes the listener to getDaoSession, and when no session is
        // returned the method stops before anything is sent.
        DaoSession daoSession = getDaoSession(roomEditListener);
        if (daoSession == null) {
            return;
        }

        // The gateway MAC is sent as sn and the cat-eye name as devId, so the gateway can identify
        // which camera entry to change.
        final String gatewayMac = getGatewayMac();
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", 5);
        jsonObject.addProperty("sn", gatewayMac);
        jsonObject.addProperty("devId", catEyeName);
        jsonObject.addProperty("devUsername", "");//这里添加房间时不需要修改其他信息 但是必填个空字符进行默认
        jsonObject.addProperty("devPwd", "");
        jsonObject.addProperty("devName", "");
        jsonObject.addProperty("roomId", roomId);

        // A camera_add set message is reused to change only the room, with the other device fields
        // sent empty.
        CameraMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<CameraMsg>() {
            @Override
            protected CameraMsg createDetailMsg() {
                CameraMsg msg = new CameraMsg();
                msg.setTo("");
                msg.setMsgClass("camera_mgmt");
                msg.setMsgName("camera_add");
                msg.setMsgType("set");
                msg.setJsonData(jsonObject);
                return msg;
            }
        });

        // On success the room cache and the database are updated before onRoomEditSuccess, so a
        // listener that reads either one sees the new room; a failure skips all three steps.
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(roomEditListener) {
            @Override
            protected void onSuccessData(String data) {
                CatEyeRoomCache.getInstance().cacheRoomInfo(catEyeName, roomId);
                updateDbCatEyeRoom(catEyeName, roomId);

                if (roomEditListener != null) {
                    roomEditListener.onRoomEditSuccess();
                }
            }
        });

    }

    @Override
    public void updateDbCatEyeName(int catEyeid, String newName) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return;
        }

        DeviceDao deviceDao = daoSession.getDeviceDao();
        Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(catEyeid)).unique();
        if (device != null) {
            device.setDeviceName(newName);
            deviceDao.update(device);
        }
    }

    @Override
    public synchronized void updateDbCatEyeRoom(String catEyeName, int roomId) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return;
        }

        CameraDao cameraDao = daoSession.getCameraDao();
        List<Camera> cameraList = cameraDao.queryBuilder().where(CameraDao.Properties.Type.eq(2),
                CameraDao.Properties.CameraUid.eq(catEyeName)).list();
        if (cameraList != null && cameraList.size() > 0) {
            Camera camera = cameraList.get(0);
            camera.setRoomId(roomId);
            // insertOrReplace writes the fetched row back by its primary key; the camera write
            // uses the transactional variant, the device write does not.
            cameraDao.insertOrReplaceInTx(camera);
        }


        DeviceDao deviceDao = daoSession.getDeviceDao();
        List<Device> deviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceMac.eq(catEyeName),
                DeviceDao.Properties.ProductType.eq("BwCatEye")).list();
        if (deviceList != null && deviceList.size() > 0) {
            Device device = deviceList.get(0);
            device.setRoomId(roomId);
            deviceDao.insertOrReplace(device);
        }
    }

    @Override
    public void doorbellLightSwitch(String catEye, boolean onOff, IDoorbellLightSwitchListener listener) {
        ICVSSUserModule.getInstance().setLightSwitchListener(listener);
        userInstance.brivaroSetDoorbellLight(catEye, onOff ? 1 : 0);
    }

    @Override
    public void doorbellLightSwitchE(String target, boolean onOff, IDoorbellLightSwitchListener listener) {
        ICVSSUserModule.getInstance().setLightSwitchListener(listener);
        userInstance.brivaroSetDoorBellLamp(target, onOff ? 1 : 0);
    }

    @Override
    public void setDoorbellRingTone(String catEyeName, int ringId, IRingToneSettingListener listener) {
        ICVSSUserModule.getInstance().setRingToneSettingListener(listener);
        // setDoorbellRingTone and setDoorbellRingToneE pass the ring id straight through and
        // differ only in the SDK command used.
        userInstance.brivaroSetDoorbellRingtone(catEyeName, ringId);
    }

    @Override
    public void setDoorbellRingToneE(String target, int ringId, IRingToneSettingListener listener) {
        ICVSSUserModule.getInstance().setRingToneSettingListener(listener);
        userInstance.setDoorRingTone(target, ringId);
    }

    @Override
    public void setDoorbellRingVolumeE(String target, int volume, IRingVolumeSettingListener listener) {
        ICVSSUserModule.getInstance().setVolumeSettingListener(listener);
        // The volume value is passed unchanged; no range is checked here.
        userInstance.setBellVol(target, volume);
    }

    @Override
    public void updateCatEye(String target, ICatEyeUpdateCallback catEyeUpdateCallback) {
        // updateCatEye and updateCatEyeE share the update callback and differ only in the SDK
        // command used.
        ICVSSUserModule.getInstance().setCatEyeUpdateCallback(catEyeUpdateCallback);
        userInstance.brivaroUpgradeDevice(target);
    }

    @Override
    public void updateCatEyeE(String target, ICatEyeUpdateCallback catEyeUpdateCallback) {
        ICVSSUserModule.getInstance().setCatEyeUpdateCallback(catEyeUpdateCallback);
        userInstance.brivaroNotifyDevUpgrade(target);
    }

    @Override
    public void rebootCateEye(String target, ICatEyeRebootListener listener) {
        // rebootCateEye and rebootCateEyeE share the reboot listener and differ only in the SDK
        // command used.
        ICVSSUserModule.getInstance().setCatEyeRebootListener(listener);
        userInstance.brivaroRestartDevice(target);
    }

    @Override
    public void rebootCateEyeE(String target, ICatEyeRebootListener listener) {
        ICVSSUserModule.getInstance().setCatEyeRebootListener(listener);
        userInstance.brivaroRemoteRestartDev(target);
    }

    @Override
    public void delCatEye(String catEye, ICatEyeDelListener listener) {
        // delCatEye and delCatEyeE only ask the SDK to delete the device; local rows and the room
        // cache are removed separately through delCatEyeFromDb.
        ICVSSUserModule.getInstance().setCatEyeDelListener(listener);
        userInstance.brivaroDelDevice(catEye);
    }

    @Override
    public void delCatEyeE(String catEye, ICatEyeDelListener listener) {
        ICVSSUserModule.getInstance().setCatEyeDelListener(listener);
        userInstance.brivaroDelDev(catEye);
    }

    @Override
    public void notifyServerDelCatEye(final String catEye) {
        final JsonObject jsonObject = new JsonObject();//组上所有的json数据
        jsonObject.addProperty("devId", catEye);

        //组装发送体
        CameraMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<CameraMsg>() {
            @Override
            protected CameraMsg createDetailMsg() {
                CameraMsg msg = new CameraMsg();
                msg.setTo("");
                msg.setMsgClass("camera_mgmt");
                msg.setMsgName("camera_del");
                msg.setMsgType("set");
                msg.setJsonData(jsonObject);
                return msg;
            }
        });

        //发送数据
        BwConnectionManager.getInstance().sendMsg(msg, null);
    }

    @Override
    public void delCatEyeFromDb(int catEyeId, String catEye) {
        // The room cache entry is removed first, so it is cleared even when there is no database
        // session.
        CatEyeRoomCache.getInstance().removeRoomInfo(catEye);

        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return;
        }

        CameraDao cameraDao = daoSession.getCameraDao();
        // The Camera row is found by Type 2 and uid, while the Device row is found by numeric id,
        // so the caller must pass the id and the name of the same cat eye.
        Camera camera = cameraDao.queryBuilder().where(CameraDao.Properties.Type.eq(2),
                CameraDao.Properties.CameraUid.eq(catEye)).unique();
        if (camera != null) {
            cameraDao.deleteInTx(camera);
        }

        DeviceDao deviceDao = daoSession.getDeviceDao();
        Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(catEyeId)).unique();
        if (device != null) {
            deviceDao.delete(device);
        }
    }

    @Override
    public void getCatEyeAlarmParam(String target, ICatEyeAlarmParamListener listener) {
        ICVSSUserModule.getInstance().setAlarmParamListener(listener);
        userInstance.brivaroGetDevicePirInfo(target);
    }

    @Override
    public void enableAlarm(String target, boolean enable, ICatEyeAlarmEnableListener listener) {
        ICVSSUserModule.getInstance().setAlarmEnableListener(listener);
        // The boolean is sent as 1 or 0 through the brivaroSetPirEnable command; enableAlarmE uses
        // a different command.
        userInstance.brivaroSetPirEnable(target, enable ? 1 : 0);
    }

    @Override
    public void setCatEyeAlarmParam(String target, int length, int high, int interval, int add, int reduce, int trigger, ICatEyeAlarmParamSettingListener listener) {
        // Fills in a holdTime of 10 and delegates; for example, a call with trigger 3 sends
        // holdTime 10 followed by trigger 3.
        setCatEyeAlarmParam(target, length, high, interval, add, reduce, trigger, 10, listener);
    }

    @Override
    public void setCatEyeAlarmParam(String target, int length, int high, int interval, int add, int reduce, int trigger, int holdTime, ICatEyeAlarmParamSettingListener listener) {
        ICVSSUserModule.getInstance().setParamSettingListener(listener);
        // The SDK call takes holdTime before trigger, which is the reverse of this method's
        // parameter order, so keep the positions if you edit it.
        userInstance.brivaroSetDevicePirInfo(target, length, high, interval, add, reduce, holdTime, trigger);
    }

    @Override
    public void setCatEyeAlarmParam(String target, int enable, int length, int high, int interval, int add, int reduce, int holdTime, int syncPic, int sensi, ICatEyeAlarmParamSettingListener listener) {
        ICVSSUserModule.getInstance().setParamSettingListener(listener);
        // Ten-value form with explicit enable, syncPic and sensi values, all passed through in the
        // same order as this method's parameters.
        userInstance.brivaroSetDevicePirInfo(target, enable, length, high, interval, add, reduce, holdTime, syncPic, sensi);
    }

    @Override
    public String openCatEyeVideoCall(String catEye, Surface surface, ICatEyePlayListener listener) {
        ICVSSUserModule.getInstance().setPlayListener(listener);
        // Passes fixed values for every call option and returns the string from brivaroOpenCall;
        // closeCatEyeVideoCall later needs a callId string together with the device.
        return userInstance.brivaroOpenCall(catEye, surface, 5, 15, false, 0, true, false, 0);
    }

    @Override
    public String openCatEyeVideoCall(String target, Surface surface, int devType, int resolution, boolean qualityFlag, int targetRate
            , boolean spFlag, boolean liveFlag, ICatEyePlayListener listener) {
        ICVSSUserModule.getInstance().setPlayListener(listener);
        // liveType is 1 only when devType is 66 and 0 otherwise; for example, devType 66 gives
        // liveType 1, while devType 5 gives liveType 0.
        int liveType = 0;
        if (devType == 66) {
            liveType = 1;
        }
        return userInstance.brivaroOpenCall(target, surface, devType, resolution, qualityFlag, targetRate, spFlag, liveFlag, liveType);
    }

    @Override
    public void audioPlayEnable(String catEye, boolean enable) {
        // The SDK takes the flag first and the device second, the reverse of this method's
        // parameters; audioRecordEnable below does the same.
        userInstance.brivaroAudioPlayEnable(enable, catEye);
    }

    @Override
    public void audioRecordEnable(String catEye, boolean enable) {
        userInstance.brivaroAudioRecordEnable(enable, catEye);
    }

    @Override
    public void closeCatEyeVideoCall(String catEye, String callId) {
        userInstance.brivaroCloseCall(catEye, callId);
    }

    @Override
    public void catEyeCapture(String catEye, int cameraNumb, String catchPath) {
        // This overload always captures at 1280 by 720; use the other overload to choose the size.
        userInstance.brivaroSnapCapture(catEye, cameraNumb, catchPath, 1280, 720);
    }

    @Override
    public void catEyeCapture(String catEye, int cameraNumb, String catchPath, int width, int height) {
        userInstance.brivaroSnapCapture(catEye, cameraNumb, catchPath, width, height);
    }

    @Override
    public Device queryBindDoor(String catEye) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }

        DeviceDao deviceDao = daoSession.getDeviceDao();
        List<Device> deviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.ProductType.eq("Door Lock"),
                DeviceDao.Properties.BindCatEye.eq(catEye)).list();
        if (deviceList != null && deviceList.size() > 0) {
            return deviceList.get(0);
        }
        return null;
    }

    @Override
    public void getAlarmList(String target, long begin, long end, int ringType, ICatEyeAlarmListListener listener) {
        ICVSSUserModule.getInstance().setAlarmListListener(listener);
        // The alarm list arrives through the listener; begin and end are passed unchanged to
        // brivaroGetAlarmMessageList.
        userInstance.brivaroGetAlarmMessageList(target, begin, end, ringType);
    }

    @Override
    public void getRecordList(String target, long begin, long end, int ringType, ICatEyeRecordListListener listener) {
        ICVSSUserModule.getInstance().setRecordListListener(listener);
        userInstance.brivaroGetRingRecordList(target, begin, end, ringType);
    }

    @Override
    public URL getThumbUrl(String host, String fileId) {
        // The SDK takes fileId before host, the reverse of this method's parameters; the URL
        // getters below follow the same order.
        return userInstance.brivaroGetThumbUrl(fileId, host);
    }

    @Override
    public URL getAlarmFileUrl(String host, String fileId) {
        return userInstance.brivaroGetAlarmFileUrl(fileId, host);
    }

    @Override
    public void delAlarmMsg(String host, String[] fileId, ICatEyeAlarmDelListener listener) {
        ICVSSUserModule.getInstance().setAlarmDelListener(listener);
        // The whole fileId array goes out in one delete command, with a fixed third argument of 0;
        // delRingRecordMsg below works the same way.
        userInstance.brivaroDelAlarmMessage(host, fileId, 0);
    }

    @Override
    public URL getRingRecordUrl(String host, String fileId) {
        return userInstance.brivaroGetRingPictureUrl(fileId, host);
    }

    @Override
    public void delRingRecordMsg(String host, String[] fileId, ICatEyeRecordDelListener listener) {
        ICVSSUserModule.getInstance().setRecordDelListener(listener);
        userInstance.brivaroDelRingRecord(host, fileId, 0);
    }

    @Override
    public void addDoorbellRingListener(ICallInListener listener) {
        // Paired with removeDoorbellRingListener, which must be given the same instance.
        ICVSSUserModule.getInstance().addCallInListener(listener);
    }

    @Override
    public void removeDoorbellRingListener(ICallInListener listener) {
        ICVSSUserModule.getInstance().removeCallInListener(listener);
    }

    @Override
    public void setDoorbellPreviewListener(ICallInPreviewListener listener) {
        ICVSSUserModule.getInstance().setCallInPreviewListener(listener);
    }

    @Override
    public void enableAlarmE(String target, boolean enable, ICatEyeAlarmEnableListener listener) {
        ICVSSUserModule.getInstance().setAlarmEnableListener(listener);
        // Uses the same alarm-enable listener as enableAlarm, but sends the setPirEnable command
        // instead of brivaroSetPirEnable.
        userInstance.setPirEnable(target, enable ? 1 : 0);
    }

    @Override
    public void setAlarmTimeInterval(String target, int interval, IAlarmTimeSetListener listener) {
        ICVSSUserModule.getInstance().setAlarmTimeSetListener(listener);
        // This and the setters below it each register one listener and pass the value to its SDK
        // command unchanged, with no range checks.
        userInstance.setStayWarningTime(target, interval);
    }

    @Override
    public void setAlarmScene(String target, int scene, IAlarmSceneSetListener listener) {
        ICVSSUserModule.getInstance().setAlarmSceneSetListener(listener);
        userInstance.setAlarmSensitivity(target, scene);
    }

    @Override
    public void setAlarmMode(String target, int alarmMode, IAlarmModeSetListener listener) {
        ICVSSUserModule.getInstance().setAlarmModeSetListener(listener);
        userInstance.brivaroSetR700AlarmMode(target, alarmMode);
    }

    @Override
    public void setAlarmMode(String target, String format, String captureNum, IAlarmModeSetListener listener) {
        ICVSSUserModule.getInstance().setAlarmModeSetListener(listener);
        JsonObject alarmProperties = new JsonObject();
        alarmProperties.addProperty("format", format);
        alarmProperties.addProperty("capture_num", captureNum);
        updateCateyeShadowSettings(target, alarmProperties, listener);
    }

    @Override
    public void setAlarmTone(String target, int id, IAlarmToneSetListener listener) {
        ICVSSUserModule.getInstance().setAlarmToneSetListener(listener);
        userInstance.setStayWarningTone(target, id);
    }

    @Override
    public void setAlarmVolume(String target, int volume, IAlarmVolumeSetListener listener) {
        ICVSSUserModule.getInstance().setAlarmVolumeSetListener(listener);
        userInstance.setStayWarningToneVol(target, volume);
    }

    @Override
    public void setScreenResolution(String target, int resolution, IScreenResolutionSetListener listener) {
        ICVSSUserModule.getInstance().setScreenResolutionSetListener(listener);
        userInstance.setCameraResol(target, resolution);
    }

    @Override
    public void setScreenTimeout(String target, int timeout, IScreenTimeoutSetListener listener) {
        ICVSSUserModule.getInstance().setScreenTimeoutSetListener(listener);
        userInstance.setScreenTimeout(target, timeout);
    }

    @Override
    public void setScreenBrightness(String target, int brightness, IScreenBrightnessSetListener listener) {
        ICVSSUserModule.getInstance().setScreenBrightnessSetListener(listener);
        userInstance.setScreenLuminance(target, brightness);
    }

    /**
     * Shared by the devType-checked overload and setAlarmMode, and it performs no devType check
     * itself; the properties object becomes the body of a SHADOW_SETTINGS_REQUEST sent to the
     * request's own URL.
     */
    public void updateCateyeShadowSettings(String target, JsonObject properties, IRespListener listener) {
        GetShadowSettingsRequest request = new GetShadowSettingsRequest(target, GetShadowSettingsRequest.SHADOW_SETTINGS_REQUEST);
        request.load(request.getRequestUrl(), properties, listener);
    }

    /**
     * Maps stored Device columns onto CatEye fields: MAC to name, BindCatEye to bid, device name
     * to nick, product name to uid, and address to remoteUpg.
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
        // Opens its session through DbManager directly, using the current user and the gateway
        // MAC, rather than through getDaoSession.
        DaoSession daoSession = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac());
        CameraDao cameraDao = daoSession.getCameraDao();
        // The role comes from the Camera row whose CameraAccount equals the device's BindCatEye
        // value.
        Camera camera = cameraDao.queryBuilder().where(CameraDao.Properties.CameraAccount.eq(device.getBindCatEye())).unique();
        catEye.setRole(camera.getRole());

        return catEye;
    }
}
