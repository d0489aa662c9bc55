/*
 * Routes the camera SDK's callbacks to the listeners that app code registers, through a single
 * shared instance of this class. Callers register listeners; the bridge interfaces this class
 * implements then call back with results keyed by a device uid or did, and each result is handed
 * to the listener stored under that key. One-shot requests such as Wi-Fi, user-setting, version,
 * SD card and alarm queries store a listener paired with an 8000 ms Timer: whichever comes first,
 * the reply or the timeout, fires the listener and removes both entries. Streaming callbacks
 * (video, audio, connect, search, alarm occurrence) stay registered until removed or until
 * release() clears everything.
 */
package com.fentezo.bwcamera;

import android.text.TextUtils;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.functionmodule.camera.cache.CameraStatusCache;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraAudioCallback;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraConnectListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraParamControlListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraPlayCallback;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraSDCardFileListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraSDCardStatusListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraSearchListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraSteamInfoListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraUserSettingListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraVersionListener;
import com.fentezo.baselib.functionmodule.camera.listener.IMotionAlarmOccurListener;
import com.fentezo.baselib.functionmodule.camera.listener.IMotionAlarmSetListener;
import com.fentezo.baselib.functionmodule.camera.listener.IMotionAlarmStatusListener;
import com.fentezo.baselib.functionmodule.camera.listener.INearbyWifiListener;
import com.fentezo.baselib.functionmodule.camera.listener.ISDCardPlayCallback;
import com.fentezo.baselib.functionmodule.camera.listener.IWIfiConfigListener;
import com.fentezo.baselib.functionmodule.camera.listener.IWifiConfigQueryListener;
import com.fentezo.baselib.functionmodule.camera.messagebeans.SDCardFile;
import com.fentezo.baselib.functionmodule.camera.messagebeans.WifiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import vstc2.nativecaller.NativeCaller;

public class CameraCallBack implements BridgeService.AddCameraInterface, BridgeService.IpcamClientInterface, BridgeService.UserInterface, BridgeService.WifiInterface, BridgeService.Firmware, BridgeService.PlayInterface, ICameraPlayInfoListener, ICameraControlCallback, BridgeService.AlarmInterface, ICameraAlarmReportListener, ISDCardStatusCallback, BridgeService.PlayBackTFInterface, BridgeService.PlayBackInterface {

    private ICameraSearchListener cameraSearchListener;
    /**
     * Each uid keeps a list, so several views can receive the same camera's frames; nothing
     * filters out duplicates or nulls, so a callback added twice is called twice per frame.
     */
    private HashMap<String, List<ICameraPlayCallback>> cameraPlayCallbackMap = new HashMap<>();
    /**
     * Not keyed by uid: every registered listener hears motion alarms from every camera that
     * onAlarmMsg accepts.
     */
    private List<IMotionAlarmOccurListener> motionAlarmOccurListeners = new ArrayList<>();
    private Map<String, List<ICameraConnectListener>> cameraConnectListenerMap = new HashMap<>();
    /**
     * The listener maps and timer maps in the fields below come in pairs keyed by the same uid.
     * The remove helpers cancel the timer and drop the listener together, so a request reaches at
     * most one outcome: a result or onTimeout.
     */
    private Map<String, ICameraUserSettingListener> userSettingListenerMap = new HashMap<>();
    private Map<String,Timer> timerMapUserSetting = new HashMap<>();
    private Map<String,IWifiConfigQueryListener> wifiConfigQueryListenerMap = new HashMap<>();
    private Map<String,Timer> timerMapWifiQuery = new HashMap<>();
    private Map<String,INearbyWifiListener> nearbyWifiListenerMap = new HashMap<>();
    private Map<String,Timer> timerMapNearbyWifi = new HashMap<>();
    private Map<String, IWIfiConfigListener> wifiConfigListenerMap = new HashMap<>();
    private Map<String,Timer> timerMapWifiConfig = new HashMap<>();
    private Map<String,ICameraVersionListener> cameraVersionListenerMap = new HashMap<>();
    private Map<String,Timer> timerMapCameraVersion = new HashMap<>();
    private Map<String,ICameraSDCardStatusListener> cameraSDCardStatusListenerMap = new HashMap<>();
    private Map<String,Timer> timerMapSDCardStatus = new HashMap<>();
    private HashMap<String, ICameraSDCardFileListener> sdCardFileListenerMap = new HashMap<>();
    private HashMap<String,Timer> timerMapSdcardFile = new HashMap<>();
    /**
     * The fields from here on hold one listener at a time and are shared by all cameras, so
     * setting a new one replaces the last for every uid.
     */
    private ICameraSteamInfoListener cameraSteamInfoListener;
    private IMotionAlarmStatusListener motionAlarmStatusListener;
    private Timer controlTimer;
    private ICameraParamControlListener cameraControlCallback;
    private ICameraAudioCallback cameraAudioCallback;
    private IMotionAlarmSetListener alarmSetListener;
    private Timer alarmStatusTimer;
    private Timer alarmSetTimer;
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it, so all registrations share these maps.
     */
    private static final CameraCallBack CAMERA_CALL_BACK = new CameraCallBack();

