/*
 * Routes every cat-eye and doorbell operation of the app to one ICatEyeModule implementation that
 * is installed at run time, so callers can code against a single shared object without holding the
 * implementation themselves. The shared instance is created once when the class loads and is
 * reached through getInstance, and initImpl must run before any call does real work. Each
 * interface method checks that an implementation is installed and passes its arguments on
 * unchanged, returning the implementation's own result. Until one is installed, void calls do
 * nothing and never reach their listeners, while queries return null, or false for isLoginCatEye.
 */
package com.fentezo.baselib.functionmodule.cateye;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import com.fentezo.baselib.beans.Device;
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
import com.google.gson.JsonObject;

import java.net.URL;

public class CatEyeModule implements ICatEyeModule {
    /**
     * Built eagerly during class initialization, so getInstance never returns null and every
     * caller gets this same object.
     */
    private static final CatEyeModule CAT_EYE_MODULE = new CatEyeModule();
    /**
     * The installed implementation that every call is forwarded to. It is null until initImpl
     * runs, and it is the only state this class holds, so the class's behaviour depends entirely
     * on which object was installed last.
     */
    private ICatEyeModule catEyeModule;

    /**
     * Private so that no second wrapper, with its own separately installed implementation, can be
     * created alongside the shared one.
     */
    private CatEyeModule(){}

    public static CatEyeModule getInstance() {
        return CAT_EYE_MODULE;
    }

    /**
     * Installs or replaces the implementation, and later calls go to whichever object was passed
     * last. Calls made before this point are not queued or replayed; they were dropped. Passing
     * null turns every method back into a no-op that returns null or false.
     */
    public void initImpl(ICatEyeModule catEyeModule) {
        this.catEyeModule = catEyeModule;
    }

    @Override
    public void wakeUpDevice(String mac, IWakeUpListener listener) {
        // With no implementation the listener is never invoked, so a caller waiting on it for a
        // wake result gets no callback at all rather than an error.
        if (catEyeModule != null) {
            catEyeModule.wakeUpDevice(mac, listener);
        }
    }

    @Override
    public void sendWakeCmd(String ip) {
        if (catEyeModule != null) {
            catEyeModule.sendWakeCmd(ip);
        }
    }

    @Override
    public Bitmap createQRCode(String username, String password, String ssid, int width, int height) {
        // Width and height go through unchanged. When no implementation is installed the result is
        // null, so a caller must check it before drawing or saving the bitmap.
        if(null != catEyeModule) {
            return catEyeModule.createQRCode(username, password, ssid, width, height);
        }
        return null;
    }

    @Override
    public boolean isLoginCatEye() {
        // Without an implementation this returns false, which a caller cannot tell apart from an
        // installed implementation reporting that the user is not logged in.
        if (null != catEyeModule) {
            return catEyeModule.isLoginCatEye();
        }
        return false;
    }
    @Override
    public void login(Context context, String catEyeAPPClientID, ICatEyeLoginListener listener) {
        // The context and client ID are handed straight to the implementation; this class keeps no
        // reference to either.
        if (null != catEyeModule) {
            catEyeModule.login(context, catEyeAPPClientID, listener);
        }
    }

    @Override
    public void addAlarmOccurListener(IAlarmOccurListener listener) {
        // This class keeps no listener list of its own: registrations live in the implementation,
        // and initImpl does not carry them over to a new one.
        if (null != catEyeModule) {
            catEyeModule.addAlarmOccurListener(listener);
        }
    }

    @Override
    public void removeAlarmOccurListener(IAlarmOccurListener listener) {
        // Removal also goes only to the current implementation, so a listener added before
        // initImpl swapped implementations is not removed from the old one here.
        if (null != catEyeModule) {
            catEyeModule.removeAlarmOccurListener(listener);
        }
    }

    @Override
    public void logout() {
        if (null != catEyeModule) {
            catEyeModule.logout();
        }
    }

    @Override
    public void setBindReqListener(ICatEyeBindReqListener bindReqListener) {
        // Sets, rather than adds, the bind-request listener, as far as the name goes; whether it
        // replaces an earlier one is up to the implementation.
        if (null != catEyeModule) {
            catEyeModule.setBindReqListener(bindReqListener);
        }
    }

