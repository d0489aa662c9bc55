/*
 * Bridges a cat-eye/doorbell messaging SDK and the app's listeners and local database. A lazily
 * created singleton builds a client user instance and registers itself as that instance's message
 * and IOT callback. Each incoming JSON message goes through onMessageResponse, which switches on
 * its "method" string and hands it to a private handler. Most handlers answer one single-slot
 * listener that the caller set before its request, then null that slot, so each request needs a
 * fresh listener. The device-list handler rewrites the cat-eye rows in the Camera and Device
 * tables and refreshes the status and room caches that other modules read.
 */
package com.fentezo.cateye;

import android.text.TextUtils;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.CatEyeRoomCache;
import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeAlarmParam;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;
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
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeStatusListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeUpdateCallback;
import com.fentezo.baselib.functionmodule.cateye.listener.IDoorbellLightSwitchListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IRingToneSettingListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IRingVolumeSettingListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IScreenBrightnessSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IScreenResolutionSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IScreenTimeoutSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.baselib.functionmodule.cateye.message.AlarmListResponse;
import com.fentezo.baselib.functionmodule.cateye.message.DoorRingRecordListResponse;
import com.fentezo.baselib.greendao.CameraDao;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.CommonUtils;
import com.brivaro.icvss.api.ICVSSInstanceCreator;
import com.brivaro.icvss.api.ICVSSListener;
import com.brivaro.icvss.api.ICVSSUserInstance;
import com.brivaro.icvss.core.iface.ICVSSRoleType;
import com.brivaro.icvss.core.module.user.Buddy;
import com.brivaro.icvss.utils.ClientResourceSingle;
import com.brivaro.icvss.utils.ELog;
import com.brivaro.iot.api.IOTListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both SDK callback interfaces because the constructor passes this object as the
 * message listener and as the IOT listener of one user instance.
 */
public class ICVSSUserModule extends BaseModule implements ICVSSListener,IOTListener
{
	/**
	 * Log tag for the ELog calls; it differs from the class name, so search logs by this string.
	 */
	private static final String TAG = "UserICVSSModule";

	/**
	 * Shared instance; getInstance creates it lazily and closeIcvss clears it so the next
	 * getInstance builds a fresh module and SDK instance.
	 */
	private static ICVSSUserModule mUserICVSSModule;

	/**
	 * SDK user instance created in the constructor; it stays null after closeIcvss until a new
	 * module is built.
	 */
	private ICVSSUserInstance mIcvssInstance;

	/**
	 * Lock taken around creating and closing the SDK instance, so a close cannot overlap the
	 * construction of the instance it tears down.
	 */
	private Object obj = new Object();

	/**
	 * Unlike most listener fields this one is not cleared after a callback; it stays until
	 * clearStatusListener or clearListeners runs.
	 */
	private ICatEyeStatusListener statusListener;// 门铃状态监听器
	/**
	 * Every registered call-in listener is told about each incoming call; entries stay until
	 * removed.
	 */
	private List<ICallInListener> callInListeners = new ArrayList<>();// 门铃呼叫监听器
	/**
	 * Broadcast list for new-alarm messages; an empty list makes onAlarmOccur return before any
	 * lookup.
	 */
	private List<IAlarmOccurListener> alarmOccurListeners = new ArrayList<>();
	private IDoorbellLightSwitchListener lightSwitchListener;// 门铃灯开关设置监听器

	/**
	 * One-shot slot: onLoginBack calls it once and then nulls it, so a later login reply without a
	 * new listener is dropped.
	 */
	private ICatEyeLoginListener loginListener;// 猫眼登入监听器
	/**
	 * Set by setCatEyeEEInfoListener and read only by onDeviceEEInfoBack, which the dispatcher in
	 * onMessageResponse does not reach.
	 */
	private ICatEyeCE200InfoListener catEyeEEInfoListener;
	private ICatEyeBindReqListener catEyeBindReqListener;// 猫眼绑定请求监听器
	private ICatEyeDelListener catEyeDelListener;// 猫眼删除
	private ICatEyeRebootListener catEyeRebootListener;// 猫眼重启监听器
	private ICatEyeNickSetCallback catEyeNickSetCallback;// 猫眼设置昵称监听器
	private ICatEyeCE200InfoListener catEyeCE200InfoListener;// 猫眼CE200设备信息监听器
	private ICatEyeE6InfoListener catEyeE6InfoListener;// 猫眼E6设备信息监听器
	private ICatEyeUpdateCallback catEyeUpdateCallback;// 猫眼升级
	private ICatEyeAlarmParamSettingListener paramSettingListener;// 猫眼报警参数设置
	private ICatEyeAlarmEnableListener alarmEnableListener;// 猫眼报警启用
	private IRingToneSettingListener ringToneSettingListener;// 门铃音 设置
	private IRingVolumeSettingListener volumeSettingListener;// 门铃音量 设置
	private IWakeUpListener wakeUpListener;// 猫眼唤醒

	private ICatEyeAlarmParamListener alarmParamListener;// 猫眼报警参数查询
	private ICatEyePlayListener playListener;// 猫眼播放
	private IScreenResolutionSetListener screenResolutionSetListener;
	private IScreenTimeoutSetListener screenTimeoutSetListener;
	private IScreenBrightnessSetListener screenBrightnessSetListener;
	private IAlarmSceneSetListener alarmSceneSetListener;
	private IAlarmModeSetListener alarmModeSetListener;
	private IAlarmToneSetListener alarmToneSetListener;
	private IAlarmVolumeSetListener alarmVolumeSetListener;
	private IAlarmTimeSetListener alarmTimeSetListener;

	private ICatEyeAlarmListListener alarmListListener;
	private ICatEyeAlarmDelListener alarmDelListener;
	private ICatEyeRecordListListener recordListListener;
	private ICatEyeRecordDelListener recordDelListener;
	private ICallInPreviewListener callInPreviewListener;

	/**
	 * One-shot receiver for the parsed device list; onDeviceListBack still writes the database
	 * when it is null.
	 */
	private ICatEyeListListener catEyeListListener;// 猫眼列表接口监听器
	/**
	 * Overwritten with the "from" field of every incoming message before dispatch, so it holds the
	 * sender of the latest message of any kind.
	 */
	String fromBid = null;
	/**
	 * Set only by saveLoginUserData, which runs after a successful login reply or a direct call.
	 */
	String userName = null;

