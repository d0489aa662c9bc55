/*
 * A process-wide facade that forwards every camera operation to an ICameraModule implementation
 * installed at runtime through initImpl. Each method checks the installed delegate and, if one is
 * present, passes its arguments through unchanged, so behavior, threading and callbacks all come
 * from that implementation. Until initImpl receives a non-null delegate, every void call does
 * nothing and never invokes its listener or callback, while queryCameraNeedNotifyServer returns
 * null. The facade keeps no camera state of its own beyond the delegate reference.
 */
package com.fentezo.baselib.functionmodule.camera;

import android.content.Context;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.functionmodule.camera.listener.IAddCameraToGwListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraConnectListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraDelListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraEditListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraFirmwareListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraListListener;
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

import java.util.List;

/**
 * Implements ICameraModule itself, so callers can hold the facade through the interface without
 * knowing which implementation is installed behind it.
 */
public class CameraModule implements ICameraModule {

    /**
     * The delegate that does the real work; it is null until initImpl sets it, and every method
     * reads it afresh, so a replacement takes effect on the next call.
     */
    private ICameraModule cameraModule;
    /**
     * Created eagerly during class initialization, so getInstance never returns null and needs no
     * lazy-creation check.
     */
    private static final CameraModule CAMERA_MODULE = new CameraModule();

    /**
     * Private so that CAMERA_MODULE stays the only instance.
     */
    private CameraModule() {
    }

    public static CameraModule getInstance() {
        return CAMERA_MODULE;
    }

    /**
     * Replaces any earlier delegate without calling anything on it, so cameraRelease afterwards
     * reaches only the new one. Passing null returns the facade to its do-nothing state.
     */
    public void initImpl(ICameraModule cameraModule) {
        this.cameraModule = cameraModule;
    }

    /**
     * With no delegate installed, nothing is initialised and no error is raised, so a missing
     * initImpl shows up only as later calls having no effect.
     */
    @Override
    public void cameraInit(Context context) {
        if (cameraModule != null) {
            cameraModule.cameraInit(context);
        }
    }

    /**
     * Releases only the delegate installed at the time of the call.
     */
    @Override
    public void cameraRelease(Context context) {
        if (cameraModule != null) {
            cameraModule.cameraRelease(context);
        }
    }

    /**
     * searchDurarion is passed through as given; its unit and limits are defined by the delegate.
     * Without a delegate the listener never fires.
     */
    @Override
    public void searchCamera(int searchDurarion, ICameraSearchListener listener) {
        if (cameraModule != null) {
            cameraModule.searchCamera(searchDurarion, listener);
        }
    }

    /**
     * The account and password are forwarded unchanged; this facade neither stores nor checks
     * them.
     */
    @Override
    public void connectCamera(String account, String deviceID, String password, ICameraConnectListener listener) {
        if (cameraModule != null) {
            cameraModule.connectCamera(account, deviceID, password, listener);
        }
    }

    /**
     * Detaches a listener earlier given to connectCamera, identified here by camera id together
     * with the listener instance.
     */
    @Override
    public void removeCameraConnectListener(String cameraId, ICameraConnectListener listener) {
        if (cameraModule != null) {
            cameraModule.removeCameraConnectListener(cameraId, listener);
        }
    }

    /**
     * Takes no listener, so a missing delegate cannot be told apart from a completed disconnect.
     */
    @Override
    public void disConnectCamera(String cameraId) {
        if (cameraModule != null) {
            cameraModule.disConnectCamera(cameraId);
        }
    }

    /**
     * Fire-and-forget like disConnectCamera; no outcome is reported back.
     */
    @Override
    public void rebootCamera(String cameraId) {
        if (cameraModule != null) {
            cameraModule.rebootCamera(cameraId);
        }
    }

    /**
     * The current Wi-Fi settings arrive only through the listener; nothing is returned directly.
     */
    @Override
    public void getWifiConfigInfo(String deviceID, IWifiConfigQueryListener listener) {
        if (cameraModule != null) {
            cameraModule.getWifiConfigInfo(deviceID, listener);
        }
    }

    @Override
    public void getCameraNearbyWifi(String deviceID, INearbyWifiListener listener) {
        if (cameraModule != null) {
            cameraModule.getCameraNearbyWifi(deviceID, listener);
        }
    }

    /**
     * encode and channel are raw ints whose meaning the delegate defines; no range check happens
     * here.
     */
    @Override
    public void configCameraWifi(String deviceID, String ssid, int encode, String password, int channel, IWIfiConfigListener listener) {
        if (cameraModule != null) {
            cameraModule.configCameraWifi(deviceID, ssid, encode, password, channel, listener);
        }
    }