    @Override
    public void catEyeBindResp(String mac, boolean accept, ICatEyeBindAcceptListener acceptListener) {
        if (null != catEyeModule) {
            // The accept flag and its own listener are passed per call, separate from the listener
            // installed through setBindRespListener.
            catEyeModule.catEyeBindResp(mac, accept, acceptListener);
        }
    }

    @Override
    public void setBindRespListener(ICatEyeBindAcceptListener bindRespListener) {
        if (null != catEyeModule) {
            catEyeModule.setBindRespListener(bindRespListener);
        }
    }

    @Override
    public void getCatEyeList(ICatEyeListListener listener) {
        if (null != catEyeModule) {
            catEyeModule.getCatEyeList(listener);
        }
    }

    @Override
    public void setCatEyeStatusListener(ICatEyeStatusListener initExtra) {
        // The parameter named initExtra is the status listener itself and is forwarded as is.
        if (null != catEyeModule) {
            catEyeModule.setCatEyeStatusListener(initExtra);
        }
    }

    @Override
    public void removeCatEyeStatusListener() {
        if (null != catEyeModule) {
            catEyeModule.removeCatEyeStatusListener();
        }
    }

    @Override
    public CatEye queryCatEyeBaseInfo(int deviceId) {
        if (null != catEyeModule) {
            // Overload resolution picks the lookup by the argument's static type: passing 12 runs
            // this id lookup, while passing "12" runs the mac lookup below. Returns null when no
            // implementation is installed.
            return catEyeModule.queryCatEyeBaseInfo(deviceId);
        }
        return null;
    }

    @Override
    public CatEye queryCatEyeBaseInfo(String mac) {
        if (null != catEyeModule) {
            // Same null result as the id overload when no implementation is installed, so a null
            // here does not by itself mean the mac is unknown.
            return catEyeModule.queryCatEyeBaseInfo(mac);
        }
        return null;
    }

    @Override
    public CatEye queryCatEyeBaseInfoByBid(String bid) {
        if (null != catEyeModule) {
            // Looks up by bid, a third key beside device id and mac; the string overloads differ
            // only by method name, since both take a String.
            return catEyeModule.queryCatEyeBaseInfoByBid(bid);
        }
        return null;
    }

    @Override
    public void getCatEyeE6DeviceInfo(String bid, int ttl, ICatEyeE6InfoListener catEyeE6InfoListener) {
        if (null != catEyeModule) {
            // The ttl value is passed through untouched; this class applies no range or default to
            // it.
            catEyeModule.getCatEyeE6DeviceInfo(bid, ttl, catEyeE6InfoListener);
        }
    }

    @Override
    public void getCatEyeCE200DeviceInfo(String bid, int ttl, ICatEyeCE200InfoListener catEyeCE200InfoListener) {
        if (null != catEyeModule) {
            catEyeModule.getCatEyeCE200DeviceInfo(bid, ttl, catEyeCE200InfoListener);
        }
    }

    @Override
    public void getCatCE200NShadowSettings(String bid, int channel, ICateyeShadowSettingsDetailListener cateyeShadowSettingsDetailListener) {
        if(null != catEyeModule) {
            // The channel is forwarded as given; this method does not check it.
            catEyeModule.getCatCE200NShadowSettings(bid, channel, cateyeShadowSettingsDetailListener);
        }
    }

    @Override
    public void getCatEyeShadowStatus(String bid, int channel, ICatEyeShadowStateListener catEyeShadowStateListener) {
        if(null != catEyeModule) {
            catEyeModule.getCatEyeShadowStatus(bid, channel, catEyeShadowStateListener);
        }
    }

    @Override
    public void updateCateyeShadowSettings(String bid, int channel, JsonObject jsonObject, ICateyeShadowUpdateSettingsListener cateyeShadowUpdateSettingsListener) {
        if(null != catEyeModule) {
            // The JsonObject is passed by reference and not copied here, so changing it after the
            // call may affect what the implementation sees.
            catEyeModule.updateCateyeShadowSettings(bid, channel, jsonObject, cateyeShadowUpdateSettingsListener);
        }
    }

