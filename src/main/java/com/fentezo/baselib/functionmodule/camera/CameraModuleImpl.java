/*
 * Implements the camera module by turning each call into work for a native camera library, a
 * gateway message or a local database write. Native calls are posted to one background handler
 * thread, so they run one at a time in posting order, and postDelayed offsets put disconnect
 * before connect and setup before Init. Replies come back through one CameraCallBack instance,
 * which cameraInit registers with BridgeService under every callback setter it calls; the native
 * requests that take a listener store it on that object before posting. Gateway methods send
 * camera_mgmt messages through BwConnectionManager and, on success, mirror the result into the
 * Camera and Device tables through greenDAO. Two-way audio pairs a recorder sending to the camera
 * with a player fed from a shared CustomBuffer.
 */
package com.fentezo.baselib.functionmodule.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.CatEyeRoomCache;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.camera.cache.CameraStatusCache;
import com.fentezo.baselib.functionmodule.camera.listener.CameraCallBack;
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
import com.fentezo.bwcamera.BridgeService;
import com.fentezo.bwcamera.IServiceCreateListener;
import com.fentezo.bwcamera.utils.AudioPlayer;
import com.fentezo.bwcamera.utils.CustomAudioRecorder;
import com.fentezo.bwcamera.utils.CustomBuffer;
import com.fentezo.bwcamera.utils.CustomBufferData;
import com.fentezo.bwcamera.utils.CustomBufferHead;
import com.fentezo.bwcamera.utils.Tools;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

/**
 * Only the init, release, connect, disconnect, talk and audio methods are synchronized on this
 * instance; the rest only post to the handler or send messages, so their ordering comes from the
 * handler queue, not from the lock.
 */
public class CameraModuleImpl extends BaseModule implements ICameraModule {

    /**
     * Bound to the looper of the "camera" HandlerThread started in the constructor; every native
     * call posted here runs on that single thread in the order posted, or after its delay.
     */
    private Handler handler;
    /**
     * Shared singleton that receives every native callback; listeners are attached to it per
     * request and it routes the replies.
     */
    private CameraCallBack cameraCallBack = CameraCallBack.getInstance();

    /**
     * Replaced by each startTalk call; stopTalk stops and releases whichever recorder was created
     * last.
     */
    private CustomAudioRecorder audioRecorder;

    /**
     * Stamped into the head of every audio chunk that the audio callback queues into audioBuffer.
     */
    private static final int AUDIO_BUFFER_START_CODE = 0xFF00FF;


    /**
     * Created once and reused across listen sessions: startAudio and stopAudio clear it, the
     * callback fills it and the current AudioPlayer reads from it.
     */
    private CustomBuffer audioBuffer = new CustomBuffer();

    /**
     * Non-null only between startAudio and stopAudio; the audio callback reads this field on each
     * chunk, so setting it to null makes late chunks drop.
     */
    private AudioPlayer audioPlayer;

    /**
     * Starts the background thread at construction, so the handler can take posts before
     * cameraInit runs; Runnables posted before the native library is set up still run in queue
     * order.
     */
    public CameraModuleImpl() {
        HandlerThread handlerThread = new HandlerThread("camera");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

    }

    /**
     * Filled by connectCamera and emptied by cameraInit; within this class nothing reads it.
     */
    private List<String> connectUid = new ArrayList<>();

