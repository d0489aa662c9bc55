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

/**
 * Cat-eye entry point: login, binding, the local database copy, video calls, alarms, ring records
 * and device settings. Most calls take the device bid and hand their outcome to a listener instead
 * of returning it, so callers must read results from the listener.
 */
public interface ICatEyeModule {

    /**
     * @param account 用户的ID
     * @param listener 登陆猫眼的结果回调
     * @Description 登录猫眼接口
     */
    void login(Context context, String account, ICatEyeLoginListener listener);

    /**
     * @Description 登出猫眼
     */
    void logout();

    /**
     * @return result
     * @Description 猫眼是否登陆过
     */
    boolean isLoginCatEye();

    /**
     * @param statusListener 猫眼状态变化回调
     * @Description 设置猫眼状态变化监听
     */
    void setCatEyeStatusListener(ICatEyeStatusListener statusListener);

    /**
     * @Description 移除猫眼状态变化监听
     */
    void removeCatEyeStatusListener();

    /**
     * @param listener 猫眼绑定请求回调
     * @Description 设置获取猫眼添加请求监听
     */
    void setBindReqListener(ICatEyeBindReqListener listener);

    /**
     * @param listener 解绑猫眼回调
     * @Description 设置接收解绑猫眼监听
     */
    void setBindRespListener(ICatEyeBindAcceptListener listener);

    /**
     * @param bid 猫眼bid
     * @param accept 是否同意猫眼添加请求
     * @param listener 回复猫眼请求结果回调
     * @Description 回复猫眼的绑定请求
     */
    void catEyeBindResp(String bid, boolean accept, ICatEyeBindAcceptListener listener);

    /**
     * @param listener 获取猫眼列表回调
     * @Description 获取猫眼列表
     */
    void getCatEyeList(ICatEyeListListener listener);

    /**
     *
     * @param bid 猫眼bid
     * @param listener 唤醒时回调
     * @description 主动唤醒猫眼
     */
    void wakeUpDevice(String bid,IWakeUpListener listener);
    /**
     * 更新数据库猫眼房间
     */
    void updateDbCatEyeRoom(String bid, int roomId);

    /**
     * Keyed by the database id, while updateDbCatEyeRoom is keyed by bid; the two keys are not
     * interchangeable.
     */
    void updateDbCatEyeName(int id, String name);
    /**
     * @param id 数据库id
     * @return 猫眼
     * @Description 根据数据库的id查询猫眼
     */
    CatEye queryCatEyeBaseInfo(int id);

    /**
     * @param bid 猫眼bid
     * @return 猫眼
     * @Description 根据bid查询猫眼
     */
    CatEye queryCatEyeBaseInfo(String bid);

    /**
     * @param bid bid
     */
    CatEye queryCatEyeBaseInfoByBid(String bid);

    /**
     * @param id 数据库id
     * @param bid 猫眼的设备bid
     */
    void delCatEyeFromDb(int id, String bid);

    /**
     * @param catEyeId 猫眼的设备bid
     * @param listener 回调
     */
    void delCatEye(String catEyeId, ICatEyeDelListener listener);

    /**
     * delete catEye E
     */
    void delCatEyeE(String catEyeId, ICatEyeDelListener listener);

    /**
     * @param catEyeId 猫眼的设备bid
     */
    void notifyServerDelCatEye(String catEyeId);

    /**
     *
     * @param bid bid
     * @param listener 重命名猫眼回调
     * @Description 重命名猫眼名称
     */
    void editCatEyeName(String bid, String nickorName, ICatEyeNickSetCallback listener);

    /**
     * @param bid bid
     * @param listener 修改猫眼房间
     */
    void editCatEyeRoom(String bid, int roomId, ICatEyeRoomEditListener listener);

    /**
     * @param bid bid
     * @param surface 需要显示视频view的surface
     * @param listener 开启猫眼视频结果回调
     * @return call的id
     * @Description 开启猫眼视频流
     */
    String openCatEyeVideoCall(String bid, Surface surface, ICatEyePlayListener listener);

    /**
     * @param callId  开启返回的callId
     */
    void closeCatEyeVideoCall(String bid, String callId);


    /**
     * @param listener 设置猫眼报警参数回调
     */
    void setCatEyeAlarmParam(String bid, int catType, int captureNum, int format, int ringtone, int senseSensitivity, int senseTime, int volume, ICatEyeAlarmParamSettingListener listener);