	/**
	 * Resolves the alarm's device by "bid" and broadcasts its display name; it returns silently
	 * when no one listens, the bid is empty or the cat eye is unknown to CatEyeModule.
	 */
	private void onAlarmOccur(JSONObject getokObj)
	{
		if(alarmOccurListeners.size() == 0){
			return;
		}
		String bid = getokObj.optString("bid");
		if(TextUtils.isEmpty(bid)){
			return;
		}
		CatEye catEye = CatEyeModule.getInstance().queryCatEyeBaseInfoByBid(bid);
		if(catEye != null){
			// Prefers the user-given nick and falls back to the device name when the nick is
			// empty.
			String deviceName = catEye.getNick();
			if(TextUtils.isEmpty(deviceName)){
				deviceName = catEye.getName();
			}
			for(IAlarmOccurListener listener : alarmOccurListeners){
				listener.onAlarmOccur(deviceName);
			}
		}
	}

	/**
	 * No duplicate check: adding the same listener twice makes it receive each alarm twice, and
	 * one remove call takes out only one entry.
	 */
	public void addAlarmOccurListener(IAlarmOccurListener listener)
	{
		alarmOccurListeners.add(listener);
	}

	public void removeAlarmOccurListener(IAlarmOccurListener listener)
	{
		alarmOccurListeners.remove(listener);
	}

	/**
	 * Like most setters here, this only fills a slot that the matching reply handler clears after
	 * its first use, so set it before each request.
	 */
	public void setScreenResolutionSetListener(IScreenResolutionSetListener screenResolutionSetListener)
	{
		this.screenResolutionSetListener = screenResolutionSetListener;
	}

	public void setScreenTimeoutSetListener(IScreenTimeoutSetListener screenTimeoutSetListener)
	{
		this.screenTimeoutSetListener = screenTimeoutSetListener;
	}

	public void setScreenBrightnessSetListener(IScreenBrightnessSetListener screenBrightnessSetListener)
	{
		this.screenBrightnessSetListener = screenBrightnessSetListener;
	}

	public void setAlarmSceneSetListener(IAlarmSceneSetListener alarmSceneSetListener)
	{
		this.alarmSceneSetListener = alarmSceneSetListener;
	}

	public void setAlarmModeSetListener(IAlarmModeSetListener alarmModeSetListener)
	{
		this.alarmModeSetListener = alarmModeSetListener;
	}

	public void setAlarmToneSetListener(IAlarmToneSetListener alarmToneSetListener)
	{
		this.alarmToneSetListener = alarmToneSetListener;
	}

	public void setAlarmVolumeSetListener(IAlarmVolumeSetListener alarmVolumeSetListener)
	{
		this.alarmVolumeSetListener = alarmVolumeSetListener;
	}

	public void setAlarmTimeSetListener(IAlarmTimeSetListener alarmTimeSetListener)
	{
		this.alarmTimeSetListener = alarmTimeSetListener;
	}

	public void setVolumeSettingListener(IRingVolumeSettingListener volumeSettingListener)
	{
		this.volumeSettingListener = volumeSettingListener;
	}

	public void setWakeUpListener(IWakeUpListener wakeUpListener)
	{
		this.wakeUpListener = wakeUpListener;
	}

	public void setCatEyeEEInfoListener(ICatEyeCE200InfoListener catEyeEEInfoListener)
	{
		this.catEyeEEInfoListener = catEyeEEInfoListener;
	}

	public void setCallInPreviewListener(ICallInPreviewListener callInPreviewListener)
	{
		this.callInPreviewListener = callInPreviewListener;
	}

	/**
	 * Call-in listeners persist across calls, so screens that add one need to remove it or they
	 * keep receiving calls.
	 */
	public void addCallInListener(ICallInListener callInListener)
	{
		callInListeners.add(callInListener);
	}

	public void removeCallInListener(ICallInListener callInListener)
	{
		callInListeners.remove(callInListener);
	}

	public void setRecordDelListener(ICatEyeRecordDelListener recordDelListener)
	{
		this.recordDelListener = recordDelListener;
	}

	public void setAlarmDelListener(ICatEyeAlarmDelListener alarmDelListener)
	{
		this.alarmDelListener = alarmDelListener;
	}

	public void setRecordListListener(ICatEyeRecordListListener recordListListener)
	{
		this.recordListListener = recordListListener;
	}

	public void setAlarmListListener(ICatEyeAlarmListListener alarmListListener)
	{
		this.alarmListListener = alarmListListener;
	}

	public void setPlayListener(ICatEyePlayListener playListener)
	{
		this.playListener = playListener;
	}

	public void setParamSettingListener(ICatEyeAlarmParamSettingListener paramSettingListener)
	{
		this.paramSettingListener = paramSettingListener;
	}

	public void setAlarmEnableListener(ICatEyeAlarmEnableListener alarmEnableListener)
	{
		this.alarmEnableListener = alarmEnableListener;
	}

	public void setAlarmParamListener(ICatEyeAlarmParamListener alarmParamListener)
	{
		this.alarmParamListener = alarmParamListener;
	}

	private ICatEyeBindAcceptListener catEyeBindAcceptListener;// 猫眼绑定结果回调监听

	public void setCatEyeBindAcceptListener(ICatEyeBindAcceptListener catEyeBindAcceptListener)
	{
		this.catEyeBindAcceptListener = catEyeBindAcceptListener;
	}

	public void setCatEyeBindReqListener(ICatEyeBindReqListener catEyeBindReqListener)
	{
		this.catEyeBindReqListener = catEyeBindReqListener;
	}

	public void setCatEyeDelListener(ICatEyeDelListener catEyeDelListener)
	{
		this.catEyeDelListener = catEyeDelListener;
	}

	public void setCatEyeRebootListener(ICatEyeRebootListener catEyeRebootListener)
	{
		this.catEyeRebootListener = catEyeRebootListener;
	}

	/**
	 * Package-private, so only code in this package can register update, ring-tone, light, nick,
	 * status, list and login listeners.
	 */
	void setCatEyeUpdateCallback(ICatEyeUpdateCallback catEyeUpdateCallback)
	{
		this.catEyeUpdateCallback = catEyeUpdateCallback;
	}

	void setRingToneSettingListener(IRingToneSettingListener ringToneSettingListener)
	{
		this.ringToneSettingListener = ringToneSettingListener;
	}

	void setLightSwitchListener(IDoorbellLightSwitchListener lightSwitchListener)
	{
		this.lightSwitchListener = lightSwitchListener;
	}

	void setCatEyeNickSetCallback(ICatEyeNickSetCallback catEyeNickSetCallback)
	{
		this.catEyeNickSetCallback = catEyeNickSetCallback;
	}

	public void setCatEyeE6InfoListener(ICatEyeE6InfoListener catEyeE6InfoListener)
	{
		this.catEyeE6InfoListener = catEyeE6InfoListener;
	}

	public void setCatEyeCE200InfoListener(ICatEyeCE200InfoListener catEyeCE200InfoListener)
	{
		this.catEyeCE200InfoListener = catEyeCE200InfoListener;
	}