    /**
     * The new password is forwarded as is; success or failure is reported through the listener.
     */
    @Override
    public void changeUserInfo(String deviceID, String account, String newPassword, ICameraUserSettingListener listener) {
        if (cameraModule != null) {
            cameraModule.changeUserInfo(deviceID, account, newPassword, listener);
        }
    }

    /**
     * Reports the version currently on the camera, as opposed to getCameraLatestVersion below,
     * which reports the available firmware.
     */
    @Override
    public void getCameraVersion(String deviceID, ICameraVersionListener listener) {
        if (cameraModule != null) {
            cameraModule.getCameraVersion(deviceID, listener);
        }
    }

    @Override
    public void getCameraLatestVersion(String deviceID, ICameraFirmwareListener listener) {
        if (cameraModule != null) {
            cameraModule.getCameraLatestVersion(deviceID, listener);
        }
    }

    /**
     * Has no listener, so this facade gives the caller no completion or failure signal for the
     * update.
     */
    @Override
    public void updateCameraFirmware(String deviceID, String fileDownloadName, String fileDownloadPath) {
        if (cameraModule != null) {
            cameraModule.updateCameraFirmware(deviceID, fileDownloadName, fileDownloadPath);
        }
    }

    /**
     * Playback output and errors come through playCallback; cameraLiveStop with the same deviceId
     * is the matching stop call.
     */
    @Override
    public void cameraLivePlay(String deviceId, ICameraPlayCallback playCallback) {
        if (cameraModule != null) {
            cameraModule.cameraLivePlay(deviceId, playCallback);
        }
    }

    @Override
    public void cameraLiveStop(String deviceId) {
        if (cameraModule != null) {
            cameraModule.cameraLiveStop(deviceId);
        }
    }

    /**
     * Stream details arrive only through the listener.
     */
    @Override
    public void getCameraStreamInfo(String deviceId, ICameraSteamInfoListener listener) {
        if (cameraModule != null) {
            cameraModule.getCameraStreamInfo(deviceId, listener);
        }
    }

    /**
     * Paired with stopTalk; the facade does not track whether talk is active, so unbalanced calls
     * go straight to the delegate.
     */
    @Override
    public void startTalk(String deviceId) {
        if (cameraModule != null) {
            cameraModule.startTalk(deviceId);
        }
    }

    @Override
    public void stopTalk(String deviceId) {
        if (cameraModule != null) {
            cameraModule.stopTalk(deviceId);
        }
    }

    /**
     * Paired with stopAudio, with no state kept here, as with talk.
     */
    @Override
    public void startAudio(String deviceId) {
        if (cameraModule != null) {
            cameraModule.startAudio(deviceId);
        }
    }

    @Override
    public void stopAudio(String deviceId) {
        if (cameraModule != null) {
            cameraModule.stopAudio(deviceId);
        }
    }

    /**
     * contrlNode and nValue are raw ints interpreted by the delegate. The dedicated setters below
     * go to their own delegate methods rather than through this one.
     */
    @Override
    public void setCameraParam(String deviceId, int contrlNode, int nValue, ICameraParamControlListener listener) {
        if (cameraModule != null) {
            cameraModule.setCameraParam(deviceId, contrlNode, nValue, listener);
        }
    }

    /**
     * The boolean turns the on-screen time display on or off, with the outcome reported through
     * the listener.
     */
    @Override
    public void setTimeShow(String deviceId, boolean bShow, ICameraParamControlListener listener) {
        if (cameraModule != null) {
            cameraModule.setTimeShow(deviceId, bShow, listener);
        }
    }

    @Override
    public void setNightVision(String deviceId, boolean bNightVision, ICameraParamControlListener listener) {
        if (cameraModule != null) {
            cameraModule.setNightVision(deviceId, bNightVision, listener);
        }
    }

    /**
     * The level value is passed through unchecked; valid levels are up to the delegate.
     */
    @Override
    public void setDefinition(String deviceId, int level, ICameraParamControlListener listener) {
        if (cameraModule != null) {
            cameraModule.setDefinition(deviceId, level, listener);
        }
    }

    /**
     * The type selects the flip mode as the delegate defines it.
     */
    @Override
    public void setFlip(String deviceId, int type, ICameraParamControlListener listener) {
        if (cameraModule != null) {
            cameraModule.setFlip(deviceId, type, listener);
        }
    }

