/*
 * Receives every event from the native camera bridge in one shared instance and passes each to
 * whichever app listener is registered for it. Streaming listeners (search, play, audio, stream
 * info, SD playback, alarm push) are single fields that forward data until replaced or cleared.
 * Request-style listeners are kept per camera uid, or as single fields, each paired with a
 * java.util.Timer that calls onTimeout after 8000 ms unless a matching bridge reply arrives first.
 * A final reply or the timeout then drops that listener. A reply that arrives before its listener
 * is registered finds nothing and is discarded, so registration has to come before the request.
 * release empties every listener slot and cancels every timer.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

import android.text.TextUtils;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.functionmodule.camera.cache.CameraStatusCache;
import com.fentezo.baselib.functionmodule.camera.messagebeans.SDCardFile;
import com.fentezo.baselib.functionmodule.camera.messagebeans.WifiInfo;
import com.fentezo.bwcamera.BridgeService;
import com.fentezo.bwcamera.ICameraAlarmReportListener;
import com.fentezo.bwcamera.ICameraControlCallback;
import com.fentezo.bwcamera.ICameraPlayInfoListener;
import com.fentezo.bwcamera.ISDCardStatusCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import vstc2.nativecaller.NativeCaller;

/**
 * Implements all the bridge and listener interfaces so this one object can be handed to the bridge
 * for every event type; callbacks it has no use for are left with empty bodies.
 */
