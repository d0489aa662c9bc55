/*
 * Bridges the cat-eye (door viewer) SDK and the app: one lazily created module owns the SDK user
 * instance, receives every SDK JSON message through onMeaasgeResponse, and routes it by its
 * "method" field to a handler. Most handlers serve a single request: they call the matching
 * listener set just before that request, then clear the field, so a reply that arrives with no
 * listener set is dropped. Device status and door-bell call events go to listeners that stay
 * registered, and status values are also written to CatEyeStatusCache. The device-list reply is
 * turned into Device rows, stored through the DAO session, and then handed to the list listener.
 */
package com.fentezo.baselib.functionmodule.cateye;

import android.text.TextUtils;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.CatEyeRoomCache;
import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeAlarmParam;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;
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
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeStatusListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeUpdateCallback;
import com.fentezo.baselib.functionmodule.cateye.listener.IDoorbellLightSwitchListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IRingToneSettingListener;
import com.fentezo.baselib.functionmodule.cateye.message.AlarmListResponse;
import com.fentezo.baselib.functionmodule.cateye.message.DoorRingRecordListResponse;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.utils.CommonUtils;
import com.brivaro.icvss.api.ICVSSInstanceCreator;
import com.brivaro.icvss.api.ICVSSListener;
import com.brivaro.icvss.api.ICVSSUserInstance;
import com.brivaro.icvss.core.iface.ICVSSRoleType;
import com.brivaro.icvss.core.module.user.Buddy;
import com.brivaro.icvss.utils.ELog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户管理模块
 *
 *
 */
public class ICVSSUserModule extends BaseModule implements ICVSSListener {

  private static final String TAG = "UserICVSSModule";

  /**
   * Shared module instance built by getInstance; closeIcvss resets it to null, so the next
   * getInstance call builds a new module and a new SDK user instance.
   */
  private static ICVSSUserModule mUserICVSSModule;

  /**
   * SDK user instance created in the constructor with this module as its listener; it is null
   * after closeIcvss.
   */
  private ICVSSUserInstance mIcvssInstance;
  /**
   * Lock held while the SDK instance is created and while it is closed, so the two steps do not
   * overlap.
   */
  private Object obj = new Object();

  /**
   * This and most of the listener fields below are one-shot: the matching handler calls the
   * listener once and then sets the field to null, so callers must set it again before each
   * request.
   */
  private ICatEyeLoginListener loginListener;

  /**
   * Unlike the one-shot fields, this status listener is not cleared after a status message; it
   * stays until clearStatusListener or clearListeners is called.
   */
  private ICatEyeStatusListener statusListener;

  private ICatEyeListListener catEyeListListener;

  private ICatEyeInfoListener catEyeInfoListener;

  private ICatEyeNickSetCallback catEyeNickSetCallback;

  private IDoorbellLightSwitchListener lightSwitchListener;

  private IRingToneSettingListener ringToneSettingListener;

  private ICatEyeUpdateCallback catEyeUpdateCallback;

  private ICatEyeRebootListener catEyeRebootListener;

  private ICatEyeDelListener catEyeDelListener;

  private ICatEyeBindReqListener catEyeBindReqListener;

  private ICatEyeBindAcceptListener catEyeBindAcceptListener;

  private ICatEyeAlarmParamListener alarmParamListener;

  private ICatEyeAlarmEnableListener alarmEnableListener;

  private ICatEyeAlarmParamSettingListener paramSettingListener;

  private ICatEyePlayListener playListener;

  private ICatEyeAlarmListListener alarmListListener;

  private ICatEyeRecordListListener recordListListener;

  private ICatEyeAlarmDelListener alarmDelListener;

  private ICatEyeRecordDelListener recordDelListener;

  private ICallInPreviewListener callInPreviewListener;

  /**
   * Every registered listener is told of each incoming door-bell call; entries stay until removed
   * or until clearListeners empties the list.
   */
  private List<ICallInListener> callInListeners = new ArrayList<>();

  /**
   * The preview listener is never cleared by its handler, so it receives every "filetrans" message
   * until it is replaced.
   */
  public void setCallInPreviewListener(ICallInPreviewListener callInPreviewListener) {
    this.callInPreviewListener = callInPreviewListener;
  }

  public void addCallInListener(ICallInListener listener) {
    callInListeners.add(listener);
  }

  public void removeCallInListener(ICallInListener listener) {
    callInListeners.remove(listener);
  }