	/**
	 * The listener set here gets every later status change until cleared.
	 */
	void setStatusListener(ICatEyeStatusListener statusListener)
	{
		this.statusListener = statusListener;
	}

	void clearStatusListener()
	{
		this.statusListener = null;
	}

	void setCatEyeListListener(ICatEyeListListener catEyeListListener)
	{
		this.catEyeListListener = catEyeListListener;
	}

	void setLoginListener(ICatEyeLoginListener loginListener)
	{
		this.loginListener = loginListener;
	}

	/**
	 * Double-checked creation: the unsynchronized test skips the lock once an instance exists, and
	 * the second test inside the lock stops two threads that both saw null from building two
	 * modules.
	 */
	public static ICVSSUserModule getInstance()
	{
		if (mUserICVSSModule == null) {
			synchronized (ICVSSUserModule.class)
			{
				if (mUserICVSSModule == null) {
					mUserICVSSModule = new ICVSSUserModule();
				}
			}
		}
		return mUserICVSSModule;
	}

	/**
	 * Returns null after closeIcvss until the next getInstance builds a new module.
	 */
	public ICVSSUserInstance getIcvss()
	{
		return mIcvssInstance;
	}

	/**
	 * Private so instances come only from getInstance.
	 */
	private ICVSSUserModule()
	{
		synchronized (obj) {
			// Registers this object for both callback roles as a client-role user.
			mIcvssInstance = ICVSSInstanceCreator.createUserInstance(ICVSSRoleType.CLIENT, this, this);
		}
	}

	/**
	 * Tears down the module and the SDK; listeners registered on this object are lost because the
	 * next getInstance returns a different object.
	 */
	public void closeIcvss()
	{
		synchronized (obj) {
			// Dropping the static reference first makes any later getInstance build a new module
			// and thus a new SDK instance.
			if (mUserICVSSModule != null) {
				mUserICVSSModule = null;
			}

			if (mIcvssInstance != null) {
				// Closes through the creator class, then clears the local handle so getIcvss
				// returns null.
				ICVSSInstanceCreator.close();
				mIcvssInstance = null;
			}
		}
	}

	/**
	 * Clears only the login and status slots; every other listener slot and both broadcast lists
	 * keep their contents.
	 */
	public void clearListeners()
	{
		this.loginListener = null;
		this.statusListener = null;
	}

	/**
	 * Channel, disconnect, ping and session callbacks are implemented with empty bodies, so those
	 * events have no effect in this class.
	 */
	@Override
	public void onChannelCreated(int channelId, int status, int statusEx)
	{

	}

	@Override
	public void onChannelClosed(int channelId)
	{

	}

	/** The older screens' dispatcher gets the messages under the older SDK name while an older screen runs. */
	@Override
	public void onMeaasgeResponse(JSONObject message)
	{
		// Forwards only while some activity is recorded as current; with none, messages arriving
		// under this name are dropped.
		if (com.peldelia.activity.BaseActivity.mCurrentActivity != null) {
			com.peldelia.utils.brivaro.MyICVSSListener.getInstance().onMeaasgeResponse(message);
		}
	}

	/**
	 * Central dispatcher: reads "method", records the sender in fromBid and routes to a handler;
	 * methods not listed are ignored.
	 */
	@Override
	public void onMessageResponse(JSONObject getokObj)
	{
		String method = getokObj.optString("method");

		if (method == null) {
			return;
		}
		LogUtils.e("--------- method ---------" + method);

		// Set before the switch so every handler, and judgeStrIsBlank, sees the sender of the
		// current message.
		fromBid = getokObj.optString("from");
		switch (method) {
			case "login":
				LogUtils.e("--------- login ---------" + getokObj);
				onLoginBack(getokObj);
				break;
			case "getok":
				LogUtils.e("--------- getok ---------" + getokObj);
				// A blank token is logged and the message ends here, so the previously stored
				// token, if any, stays in place.
				String token = getokObj.optString("token");
				if (StringUtils.isBlank(token)) {
					ELog.e(TAG, " getTokenResult() userToken is null... ");
					return;
				}
				// Stores the token in the SDK's shared resource holder for later requests.
				ClientResourceSingle.getInstance().setUserToken(token);
				LogUtils.e("--------- userToken ---------" + token);
				break;
			case "bdylist":
				LogUtils.e("--------- bdylist ---------" + getokObj);
				onDeviceListBack(getokObj);
				break;
			case "on_addbdy_req":
				onBindReq(getokObj);
				break;
			case "on_addbdy_result":
				onBindAcceptBack(getokObj);
				break;
			case "devst":
				onDevStatusChange(getokObj);
				break;
			case "setnick":
				LogUtils.e("--------- 昵称设置 ---------" + getokObj);
				onNickSetBack(getokObj);
				break;
			case "deviceinfo_result":
				LogUtils.e("--------- 设备详情 ---------" + getokObj);
				// Both device-info methods share one handler, which uses the method name to pick
				// the parser and listener.
				onDeviceInfoBack(getokObj, method);
				break;
			case "deviceinfo_r700_result":
				LogUtils.e("--------- 获得R700和T1、A27、R27设备详情 ---------" + getokObj);
				onDeviceInfoBack(getokObj, method);
				break;
			case "alarm_light_switch_r700_result":
				LogUtils.e("--------- 门铃灯 ---------" + getokObj);
				// Light replies come in two forms: the T variant reads value.val with 0 as
				// success, the other reads "result" with 1 as success; both use the same listener
				// slot.
				onLightSetBackT(getokObj);
				break;
			case "db_light_enable_result":
				LogUtils.e("--------- 门铃灯 ---------" + getokObj);
				onLightSetBack(getokObj);
				break;
			case "lcd_lum_r700_result":
				onScreenBrightnessBackT(getokObj);
				break;
			case "lcd_timeout_r700_result":
				onScreenTimeoutBackT(getokObj);
				break;
			case "camera_resolution_r700_result":
				onScreenResolBackT(getokObj);
				break;
			case "rmbdy_result":
				LogUtils.e("--------- 删除设备 ---------" + getokObj);
				// Device removal uses the "code" field, where 4000 means success.
				onDelCallback(getokObj);
				break;
			case "restart_device_result":
				LogUtils.e("--------- 重启设备 ---------" + getokObj);
				onRebootCallback(getokObj);
				break;
			case "remote_restart_r700_result":
				onRebootCallbackT(getokObj);
				break;
			case "upgrade_result":
				LogUtils.e("--------- 升级 ---------" + getokObj);
				onUpdateCallback(getokObj);
				break;
			case "update_confirm_r700_result":
				onUpdateCallbackT(getokObj);
				break;
			case "set_doorbell_ring_result":
				LogUtils.e("--------- 门铃音设置 ---------" + getokObj);
				onRingToneSetBack(getokObj);
				break;
			case "set_ringtone_r700_result":
				onRingToneSetBackT(getokObj);
				break;
			case "alarm_enable_result":
				LogUtils.e("--------- 报警启用关闭回调 ---------" + getokObj);
				// Alarm enable also has two reply forms sharing alarmEnableListener, with opposite
				// success encodings (result 1 here, val 0 in the T variant).
				onAlarmEnableBack(getokObj);
				break;
			case "alarm_enable_r700_result":
				onAlarmEnableBackT(getokObj);
				break;
			case "alarm_get_result":
				LogUtils.e("--------- 报警设置参数查询 ---------" + getokObj);
				onAlarmParamBack(getokObj);
				break;
			case "alarm_set_result":
				LogUtils.e("--------- 报警参数设置返回 ---------" + getokObj);
				onAlarmParamSetBack(getokObj);
				break;
			case "alarm_sensitivity_r700_result":
				onAlarmSceneSetBackT(getokObj);
				break;
			case "linger_alm_time_r700_result":
				onAlarmTimeSetBackT(getokObj);
				break;
			case "alarm_mode_r700_result":
				onAlarmModeSetBackT(getokObj);
				break;
			case "alarm_ringtone_r700_result":
				onAlarmToneSetBackT(getokObj);
				break;
			case "alarm_ringvol_r700_result":
				onAlarmVolumeSetBackT(getokObj);
				break;
			case "ringlist":
				LogUtils.e("--------- 门铃记录列表 ---------" + getokObj);
				onRingRecordListBack(getokObj);
				break;
			case "almlist":
				LogUtils.e("--------- 报警消息列表 ---------" + getokObj);
				onAlarmListBack(getokObj);
				break;
			case "delring":
				onRecordDelBack(getokObj);
				break;
			case "filetrans":
				onDoorbellPreviewImage(getokObj);
				break;
			case "delalm":
				LogUtils.e("--------- 报警删除回调 ---------" + getokObj);
				onAlarmDelBack(getokObj);
				break;
			case "call":
				onDoorbellRing(getokObj);
				break;
			case "newalm":
				onAlarmOccur(getokObj);
				break;

			case "wake_up_t1_r700_result":
				LogUtils.e("--------- 设备被唤醒 ---------" + getokObj);
				onDeviceWakeUp(getokObj);
				break;
			case "set_ringvol_r700_result":
				LogUtils.e("--------- T系列门铃音量设置返回 ---------" + getokObj);
				onRingVolumeSetBackT(getokObj);
				break;

			case "videoplay_status_playing":
				onVideoPlay(getokObj);
				break;

			// Custom messages are only logged; no listener receives them.
			case "msg":
				LogUtils.e("--------- 自定义消息接口统一接收消息入口 ---------" + getokObj);
				break;
			// Unknown methods fall through without logging beyond the method name printed above.
			default:
				break;
		}
	}