public class CameraCallBack implements BridgeService.AddCameraInterface, BridgeService.IpcamClientInterface,
        BridgeService.UserInterface, BridgeService.WifiInterface, BridgeService.Firmware, BridgeService.PlayInterface,
        ICameraPlayInfoListener, ICameraControlCallback, BridgeService.AlarmInterface, ICameraAlarmReportListener,
        ISDCardStatusCallback, BridgeService.PlayBackTFInterface,BridgeService.PlayBackInterface {
    /**
     * Eagerly created singleton; the private constructor means getInstance is the only way to
     * reach it, so all registrations share the same maps and fields.
     */
    private static final CameraCallBack CAMERA_CALL_BACK=new CameraCallBack();
    private ICameraSearchListener cameraSearchListener;
    /**
     * Connection listeners are the only per-uid listeners kept as a list, so several screens can
     * watch one camera at once, and they have no timeout; they stay until removed or until
     * release.
     */
    private Map<String, List<ICameraConnectListener>> cameraConnectListenerMap = new HashMap<>();
    private ICameraPlayCallback cameraPlayCallback;
    private ICameraSteamInfoListener cameraSteamInfoListener;
    private ICameraAudioCallback cameraAudioCallback;
    private ICameraParamControlListener cameraControlCallback;//控制监听
    /**
     * Timeout for cameraControlCallback; a new Timer is built on every setCameraControlCallback
     * because a cancelled Timer cannot be scheduled again.
     */
    private Timer controlTimer;
    private IMotionAlarmStatusListener motionAlarmStatusListener;//移动侦测监听
    private Timer alarmStatusTimer;
    private IMotionAlarmSetListener alarmSetListener;//移动侦测设置监听
    private Timer alarmSetTimer;//移动侦测设置定时器
    private IMotionAlarmOccurListener motionAlarmOccurListener;//移动侦测推送监听

    /**
     * Each per-uid listener map below is paired with a Timer map under the same uid key. The
     * remove helpers cancel the timer and drop the listener, but the cancelled Timer stays in its
     * map until the next add for that uid overwrites it or release clears it.
     */
    private Map<String, ICameraUserSettingListener> userSettingListenerMap = new HashMap<>();
    private Map<String, Timer> timerMapUserSetting = new HashMap<>();
    private Map<String, IWifiConfigQueryListener> wifiConfigQueryListenerMap = new HashMap<>();
    private Map<String, Timer> timerMapWifiQuery = new HashMap<>();
    private Map<String, INearbyWifiListener> nearbyWifiListenerMap = new HashMap<>();
    private Map<String, Timer> timerMapNearbyWifi = new HashMap<>();
    private Map<String, IWIfiConfigListener> wifiConfigListenerMap = new HashMap<>();
    private Map<String, Timer> timerMapWifiConfig = new HashMap<>();
    private Map<String, ICameraVersionListener> cameraVersionListenerMap = new HashMap<>();
    private Map<String, Timer> timerMapCameraVersion = new HashMap<>();
    private Map<String, ICameraSDCardStatusListener> cameraSDCardStatusListenerMap = new HashMap<>();
    private Map<String, Timer> timerMapSDCardStatus = new HashMap<>();
    private HashMap<String, ICameraSDCardFileListener> sdCardFileListenerMap=new HashMap<>();//SD卡录像文件搜索监听
    private HashMap<String,Timer> timerMapSdcardFile=new HashMap<>();
    /**
     * Single playback listener with no timeout, fed frame by frame from callBackPlaybackVideoData.
     */
    private ISDCardPlayCallback sdCardPlayCallback;//sd卡录像回放监听
    /**
     * Private so no second instance can split registrations away from the shared one.
     */
    private CameraCallBack(){

    }
    public static CameraCallBack getInstance(){
     return CAMERA_CALL_BACK;
    }

    /**
     * 设置摄像头-wifi 搜索监听
     * @param cameraSearchListener
     */
    public void setCameraSearchListener(ICameraSearchListener cameraSearchListener){
        // Replaces any earlier listener; passing null stops search results, because
        // callBackSearchResultData checks for null before forwarding.
        this.cameraSearchListener=cameraSearchListener;
    }

    /**
     * 设置摄像头的播放回调
     * @param cameraPlayCallback
     */
    public void setCameraPlayCallback(ICameraPlayCallback cameraPlayCallback){
        this.cameraPlayCallback=cameraPlayCallback;
    }

    /**
     * 添加摄像头连接监听
     * @param cameraUid  摄像头uid
     * @param listener  连接监听
     */
    public  void addCameraConnectListener(String cameraUid,ICameraConnectListener listener){
        // A null listener is ignored. The same listener added twice is stored twice and will get
        // onConnect twice for each status change.
        if (listener==null)return;
        List<ICameraConnectListener>listeners=cameraConnectListenerMap.get(cameraUid);
        if (listeners==null)
        {
            listeners=new ArrayList<>();
            // The list for a uid is created on first use and never removed, even after its last
            // listener goes.
            cameraConnectListenerMap.put(cameraUid,listeners);
        }
        listeners.add(listener);
    }

    /**
     * 添加用户设置监听  比如用户名与密码
     * @param cameraUid cameraUid
     * @param userSettingListener 用户设置监听
     */
    public void addUserSettingListener(String cameraUid,ICameraUserSettingListener userSettingListener){
        if (userSettingListener==null)return;
        // Clearing the previous registration first cancels its timer, so only one listener and one
        // pending timeout exist per uid for user settings.
        removeUserCallback(cameraUid);
        userSettingListenerMap.put(cameraUid,userSettingListener);
        Timer timer=new Timer();
        timerMapUserSetting.put(cameraUid,timer);
        // The task runs on the Timer's own background thread after 8000 ms, not on the caller's
        // thread. It reports the timeout and then removes the entry so a late reply is ignored.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                userSettingListener.onTimeout();
                removeUserCallback(cameraUid);
            }
        },8000);
    }

    /**
     *添加wifi获取监听
     * @param cameraUid
     * @param wifiConfigQueryListener
     */
    public void addWifiConfigQueryListener(String cameraUid,IWifiConfigQueryListener wifiConfigQueryListener){
        if (wifiConfigQueryListener==null)return;
        // As with user settings, any earlier query listener for this uid is cancelled before the
        // new one is stored; the answer comes through callBackWifiParams.
        removeWifiQueryCallback(cameraUid);
        wifiConfigQueryListenerMap.put(cameraUid,wifiConfigQueryListener);
        Timer timer=new Timer();
        timerMapWifiQuery.put(cameraUid,timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                wifiConfigQueryListener.onTimeout();
                removeWifiQueryCallback(cameraUid);
            }
        },8000);
    }

    /**
     * 添加附近wifi 扫描监听
     * @param cameraUid
     * @param nearbyWifiListener
     */
    public void addNearbyWifiListener(String cameraUid,INearbyWifiListener nearbyWifiListener){
        if (nearbyWifiListener==null)return;
        // The put replaces the earlier listener and timer entries for this uid without removing
        // them first.
        nearbyWifiListenerMap.put(cameraUid,nearbyWifiListener);
        Timer timer=new Timer();
        timerMapNearbyWifi.put(cameraUid,timer);
        // This first timeout only covers the wait for the first scan result;
        // callBackWifiScanResult restarts it after every non-final result.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                nearbyWifiListener.onTimeout();
                removeNearbyWifiCallback(cameraUid);
            }
        },8000);
    }

    /**
     * 添加摄像头wifi 配网监听
     * @param cameraUid 摄像头uid
     * @param configListener 配网监听
     */
    public void addWifiConfigSettingListener(String cameraUid,IWIfiConfigListener configListener){
        if (configListener==null)return;
        // The answer to a Wi-Fi configuration request comes through callBackSetSystemParamsResult
        // with type 11.
        wifiConfigListenerMap.put(cameraUid,configListener);
        Timer timer=new Timer();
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
     * Resets the singleton to its initial state: every listener slot is emptied and every timer
     * cancelled, after which the add and set methods can register afresh.
     */
    public void release(){
        cameraSearchListener=null;
        cameraConnectListenerMap.clear();
        cameraPlayCallback=null;
        cameraSteamInfoListener=null;
        cameraAudioCallback=null;
        cameraControlCallback=null;
        // The single-field timers are only cancelled here, not nulled; the set methods always
        // build a new Timer, so the stale reference is never scheduled again.
        if (controlTimer!=null)controlTimer.cancel();
        motionAlarmStatusListener=null;
        if (alarmStatusTimer!=null)alarmStatusTimer.cancel();
        alarmSetListener=null;
        if (alarmSetTimer!=null)alarmSetTimer.cancel();
        motionAlarmOccurListener=null;
        userSettingListenerMap.clear();
        // Cancelling each Timer before clearing its map stops pending tasks from calling onTimeout
        // on listeners that have just been released.
        for (Timer timer:timerMapUserSetting.values()){
            timer.cancel();
        }
        timerMapUserSetting.clear();
        wifiConfigQueryListenerMap.clear();
        for (Timer timer:timerMapWifiQuery.values()){
            timer.cancel();
        }
        timerMapWifiQuery.clear();
        nearbyWifiListenerMap.clear();
        for (Timer timer:timerMapNearbyWifi.values()){
            timer.cancel();
        }
        timerMapNearbyWifi.clear();
        wifiConfigListenerMap.clear();
        for (Timer timer:timerMapWifiConfig.values()){
            timer.cancel();
        }
        timerMapWifiConfig.clear();
        cameraVersionListenerMap.clear();
        for (Timer timer:timerMapCameraVersion.values()){
            timer.cancel();
        }
        timerMapCameraVersion.clear();
        cameraSDCardStatusListenerMap.clear();
        for (Timer timer:timerMapSDCardStatus.values()){
            timer.cancel();
        }
        timerMapSDCardStatus.clear();
        sdCardFileListenerMap.clear();
        for (Timer timer:timerMapSdcardFile.values()){
            timer.cancel();
        }
        timerMapSdcardFile.clear();
        sdCardPlayCallback=null;
    }

    /**
     * 设置SD回放监听
     * @param sdCardPlayCallback
     */
    public void setSdCardPlayCallback(ISDCardPlayCallback sdCardPlayCallback){
        // Replaces the previous playback listener; null stops forwarding of playback frames.
        this.sdCardPlayCallback=sdCardPlayCallback;
    }

    /**
     * 添加SD卡文件监听
     * @param uid
     * @param sdCardFileListener
     */
    public void addSDCardFileListener(String uid,ICameraSDCardFileListener sdCardFileListener){
        if (sdCardFileListener==null)return;
        // The put replaces any earlier listener and timer entry for this uid. The timeout is
        // restarted by callBackRecordFileSearchResult after each non-final file.
        sdCardFileListenerMap.put(uid,sdCardFileListener);
        Timer timer=new Timer();
        timerMapSdcardFile.put(uid,timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sdCardFileListener.onTimeout();
                removeSDCardFileListener(uid);
            }
        },8000);
    }

    /**
     * 添加SD卡状态监听
     * @param uid
     * @param sdCardStatusListener
     */
    public void addCameraSdCardStatusListener(String uid,ICameraSDCardStatusListener sdCardStatusListener ){
        if (sdCardStatusListener==null)return;
        // One-shot request: sdcardStatus delivers the status once and removes the listener, or the
        // timer reports a timeout after 8000 ms.
        cameraSDCardStatusListenerMap.put(uid,sdCardStatusListener);
        Timer timer=new Timer();
        timerMapSDCardStatus.put(uid,timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sdCardStatusListener.onTimeout();
                removeCameraSdCardStatusListener(uid);
            }
        },8000);

    }

    /**
     * 移动侦测推送监听
     * @param motionAlarmOccurListener
     */
    public void setMotionAlarmOccurListener(IMotionAlarmOccurListener motionAlarmOccurListener){
        // No timer here, because alarm pushes are unsolicited and can arrive at any time;
        // onAlarmMsg forwards only alarmType 1 to this listener.
        this.motionAlarmOccurListener=motionAlarmOccurListener;
    }

    public void removeMotionAlarmOccurListener(){
        motionAlarmOccurListener=null;
    }

    /**
     * 设置移动侦测设置监听回调
     * @param alarmSetListener
     */
    public void setAlarmSetListener(IMotionAlarmSetListener alarmSetListener){
        // A null argument leaves the current listener and its timer untouched instead of clearing
        // them.
        if (alarmSetListener==null)return;
        this.alarmSetListener=alarmSetListener;
        // Cancelling the old timer means an earlier registration can no longer fire its timeout
        // against the new one.
        if (alarmSetTimer!=null)alarmSetTimer.cancel();
        alarmSetTimer=new Timer();
        alarmSetTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task calls the listener captured when it was scheduled, not whatever the
                // field holds when the timer fires.
                alarmSetListener.onTimeout();
                removeAlarmSetListener();
            }
        },8000);
    }
    /**
     * Unlike removeMotionAlarmStatusListener, the cancelled Timer reference is kept; that is
     * harmless because cancelling a Timer twice has no effect and the next set creates a new one.
     */
    public void removeAlarmSetListener(){
        if (alarmSetTimer!=null)alarmSetTimer.cancel();
        this.alarmSetListener=null;
    }
    /**
     * One-shot request answered by callBackAlarmParams; a null argument is ignored and does not
     * clear the existing listener.
     */
    public void setMotionAlarmStatusListener(IMotionAlarmStatusListener motionAlarmStatusListener){
        if (motionAlarmStatusListener==null)return;
        this.motionAlarmStatusListener=motionAlarmStatusListener;
        if (alarmStatusTimer!=null)alarmStatusTimer.cancel();
        alarmStatusTimer=new Timer();
        alarmStatusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                motionAlarmStatusListener.onTimeout();
                removeMotionAlarmStatusListener();
            }
        },8000);
    }
    /**
     * Called both from the timeout task and after a reply, so whichever happens first disarms the
     * other.
     */
    public void removeMotionAlarmStatusListener(){
        if (alarmStatusTimer!=null){
            alarmStatusTimer.cancel();
            alarmStatusTimer=null;
        }
        this.motionAlarmStatusListener=null;
    }

    /**
     * 设置摄像头控制回调
     * @param cameraControlCallback
     */
    public void setCameraControlCallback(ICameraParamControlListener cameraControlCallback){
        // One-shot: cameraControlCallback delivers the result once, or the 8000 ms timeout fires;
        // a null argument is ignored.
        if (cameraControlCallback==null)return;
        this.cameraControlCallback=cameraControlCallback;
        if (controlTimer!=null)controlTimer.cancel();
        controlTimer=new Timer();
        controlTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cameraControlCallback.onTimeout();
                removeCameraControlCallback();
            }
        },8000);
    }

    public void removeCameraControlCallback(){
        if (controlTimer!=null){
            controlTimer.cancel();
            controlTimer=null;
        }
        this.cameraControlCallback=null;
    }

    /**
     * 添加摄像头播放状态
     * @param cameraSteamInfoListener
     */
    public void setCameraSteamInfoListener(ICameraSteamInfoListener cameraSteamInfoListener){
        // Stream statistics listener with no timeout; onCameraPlayInfo forwards to it while it is
        // set.
        this.cameraSteamInfoListener=cameraSteamInfoListener;
    }


    /**
     * 设置摄像头音频监听
     * @param cameraAudioCallback
     */
    public void setCameraAudioCallback(ICameraAudioCallback cameraAudioCallback){
        this.cameraAudioCallback=cameraAudioCallback;
    }

    /**
     * Clears the audio listener; later audio frames from the bridge are dropped.
     */
    public void removeAudioCallback(){
        cameraAudioCallback=null;
    }

    /**
     * 移除播放回调
     */
    public void removeCameraPlayCallback(){
       this.cameraPlayCallback=null;
    }

    /**
     * 移除连接监听
     * @param cameraUid
     * @param listener
     */
    public void removeConnectStatusListener(String cameraUid,ICameraConnectListener listener){
        // List.remove drops only the first equal entry, so a listener added twice needs two
        // removals; an empty list stays in the map.
        if (listener==null)return;
        List<ICameraConnectListener>listeners=cameraConnectListenerMap.get(cameraUid);
        if (listeners!=null){
            listeners.remove(listener);
        }

    }
    /**
     * The private remove helpers share one pattern: cancel the uid's timer if present, then drop
     * its listener, so neither a late reply nor the timeout can reach it again.
     */
    private void removeUserCallback(String uid){
        Timer timer=timerMapUserSetting.get(uid);
        if (timer!=null)timer.cancel();
        userSettingListenerMap.remove(uid);
    }
    private void removeWifiConfigCallback(String uid){
        Timer timer=timerMapWifiConfig.get(uid);
        if (timer!=null)timer.cancel();
        wifiConfigListenerMap.remove(uid);
    }
    private void removeWifiQueryCallback(String uid){
        Timer timer=timerMapWifiQuery.get(uid);
        if (timer!=null)timer.cancel();
        wifiConfigQueryListenerMap.remove(uid);
    }
    private void removeNearbyWifiCallback(String uid){
        Timer timer=timerMapNearbyWifi.get(uid);
        if (timer!=null)timer.cancel();
        nearbyWifiListenerMap.remove(uid);
    }

    /**
     * 添加摄像头版本监听
     * @param cameraUid
     * @param cameraVersionListener
     */
    public void addCameraVersionListener(String cameraUid,ICameraVersionListener cameraVersionListener){
        if (cameraVersionListener==null)return;
        // The put replaces any earlier version listener for this uid; the answer comes through
        // CallBack_UpdateFirmware.
        cameraVersionListenerMap.put(cameraUid,cameraVersionListener);
        Timer timer=new Timer();
        timerMapCameraVersion.put(cameraUid,timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                cameraVersionListener.onTimeout();
                removeCameraVersionCallback(cameraUid);
            }
        },8000);
    }
    private void removeCameraVersionCallback(String uid){
        Timer timer=timerMapCameraVersion.get(uid);
        if (timer!=null)timer.cancel();
        cameraVersionListenerMap.remove(uid);

    }
    private void removeCameraSdCardStatusListener(String uid){
        Timer timer=timerMapSDCardStatus.get(uid);
        if (timer!=null)timer.cancel();
        cameraSDCardStatusListenerMap.remove(uid);
    }

    private void removeSDCardFileListener(String uid){
        Timer timer= timerMapSdcardFile.get(uid);
        if (timer!=null)timer.cancel();
        sdCardFileListenerMap.remove(uid);
    }
    @Override
    public void callBackSearchResultData(int cameraType, String strMac, String strName, String mDeviceUID, String strIpAddr, int port) {
        // Only the name and uid reach the Camera object; type, MAC, IP address and port are not
        // passed on.
        if (cameraSearchListener!=null){
            Camera camera=new Camera();
            camera.setCameraName(strName);
            camera.setCameraUid(mDeviceUID);
            cameraSearchListener.onSearchedCamera(camera);
        }
    }


    @Override
    public void BSMsgNotifyData(String cameraUid, int type, int status) {
        LogHelper.d("camera-connect:"+cameraUid+",msgType-"+type+",status-"+status);
        // Only message type 0 is handled. The status is cached before listeners run, so
        // CameraStatusCache stays current even when no listener is registered for the uid.
        if (type==0){
            CameraStatusCache.getInstance().cacheCameraStatus(cameraUid,status);
            if (cameraConnectListenerMap==null)return;
            List<ICameraConnectListener> listeners=cameraConnectListenerMap.get(cameraUid);
            if (listeners!=null&&listeners.size()>0){
               for (ICameraConnectListener listener:listeners){
                   listener.onConnect(cameraUid,status);
               }
            }
            //连接失败要调用 PPPP 关闭
            if (status==3||status==5||status==6||status==7||status==8){
                // Listeners get onConnect before the native session is stopped, so they see every
                // status, including the ones that lead to StopPPPP.
                NativeCaller.StopPPPP(cameraUid);
            }
        }
    }


    @Override
    public void BSSnapshotNotify(String did, byte[] bytes, int len) {

    }

    @Override
    public void CameraStatus(String did, int status) {

    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {

    }

    @Override
    public void callBackWifiParams(String cameraUid, int result, String ssid, int channel, int quality, int authType, int enctype, int mode, int netType, String pwd, String wifi1Pwd, String wifi2Pwd, String wifi3Pwd, int active, int signal, int disState, int disnetType, String otherPwd) {
        // The map is checked for emptiness first so replies for cameras with no pending query
        // return early.
        if (wifiConfigQueryListenerMap==null||wifiConfigQueryListenerMap.size()==0)return;
        IWifiConfigQueryListener listener=wifiConfigQueryListenerMap.get(cameraUid);
        if (listener!=null){
          // The listener is removed before it is called, which cancels the timeout so onTimeout
          // cannot fire after the answer.
          removeWifiQueryCallback(cameraUid);
          WifiInfo info=new WifiInfo();
          info.setSsid(ssid);
          info.setAuthType(authType);
          info.setChannel(channel);
          // The password field depends on authType: 0 gives null, 1 gives pwd, and any other value
          // gives otherPwd; for example authType 3 returns otherPwd.
          if (authType==0){
              info.setPassword(null);
          }else if (authType==1){
              info.setPassword(pwd);
          }else {
              info.setPassword(otherPwd);
          }
          // result == 1 is passed as the boolean flag; any other value is reported as false.
          listener.onGetWifiConfig(cameraUid,result==1,info);
        }
    }

    @Override
    public void callBackWifiScanResult(String cameraUid, String ssid, String mac, int authType, int dbm0, int dbm1, int mode, int channel, int more) {

        if (nearbyWifiListenerMap==null||nearbyWifiListenerMap.size()==0)return;
        INearbyWifiListener listener=nearbyWifiListenerMap.get(cameraUid);
        if (listener!=null){
            boolean isEnd=more==1;
            // Results with an empty SSID are not forwarded, but they still count for the end check
            // and for restarting the timeout.
            if (!TextUtils.isEmpty(ssid)){
                WifiInfo info=new WifiInfo();
                info.setSsid(ssid);
                info.setAuthType(authType);
                info.setChannel(channel);
                info.setDbm(dbm0);
                listener.onScannedWifi(cameraUid,info,isEnd);
            }
            if (isEnd){
                removeNearbyWifiCallback(cameraUid);
            }else {
                // Restarting the timer on every non-final result makes the 8000 ms limit measure
                // the gap since the last result, not the length of the whole scan.
                Timer timer=timerMapNearbyWifi.get(cameraUid);
                if (timer!=null){
                    timer.cancel();
                }
                timer=new Timer();
                timerMapNearbyWifi.put(cameraUid,timer);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        listener.onTimeout();
                        removeNearbyWifiCallback(cameraUid);
                    }
                },8000);
            }
        }
    }

    @Override
    public void callBackAlarmParams(String did, int type, int motionState, int recordEn, int ioAlarmEn, int inIoAlarm, int outIoAlarm, int alarmFtpEn, int intelligentDetectEn, int mdRecordTime, int mdAlarmTime, int linkTF, int linkMail, int linkFtp, int linkSnap, int linkMsg, int linkBeep, int linkIO, int audioAlarmEn, int mailSnap, int mdAlarmBeepEnable, int noticeIntelligentDetectMode, int mdAlarmMsgLevelLow, int mdAlarmMsgLevelNormal, int mdAlarmMsgLevelHigh, int visibleLightModel, int motionDetection, int pirDetection, int oowDetection, int vehicleDetection, int mrdPlatFormEn, int siren, int videoCoverShelter, int audioException, int smartTip) {
        // Of all the alarm parameters only motionState is used, reported as true when it equals 1;
        // the listener is then removed, so it answers one query only.
        if (motionAlarmStatusListener!=null){
            motionAlarmStatusListener.onMotionDetection(motionState==1);
            removeMotionAlarmStatusListener();
        }
    }

    @Override
    public void callBackSetSystemParamsResult(String cameraUid, int type, int res) {
        // The type picks the pending request: 10 goes to user settings, 11 to Wi-Fi configuration,
        // 18 to motion alarm settings; 12 and other values are ignored. Each handler passes res ==
        // 1 as its boolean.
        switch (type){
            case 10:
                onUserSettingCallBack(cameraUid,res);
                break;
            case 11:
                onWifiConfigCallBack(cameraUid,res);
                break;
            case 12:
                break;
            case 18:
                onAlarmSetCallback(cameraUid,res);
            break;
        }
    }

    private void onAlarmSetCallback(String cameraUid, int res) {
        // The listener is called before it is removed; removing it cancels alarmSetTimer and
        // clears the field.
        if (alarmSetListener!=null){
            alarmSetListener.onSettingCallback(res==1);
            removeAlarmSetListener();
        }
    }

    private void onWifiConfigCallBack(String uid, int res) {
        if (wifiConfigListenerMap==null||wifiConfigListenerMap.size()==0)return;
        IWIfiConfigListener listener=wifiConfigListenerMap.get(uid);
        if (listener!=null){
            // Removing first cancels the timeout so the listener sees either this result or
            // onTimeout, not both.
            removeWifiConfigCallback(uid);
             listener.onConfigCallBack(res==1);
        }
    }

    private void onUserSettingCallBack(String uid, int res) {
        if (userSettingListenerMap==null||userSettingListenerMap.size()==0)return;
        ICameraUserSettingListener listener= userSettingListenerMap.get(uid);
        if (listener!=null){
            // Same order as the Wi-Fi configuration handler: remove, which cancels the timer, then
            // deliver res == 1.
            removeUserCallback(uid);
            listener.onSettingCallback(res==1);
        }
    }

    @Override
    public void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int mode, int flip, int osd, int frameRate) {

    }

    /**
     * 固件状态回调
     * @param uid
     * @param version
     * @param firmwareParam1 固件参数
     * @param firmwareParam2
     */
    @Override
    public void CallBack_UpdateFirmware(String uid, String version, String firmwareParam1, String firmwareParam2) {
        // Replies for uids with no pending version request are ignored; a matching one delivers
        // the version string once and cancels the timeout.
        if (cameraVersionListenerMap==null||cameraVersionListenerMap.size()==0)return;
        ICameraVersionListener listener=cameraVersionListenerMap.get(uid);
        if (listener!=null) {
            listener.onCameraVersion(version);
            removeCameraVersionCallback(uid);
        }
    }

    @Override
    public void callBackVideoData(byte[] videoData, int width, int height, int frameType, int frameSeq) {
        // Frames are passed straight through with their sizes and sequence number; nothing is
        // buffered here when no play callback is set.
        if (cameraPlayCallback!=null){
            cameraPlayCallback.onVideoData(videoData, width, height, frameType, frameSeq);
        }
    }

    @Override
    public void callBackAudioData(byte[] bytes, int len) {
        // Audio frames are forwarded only while an audio callback is set; otherwise they are
        // dropped.
        if (cameraAudioCallback!=null){
            cameraAudioCallback.callBackAudioData(bytes,len);
        }
    }

    /**
     * 播放统计
     * @param did
     * @param audioBps 音频码率
     * @param netTyoe
     * @param videoBps
     * @param videoIps
     * @param loseFrames 掉帧
     */
    @Override
    public void onCameraPlayInfo(String did, int audioBps, int netTyoe, int videoBps, int videoIps, int loseFrames) {
        // Statistics are forwarded unchanged, and with no timeout, for as long as a stream info
        // listener is set.
        if (cameraSteamInfoListener!=null){
            cameraSteamInfoListener.onCameraSteamInfo(did,audioBps,netTyoe,videoBps,videoIps,loseFrames);
        }
    }

    /**
     * 摄像头控制回调
     * @param did
     * @param status
     */
    @Override
    public void cameraControlCallback(String did, int status) {
        // Delivers status == 1 as the boolean and then removes the callback, so each
        // setCameraControlCallback gets at most one answer.
        if (cameraControlCallback!=null){
            cameraControlCallback.onControlCallback(did,status==1);
            removeCameraControlCallback();
        }
    }

    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {

    }

    @Override
    public void onAlarmMsg(String did, int alarmType) {
        // Only alarmType 1 reaches motionAlarmOccurListener; other alarm types are ignored.
        switch (alarmType){
            case 1:
                if (motionAlarmOccurListener!=null){
                    motionAlarmOccurListener.onMotionAlarmOccur(did);
                }
                break;
        }
    }

    @Override
    public void callBackPPPPMsgNotifyData(String did, int type, int param) {

    }

    @Override
    public void callBackH264Data(byte[] bytes, int type, int size) {

    }

    /**
     * sd卡状态回调
     * @param uid
     * @param status
     */
    @Override
    public void sdcardStatus(String uid, int status) {
        // Delivers the status once for the matching uid, then removes the listener and cancels its
        // timeout.
        if (cameraSDCardStatusListenerMap==null||cameraSDCardStatusListenerMap.size()==0)return;
        ICameraSDCardStatusListener listener=cameraSDCardStatusListenerMap.get(uid);
        if (listener!=null){
            listener.sdcardStatus(status);
            removeCameraSdCardStatusListener(uid);
        }
    }

    /**
     * sd 卡录像搜索信息返回
     * @param did
     * @param time
     * @param size
     * @param recordFileIndex
     * @param recordTime
     * @param recordState
     * @param recordSize
     * @param searchFinish 搜索完毕
     */
    @Override
    public void callBackRecordFileSearchResult(String did, String time, long size, int recordFileIndex, int recordTime, int recordState, int recordSize, int searchFinish) {
        if (sdCardFileListenerMap==null||sdCardFileListenerMap.size()==0)return;
        // Each file found is forwarded, the final one included, with the time string used as the
        // file name and the bridge's record index passed along.
        ICameraSDCardFileListener listener=sdCardFileListenerMap.get(did);
        if (listener!=null){
            boolean isEnd=searchFinish==1;
            SDCardFile file=new SDCardFile();
            file.setSize(size);
            file.setFilename(time);
            listener.onRecordFile(file,recordFileIndex,isEnd);
            // searchFinish == 1 ends the search and removes the listener; otherwise the 8000 ms
            // timeout is restarted so it measures the gap between files.
            if (isEnd){
                removeSDCardFileListener(did);
            }else {
                Timer timer=timerMapSdcardFile.get(did);
                if (timer!=null)timer.cancel();
                timer=new Timer();
                timerMapSdcardFile.put(did,timer);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        listener.onTimeout();
                        removeSDCardFileListener(did);
                    }
                },8000);
            }
        }
    }

    @Override
    public void callBackPlaybackVideoData(byte[] videoData, int h264Data, int len, int width, int height, int time, int frameType, int originFrameLen, float pos, float cachePOS) {
        // Every playback frame is logged with all its fields, but only the data, h264Data, len,
        // width and height reach the listener; time, frameType and the positions are logged only.
        LogHelper.d("sdcard_play:h264Data-"+h264Data+",len-"+len+",width-"+width+",height-"+height+",time-"+time+",frameType-"+frameType+",originFrameLen-"+originFrameLen+",pos-"+pos+",cachePOS-"+cachePOS);
        if (sdCardPlayCallback!=null){
            sdCardPlayCallback.onVideoData(videoData,h264Data,len,width,height);
        }
    }
}