  /**
   * Each setter simply replaces the current listener; setting a new one before the previous reply
   * arrives means the earlier listener is never called.
   */
  public void setRecordDelListener(ICatEyeRecordDelListener recordDelListener) {
    this.recordDelListener = recordDelListener;
  }

  public void setAlarmDelListener(ICatEyeAlarmDelListener alarmDelListener) {
    this.alarmDelListener = alarmDelListener;
  }

  public void setRecordListListener(ICatEyeRecordListListener recordListListener) {
    this.recordListListener = recordListListener;
  }

  public void setAlarmListListener(ICatEyeAlarmListListener alarmListListener) {
    this.alarmListListener = alarmListListener;
  }

  public void setPlayListener(ICatEyePlayListener playListener) {
    this.playListener = playListener;
  }

  public void setParamSettingListener(ICatEyeAlarmParamSettingListener paramSettingListener) {
    this.paramSettingListener = paramSettingListener;
  }

  public void setAlarmEnableListener(ICatEyeAlarmEnableListener alarmEnableListener) {
    this.alarmEnableListener = alarmEnableListener;
  }

  public void setAlarmParamListener(ICatEyeAlarmParamListener alarmParamListener) {
    this.alarmParamListener = alarmParamListener;
  }

  public void setCatEyeBindAcceptListener(ICatEyeBindAcceptListener catEyeBindAcceptListener) {
    this.catEyeBindAcceptListener = catEyeBindAcceptListener;
  }

  public void setCatEyeBindReqListener(ICatEyeBindReqListener catEyeBindReqListener) {
    this.catEyeBindReqListener = catEyeBindReqListener;
  }

  public void setCatEyeDelListener(ICatEyeDelListener catEyeDelListener) {
    this.catEyeDelListener = catEyeDelListener;
  }

  public void setCatEyeRebootListener(ICatEyeRebootListener catEyeRebootListener) {
    this.catEyeRebootListener = catEyeRebootListener;
  }

  void setCatEyeUpdateCallback(ICatEyeUpdateCallback catEyeUpdateCallback) {
    this.catEyeUpdateCallback = catEyeUpdateCallback;
  }

  void setRingToneSettingListener(IRingToneSettingListener ringToneSettingListener) {
    this.ringToneSettingListener = ringToneSettingListener;
  }

  void setLightSwitchListener(IDoorbellLightSwitchListener lightSwitchListener) {
    this.lightSwitchListener = lightSwitchListener;
  }

  void setCatEyeNickSetCallback(ICatEyeNickSetCallback catEyeNickSetCallback) {
    this.catEyeNickSetCallback = catEyeNickSetCallback;
  }

  void setCatEyeInfoListener(ICatEyeInfoListener catEyeInfoListener) {
    this.catEyeInfoListener = catEyeInfoListener;
  }

  void setStatusListener(ICatEyeStatusListener statusListener) {
    this.statusListener = statusListener;
  }

  /**
   * Stops status forwarding, while status values are still written to CatEyeStatusCache.
   */
  void clearStatusListener() {
    this.statusListener = null;
  }

  void setCatEyeListListener(ICatEyeListListener catEyeListListener) {
    this.catEyeListListener = catEyeListListener;
  }

  void setLoginListener(ICatEyeLoginListener loginListener) {
    this.loginListener = loginListener;
  }

  /**
   * Double-checked lazy creation under the class lock: only the first caller builds the module and
   * with it the SDK instance.
   */
  public static ICVSSUserModule getInstance() {
    if (mUserICVSSModule == null) {
      synchronized (ICVSSUserModule.class) {
        if (mUserICVSSModule == null) {
          mUserICVSSModule = new ICVSSUserModule();
        }
      }
    }
    return mUserICVSSModule;
  }

  public ICVSSUserInstance getIcvss() {
    return mIcvssInstance;
  }

  /**
   * Order matters here: the static reference is dropped first so later getInstance calls build a
   * fresh module, then the SDK creator is closed and the instance field is cleared.
   */
  public void closeIcvss() {
    synchronized (obj) {
      if (mUserICVSSModule != null) {
        mUserICVSSModule = null;
      }
      if (mIcvssInstance != null) {
        ICVSSInstanceCreator.close();
        mIcvssInstance = null;
      }
    }
  }

  /**
   * Clears only the login, status and call-in listeners; the other one-shot listeners keep any
   * pending value.
   */
  public void clearListeners() {
    loginListener = null;
    statusListener = null;
    callInListeners.clear();
  }

