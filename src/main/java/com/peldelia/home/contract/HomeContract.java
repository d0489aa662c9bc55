/*
 * Declares the view and presenter pair for the home screen. It covers unread counts, scenes, door
 * locks, cameras, cat eyes, quick devices, weather, device control, database queries, gateway
 * switching and upgrades. Most presenter methods are void requests, and the View methods are the
 * callbacks an implementation can use to report progress, results, timeouts and failures. Several
 * features split into a request callback, a result callback and a failure or timeout callback, so
 * a view must handle each of them for every request it makes.
 */
package com.peldelia.home.contract;

import android.content.Context;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.peldelia.home.weather.Weather;

import java.util.List;

public interface HomeContract {
    interface View extends IView {
        // 获取未读消息数量
        void onGetUnReadCount(int alarmType, int alertType, int measurementType);

        // 场景控制
        void onSceneControlReq();
        /**
         * Paired with the argument-less onSceneControlReq; only this callback says which scene was
         * affected.
         */
        void onSceneControl(Scene scene);

        // 门锁开锁
        void onDoorLockOpenSuccess(int doorLockId);
        /**
         * Together with the success callback above, every lock outcome carries the lock id, so
         * results for several locks can be told apart. Only failure adds a message.
         */
        void onDoorLockOpenFailed(int doorLockId, String errorMsg);
        void onDoorLockOpenTimeout(int doorLockId);

        // 摄像头列表相关
        void onCameraList(List<Camera> cameraInfoList);
        void onCameraListFailed(String errMsg);
        /**
         * Camera status arrives per camera as an int code keyed by id, whereas cat-eye status is a
         * boolean.
         */
        void onCameraStatusChange(String cameraId, int status);

        // 猫眼相关
        void onCatEyeList(List<CatEye> catEye);
        void onCatEyeLogin();
        void onCatEyeStatusChange(String catEyeId, boolean isOnLine);

        // 获取快速设备列表
        void onGetQuickDevList(boolean success);

        // 获取天气数据
        void onWeather(Weather weather);

        // 设备状态获取
        void onDeviceStatusGetSuccess(String ip, List<DeviceStatusInfo> infos, boolean isOpen);

        // 设备控制及数据更新相关回调
        void onDeviceControlReq();
        /**
         * Device control and data updates each have their own timeout callback. The data-update
         * one also passes the command that timed out.
         */
        void onDeviceControlTimeout();
        void onDataUpdate(String string);
        void onDataUpdateTimeout(String updateCmd);
        void onDataUpdateSuccess();

        void onDeviceControl(int controlFlag);

        // 控制相关
        void onControl();
        void onControlSuccess();

        // 数据查询相关
        void onGetAllDevice(List<Device> deviceSortList);
        void onGetAllRoom(List<Room> roomList);
        void onGetAllScene(List<Scene> sceneList);
        /**
         * sortId comes back with the list so the result can be matched to the
         * queryDeviceByRoom(sortId) request that produced it.
         */
        void onGetDeviceByRoom(int sortId, List<Device> deviceList);
        void onAddUserDevice(boolean isSuccess);

        /**
         * Permission results are split by device kind: Device objects here, plain id strings for
         * wifi devices, and each kind has its own error callback with a message.
         */
        void onGetUserPermissionDevice(boolean isClearData, List<Device> deviceList);
        void onGetUserPermissionDeviceError(String msg);
        void onGetUserPermissionWifiDevice(List<String> deviceIdList);
        void onGetUserPermissionWifiDeviceError(String msg);

        // 切换网关相关回调
        void onGatewaySwitch();
        void onGatewaySwitchForbid();
        /**
         * Gateway switching reports a request, a refusal or completion through three argument-less
         * callbacks.
         */
        void onGatewaySwitchRequest();

        void onGetCurGatewayInfo(Gateway gateway);
        void onGetGatewayListFromDb(List<Gateway> gatewayList);
        /**
         * Separate callbacks let a view tell a list read from the database apart from one fetched
         * from the server.
         */
        void onGetGatewayListFromServer(List<Gateway> gatewayList);

        // 检查版本号
        void onCheckVersion();

        // 获取网关版本号相关
        void onGetGwVersionReq();
        void onGwVersionInfo(HardVersion hardVersion);

        // 网关升级相关
        void onGatewayUpdateReq();
        void onGatewayUpdateRespFailed(String ip);
        /**
         * Gateway and hub upgrades have the same shape: a request callback, a failure carrying an
         * ip string, and int progress updates.
         */
        void onGatewayUpdateStatus(int progress);

        // 控制中枢升级相关
        void onHubUpdateReq();
        void onHubUpdateRespFailed(String ip);
        void onHubUpdateStatus(int progress);

        // 老摄像头上传相关
        void onOldCameraUploadTimeout();
        void onOldCameraUploading();
        void onOldCameraUploadFailed(String ip);
        void onOldCameraUpLoaded();

        // 查询智能面板子设备
        void onQuerySmartPanelChildDeviceReq();
        void onQuerySmartPanelChildDevice(boolean isSuccess);

    }

    interface Ptr extends IPresenter {
        // 请求获取未读的消息
        void getUnReadCount();

        // 场景控制
        void exeScene(Scene scene);

        // 打开或者关闭场景选择器
        void exeSceneSelector(int deviceId);

        // 根据密码开锁
        void getDoorLockCodeToOpen(int doorLockId, String password);

        // 设备控制
        void controlDevice(DeviceStatusInfo info, int stateId, int value);
        void controlACExt(DeviceStatusInfo info);

        // 获取所以快速设备列表
        void getQuickDeviceList();

        // 摄像头列表相关
        void getCameraList();
        void connectCamera(Camera camera);

        /**
         * Unlike most presenter methods, this one and the other value-returning queries below give
         * their result straight to the caller.
         */
        Gateway queryCurGatewayInfoFromDb();

        // 猫眼相关
        void loginCatEyeServer(Context appContext);
        void setCatEyeStatusListener();
        void getCatEyeList();

        // 获取天气
        void getWeather(Context context);

        // ======================数据库==========================
        void queryAllDeviceFromDb();
        void queryAllRoomFromDb();
        void queryAllSceneFromDb();
        List<Device> queryDeviceByType(String dataType);
        void queryDeviceByRoom(int sortId);
        Camera queryCamera(String cameraId);
        int queryRoomSortId(int roomId);

        void querySmartPanelChildDevice();

        void queryDeviceByRoomAndDeviceType(int sortId, String deviceType);

        List<Camera> queryWaitAddCamera();
        void markCameraAddToServer(Camera camera);


        // 添加摄像头列表
        void addCameraList(List<Camera> waitAddCamera);


        // 网关相关
        void getGatewayList();
        void switchGateway(String gatewayId);

        void logoutGateway();

        // 获取用户权限下的设备等数据
        void getUserPermission();

        void getGwVersionInfo();

        void requestGatewayUpdate();

        // 从数据库查询网关列表
        void queryGatewayListFromDB();

        // 检测版本并且更新部分数据
        void checkVersionToUpdateData();

        // 无线设备列表权限获取
        void getUserWifiPermission();

        void requestHubUpdate();
    }
}