    /**
     * Brightness and contrast values are forwarded without clamping.
     */
    @Override
    public void setBrightness(String deviceId, int brightness, ICameraParamControlListener listener) {
        if (cameraModule != null) {
            cameraModule.setBrightness(deviceId, brightness, listener);
        }
    }

    @Override
    public void setContrastRatio(String deviceId, int contrast, ICameraParamControlListener listener) {
        if (cameraModule != null) {
            cameraModule.setContrastRatio(deviceId, contrast, listener);
        }
    }

    /**
     * Reads the current motion-alarm setting; enableMotionAlarm changes it.
     */
    @Override
    public void getMotionSetting(String deviceId, IMotionAlarmStatusListener listener) {
        if (cameraModule != null) {
            cameraModule.getMotionSetting(deviceId, listener);
        }
    }

    @Override
    public void enableMotionAlarm(String deviceId, boolean enable, IMotionAlarmSetListener listener) {
        if (cameraModule != null) {
            cameraModule.enableMotionAlarm(deviceId, enable, listener);
        }
    }

    /**
     * Takes no device id, so any filtering of reports by camera is left to the delegate or the
     * listener. Remove it with the same instance through removeMotionAlarmReportListener.
     */
    @Override
    public void addMotionAlarmReportListener(IMotionAlarmOccurListener listener) {
        if (cameraModule != null) {
            cameraModule.addMotionAlarmReportListener(listener);
        }
    }

    @Override
    public void removeMotionAlarmReportListener(IMotionAlarmOccurListener listener) {
        if (cameraModule != null) {
            cameraModule.removeMotionAlarmReportListener(listener);
        }
    }

    /**
     * The output path is forwarded as given; stopRecord with the same deviceId ends the recording.
     */
    @Override
    public void startRecord(String deviceId, String path) {
        if (cameraModule != null) {
            cameraModule.startRecord(deviceId, path);
        }
    }

    @Override
    public void stopRecord(String deviceId) {
        if (cameraModule != null) {
            cameraModule.stopRecord(deviceId);
        }
    }

    /**
     * One method covers both start and stop, chosen by isStart, so every start needs a later call
     * with false.
     */
    @Override
    public void controlPTZVertical(String deviceId, boolean isStart) {
        if (cameraModule != null) {
            cameraModule.controlPTZVertical(deviceId, isStart);
        }
    }

    @Override
    public void controlPTZHorizontal(String deviceId, boolean isStart) {
        if (cameraModule != null) {
            cameraModule.controlPTZHorizontal(deviceId, isStart);
        }
    }

    /**
     * Each of the five presets has its own method, not an index parameter, so adding a preset
     * means a new method here and in ICameraModule.
     */
    @Override
    public void presetPosition1(String deviceId) {
        if (cameraModule != null) {
            cameraModule.presetPosition1(deviceId);
        }
    }

    @Override
    public void presetPosition2(String deviceId) {
        if (cameraModule != null) {
            cameraModule.presetPosition2(deviceId);
        }
    }

    @Override
    public void presetPosition3(String deviceId) {
        if (cameraModule != null) {
            cameraModule.presetPosition3(deviceId);
        }
    }

    @Override
    public void presetPosition4(String deviceId) {
        if (cameraModule != null) {
            cameraModule.presetPosition4(deviceId);
        }
    }

    @Override
    public void presetPosition5(String deviceId) {
        if (cameraModule != null) {
            cameraModule.presetPosition5(deviceId);
        }
    }

    /**
     * Tour positions follow the same one-method-per-slot pattern; stopTour ends whichever tour is
     * running.
     */
    @Override
    public void tourPosition1(String deviceId) {
        if (cameraModule != null) {
            cameraModule.tourPosition1(deviceId);
        }
    }

    @Override
    public void tourPosition2(String deviceId) {
        if (cameraModule != null) {
            cameraModule.tourPosition2(deviceId);
        }
    }

    @Override
    public void tourPosition3(String deviceId) {
        if (cameraModule != null) {
            cameraModule.tourPosition3(deviceId);
        }
    }

    @Override
    public void tourPosition4(String deviceId) {
        if (cameraModule != null) {
            cameraModule.tourPosition4(deviceId);
        }
    }

    @Override
    public void tourPosition5(String deviceId) {
        if (cameraModule != null) {
            cameraModule.tourPosition5(deviceId);
        }
    }

    @Override
    public void stopTour(String deviceId) {
        if (cameraModule != null) {
            cameraModule.stopTour(deviceId);
        }
    }