  /**
   * Private so instances come only from getInstance; registers this module as the SDK's
   * ICVSSListener with the client role, so all SDK messages arrive in onMeaasgeResponse.
   */
  private ICVSSUserModule() {
    synchronized (obj) {
      mIcvssInstance = ICVSSInstanceCreator.createUserInstance(ICVSSRoleType.CLIENT, this);
    }
  }

  /**
   * Ping-pong and disconnect events from the SDK are received but not acted on.
   */
  @Override
  public void onPingPong(int i) {

  }

  @Override
  public void onDisconnect(int i) {

  }

  /**
   * Single entry point for SDK messages: the "method" string picks the handler, and each handler
   * reads the fields it needs from the same JSON object.
   */
  @Override
  public void onMeaasgeResponse(JSONObject jsonObject) {
    LogHelper.d("catEye：" + jsonObject.toString());
    // With org.json, a missing "method" yields an empty string, which matches no case and ends in
    // the default branch.
    String method = jsonObject.optString("method");
    if (method == null) {
      return;
    }
    switch (method) {
      case "login":
        onLoginBack(jsonObject);
        break;
      case "devst":
        onDevStatusChange(jsonObject);
        break;
      case "on_addbdy_req":
        onBindReq(jsonObject);
        break;
      case "on_addbdy_result":
        onBindAcceptBack(jsonObject);
        break;
      case "bdylist":
        onDeviceListBack(jsonObject);
        break;
      case "deviceinfo_result":
        onDeviceInfoBack(jsonObject);
        break;
      case "setnick":
        onNickSetBack(jsonObject);
        break;
      case "db_light_enable_result":
        onLightSetBack(jsonObject);
        break;
      case "set_doorbell_ring_result":
        onRingToneSetBack(jsonObject);
        break;
      case "rmbdy_result":
        onDelCallback(jsonObject);
        break;
      case "restart_device_result":
        onRebootCallback(jsonObject);
        break;
      case "upgrade_result":
        onUpdateCallback(jsonObject);
        break;
      case "alarm_get_result":
        onAlarmParamBack(jsonObject);
        break;
      case "alarm_enable_result":
        onAlarmEnableBack(jsonObject);
        break;
      case "alarm_set_result":
        onAlarmParamSetBack(jsonObject);
        break;
      case "videoplay_status_playing":
        onVideoPlay(jsonObject);
        break;
      case "almlist":
        onAlarmListBack(jsonObject);
        break;
      case "ringlist":
        onRingRecordListBack(jsonObject);
        break;
      case "delalm":
        onAlarmDelBack(jsonObject);
        break;
      case "delring":
        onRecordDelBack(jsonObject);
        break;
      case "call":
        onDoorbellRing(jsonObject);
        break;
      case "filetrans":
        onDoorbellPreviewImage(jsonObject);
        break;
      // Lock-related methods are recognised but ignored, as are unknown methods.
      case "locklist":
        break;
      case "bindlock":
        break;
      case "unbindlock":
        break;
      case "lockmsglist":
        break;
      case "lockalarmlist":
        break;
      default:
        break;
    }
  }

  /**
   * Forwards the sender and file id of a preview image to the preview listener; nothing happens if
   * no listener is set.
   */
  private void onDoorbellPreviewImage(JSONObject jsonObject) {
    if (callInPreviewListener == null) {
      return;
    }
    String from = jsonObject.optString("from");
    String fid = jsonObject.optString("fid");
    callInPreviewListener.onPreviewFileId(from, fid);
  }


  /**
   * Only messages whose "state" is "open" reach the call-in listeners; any other state, or a
   * missing one, is ignored.
   */
  private void onDoorbellRing(JSONObject jsonObject) {
    String state = jsonObject.optString("state");
    if ("open".equals(state)) {
      if (callInListeners != null && callInListeners.size() > 0) {
        String from = jsonObject.optString("from");
        String sid = jsonObject.optString("sid");
        // Each listener receives the caller id and session id; a listener must not add or remove
        // listeners from inside onCallIn, because the loop walks the same ArrayList.
        for (ICallInListener listener : callInListeners) {
          listener.onCallIn(from, sid);
        }
      }
    }
  }

