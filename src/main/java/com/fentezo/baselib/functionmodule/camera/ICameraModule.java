/*
 * Declares the camera operations a caller drives: gateway registration, connection, live and SD
 * card playback, audio and talk, recording, pan-tilt motion, motion alarms, Wi-Fi, firmware and
 * image settings. Every method except queryCameraNeedNotifyServer returns void. Those methods hand
 * their result back through a listener passed with the call, so answers arrive as callbacks rather
 * than as return values. Many of these listeners extend ITimeout, so a caller has to handle both
 * the result callback and onTimeout. Some methods address a camera by cameraMac and others by cmd,
 * and the caller must supply whichever one each signature asks for.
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
 * The start/stop pairs startAudio/stopAudio, startTalk/stopTalk, startRecord/stopRecord,
 * cameraLivePlay/cameraLiveStop and startPlaySDCard/stopPlaySDCard take the same key on both
 * sides. The caller must keep the cmd or cameraMac that started a session in order to end it.
 */
public interface ICameraModule {

    // 初始化
    void cameraInit(Context context);

    // 释放
    void cameraRelease(Context context);

    // 获取camera列表
    void getCameraList(ICameraListListener listener);

    // 添加camera设备到网关
    void addCameraToGateway(int type, String name, String ip, String port, String user, int channel, IAddCameraToGwListener listener);

    // passby方式添加
    void addCameraToGateway(String name, String mac, String user, String password, int channel, IAddCameraToGwListener listener);

    // 修改camera节点信息
    void editCameraInfo(int type, String cmd, String name, String ip, String port, int channel, ICameraEditListener listener);

    // passby方式修改
    void editCameraInfo(String name, String mac, String user, String password, int channel, ICameraEditListener listener);

    // 从网关删除摄像机节点
    void delCameraFormGw(String cameraMac, ICameraDelListener listener);

    // 连接摄像机
    void connectCamera(String cameraMac, String username, String password, ICameraConnectListener listener);
    /**
     * This is the counterpart to the listener given to connectCamera, but it is keyed by cmd while
     * connectCamera takes cameraMac. The cmd to pass is the one that
     * ICameraConnectListener.onConnect reports.
     */
    void removeCameraConnectListener(String cmd, ICameraConnectListener listener);
    // 标记摄像机已通知服务器
    void markCameraNotifiedServer(String p2pNumber);

    // 查询需要通知服务器的摄像机
    List<Camera> queryCameraNeedNotifyServer();

    // 断开摄像机连接
    void disConnectCamera(String cmd);

    // 搜索摄像机，搜索到时回调onSearchedCamera方法
    void searchCamera(int timeout, ICameraSearchListener listener);

    // 开始音频播放
    void startAudio(String cmd);

    // 停止音频播放
    void stopAudio(String cmd);

    // 开始摄像机直播
    void cameraLivePlay(String cameraMac, ICameraPlayCallback playCallback);

    // 停止摄像机直播
    void cameraLiveStop(String cameraMac);

    // 开始对讲
    void startTalk(String cmd);

    // 停止对讲
    void stopTalk(String cmd);

    // 开启所有摄像机的动态侦测报警监听，摄像机报警的时候，会通过该回调报出
    void addMotionAlarmReportListener(IMotionAlarmOccurListener listener);
    /**
     * Pass the same instance given to addMotionAlarmReportListener. Neither call takes a cmd, so
     * registration covers all cameras, and the alarming camera is named by the cmd argument of
     * onMotionAlarmOccur.
     */
    void removeMotionAlarmReportListener(IMotionAlarmOccurListener listener);

    // 获取动态侦测报警状态
    void getMotionSetting(String cmd, IMotionAlarmStatusListener listener);

    // 设置动态侦测报警开关
    void enableMotionAlarm(String cmd, boolean enable, IMotionAlarmSetListener listener);

    // 开启摄像机录制
    void startRecord(String cmd, String path);

    // 结束摄像机录制
    void stopRecord(String cmd);

    // 操作摄像机的云台
    void controlPTZHorizontal(String cmd, boolean left);
    /**
     * A single boolean picks between the two directions on one axis. The per-direction methods
     * below fix the direction and use their boolean as a start flag instead.
     */
    void controlPTZVertical(String cmd, boolean up);
    /**
     * Each of these four methods is bound to one direction, and the start flag switches movement
     * in that direction on or off.
     */
    void controlPTZLeft(String cmd, boolean start);
    void controlPTZRight(String cmd, boolean start);
    void controlPTZUp(String cmd, boolean start);
    void controlPTZDown(String cmd, boolean start);

    // 查询摄像机固件版本
    void getCameraVersion(String cameraMac, ICameraVersionListener listener);

    // 修改户名和密码
    void changeUserInfo(String cmd, String oldPassword, String newPassword, ICameraUserSettingListener listener);

    // 重启摄像机
    void rebootCamera(String cmd);

    // 获取摄像机网络信息
    void getWifiConfigInfo(String cmd, IWifiConfigQueryListener listener);

    // 远程配置摄像机WiFi
    void configCameraWifi(String cmd, String SSID, int wifiAuth, String wifiKey, int wifiMask, IWIfiConfigListener listener);

    // 获取摄像机周边的WiFi网络状态
    void getCameraNearbyWifi(String cmd, INearbyWifiListener listener);

    // 更新固件
    void updateCameraFirmware(String cmd, String md5, String httpAddress);

    // 获取摄像机SD卡状态
    void getSDCardStatus(String cameraMac, ICameraSDCardStatusListener listener);

    // 格式化SD卡
    void formatSDCard(String cameraMac);

    // 获取摄像机SD卡录像文件列表
    // offset 偏移量 , count  获取个数
    void getSDCardFileList(String cmd, int offset, int count, ICameraSDCardFileListener listener);

    // 开始回放SD卡
    void startPlaySDCard(String cmd, String fileName, long index, int offset, ISDCardPlayCallback callback);

    // 结束SD卡回放
    void stopPlaySDCard(String cmd);

    // 获取摄像机码流信息
    void getCameraStreamInfo(String cmd, ICameraSteamInfoListener listener);

    // 获取摄像机最新固件
    void getCameraLatestVersion(String deviceType, ICameraFirmwareListener listener);

    // 设置图像翻转
    void setFlip(String cmd, int mask, ICameraParamControlListener listener);

    // 设置清晰度
    void setDefinition(String cmd, int size, ICameraParamControlListener listener);

    // 设置夜视模式
    void setNightVision(String cmd, boolean enable, ICameraParamControlListener listener);

    //设置时间显示
    void setTimeShow(String cmd, boolean enable, ICameraParamControlListener listener);

    // 设置亮度
    void setBrightness(String cmd, int brightness, ICameraParamControlListener listener);

    // 设置对比度
    void setContrastRatio(String cmd, int contrast, ICameraParamControlListener listener);

    // 设置通用参数
    void setCameraParam(String cmd, int type, int value, ICameraParamControlListener listener);

    /**
     * The preset and tour methods come in numbered pairs for slots 1 to 5. There is no slot
     * parameter, so supporting another slot means adding another pair of methods.
     */
    void presetPosition1(String cmd);
    void tourPosition1(String cmd);
    void presetPosition2(String cmd);
    void tourPosition2(String cmd);
    void presetPosition3(String cmd);
    void tourPosition3(String cmd);
    void presetPosition4(String cmd);
    void tourPosition4(String cmd);
    void presetPosition5(String cmd);
    void tourPosition5(String cmd);
    /**
     * Takes only cmd and no slot number, so it is the single way to end a tour begun by any
     * tourPositionN.
     */
    void stopTour(String cmd);
}