    /**
     * Direction moves take a start flag like controlPTZVertical, so each move needs a matching
     * call with false.
     */
    @Override
    public void controlPTZUp(String deviceId, boolean start) {
        if (cameraModule != null) {
            cameraModule.controlPTZUp(deviceId, start);
        }
    }

    @Override
    public void controlPTZDown(String deviceId, boolean start) {
        if (cameraModule != null) {
            cameraModule.controlPTZDown(deviceId, start);
        }
    }

    @Override
    public void controlPTZLeft(String deviceId, boolean start) {
        if (cameraModule != null) {
            cameraModule.controlPTZLeft(deviceId, start);
        }
    }

    @Override
    public void controlPTZRight(String deviceId, boolean start) {
        if (cameraModule != null) {
            cameraModule.controlPTZRight(deviceId, start);
        }
    }

    /**
     * Card status arrives only through the listener.
     */
    @Override
    public void getSDCardStatus(String deviceId, ICameraSDCardStatusListener listener) {
        if (cameraModule != null) {
            cameraModule.getSDCardStatus(deviceId, listener);
        }
    }

    /**
     * Has no listener, so the result of formatting is not reported back through this facade.
     */
    @Override
    public void formatSDCard(String deviceId) {
        if (cameraModule != null) {
            cameraModule.formatSDCard(deviceId);
        }
    }

    /**
     * day_offset and second_offset are passed as given; how they select files is defined by the
     * delegate.
     */
    @Override
    public void getSDCardFileList(String deviceId, int day_offset, int second_offset, ICameraSDCardFileListener listener) {
        if (cameraModule != null) {
            cameraModule.getSDCardFileList(deviceId, day_offset, second_offset, listener);
        }
    }

    /**
     * startPos and playMode are forwarded unchanged; stopPlaySDCard with the same deviceID is the
     * matching stop.
     */
    @Override
    public void startPlaySDCard(String deviceID, String fileName, long startPos, int playMode, ISDCardPlayCallback listener) {
        if (cameraModule != null) {
            cameraModule.startPlaySDCard(deviceID, fileName, startPos, playMode, listener);
        }
    }

    @Override
    public void stopPlaySDCard(String deviceID) {
        if (cameraModule != null) {
            cameraModule.stopPlaySDCard(deviceID);
        }
    }

    /**
     * Overload with an explicit type. The one below without type goes to the delegate's own
     * overload, so this facade picks no default type.
     */
    @Override
    public void addCameraToGateway(int type, String name, String address, String userName, String password, int port, IAddCameraToGwListener listener) {
        if (cameraModule != null) {
            cameraModule.addCameraToGateway(type, name, address, userName, password, port, listener);
        }
    }

    @Override
    public void addCameraToGateway(String name, String address, String userName, String password, int port, IAddCameraToGwListener listener) {
        if (cameraModule != null) {
            cameraModule.addCameraToGateway(name, address, userName, password, port, listener);
        }
    }

    /**
     * The list arrives only through the listener.
     */
    @Override
    public void getCameraList(ICameraListListener listener) {
        if (cameraModule != null) {
            cameraModule.getCameraList(listener);
        }
    }

    /**
     * Like addCameraToGateway, both overloads are forwarded separately, and no default type is
     * filled in here.
     */
    @Override
    public void editCameraInfo(int type, String id, String name, String address, String password, int port, ICameraEditListener listener) {
        if (cameraModule != null) {
            cameraModule.editCameraInfo(type, id, name, address, password, port, listener);
        }
    }

    @Override
    public void editCameraInfo(String id, String name, String address, String password, int port, ICameraEditListener listener) {
        if (cameraModule != null) {
            cameraModule.editCameraInfo(id, name, address, password, port, listener);
        }
    }

    /**
     * Removal outcome is reported through the listener.
     */
    @Override
    public void delCameraFormGw(String cameraId, ICameraDelListener listener) {
        if (cameraModule != null) {
            cameraModule.delCameraFormGw(cameraId, listener);
        }
    }

    /**
     * The only method with a return value. It yields null when no delegate is installed, so
     * callers must check for null before iterating.
     */
    @Override
    public List<Camera> queryCameraNeedNotifyServer() {
        if (cameraModule != null) {
            return cameraModule.queryCameraNeedNotifyServer();
        }
        return null;
    }

    /**
     * Pairs with queryCameraNeedNotifyServer; without a delegate the mark is silently skipped.
     */
    @Override
    public void markCameraNotifiedServer(String id) {
        if (cameraModule != null) {
            cameraModule.markCameraNotifiedServer(id);
        }
    }

}