    private CameraCallBack() {

    }

    public static CameraCallBack getInstance() {
        return CAMERA_CALL_BACK;
    }


    public void setCameraSearchListener(ICameraSearchListener cameraSearchListener) {
        this.cameraSearchListener = cameraSearchListener;
    }

    /**
     * The list is created lazily on first use for a uid and kept after it empties; only
     * removeCameraPlayCallback or release drops it.
     */
    public void addCameraPlayCallback(String cameraUid, ICameraPlayCallback callback) {
        List<ICameraPlayCallback> cameraPlayCallbacks = cameraPlayCallbackMap.get(cameraUid);
        if (cameraPlayCallbacks == null) {
            cameraPlayCallbacks = new ArrayList<>();
            cameraPlayCallbackMap.put(cameraUid, cameraPlayCallbacks);
        }
        cameraPlayCallbacks.add(callback);
    }

    /**
     * Drops every play callback for the uid at once; no single callback can be removed.
     */
    public void removeCameraPlayCallback(String cameraUid) {
        cameraPlayCallbackMap.remove(cameraUid);
    }

    /**
     * Null listeners are ignored here, unlike addCameraPlayCallback, so BSMsgNotifyData can call
     * each entry without a null check.
     */
    public void addCameraConnectListener(String cameraUid, ICameraConnectListener connectListener) {
        if (connectListener == null) {
            return;
        }
        List<ICameraConnectListener> cameraConnectListeners = cameraConnectListenerMap.get(cameraUid);
        if (cameraConnectListeners == null) {
            cameraConnectListeners = new ArrayList<>();
            cameraConnectListenerMap.put(cameraUid, cameraConnectListeners);
        }
        cameraConnectListeners.add(connectListener);
    }