  private void onRecordDelBack(JSONObject jsonObject) {
    if (recordDelListener == null) {
      return;
    }
    int code = jsonObject.optInt("code");
    // Code 4000 is the success value: for example 4000 reports true, while 4001 or a missing code
    // (read as 0) reports false.
    if (code == 4000) {
      recordDelListener.onDelete(true);
    } else {
      recordDelListener.onDelete(false);
    }
    // Cleared after one reply, so a second "delring" message is dropped unless a new listener was
    // set.
    recordDelListener = null;
  }

  private void onAlarmDelBack(JSONObject jsonObject) {
    if (alarmDelListener == null) {
      return;
    }
    int code = jsonObject.optInt("code");
    if (code == 4000) {
      alarmDelListener.onDelete(true);
    } else {
      alarmDelListener.onDelete(false);
    }
    alarmDelListener = null;
  }


  /**
   * Parses the whole message with Gson into the response bean and passes its total count and ring
   * records to the listener.
   */
  private void onRingRecordListBack(JSONObject jsonObject) {
    if (recordListListener == null) {
      return;
    }
    DoorRingRecordListResponse bean = GlobalGson.json2JavaBean(jsonObject.toString(),
        DoorRingRecordListResponse.class);
    List<RingsBean> ringsBeans = bean.getRings();
    int max = bean.getMax();
    recordListListener.onRecordList(max,ringsBeans);
    recordListListener = null;
  }

  private void onAlarmListBack(JSONObject jsonObject) {
    if (alarmListListener == null) {
      return;
    }
    AlarmListResponse response = GlobalGson.json2JavaBean(jsonObject.toString(),
        AlarmListResponse.class);
    List<AlarmsBean> alarmsBeans = response.getAlarms();
    int max = response.getMax();
    alarmListListener.onAlarmList(max,alarmsBeans);
    alarmListListener = null;
  }

  private void onVideoPlay(JSONObject jsonObject) {
    if (playListener == null) {
      return;
    }
    playListener.onPlaying();
    playListener = null;
  }

  /**
   * Any "alarm_set_result" message counts as success; the message content is not read.
   */
  private void onAlarmParamSetBack(JSONObject jsonObject) {
    if (paramSettingListener == null) {
      return;
    }
    paramSettingListener.onSettingSuccess();
    paramSettingListener = null;
  }

  private void onAlarmEnableBack(JSONObject jsonObject) {
    if (alarmEnableListener == null) {
      return;
    }
    // For these setting replies a "result" of 1 means success; 0, a missing value, or any other
    // number gives false.
    int result = jsonObject.optInt("result");
    if (result == 1) {
      alarmEnableListener.onSettingCallback(true);
    } else {
      alarmEnableListener.onSettingCallback(false);
    }
    alarmEnableListener = null;
  }

  private void onAlarmParamBack(JSONObject jsonObject) {
    if (alarmParamListener == null) {
      return;
    }
    CatEyeAlarmParam param = GlobalGson.json2JavaBean(jsonObject.toString(),
        CatEyeAlarmParam.class);
    alarmParamListener.onAlarmInfo(param);
    alarmParamListener = null;
  }

  private void onRebootCallback(JSONObject jsonObject) {
    if (catEyeRebootListener == null) {
      return;
    }
    int result = jsonObject.optInt("result");
    if (result == 1) {
      catEyeRebootListener.onRebootCallback(true);
    } else {
      catEyeRebootListener.onRebootCallback(false);
    }
    catEyeRebootListener = null;
  }

  private void onDelCallback(JSONObject jsonObject) {
    if (catEyeDelListener == null) {
      return;
    }
    int code = jsonObject.optInt("code");
    if (code == 4000) {
      catEyeDelListener.onDelCallback(true);
    } else {
      catEyeDelListener.onDelCallback(false);
    }
    catEyeDelListener = null;
  }

  /**
   * Passes the raw "result" number to the update callback rather than turning it into true or
   * false.
   */
  private void onUpdateCallback(JSONObject jsonObject) {
    if (catEyeUpdateCallback == null) {
      return;
    }
    int result = jsonObject.optInt("result");
    catEyeUpdateCallback.onUpdate(result);
    catEyeUpdateCallback = null;
  }

  private void onRingToneSetBack(JSONObject jsonObject) {
    if (ringToneSettingListener == null) {
      return;
    }
    int result = jsonObject.optInt("result");
    if (result == 1) {
      ringToneSettingListener.onRingToneSetting(true);
    } else {
      ringToneSettingListener.onRingToneSetting(false);
    }
    ringToneSettingListener = null;
  }