    /**
     * Overload without catType. The seven int arguments share one type, so a swapped pair still
     * compiles; keep the exact order captureNum, format, ringtone, senseSensitivity, senseTime,
     * volume.
     */
    void setCatEyeAlarmParam(String bid, int captureNum, int format, int ringtone, int senseSensitivity, int senseTime, int volume, ICatEyeAlarmParamSettingListener listener);
    // 猫眼E 新增参数
    void setCatEyeAlarmParam(String bid, int captureNum, int format, int ringtone, int senseSensitivity, int senseTime, int volume, int mode, int captureInterval, int period, ICatEyeAlarmParamSettingListener listener);

    /**
     * @param catEyeId  bid
     * @param listener 回调
     */
    void getCatEyeAlarmParam(String catEyeId, ICatEyeAlarmParamListener listener);

    /**
     * @param catEyeId  bid
     * @param listener 回调
     */
    void enableAlarm(String catEyeId, boolean enable, ICatEyeAlarmEnableListener listener);
    /**
     * Same signature as enableAlarm. The compiler cannot tell the two apart at a call site, so the
     * intended one must be chosen deliberately.
     */
    void enableAlarmE(String catEyeId, boolean enable, ICatEyeAlarmEnableListener listener);

    /**
     * 请求删除报警消息
     *
     * @param bid bid
     * @param ids ids
     * @param listener {@link ICatEyeAlarmDelListener}
     */
    void delAlarmMsg(String bid, String[] ids, ICatEyeAlarmDelListener listener);
    /**
     * Counterpart of delAlarmMsg for ring records, with its own listener type
     * ICatEyeRecordDelListener.
     */
    void delRingRecordMsg(String bid, String[] ids, ICatEyeRecordDelListener listener);


    /**
     * @param catEyeId bid
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param count 数量
     */
    void getAlarmList(String catEyeId, long startTime, long endTime, int count, ICatEyeAlarmListListener alarmListListener);


    /**
     * @param catEyeId bid
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param count 数量
     */
    void getRecordList(String catEyeId, long startTime, long endTime, int count, ICatEyeRecordListListener recordListListener);

    /**
     * 截图
     * @param bid
     * @param iscall
     * @param callid
     */
    void catEyeCapture(String bid,int iscall,String callid);
    /**
     * Overload that also passes a capture size w by h. iscall is an int here, not a boolean.
     */
    void catEyeCapture(String bid,int iscall,String callid,int w,int h);

    /**
     *
     * @param listener 门铃闪灯参数设置回调
     * 设置门铃闪灯开关
     */
    void doorbellLightSwitch(String bid, boolean open, IDoorbellLightSwitchListener listener);
    /**
     * Same signature as doorbellLightSwitch; choosing the wrong one still compiles.
     */
    void doorbellLightSwitchE(String bid, boolean open, IDoorbellLightSwitchListener listener);

    /**
     * 设置门铃响铃参数
     * @param bid
     * @param type
     * @param listener
     */
    void setDoorbellRingTone(String bid, int type, IRingToneSettingListener listener);
    /**
     * Same signature as setDoorbellRingTone; choosing the wrong one still compiles.
     */
    void setDoorbellRingToneE(String bid, int type, IRingToneSettingListener listener);
    /**
     * Only an E form of the ring volume setter exists here; there is no setDoorbellRingVolume
     * without the suffix.
     */
    void setDoorbellRingVolumeE(String bid, int volume, IRingVolumeSettingListener listener);

    /**
     * 获取猫眼E录制铃声文件
     * @param fid 铃声文件名
     */
    URL getRingRecordUrl(String bid, String fid);

    /**
     * 获取报警文件
     *
     * @param bid bid
     * @param fid fid
     *
     * @return  {@link URL}
     */
    URL getAlarmFileUrl(String bid, String fid);

    /**
     * 获取缩略图
     *
     * @param bid bid
     * @return  {@link URL}
     */
    URL getThumbUrl(String bid, String fid);

    /**
     * @param acc 账户
     * @param width  二维码宽度
     * @param height 二维码高度
     * @return 生成的二维码
     * @Description 生成二维码
     */
    Bitmap createQRCode(String acc, String ssid, String pwd, int width, int height);