    public void addUserSettingListener(final String cameraUid, final ICameraUserSettingListener userSettingListener) {
        if (userSettingListener==null){
            return;
        }
        // Clearing any earlier request for the same uid first cancels its timer, so the replaced
        // listener never receives a late onTimeout.
        removeUserCallback(cameraUid);
        userSettingListenerMap.put(cameraUid,userSettingListener);
        // A separate Timer per request: each java.util.Timer owns a background thread, and the
        // remove helpers cancel it to end that thread.
        Timer timer = new Timer();
        timerMapUserSetting.put(cameraUid,timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread, not the caller's. onTimeout fires before the maps
                // are cleared, so a reply arriving in that window can still find the listener.
                userSettingListener.onTimeout();
                removeUserCallback(cameraUid);
            }
        },8000);
    }

    public void addWifiConfigQueryListener(final  String cameraUid, final IWifiConfigQueryListener wifiConfigQueryListener){
        if (wifiConfigQueryListener==null){
            return;
        }
        // Same replace-first pattern as addUserSettingListener: a second query for one uid cancels
        // the first one's timer.
        removeWifiQueryCallback(cameraUid);
        wifiConfigQueryListenerMap.put(cameraUid,wifiConfigQueryListener);
        Timer timer = new Timer();
        timerMapWifiQuery.put(cameraUid,timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                wifiConfigQueryListener.onTimeout();
                removeWifiQueryCallback(cameraUid);
            }
        },8000);
    }

    public void addNearbyWifiListener(final  String cameraUid, final INearbyWifiListener nearbyWifiListener){
        if (nearbyWifiListener==null){
            return;
        }
        // Puts the listener directly without calling removeNearbyWifiCallback, so a second call
        // for the same uid overwrites both map entries.
        nearbyWifiListenerMap.put(cameraUid,nearbyWifiListener);
        Timer timer = new Timer();
        timerMapNearbyWifi.put(cameraUid,timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                nearbyWifiListener.onTimeout();
                removeNearbyWifiCallback(cameraUid);
            }
        },8000);
    }

    public void addWifiConfigSettingListener(final String cameraUid, final IWIfiConfigListener configListener) {
        if (configListener==null){
            return;
        }
        wifiConfigListenerMap.put(cameraUid,configListener);
        Timer timer = new Timer();
        timerMapWifiConfig.put(cameraUid,timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                configListener.onTimeout();
                removeWifiConfigCallback(cameraUid);
            }
        },8000);
    }

    /**
     * Clears every listener and cancels every pending timer, returning the singleton to its
     * initial state. A cancelled Timer cannot schedule again, but each setter creates a fresh one,
     * so registering after release works.
     */
    public void release() {
        cameraSearchListener = null;
        cameraConnectListenerMap.clear();
        cameraPlayCallbackMap.clear();
        cameraSteamInfoListener = null;
        cameraAudioCallback = null;
        cameraControlCallback = null;
        if (controlTimer != null) {
            controlTimer.cancel();
        }
        motionAlarmStatusListener = null;
        if (alarmStatusTimer != null) {
            alarmStatusTimer.cancel();
        }
        alarmSetListener = null;
        if (alarmSetTimer != null) {
            alarmSetTimer.cancel();
        }
        userSettingListenerMap.clear();
        // Timers are cancelled here as well as dropped from the map; without the cancel, pending
        // tasks would still fire onTimeout on listeners that were already released.
        for (Timer timer : timerMapUserSetting.values()) {
            timer.cancel();
        }
        timerMapUserSetting.clear();

        wifiConfigQueryListenerMap.clear();
        for (Timer timer : timerMapWifiQuery.values()) {
            timer.cancel();
        }
        timerMapWifiQuery.clear();

        nearbyWifiListenerMap.clear();
        for (Timer timer : timerMapNearbyWifi.values()) {
            timer.cancel();
        }
        timerMapNearbyWifi.clear();

        wifiConfigListenerMap.clear();
        for (Timer timer : timerMapWifiConfig.values()) {
            timer.cancel();
        }
        timerMapWifiConfig.clear();

        cameraVersionListenerMap.clear();
        for (Timer timer : timerMapCameraVersion.values()) {
            timer.cancel();
        }
        timerMapCameraVersion.clear();

        cameraSDCardStatusListenerMap.clear();
        for (Timer timer : timerMapSDCardStatus.values()) {
            timer.cancel();
        }
        timerMapSDCardStatus.clear();

        sdCardFileListenerMap.clear();
        for (Timer timer : timerMapSdcardFile.values()) {
            timer.cancel();
        }
        timerMapSdcardFile.clear();
        sdCardPlayCallback = null;
    }

    private ISDCardPlayCallback sdCardPlayCallback;

    public void setSdCardPlayCallback(ISDCardPlayCallback sdCardPlayCallback) {
        this.sdCardPlayCallback = sdCardPlayCallback;
    }

    /**
     * Times out only if no result arrives for 8000 ms; callBackRecordFileSearchResult restarts
     * that window after each partial result.
     */
    public void addSDCardFileListener(final String cameraUid, final ICameraSDCardFileListener sdCardFileListener) {
        if (sdCardFileListener==null){
            return;
        }
        sdCardFileListenerMap.put(cameraUid,sdCardFileListener);
        Timer timer = new Timer();
        timerMapSdcardFile.put(cameraUid,timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sdCardFileListener.onTimeout();
                removeSDCardFileListener(cameraUid);
            }
        },8000);
    }

    /**
     * Called from the timeout task and from the result path; cancelling a timer whose task is
     * already running is harmless, because Timer.cancel does not interrupt a task in progress.
     */
    private void removeSDCardFileListener(final String cameraUid) {
        Timer timer = timerMapSdcardFile.get(cameraUid);
        if (timer!=null){
            timer.cancel();
        }
        sdCardFileListenerMap.remove(cameraUid);
    }

    public void addCameraSdCardStatusListener(final String cameraUid, final ICameraSDCardStatusListener sdCardStatusListener) {
        if (sdCardStatusListener==null){
            return;
        }
        // Overwrites any earlier listener for the uid without first cancelling its timer.
        cameraSDCardStatusListenerMap.put(cameraUid,sdCardStatusListener);
        Timer timer = new Timer();
        timerMapSDCardStatus.put(cameraUid,timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sdCardStatusListener.onTimeout();
                removeCameraSdCardStatusListener(cameraUid);
            }
        },8000);
    }

    private void removeCameraSdCardStatusListener(final String cameraUid) {
        Timer timer = timerMapSDCardStatus.get(cameraUid);
        if (timer!=null){
            timer.cancel();
        }
        cameraSDCardStatusListenerMap.remove(cameraUid);
    }

    /**
     * List semantics: adding the same listener twice delivers each alarm to it twice, and
     * removeMotionAlarmOccurListener removes only one occurrence.
     */
    public void addMotionAlarmOccurListener(IMotionAlarmOccurListener listener) {
        motionAlarmOccurListeners.add(listener);
    }

    public void removeMotionAlarmOccurListener(IMotionAlarmOccurListener listener) {
        motionAlarmOccurListeners.remove(listener);
    }

    public void setAlarmSetListener(final IMotionAlarmSetListener alarmSetListener) {
        if (alarmSetListener==null){
            return;
        }
        // Cancels the previous request's timer first, so only the newest listener can time out.
        removeAlarmSetListener();
        this.alarmSetListener = alarmSetListener;
        alarmSetTimer = new Timer();
        alarmSetTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                alarmSetListener.onTimeout();
                removeAlarmSetListener();
            }
        },8000);
    }

    /**
     * Public so callers can abandon a pending alarm-set request; the cancelled timer stays
     * referenced until the next setAlarmSetListener replaces it.
     */
    public void removeAlarmSetListener() {
        if (alarmSetTimer!=null){
            alarmSetTimer.cancel();
        }
        alarmSetListener = null;
    }

    public void setMotionAlarmStatusListener(final IMotionAlarmStatusListener motionAlarmStatusListener) {
        if (motionAlarmStatusListener==null){
            return;
        }
        // Replaces any pending status query; it shares the single-slot pattern of
        // setCameraControlCallback.
        removeMotionAlarmStatusListener();
        this.motionAlarmStatusListener = motionAlarmStatusListener;
        alarmStatusTimer = new Timer();
        alarmStatusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                motionAlarmStatusListener.onTimeout();
                removeMotionAlarmStatusListener();
            }
        },8000);
    }

    public void removeMotionAlarmStatusListener() {
        if (alarmStatusTimer!=null){
            alarmStatusTimer.cancel();
            // Nulling the field lets release() and later calls skip cancelling a timer that has
            // already ended.
            alarmStatusTimer = null;
        }
        motionAlarmStatusListener = null;
    }

    /**
     * One control request at a time. The reply through cameraControlCallback(String, int) reports
     * success when result is 1.
     */
    public void setCameraControlCallback(final ICameraParamControlListener cameraControlCallback) {
        if (cameraControlCallback==null){
            return;
        }
        // Cancels the previous request's timer before storing the new one, so a late timeout from
        // an earlier request cannot clear this listener.
        removeCameraControlCallback();
        this.cameraControlCallback = cameraControlCallback;
        controlTimer = new Timer();
        controlTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cameraControlCallback.onTimeout();
                removeCameraControlCallback();
            }
        },8000);
    }

    /**
     * Called on reply, on timeout and by a new registration, so it must tolerate controlTimer
     * already being null.
     */
    public void removeCameraControlCallback() {
        if (controlTimer != null) {
            controlTimer.cancel();
            controlTimer = null;
        }
        cameraControlCallback = null;
    }

    public void setCameraSteamInfoListener(ICameraSteamInfoListener cameraSteamInfoListener) {
        this.cameraSteamInfoListener = cameraSteamInfoListener;
    }

    public void setCameraAudioCallback(ICameraAudioCallback cameraAudioCallback) {
        this.cameraAudioCallback = cameraAudioCallback;
    }

    public void removeAudioCallback() {
        cameraAudioCallback = null;
    }

    /**
     * Removes by equals from the uid's list; if the uid or the listener is absent, nothing
     * happens.
     */
    public void removeConnectStatusListener(String uid, ICameraConnectListener connectListener) {
        if (connectListener == null){
            return;
        }
        List<ICameraConnectListener> cameraConnectListeners = cameraConnectListenerMap.get(uid);
        if (cameraConnectListeners != null){
            cameraConnectListeners.remove(connectListener);
        }
    }

    private void removeUserCallback(String cameraUid){
        Timer timer = timerMapUserSetting.get(cameraUid);
        if (timer!=null){
            timer.cancel();
        }
        userSettingListenerMap.remove(cameraUid);
    }

    private void removeWifiConfigCallback(String cameraUid){
        Timer timer = timerMapWifiConfig.get(cameraUid);
        if (timer!=null){
            timer.cancel();
        }
        wifiConfigListenerMap.remove(cameraUid);
    }

    private void removeWifiQueryCallback(String cameraUid){
        Timer timer = timerMapWifiQuery.get(cameraUid);
        if (timer!=null){
            timer.cancel();
        }
        wifiConfigQueryListenerMap.remove(cameraUid);
    }

    private void removeNearbyWifiCallback(String cameraUid){
        Timer timer = timerMapNearbyWifi.get(cameraUid);
        if (timer!=null){
            timer.cancel();
        }
        nearbyWifiListenerMap.remove(cameraUid);
    }

    public void addCameraVersionListener(final String cameraUid, final ICameraVersionListener cameraVersionListener) {
        if (cameraVersionListener==null){
            return;
        }
        cameraVersionListenerMap.put(cameraUid,cameraVersionListener);
        Timer timer = new Timer();
        timerMapCameraVersion.put(cameraUid,timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                cameraVersionListener.onTimeout();
                removeCameraVersionCallback(cameraUid);
            }
        },8000);
    }

    private void removeCameraVersionCallback(String cameraUid){
        Timer timer = timerMapCameraVersion.get(cameraUid);
        if (timer!=null){
            timer.cancel();
        }
        cameraVersionListenerMap.remove(cameraUid);
    }


    /**
     * Builds a Camera from the name and the account only, with the account used as the uid;
     * cameraType, mac, ip and port are dropped.
     */
    @Override
    public void callBackSearchResultData(int cameraType, String mac, String name, String account, String ip, int port) {
        if (cameraSearchListener != null) {
            Camera camera = new Camera();
            camera.setCameraName(name);
            camera.setCameraUid(account);
            cameraSearchListener.onSearchedCamera(camera);
        }
    }

    @Override
    public void BSMsgNotifyData(String did, int msgType, int status) {
        LogHelper.d("camera-connect:" + did + ",msgType-" + msgType + ",status-" + status);
        // Only message types 0 and 7 carry connection status; all other types are logged and
        // ignored.
        if (msgType != 0 && msgType != 7) {
            return;
        }
        // The status is cached before listeners run, so a listener that reads CameraStatusCache
        // sees the new value.
        CameraStatusCache.getInstance().cacheCameraStatus(did, status);
        // Any status other than 2 clears the has-requested-play flag, so the next time the camera
        // reaches status 2 playback can be requested again.
        if (status != 2) {
            CameraStatusCache.getInstance().removeHasReqPlayFlag(did);
        }
        // The map is created at field initialisation and never set to null, so this guard does not
        // change behaviour.
        if (cameraConnectListenerMap == null) {
            return;
        }
        List<ICameraConnectListener> cameraConnectListeners = cameraConnectListenerMap.get(did);
        if (cameraConnectListeners != null && cameraConnectListeners.size() > 0) {
            // Iterates a copy, so a listener that calls removeConnectStatusListener inside
            // onConnect does not throw ConcurrentModificationException.
            for (ICameraConnectListener connectListener : new ArrayList<>(cameraConnectListeners)) {
                connectListener.onConnect(did, status);
            }
        }
        // For statuses 3, 5, 6, 7 and 8 the native connection is stopped, after listeners have
        // been told the status.
        if (status == 3 || status == 5 || status == 6 || status == 7 || status == 8) {
            NativeCaller.StopPPPP(did);
        }
    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {

    }

    @Override
    public void callBackPPPPMsgNotifyData(String did, int type, int param) {

    }

    @Override
    public void callBackWifiParams(String uid, int result,
                                   String ssid, int channel, int quality,
                                   int authtype, int enctype, int mode,
                                   int netType, String defaultPwd,
                                   String wifi1Pwd, String wifi2Pwd,
                                   String wifi3Pwd, int active,
                                   int signal, int disState,
                                   int disnetType, String wifiAes) {
        // The early return skips the map lookup when no query is pending for any camera.
        if (wifiConfigQueryListenerMap == null || wifiConfigQueryListenerMap.size() == 0){
            return;
        }
        IWifiConfigQueryListener queryListener = wifiConfigQueryListenerMap.get(uid);
        if (queryListener != null){
            // Removing before the callback cancels the timeout and lets the listener register a
            // new query from inside onGetWifiConfig without it being wiped.
            removeWifiQueryCallback(uid);
            WifiInfo wifiInfo = new WifiInfo();
            wifiInfo.setSsid(ssid);
            wifiInfo.setAuthType(authtype);
            wifiInfo.setChannel(channel);
            // The password depends on authtype: 0 yields null, 1 yields defaultPwd, and any other
            // value, for example 3, yields wifiAes.
            if (authtype == 0) {
                wifiInfo.setPassword(null);
            } else if (authtype == 1) {
                wifiInfo.setPassword(defaultPwd);
            } else {
                wifiInfo.setPassword(wifiAes);
            }
            // result is 1 on success; any other value reports failure but still delivers the
            // WifiInfo built above.
            queryListener.onGetWifiConfig(uid, result == 1,wifiInfo);
        }
    }

    @Override
    public void callBackWifiScanResult(String uid, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int channel, int more) {
        if (nearbyWifiListenerMap == null || nearbyWifiListenerMap.size() == 0){
            return;
        }
        final INearbyWifiListener nearbyWifiListener = nearbyWifiListenerMap.get(uid);
        if (nearbyWifiListener !=null){
            // Results arrive one network per call; more == 1 marks the last one. For calls with
            // more = 0, 0, 1, the first two each restart the 8000 ms timer and the third removes
            // the listener.
            boolean isFinish = more == 1;
            final String did = uid;
            // An entry with an empty ssid is not reported, but it still counts toward finishing or
            // restarting the timeout below.
            if (!TextUtils.isEmpty(ssid)){
                WifiInfo wifiInfo = new WifiInfo();
                wifiInfo.setSsid(ssid);
                wifiInfo.setAuthType(security);
                wifiInfo.setChannel(channel);
                wifiInfo.setDbm(dbm0);
                nearbyWifiListener.onScannedWifi(uid,wifiInfo,isFinish);
            }
            // Each partial result replaces the timer, so the 8000 ms limit applies to the gap
            // between results, not to the whole scan.
            if (!isFinish){
                Timer timer = timerMapNearbyWifi.get(did);
                if (timer!=null){
                    timer.cancel();
                }
                timer = new Timer();
                timerMapNearbyWifi.put(did,timer);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        nearbyWifiListener.onTimeout();
                        removeNearbyWifiCallback(did);
                    }
                },8000);
            }else {
                removeNearbyWifiCallback(did);
            }
        }
    }

    @Override
    public void callBackAlarmParams(String did, int information, int armEn, int recordEn, int ioAlarmEn, int inIoAlarm, int outIoAlarm, int alarmFtpEn, int IntelligentDetectEn, int MDRecordTime, int MDAlarmTime, int linkTF, int linkMail, int linkFtp, int linkSnap, int linkMsg, int linkBeep, int linkIO, int audioAlarmEn, int mailSnap, int MDAlarmBeepEnable, int noticeIntelligentDetectMode, int MDAlarmMsgLevel_Low, int MDAlarmMsgLevel_Normal, int MDAlarmMsgLevel_High, int visibleLightModel, int MotionDetection, int PIRDetection, int OOWDetection, int VehicleDetection, int MRDPlatFormEn, int siren, int videoCoverShelter, int audioexception, int smartTIP) {
        // Not keyed by did: the first alarm-params reply from any camera completes the pending
        // query, and only armEn is passed on (1 means enabled).
        if (motionAlarmStatusListener != null) {
            motionAlarmStatusListener.onMotionDetection(armEn == 1);
            removeMotionAlarmStatusListener();
        }
    }

    @Override
    public void callBackSetSystemParamsResult(String did, int paramType, int result) {
        // paramType selects the pending request: 10 is user setting, 11 is Wi-Fi config and 18 is
        // alarm set; other types are ignored. In each case result == 1 means success.
        switch (paramType) {
            case 10:
                onUserSettingCallBack(did, result);
                break;
            case 11:
                onWifiConfigCallBack(did, result);
                break;
            case 18:
                onAlarmSetCallback(did, result);
                break;
            default:
        }
    }

    /**
     * alarmSetListener is not keyed by uid, so a type-18 result from any camera completes it; did is
     * not read.
     */
    private void onAlarmSetCallback(String did, int result) {
        if (alarmSetListener != null) {
            alarmSetListener.onSettingCallback(result == 1);
            removeAlarmSetListener();
        }
    }

    private void onWifiConfigCallBack(String uid, int result) {
        if (wifiConfigListenerMap == null || wifiConfigListenerMap.size() == 0){
            return;
        }
        // The reply's uid picks the listener, so a reply for a camera with no pending config
        // request is dropped.
        IWIfiConfigListener configListener = wifiConfigListenerMap.get(uid);
        if (configListener!=null){
            // Removed before notifying, as in callBackWifiParams, so a new request made from
            // onConfigCallBack survives.
            removeWifiConfigCallback(uid);
            configListener.onConfigCallBack(result == 1);
        }
    }

    private void onUserSettingCallBack(String uid, int result) {
        if (userSettingListenerMap == null || userSettingListenerMap.size() == 0){
            return;
        }
        // Completes only the request made for this uid; replies for other uids leave their timers
        // running.
        ICameraUserSettingListener listener = userSettingListenerMap.get(uid);
        if (listener!=null){
            removeUserCallback(uid);
            listener.onSettingCallback(result == 1);
        }
    }

    @Override
    public void CallBack_UpdateFirmware(String did, String curVer, String newVer, String newversionlog) {
        if (cameraVersionListenerMap == null || cameraVersionListenerMap.size() == 0){
            return;
        }
        ICameraVersionListener versionListener = cameraVersionListenerMap.get(did);
        if (versionListener != null){
            // Only curVer is passed on; newVer and the change log are ignored. Here the listener
            // runs before removal, unlike the Wi-Fi and user-setting paths.
            versionListener.onCameraVersion(curVer);
            removeCameraVersionCallback(did);
        }
    }

    @Override
    public void BSSnapshotNotify(String did, byte[] imgBuf, int len) {

    }

    @Override
    public void callBackH264Data(byte[] buf, int type, int len) {

    }

    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {

    }

    @Override
    public void CameraStatus(String did, int status) {

    }

    @Override
    public void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int mode, int flip, int ddns, int wifi) {
    }

    /**
     * Iterates the live list, not a copy, so adding a play callback for the same uid from inside
     * onVideoData would throw ConcurrentModificationException.
     */
    @Override
    public void callBackVideoData(String did, byte[] videoData, int h264Data, int type, int videoWidth, int videoHeight) {
        if (cameraPlayCallbackMap != null && cameraPlayCallbackMap.size() > 0) {
            List<ICameraPlayCallback> cameraPlayCallbacks = cameraPlayCallbackMap.get(did);
            if (cameraPlayCallbacks != null && cameraPlayCallbacks.size() > 0) {
                for (ICameraPlayCallback playCallback : cameraPlayCallbacks) {
                    playCallback.onVideoData(did, videoData, h264Data, type, videoWidth, videoHeight);
                }
            }
        }
    }

    /**
     * Audio carries no uid; the single audio callback receives PCM from whichever stream delivers
     * it.
     */
    @Override
    public void callBackAudioData(byte[] pcm, int size) {
        if (cameraAudioCallback != null) {
            cameraAudioCallback.callBackAudioData(pcm, size);
        }
    }

    @Override
    public void onCameraPlayInfo(String uid, int videoWidth, int videoHeight, int statusMode, int resolution, int flip) {
        if (cameraSteamInfoListener != null) {
            cameraSteamInfoListener.onCameraSteamInfo(uid, videoWidth, videoHeight, statusMode, resolution, flip);
        }
    }

    @Override
    public void cameraControlCallback(String did, int result) {
        // result 1 maps to true; any other value to false. The callback is then removed, so each
        // registration hears at most one reply.
        if (cameraControlCallback != null) {
            cameraControlCallback.onControlCallback(did, result == 1);
            removeCameraControlCallback();
        }
    }

    @Override
    public void onAlarmMsg(String devId, int alarmType) {
        // Only alarmType 1 is dispatched; other types are dropped.
        if (alarmType == 1) {
            if (motionAlarmOccurListeners.size() > 0) {
                // Alarms from a devId the device module has no record of are dropped before any
                // listener is called.
                if (BwSDK.getDeviceModule().queryCameraInfo(devId) == null) {
                    return;
                }
                // Iterates the live list, so an occur listener must not add or remove occur
                // listeners during its callback.
                for (IMotionAlarmOccurListener occurListener : motionAlarmOccurListeners) {
                    occurListener.onMotionAlarmOccur(devId);
                }
            }
        }
    }

    @Override
    public void sdcardStatus(String devId, int status) {
        // One-shot: the first status reply for devId is delivered and the listener and timer are
        // removed.
        if (cameraSDCardStatusListenerMap == null || cameraSDCardStatusListenerMap.size() == 0){
            return;
        }
        ICameraSDCardStatusListener sdCardStatusListener = cameraSDCardStatusListenerMap.get(devId);
        if (sdCardStatusListener != null){
            sdCardStatusListener.sdcardStatus(status);
            removeCameraSdCardStatusListener(devId);
        }
    }

    @Override
    public void callBackRecordFileSearchResult(String did, String fileName, long fileSize, int timer, int stime, int fileType, int startTime, int more) {
        if (sdCardFileListenerMap == null || sdCardFileListenerMap.size() == 0){
            return;
        }
        // The int parameter named timer is passed through to onRecordFile unchanged; the Timer
        // local is named timer1 to avoid clashing with it.
        final ICameraSDCardFileListener sdCardFileListener = sdCardFileListenerMap.get(did);
        if (sdCardFileListener!=null){
            // As with the Wi-Fi scan, more == 1 marks the last file: partial results restart the
            // 8000 ms window and the last one removes the listener.
            boolean isFinish = more == 1;
            // Only size and name are copied; stime, fileType and startTime are not passed on.
            SDCardFile sdCardFile = new SDCardFile();
            sdCardFile.setSize(fileSize);
            sdCardFile.setFilename(fileName);
            sdCardFileListener.onRecordFile(sdCardFile,timer,isFinish);
            if (!isFinish){
                Timer timer1 = timerMapSdcardFile.get(did);
                if (timer1!=null){
                    timer1.cancel();
                }
                timer1 = new Timer();
                timerMapSdcardFile.put(did,timer1);
                timer1.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        sdCardFileListener.onTimeout();
                        removeSDCardFileListener(did);
                    }
                },8000);
            }else {
                removeSDCardFileListener(did);
            }
        }
    }

    @Override
    public void callBackPlaybackVideoData(byte[] videoBuf, int h264Data, int len, int width, int height, int time, int frameType, int originFrameLen, float pos, float cachePos) {
        // Logged for every frame, before delivery.
        LogHelper.d("sdcard_play:h264Data-" + h264Data + ",len-" + len + ",width-" + width + ",height-" + height + ",time-" + time + ",frameType-" + frameType + ",originFrameLen-" + originFrameLen + ",pos-" + pos + ",cachePOS-" + cachePos);
        // Only buffer, h264Data, len and dimensions reach the callback; time, frame type, position
        // and cache position appear only in the log.
        if (sdCardPlayCallback != null) {
            sdCardPlayCallback.onVideoData(videoBuf, h264Data, len, width, height);
        }
    }
}
