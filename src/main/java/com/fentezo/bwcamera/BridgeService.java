package com.fentezo.bwcamera;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the camera P2P library (vstc2.nativecaller.NativeCaller) reports to. After
 * creation it is handed to the library as its callback context
 * (NativeCaller.PPPPSetCallbackContext2); the library then calls the public methods in the
 * "library entry points" section below from its own threads. Each entry point forwards the event,
 * on the calling thread, to whichever receiver has been registered through the static setters.
 * A receiver that is not set (null) drops the event.
 */
public class BridgeService extends Service {

    // ------------------------------------------------------------------ receivers

    /**
     * Camera found by a LAN search (NativeCaller.StartSearch).
     */
    public interface AddCameraInterface {
        void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port);
    }

    /**
     * Session state and snapshots of connected cameras. BSMsgNotifyData type 0 carries the
     * connection status: 0 connecting, 1 initialising, 2 online, 3 failed, 4 disconnected,
     * 5 invalid uid, 6 not online, 7 timeout, 8 wrong user or password.
     */
    public interface IpcamClientInterface {
        void BSMsgNotifyData(String did, int type, int param);

        void BSSnapshotNotify(String did, byte[] bImage, int len);

        void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);

        void CameraStatus(String did, int status);
    }

    /**
     * User accounts of a camera, and results of settings that are not Wi-Fi or alarm settings
     * (for example user setting, paramType 10).
     */
    public interface UserInterface {
        void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);

        void callBackSetSystemParamsResult(String did, int paramType, int result);

        void callBackPPPPMsgNotifyData(String did, int type, int param);
    }

    /**
     * Wi-Fi configuration, nearby networks (one call per network, the last with more == 1) and the
     * Wi-Fi setting result (paramType 11).
     */
    public interface WifiInterface {
        void callBackWifiParams(String did, int result, String ssid, int channel, int quality, int authtype, int enctype, int mode,
                                int netType, String defaultPwd, String wifi1Pwd, String wifi2Pwd, String wifi3Pwd, int active,
                                int signal, int disState, int disnetType, String wifiAes);

        void callBackWifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int channel, int more);

        void callBackSetSystemParamsResult(String did, int paramType, int result);
    }

    /**
     * Firmware version of a camera.
     */
    public interface Firmware {
        void CallBack_UpdateFirmware(String did, String curVer, String newVer, String newVerLog);
    }

    /**
     * Live stream: decoded YUV420 frames (h264Data 0) or raw H264 (h264Data 1), audio PCM and
     * picture parameters.
     */
    public interface PlayInterface {
        void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int mode, int flip, int osd, int frameRate);

        void callBackVideoData(String did, byte[] videoBuf, int h264Data, int frameLen, int width, int height);

        void callBackMessageNotify(String did, int msgType, int param);

        void callBackAudioData(byte[] pcm, int len);

        void callBackH264Data(byte[] h264, int type, int size);
    }

    /**
     * Alarm parameters (answer to a parameter query) and the alarm setting result (paramType 18).
     * armEn is 1 when motion detection is on.
     */
    public interface AlarmInterface {
        void callBackAlarmParams(String did, int information, int armEn, int recordEn, int ioAlarmEn, int inIoAlarm, int outIoAlarm,
                                 int alarmFtpEn, int intelligentDetectEn, int mdRecordTime, int mdAlarmTime, int linkTF, int linkMail,
                                 int linkFtp, int linkSnap, int linkMsg, int linkBeep, int linkIO, int audioAlarmEn, int mailSnap,
                                 int mdAlarmBeepEnable, int noticeIntelligentDetectMode, int mdAlarmMsgLevelLow,
                                 int mdAlarmMsgLevelNormal, int mdAlarmMsgLevelHigh, int visibleLightModel, int motionDetection,
                                 int pirDetection, int oowDetection, int vehicleDetection, int mrdPlatFormEn, int siren,
                                 int videoCoverShelter, int audioException, int smartTip);

        void callBackSetSystemParamsResult(String did, int paramType, int result);
    }

    /**
     * SD card recordings, one call per file: recordCount is the number of recordings on the card,
     * pageCount the number of pages of pageSize, pageIndex the page this file is on; end is 1 on
     * the last file of the page.
     */
    public interface PlayBackTFInterface {
        void callBackRecordFileSearchResult(String did, String fileName, long fileSize, int recordCount, int pageCount, int pageIndex, int pageSize, int end);
    }

    /**
     * Frames of an SD card recording being played back: h264Data 1 for a decoded H264 frame
     * (YUV420), otherwise a JPEG picture. frameType 6 carries audio and 100 marks the end of the
     * file; pos and cachePos are the play and buffer positions (0..1).
     */
    public interface PlayBackInterface {
        void callBackPlaybackVideoData(byte[] videoBuf, int h264Data, int len, int width, int height, int time, int frameType,
                                       int originFrameLen, float pos, float cachePos);
    }

    /**
     * Answers to CGI requests (NativeCaller.TransferMessage), e.g. cmd 24577 for get_status.cgi,
     * whose text carries "var name=value;" lines. Used by the older camera screens.
     */
    public interface CallBackMessageInterface {
        void CallBackGetStatus(String did, String resultPbuf, int cmd);
    }

    private static volatile CallBackMessageInterface callBackMessage;
    private static volatile PlayBackInterface customPlayBackInterface;

    public static void setCallBackMessage(CallBackMessageInterface receiver) {
        callBackMessage = receiver;
    }

    /**
     * A second receiver of the SD card playback frames (the older playback screen), called after
     * the PlayBackInterface one.
     */
    public static void setCustomPlayBackInterface(PlayBackInterface receiver) {
        customPlayBackInterface = receiver;
    }

    private static volatile IServiceCreateListener serviceCreateListener;
    private static volatile AddCameraInterface addCameraInterface;
    private static volatile IpcamClientInterface ipcamClientInterface;
    private static volatile UserInterface userInterface;
    private static volatile WifiInterface wifiInterface;
    private static volatile Firmware firmware;
    private static volatile PlayInterface playInterface;
    private static volatile AlarmInterface alarmInterface;
    private static volatile PlayBackTFInterface playBackTFInterface;
    private static volatile PlayBackInterface playBackInterface;
    private static volatile ISDCardStatusCallback sdCardStatusCallback;
    private static volatile ICameraPlayInfoListener cameraPlayInfoListener;
    private static volatile ICameraControlCallback cameraControlCallback;
    private static volatile ICameraAlarmReportListener alarmReportListener;

    public static void setServiceCreateListener(IServiceCreateListener listener) {
        serviceCreateListener = listener;
    }

    public static void setAddCameraInterface(AddCameraInterface receiver) {
        addCameraInterface = receiver;
    }

    public static void setIpcamClientInterface(IpcamClientInterface receiver) {
        ipcamClientInterface = receiver;
    }

    public static void setUserInterface(UserInterface receiver) {
        userInterface = receiver;
    }

    public static void setWifiInterface(WifiInterface receiver) {
        wifiInterface = receiver;
    }

    public static void setFirmware(Firmware receiver) {
        firmware = receiver;
    }

    public static void setPlayInterface(PlayInterface receiver) {
        playInterface = receiver;
    }

    public static void setAlarmInterface(AlarmInterface receiver) {
        alarmInterface = receiver;
    }

    public static void setPlayBackTFInterface(PlayBackTFInterface receiver) {
        playBackTFInterface = receiver;
    }

    public static void setPlayBackInterface(PlayBackInterface receiver) {
        playBackInterface = receiver;
    }

    public static void setSdCardStatusCallback(ISDCardStatusCallback receiver) {
        sdCardStatusCallback = receiver;
    }

    public static void setCameraPlayInfoListener(ICameraPlayInfoListener receiver) {
        cameraPlayInfoListener = receiver;
    }

    public static void setCameraControlCallback(ICameraControlCallback receiver) {
        cameraControlCallback = receiver;
    }

    public static void setAlarmReportListener(ICameraAlarmReportListener receiver) {
        alarmReportListener = receiver;
    }

    // ------------------------------------------------------------------ service

    @Override
    public void onCreate() {
        super.onCreate();
        IServiceCreateListener listener = serviceCreateListener;
        if (listener != null) {
            listener.onCreate(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // ------------------------------------------------------------------ library entry points

    public void SearchResult(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port) {
        AddCameraInterface receiver = addCameraInterface;
        if (receiver != null) {
            receiver.callBackSearchResultData(cameraType, strMac, strName, strDeviceID, strIpAddr, port);
        }
    }

    /**
     * Session message of a camera; type 0 is the connection status (see IpcamClientInterface).
     */
    public void PPPPMsgNotify(String did, int type, int param) {
        IpcamClientInterface client = ipcamClientInterface;
        if (client != null) {
            client.BSMsgNotifyData(did, type, param);
            if (type == 0) {
                client.CameraStatus(did, param);
            }
        }
        UserInterface user = userInterface;
        if (user != null) {
            user.callBackPPPPMsgNotifyData(did, type, param);
        }
        PlayInterface play = playInterface;
        if (play != null) {
            play.callBackMessageNotify(did, type, param);
        }
    }

    public void SnapshotNotify(String did, byte[] image, int len) {
        IpcamClientInterface client = ipcamClientInterface;
        if (client != null) {
            client.BSSnapshotNotify(did, image, len);
        }
    }

    public void UserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
        IpcamClientInterface client = ipcamClientInterface;
        if (client != null) {
            client.callBackUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
        }
        UserInterface user = userInterface;
        if (user != null && user != client) {
            user.callBackUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
        }
    }

    public void WifiParams(String did, int result, String ssid, int channel, int quality, int authtype, int enctype, int mode,
                           int netType, String defaultPwd, String wifi1Pwd, String wifi2Pwd, String wifi3Pwd, int active,
                           int signal, int disState, int disnetType, String wifiAes) {
        WifiInterface receiver = wifiInterface;
        if (receiver != null) {
            receiver.callBackWifiParams(did, result, ssid, channel, quality, authtype, enctype, mode, netType, defaultPwd,
                    wifi1Pwd, wifi2Pwd, wifi3Pwd, active, signal, disState, disnetType, wifiAes);
        }
    }

    public void WifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int channel, int more) {
        WifiInterface receiver = wifiInterface;
        if (receiver != null) {
            receiver.callBackWifiScanResult(did, ssid, mac, security, dbm0, dbm1, mode, channel, more);
        }
    }

    public void AlarmParams(String did, int information, int armEn, int recordEn, int ioAlarmEn, int inIoAlarm, int outIoAlarm,
                            int alarmFtpEn, int intelligentDetectEn, int mdRecordTime, int mdAlarmTime, int linkTF, int linkMail,
                            int linkFtp, int linkSnap, int linkMsg, int linkBeep, int linkIO, int audioAlarmEn, int mailSnap,
                            int mdAlarmBeepEnable, int noticeIntelligentDetectMode, int mdAlarmMsgLevelLow,
                            int mdAlarmMsgLevelNormal, int mdAlarmMsgLevelHigh, int visibleLightModel, int motionDetection,
                            int pirDetection, int oowDetection, int vehicleDetection, int mrdPlatFormEn, int siren,
                            int videoCoverShelter, int audioException, int smartTip) {
        AlarmInterface receiver = alarmInterface;
        if (receiver != null) {
            receiver.callBackAlarmParams(did, information, armEn, recordEn, ioAlarmEn, inIoAlarm, outIoAlarm, alarmFtpEn,
                    intelligentDetectEn, mdRecordTime, mdAlarmTime, linkTF, linkMail, linkFtp, linkSnap, linkMsg, linkBeep,
                    linkIO, audioAlarmEn, mailSnap, mdAlarmBeepEnable, noticeIntelligentDetectMode, mdAlarmMsgLevelLow,
                    mdAlarmMsgLevelNormal, mdAlarmMsgLevelHigh, visibleLightModel, motionDetection, pirDetection,
                    oowDetection, vehicleDetection, mrdPlatFormEn, siren, videoCoverShelter, audioException, smartTip);
        }
    }

    /**
     * Result of a setting: paramType 11 (Wi-Fi) goes to the Wi-Fi receiver, 18 (alarm) to the
     * alarm receiver, every other type (10 is the user setting) to the user receiver. result 1
     * means success.
     */
    public void SetSystemParamsResult(String did, int paramType, int result) {
        switch (paramType) {
            case 11: {
                WifiInterface receiver = wifiInterface;
                if (receiver != null) {
                    receiver.callBackSetSystemParamsResult(did, paramType, result);
                }
                break;
            }
            case 18: {
                AlarmInterface receiver = alarmInterface;
                if (receiver != null) {
                    receiver.callBackSetSystemParamsResult(did, paramType, result);
                }
                break;
            }
            default: {
                UserInterface receiver = userInterface;
                if (receiver != null) {
                    receiver.callBackSetSystemParamsResult(did, paramType, result);
                }
                break;
            }
        }
    }

    public void UpdateFirmware(String did, String curVer, String newVer, String newVerLog) {
        Firmware receiver = firmware;
        if (receiver != null) {
            receiver.CallBack_UpdateFirmware(did, curVer, newVer, newVerLog);
        }
    }

    /**
     * Picture parameters: reported raw to the play receiver and as play info to the play info
     * listener.
     */
    public void CameraParams(String did, int resolution, int brightness, int contrast, int mode, int flip, int osd, int frameRate) {
        PlayInterface play = playInterface;
        if (play != null) {
            play.callBackCameraParamNotify(did, resolution, brightness, contrast, mode, flip, osd, frameRate);
        }
        ICameraPlayInfoListener listener = cameraPlayInfoListener;
        if (listener != null) {
            listener.onCameraPlayInfo(did, mode, resolution, brightness, contrast, flip);
        }
    }

    public void CameraControlResult(String did, int result) {
        ICameraControlCallback receiver = cameraControlCallback;
        if (receiver != null) {
            receiver.cameraControlCallback(did, result);
        }
    }

    public void VideoData(String did, byte[] videoBuf, int h264Data, int frameLen, int width, int height) {
        PlayInterface receiver = playInterface;
        if (receiver != null) {
            receiver.callBackVideoData(did, videoBuf, h264Data, frameLen, width, height);
        }
    }

    public void H264Data(byte[] h264, int type, int size) {
        PlayInterface receiver = playInterface;
        if (receiver != null) {
            receiver.callBackH264Data(h264, type, size);
        }
    }

    public void AudioData(byte[] pcm, int len) {
        PlayInterface receiver = playInterface;
        if (receiver != null) {
            receiver.callBackAudioData(pcm, len);
        }
    }

    public void AlarmNotify(String did, int alarmType) {
        ICameraAlarmReportListener receiver = alarmReportListener;
        if (receiver != null) {
            receiver.onAlarmMsg(did, alarmType);
        }
    }

    public void SDCardStatus(String did, int status) {
        ISDCardStatusCallback receiver = sdCardStatusCallback;
        if (receiver != null) {
            receiver.sdcardStatus(did, status);
        }
    }

    public void RecordFileSearchResult(String did, String fileName, long fileSize, int recordCount, int pageCount, int pageIndex, int pageSize, int end) {
        PlayBackTFInterface receiver = playBackTFInterface;
        if (receiver != null) {
            receiver.callBackRecordFileSearchResult(did, fileName, fileSize, recordCount, pageCount, pageIndex, pageSize, end);
        }
    }

    public void PlaybackVideoData(byte[] videoBuf, int h264Data, int len, int width, int height, int time, int frameType,
                                  int originFrameLen, float pos, float cachePos) {
        PlayBackInterface receiver = playBackInterface;
        if (receiver != null) {
            receiver.callBackPlaybackVideoData(videoBuf, h264Data, len, width, height, time, frameType, originFrameLen, pos, cachePos);
        }
        PlayBackInterface custom = customPlayBackInterface;
        if (custom != null && custom != receiver) {
            custom.callBackPlaybackVideoData(videoBuf, h264Data, len, width, height, time, frameType, originFrameLen, pos, cachePos);
        }
    }

    public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
        CallBackMessageInterface receiver = callBackMessage;
        if (receiver != null) {
            receiver.CallBackGetStatus(did, resultPbuf, cmd);
        }
    }
}
