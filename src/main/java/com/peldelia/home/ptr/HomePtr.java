/*
 * Home-screen presenter that turns view requests into SDK calls and sends each callback result
 * back to the view through BasePresenter's notifyUi. Most request methods first tell the view a
 * request has started (a "...Req" or similar callback), then forward success, failure or timeout
 * to separate view callbacks. Some flows chain asynchronous steps: addCameraList walks a camera
 * list one callback at a time, exeSceneSelector resolves a scene and hands it to exeScene, and
 * getDoorLockCodeToOpen fetches a code, encrypts the password and then sends the open command. The
 * only state the presenter holds itself is cameraConnectListener, which is shared across every
 * connectCamera call. querySmartPanelChildDevice also writes panel ids into the local device and
 * scene tables before notifying the view.
 */
package com.peldelia.home.ptr;

import android.content.Context;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.camera.cache.CameraStatusCache;
import com.fentezo.baselib.functionmodule.camera.listener.IAddCameraToGwListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraConnectListener;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraListListener;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeLoginListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeStatusListener;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IDoorLockCodeListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IQuickDevQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelChildQueryListener;
import com.fentezo.baselib.functionmodule.device.messagebean.QuickDeviceInfo;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayDataRefreshListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayListListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLoginListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserPermissionListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserWifiMacesPermissionListener;
import com.fentezo.baselib.functionmodule.msg.listener.IAllUnreadCountListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomQueryListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneExeListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneInfoListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneQueryListener;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.baselib.functionmodule.version.listener.IGatewayUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IHardVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IHubUpdateListener;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.SceneDao;
import com.fentezo.baselib.utils.SqlHelper;
import com.fentezo.uilibs.BasePresenter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.home.contract.HomeContract;
import com.peldelia.home.weather.AMapWeatherHelper;
import com.peldelia.home.weather.Weather;
import com.peldelia.home.weather.WeatherInfoListener;
import com.peldelia.product.doorlock.util.DoorLockAES;

import java.util.List;

/**
 * Implements the contract's presenter side; each method returns right after starting its SDK
 * request, except the plain query methods, which return their value directly.
 */
public class HomePtr extends BasePresenter<HomeContract.View> implements HomeContract.Ptr{

    /**
     * The view goes to BasePresenter, and every getView() below returns it when a callback fires.
     */
    public HomePtr(HomeContract.View view) {
        super(view);
    }

