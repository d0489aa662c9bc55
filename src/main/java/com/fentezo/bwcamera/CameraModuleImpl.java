/*
 * Bridges an app's camera features to a native P2P camera library and to a gateway that keeps the
 * camera list. Almost every native call is posted to one background handler thread, so calls run
 * one at a time in the order they were posted; some are delayed so that a disconnect runs before a
 * reconnect and setup runs before Init. Replies from the cameras come back through the shared
 * CameraCallBack singleton, where each request first registers its listener. Gateway operations
 * send a camera_mgmt message and only change the local greenDAO Camera and Device tables after the
 * gateway reports success. cameraInit must run first, because it starts the bridge service and
 * hooks the callbacks into it.
 */
package com.fentezo.bwcamera;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.CatEyeRoomCache;
import com.fentezo.baselib.cache.PermissionWifiDeviceCache;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.camera.ICameraModule;
import com.fentezo.baselib.functionmodule.camera.cache.CameraStatusCache;
import com.fentezo.baselib.functionmodule.camera.listener.IAddCameraToGwListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraAudioCallback;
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
import com.fentezo.baselib.functionmodule.camera.message.CameraListRespMsg;
import com.fentezo.baselib.functionmodule.camera.message.CameraMsg;
import com.fentezo.baselib.functionmodule.camera.messagebeans.WifiBeanOrigin;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.greendao.CameraDao;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.bwcamera.utils.AudioPlayer;
import com.fentezo.bwcamera.utils.CustomAudioRecorder;
import com.fentezo.bwcamera.utils.CustomBuffer;
import com.fentezo.bwcamera.utils.CustomBufferData;
import com.fentezo.bwcamera.utils.CustomBufferHead;
import com.fentezo.bwcamera.utils.Tools;
import com.fentezo.bwcamera.utils.VuidUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

/**
 * 摄像机模块实现类
 */
public class CameraModuleImpl extends BaseModule implements ICameraModule {
  /**
   * One shared singleton receives every native reply; the methods below register their listeners
   * on it before posting the matching native request, so the listener is in place when the answer
   * arrives.
   */
  private CameraCallBack cameraCallBack;
  /**
   * Bound to the "camera" HandlerThread made in the constructor; posting here keeps native calls
   * off the caller's thread and runs them strictly one after another.
   */
  private Handler handler;

  /**
   * Written into the head of every audio chunk that startAudio queues for playback.
   */
  private static final int AUDIO_BUFFER_START_CODE = 0xff00ff;
  private AudioPlayer audioPlayer;
  /**
   * Created once and reused across audio sessions; startAudio and stopAudio both clear it so no
   * stale samples carry over from a previous session.
   */
  private CustomBuffer audioBuffer;
  private CustomAudioRecorder audioRecorder;

  /**
   * Filled by connectCamera and emptied only by cameraInit; nothing removes entries, and a uid
   * connected twice is stored twice.
   */
  private List<String> connectUid;

  /**
   * Starts the worker thread right away, so methods can post work before cameraInit runs; that
   * work just waits in the queue.
   */
  public CameraModuleImpl() {
    cameraCallBack = CameraCallBack.getInstance();
    audioBuffer = new CustomBuffer();
    connectUid = new ArrayList<>();

    HandlerThread handlerThread = new HandlerThread("camera");
    handlerThread.start();
    handler = new Handler(handlerThread.getLooper());
  }