    @Override
    public void editCatEyeName(String userId, String catEyeName, ICatEyeNickSetCallback callback) {
        if (catEyeModule != null) {
            // Takes a userId to rename, while updateDbCatEyeName takes a device id; the two are
            // independent calls and neither triggers the other here.
            catEyeModule.editCatEyeName(userId, catEyeName, callback);
        }
    }

    @Override
    public void editCatEyeRoom(String userId, int catEyeRoom, ICatEyeRoomEditListener extra) {
        if (catEyeModule != null) {
            catEyeModule.editCatEyeRoom(userId, catEyeRoom, extra);
        }
    }

    @Override
    public void updateDbCatEyeName(int deviceId, String catEyeName) {
        if (null != catEyeModule){
            // Keyed by device id, whereas updateDbCatEyeRoom is keyed by mac, so a caller updating
            // both needs both keys.
            catEyeModule.updateDbCatEyeName(deviceId, catEyeName);
        }
    }

    @Override
    public void updateDbCatEyeRoom(String catEyeMac, int catEyeRoom) {
        if (null != catEyeModule) {
            catEyeModule.updateDbCatEyeRoom(catEyeMac, catEyeRoom);
        }
    }

    @Override
    public void doorbellLightSwitch(String mac, boolean value, IDoorbellLightSwitchListener listener) {
        if (null != catEyeModule) {
            // The plain and E variants forward to two different methods of the implementation, so
            // this layer does not treat them as interchangeable.
            catEyeModule.doorbellLightSwitch(mac, value, listener);
        }
    }

    @Override
    public void doorbellLightSwitchE(String mac, boolean value, IDoorbellLightSwitchListener listener) {
        if (null != catEyeModule) {
            // Forwarded to the implementation's own E method with the same arguments as the plain
            // switch.
            catEyeModule.doorbellLightSwitchE(mac, value, listener);
        }
    }


    @Override
    public void setDoorbellRingTone(String mac, int toneIndex, IRingToneSettingListener listener) {
        if (null != catEyeModule) {
            // The tone index goes through unchanged; its valid range, if any, is enforced only by
            // the implementation.
            catEyeModule.setDoorbellRingTone(mac, toneIndex, listener);
        }
    }

    @Override
    public void setDoorbellRingToneE(String mac, int toneIndex, IRingToneSettingListener listener) {
        if (null != catEyeModule) {
            catEyeModule.setDoorbellRingToneE(mac, toneIndex, listener);
        }
    }

    @Override
    public void setDoorbellRingVolumeE(String mac, int volumeIndex, IRingVolumeSettingListener listener) {
        if (null != catEyeModule) {
            // Only an E form exists for ring volume in this interface.
            catEyeModule.setDoorbellRingVolumeE(mac, volumeIndex, listener);
        }
    }

    @Override
    public void updateCatEye(String mac, ICatEyeUpdateCallback updateCallback) {
        if (null != catEyeModule) {
            // Each update call returns immediately after forwarding; progress or results arrive
            // only through the callback.
            catEyeModule.updateCatEye(mac, updateCallback);
        }
    }

    @Override
    public void updateCatEyeE(String mac, ICatEyeUpdateCallback updateCallback) {
        if (null != catEyeModule) {
            catEyeModule.updateCatEyeE(mac, updateCallback);
        }
    }

    @Override
    public void rebootCateEye(String mac, ICatEyeRebootListener catEyeRebootListener) {
        if (null != catEyeModule) {
            // The method name keeps its spelling as declared by ICatEyeModule and must match it
            // for the override to compile.
            catEyeModule.rebootCateEye(mac, catEyeRebootListener);
        }
    }

    @Override
    public void rebootCateEyeE(String mac, ICatEyeRebootListener catEyeRebootListener) {
        if (null != catEyeModule) {
            catEyeModule.rebootCateEyeE(mac, catEyeRebootListener);
        }
    }