    /**
     * Paired with removeAlarmOccurListener; pass the same instance there to unregister it.
     */
    void addAlarmOccurListener(IAlarmOccurListener listener);

    /**
     * Takes the instance given to addAlarmOccurListener, unlike removeCatEyeStatusListener, which
     * takes no argument.
     */
    void removeAlarmOccurListener(IAlarmOccurListener listener);

    /**
     * 设置门铃预览回调
     * @param listener
     */
    void setDoorbellPreviewListener(ICallInPreviewListener listener);

    /**
     * 监听猫眼呼叫信息
     *
     * @param listener {@link ICallInListener}
     */
    void addDoorbellRingListener(ICallInListener listener);

    /**
     * 移除监听猫眼呼叫信息
     *
     * @param listener {@link ICallInListener}
     */
    void removeDoorbellRingListener(ICallInListener listener);

    /**
     * Two overloads share IAlarmModeSetListener: this one takes start and end times as strings,
     * the next an int open flag.
     */
    void setAlarmMode(String bid, String startTime, String endTime, IAlarmModeSetListener listener);
    void setAlarmMode(String bid, int open, IAlarmModeSetListener listener);
    /**
     * Each setter below changes one alarm setting and reports through its own listener type.
     */
    void setAlarmVolume(String bid, int volume, IAlarmVolumeSetListener listener);
    void setAlarmTone(String bid, int id, IAlarmToneSetListener listener);
    /**
     * The interval is given in seconds, so 5 minutes is passed as 300.
     */
    void setAlarmTimeInterval(String bid, int intervalSecs, IAlarmTimeSetListener listener);
    void setAlarmScene(String bid, int scene, IAlarmSceneSetListener listener);

    /**
     * Takes no listener, unlike wakeUpDevice, so there is no result to wait on.
     */
    void sendWakeCmd(String bid);

    /**
     * Takes no listener; no result is reported.
     */
    void audioRecordEnable(String bid, boolean enable);

    /**
     * Takes no listener; no result is reported.
     */
    void audioPlayEnable(String bid, boolean enable);

    /**
     * Full form of openCatEyeVideoCall. The returned call id is what closeCatEyeVideoCall expects,
     * together with the same bid.
     */
    String openCatEyeVideoCall(String bid, Surface surface,int mode, int quality, boolean needAudio, int stream, boolean audioTrackMute, boolean audioPlaybackTrackMute, ICatEyePlayListener listener);

    /**
     * Paired with updateCatEyeE; both take a bid and an ICatEyeUpdateCallback, so the wrong one
     * still compiles.
     */
    void updateCatEye(String bid,ICatEyeUpdateCallback callback);

    void updateCatEyeE(String bid, ICatEyeUpdateCallback listener);

    /**
     * rebootCateEye and rebootCateEyeE share one signature; choosing the wrong one still compiles.
     */
    void rebootCateEye(String bid,ICatEyeRebootListener listener);
    void rebootCateEyeE(String bid,ICatEyeRebootListener listener);

    /**
     * The E6 and CE200 lookups take the same arguments but report through different listener
     * types.
     */
    void getCatEyeE6DeviceInfo(String bid, int level, ICatEyeE6InfoListener listener);
    void getCatEyeCE200DeviceInfo(String bid, int level, ICatEyeCE200InfoListener listener);

    void getCatCE200NShadowSettings(String bid, int nowSetting, ICateyeShadowSettingsDetailListener listener);

    /**
     * settings is a raw JsonObject, so its keys and value types are not checked at compile time.
     */
    void updateCateyeShadowSettings(String bid, int i, JsonObject settings, ICateyeShadowUpdateSettingsListener listener);

    /**
     * Resolution and timeout are given as index arguments; brightness is given as a level.
     */
    void setScreenResolution(String bid, int rsIndex, IScreenResolutionSetListener listener);
    void setScreenBrightness(String bid, int level, IScreenBrightnessSetListener listener);
    void setScreenTimeout(String bid, int timeoutIndex, IScreenTimeoutSetListener listener);

    void getCatEyeShadowStatus(String bid, int nowStatus, ICatEyeShadowStateListener listener);

    /**
     * Returns a Device directly rather than through a listener, unlike most calls here.
     */
    Device queryBindDoor(String bid);
}
