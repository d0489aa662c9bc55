/*
 * Runs the actions of an about and settings screen. Each public method first tells the view that a
 * request has started. It then calls an HTTP endpoint, a BwSDK module or local storage, and sends
 * every listener outcome back to the view through notifyUi. Most failures go to onErrorMsg and
 * most timeouts go to onRequestTimeout; unRegister and rebootGateway have their own failure
 * callbacks. Cache sizing and cache clearing work on the same image, video and DingDong folders.
 * The language choice is stored only locally, and the smart-panel query writes parent panel ids
 * into the local device and scene tables.
 */
package com.peldelia.mine.ptr;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.SDKThread;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeLoginListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelChildQueryListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayDataRefreshListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayRebootListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayRenameListener;
import com.fentezo.baselib.functionmodule.gateway.messagebean.LanguageType;
import com.fentezo.baselib.functionmodule.user.listener.IUnregisterListener;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.baselib.functionmodule.version.listener.IGatewayUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IHardVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IHubUpdateListener;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.SceneDao;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.logs.FileUtils;
import com.fentezo.baselib.utils.APPPackageUtils;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.cateye.util.FileHelper;
import com.fentezo.uilibs.BasePresenter;
import com.fentezo.uilibs.utils.CacheFileManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.mine.contract.AboutContract;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own; every result is read at call time from the SDK, an HTTP response or
 * preferences, and is delivered through getView().
 */
public class AboutPtr extends BasePresenter<AboutContract.View> implements AboutContract.Ptr {
    public AboutPtr(AboutContract.View view) {
        super(view);
    }