	@Override
	public void onDisconnect(int type)
	{

	}

	@Override
	public void onPingPong(int type)
	{

	}

	@Override
	public void onSessionIsExists()
	{

	}

	/**
	 * Copies the login reply's bid, username, uid and both server addresses into the SDK resource
	 * holder; missing keys are stored as empty strings because optString defaults to "".
	 */
	public void saveLoginUserData(JSONObject getokObj)
	{
		String userBid = getokObj.optString("bid");
		// Also kept in a field so judgeStrIsBlank can check it.
		userName = getokObj.optString("username");
		String userUid = getokObj.optString("uid");
		String userDistributeIp = getokObj.optString("serverIp");
		String userDistributeNoCoreIp = getokObj.optString("serverNoCoreIp");
		ELog.e("login", "bid:" + userBid + " userName:" + userName + " uid:" + userUid + " serverIp:" + userDistributeIp
				+ " serverNoCoreIp:" + userDistributeNoCoreIp);
		ClientResourceSingle.getInstance().setUserBid(userBid);
		ClientResourceSingle.getInstance().setUserName(userName);
		ClientResourceSingle.getInstance().setUserUid(userUid);
		ClientResourceSingle.getInstance().setDistributeCoreIp(userDistributeIp);
		ClientResourceSingle.getInstance().setDistributeNoCoreIp(userDistributeNoCoreIp);
	}

	/**
	 * T-variant pattern shared by the handlers below: read the "value" object, take its "val" int
	 * and treat 0 as success; for example val 0 gives onSetBack(true) and val 3 gives
	 * onSetBack(false).
	 */
	private void onScreenBrightnessBackT(JSONObject getokObj)
	{
		if (this.screenBrightnessSetListener == null) {
			return;
		}
		JSONObject valueObj = getokObj.optJSONObject("value");
		int val = valueObj.optInt("val");
		screenBrightnessSetListener.onSetBack(val == 0);
		// Clearing the slot means a second reply for the same request reaches no one.
		screenBrightnessSetListener = null;
	}

	private void onScreenTimeoutBackT(JSONObject getokObj)
	{
		if (this.screenTimeoutSetListener == null) {
			return;
		}
		JSONObject valueObj = getokObj.optJSONObject("value");
		int val = valueObj.optInt("val");
		screenTimeoutSetListener.onSetBack(val == 0);
		screenTimeoutSetListener = null;
	}

	private void onScreenResolBackT(JSONObject getokObj)
	{
		if (this.screenResolutionSetListener == null) {
			return;
		}
		JSONObject valueObj = getokObj.optJSONObject("value");
		int val = valueObj.optInt("val");
		screenResolutionSetListener.onSetBack(val == 0);
		screenResolutionSetListener = null;
	}

	private void onAlarmVolumeSetBackT(JSONObject getokObj)
	{
		if (this.alarmVolumeSetListener == null) {
			return;
		}
		JSONObject valueObj = getokObj.optJSONObject("value");
		int val = valueObj.optInt("val");
		alarmVolumeSetListener.onSetBack(val == 0);
		alarmVolumeSetListener = null;
	}

	private void onAlarmToneSetBackT(JSONObject getokObj)
	{
		if (this.alarmToneSetListener == null) {
			return;
		}
		JSONObject valueObj = getokObj.optJSONObject("value");
		int val = valueObj.optInt("val");
		alarmToneSetListener.onSetBack(val == 0);
		alarmToneSetListener = null;
	}