    @Override
    public void getWeather(Context context) {
        // Only a successful weather result reaches the view; the Weather object is passed on
        // unchanged.
        AMapWeatherHelper.getWeather(context, new WeatherInfoListener() {
            @Override
            public void onWeather(Weather weather) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onWeather(weather);
                    }
                });
            }

            // Failures are dropped, so the view gets no callback when weather cannot be fetched.
            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    @Override
    public void requestGatewayUpdate() {
        // The view hears about the request before the SDK call starts, so it can show progress
        // before any update state arrives.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onGatewayUpdateReq();
            }
        });
        BwSDK.getDataVersionModule().requestGatewayUpdate(new IGatewayUpdateListener() {
            @Override
            public void onUpdate(int updateState) {
                // Each state the SDK reports is forwarded as-is; this may be called more than once
                // for a single request.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGatewayUpdateStatus(updateState);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGatewayUpdateRespFailed(failedMsg);
                    }
                });
            }

            // A timeout produces no view callback, unlike onFailed.
            @Override
            public void onTimeout(String msg) {

            }
        });
    }

    @Override
    public void requestHubUpdate() {
        // Same shape as requestGatewayUpdate, but uses the hub callbacks of the view and of the
        // version module.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onHubUpdateReq();
            }
        });
        BwSDK.getDataVersionModule().requestHubUpdate(new IHubUpdateListener() {
            @Override
            public void onUpdate(int updateState) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onHubUpdateStatus(updateState);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onHubUpdateRespFailed(failedMsg);
                    }
                });
            }

            // As with the gateway update, a hub update timeout is not reported to the view.
            @Override
            public void onTimeout(String msg) {

            }
        });
    }

    @Override
    public void checkVersionToUpdateData() {
        // onCheckVersion fires first; the listener below can then report data success, device
        // status batches, progress messages, a failure or a timeout.
        notifyUi(()-> getView().onCheckVersion());
        BwSDK.getGatewayModule().checkVersionToRefreshData(new IGatewayDataRefreshListener() {
            @Override
            public void onDataSuccess() {
                notifyUi(()-> getView().onDataUpdateSuccess());
            }

            @Override
            public void onGetDeviceStatus(String tag, List<DeviceStatusInfo> status, boolean hasMore) {
                // Status arrives in batches: hasMore true means more calls follow for this
                // refresh. The tag and flag go to the view unchanged so it can tell batches apart
                // and know when to stop waiting.
                notifyUi(()-> getView().onDeviceStatusGetSuccess(tag, status, hasMore));
            }

            @Override
            public void onMessage(String msg) {
                // Progress text from the refresh goes to onDataUpdate, not to the error callback.
                notifyUi(()-> getView().onDataUpdate(msg));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(()-> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh timeout has its own view callback, unlike the general
                        // onRequestTimeout used by the queries below.
                        getView().onDataUpdateTimeout(msg);
                    }
                });
            }
        });
    }

    /**
     * The synchronized modifier serializes calls that start this query against the other
     * synchronized methods on this presenter; it does not cover the listener, which may run after
     * the method returns.
     */
    @Override
    public synchronized void queryAllDeviceFromDb() {
        BwSDK.getDeviceModule().querySortedDeviceList(SqlHelper.ALL_DEV_HOME_SQL_WHERE, new IDeviceQueryListener() {
            @Override
            public void onGetDeviceList(List<Device> devices, boolean isFinish) {
                // isFinish is not consulted, so every list the module delivers goes to the view.
                notifyUi(()-> {

                    // This runs inside the runnable, just before the view call, and the same list
                    // object is then handed to onGetAllDevice, so the view sees the list as
                    // removeLightModuleParentDev leaves it.
                    BwSDK.getDeviceModule().removeLightModuleParentDev(devices);

                    getView().onGetAllDevice(devices);
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void queryAllSceneFromDb() {
        // hasMore is ignored here too; each delivered scene list goes straight to onGetAllScene.
        BwSDK.getSceneModule().queryAllSortedSceneFromDb(true, new ISceneQueryListener() {
            @Override
            public void onGetSceneList(List<Scene> scenes, boolean hasMore) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetAllScene(scenes);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void queryAllRoomFromDb() {
        // Room lists are forwarded batch by batch, with the same error and timeout handling as the
        // scene query.
        BwSDK.getRoomModule().queryAllSortedRoomFromDb(new IRoomQueryListener() {
            @Override
            public void onGetRoomList(List<Room> rooms, boolean hasMore) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetAllRoom(rooms);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    /**
     * Synchronous lookup: the room module returns the sort id directly, with no callback and no
     * view notification.
     */
    @Override
    public int queryRoomSortId(int roomId) {
        return BwSDK.getRoomModule().queryRoomSortId(roomId);
    }

    /**
     * roomId is captured by the listener so that onGetDeviceByRoom can report which room the list
     * belongs to.
     */
    @Override
    public synchronized void queryDeviceByRoom(int roomId) {
        BwSDK.getDeviceModule().querySortedInRoomDeviceList(roomId, SqlHelper.ROOM_DEV_HOME_SQL_WHERE, new IDeviceQueryListener() {
            @Override
            public void onGetDeviceList(List<Device> devices, boolean isFinish) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetDeviceByRoom(roomId, devices);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void queryDeviceByRoomAndDeviceType(int roomId, String deviceType) {
        // The filtered query reuses onGetDeviceByRoom, so the view receives filtered and
        // unfiltered room lists through the same callback, keyed only by roomId.
        BwSDK.getDeviceModule().queryFilterSortedInRoomDevice(roomId, deviceType, new IDeviceQueryListener() {
            @Override
            public void onGetDeviceList(List<Device> devices, boolean isFinish) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetDeviceByRoom(roomId, devices);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void queryGatewayListFromDB() {
        // Without a current user the method returns silently: no query is made and the view gets
        // no callback.
        String currentUser = Config.getInstance().getCurrentUser();
        if (currentUser == null){
            return;
        }
        BwSDK.getGatewayModule().queryGatewayListFromDb(currentUser, new IGatewayListListener() {

            @Override
            public void onGetGatewayList(List<Gateway> gateWays) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetGatewayListFromDb(gateWays);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void getGatewayList() {
        // Unlike queryGatewayListFromDB there is no null check; currentUser and serverToken are
        // passed to the module as they are.
        String currentUser = Config.getInstance().getCurrentUser();
        String serverToken = Config.getInstance().getServerToken();
        BwSDK.getGatewayModule().getGatewayList(currentUser, serverToken, new IGatewayListListener() {

            @Override
            public void onGetGatewayList(List<Gateway> gateWays) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // Server results use their own view callback, separate from
                        // onGetGatewayListFromDb, so the view can tell the two sources apart.
                        getView().onGetGatewayListFromServer(gateWays);
                    }
                });
            }

            // Failures and timeouts of the server list are dropped; only a successful list reaches
            // the view.
            @Override
            public void onFailed(String failedMsg) {

            }

            @Override
            public void onTimeout(String msg) {

            }
        });
    }


    @Override
    public Gateway queryCurGatewayInfoFromDb() {
        // Synchronous: returns whatever the gateway module reports for the gateway currently
        // logged in.
        return BwSDK.getGatewayModule().queryCurrentLoginGatewayInfo();
    }

    @Override
    public List<Camera> queryWaitAddCamera() {
        // Synchronous; the list it returns is the usual input for addCameraList.
        return CameraModule.getInstance().queryCameraNeedNotifyServer();
    }

    @Override
    public List<Device> queryDeviceByType(String deviceType) {
        return BwSDK.getDeviceModule().queryDeviceByType(deviceType);
    }

    /**
     * The view is told the upload started, and then the given list is consumed in place: each
     * camera that is added is removed from the caller's list.
     */
    @Override
    public void addCameraList(List<Camera> cameras) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onOldCameraUploading();
            }
        });
        addCameraFromList(cameras);

    }

    @Override
    public void markCameraAddToServer(Camera camera) {
        // A null camera is ignored; otherwise the camera is marked in CameraModule by its uid.
        if (camera != null){
            CameraModule.getInstance().markCameraNotifiedServer(camera.getCameraUid());
        }
    }

    /**
     * Adds cameras one at a time, starting from the last element; the next add begins only inside
     * the previous add's success callback. For example, with [A, B, C], C is removed and added
     * first, then B. If B fails, the list holds [A], the view gets onOldCameraUploadFailed and A
     * is never tried. An empty or null list, at the start or once every add has succeeded, ends in
     * onOldCameraUpLoaded.
     */
    private void addCameraFromList(List<Camera> cameras) {
        if (cameras != null && cameras.size() > 0){
            Camera camera = cameras.get(cameras.size() - 1);
            // remove(Object) drops the first element equal to this camera. The list shrinks by one
            // on every call, so the recursion ends even if the list holds duplicates.
            cameras.remove(camera);
            String cameraUid = camera.getCameraUid();
            String cameraAccount = camera.getCameraAccount();
            String cameraPassword = camera.getCameraPassword();
            String cameraName = camera.getCameraName();
            int roomId = camera.getRoomId();
            CameraModule.getInstance().addCameraToGateway(cameraUid, cameraAccount, cameraPassword, cameraName, roomId,
                    new IAddCameraToGwListener() {
                        @Override
                        public void onAddSuccess() {
                            // The camera is marked before the next recursive call, so each
                            // successful add is recorded even if a later one fails.
                            markCameraAddToServer(camera);
                            addCameraFromList(cameras);
                        }

                        @Override
                        public void onFailed(String failedMsg) {

                            // On failure the recursion stops. The failed camera has already been
                            // removed from the list, and the cameras still left in it are not
                            // retried.
                            notifyUi(new Runnable() {
                                @Override
                                public void run() {
                                    getView().onOldCameraUploadFailed(failedMsg);
                                }
                            });
                        }

                        @Override
                        public void onTimeout(String msg) {
                            notifyUi(new Runnable() {
                                @Override
                                public void run() {
                                    // A timeout also stops the walk, using its own view callback
                                    // with no message.
                                    getView().onOldCameraUploadTimeout();
                                }
                            });
                        }
                    });
        }else {
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    getView().onOldCameraUpLoaded();
                }
            });

        }
    }

    @Override
    public void getCameraList() {
        // Failures and timeouts both end in onCameraListFailed; the timeout passes its msg text as
        // the reason.
        CameraModule.getInstance().getCameraList(new ICameraListListener() {
            @Override
            public void onCameraList(List<Camera> cameras) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCameraList(cameras);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                // The failure is logged before it is forwarded to the view.
                LogHelper.d("获取摄像机列表失败-" + failedMsg);
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCameraListFailed(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                LogHelper.d("获取摄像机列表超时");
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCameraListFailed(msg);
                    }
                });
            }
        });
    }

    @Override
    public Camera queryCamera(String cameraUid) {
        // Synchronous lookup by uid through the device module.
        return BwSDK.getDeviceModule().queryCameraInfo(cameraUid);
    }

    @Override
    public synchronized void connectCamera(Camera camera) {
        // A null camera is ignored without any view callback.
        if (camera == null){
            return;
        }

        String cameraUid = camera.getCameraUid();
        String cameraAccount = camera.getCameraAccount();
        String cameraPassword = camera.getCameraPassword();
        // status 2: camera already connected
        if (CameraStatusCache.getInstance().getCameraStatus(cameraUid) == 2){
            return;
        }

        // Any earlier registration of the shared listener for this uid is removed first, and then
        // the connect call registers it again.
        CameraModule.getInstance().removeCameraConnectListener(cameraUid, cameraConnectListener);
        CameraModule.getInstance().connectCamera(cameraUid, cameraAccount, cameraPassword, cameraConnectListener);
    }

    /**
     * A single listener instance serves every camera this presenter connects. Each status change
     * carries the camera's uid, which is how the view tells cameras apart.
     */
    private ICameraConnectListener cameraConnectListener = new ICameraConnectListener() {
        @Override
        public void onConnect(String cameraUid, int status) {
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    getView().onCameraStatusChange(cameraUid, status);
                }
            });
        }
    };

    @Override
    public void loginCatEyeServer(Context context) {
        // Without stored gateway info no login is attempted and the view hears nothing.
        Config.GatewayInfo info = Config.getInstance().getGatewayInfo();
        if (info != null){
            String gatewayMac = info.getGatewayMac();
            CatEyeModule.getInstance().login(context, gatewayMac, new ICatEyeLoginListener() {
                @Override
                public void onLogin(boolean success) {
                    notifyUi(new Runnable() {
                        @Override
                        public void run() {
                            // Only a successful login reaches the view; a false result is dropped
                            // inside the runnable.
                            if (success){
                                getView().onCatEyeLogin();
                            }

                        }
                    });
                }
            });
        }
    }

    @Override
    public void getUserPermission() {
        // Asks permissions for the current user and forwards the enabled flag together with the
        // permitted device list.
        BwSDK.getGwUserModule().getUserPermission(Config.getInstance().getCurrentUser(), new IGwUserPermissionListener() {
            @Override
            public void onUserPermission(boolean enable, List<Device> deviceList) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetUserPermissionDevice(enable, deviceList);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void getUserWifiPermission() {
        BwSDK.getGwUserModule().getUserWifiMacesPermission(Config.getInstance().getCurrentUser(), new IGwUserWifiMacesPermissionListener() {
            @Override
            public void onUserWifiPermission(List<String> macList) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetUserPermissionWifiDevice(macList);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetUserPermissionWifiDeviceError(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // A timeout reuses the error callback with an empty message, so the view
                        // cannot tell it apart from a failure by callback alone.
                        getView().onGetUserPermissionWifiDeviceError("");
                    }
                });
            }
        });
    }

    @Override
    public void getCatEyeList() {
        // Only a successful list is forwarded; onError below is empty.
        CatEyeModule.getInstance().getCatEyeList(new ICatEyeListListener() {
            @Override
            public void onCatEyeList(List<CatEye> catEyes) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCatEyeList(catEyes);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    @Override
    public void setCatEyeStatusListener() {
        // Each call passes a new listener instance to CatEyeModule; online changes are forwarded
        // with the device's mac.
        CatEyeModule.getInstance().setCatEyeStatusListener(new ICatEyeStatusListener() {
            @Override
            public void onStatusChange(String mac, boolean isOnline) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCatEyeStatusChange(mac, isOnline);
                    }
                });
            }
        });
    }

    @Override
    public void switchGateway(String gatewayMac) {
        // Switching is allowed only when the current connection is through the server; otherwise
        // the view gets onGatewaySwitchForbid and no SDK call is made.
        if (!Config.getInstance().isCurrentConnectionIsServer()){
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    getView().onGatewaySwitchForbid();
                }
            });
            return;
        }
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onGatewaySwitchRequest();
            }
        });
        BwSDK.getGatewayModule().switchGateway(gatewayMac, new IGatewayLoginListener() {
            @Override
            public void onLoginSuccess(int code, boolean isLocal, String connects) {

                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGatewaySwitch();
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void logoutGateway() {
        // Fire-and-forget: no listener and no view callback.
        BwSDK.getGatewayModule().logout();
    }

    @Override
    public void getUnReadCount() {
        BwSDK.getMsgModule().getAllUnReadMsgCount(new IAllUnreadCountListener() {
            // The three counts are passed to the view separately, in the same order.
            @Override
            public void onGetAllUnreadCount(int alarmCount, int doorLockCount, int eventCount) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetUnReadCount(alarmCount, doorLockCount, eventCount);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void controlDevice(DeviceStatusInfo info, int timeout, int reportTimeout) {
        // This early error calls the view directly, not through notifyUi, so it runs on the
        // caller's thread.
        if (info == null){
            getView().onErrorMsg("没有可执行的指令");
            return;
        }

        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceControlReq();
            }
        });
        // timeout and reportTimeout are passed through unchanged to the control module.
        BwSDK.getControlModule().controlDeviceCallbackWithReport(info, timeout, reportTimeout, new IDeviceControlListener() {

            @Override
            public void onControlResp(int deviceId, String cmd) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // Only the device id reaches the view; the returned cmd is dropped.
                        getView().onDeviceControl(deviceId);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // Control timeouts use onDeviceControlTimeout, not the onRequestTimeout
                        // used by most other requests.
                        getView().onDeviceControlTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void exeScene(Scene scene) {
        // The view is told a scene request started before exeScene reads the scene id.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSceneControlReq();
            }
        });
        BwSDK.getSceneModule().exeScene(scene.getSceneId(), new ISceneExeListener() {
            @Override
            public void onSceneExeRespSuccess(int resultCode) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The original Scene object, not the resultCode, is given back to the view
                        // so it knows which scene ran.
                        getView().onSceneControl(scene);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    /**
     * A scene selector device is mapped to its scene first, and that scene is then run through
     * exeScene.
     */
    @Override
    public void exeSceneSelector(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSceneControlReq();
            }
        });
        BwSDK.getSceneModule().querySceneInfoBySceneSelectorId(deviceId, new ISceneInfoListener() {
            @Override
            public void onSceneInfo(Scene scene) {
                // exeScene sends onSceneControlReq again, so on this path the view receives that
                // callback twice before the result arrives.
                exeScene(scene);
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void getDoorLockCodeToOpen(int deviceId, String pwd) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceControlReq();
            }
        });
        // Two steps: fetch a random code for the lock, then build and send the open command in
        // onRandomCode. The view is told the request started at both steps.
        BwSDK.getControlModule().getDoorLockCode(deviceId, new IDoorLockCodeListener() {
            // The callback's deviceId shadows the method parameter; the command uses the id
            // reported with the code, while onFailed and onTimeout below report the method's own
            // deviceId.
            @Override
            public void onRandomCode(int deviceId, String code) {
                DeviceStatusInfo info = new DeviceStatusInfo();
                info.setDeviceId(deviceId);
                JsonObject open = new JsonObject();
                // The command body carries "state" set to "on" plus the encrypted "pwd" added
                // below.
                open.addProperty("state", "on");
                info.setDeviceStatus(open);
                try {
                    // The password is encrypted with the random code fetched for this attempt, so
                    // the encrypted value differs each time a new code is issued.
                    open.addProperty("pwd", DoorLockAES.realEncrypt(pwd, code, "DOOR_LOCK_KEY_16"));
                } catch (Exception e) {
                    // If encryption throws, only the stack trace is printed and execution
                    // continues; the command is then sent without a "pwd" property.
                    e.printStackTrace();
                }

                // 8000 and 12000 are passed as timeout and reportTimeout to the control call.
                openDoorLockByPwd(info, 8000, 12000);
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDoorLockOpenFailed(deviceId, failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDoorLockOpenTimeout(deviceId);
                    }
                });
            }
        });
    }

    /**
     * Sends the prepared lock command and maps its outcome to the door-lock view callbacks rather
     * than the generic control ones.
     */
    private void openDoorLockByPwd(DeviceStatusInfo info, int timeout, int reportTimeout) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceControlReq();
            }
        });
        // The id is read once here so failure and timeout can report the lock even though their
        // callbacks carry no device id.
        int lockDeviceId = info.getDeviceId();
        BwSDK.getControlModule().controlDeviceCallbackWithReport(info, timeout, reportTimeout, new IDeviceControlListener() {
            @Override
            public void onControlResp(int deviceId, String cmd) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // Success uses the id the control module returns, which can differ from
                        // lockDeviceId only if the module reports another device.
                        getView().onDoorLockOpenSuccess(deviceId);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDoorLockOpenFailed(lockDeviceId, failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDoorLockOpenTimeout(lockDeviceId);
                    }
                });
            }
        });
    }

    @Override
    public void getQuickDeviceList() {
        // The fetched QuickDeviceInfo list is not forwarded; the view only learns whether the
        // fetch succeeded.
        BwSDK.getDeviceModule().getQuickDevList(new IQuickDevQueryListener() {
            @Override
            public void onQuickDevList(List<QuickDeviceInfo> devices) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetQuickDevList(true);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetQuickDevList(false);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                // A timeout is reported the same way as a failure, as false.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetQuickDevList(false);
                    }
                });
            }
        });
    }

    @Override
    public void controlACExt(DeviceStatusInfo info) {
        // There is no null check on info here, unlike controlDevice.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onControl();
            }
        });
        // Uses the plain callback variant with a fixed 8000 and no report timeout.
        BwSDK.getControlModule().controlDeviceCallback(info, 8000, new IDeviceControlListener() {
            @Override
            public void onControlResp(int deviceId, String cmd) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onControlSuccess();
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    /**
     * Stores which smart panel each child device belongs to, then tells the view. For example, if
     * parent_id 5 lists children 12 and 13 and device 12 is a "Scene Selector" with scenes 3 and
     * 4, then devices 12 and 13 and scenes 3 and 4 all get smartPanelId 5.
     */
    @Override
    public void querySmartPanelChildDevice() {
        notifyUi(()-> getView().onQuerySmartPanelChildDeviceReq());
        BwSDK.getDeviceModule().querySmartPanelChildDevice(new ISmartPanelChildQueryListener() {
            @Override
            public void onGetSmartPanelChildDevice(String listStatus) {
                // The reply string must be a JSON object holding a "device_list" array; each entry
                // pairs a "parent_id" with a "sub_device_list" of objects carrying "device_id".
                JsonArray deviceList = JsonParser.parseString(listStatus).getAsJsonObject().get("device_list").getAsJsonArray();
                // If deviceList is null, nothing is written and the view gets no callback.
                if (deviceList != null){

                    DeviceDao deviceDao;
                    SceneDao sceneDao;
                    JsonObject panelChildDeviceInfoObj;
                    JsonElement panelIdElement;
                    JsonElement childDeviceList;
                    JsonArray jsonElements;
                    JsonObject asJsonObject;
                    int childDeviceId;
                    int panelId;
                    List<Scene> sceneList;
                    Device device;

                    for (int deviceIndex = 0; deviceIndex < deviceList.size(); deviceIndex++) {
                        panelChildDeviceInfoObj = deviceList.get(deviceIndex).getAsJsonObject();

                        if (panelChildDeviceInfoObj == null) continue;

                        panelIdElement = panelChildDeviceInfoObj.get("parent_id");
                        childDeviceList = panelChildDeviceInfoObj.get("sub_device_list");

                        // Entries missing either the parent id or the child list are skipped, and
                        // the rest are still processed.
                        if (panelIdElement == null || childDeviceList == null) continue;

                        jsonElements = childDeviceList.getAsJsonArray();

                        panelId = panelIdElement.getAsInt();

                        for (int childIndex = 0; childIndex < jsonElements.size(); childIndex++) {
                            asJsonObject = jsonElements.get(childIndex).getAsJsonObject();

                            childDeviceId = asJsonObject.get("device_id").getAsInt();

                            // The DAO session is looked up for each child using the current user
                            // and current gateway mac, so the rows go to the database of whichever
                            // gateway is current when this runs.
                            deviceDao = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac()).getDeviceDao();

                            // greenDAO's unique() returns null when no row matches, and that case
                            // is skipped below; it throws if more than one row matches.
                            device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(childDeviceId)).unique();

                            // Children the local database does not know are skipped without any
                            // error.
                            if (device == null) continue;

                            if ("Scene Selector".equals(device.getProductType())){
                                sceneDao = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac()).getSceneDao();

                                // Every scene whose SceneDeviceId equals the selector's id is
                                // tagged with the panel id and saved one row at a time.
                                sceneList = sceneDao.queryBuilder().where(SceneDao.Properties.SceneDeviceId.eq(device.getDeviceId())).list();

                                for (Scene scene : sceneList) {
                                    scene.setSmartPanelId(panelId);
                                    sceneDao.update(scene);
                                }
                            }
                            // The device row is tagged and saved whatever its product type, after
                            // any scenes linked to it.
                            device.setSmartPanelId(panelId);

                            deviceDao.update(device);

                        }
                    }

                    // The view is told only after every entry has been processed; this path always
                    // reports true.
                    notifyUi(()-> getView().onQuerySmartPanelChildDevice(true));
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                // A query failure sends only the error message; no rows are changed in that case.
                notifyUi(()-> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(()-> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void getGwVersionInfo() {
        // The view is told the version request started; the HardVersion result is then forwarded
        // unchanged.
        notifyUi(()-> getView().onGetGwVersionReq());
        BwSDK.getDataVersionModule().getHardVersion(new IHardVersionListener() {
            @Override
            public void onHardVersion(HardVersion hardVersion) {
                notifyUi(()-> getView().onGwVersionInfo(hardVersion));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(()-> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String msg) {
                // Timeouts fall back to the generic onRequestTimeout.
                notifyUi(()-> getView().onRequestTimeout());
            }
        });
    }
}