  private void onLightSetBack(JSONObject jsonObject) {
    if (lightSwitchListener == null) {
      return;
    }
    int result = jsonObject.optInt("result");
    if (result == 1) {
      lightSwitchListener.onSettingCallback(true);
    } else {
      lightSwitchListener.onSettingCallback(false);
    }
    lightSwitchListener = null;
  }

  private void onNickSetBack(JSONObject jsonObject) {
    if (catEyeNickSetCallback == null) {
      return;
    }
    int result = jsonObject.optInt("code");
    if (result == 4000) {
      catEyeNickSetCallback.onSetCallback(true);
    } else {
      catEyeNickSetCallback.onSetCallback(false);
    }
    catEyeNickSetCallback = null;
  }

  private void onDeviceInfoBack(JSONObject jsonObject) {
    if (catEyeInfoListener == null) {
      return;
    }
    CatEyeDeviceInfo info = GlobalGson.json2JavaBean(jsonObject.toString(),
        CatEyeDeviceInfo.class);
    catEyeInfoListener.onDeviceInfo(info);
    catEyeInfoListener = null;
  }


  /**
   * The "name" field is used as the device key for both the cache and the listener; messages with
   * an empty name are ignored.
   */
  private void onDevStatusChange(JSONObject jsonObject) {
    String bid = jsonObject.optString("name");
    if (!TextUtils.isEmpty(bid)) {
      int status = jsonObject.optInt("status");
      CatEyeStatusCache.getInstance().cacheStatus(bid, status);
      if (statusListener != null) {
        // Status 1 is reported as online; every other value, including 0 or a missing status, is
        // reported as offline.
        statusListener.onStatusChange(bid, status == 1 ? true : false);
      }
    }
  }


  /**
   * Builds one CatEye and one Device for each list entry that has a "bid", joins in online data
   * from the "onlines" array, stores the devices, and then returns the list to the listener.
   */
  private void onDeviceListBack(JSONObject jsonObject) {
    JSONArray array = jsonObject.optJSONArray("bdylist");
    JSONArray onLines = jsonObject.optJSONArray("onlines");
    int len = array.length();
    List<CatEye> list = new ArrayList<>();
    List<Device> devices = new ArrayList<>();
    for (int i = 0; i < len; i++) {
      JSONObject object = array.optJSONObject(i);
      if (object != null) {
        // Entries without a "bid" are skipped entirely, so they appear neither in the returned
        // list nor in the database.
        String bid = object.optString("bid", null);
        if (bid != null) {
          CatEye catEye = new CatEye();
          catEye.setBid(bid);
          catEye.setName(object.optString("name", null));
          catEye.setNick(object.optString("nick", null));
          parseDeviceStatus(onLines, catEye);
          list.add(catEye);
          Device device = catEyeToDevice(catEye);
          String mac = catEye.getName();
          // The room id is looked up by the device name (its mac) in CatEyeRoomCache.
          String roomId = CatEyeRoomCache.getInstance().getRoomInfo(mac);
          device.setRoomId(roomId);
          devices.add(device);
        }
      }
    }

    // If no DAO session is available the method returns before the listener is called, and the
    // listener field is left set.
    DaoSession session = getDaoSession(null);
    if (session == null) {
      return;
    }
    // All devices from this reply are written in one transaction, and rows with the same key are
    // replaced.
    session.getDeviceDao().insertOrReplaceInTx(devices);

    if (catEyeListListener != null) {
      catEyeListListener.onCatEyeList(list);
    }
    // Cleared whether or not a listener was set, so list replies that arrive later are not
    // forwarded.
    catEyeListListener = null;
  }

  /**
   * Maps a parsed CatEye onto the app's Device record: the name serves as the mac, the nick as the
   * display name, and fixed strings mark the device as a cat eye.
   */
  private Device catEyeToDevice(CatEye catEye) {
    Device device = new Device();
    String mac = catEye.getName();
    // The device id is derived from the mac string's hashCode, so the same mac always produces the
    // same id across list refreshes.
    device.setDeviceId(mac.hashCode());
    device.setDeviceMac(mac);
    device.setBindCatEye(catEye.getBid());
    device.setDeviceName(catEye.getNick());
    device.setProductName(catEye.getUid());
    device.setAddress(catEye.getRemoteUpg());
    device.setDeviceAttr("CAT_EYE");
    device.setProductType("BwCatEye");
    return device;
  }