	/**
	 * Unlike its siblings this passes val on as text rather than as a success flag, so val 2
	 * becomes "2"; a missing val becomes "0" because optInt defaults to 0.
	 */
	private void onAlarmModeSetBackT(JSONObject getokObj)
	{
		if (this.alarmModeSetListener == null) {
			return;
		}
		JSONObject valueObj = getokObj.optJSONObject("value");
		int val = valueObj.optInt("val");

		LogUtils.d("----------- 设置报警模式 ---------- " + getokObj.toString());

		alarmModeSetListener.onSetBack(String.valueOf(val));
		alarmModeSetListener = null;

	}

	private void onAlarmSceneSetBackT(JSONObject getokObj)
	{
		if (this.alarmSceneSetListener == null) {
			return;
		}
		JSONObject valueObj = getokObj.optJSONObject("value");
		int val = valueObj.optInt("val");
		this.alarmSceneSetListener.onSetBack(val == 0);
		alarmSceneSetListener = null;
	}

	private void onAlarmTimeSetBackT(JSONObject getokObj)
	{
		if (this.alarmTimeSetListener == null) {
			return;
		}
		JSONObject valueObj = getokObj.optJSONObject("value");
		int val = valueObj.optInt("val");
		this.alarmTimeSetListener.onSetBack(val == 0);
		alarmTimeSetListener = null;
	}

	private void onAlarmEnableBackT(JSONObject getokObj)
	{
		if (this.alarmEnableListener == null) {
			return;
		}
		JSONObject valueObj = getokObj.optJSONObject("value");
		int val = valueObj.optInt("val");
		this.alarmEnableListener.onSettingCallback(val == 0);
		alarmEnableListener = null;
	}

	private void onRebootCallbackT(JSONObject getokObj)
	{
		if (this.catEyeRebootListener == null) {
			return;
		}
		JSONObject valueObj = getokObj.optJSONObject("value");
		int val = valueObj.optInt("val");
		this.catEyeRebootListener.onRebootCallback(val == 0);
		catEyeRebootListener = null;
	}

	/**
	 * Passes the raw val to onUpdate instead of a boolean, leaving its meaning to the callback.
	 */
	private void onUpdateCallbackT(JSONObject getokObj)
	{
		if (this.catEyeUpdateCallback == null) {
			return;
		}
		JSONObject valueObj = getokObj.optJSONObject("value");
		int val = valueObj.optInt("val");
		this.catEyeUpdateCallback.onUpdate(val);
		catEyeUpdateCallback = null;
	}

	/**
	 * Same 0-is-success rule as the T handlers above; the result goes to the ring-tone listener
	 * shared with onRingToneSetBack.
	 */
	private void onRingToneSetBackT(JSONObject getokObj)
	{
		if (this.ringToneSettingListener == null) {
			return;
		}
		JSONObject valueObj = getokObj.optJSONObject("value");
		int val = valueObj.optInt("val");
		if (val == 0) {
			this.ringToneSettingListener.onRingToneSetting(true);
		} else {
			this.ringToneSettingListener.onRingToneSetting(false);
		}
		ringToneSettingListener = null;
	}

	private void onLightSetBackT(JSONObject getokObj)
	{
		if (this.lightSwitchListener == null) {
			return;
		}
		JSONObject valueObj = getokObj.optJSONObject("value");
		int val = valueObj.optInt("val");
		if (val == 0) {
			this.lightSwitchListener.onSettingCallback(true);
		} else {
			this.lightSwitchListener.onSettingCallback(false);
		}
		lightSwitchListener = null;
	}

	/**
	 * Ring-volume replies arrive only in the T form, so volumeSettingListener is answered only
	 * from here.
	 */
	private void onRingVolumeSetBackT(JSONObject getokObj)
	{
		if (this.volumeSettingListener == null) {
			return;
		}
		JSONObject valueObj = getokObj.optJSONObject("value");
		int val = valueObj.optInt("val");
		if (val == 0) {
			this.volumeSettingListener.onRingVolumeSetting(true);
		} else {
			this.volumeSettingListener.onRingVolumeSetting(false);
		}
		volumeSettingListener = null;
	}

	/**
	 * The message body is not inspected; any wake-up reply fires the listener once and clears it.
	 */
	private void onDeviceWakeUp(JSONObject getokObj)
	{
		if (this.wakeUpListener != null) {
			this.wakeUpListener.onWakeUp();
			wakeUpListener = null;
		}

	}

	/**
	 * Parses the "value" object into CatEyeEEDeviceInfo; when "value" is absent the listener is
	 * not called but is still cleared.
	 */
	private void onDeviceEEInfoBack(JSONObject getokObj)
	{
		if (this.catEyeEEInfoListener == null) {
			return;
		}
		JSONObject valueObj = getokObj.optJSONObject("value");
		if (valueObj != null) {
			CatEyeEEDeviceInfo catEyeEEDeviceInfo = GlobalGson.json2JavaBean(valueObj.toString(),
					CatEyeEEDeviceInfo.class);
			this.catEyeEEInfoListener.onDeviceInfo(catEyeEEDeviceInfo);
		}
		catEyeEEInfoListener = null;

	}

	/**
	 * Reports the sender and file id of a transferred file; this listener is not cleared, so it
	 * receives every later file transfer.
	 */
	private void onDoorbellPreviewImage(JSONObject getokObj)
	{
		if (callInPreviewListener == null) {
			return;
		}
		String from = getokObj.optString("from");
		String fid = getokObj.optString("fid");
		callInPreviewListener.onPreviewFileId(from, fid);
	}

	/**
	 * Only messages whose state is "open" reach call-in listeners; other states are ignored.
	 */
	private void onDoorbellRing(JSONObject getokObj)
	{
		String state = getokObj.optString("state");
		if ("open".equals(state)) {
			if (callInListeners != null && callInListeners.size() > 0) {
				String from = getokObj.optString("from");
				// Each listener gets the sender uid and the session id from the same message.
				String sid = getokObj.optString("sid");
				for (ICallInListener callInListener : callInListeners) {
					callInListener.onCallIn(from, sid);
				}
			}
		}
	}

	/**
	 * Code 4000 is success, any other value, including a missing code read as 0, is failure.
	 */
	private void onRecordDelBack(JSONObject getokObj)
	{
		if (recordDelListener == null) {
			return;
		}
		int code = getokObj.optInt("code");
		if (code == 4000) {
			recordDelListener.onDelete(true);
		} else {
			recordDelListener.onDelete(false);
		}
		recordDelListener = null;
	}

	private void onAlarmDelBack(JSONObject getokObj)
	{
		if (alarmDelListener == null) {
			return;
		}
		int code = getokObj.optInt("code");
		if (code == 4000) {
			alarmDelListener.onDelete(true);
		} else {
			alarmDelListener.onDelete(false);
		}
		alarmDelListener = null;
	}