    @Override
    public void delCatEye(String bid, ICatEyeDelListener catEyeDelListener) {
        if (null != catEyeModule) {
            // delCatEye, delCatEyeE, notifyServerDelCatEye and delCatEyeFromDb are separate
            // forwards; this class does not chain them, so any ordering between server and local
            // removal is the caller's job.
            catEyeModule.delCatEye(bid, catEyeDelListener);
        }
    }

    @Override
    public void delCatEyeE(String bid, ICatEyeDelListener catEyeDelListener) {
        if (null != catEyeModule) {
            catEyeModule.delCatEyeE(bid, catEyeDelListener);
        }
    }

    @Override
    public void notifyServerDelCatEye(String bid) {
        if (null != catEyeModule) {
            catEyeModule.notifyServerDelCatEye(bid);
        }
    }

    @Override
    public void delCatEyeFromDb(int deviceId, String bid) {
        if (null != catEyeModule) {
            // Takes both the device id and the bid, matching the two keys used by the base-info
            // lookups.
            catEyeModule.delCatEyeFromDb(deviceId, bid);
        }
    }

    @Override
    public void getCatEyeAlarmParam(String mac, ICatEyeAlarmParamListener catEyeAlarmParamListener) {
        if (null != catEyeModule) {
            catEyeModule.getCatEyeAlarmParam(mac, catEyeAlarmParamListener);
        }
    }

    @Override
    public void enableAlarm(String mac, boolean enableAlarm, ICatEyeAlarmEnableListener enableListener) {
        if (null != catEyeModule) {
            catEyeModule.enableAlarm(mac, enableAlarm, enableListener);
        }
    }

    @Override
    public void setCatEyeAlarmParam(String mac, int type, int polling, int changeRecord, int audio, int durationModeIndex, int duration, ICatEyeAlarmParamSettingListener settingListener) {
        if (null != catEyeModule) {
            // Six positional ints; because they are all int, swapping two of them, such as polling
            // and audio, still compiles and is passed on in the wrong order.
            catEyeModule.setCatEyeAlarmParam(mac, type, polling, changeRecord, audio, durationModeIndex, duration, settingListener);
        }
    }

    @Override
    public void setCatEyeAlarmParam(String mac, int type, int polling, int changeRecord, int audio, int durationModeIndex, int duration, int switchState, ICatEyeAlarmParamSettingListener settingListener) {
        if (null != catEyeModule) {
            // Adds switchState after duration, giving seven ints before the listener; the overload
            // is chosen by argument count alone.
            catEyeModule.setCatEyeAlarmParam(mac, type, polling, changeRecord, audio, durationModeIndex, duration, switchState, settingListener);
        }
    }

    @Override
    public void setCatEyeAlarmParam(String mac, int type, int polling, int changeRecord, int audio, int durationModeIndex, int duration, int delay, int custom, int timeInterval, ICatEyeAlarmParamSettingListener settingListener) {
        if (null != catEyeModule) {
            // Adds delay, custom and timeInterval after duration, for nine ints in all; an
            // eight-int call would pick the switchState overload above instead.
            catEyeModule.setCatEyeAlarmParam(mac, type, polling, changeRecord, audio, durationModeIndex, duration, delay, custom, timeInterval, settingListener);
        }
    }

    @Override
    public String openCatEyeVideoCall(String mac, Surface surface, ICatEyePlayListener extra) {
        if (null != catEyeModule) {
            // Returns the implementation's string, or null when none is installed.
            return catEyeModule.openCatEyeVideoCall(mac, surface, extra);
        }
        return null;
    }

    @Override
    public String openCatEyeVideoCall(String mac,Surface surface, int width, int height, boolean isFront, int fps, boolean isLandscape, boolean isApp, ICatEyePlayListener extra) {
        if (null != catEyeModule) {
            // Passes the size, fps and orientation flags straight through; none of them is checked
            // or defaulted here.
            return catEyeModule.openCatEyeVideoCall(mac,surface, width, height, isFront, fps, isLandscape, isApp, extra);
        }
        return null;
    }