  /**
   * Looks in the "onlines" array for the entry whose "bid" matches this cat eye and copies its
   * status, remote upgrade flag and uid; a missing array or no match leaves the CatEye unchanged.
   */
  private void parseDeviceStatus(JSONArray onLines, CatEye catEye) {
    if (onLines == null) {
      return;
    }
    int len = onLines.length();
    for (int i = 0; i < len; i++) {
      JSONObject object = onLines.optJSONObject(i);
      if (object != null) {
        String bid = object.optString("bid", null);
        if (bid != null) {
          if (bid.equals(catEye.getBid())) {
            int status = object.optInt("status", 0);
            // The status cache is keyed by device name rather than bid, matching the key used by
            // onDevStatusChange.
            CatEyeStatusCache.getInstance().cacheStatus(catEye.getName(), status);
            catEye.setStatus(status);
            catEye.setRemoteUpg(object.optInt("remoteupg"));
            catEye.setUid(object.optString("uid"));
            // Stops at the first match, so if the same bid appears more than once only the first
            // entry is used.
            return;
          }
        }
      }
    }

  }

  /**
   * Reports login success when code is 4000 and failure otherwise, then clears the one-shot login
   * listener.
   */
  private void onLoginBack(JSONObject jsonObject) {
    if (loginListener == null) {
      return;
    }
    int code = jsonObject.optInt("code");
    if (code == 4000) {
      loginListener.onLogin(true);
    } else {
      loginListener.onLogin(false);
    }
    loginListener = null;
  }

  /**
   * An incoming bind request is passed on with its request id and the previously bound buddy
   * ("oldbdy"), which is null when that field is absent.
   */
  private void onBindReq(JSONObject jsonObject) {
    LogHelper.d("收到猫眼绑定请求");
    if (catEyeBindReqListener == null) {
      return;
    }
    String reqID = jsonObject.optString("reqid");
    String oldBid = jsonObject.optString("oldbdy", null);
    catEyeBindReqListener.onBindReq(reqID, oldBid);
    catEyeBindReqListener = null;
  }

  /**
   * Acts on the bind result even when no listener is set: code 4000 refreshes the cat-eye list,
   * code 4407 logs out and logs in again, and then any listener receives the raw code.
   */
  private void onBindAcceptBack(JSONObject jsonObject) {
    int code = jsonObject.optInt("code");
    LogHelper.d("猫眼绑定结果：" + code);
    if (code == 4000) {
      //获取列表
      CatEyeModule.getInstance().getCatEyeList(null);
    } else if (code == 4407) {
      // The re-login needs the stored gateway info; without it the 4407 branch does nothing and
      // only the listener is told.
      Config.GatewayInfo info = Config.getInstance().getGatewayInfo();
      if (info != null) {
        // Logs the current user out before CatEyeModule logs in again with the gateway mac as the
        // account.
        mIcvssInstance.brivaroUserLogOut();
        //执行登录操作
        String mGatewayMac = info.getGatewayMac();
        CatEyeModule.getInstance()
            .login(CommonUtils.getApplication(),
                mGatewayMac, new ICatEyeLoginListener() {
                  // The list is fetched after the login reply whether the login succeeded or
                  // failed.
                  @Override
                  public void onLogin(boolean success) {
                    //登录回调后获取一次猫眼列表
                    CatEyeModule.getInstance()
                        .getCatEyeList(null);
                  }
                });
      }
    }

    // The listener gets the raw result code, for example 4000 or 4407, not a true or false value.
    if (catEyeBindAcceptListener == null) {
      return;
    }
    catEyeBindAcceptListener.onBind(code);
    catEyeBindAcceptListener = null;
  }

  /**
   * Resolves the sender uid in "from" to a buddy through the SDK and returns its bid; it logs an
   * error and returns null when the uid is empty or no buddy matches.
   */
  private String getBid(JSONObject jsonObject) {
    String devUid = jsonObject.optString("from");
    if (!TextUtils.isEmpty(devUid)) {
      //根据UID获取Buddy
      Buddy buddy = mIcvssInstance.getBuddyByUid(devUid);
      if (buddy != null) {
        return buddy.getBid();
      } else {
        ELog.e(TAG, "ERROR, onMeaasgeResponse getBuddyByUid is Null--------------->");
      }
    } else {
      ELog.e(TAG, "ERROR, onMeaasgeResponse devUid is Null--------------->");
    }
    return null;
  }


}