	/**
	 * Converts the whole message with Gson and passes the total count "max" together with the ring
	 * records of this page.
	 */
	private void onRingRecordListBack(JSONObject getokObj)
	{
		if (recordListListener == null) {
			return;
		}
		DoorRingRecordListResponse doorRingRecordListResponse = GlobalGson.json2JavaBean(getokObj.toString(),
				DoorRingRecordListResponse.class);
		List<RingsBean> rings = doorRingRecordListResponse.getRings();
		int max = doorRingRecordListResponse.getMax();
		recordListListener.onRecordList(max, rings);
		recordListListener = null;
	}

	/**
	 * Same shape as the ring list: the Gson-built response supplies the count and the alarm
	 * entries.
	 */
	private void onAlarmListBack(JSONObject getokObj)
	{
		if (alarmListListener == null) {
			return;
		}
		AlarmListResponse alarmListResponse = GlobalGson.json2JavaBean(getokObj.toString(), AlarmListResponse.class);
		List<AlarmsBean> alarms = alarmListResponse.getAlarms();
		int max = alarmListResponse.getMax();
		alarmListListener.onAlarmList(max, alarms);
		alarmListListener = null;
	}

	/**
	 * Called when the video-play status message arrives; it carries no payload to the listener.
	 */
	private void onVideoPlay(JSONObject getokObj)
	{
		if (this.playListener == null) {
			return;
		}
		playListener.onPlaying();
		playListener = null;
	}

	/**
	 * Reports success on any alarm-parameter reply; the message content is not checked.
	 */
	private void onAlarmParamSetBack(JSONObject getokObj)
	{
		if (this.paramSettingListener == null) {
			return;
		}
		this.paramSettingListener.onSettingSuccess();
		paramSettingListener = null;
	}

	private void onAlarmEnableBack(JSONObject getokObj)
	{
		if (this.alarmEnableListener == null) {
			return;
		}
		// The non-T form encodes success as result 1, so a missing result (read as 0) counts as
		// failure.
		int result = getokObj.optInt("result");
		if (result == 1) {
			this.alarmEnableListener.onSettingCallback(true);
		} else {
			this.alarmEnableListener.onSettingCallback(false);
		}
		alarmEnableListener = null;
	}

	/**
	 * Maps the whole reply onto CatEyeAlarmParam, so its fields must match the reply's top-level
	 * keys.
	 */
	private void onAlarmParamBack(JSONObject getokObj)
	{
		if (this.alarmParamListener == null) {
			return;
		}
		CatEyeAlarmParam catEyeAlarmParam = GlobalGson.json2JavaBean(getokObj.toString(), CatEyeAlarmParam.class);
		this.alarmParamListener.onAlarmInfo(catEyeAlarmParam);
		alarmParamListener = null;
	}

	/**
	 * Reboot follows the result-1 rule, while its T counterpart uses val 0.
	 */
	private void onRebootCallback(JSONObject getokObj)
	{
		if (this.catEyeRebootListener == null) {
			return;
		}
		int result = getokObj.optInt("result");
		if (result == 1) {
			this.catEyeRebootListener.onRebootCallback(true);
		} else {
			this.catEyeRebootListener.onRebootCallback(false);
		}
		catEyeRebootListener = null;
	}

	private void onDelCallback(JSONObject getokObj)
	{
		if (this.catEyeDelListener == null) {
			return;
		}
		int code = getokObj.optInt("code");
		if (code == 4000) {
			this.catEyeDelListener.onDelCallback(true);
		} else {
			this.catEyeDelListener.onDelCallback(false);
		}
		catEyeDelListener = null;
	}

	/**
	 * Hands the raw result value to the update callback, which decides what it means.
	 */
	private void onUpdateCallback(JSONObject getokObj)
	{
		if (this.catEyeUpdateCallback == null) {
			return;
		}
		int result = getokObj.optInt("result");
		this.catEyeUpdateCallback.onUpdate(result);
		catEyeUpdateCallback = null;
	}

	/**
	 * Result 1 is success, any other value failure.
	 */
	private void onRingToneSetBack(JSONObject getokObj)
	{
		if (this.ringToneSettingListener == null) {
			return;
		}
		int result = getokObj.optInt("result");
		if (result == 1) {
			this.ringToneSettingListener.onRingToneSetting(true);
		} else {
			this.ringToneSettingListener.onRingToneSetting(false);
		}
		ringToneSettingListener = null;
	}

	private void onLightSetBack(JSONObject getokObj)
	{
		if (this.lightSwitchListener == null) {
			return;
		}
		int result = getokObj.optInt("result");
		if (result == 1) {
			this.lightSwitchListener.onSettingCallback(true);
		} else {
			this.lightSwitchListener.onSettingCallback(false);
		}
		lightSwitchListener = null;
	}

	/**
	 * Nick setting uses code 4000 as success, like login and delete.
	 */
	private void onNickSetBack(JSONObject getokObj)
	{
		if (this.catEyeNickSetCallback == null) {
			return;
		}
		int code = getokObj.optInt("code");
		if (code == 4000) {
			this.catEyeNickSetCallback.onSetCallback(true);
		} else {
			this.catEyeNickSetCallback.onSetCallback(false);
		}
		catEyeNickSetCallback = null;
	}