  @Override
  public synchronized void cameraInit(Context context) {
    // A re-init forgets all uids recorded by earlier connectCamera calls.
    connectUid.clear();
    // The create listener is registered before startService is called, so it is already in place
    // when the service reports its creation.
    BridgeService.setServiceCreateListener(new IServiceCreateListener() {
      @Override
      public void onCreate(BridgeService bridgeService) {
        LogHelper.d("CameraModuleImpl:摄像机准备初始化");
        // Setup runs on the worker thread: the callback context first, then the library setup
        // call, then the app files directory as its data path.
        handler.post(new Runnable() {
          @Override
          public void run() {
            LogHelper.d("CameraModuleImpl:摄像机初始化");
            NativeCaller.PPPPSetCallbackContext2(bridgeService, -1);
            NativeCaller.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
            NativeCaller.SetAPPDataPath(CommonUtils.getApplication().getFilesDir().getAbsolutePath());
          }
        });
        // Init is posted 200 ms after the setup runnable from the same onCreate, so it always runs
        // after that setup on the single worker thread.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            NativeCaller.Init();
          }
        }, 200);
      }
    });
    context.startService(new Intent(context, BridgeService.class));
    // Every bridge interface points at the same cameraCallBack, so one object dispatches all
    // categories of native events.
    BridgeService.setAddCameraInterface(cameraCallBack);
    BridgeService.setIpcamClientInterface(cameraCallBack);
    BridgeService.setUserInterface(cameraCallBack);
    BridgeService.setWifiInterface(cameraCallBack);
    BridgeService.setFirmware(cameraCallBack);
    BridgeService.setSdCardStatusCallback(cameraCallBack);
    BridgeService.setPlayInterface(cameraCallBack);
    BridgeService.setCameraPlayInfoListener(cameraCallBack);
    BridgeService.setCameraControlCallback(cameraCallBack);
    BridgeService.setAlarmInterface(cameraCallBack);
    BridgeService.setAlarmReportListener(cameraCallBack);
    BridgeService.setPlayBackTFInterface(cameraCallBack);
    BridgeService.setPlayBackInterface(cameraCallBack);
  }

  @Override
  public synchronized void cameraRelease(Context context) {
    // Drops every pending native call, including a delayed reconnect or a scheduled StopSearch; a
    // search cut short this way never calls onStopSearch. The worker thread itself keeps running.
    handler.removeCallbacksAndMessages(null);
    cameraCallBack.release();
  }

  @Override
  public void searchCamera(int searchTime, final ICameraSearchListener cameraSearchListener) {
    // The search listener is set, not added, so only the latest caller gets search results.
    cameraCallBack.setCameraSearchListener(cameraSearchListener);
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.StartSearch();
      }
    });

    // searchTime is in seconds: 5 gives 5 * 1000 = 5000 ms before StopSearch. With 0 the stop is
    // still queued behind the start, so both run in order. onStopSearch is called on the worker
    // thread, not the caller's.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        NativeCaller.StopSearch();
        if (cameraSearchListener != null) {
          cameraSearchListener.onStopSearch();
        }
      }
    }, searchTime * 1000);
  }

  @Override
  public synchronized void connectCamera(final String uid, final String user, final String pwd, final ICameraConnectListener listener) {
    // The listener is stored per uid before anything is sent, so status changes from the
    // disconnect and the reconnect both reach it.
    cameraCallBack.addCameraConnectListener(uid, listener);
    connectUid.add(uid);
    // The stop is posted at once and the start 500 ms later, so on the single worker thread an old
    // session for this uid is always stopped before the new one begins.
    disConnectCamera(uid);
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        LogHelper.d("连接摄像机-" + uid);
        startCameraPPPP(uid, user, pwd);
      }
    }, 500);
  }

  @Override
  public void removeCameraConnectListener(String uid, ICameraConnectListener listener) {
    cameraCallBack.removeConnectStatusListener(uid, listener);
  }

  @Override
  public synchronized void disConnectCamera(final String uid) {
    // After StopPPPP the cached status for this uid is set to 4, on the worker thread in the same
    // task, so readers see the new status only once the stop call has returned.
    handler.post(new Runnable() {
      @Override
      public void run() {
        LogHelper.d("断开摄像机-"+uid);
        NativeCaller.StopPPPP(uid);
        CameraStatusCache.getInstance().cacheCameraStatus(uid, 4);
      }
    });
  }

  // The P2P server string depends on the uid prefix
  private void startCameraPPPP(String uid, String user, String pwd) {
    // This sleep runs on the worker thread, so it also holds back every other queued native call
    // by 100 ms; an interrupt is swallowed and the connect goes ahead.
    try {
      Thread.sleep(100);
    } catch (Exception e) {
    }
    // Virtual uids take a separate start call that uses only the password. Every other branch
    // lowercases the uid before comparing, so prefixes match in any case: "VSTB123" takes the
    // vstb/vstc branch. A uid with no known prefix is started with an empty server string.
    if (VuidUtils.isVuid(uid)) {
      NativeCaller.StartVUID("0", pwd, 1, "", "", 0, uid, 0L);
    } else if (uid.toLowerCase().startsWith("vsta")) {
      NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK", 0);
    } else if (uid.toLowerCase().startsWith("vstd")) {
      NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "HZLXSXIALKHYEIEJHUASLMHWEESUEKAUIHPHSWAOSTEMENSQPDLRLNPAPEPGEPERIBLQLKHXELEHHULOEGIAEEHYEIEK-$$", 1);
    } else if (uid.toLowerCase().startsWith("vstf")) {
      NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "HZLXEJIALKHYATPCHULNSVLMEELSHWIHPFIBAOHXIDICSQEHENEKPAARSTELERPDLNEPLKEILPHUHXHZEJEEEHEGEM-$$", 1);
    } else if (uid.toLowerCase().startsWith("vste")) {
      NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EEGDFHBAKKIOGNJHEGHMFEEDGLNOHJMPHAFPBEDLADILKEKPDLBDDNPOHKKCIFKJBNNNKLCPPPNDBFDL", 0);
    } else if (uid.toLowerCase().startsWith("pisr")) {
      NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK", 0);
    } else if (uid.toLowerCase().startsWith("vstg")){
      NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EEGDFHBOKCIGGFJPECHIFNEBGJNLHOMIHEFJBADPAGJELNKJDKANCBPJGHLAIALAADMDKPDGOENEBECCIK:vstarcam2018", 0);
    }else if (uid.toLowerCase().startsWith("vsth")){
      NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EEGDFHBLKGJIGEJLEKGOFMEDHAMHHJNAGGFABMCOBGJOLHLJDFAFCPPHGILKIKLMANNHKEDKOINIBNCPJOMK:vstarcam2018", 0);
    } else if (uid.toLowerCase().startsWith("vstb") || uid.toLowerCase().startsWith("vstc")){
      NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL", 0);
    }else if (uid.toLowerCase().startsWith("vstj")){
      NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EEGDFHBLKGJIGEJNEOHEFBEIGANCHHMBHIFEAHDEAMJCKCKJDJAFDDPPHLKJIHLMBENHKDCHPHNJBODA:vstarcam2019", 0);
    }else if (uid.toLowerCase().startsWith("vstk")){
      NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EBGDEJBJKGJFGJJBEFHPFCEKHGNMHNNMHMFFBICPAJJNLDLLDHACCNONGLLPJGLKANMJLDDHODMEBOCIJEMA:vstarcam2019", 0);
    }else if (uid.toLowerCase().startsWith("vstm")){
      NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EBGEEOBOKHJNHGJGEAGAEPEPHDMGHINBGIECBBCBBJIKLKLCCDBBCFODHLKLJJKPBOMELECKPNMNAICEJCNNJH:vstarcam2019", 0);
    }else if (uid.toLowerCase().startsWith("vstn")){
      NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EEGDFHBBKBIFGAIAFGHDFLFJGJNIGEMOHFFPAMDMAAIIKBKNCDBDDMOGHLKCJCKFBFMPLMCBPEMG:vstarcam2019", 0);
    }else if (uid.toLowerCase().startsWith("vstl")){
      NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EEGDFHBLKGJIGEJIEIGNFPEEHGNMHPNBGOFIBECEBLJDLMLGDKAPCNPFGOLLJFLJAOMKLBDFOGMAAFCJJPNFJP:vstarcam2019", 0);
    }else if (uid.toLowerCase().startsWith("vstp")){
      NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EEGDFHBLKGJIGEJLEIGJFLENHLNBHCNMGAFGBNCOAIJMLKKODNALCCPKGBLHJLLHAHMBKNDFOGNGBDCIJFMB:vstarcam2019", 0);
    }else {
      NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "", 0);
    }
  }

  @Override
  public void rebootCamera(final String uid) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPRebootDevice(uid);
      }
    });
  }

  @Override
  public void getWifiConfigInfo(final String uid, IWifiConfigQueryListener listener) {
    // The listener is keyed by uid; the reply comes back through cameraCallBack. The same request
    // id 4 is also sent by getMotionSetting.
    cameraCallBack.addWifiConfigQueryListener(uid, listener);
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPGetSystemParams(uid, 4);
      }
    });
  }

  @Override
  public void getCameraNearbyWifi(final String uid, INearbyWifiListener listener) {
    cameraCallBack.addNearbyWifiListener(uid, listener);
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPGetSystemParams(uid, 20);
      }
    });
  }

  /**
   * Builds a full WifiBeanOrigin on the caller's thread: only did, ssid, authtype, channel and the
   * key are caller data, and every other field is fixed to 0 or empty before the bean is handed to
   * the worker.
   */
  @Override
  public void configCameraWifi(final String uid, final String ssid, int authtype, String psk, int channel, IWIfiConfigListener listener) {
    cameraCallBack.addWifiConfigSettingListener(uid, listener);
    final WifiBeanOrigin wifiBean = new WifiBeanOrigin();
    wifiBean.setDid(uid);
    wifiBean.setEnable(1);
    wifiBean.setSsid(ssid);
    wifiBean.setAuthtype(authtype);
    wifiBean.setChannel(channel);
    wifiBean.setEncryp(0);
    wifiBean.setKeyformat(0);
    wifiBean.setDefkey(0);
    wifiBean.setKey2("");
    wifiBean.setMode(0);
    wifiBean.setKey3("");
    wifiBean.setKey4("");
    wifiBean.setKey1_bits(0);
    wifiBean.setKey2_bits(0);
    wifiBean.setKey3_bits(0);
    wifiBean.setKey4_bits(0);
    // The key goes into a field chosen by authtype: 0 clears key1 and wpa_psk, 1 puts psk in key1
    // and leaves wpa_psk untouched, and any other value puts psk in wpa_psk and leaves key1
    // untouched. For example, authtype 3 with psk "abc" sends wpa_psk "abc".
    if (authtype == 0) {
      wifiBean.setKey1("");
      wifiBean.setWpa_psk("");
    } else if (authtype == 1) {
      wifiBean.setKey1(psk);
    } else {
      wifiBean.setWpa_psk(psk);
    }

    handler.post(new Runnable() {
      @Override
      public void run() {
        // An exception from the native setter is caught and printed, so a bad setting does not
        // kill the worker thread; the listener gets no error from this path.
        try {
          NativeCaller.PPPPWifiSetting(wifiBean.getDid(), wifiBean.getEnable(), wifiBean.getSsid(), wifiBean.getChannel(), wifiBean.getMode(), wifiBean.getAuthtype(), wifiBean.getEncryp(), wifiBean.getKeyformat(), wifiBean.getDefkey(), wifiBean.getKey1(), wifiBean.getKey2(), wifiBean.getKey3(), wifiBean.getKey4(), wifiBean.getKey1_bits(), wifiBean.getKey2_bits(), wifiBean.getKey3_bits(), wifiBean.getKey4_bits(), wifiBean.getWpa_psk());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public void changeUserInfo(final String uid, final String userName, final String userPwd, ICameraUserSettingListener listener) {
    cameraCallBack.addUserSettingListener(uid, listener);
    handler.post(new Runnable() {
      @Override
      public void run() {
        // Only the last user pair is filled from the arguments; the four preceding user and
        // password slots are sent empty.
        NativeCaller.PPPPUserSetting(uid, "", "", "", "", userName, userPwd);
      }
    });
  }

  @Override
  public void getCameraVersion(final String uid, ICameraVersionListener listener) {
    // Registered as a version listener, but the request id 13 is also sent by getSDCardStatus.
    cameraCallBack.addCameraVersionListener(uid, listener);
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPGetSystemParams(uid, 13);
      }
    });
  }

  @Override
  public void getCameraLatestVersion(String currentVersionNum, final ICameraFirmwareListener firmwareListener) {
    // The URL is built from the current firmware version and the device locale's country code,
    // such as "CN" or "US".
    String url = "http://api4.eye4.cn:808/firmware/" + currentVersionNum + "/" + Locale.getDefault().getCountry();

    LogHelper.d("camera_latest_version:" + url);
    // This request goes over HTTP through HttpUtils, not over the camera's P2P link, so it does
    // not touch the worker thread.
    HttpUtils.get(url, new HttpUtils.ResponseListener() {
      @Override
      public void onFailure(Exception e) {
        if (firmwareListener != null) {
          firmwareListener.onError(e);
        }
      }

      @Override
      public void onResponse(String response) {
        LogUtils.d("camera_latest_version:" + response);
        // With no listener the response is only logged. A null body, or errcode 333, yields
        // onLatestVersion(null, null, null).
        if (firmwareListener == null) {
          return;
        }
        if (response == null) {
          firmwareListener.onLatestVersion(null, null, null);
          return;
        }
        try {
          JSONObject jsonObject = new JSONObject(response);
          // optInt gives 0 when errcode is missing, so a body without it is read as a normal
          // result; optString gives "" for each missing field.
          int errcode = jsonObject.optInt("errcode");
          if (errcode == 333) {
            firmwareListener.onLatestVersion(null, null, null);
          } else {
            String name = jsonObject.optString("name");
            String downloadFile = jsonObject.optString("download_file");
            String downloadServer = jsonObject.optString("download_server");
            firmwareListener.onLatestVersion(name, downloadFile, downloadServer);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public void updateCameraFirmware(final String uid, final String downloadServer, final String downloadFileName) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // The download server and file name come from the onLatestVersion result of
        // getCameraLatestVersion.
        NativeCaller.UpgradeFirmware(uid, downloadServer, downloadFileName, 0);
      }
    });
  }


  @Override
  public void cameraLivePlay(final String uid, ICameraPlayCallback callback) {
    // The play callback is stored per uid on the caller's thread, before the stream check on the
    // worker thread.
    cameraCallBack.addCameraPlayCallback(uid, callback);
    handler.post(new Runnable() {
      @Override
      public void run() {
        // The per-uid flag in CameraStatusCache makes the native stream start once. A second call
        // for the same uid only adds its callback until cameraLiveStop clears the flag.
        boolean hasRePlay = CameraStatusCache.getInstance().getCameraHasReqLivePlay(uid);
        if (!hasRePlay) {
          NativeCaller.StartPPPPLivestream(uid, 10, 2);
          CameraStatusCache.getInstance().cacheCameraLivePlayReqStatus(uid, true);
        }
      }
    });
  }

  @Override
  public void cameraLiveStop(final String uid) {
    // The callback is removed at once on the caller's thread, while the native stop and the flag
    // reset wait their turn on the worker thread.
    cameraCallBack.removeCameraPlayCallback(uid);
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.StopPPPPLivestream(uid);
        // Clearing the flag lets the next cameraLivePlay for this uid start the stream again.
        CameraStatusCache.getInstance().removeHasReqPlayFlag(uid);
      }
    });
  }

  @Override
  public void getCameraStreamInfo(final String uid, ICameraSteamInfoListener listener) {
    // Set, not added, and not keyed by uid: only the most recent stream-info listener receives
    // results.
    cameraCallBack.setCameraSteamInfoListener(listener);
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPGetSystemParams(uid, 2);
      }
    });
  }

  @Override
  public synchronized void startTalk(final String uid) {
    // Recorded audio is pushed straight to the native talk channel from the recorder's callback,
    // not through the worker thread. Empty reads (len 0 or less) are skipped.
    audioRecorder = new CustomAudioRecorder(new CustomAudioRecorder.AudioRecordResult() {
      @Override
      public void AudioRecordData(byte[] bytes, int len) {
        if (len > 0) {
          NativeCaller.PPPPTalkAudioData(uid, bytes, len);
        }
      }
    });
    // The talk start is queued on the worker thread, while recording starts right away on this
    // thread.
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPStartTalk(uid);
      }
    });
    audioRecorder.StartRecord();
  }

  @Override
  public synchronized void stopTalk(final String uid) {
    // Recording is stopped and released first, then the native talk stop is queued.
    if (audioRecorder != null) {
      audioRecorder.StopRecord();
      audioRecorder.releaseRecord();
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPStopTalk(uid);
      }
    });
  }

  @Override
  public synchronized void startAudio(final String uid) {
    // Clears any leftover samples and creates a new player on the shared buffer before the native
    // audio starts, so playback begins from an empty buffer.
    audioBuffer.ClearAll();
    audioPlayer = new AudioPlayer(audioBuffer);
    audioPlayer.AudioPlayStart();
    // Each chunk from the camera is wrapped in a head carrying its size and the fixed start code,
    // then queued in the shared buffer for the player. Chunks are dropped while the player is null
    // or not playing.
    cameraCallBack.setCameraAudioCallback(new ICameraAudioCallback() {
      @Override
      public void callBackAudioData(byte[] audioBuffer, int size) {
        if (audioPlayer == null) {
          return;
        }
        if (!audioPlayer.isAudioPlaying()) {
          return;
        }
        CustomBufferHead head = new CustomBufferHead();
        CustomBufferData buffer = new CustomBufferData();
        head.length = size;
        head.startcode = AUDIO_BUFFER_START_CODE;
        buffer.head = head;
        buffer.data = audioBuffer;
        // The parameter named audioBuffer hides the field, so the field is reached through
        // CameraModuleImpl.this.
        CameraModuleImpl.this.audioBuffer.addData(buffer);
      }
    });
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPStartAudio(uid);
      }
    });
  }

  @Override
  public synchronized void stopAudio(final String uid) {
    // Setting audioPlayer to null makes any audio chunk that still arrives return early in the
    // callback set by startAudio.
    if (audioPlayer != null) {
      audioPlayer.AudioPlayStop();
      audioPlayer = null;
    }
    audioBuffer.ClearAll();
    cameraCallBack.removeAudioCallback();
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPStopAudio(uid);
      }
    });
  }

  @Override
  public void setCameraParam(final String uid, final int type, final int value, ICameraParamControlListener listener) {
    // Stored with set, so a later param call replaces this listener even if the earlier reply has
    // not arrived yet.
    cameraCallBack.setCameraControlCallback(listener);
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPCameraControl(uid, type, value);
      }
    });
  }

  @Override
  public void setTimeShow(String uid, boolean enable, ICameraParamControlListener listener) {
    // The wrapper methods below only pick a fixed control type and map a boolean to 1 or 0, or
    // pass the number through unchanged.
    setCameraParam(uid, 10, enable ? 1 : 0, listener);
  }

  @Override
  public void setNightVision(String uid, boolean enable, ICameraParamControlListener listener) {
    setCameraParam(uid, 14, enable ? 1 : 0, listener);
  }

  @Override
  public void setDefinition(String uid, int definition, ICameraParamControlListener listener) {
    setCameraParam(uid, 16, definition, listener);
  }

  @Override
  public void setFlip(String uid, int type, ICameraParamControlListener listener) {
    setCameraParam(uid, 5, type, listener);
  }

  @Override
  public void setBrightness(String uid, int brightness, ICameraParamControlListener listener) {
    setCameraParam(uid, 1, brightness, listener);
  }

  @Override
  public void setContrastRatio(String uid, int contrastRatio, ICameraParamControlListener listener) {
    setCameraParam(uid, 2, contrastRatio, listener);
  }


  @Override
  public void getMotionSetting(final String uid, IMotionAlarmStatusListener listener) {
    // Sends the same request id 4 as getWifiConfigInfo; only the listener registered here differs.
    cameraCallBack.setMotionAlarmStatusListener(listener);
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPGetSystemParams(uid, 4);
      }
    });
  }

  @Override
  public void enableMotionAlarm(final String uid, final boolean enable, IMotionAlarmSetListener listener) {
    // The listener is set, not added, so only the last caller hears the result.
    cameraCallBack.setAlarmSetListener(listener);
    handler.post(new Runnable() {
      @Override
      public void run() {
        // Only the third argument depends on enable (1 or 0); every other value is fixed, and the
        // long run of -1 values is always sent as is.
        NativeCaller.PPPPAlarmSetting(uid, 0, (enable ? 1 : 0), 5, 0,
                0, 0, 0, 0, 0, 1, 1, 5, 1, -1, -1, -1, -1, -1, -1, -1,
                -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                -1, -1, -1, -1, -1, -1, -1, -1);
      }
    });
  }

  @Override
  public void addMotionAlarmReportListener(IMotionAlarmOccurListener listener) {
    cameraCallBack.addMotionAlarmOccurListener(listener);
  }

  @Override
  public void removeMotionAlarmReportListener(IMotionAlarmOccurListener listener) {
    cameraCallBack.removeMotionAlarmOccurListener(listener);
  }

  @Override
  public void startRecord(final String uid, final String recordFile) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // The last argument selects the action: 1 starts recording to recordFile, and stopRecord
        // sends 0 with an empty path.
        NativeCaller.RecordLocal(uid, recordFile, 1);
      }
    });
  }

  @Override
  public void stopRecord(final String uid) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.RecordLocal(uid, "", 0);
      }
    });
  }

  @Override
  public void controlPTZVertical(final String uid, final boolean isUp) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // Each PTZ direction method maps true and false to a pair of adjacent codes: up/down here
        // uses 26/27 and left/right below uses 28/29.
        if (isUp) {
          NativeCaller.PPPPPTZControl(uid, 26);
        } else {
          NativeCaller.PPPPPTZControl(uid, 27);
        }
      }
    });
  }

  @Override
  public void controlPTZHorizontal(final String uid, final boolean isLeft) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (isLeft) {
          NativeCaller.PPPPPTZControl(uid, 28);
        } else {
          NativeCaller.PPPPPTZControl(uid, 29);
        }
      }
    });
  }

  @Override
  public void presetPosition1(final String uid) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // The presetPosition methods send the even codes 30 to 38, and the tourPosition methods
        // send the odd codes 31 to 39.
        NativeCaller.PPPPPTZControl(uid, 30);
      }
    });
  }

  @Override
  public void presetPosition2(final String uid) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPPTZControl(uid, 32);
      }
    });
  }

  @Override
  public void presetPosition3(final String uid) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPPTZControl(uid, 34);
      }
    });
  }

  @Override
  public void presetPosition4(final String uid) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPPTZControl(uid, 36);
      }
    });
  }

  @Override
  public void presetPosition5(final String uid) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPPTZControl(uid, 38);
      }
    });
  }

  @Override
  public void tourPosition1(final String uid) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPPTZControl(uid, 31);
      }
    });
  }

  @Override
  public void tourPosition2(final String uid) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPPTZControl(uid, 33);
      }
    });
  }

  @Override
  public void tourPosition3(final String uid) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPPTZControl(uid, 35);
      }
    });
  }

  @Override
  public void tourPosition4(final String uid) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPPTZControl(uid, 37);
      }
    });
  }

  @Override
  public void tourPosition5(final String uid) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPPTZControl(uid, 39);
      }
    });
  }

  @Override
  public void stopTour(final String uid) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // Sends the same codes as controlPTZVertical(false) and controlPTZHorizontal(false), one
        // after the other in a single worker task.
        NativeCaller.PPPPPTZControl(uid, 27);
        NativeCaller.PPPPPTZControl(uid, 29);
      }
    });
  }

  @Override
  public void controlPTZUp(final String uid, final boolean isUp) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // These four methods use the codes 0 to 7: each direction's true and false values are two
        // adjacent codes.
        if (isUp) {
          NativeCaller.PPPPPTZControl(uid, 0);
        } else {
          NativeCaller.PPPPPTZControl(uid, 1);
        }
      }
    });
  }

  @Override
  public void controlPTZDown(final String uid, final boolean isDown) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (isDown) {
          NativeCaller.PPPPPTZControl(uid, 2);
        } else {
          NativeCaller.PPPPPTZControl(uid, 3);
        }
      }
    });
  }

  @Override
  public void controlPTZLeft(final String uid, final boolean isLeft) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (isLeft) {
          NativeCaller.PPPPPTZControl(uid, 4);
        } else {
          NativeCaller.PPPPPTZControl(uid, 5);
        }
      }
    });
  }

  @Override
  public void controlPTZRight(final String uid, final boolean isRight) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (isRight) {
          NativeCaller.PPPPPTZControl(uid, 6);
        } else {
          NativeCaller.PPPPPTZControl(uid, 7);
        }
      }
    });
  }

  @Override
  public void getSDCardStatus(final String uid, ICameraSDCardStatusListener listener) {
    // Sends the same request id 13 as getCameraVersion, with the listener keyed by uid.
    cameraCallBack.addCameraSdCardStatusListener(uid,listener);
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.PPPPGetSystemParams(uid,13);
      }
    });
  }

  @Override
  public void formatSDCard(final String uid) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.FormatSD(uid);
      }
    });
  }

  @Override
  public void getSDCardFileList(final String uid, final int pageSize, final int pageIndex, ICameraSDCardFileListener listener) {
    cameraCallBack.addSDCardFileListener(uid,listener);
    handler.post(new Runnable() {
      @Override
      public void run() {
        // The native call takes pageIndex before pageSize, the reverse of this method's parameter
        // order.
        NativeCaller.PPPPGetSDCardRecordFileList(uid,pageIndex,pageSize);
      }
    });
  }

  @Override
  public void startPlaySDCard(final String uid,final String path, final long duration,int position, ISDCardPlayCallback callback) {
    cameraCallBack.setSdCardPlayCallback(callback);
    // Playback starts 500 ms after the call. The 500 ms delay also holds the start back behind any
    // stopPlaySDCard already queued.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        NativeCaller.StartPlayBack(uid,path,position,duration, CommonUtils.getCameraCacheDirPath(), Tools.getPhoneSDKIntForPlayBack(),Tools.getPhoneMemoryForPlayBack());
      }
    },500);
  }

  @Override
  public void stopPlaySDCard(final String uid) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        NativeCaller.StopPlayBack(uid);
      }
    });
  }

  @Override
  public void addCameraToGateway(final int type, final String uid, final String userName, final String pwd, final String devName, final int roomId, final IAddCameraToGwListener addCameraToGwListener) {
    // With no session the method returns right away: no message is sent and the local tables stay
    // as they are.
    final DaoSession daoSession = getDaoSession(addCameraToGwListener);
    if (daoSession == null) {
      return;
    }
    // The gateway MAC goes into the message as "sn" and is also stored on the local Camera row.
    final String gatewayMac = getGatewayMac();
    final JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("type", type);
    jsonObject.addProperty("sn", gatewayMac);
    jsonObject.addProperty("devId", uid);
    jsonObject.addProperty("devUsername", userName);
    jsonObject.addProperty("devPwd", pwd);
    jsonObject.addProperty("devName", devName);
    jsonObject.addProperty("roomId", roomId);

    CameraMsg cameraMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<CameraMsg>() {
      @Override
      protected CameraMsg createDetailMsg() {
        CameraMsg cameraMsg = new CameraMsg();
        cameraMsg.setTo("");
        cameraMsg.setMsgClass("camera_mgmt");
        cameraMsg.setMsgName("camera_add");
        cameraMsg.setMsgType("set");
        cameraMsg.setJsonData(jsonObject);
        return cameraMsg;
      }
    });

    // Local rows are written only after the gateway reports success. The new Camera is marked as
    // saved on the server, and a matching Device row is written so the camera also shows up in the
    // general device list.
    BwConnectionManager.getInstance().sendMsg(cameraMsg, new BwBaseMsgListener(addCameraToGwListener) {
      @Override
      protected void onSuccessData(String data) {
        CameraDao cameraDao = daoSession.getCameraDao();
        final Camera camera = new Camera();
        camera.setType(type);
        camera.setGatewayMac(gatewayMac);
        camera.setCameraUid(uid);
        camera.setCameraAccount(userName);
        camera.setCameraPassword(pwd);
        camera.setCameraName(devName);
        camera.setRoomId(roomId);
        camera.setSaveInServer(1);
        cameraDao.insertOrReplace(camera);

        DeviceDao deviceDao = daoSession.getDeviceDao();
        deviceDao.insertOrReplaceInTx(cameraToDevice(camera));
        if (addCameraToGwListener != null) {
          addCameraToGwListener.onAddSuccess();
        }
      }
    });
  }

  /**
   * Maps a Camera to a Device row. The uid's String.hashCode becomes the numeric device id and can
   * be negative; the uid itself is stored as the device MAC. A null camera yields null.
   */
  private Device cameraToDevice(Camera camera) {
    if (camera == null) {
      return null;
    }
    Device device = new Device();
    String uid = camera.getCameraUid();
    device.setDeviceId(uid.hashCode());
    device.setDeviceMac(uid);
    device.setDeviceName(camera.getCameraName());
    device.setRoomId(camera.getRoomId());
    device.setGatewayMac(camera.getGatewayMac());
    device.setProductType("BwCamera");
    device.setDeviceAttr("CAMERA");
    return device;
  }

  @Override
  public void addCameraToGateway(String uid, String userName, String pwd, String devName, int roomId, IAddCameraToGwListener addCameraToGwListener) {
    // Uses camera type 1, the same type the list, delete and sync queries filter on.
    addCameraToGateway(1, uid, userName, pwd, devName, roomId, addCameraToGwListener);
  }

  @Override
  public void getCameraList(final ICameraListListener cameraListListener) {
    final DaoSession daoSession = getDaoSession(cameraListListener);
    if (daoSession == null) {
      return;
    }

    final String gatewayMac = getGatewayMac();
    final JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("sn", gatewayMac);
    CameraMsg cameraMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<CameraMsg>() {
      @Override
      protected CameraMsg createDetailMsg() {
        CameraMsg cameraMsg = new CameraMsg();
        cameraMsg.setTo("");
        cameraMsg.setMsgClass("camera_mgmt");
        cameraMsg.setMsgName("camera_list");
        cameraMsg.setMsgType("get");
        cameraMsg.setJsonData(jsonObject);
        return cameraMsg;
      }
    });

    // On success the local list is rebuilt from the gateway's reply: old type 1 rows marked as
    // saved on the server, and all BwCamera devices, are deleted before the reply is parsed. Type
    // 1 cameras with SaveInServer 0 stay in the table.
    BwConnectionManager.getInstance().sendMsg(cameraMsg, new BwBaseMsgListener(cameraListListener) {
      @Override
      protected void onSuccessData(String data) {
        CameraDao cameraDao = daoSession.getCameraDao();
        QueryBuilder<Camera> cameraQueryBuilder = cameraDao.queryBuilder();
        List<Camera> cameraList = cameraQueryBuilder.where(CameraDao.Properties.Type.eq(1), CameraDao.Properties.SaveInServer.eq(1)).list();
        if (cameraList != null) {
          cameraDao.deleteInTx(cameraList);
        }

        DeviceDao deviceDao = daoSession.getDeviceDao();
        List<Device> deviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.ProductType.eq("BwCamera")).list();
        if (deviceList != null) {
          deviceDao.deleteInTx(deviceList);
        }

        CameraListRespMsg cameraListRespMsg = GlobalGson.json2JavaBean(data, CameraListRespMsg.class);

        List<Camera> cameras = cameraListRespMsg.getCameraList();

        List<Camera> list = new ArrayList<>();
        if (cameras != null && cameras.size() > 0) {

          // Type 5 entries are not added to the list; their uid and room id go to the cat-eye
          // cache and module instead. Other types are kept either when the permission switch is
          // off, or when their uid appears in the cached permitted Wi-Fi device list.
          for (Camera camera : cameras) {
            //获取猫眼
            if (camera.getType() == 5) {
              String roomUid = camera.getCameraUid();
              int rid = camera.getRoomId();
              CatEyeRoomCache.getInstance().cacheRoomInfo(roomUid, rid);
              CatEyeModule.getInstance().updateDbCatEyeRoom(roomUid, rid);
            } else {
              if (PermissionWifiDeviceCache.getInstance().isSwhOn()) {
                boolean isPermission = false;
                List<String> uidWifiList = PermissionWifiDeviceCache.getInstance().getAllCachedPermissionWifiDevice();
                if (uidWifiList != null && uidWifiList.size() > 0) {
                  for (int i = 0; i < uidWifiList.size(); i++) {
                    String uid = uidWifiList.get(i);
                    LogHelper.e(camera.getCameraUid() + "======" + uid);
                    if (camera.getCameraUid().equals(uid)) {
                      isPermission = true;
                      break;
                    }
                  }
                }
                if (isPermission) {
                  list.add(camera);
                }
              } else {
                list.add(camera);
              }
            }
          }
          // Kept cameras go into the Camera table with their types as received, and each one is
          // mirrored as a Device through cameraToDevice.
          cameraDao.insertOrReplaceInTx(list);
          List<Device> deviceLists = new ArrayList<>();
          for (Camera camera : list) {
            deviceLists.add(cameraToDevice(camera));
          }
          deviceDao.insertOrReplaceInTx(deviceLists);
          LogUtils.d("--------------- 插入数据库 getCameraList ----- ");
        }
        // The listener gets the filtered list. If the gateway returned no cameras, the old rows
        // are still deleted and it gets an empty list.
        if (cameraListListener != null) {
          cameraListListener.onCameraList(list);
        }
      }
    });
  }

  /**
   * Same message and local write as addCameraToGateway, but named camera_edit. The new Camera is
   * built without setSaveInServer, so the row keeps whatever default Camera gives that field.
   */
  @Override
  public void editCameraInfo(final int type, final String uid, final String userName, final String pwd, final String devName, final int roomId, final ICameraEditListener cameraEditListener) {
    final DaoSession daoSession = getDaoSession(cameraEditListener);
    if (daoSession == null) {
      return;
    }
    final String gatewayMac = getGatewayMac();
    final JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("type", type);
    jsonObject.addProperty("sn", gatewayMac);
    jsonObject.addProperty("devId", uid);
    jsonObject.addProperty("devUsername", userName);
    jsonObject.addProperty("devPwd", pwd);
    jsonObject.addProperty("devName", devName);
    jsonObject.addProperty("roomId", roomId);

    CameraMsg cameraMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<CameraMsg>() {
      @Override
      protected CameraMsg createDetailMsg() {
        CameraMsg cameraMsg = new CameraMsg();
        cameraMsg.setTo("");
        cameraMsg.setMsgClass("camera_mgmt");
        cameraMsg.setMsgName("camera_edit");
        cameraMsg.setMsgType("set");
        cameraMsg.setJsonData(jsonObject);
        return cameraMsg;
      }
    });
    BwConnectionManager.getInstance().sendMsg(cameraMsg, new BwBaseMsgListener(cameraEditListener) {
      @Override
      protected void onSuccessData(String data) {
        CameraDao cameraDao = daoSession.getCameraDao();
        final Camera camera = new Camera();
        camera.setType(type);
        camera.setGatewayMac(gatewayMac);
        camera.setCameraUid(uid);
        camera.setCameraAccount(userName);
        camera.setCameraPassword(pwd);
        camera.setCameraName(devName);
        camera.setRoomId(roomId);
        cameraDao.insertOrReplace(camera);

        DeviceDao deviceDao = daoSession.getDeviceDao();
        deviceDao.insertOrReplaceInTx(cameraToDevice(camera));
        if (cameraEditListener != null) {
          cameraEditListener.onEditSuccess();
        }
      }
    });
  }

  @Override
  public void editCameraInfo(String uid, String userName, String pwd, String devName, int roomId, ICameraEditListener cameraEditListener) {
    editCameraInfo(1, uid, userName, pwd, devName, roomId, cameraEditListener);
  }

  @Override
  public void delCameraFormGw(final String uid, final ICameraDelListener cameraDelListener) {
    final DaoSession daoSession = getDaoSession(cameraDelListener);
    if (daoSession == null) {
      return;
    }
    // The delete payload carries only devId; unlike add and edit, it sends no gateway "sn".
    final JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("devId", uid);
    CameraMsg cameraMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<CameraMsg>() {
      @Override
      protected CameraMsg createDetailMsg() {
        CameraMsg cameraMsg = new CameraMsg();
        cameraMsg.setTo("");
        cameraMsg.setMsgClass("camera_mgmt");
        cameraMsg.setMsgName("camera_del");
        cameraMsg.setMsgType("set");
        cameraMsg.setJsonData(jsonObject);
        return cameraMsg;
      }
    });
    BwConnectionManager.getInstance().sendMsg(cameraMsg, new BwBaseMsgListener(cameraDelListener) {
      @Override
      protected void onSuccessData(String data) {
        // Removes the type 1 camera with this uid using unique(), then every BwCamera device whose
        // MAC equals the uid. The listener is called once the local delete is done, even if no row
        // matched.
        CameraDao cameraDao = daoSession.getCameraDao();
        QueryBuilder<Camera> cameraQueryBuilder = cameraDao.queryBuilder();
        Camera camera = cameraQueryBuilder.where(CameraDao.Properties.Type.eq(1), CameraDao.Properties.CameraUid.eq(uid)).unique();
        if (camera != null) {
          cameraDao.delete(camera);
        }

        DeviceDao deviceDao = daoSession.getDeviceDao();
        List<Device> deviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.ProductType.eq("BwCamera"), DeviceDao.Properties.DeviceMac.eq(uid)).list();
        if (deviceList != null) {
          deviceDao.deleteInTx(deviceList);
        }
        if (cameraDelListener != null) {
          cameraDelListener.onDelSuccess();
        }
      }
    });
  }

  @Override
  public List<Camera> queryCameraNeedNotifyServer() {
    // Returns null, not an empty list, when no session is available.
    DaoSession daoSession = getDaoSession(null);
    if (daoSession == null) {
      return null;
    }
    CameraDao cameraDao = daoSession.getCameraDao();
    // detachAll clears the DAO's cached entities, so the query reads the current rows from the
    // database instead of stale in-memory copies.
    cameraDao.detachAll();
    // Type 1 cameras with SaveInServer 0 are the ones the gateway has not confirmed;
    // markCameraNotifiedServer flips that flag to 1 for one uid.
    return cameraDao.queryBuilder().where(CameraDao.Properties.Type.eq(1), CameraDao.Properties.SaveInServer.eq(0)).list();
  }

  @Override
  public void markCameraNotifiedServer(String uid) {
    DaoSession daoSession = getDaoSession(null);
    if (daoSession == null) {
      return;
    }
    CameraDao cameraDao = daoSession.getCameraDao();
    cameraDao.detachAll();

    QueryBuilder<Camera> cameraQueryBuilder = cameraDao.queryBuilder();
    // Looks up the type 1 camera with this uid and marks it as saved on the server; an unknown uid
    // is ignored.
    Camera camera = cameraQueryBuilder.where(CameraDao.Properties.CameraUid.eq(uid), CameraDao.Properties.Type.eq(1)).unique();
    if (camera != null) {
      camera.setSaveInServer(1);
      cameraDao.update(camera);
    }
  }
}