    @Override
    public void checkAppVersion() {
        // The start callback is queued before the request goes out. Only a network failure reaches
        // onCheckFailed; any response body, even an unparseable one, is handled by parseUpDateStr.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCheckAppVersionReq();
            }
        });
        // The host and port are fixed, and only the path part comes from server_info preferences
        // through getAppUpdatePath.
        String url = "http://update.example:2234/g/" + getAppUpdatePath();
        HttpUtils.get(url, new HttpUtils.ResponseListener() {
            @Override
            public void onFailure(Exception e) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCheckFailed();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                parseUpDateStr(response);
            }
        });

    }

    /**
     * Compares the remote versionCode with the installed one. Missing fields fall back to -1 or
     * null, so a response without versionCode can never count as newer. Example: remote 12 against
     * installed 11 reports a new version along with its url, md5, name and content, while remote
     * 11 against installed 11 reports that the app is newest.
     */
    private void parseUpDateStr(String response) {
        try {
            JSONObject object = new JSONObject(response);
            final int versionCode = object.optInt("versionCode", -1);
            final String versionName = object.optString("versionName", null);
            final String url = object.optString("url", null);
            final String md5 = object.optString("md5", null);
            final String content = object.optString("content", null);

            // The test is strictly greater, so an equal code counts as up to date.
            if (versionCode > APPPackageUtils.getVersionCode(getView().getSelfActivity())) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAppHasNewVersion(versionCode, url, md5, versionName, content);
                    }
                });

            } else {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAppIsNewest();
                    }
                });
            }

        } catch (JSONException e) {
            // A body that is not a JSON object is reported to the view as already newest, not as a
            // failed check.
            e.printStackTrace();
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    getView().onAppIsNewest();
                }
            });
        }
    }

    /**
     * Returns the stored update path, or the built-in default path when the key is absent or holds
     * an empty string.
     */
    private String getAppUpdatePath(){
        SharedPreferences sp = SPUtils.getSp("server_info");
        String path = sp.getString("check_update_path", "");
        if(TextUtils.isEmpty(path)){
            return "peldelia/upgrade/android/version.json";
        }
        return path;
    }


    /**
     * Fetches the gateway hardware version through the SDK and hands the HardVersion object to the
     * view unchanged.
     */
    @Override
    public void getGwVersionInfo() {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onGetGwVersionReq();
            }
        });
        BwSDK.getDataVersionModule().getHardVersion(new IHardVersionListener() {
            @Override
            public void onHardVersion(final HardVersion hardVersion) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGwVersionInfo(hardVersion);
                    }
                });

            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });

            }

            @Override
            public void onTimeout(String message) {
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
     * Asks the gateway module to refresh all data. Progress messages are shown as they arrive
     * through onMessage, and per-device status pushes are ignored here.
     */
    @Override
    public void forceUpdateData() {
        notifyUi(() -> getView().onDataUpdateReq());

        BwSDK.getGatewayModule().forceRefreshData(new IGatewayDataRefreshListener() {
            @Override
            public void onDataSuccess() {
                // The third-party device lists are refreshed before success is shown. Those
                // refreshes pass null listeners, so their outcome never reaches the view.
                updateOtherDevice();
                notifyUi(() -> getView().onDataUpdateSuccess());
            }

            @Override
            public void onGetDeviceStatus(String gatewayMac, List<DeviceStatusInfo> statusList, boolean avilibale) {
                //忽略
            }

            @Override
            public void onMessage(String message) {
                notifyUi(() -> getView().onDataUpdate(message));
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String message) {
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
     * Always refreshes the camera list. The cat-eye list is fetched directly when a login already
     * exists; otherwise the code first logs in with the current gateway MAC as the id. If there is
     * no login and Config has no gateway info, the cat-eye list is left untouched.
     */
    private void updateOtherDevice() {
        LogHelper.d("更新第三方设备");
        //更新监控设备的列表
        CameraModule.getInstance().getCameraList(null);

        //更新猫眼设备的列表
        if (CatEyeModule.getInstance().isLoginCatEye()){
            CatEyeModule.getInstance().getCatEyeList(null);
        }else {
            Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
            if (gatewayInfo != null) {
                String gatewayId =gatewayInfo.getGatewayMac();
                CatEyeModule.getInstance().login(CommonUtils.getApplication(), gatewayId, new ICatEyeLoginListener() {
                    @Override
                    public void onLogin(boolean succeed) {
                        // The list is requested whatever value succeed carries.
                        CatEyeModule.getInstance().getCatEyeList(null);
                    }
                });
            }

        }

    }

    /**
     * Requests a gateway update, and forwards each updateState the SDK reports unchanged, so the
     * view decides what each state value means.
     */
    @Override
    public void gatewayUpdate() {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onGatewayUpdateReq();
            }
        });

        BwSDK.getDataVersionModule().requestGatewayUpdate(new IGatewayUpdateListener() {
            @Override
            public void onUpdate(final int updateState) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGatewayUpdate(updateState);
                    }
                });

            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });

            }

            @Override
            public void onTimeout(String message) {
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
     * Follows the same steps as gatewayUpdate but for the hub, with its own request and state
     * callbacks on the view.
     */
    @Override
    public void hubUpdate() {

        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onHubUpdateReq();
            }
        });

        BwSDK.getDataVersionModule().requestHubUpdate(new IHubUpdateListener() {
            @Override
            public void onUpdate(final int updateState) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onHubUpdate(updateState);
                    }
                });

            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });

            }

            @Override
            public void onTimeout(String message) {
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
     * Returns synchronously. The result is the device name of the gateway the SDK reports as
     * currently logged in, or a fixed default name when none is found. A gateway whose device name
     * is null yields null, not the default.
     */
    @Override
    public String getCurrentGwName() {
        String gwName = "百微家庭网关";
        Gateway gw = BwSDK.getGatewayModule().queryCurrentLoginGatewayInfo();
        if (gw != null) {
            gwName = gw.getDeviceName();
        }

        return gwName;
    }

    /**
     * On success the view receives the alias that was requested, not a value read back from the
     * gateway; the MAC passed to onRenameSuccess is not used.
     */
    @Override
    public void setGatewayAlias(final String alias) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSetGatewayAliasReq();
            }
        });

        BwSDK.getGatewayModule().renameCurrentLoginGateway(alias, new IGatewayRenameListener() {
            @Override
            public void onRenameSuccess(String gatewayMac) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onSetGatewayAliasSuccess(alias);
                    }
                });

            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });

            }

            @Override
            public void onTimeout(String message) {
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
     * Runs entirely locally with no failure path: the request and success callbacks are queued on
     * either side of changeLocalLanguage.
     */
    @Override
    public void setLanguage(final LanguageType languageType) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSetLanguageReq();
            }
        });

        changeLocalLanguage(languageType);

        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSetLanguageSuccess(languageType);
            }
        });

    }

    /**
     * Adds up the sizes of the image, video and DingDong folders in place. A negative length from
     * FileUtils.getDirLength is skipped rather than subtracted. Example: 3000, -1 and 500 give
     * 3500.
     */
    @Override
    public long getCacheSize() {
        long cacheSize = 0;

        File imgFile = CacheFileManager.getFileDir(getView().getSelfActivity(), "/takepic");
        long imgCacheSize = FileUtils.getDirLength(imgFile);
        if (imgCacheSize >= 0) {
            cacheSize += imgCacheSize;
        }

        File videoFile = CacheFileManager.getFileDir(getView().getSelfActivity(), "/video");
        long videoCacheSize = FileUtils.getDirLength(videoFile);
        if (videoCacheSize >= 0) {
            cacheSize += videoCacheSize;
        }

        String ddPath =  FileHelper.getPrivatePackagesPath(getView().getSelfActivity()) + "DingDong/" ;
        long ddCacheSize = FileUtils.getDirLength(ddPath);
        if (ddCacheSize >= 0) {
            cacheSize += ddCacheSize;
        }

        return cacheSize;

    }

    /**
     * Tells the view that clearing has started, then queues the deletion on SDKThread instead of
     * running it here. Completion is reported by clearCacheInternal.
     */
    @Override
    public void clearCache() {

        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onClearCache();
            }
        });

        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                clearCacheInternal();
            }
        });


    }

    /**
     * Asks the device module which devices hang under which smart panel, then stores each panel id
     * locally on the matching devices and scenes.
     */
    @Override
    public void querySmartPanelChildDevice() {
        notifyUi(() -> getView().onQuerySmartPanelChildDeviceReq());
        BwSDK.getDeviceModule().querySmartPanelChildDevice(new ISmartPanelChildQueryListener() {
            @Override
            public void onGetSmartPanelChildDevice(String data) {
                // Expects an object with device_list, where each entry holds parent_id and a
                // sub_device_list of objects with device_id. Example:
                // {device_list:[{parent_id:5,sub_device_list:[{device_id:12}]}]} sets smartPanelId
                // 5 on local device 12.
                JsonElement element = JsonParser.parseString(data);
                JsonObject jsonObject =element.getAsJsonObject();
                JsonArray deviceList = jsonObject.get("device_list").getAsJsonArray();
                if (deviceList != null) {
                    for (int i = 0; i < deviceList.size(); i++) {
                        JsonObject parentData = deviceList.get(i).getAsJsonObject();
                        if (parentData != null){
                            JsonElement parentIdElement =  parentData.get("parent_id");
                            JsonElement subDeviceList =  parentData.get("sub_device_list");
                            // An entry missing either key is skipped without affecting the other
                            // entries.
                            if (parentIdElement != null && subDeviceList != null){
                                JsonArray subDeviceListArray = subDeviceList.getAsJsonArray();
                                int parentId = parentIdElement.getAsInt();
                                for (int j = 0; j < subDeviceListArray.size(); j++) {
                                    int deviceId = subDeviceListArray.get(j).getAsJsonObject().get("device_id").getAsInt();
                                    // The DAO session is keyed by the current user and gateway
                                    // MAC, so updates touch only that gateway's local tables.
                                    DeviceDao deviceDao = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac()).getDeviceDao();
                                    Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
                                    // Sub devices that are not in the local table are skipped.
                                    if (device==null){
                                        continue;
                                    }
                                    // Scenes whose SceneDeviceId matches a scene selector get the
                                    // same parent panel id as the selector itself.
                                    if ("Scene Selector".equals(device.getProductType())){
                                        SceneDao sceneDao = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac()).getSceneDao();
                                        List<Scene> scenes = sceneDao.queryBuilder().where(SceneDao.Properties.SceneDeviceId.eq(device.getDeviceId())).list();
                                        for (Scene scene : scenes) {
                                            scene.setSmartPanelId(parentId);
                                            sceneDao.update(scene);
                                        }
                                    }
                                    device.setSmartPanelId(parentId);
                                    deviceDao.update(device);
                                }
                            }
                        }


                    }
                    // Reported once, after all entries are processed, and only when device_list
                    // was present.
                    notifyUi(() ->
                            getView().onQuerySmartPanelChildDevice(true));
                }
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String message) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    /**
     * Failure has its own callback carrying the message. A timeout is shown through onErrorMsg
     * with the SDK's message, not through onRequestTimeout. The credentials handed back on success
     * are ignored.
     */
    @Override
    public void unRegister(String phone, String password) {
        notifyUi(() -> getView().onUnregisterLoading());
        BwSDK.getUserModule().unRegister(phone, password, new IUnregisterListener() {
            @Override
            public void onUnregisterSuccess(String username, String password) {
                notifyUi(() -> getView().onUnregisterSuccess());
            }

            @Override
            public void onFailed(String message) {
                notifyUi(() -> getView().onUnregisterFailure(message));
            }

            @Override
            public void onTimeout(String message) {
                notifyUi(() -> getView().onErrorMsg(message));
            }
        });
    }

    /**
     * A reboot failure goes to its own callback with the message, and a timeout goes to
     * onRequestTimeout.
     */
    @Override
    public void rebootGateway() {
        notifyUi(() -> getView().onRebootGatewayLoading());
        BwSDK.getGatewayModule().setBwgatewayReboot(new IGatewayRebootListener() {
            @Override
            public void onRebootSuccess(String message) {
                notifyUi(() -> getView().onRebootGatewaySuccess());
            }

            @Override
            public void onFailed(String message) {
                notifyUi(() -> getView().onRebootGatewayFailure(message));
            }

            @Override
            public void onTimeout(String message) {
                notifyUi(() -> getView().onRequestTimeout());

            }
        });
    }

    /**
     * Deletes the same three directories that getCacheSize measures, so a path added to one must
     * be added to the other. Success is reported after all three deletions without checking their
     * results.
     */
    private void clearCacheInternal() {
        File imgFile = CacheFileManager.getFileDir(getView().getSelfActivity(), "/takepic");
        File videoFile = CacheFileManager.getFileDir(getView().getSelfActivity(), "/video");
        String ddPath = FileHelper.getPrivatePackagesPath(getView().getSelfActivity()) + "DingDong/";
        FileUtils.deleteDir(imgFile);
        FileUtils.deleteDir(videoFile);
        FileUtils.deleteDir(ddPath);
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onClearCacheSuccess();
            }
        });
    }

    /**
     * Maps CHINESE to 1, ENGLISH to 2 and any other type to 0. It then stores that index both
     * under language in userInfo preferences and in Config.
     */
    private void changeLocalLanguage(LanguageType languageType) {

        int index = 0;
        switch (languageType) {
            case CHINESE:
                index = 1;
                break;
            case ENGLISH:
                index = 2;
                break;
            default:
                break;
        }

        SharedPreferences.Editor editor = SPUtils.getSp("userInfo").edit();
        editor.putInt("language", index);
        // apply writes in the background; the Config update below makes the new index visible in
        // memory without waiting for that write.
        editor.apply();

        Config.getInstance().setLanguageIndex(index);

    }
}