	/**
	 * Chooses the parser by reply type: the E6 form maps the whole message, the other form maps
	 * only its "value" object.
	 */
	private void onDeviceInfoBack(JSONObject getokObj, String method)
	{
		if (method.equals("deviceinfo_result")) { // E6设备信息
			if (catEyeE6InfoListener == null) {
				return;
			}
			CatEyeDeviceInfo catEyeDeviceInfo = GlobalGson.json2JavaBean(getokObj.toString(), CatEyeDeviceInfo.class);
			this.catEyeE6InfoListener.onDeviceInfo(catEyeDeviceInfo);
			catEyeE6InfoListener = null;
		} else if (method.equals("deviceinfo_r700_result")) {
			if (catEyeCE200InfoListener == null) {
				return;
			}
			try {
				// getJSONObject throws when "value" is missing or not an object; the catch prints
				// the trace and the listener is neither called nor cleared, so it waits for the
				// next reply.
				CatEyeEEDeviceInfo catEyeEEDeviceInfo = GlobalGson.json2JavaBean(getokObj.getJSONObject("value").toString(), CatEyeEEDeviceInfo.class);
				this.catEyeCE200InfoListener.onDeviceInfo(catEyeEEDeviceInfo);
				catEyeCE200InfoListener = null;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Handles a device status push: it updates the stored uid of the matching camera and device
	 * rows, caches the new status and tells the status listener.
	 */
	private void onDevStatusChange(JSONObject getokObj)
	{
		String catEyeName = getokObj.optString("name");
		if (!TextUtils.isEmpty(catEyeName)) {
			String catEyeUid = getokObj.optString("uid");
			if (catEyeUid != null) {
				// A null session skips only the database update; caching and the listener call
				// below still run.
				DaoSession daoSession = getDaoSession(null);
				if(daoSession!=null){
					CameraDao cameraDao = daoSession.getCameraDao();
					// Finds the cat-eye camera (type 2) whose CameraUid equals the reported name;
					// unique() returns null when none matches.
					Camera camera =
							cameraDao.queryBuilder().where(CameraDao.Properties.Type.eq(2), CameraDao.Properties.CameraUid.eq(catEyeName)).unique();
					if (camera != null) {
						// The device uid is kept in the camera's password column, the same mapping
						// catEyeToCamera uses.
						camera.setCameraPassword(catEyeUid);
						Camera[] cameraArray = new Camera[1];
						cameraArray[0] = camera;
						cameraDao.insertOrReplaceInTx(cameraArray);
					}

					DeviceDao deviceDao = daoSession.getDeviceDao();
					// Only the first matching device row is updated; the uid goes into
					// productName, matching catEyeToDevice.
					List<Device> deviceList =
							deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceMac.eq(catEyeName), DeviceDao.Properties.ProductType.eq("BwCatEye")).list();
					if (deviceList != null && deviceList.size() > 0) {
						Device device = deviceList.get(0);
						device.setProductName(catEyeUid);
						Device[] deviceArray = new Device[1];
						deviceArray[0] = device;
						deviceDao.insertOrReplaceInTx(deviceArray);
					}
				}

			}

			// Missing "stat" reads as 0.
			int status = getokObj.optInt("stat");

			// The cache keeps a two-state value: stat 0 stays 0 and any other stat, such as 2 or
			// 3, is stored as 1.
			CatEyeStatusCache.getInstance().cacheStatus(catEyeName, status == 0 ? 0 : 1);

			LogHelper.d("---- 猫眼状态发生改变 ---- catEyeName = " + catEyeName + ", status = " + status);

			if (statusListener != null) {
				// Online for the listener means stat 1 or 2; stat 3 is therefore cached as 1 but
				// reported as false.
				statusListener.onStatusChange(catEyeName, status == 1 || status == 2);
			}
		}
	}

	/**
	 * Rebuilds the local cat-eye rows from a buddy-list reply: parse each entry, merge its online
	 * status and room, replace all cat-eye rows in both tables, then hand the list to the one-shot
	 * listener.
	 */
	private void onDeviceListBack(JSONObject getokObj)
	{
		DaoSession daoSession = getDaoSession(null);
		if(daoSession==null){
			return;
		}

		CameraDao cameraDao = daoSession.getCameraDao();
		DeviceDao deviceDao = daoSession.getDeviceDao();

		// The online array may be absent; parseDeviceStatus returns early when it is null.
		JSONArray bdyListArr = getokObj.optJSONArray("bdylist");
		JSONArray online = getokObj.optJSONArray("onlines");
		// Entries that are not objects or lack a "bid" are skipped, so fewer rows than array items
		// may be written.
		int length = bdyListArr.length();
		List<CatEye> catEyes = new ArrayList<>();
		List<Device> devices = new ArrayList<>();
		List<Camera> cameras = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObj = bdyListArr.optJSONObject(i);
			if (jsonObj == null) {
				continue;
			}
			String bid = jsonObj.optString("bid", null);
			if (bid == null) {
				continue;
			}
			CatEye catEye = new CatEye();
			catEye.setBid(bid);
			catEye.setName(jsonObj.optString("name", null));
			catEye.setNick(jsonObj.optString("nick", null));
			catEye.setRole(jsonObj.optInt("role", 0));
			// Fills status, remote-upgrade flag and uid from the matching online entry, and caches
			// the status under the device name.
			parseDeviceStatus(online, catEye);
			// -1 from the room cache means no cached room, so the room is read from the existing
			// camera row instead.
			int roomId = CatEyeRoomCache.getInstance().getRoomInfo(catEye.getName());
			// This lookup must happen before the delete below; otherwise the old camera row, and
			// with it the room, would already be gone.
			if (roomId == -1) {
				Camera camera = cameraDao.queryBuilder().where(CameraDao.Properties.Type.eq(2),
						CameraDao.Properties.CameraUid.eq(catEye.getName())).unique();
				if (camera != null) {
					roomId = camera.getRoomId();
				}
			}
			catEye.setRoomId(roomId);
			catEyes.add(catEye);
			Device device = catEyeToDevice(catEye);
			devices.add(device);
			Camera camera = catEyeToCamera(catEye);
			cameras.add(camera);
		}
		// All cat-eye devices are deleted and the fresh list inserted, so devices absent from the
		// reply disappear locally.
		List<Device> deviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.ProductType.eq("BwCatEye")).list();
		if(deviceList !=null){
			deviceDao.deleteInTx(deviceList);
		}
		// insertOrReplace keys on the device id, which catEyeToDevice derives from the name, so a
		// repeated name in one reply keeps only its last entry.
		deviceDao.insertOrReplaceInTx(devices);
		LogUtils.d("--------------- 插入数据库 onDeviceListBack ----- ");
		// Cameras follow the same replace-all rule, limited to type 2.
		List<Camera> cameraList = cameraDao.queryBuilder().where(CameraDao.Properties.Type.eq(2)).list();
		if(cameraList!=null){
			cameraDao.deleteInTx(cameraList);
		}
		cameraDao.insertOrReplaceInTx(cameras);
		if (catEyeListListener != null) {
			catEyeListListener.onCatEyeList(catEyes);
		}
		// Cleared even when it was null, so each list request needs its own listener.
		catEyeListListener = null;
	}

	/**
	 * Builds the type-2 camera row: device name as CameraUid, bid as account, device uid as
	 * password and the remote-upgrade flag in saveInServer.
	 */
	private Camera catEyeToCamera(CatEye catEye)
	{
		Camera camera = new Camera();
		camera.setType(2);
		// The gateway MAC comes from the base module, tying the row to the current gateway.
		camera.setGatewayMac(getGatewayMac());
		camera.setCameraName(catEye.getNick());
		camera.setRoomId(catEye.getRoomId());
		camera.setCameraUid(catEye.getName());
		camera.setCameraAccount(catEye.getBid());
		camera.setCameraPassword(catEye.getUid());
		camera.setSaveInServer(catEye.getRemoteUpg());
		camera.setRole(catEye.getRole());
		LogUtils.d("-------- 将猫眼转成 摄像机数据 存入摄像机表 -------- camera："
				+ camera.toString());
		return camera;
	}