    @Override
    public void audioPlayEnable(String mac, boolean play) {
        if (null != catEyeModule) {
            // Forwards the play flag for the given mac.
            catEyeModule.audioPlayEnable(mac, play);
        }
    }

    @Override
    public void audioRecordEnable(String mac, boolean record) {
        if (null != catEyeModule) {
            // The record flag is forwarded separately from the play flag, so the two can be
            // toggled independently.
            catEyeModule.audioRecordEnable(mac, record);
        }
    }

    @Override
    public void closeCatEyeVideoCall(String mac, String fileName) {
        if (null != catEyeModule) {
            // The file name goes to the implementation together with the mac that identifies the
            // call to close.
            catEyeModule.closeCatEyeVideoCall(mac, fileName);
        }
    }

    @Override
    public void catEyeCapture(String mac, int index, String capturePath) {
        if (null != catEyeModule) {
            // The short form omits width and height; whatever size it then uses is decided by the
            // implementation.
            catEyeModule.catEyeCapture(mac, index, capturePath);
        }
    }

    @Override
    public void catEyeCapture(String mac, int index, String capturePath, int width, int height) {
        if (null != catEyeModule) {
            // Width and height are forwarded as given, with no check against zero or negative
            // values here.
            catEyeModule.catEyeCapture(mac, index, capturePath, width, height);
        }
    }

    @Override
    public Device queryBindDoor(String bid) {
        if(null != catEyeModule) {
            // Returns the bound door device, or null either when none is bound or when no
            // implementation is installed.
            return catEyeModule.queryBindDoor(bid);
        }
        return null;
    }

    @Override
    public void getAlarmList(String mac, long startTimestamp, long endTimestamp, int index, ICatEyeAlarmListListener extra) {
        if (null != catEyeModule) {
            // Start and end are long timestamps passed through unchanged; this method does not
            // check that start comes before end.
            catEyeModule.getAlarmList(mac, startTimestamp, endTimestamp, index, extra);
        }
    }

    @Override
    public void getRecordList(String mac, long startTimestamp, long endTimestamp, int index, ICatEyeRecordListListener extra) {
        if (null != catEyeModule) {
            // Uses the same mac, time range and index arguments as getAlarmList but returns its
            // results through a record listener.
            catEyeModule.getRecordList(mac, startTimestamp, endTimestamp, index, extra);
        }
    }

    @Override
    public URL getThumbUrl(String mac, String thumbName) {
        if (null != catEyeModule) {
            // Returns null without an implementation, so a caller must check it before opening a
            // connection.
            return catEyeModule.getThumbUrl(mac, thumbName);
        }
        return null;
    }

    @Override
    public URL getAlarmFileUrl(String mac, String alarmFileName) {
        if (null != catEyeModule) {
            // Same null rule as getThumbUrl when no implementation is installed.
            return catEyeModule.getAlarmFileUrl(mac, alarmFileName);
        }
        return null;
    }

    @Override
    public void delAlarmMsg(String mac, String[] alarmIdList, ICatEyeAlarmDelListener extra) {
        if (null != catEyeModule) {
            // The id array is passed by reference, not copied, so it should not be changed while
            // the deletion may still be running.
            catEyeModule.delAlarmMsg(mac, alarmIdList, extra);
        }
    }

    @Override
    public URL getRingRecordUrl(String mac, String recordName) {
        if (null != catEyeModule) {
            // Returns null when no implementation is installed.
            return catEyeModule.getRingRecordUrl(mac, recordName);
        }
        return null;
    }

    @Override
    public void delRingRecordMsg(String mac, String[] alarmIdList, ICatEyeRecordDelListener extra) {
        if (null != catEyeModule) {
            // The parameter keeps the name alarmIdList, but the array goes to the record deletion
            // call.
            catEyeModule.delRingRecordMsg(mac, alarmIdList, extra);
        }
    }

    @Override
    public void addDoorbellRingListener(ICallInListener listener) {
        if (null != catEyeModule) {
            // Adds a ring listener; as with alarm listeners, registrations are held only by the
            // current implementation.
            catEyeModule.addDoorbellRingListener(listener);
        }
    }