    /**
     * Setup happens in two phases: this method registers the listener and starts BridgeService,
     * and the native setup runs only once the service reports onCreate. Call it before the other
     * native methods so the callbacks are wired.
     */
    @Override
    public synchronized void cameraInit(final Context context) {

        // Forget any UIDs recorded from an earlier session before setup starts again.
        connectUid.clear();

        // The listener must be set before startService below, so that the service's onCreate finds
        // it.
        BridgeService.setServiceCreateListener(new IServiceCreateListener() {
            @Override
            public void onCreate(final BridgeService bridgeService) {

                LogHelper.d("CameraModuleImpl:摄像机准备初始化");
                // Callback context, init string and data path are set on the handler thread so
                // they run ahead of every camera command already queued or posted later.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogHelper.d("CameraModuleImpl:摄像机初始化");

                        // Binds the native callbacks to the created service instance; the -1 is
                        // passed through to the native library unchanged.
                        NativeCaller.PPPPSetCallbackContext2(bridgeService, -1);
                        // This init string is the same one startCameraPPPP passes for vstb and
                        // vstc UIDs.
                        NativeCaller.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
                        NativeCaller.SetAPPDataPath(CommonUtils.getApplication().getFilesDir().getAbsolutePath());
                    }
                });

                // Init runs 200 ms after the setup post on the same thread, so it runs after the
                // three setup calls above.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NativeCaller.Init();
                    }
                }, 200);

            }
        });

        // Start the service after the listener is in place; the native setup then waits for its
        // onCreate.
        context.startService(new Intent(context, BridgeService.class));

        // Thirteen setters all get the same cameraCallBack, so every kind of native event reaches
        // one object, which then picks the listener stored for it.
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

    /**
     * Drops pending work only: delayed connects, searches and SD playback starts that have not yet
     * run are cancelled, while the thread and the registered callbacks stay in place.
     */
    @Override
    public synchronized void cameraRelease(Context context) {
        // A null token removes every queued Runnable and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Searches for second seconds: the listener is set first, the search starts on the handler
     * thread and a delayed task stops it and reports the end.
     */
    @Override
    public void searchCamera(int second, final ICameraSearchListener cameraSearchListener) {
        cameraCallBack.setCameraSearchListener(cameraSearchListener);

        // Posted without delay, so StartSearch runs before the StopSearch task that is delayed
        // below.
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.StartSearch();
            }
        });

        // Delay is 1000 * second milliseconds; for second = 5 the stop runs 5000 ms after posting.
        // A value of 0 or less stops right after the start runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NativeCaller.StopSearch();
                // onStopSearch is the only end signal this method gives; found cameras come
                // through cameraCallBack.
                if (cameraSearchListener != null) {
                    cameraSearchListener.onStopSearch();
                }
            }
        }, 1000 * second);
    }

    /**
     * Reconnects from scratch: it registers the listener for this UID, queues a disconnect and
     * then queues the connect, so a second call for the same UID tears down the old link first.
     */
    @Override
    public synchronized void connectCamera(final String uid, final String user, final String pwd, ICameraConnectListener cameraConnectListener) {

        // Listener is stored per UID before anything is posted, so status reports for this UID
        // from the coming StopPPPP and StartPPPPExt have a target.
        cameraCallBack.addCameraConnectListener(uid,cameraConnectListener);

        // Appended without a duplicate check; connecting the same UID twice adds it twice.
        connectUid.add(uid);

        // The disconnect runs after 500 ms and the connect below after 1000 ms, both on the
        // handler thread, so StopPPPP always runs before startCameraPPPP for this call.
        disConnectCamera(uid);

        // The 1000 ms delay puts the start after the 500 ms stop queued by disConnectCamera just
        // above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogHelper.d("连接摄像机-" + uid);

                startCameraPPPP(uid, user, pwd);
            }
        }, 1000);

    }

    /**
     * Only detaches the listener from cameraCallBack; the native connection stays open.
     */
    @Override
    public void removeCameraConnectListener(String uid, ICameraConnectListener connectListener) {
        cameraCallBack.removeConnectStatusListener(uid,connectListener);
    }

    /**
     * The stop is delayed 500 ms, and connectCamera's 1000 ms start relies on this order;
     * cameraRelease before it runs cancels it.
     */
    @Override
    public synchronized void disConnectCamera(final String uid) {


        // Runs on the handler thread, so it is ordered with the other native calls for this UID.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogHelper.d("断开摄像机-" + uid);
                NativeCaller.StopPPPP(uid);

                // Status code 4 is written into the shared status cache right after StopPPPP, so
                // readers of the cache see the new state without waiting for a callback.
                CameraStatusCache.getInstance().cacheCameraStatus(uid, 4);
            }
        }, 500);


    }


    /**
     * 开始连接摄像机
     *
     * @param uid
     * @param user
     * @param pwd
     */
    private void startCameraPPPP(final String uid, final String user, final String pwd) {

        //根据uid前缀判断采用什么串

        if (uid.toLowerCase().startsWith("vsta")) {
            // The branch is picked by the lower-cased UID prefix and decides the init string and
            // the last argument passed to StartPPPPExt; for "VSTD123" the prefix check sees
            // "vstd123" and takes the vstd branch with a final 1. The other values are the same in
            // every branch.
            NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK", 0);
        }
        else if (uid.toLowerCase().startsWith("vstd")) {
            // The vstd and vstf branches are the only ones that pass 1 as the final argument; the
            // others pass 0.
            NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "HZLXSXIALKHYEIEJHUASLMHWEESUEKAUIHPHSWAOSTEMENSQPDLRLNPAPEPGEPERIBLQLKHXELEHHULOEGIAEEHYEIEK-$$", 1);
        }
        else if (uid.toLowerCase().startsWith("vstf")) {
            NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "HZLXEJIALKHYATPCHULNSVLMEELSHWIHPFIBAOHXIDICSQEHENEKPAARSTELERPDLNEPLKEILPHUHXHZEJEEEHEGEM-$$", 1);
        }
        else if (uid.toLowerCase().startsWith("vste")) {
            NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EEGDFHBAKKIOGNJHEGHMFEEDGLNOHJMPHAFPBEDLADILKEKPDLBDDNPOHKKCIFKJBNNNKLCPPPNDBFDL", 0);
        }
        else if (uid.toLowerCase().startsWith("pisr")) {
            // pisr UIDs use the same string as vsta UIDs.
            NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK", 0);
        }
        else if (uid.toLowerCase().startsWith("vstg")) {
            NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EEGDFHBOKCIGGFJPECHIFNEBGJNLHOMIHEFJBADPAGJELNKJDKANCBPJGHLAIALAADMDKPDGOENEBECCIK:vstarcam2018", 0);
        }
        else if (uid.toLowerCase().startsWith("vsth")) {
            NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EEGDFHBLKGJIGEJLEKGOFMEDHAMHHJNAGGFABMCOBGJOLHLJDFAFCPPHGILKIKLMANNHKEDKOINIBNCPJOMK:vstarcam2018", 0);
        } else if (uid.toLowerCase().startsWith("vstb") || uid.toLowerCase().startsWith("vstc")) {
            // vstb and vstc share one string, the same one cameraInit passes to PPPPInitialOther.
            NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL", 0);
        }
        else if (uid.toLowerCase().startsWith("vstj")) {
            NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EEGDFHBLKGJIGEJNEOHEFBEIGANCHHMBHIFEAHDEAMJCKCKJDJAFDDPPHLKJIHLMBENHKDCHPHNJBODA:vstarcam2019", 0);
        }
        else if (uid.toLowerCase().startsWith("vstk")) {
            NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EBGDEJBJKGJFGJJBEFHPFCEKHGNMHNNMHMFFBICPAJJNLDLLDHACCNONGLLPJGLKANMJLDDHODMEBOCIJEMA:vstarcam2019", 0);
        }
        else if (uid.toLowerCase().startsWith("vstm")) {
            NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EBGEEOBOKHJNHGJGEAGAEPEPHDMGHINBGIECBBCBBJIKLKLCCDBBCFODHLKLJJKPBOMELECKPNMNAICEJCNNJH:vstarcam2019", 0);
        }
        else if (uid.toLowerCase().startsWith("vstn")) {
            NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EEGDFHBBKBIFGAIAFGHDFLFJGJNIGEMOHFFPAMDMAAIIKBKNCDBDDMOGHLKCJCKFBFMPLMCBPEMG:vstarcam2019", 0);
        }
        else if (uid.toLowerCase().startsWith("vstl")) {
            NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EEGDFHBLKGJIGEJIEIGNFPEEHGNMHPNBGOFIBECEBLJDLMLGDKAPCNPFGOLLJFLJAOMKLBDFOGMAAFCJJPNFJP:vstarcam2019", 0);
        }
        else if (uid.toLowerCase().startsWith("vstp")) {
            NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "EEGDFHBLKGJIGEJLEIGJFLENHLNBHCNMGAFGBNCOAIJMLKKODNALCCPKGBLHJLLHAHMBKNDFOGNGBDCIJFMB:vstarcam2019", 0);
        } else {
            // A UID with none of the listed prefixes is started with an empty init string and a
            // final 0.
            NativeCaller.StartPPPPExt(uid, user, pwd, 1, "", "", 0);
        }
    }


    /**
     * No listener is registered; the reboot is sent and any result comes only through
     * cameraCallBack's own handlers.
     */
    @Override
    public void rebootCamera(final String uid) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.PPPPRebootDevice(uid);
            }
        });
    }

    /**
     * Stores the listener under this DID, then asks the camera for system parameters with code 4;
     * getMotionSetting sends the same request code.
     */
    @Override
    public void getWifiConfigInfo(final String did, IWifiConfigQueryListener queryListener) {
        cameraCallBack.addWifiConfigQueryListener(did, queryListener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.PPPPGetSystemParams(did, 4);
            }
        });
    }

    /**
     * Same pattern as getWifiConfigInfo, with request code 20 and the listener stored as a
     * nearby-WiFi listener for this DID.
     */
    @Override
    public void getCameraNearbyWifi(final String did, INearbyWifiListener nearbyWifiListener) {

        cameraCallBack.addNearbyWifiListener(did, nearbyWifiListener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.PPPPGetSystemParams(did, 20);
            }
        });

    }

    /**
     * Builds the full WiFi record in a bean on the calling thread and sends it as one native call
     * on the handler thread.
     */
    @Override
    public void configCameraWifi(String did, String ssid, int authType, String pwd, int channel, IWIfiConfigListener wifiConfigListener) {

        cameraCallBack.addWifiConfigSettingListener(did, wifiConfigListener);

        // Fields not set here (enable, mode, encryption, key format, the other keys and bit sizes)
        // keep whatever WifiBeanOrigin holds by default and are passed on as is.
        final WifiBeanOrigin wifiBeanOrigin = new WifiBeanOrigin();
        wifiBeanOrigin.setDid(did);
        wifiBeanOrigin.setSsid(ssid);
        wifiBeanOrigin.setAuthtype(authType);
        wifiBeanOrigin.setChannel(channel);

        // authType picks where pwd goes: 0 clears key1 and wpa_psk, 1 puts pwd into key1, and any
        // other value puts it into wpa_psk. With authType 2 and pwd "abc", only wpa_psk becomes
        // "abc".
        if (authType == 0) {
            wifiBeanOrigin.setKey1("");
            wifiBeanOrigin.setWpa_psk("");
        } else if (authType == 1) {
            wifiBeanOrigin.setKey1(pwd);
        } else {
            wifiBeanOrigin.setWpa_psk(pwd);
        }


        // The bean is final and not changed after this point, so the handler thread reads the
        // values set above.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any exception from the native call is printed and dropped; the listener gets no
                // call from this method in that case.
                try {
                    NativeCaller.PPPPWifiSetting(
                            wifiBeanOrigin.getDid(),
                            wifiBeanOrigin.getEnable(),
                            wifiBeanOrigin.getSsid(),
                            wifiBeanOrigin.getChannel(),
                            wifiBeanOrigin.getMode(),
                            wifiBeanOrigin.getAuthtype(),
                            wifiBeanOrigin.getEncryp(),
                            wifiBeanOrigin.getKeyformat(),
                            wifiBeanOrigin.getDefkey(),
                            wifiBeanOrigin.getKey1(),
                            wifiBeanOrigin.getKey2(),
                            wifiBeanOrigin.getKey3(),
                            wifiBeanOrigin.getKey4(),
                            wifiBeanOrigin.getKey1_bits(),
                            wifiBeanOrigin.getKey2_bits(),
                            wifiBeanOrigin.getKey3_bits(),
                            wifiBeanOrigin.getKey4_bits(),
                            wifiBeanOrigin.getWpa_psk());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the listener under this UID and sends the new user name and password to the camera.
     */
    @Override
    public void changeUserInfo(final String uid, final String user, final String pwd, ICameraUserSettingListener userSettingListener) {
        cameraCallBack.addUserSettingListener(uid, userSettingListener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The four empty strings go before the new user and password; only the last two
                // arguments carry the caller's values.
                NativeCaller.PPPPUserSetting(uid, "", "", "", "", user, pwd);
            }
        });
    }

    /**
     * Stores the version listener under this DID and sends system-params request code 13;
     * getSDCardStatus sends the same code.
     */
    @Override
    public void getCameraVersion(final String did, ICameraVersionListener cameraVersionListener) {
        cameraCallBack.addCameraVersionListener(did, cameraVersionListener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.PPPPGetSystemParams(did, 13);
            }
        });
    }

    /**
     * Fetched over HTTP, not through the native library. The URL is built from productCode and the
     * device locale's country, and the reply is parsed as JSON.
     */
    @Override
    public void getCameraLatestVersion(String productCode, final ICameraFirmwareListener firmwareListener) {
        //联网获取
        String url = "http://api4.eye4.cn:808/firmware/" + productCode + "/" + Locale.getDefault().getCountry();
        LogHelper.d("camera_latest_version:" + url);
        // HttpUtils.get returns through its ResponseListener; onFailure passes the exception to
        // the listener, if there is one.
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
                // With no listener the response is only logged.
                if (firmwareListener == null) {
                    return;
                }
                // A null body is treated as "no newer firmware" and reported as three nulls.
                if (response == null) {
                    firmwareListener.onLatestVersion(null, null, null);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 when "errcode" is missing, so a reply without it goes to the
                    // else branch and is read as a firmware record.
                    int errCode = jsonObject.optInt("errcode");
                    // errcode 333 is reported the same way as a null body: three nulls.
                    if (errCode == 333) {
                        firmwareListener.onLatestVersion(null, null, null);
                    } else {
                        // optString gives an empty string for a missing key, so a partial record
                        // reaches the listener as empty strings, not nulls.
                        String fileName = jsonObject.optString("name");
                        String fileHeader = jsonObject.optString("download_file");
                        String downLoadServer = jsonObject.optString("download_server");
                        firmwareListener.onLatestVersion(fileName, fileHeader, downLoadServer);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is printed and the listener gets no call.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes the server and file values from getCameraLatestVersion's onLatestVersion and passes
     * them to the native upgrade with a fixed final 0.
     */
    @Override
    public void updateCameraFirmware(final String did, final String downLoadServer, final String fileHeader) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.UpgradeFirmware(did, downLoadServer, fileHeader, 0);
            }
        });

    }

    /**
     * The play callback goes into a single slot on cameraCallBack, so a new live play replaces the
     * callback of any earlier one.
     */
    @Override
    public void cameraLivePlay(final String did, ICameraPlayCallback cameraPlayCallback) {
        cameraCallBack.setCameraPlayCallback(cameraPlayCallback);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The 10 and 2 are passed through unchanged to the native live stream start.
                NativeCaller.StartPPPPLivestream(did, 10, 2);
            }
        });
    }

    /**
     * The callback slot is cleared at once on the calling thread, while StopPPPPLivestream runs
     * later on the handler thread.
     */
    @Override
    public void cameraLiveStop(final String did) {
        cameraCallBack.removeCameraPlayCallback();
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.StopPPPPLivestream(did);
            }
        });
    }

    /**
     * Single-slot listener like cameraLivePlay; the request uses system-params code 2.
     */
    @Override
    public void getCameraStreamInfo(final String did, ICameraSteamInfoListener cameraSteamInfoListener) {
        cameraCallBack.setCameraSteamInfoListener(cameraSteamInfoListener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.PPPPGetSystemParams(did, 2);
            }
        });
    }

    /**
     * Opens the talk channel and starts recording; each recorded chunk goes straight to
     * PPPPTalkAudioData for this DID.
     */
    @Override
    public synchronized void startTalk(String did) {
        // The recorder callback sends on whatever thread the recorder delivers on, not on the
        // handler thread.
        audioRecorder = new CustomAudioRecorder(new CustomAudioRecorder.AudioRecordResult() {
            @Override
            public void AudioRecordData(byte[] data, int size) {
                // Chunks with size 0 or less are skipped.
                if (size > 0) {
                    NativeCaller.PPPPTalkAudioData(did, data, size);

                }
            }
        });

        // PPPPStartTalk is queued, but StartRecord below runs at once on the calling thread, so
        // recording does not wait for the queued start.
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.PPPPStartTalk(did);
            }
        });
        audioRecorder.StartRecord();
    }

    /**
     * Stops and releases the current recorder, if one exists, and then queues the native stop.
     */
    @Override
    public synchronized void stopTalk(String did) {
        // A null recorder means startTalk has not run yet; the native stop is still queued.
        if (audioRecorder != null) {
            audioRecorder.StopRecord();
            audioRecorder.releaseRecord();
        }
        // The field keeps the released recorder, so calling stopTalk twice calls StopRecord and
        // releaseRecord on it twice.
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.PPPPStopTalk(did);
            }
        });
    }


    /**
     * Starts listening to camera audio: the buffer is cleared, a player that reads from
     * audioBuffer starts, the callback that fills the buffer is set, and the native audio start is
     * queued.
     */
    @Override
    public synchronized void startAudio(String did) {

        // Clearing first removes chunks left over from an earlier session before the new player
        // starts reading.
        audioBuffer.ClearAll();
        // A new player is built on each call; the previous one, if any, is not stopped here.
        audioPlayer = new AudioPlayer(audioBuffer);
        audioPlayer.AudioPlayStart();
        //回调接收音频数据
        cameraCallBack.setCameraAudioCallback(new ICameraAudioCallback() {
            // Wraps each native audio chunk as a CustomBufferData whose head holds the chunk size
            // and the fixed start code, then queues it for the player.
            @Override
            public void callBackAudioData(byte[] audioData, int audioSize) {
                // 播放器已停止时丢弃数据
                if (audioPlayer == null) {
                    return;
                }
                // Also drops chunks while the player exists but is not playing.
                if (!audioPlayer.isAudioPlaying()) {
                    return;
                }
                CustomBufferHead h = new CustomBufferHead();
                CustomBufferData d = new CustomBufferData();

                // With audioSize 320 the head records length 320 and the start code, and the data
                // field holds the array as given.
                h.length = audioSize;
                h.startcode = AUDIO_BUFFER_START_CODE;
                d.head = h;
                d.data = audioData;

                // The chunk array is stored without a copy, so the sender should not reuse it.
                audioBuffer.addData(d);
            }
        });
        // The native audio start is queued last, so by the time it runs the player and callback
        // are already set.
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.PPPPStartAudio(did);
            }
        });
    }

    /**
     * Undoes startAudio in reverse: the player is stopped and nulled, the buffer cleared and the
     * callback removed, and then the native stop is queued.
     */
    @Override
    public synchronized void stopAudio(String did) {
        if (audioPlayer != null) {
            audioPlayer.AudioPlayStop();
            // Setting the field to null makes any audio callback that is still running drop its
            // chunk at the null check.
            audioPlayer = null;
        }

        // Clears chunks the stopped player did not read, so a later startAudio starts empty.
        audioBuffer.ClearAll();
        cameraCallBack.removeAudioCallback();
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.PPPPStopAudio(did);
            }
        });
    }

    /**
     * Common path for the setters below: the listener goes into one slot on cameraCallBack, and
     * the type and value are sent unchanged to PPPPCameraControl.
     */
    @Override
    public void setCameraParam(final String did, final int paramType, final int paramValue, ICameraParamControlListener cameraParamControlListener) {
        // Single slot: a second setCameraParam before the first reply replaces the first listener.
        cameraCallBack.setCameraControlCallback(cameraParamControlListener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.PPPPCameraControl(did, paramType, paramValue);
            }
        });
    }

    /**
     * The boolean is turned into 0 or 1 for type 10; isShowTime = true sends setCameraParam(did,
     * 10, 1).
     */
    @Override
    public void setTimeShow(String did, boolean isShowTime, ICameraParamControlListener cameraParamControlListener) {

        int paramType = 10;
        int paramValue = 0;
        if (isShowTime) {
            paramValue = 1;
        }
        setCameraParam(did, paramType, paramValue, cameraParamControlListener);
    }

    /**
     * Same boolean to 0 or 1 mapping as setTimeShow, with type 14.
     */
    @Override
    public void setNightVision(String did, boolean needNightVisionMode, ICameraParamControlListener cameraParamControlListener) {
        int paramType = 14;
        int paramValue = 0;
        if (needNightVisionMode) {
            paramValue = 1;
        }
        setCameraParam(did, paramType, paramValue, cameraParamControlListener);
    }

    /**
     * definitionState is sent as is with type 16; no range check is done here.
     */
    @Override
    public void setDefinition(String did, int definitionState, ICameraParamControlListener cameraParamControlListener) {
        int paramType = 16;
        setCameraParam(did, paramType, definitionState, cameraParamControlListener);
    }

    /**
     * flipState is sent as is with type 5.
     */
    @Override
    public void setFlip(String did, int flipState, ICameraParamControlListener cameraParamControlListener) {
        int paramType = 5;
        setCameraParam(did, paramType, flipState, cameraParamControlListener);
    }

    /**
     * brightness is sent as is with type 1; no range check is done here.
     */
    @Override
    public void setBrightness(String did, int brightness, ICameraParamControlListener cameraParamControlListener) {
        int paramType = 1;
        setCameraParam(did, paramType, brightness, cameraParamControlListener);
    }

    /**
     * contrastRatio is sent as is with type 2.
     */
    @Override
    public void setContrastRatio(String did, int contrastRatio, ICameraParamControlListener cameraParamControlListener) {
        int paramType = 2;
        setCameraParam(did, paramType, contrastRatio, cameraParamControlListener);
    }

    /**
     * Sends request code 4, the same code getWifiConfigInfo uses; the listener goes into a single
     * slot.
     */
    @Override
    public void getMotionSetting(final String uid, IMotionAlarmStatusListener motionAlarmStatusListener) {
        cameraCallBack.setMotionAlarmStatusListener(motionAlarmStatusListener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.PPPPGetSystemParams(uid, 4);
            }
        });
    }

    /**
     * Sets the alarm through one native call; only the third argument depends on enableAlarm, as 1
     * or 0.
     */
    @Override
    public void enableMotionAlarm(final String uid, boolean enableAlarm, IMotionAlarmSetListener alarmSetListener) {
        cameraCallBack.setAlarmSetListener(alarmSetListener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Every argument after the UID except enableAlarm is a fixed literal, including
                // the long run of -1 values, so this call cannot set any other alarm option.
                NativeCaller.PPPPAlarmSetting(uid,
                        0,
                        enableAlarm ? 1 : 0,
                        5,
                        0,
                        0, 0, 0, 0, 0,
                        1, 1, 5, 1, -1, -1, -1, -1, -1, -1
                        , -1, -1, -1, -1, -1, -1, -1, -1, -1, -1
                        , -1, -1, -1, -1, -1, -1, -1, -1, -1, -1
                        , -1, -1, -1, -1, -1, -1, -1, -1, -1, -1
                        , -1, -1, -1, -1, -1, -1, -1);

            }
        });
    }

    /**
     * Stores one listener for motion alarm reports on cameraCallBack; a later call replaces it.
     */
    @Override
    public void setMotionAlarmReportListener(IMotionAlarmOccurListener occurListener) {
        cameraCallBack.setMotionAlarmOccurListener(occurListener);
    }

    /**
     * Clears the stored listener; nothing is posted to the camera.
     */
    @Override
    public void removeMotionAlarmReportListener() {
        cameraCallBack.removeMotionAlarmOccurListener();
    }

    /**
     * Starts local recording to localPath with mode 1; stopRecord passes 0 with an empty path for
     * the same UID.
     */
    @Override
    public void startRecord(final String uid, final String localPath) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.RecordLocal(uid, localPath, 1);
            }
        });
    }

    /**
     * Needs no path: the 0 mode with an empty path ends whatever recording startRecord began.
     */
    @Override
    public void stopRecord(final String uid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.RecordLocal(uid, "", 0);
            }
        });
    }

    /**
     * plus picks between two codes: true sends 26 and false sends 27.
     */
    @Override
    public void controlPTZVertical(final String uid, final boolean plus) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (plus) {
                    NativeCaller.PPPPPTZControl(uid, 26);
                } else {
                    NativeCaller.PPPPPTZControl(uid, 27);
                }
            }
        });
    }

    /**
     * plus picks between two codes: true sends 28 and false sends 29.
     */
    @Override
    public void controlPTZHorizontal(final String uid, final boolean plus) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (plus) {
                    NativeCaller.PPPPPTZControl(uid, 28);
                } else {
                    NativeCaller.PPPPPTZControl(uid, 29);
                }
            }
        });
    }

    /**
     * Preset n sends code 28 + 2n and tour n sends 29 + 2n, so preset 3 below sends 34 and tour 3
     * sends 35.
     */
    @Override
    public void presetPosition1(final String uid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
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

    /**
     * Tour codes are odd numbers from 31 to 39, each one above the code of the matching preset.
     */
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

    /**
     * Sends the same two codes as the false branches of controlPTZVertical and
     * controlPTZHorizontal, 27 and then 29, in one task.
     */
    @Override
    public void stopTour(final String uid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.PPPPPTZControl(uid, 27);
                NativeCaller.PPPPPTZControl(uid, 29);
            }
        });
    }

    /**
     * Each direction uses two codes, start and stop: up 0/1, down 2/3, left 4/5, right 6/7. A
     * press sends start = true and a release sends start = false.
     */
    @Override
    public void controlPTZUp(final String uid, final boolean start) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (start) {
                    NativeCaller.PPPPPTZControl(uid, 0);
                } else {
                    NativeCaller.PPPPPTZControl(uid, 1);
                }
            }
        });
    }

    @Override
    public void controlPTZDown(final String uid, final boolean start) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (start) {
                    NativeCaller.PPPPPTZControl(uid, 2);
                } else {
                    NativeCaller.PPPPPTZControl(uid, 3);
                }

            }
        });
    }

    @Override
    public void controlPTZLeft(final String uid, final boolean start) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (start) {
                    NativeCaller.PPPPPTZControl(uid, 4);
                } else {
                    NativeCaller.PPPPPTZControl(uid, 5);
                }

            }
        });
    }

    @Override
    public void controlPTZRight(final String uid, final boolean start) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (start) {
                    NativeCaller.PPPPPTZControl(uid, 6);
                } else {
                    NativeCaller.PPPPPTZControl(uid, 7);
                }

            }
        });
    }

    /**
     * Listener is stored per UID; the request uses code 13, the same as getCameraVersion.
     */
    @Override
    public void getSDCardStatus(final String uid, final ICameraSDCardStatusListener sdCardStatusListener) {
        cameraCallBack.addCameraSdCardStatusListener(uid, sdCardStatusListener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.PPPPGetSystemParams(uid, 13);
            }
        });

    }

    /**
     * Queued without a listener; results arrive only through cameraCallBack's own handlers.
     */
    @Override
    public void formatSDCard(final String uid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.FormatSD(uid);
            }
        });
    }

    /**
     * Stores the file-list listener per UID and asks for one page of files.
     */
    @Override
    public void getSDCardFileList(final String uid, final int pageSize, final int pageIndex, final ICameraSDCardFileListener sdCardFileListener) {
        cameraCallBack.addSDCardFileListener(uid, sdCardFileListener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The native call takes pageIndex before pageSize, which is the reverse of this
                // method's parameter order.
                NativeCaller.PPPPGetSDCardRecordFileList(uid, pageIndex, pageSize);
            }
        });
    }

    /**
     * Sets the playback callback in a single slot, then starts playback of one file 500 ms later
     * from the given position.
     */
    @Override
    public void startPlaySDCard(final String uid, final String filePathAndName, final long fileSize, final int position, ISDCardPlayCallback sdCardPlayCallback) {
        cameraCallBack.setSdCardPlayCallback(sdCardPlayCallback);

        // The 500 ms delay also means cameraRelease can cancel a playback start that has not yet
        // run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Besides the file and position, it passes the cache directory and two phone
                // values from Tools, all read when the task runs.
                NativeCaller.StartPlayBack(uid,
                        filePathAndName,
                        position,
                        fileSize,
                        CommonUtils.getCameraCacheDirPath(),
                        Tools.getPhoneSDKIntForPlayBack(),
                        Tools.getPhoneMemoryForPlayBack());
            }
        }, 500);
    }

    /**
     * Queued at once, so it runs ahead of a StartPlayBack still in its 500 ms delay only if that
     * start was posted later.
     */
    @Override
    public void stopPlaySDCard(final String uid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                NativeCaller.StopPlayBack(uid);
            }
        });
    }

    /**
     * Registers a camera with the gateway, and only after the gateway reports success writes the
     * Camera and Device rows locally; on failure nothing local changes.
     */
    @Override
    public void addCameraToGateway(final int cameraType, final String cameraUid, final String cameraAccount, final String cameraPassword, final String cameraName, final int roomId, IAddCameraToGwListener addCameraToGwListener) {
        // A null session means the method returns without sending anything.
        final DaoSession daoSession = getDaoSession(addCameraToGwListener);
        if (daoSession == null) {
            return;
        }
        // The gateway MAC is read once here and used both as "sn" in the message and in the stored
        // rows.
        final String gatewayMac = getGatewayMac();

        // Field names in this JSON are the gateway's message keys; editCameraInfo sends the same
        // set.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", cameraType);
        jsonObject.addProperty("sn", gatewayMac);
        jsonObject.addProperty("devId", cameraUid);
        jsonObject.addProperty("devUsername", cameraAccount);
        jsonObject.addProperty("devPwd", cameraPassword);
        jsonObject.addProperty("devName", cameraName);
        jsonObject.addProperty("roomId", roomId);

        // MsgGenerator builds the envelope and this creator fills in class camera_mgmt, name
        // camera_add, type set and the JSON body.
        final CameraMsg cameraMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<CameraMsg>() {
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
        // BwBaseMsgListener gets the caller's listener and calls onSuccessData only for a
        // successful reply.
        BwConnectionManager.getInstance().sendMsg(cameraMsg, new BwBaseMsgListener(addCameraToGwListener) {
            @Override
            protected void onSuccessData(String data) {

                CameraDao cameraDao = daoSession.getCameraDao();
                Camera camera = new Camera();
                camera.setType(cameraType);
                camera.setGatewayMac(gatewayMac);
                camera.setCameraUid(cameraUid);
                camera.setCameraAccount(cameraAccount);
                camera.setCameraPassword(cameraPassword);
                camera.setCameraName(cameraName);
                camera.setRoomId(roomId);
                // saveInServer 1 marks the row as known to the server; queryCameraNeedNotifyServer
                // only picks rows with 0.
                camera.setSaveInServer(1);
                cameraDao.insertOrReplace(camera);

                // Also writes a Device row so the camera appears in the general device table.
                daoSession.getDeviceDao().insertOrReplaceInTx(cameraToDevice(camera));

                if (addCameraToGwListener != null) {
                    addCameraToGwListener.onAddSuccess();
                }
            }
        });

    }


    /**
     * Maps a Camera into a Device row: the UID becomes the MAC and, through String.hashCode, the
     * numeric ID, with fixed product type "BwCamera" and attribute "CAMERA". Returns null for a
     * null camera.
     */
    private Device cameraToDevice(Camera camera) {
        if (camera == null) {
            return null;
        }
        Device device = new Device();

        String deviceMac = camera.getCameraUid();

        // The same UID always hashes to the same ID, so repeated inserts for one camera target the
        // same device ID.
        device.setDeviceId(deviceMac.hashCode());
        device.setDeviceMac(deviceMac);
        device.setDeviceName(camera.getCameraName());
        device.setRoomId(camera.getRoomId());
        device.setGatewayMac(camera.getGatewayMac());

        // getCameraList and delCameraFormGw select Device rows by this exact "BwCamera" value.
        device.setProductType("BwCamera");
        device.setDeviceAttr("CAMERA");

        return device;
    }


    /**
     * Uses camera type 1, the type delCameraFormGw and markCameraNotifiedServer look for.
     */
    @Override
    public void addCameraToGateway(String cameraUid, String cameraAccount, String cameraPassword, String cameraName, int roomId, IAddCameraToGwListener addCameraToGwListener) {
        addCameraToGateway(1, cameraUid, cameraAccount, cameraPassword, cameraName, roomId, addCameraToGwListener);
    }


    /**
     * Fetches the gateway's camera list and, on success, replaces the server-synced local rows
     * with it; type 5 entries go to the cat-eye room cache and are left out of the result.
     */
    @Override
    public void getCameraList(final ICameraListListener cameraListListener) {

        // No session means no request and no callback from this method.
        final DaoSession daoSession = getDaoSession(cameraListListener);
        if (daoSession == null) {
            return;
        }
        final String gatewayMac = getGatewayMac();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sn", gatewayMac);

        final CameraMsg cameraMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<CameraMsg>() {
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


        // The DAO is taken before sending so the success callback can use it.
        final CameraDao cameraDao = daoSession.getCameraDao();


        // Local rows are deleted only inside onSuccessData, so a failed request leaves the local
        // tables as they were.
        BwConnectionManager.getInstance().sendMsg(cameraMsg, new BwBaseMsgListener(cameraListListener) {
            @Override
            protected void onSuccessData(String data) {
                // Deletes only cameras with saveInServer 1; rows still waiting to be sent to the
                // server (0) survive the refresh.
                List<Camera> local = cameraDao.queryBuilder().where(CameraDao.Properties.SaveInServer.eq(1)).list();
                cameraDao.deleteInTx(local);

                DeviceDao deviceDao = daoSession.getDeviceDao();

                // Every BwCamera device row is deleted, including those made from unsynced
                // cameras; queryCameraNeedNotifyServer writes those back.
                List<Device> localCameras = deviceDao.queryBuilder().where(DeviceDao.Properties.ProductType.eq("BwCamera")).list();
                if (localCameras != null) {
                    deviceDao.deleteInTx(localCameras);
                }

                // Gson turns the reply into CameraListRespMsg; an empty or null list skips the
                // inserts and the listener gets an empty result.
                CameraListRespMsg respMsg = GlobalGson.json2JavaBean(data, CameraListRespMsg.class);
                List<Camera> list = respMsg.getCameraList();

                List<Camera> result = new ArrayList<>();
                if (list != null && list.size() > 0) {

                    for (Camera camera : list) {
                        // A type 5 entry only updates the cat-eye room cache and the cat-eye
                        // table. With two entries of types 1 and 5, result holds just the type 1
                        // camera.
                        if (camera.getType() == 5) {
                            //缓存到本地
                            String devId = camera.getCameraUid();
                            int roomId = camera.getRoomId();

                            CatEyeRoomCache.getInstance().cacheRoomInfo(devId, roomId);
                            CatEyeModule.getInstance().updateDbCatEyeRoom(devId, roomId);
                        } else {
                            result.add(camera);
                        }
                    }

                    // Rows are written as Gson built them; saveInServer is whatever the reply
                    // held, not set here.
                    cameraDao.insertOrReplaceInTx(result);

                    List<Device> cameras = new ArrayList<>();

                    // One Device row per kept camera, through the same mapping as the add path.
                    for (Camera camera : result) {
                        cameras.add(cameraToDevice(camera));
                    }
                    daoSession.getDeviceDao().insertOrReplaceInTx(cameras);

                }

                // Called with the filtered list, which is empty when the gateway returned no
                // cameras.
                if (cameraListListener != null) {
                    cameraListListener.onCameraList(result);
                }
            }
        });
    }

    /**
     * Same message body and flow as addCameraToGateway, but named camera_edit, and on success it
     * rewrites the local Camera and Device rows.
     */
    @Override
    public void editCameraInfo(final int cameraType, final String cameraUid, final String cameraAccount, final String cameraPassword, final String cameraName, final int roomId, ICameraEditListener cameraEditListener) {

        final DaoSession daoSession = getDaoSession(cameraEditListener);
        if (daoSession == null) {
            return;
        }
        final String gatewayMac = getGatewayMac();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", cameraType);
        jsonObject.addProperty("sn", gatewayMac);
        jsonObject.addProperty("devId", cameraUid);
        jsonObject.addProperty("devUsername", cameraAccount);
        jsonObject.addProperty("devPwd", cameraPassword);
        jsonObject.addProperty("devName", cameraName);
        jsonObject.addProperty("roomId", roomId);

        final CameraMsg cameraMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<CameraMsg>() {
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
                Camera camera = new Camera();
                camera.setType(cameraType);
                camera.setGatewayMac(gatewayMac);
                camera.setCameraUid(cameraUid);
                camera.setCameraAccount(cameraAccount);
                camera.setCameraPassword(cameraPassword);
                camera.setCameraName(cameraName);
                camera.setRoomId(roomId);
                // insertOrReplace writes a newly built Camera; saveInServer is not set here,
                // unlike in addCameraToGateway.
                cameraDao.insertOrReplace(camera);

                daoSession.getDeviceDao().insertOrReplaceInTx(cameraToDevice(camera));


                if (cameraEditListener != null) {
                    cameraEditListener.onEditSuccess();
                }
            }
        });
    }

    /**
     * Uses camera type 1 like the six-argument addCameraToGateway.
     */
    @Override
    public void editCameraInfo(String cameraUid, String cameraAccount, String cameraPassword, String cameraName, int roomId, ICameraEditListener cameraEditListener) {
        editCameraInfo(1, cameraUid, cameraAccount, cameraPassword, cameraName, roomId, cameraEditListener);
    }

    /**
     * Asks the gateway to delete the camera and, only on success, removes its local Camera and
     * Device rows.
     */
    @Override
    public void delCameraFormGw(final String cameraUid, ICameraDelListener cameraDelListener) {
        final DaoSession daoSession = getDaoSession(cameraDelListener);
        if (daoSession == null) {
            return;
        }

        JsonObject jsonObject = new JsonObject();
        // Only "devId" is sent; unlike add and edit, no gateway MAC or type goes with it.
        jsonObject.addProperty("devId", cameraUid);

        final CameraMsg cameraMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<CameraMsg>() {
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
                CameraDao cameraDao = daoSession.getCameraDao();
                // Matches only type 1 rows with this UID, so a camera stored under another type
                // keeps its Camera row.
                Camera camera = cameraDao.queryBuilder().where(CameraDao.Properties.Type.eq(1), CameraDao.Properties.CameraUid.eq(cameraUid)).unique();
                if (camera != null) {
                    cameraDao.delete(camera);
                }
                DeviceDao deviceDao = daoSession.getDeviceDao();
                // Removes every BwCamera device row whose MAC equals the UID, whatever the camera
                // type.
                List<Device> devices = deviceDao.queryBuilder().where(DeviceDao.Properties.ProductType.eq("BwCamera"), DeviceDao.Properties.DeviceMac.eq(cameraUid)).list();
                if (devices != null) {
                    deviceDao.deleteInTx(devices);
                }

                if (cameraDelListener != null) {
                    cameraDelListener.onDelSuccess();
                }
            }
        });
    }


    /**
     * Returns cameras saved locally but not yet confirmed by the server (saveInServer 0), and
     * writes a Device row for each; returns null if no session exists.
     */
    @Override
    public List<Camera> queryCameraNeedNotifyServer() {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }

        CameraDao cameraDao = daoSession.getCameraDao();
        // detachAll clears greenDAO's identity scope, so the query reads rows from the database,
        // not cached entities.
        cameraDao.detachAll();
        // Callers are expected to report these to the server and then call
        // markCameraNotifiedServer for each UID.
        List<Camera> cameraList = cameraDao.queryBuilder().where(CameraDao.Properties.SaveInServer.eq(0)).list();
        if (cameraList != null) {

            //顺便将device也给插入
            DeviceDao deviceDao = daoSession.getDeviceDao();
            for (Camera camera : cameraList) {
                // Writes the device rows back, which restores those getCameraList removed in its
                // blanket BwCamera delete.
                deviceDao.insertOrReplaceInTx(cameraToDevice(camera));
            }
        }
        return cameraList;

    }

    /**
     * Flips one type 1 camera from unsynced to synced; a UID with no type 1 row is ignored.
     */
    @Override
    public void markCameraNotifiedServer(String cameraUid) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return;
        }

        CameraDao cameraDao = daoSession.getCameraDao();
        // Clears cached entities so the row read below reflects the database.
        cameraDao.detachAll();
        Camera camera = cameraDao.queryBuilder().where(CameraDao.Properties.CameraUid.eq(cameraUid), CameraDao.Properties.Type.eq(1)).unique();
        if (camera != null) {
            // After this update, queryCameraNeedNotifyServer no longer returns the camera and
            // getCameraList's refresh may delete and replace it.
            camera.setSaveInServer(1);
            cameraDao.update(camera);
        }
    }
}