	/**
	 * Builds the cat-eye device row: device name as MAC, bid as bound cat eye, uid as product name
	 * and the remote-upgrade flag as address.
	 */
	private Device catEyeToDevice(CatEye catEye)
	{
		Device device = new Device();
		String name = catEye.getName();
		// The id is the String hash of the name, so the same name maps to the same id on every
		// sync and replaces its old row.
		device.setDeviceId(name.hashCode());
		device.setDeviceMac(name);
		device.setBindCatEye(catEye.getBid());
		device.setDeviceName(catEye.getNick());
		device.setProductName(catEye.getUid());
		device.setRoomId(catEye.getRoomId());
		device.setAddress(catEye.getRemoteUpg());
		device.setDeviceAttr("CAT_EYE");
		device.setProductType("BwCatEye");
		return device;
	}

	/**
	 * Scans the online list for the entry with this cat eye's bid and stops at the first match;
	 * with no match the status, uid and upgrade fields are left unset by this method.
	 */
	private void parseDeviceStatus(JSONArray online, CatEye catEye)
	{
		if (online == null) {
			return;
		}
		int length = online.length();
		for (int i = 0; i < length; i++) {
			JSONObject onLineObj = online.optJSONObject(i);
			if (onLineObj == null) {
				continue;
			}
			String bid = onLineObj.optString("bid", null);
			if (bid == null) {
				continue;
			}
			if (bid.equals(catEye.getBid())) {
				// A missing status defaults to 0; the raw value is cached here, unlike
				// onDevStatusChange, which stores only 0 or 1.
				int status = onLineObj.optInt("status", 0);

				CatEyeStatusCache.getInstance().cacheStatus(catEye.getName(), status);

				catEye.setStatus(status);
				int remoteUpg = onLineObj.optInt("remoteupg");
				catEye.setRemoteUpg(remoteUpg);
				String uid = onLineObj.optString("uid");
				catEye.setUid(uid);
				break;
			}
		}
	}

	/**
	 * Code 4000 is a successful login; with no listener set, the reply is dropped and the login
	 * data are not saved.
	 */
	private void onLoginBack(JSONObject getokObj)
	{
		if (loginListener == null) {
			return;
		}
		int code = getokObj.optInt("code");
		if (code == 4000) {
			// Saved before the callback so the listener can already read the stored bid, username
			// and server addresses.
			saveLoginUserData(getokObj);
			loginListener.onLogin(true);
		} else {
			loginListener.onLogin(false);
		}
		loginListener = null;
	}

	/**
	 * Passes the request id and the previous buddy (null when absent) to the listener once, then
	 * clears it.
	 */
	private void onBindReq(JSONObject getokObj)
	{
		LogHelper.d("收到猫眼绑定请求");
		if (catEyeBindReqListener == null) {
			return;
		}
		String reqId = getokObj.optString("reqid");
		String oldBdy = getokObj.optString("oldbdy", null);
		catEyeBindReqListener.onBindReq(reqId, oldBdy);
		catEyeBindReqListener = null;
	}

	/**
	 * Handles the bind result: on success or code 4407 it refreshes the device list itself, then
	 * reports bid, nick and code to the bind listener if one is set.
	 */
	private void onBindAcceptBack(JSONObject getokObj)
	{
		int bindCode = getokObj.optInt("code");
		String nick = getokObj.optString("bdyname", "");
		// Stays empty when the reply has no "added_bdy" object, so the listener may get an empty
		// bid.
		String bid = "";
		JSONObject jsonBindName = getokObj.optJSONObject("added_bdy");
		if (jsonBindName != null) {
			bid = jsonBindName.optString("bid");
		}
		LogHelper.d("猫眼绑定结果：" + bindCode);


		// 4000 means the bind succeeded, so the device list is fetched again with no list
		// listener.
		if (bindCode == 4000) {
			CatEyeModule.getInstance().getCatEyeList(
					null);
		} else if (bindCode == 4407) {// 重新登入后再拉取设备列表
			// For 4407 the user logs out and back in with the current gateway's MAC; without
			// gateway info nothing is retried.
			Config.GatewayInfo infoCallBack = Config.getInstance().getGatewayInfo();
			if (infoCallBack != null) {
				// The relogin goes through CatEyeModule, and its callback fetches the list
				// whatever the login result.
				mIcvssInstance.brivaroUserLogOut(false);
				String gatewayMac = infoCallBack.getGatewayMac();
				CatEyeModule.getInstance().login(CommonUtils.getApplication(), gatewayMac, new ICatEyeLoginListener()
				{
					@Override
					public void onLogin(boolean result)
					{
						CatEyeModule.getInstance().getCatEyeList(
								null);
					}
				});
			}
		}

		// The list refresh above runs even when no bind listener is registered.
		if (catEyeBindAcceptListener == null) {
			return;
		}
		catEyeBindAcceptListener.onBind(bid, nick, bindCode);
		catEyeBindAcceptListener = null;
	}

	/**
	 * Maps the message sender's uid to a buddy bid through the SDK instance; returns null when
	 * "from" is empty or no buddy matches.
	 */
	private String getBid(JSONObject getokObj)
	{
		String devUid = getokObj.optString("from");
		if (!TextUtils.isEmpty(devUid)) {
			Buddy failBuddy = mIcvssInstance.getBuddyByUid(devUid);
			if (failBuddy == null) {
				ELog.e(TAG, "ERROR, onMeaasgeResponse getBuddyByUid is Null--------------->");
				return null;
			}
			return failBuddy.getBid();
		} else {
			ELog.e(TAG, "ERROR, onMeaasgeResponse devUid is Null--------------->");
			return null;
		}
	}

	/**
	 * Media, image and channel callbacks of the IOT interface have empty bodies, so stream data is
	 * not handled here.
	 */
	@Override
	public void onVideoDataPlaying()
	{

	}

	@Override
	public void onVideoTooFrequently()
	{

	}

	@Override
	public void onVideoData(byte[] buffer, int length)
	{

	}

	@Override
	public void onAudioData(byte[] buffer, int length)
	{

	}

	@Override
	public void onImgData(String account, int streamType, byte[] buffer, int length)
	{

	}

	@Override
	public void onChannelIdUpdate(int fromId, int toId, int channelType)
	{

	}

	@Override
	public void onStartMedia(String devUID, int informType, int mediaType, int connType)
	{

	}

	/**
	 * Returns true when either the logged-in username or the last sender bid is blank, logging
	 * which one; false only when both are present.
	 */
	private boolean judgeStrIsBlank()
	{
		if (StringUtils.isBlank(userName)) {
			ELog.e(TAG, " judgeStrIsBlank() userName is null... ");
			return true;
		}
		if (StringUtils.isBlank(fromBid)) {
			ELog.e(TAG, " judgeStrIsBlank() fromBid is null... ");
			return true;
		}
		return false;
	}
}