    @Override
    public void removeDoorbellRingListener(ICallInListener listener) {
        if (null != catEyeModule) {
            // Removes only from the implementation installed at the time of the call.
            catEyeModule.removeDoorbellRingListener(listener);
        }
    }

    @Override
    public void setDoorbellPreviewListener(ICallInPreviewListener iCallInPreviewListener) {
        if (null != catEyeModule) {
            // A single preview listener is set rather than added, as the method name indicates.
            catEyeModule.setDoorbellPreviewListener(iCallInPreviewListener);
        }
    }

    @Override
    public void enableAlarmE(String mac, boolean enableAlarm, ICatEyeAlarmEnableListener enableListener) {
        if (null != catEyeModule) {
            // Forwards to the implementation's separate E alarm switch, not to enableAlarm.
            catEyeModule.enableAlarmE(mac, enableAlarm, enableListener);
        }
    }

    @Override
    public void setAlarmTimeInterval(String mac, int index, IAlarmTimeSetListener alarmTimeSetListener) {
        if (null != catEyeModule) {
            // The interval is chosen by index; mapping an index to a time is left to the
            // implementation.
            catEyeModule.setAlarmTimeInterval(mac, index, alarmTimeSetListener);
        }
    }

    @Override
    public void setAlarmScene(String mac, int sceneIndex, IAlarmSceneSetListener sceneSetListener) {
        if (null != catEyeModule) {
            // Scene is likewise set by index.
            catEyeModule.setAlarmScene(mac, sceneIndex, sceneSetListener);
        }
    }

    @Override
    public void setAlarmMode(String mac, int modeIndex, IAlarmModeSetListener modeSetListener) {
        if (null != catEyeModule) {
            // Sets the mode by index; the overload below sets a time window instead.
            catEyeModule.setAlarmMode(mac, modeIndex, modeSetListener);
        }
    }

    @Override
    public void setAlarmMode(String mac, String startTimed, String endTime, IAlarmModeSetListener modeSetListener) {
        if (null != catEyeModule) {
            // Start and end are passed as strings and their format is not checked here, so a
            // malformed time is caught, if at all, by the implementation.
            catEyeModule.setAlarmMode(mac, startTimed, endTime, modeSetListener);
        }
    }

    @Override
    public void setAlarmTone(String mac, int toneIndex, IAlarmToneSetListener toneSetListener) {
        if (null != catEyeModule) {
            // The tone index is forwarded unchanged.
            catEyeModule.setAlarmTone(mac, toneIndex, toneSetListener);
        }
    }

    @Override
    public void setAlarmVolume(String mac, int volume, IAlarmVolumeSetListener volumeSetListener) {
        if (null != catEyeModule) {
            // The volume is forwarded as is, with no clamping at this layer.
            catEyeModule.setAlarmVolume(mac, volume, volumeSetListener);
        }
    }

    @Override
    public void setScreenResolution(String mac, int resolutionIndex, IScreenResolutionSetListener screenResolutionSetListener) {
        if (catEyeModule != null) {
            // Resolution, timeout and brightness are all set by index and follow the same
            // forward-or-do-nothing rule as every other method.
            catEyeModule.setScreenResolution(mac, resolutionIndex, screenResolutionSetListener);
        }
    }

    @Override
    public void setScreenTimeout(String mac, int timeoutIndex, IScreenTimeoutSetListener screenTimeoutSetListener) {
        if (catEyeModule != null) {
            // Without an implementation the listener is never called, so a caller waiting for
            // confirmation gets no callback.
            catEyeModule.setScreenTimeout(mac, timeoutIndex, screenTimeoutSetListener);
        }
    }

    @Override
    public void setScreenBrightness(String mac, int brightnessIndex, IScreenBrightnessSetListener screenBrightnessSetListener) {
        if (catEyeModule != null) {
            // The brightness index is forwarded unchanged; its valid range is left to the
            // implementation.
            catEyeModule.setScreenBrightness(mac, brightnessIndex, screenBrightnessSetListener);
        }
    }
}
