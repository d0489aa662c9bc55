/*
 * Builds and sends shadow HTTP requests for one device id, with requestType choosing among a
 * detail query, a status query and a settings update. getRequestUrl fills any blank server
 * address, token and user id from ClientResourceSingle and has Config build the URL. load takes
 * that URL and sends it from a new worker thread: a GET for the two queries, a JSON POST for the
 * update. Results reach the IRespListener only when it implements the listener interface that
 * matches the type; otherwise they are only logged. A blank URL makes load return without sending
 * anything.
 */
package com.fentezo.cateye.util;

import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmModeSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeShadowStateListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICateyeShadowSettingsDetailListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICateyeShadowUpdateSettingsListener;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.message.IRespListener;
import com.brivaro.icvss.utils.ClientResourceSingle;
import com.brivaro.icvss.utils.ELog;
import com.google.gson.JsonObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * 将影子设置参数封装到类GetShadowSettingsRequest
 */
public class GetShadowSettingsRequest {
    private final String TAG = "GetShadowSettingsRequest";
    /**
     * This and userToken are fetched only while blank, so the values found on the first
     * getRequestUrl call are reused by later calls on the same instance.
     */
    private String serverNonCoreIp;
    private String userToken;
    private String devId;
    /**
     * Fixed at construction and read by both getRequestUrl and load, so the URL that is built and
     * the HTTP method that is used always match.
     */
    private int requestType;

    /**
     * 0 selects a detail query sent as a GET, 1 a status query sent as a GET, and 2 a settings
     * update sent as a JSON POST.
     */
    public static final int SHADOW_SETTINS_DETAILS = 0;
    public static final int SHADOW_STATUS = 1;
    public static final int SHADOW_SETTINGS_REQUEST = 2;

    public GetShadowSettingsRequest(String devId, int requestType) {
        this.devId = devId;
        this.requestType = requestType;
    }


    /**
     * 按requestType返回影子请求的url
     */
    public String getRequestUrl() {
        String setUrl = "";

        if (StringUtils.isBlank(serverNonCoreIp)) {
            serverNonCoreIp = ClientResourceSingle.getInstance().getDistributeNoCoreIp();
            ELog.e(TAG, " requestUrl() serverNonCoreIp is null... ");
        }
        if (StringUtils.isBlank(userToken)) {
            userToken = ClientResourceSingle.getInstance().getUserToken();
            ELog.e(TAG, " requestUrl() userToken is null... ");
        }
        // The user id is a local that starts empty, so it is read from ClientResourceSingle again
        // on every call.
        String userUid = "";
        if (StringUtils.isBlank(userUid)) {
            userUid = ClientResourceSingle.getInstance().getUserUid();
            ELog.e(TAG, " requestUrl() userUid is null... ");
        }
        // A blank devId returns "", and load then sees a blank URL and sends nothing.
        if (StringUtils.isBlank(devId)) {
            ELog.e(TAG, " requestUrl() devId is null... ");
            return setUrl;
        }

        switch (requestType) {
            case SHADOW_SETTINS_DETAILS:
                // 影子设置 详情获取
                setUrl = Config.shadowSettingsQueryUrl(serverNonCoreIp, userUid, userToken, devId, "");
                break;
            case SHADOW_STATUS:
                //影子状态  获取
                setUrl = Config.queryShadowStatusUrl(serverNonCoreIp, userUid, userToken, devId);
                break;
            case SHADOW_SETTINGS_REQUEST:
                //影子设置 参数设置
                setUrl = Config.shadowSettingsUpdateUrl(serverNonCoreIp, userUid, userToken, devId);
                break;
            // An unknown type fails here when the URL is built; load's switch has no default, so
            // an unknown type sends nothing there.
            default:
                throw new RuntimeException("在该class中找不到对应的requestType");
        }
        return setUrl;
    }



    /**
     * 在子线程中按requestType发起影子请求，结果回调给iRespListener
     */
    public void load(final String url, final JsonObject setJsonData, final IRespListener iRespListener) {
        if (StringUtils.isNotBlank(url)) {
            ELog.e(TAG, " 影子状态 设置url: ", url);
        } else {
            ELog.e(TAG, " GetShadowSettingsRequest url is null... ");
            return;
        }
        // Each call gets its own single-thread executor. shutdown right after submit still runs
        // the submitted task, then lets the worker thread end.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                switch (requestType) {
                    case SHADOW_SETTINS_DETAILS:
                        // 影子设置 详情获取
                        HttpUtils.get(url, new HttpUtils.ResponseListener() {
                            @Override
                            public void onFailure(Exception e) {
                                LogUtils.e("-------- 影子设置详情获取失败 -------" + e.toString());
                                // For this type, a result reaches the listener only if it
                                // implements ICateyeShadowSettingsDetailListener; any other
                                // listener gets neither the failure nor the success.
                                if (null != iRespListener && iRespListener instanceof ICateyeShadowSettingsDetailListener) {
                                    iRespListener.onFailed(e.toString());
                                }
                            }

                            @Override
                            public void onResponse(String jSon) {
                                LogUtils.e("-------- 影子设置详情获取成功 -------" + jSon);
                                if (iRespListener instanceof ICateyeShadowSettingsDetailListener) {
                                    ((ICateyeShadowSettingsDetailListener)iRespListener).onGetShadowSettingsBack(jSon);
                                }
                            }
                        });
                        break;
                    case SHADOW_STATUS:
                        //影子状态  获取
                        HttpUtils.get(url, new HttpUtils.ResponseListener() {
                            @Override
                            public void onFailure(Exception e) {
                                LogUtils.e("-------- 影子状态获取获取失败 -------" + e.toString());
                                // The same rule holds here with ICatEyeShadowStateListener, which
                                // is the only listener type that receives the status JSON.
                                if (null != iRespListener && iRespListener instanceof ICatEyeShadowStateListener) {
                                    iRespListener.onFailed(e.toString());
                                }
                            }
                            @Override
                            public void onResponse(String jSon) {
                                LogUtils.e("-------- 影子状态获取获取成功 -------" + jSon);
                                if (iRespListener instanceof ICatEyeShadowStateListener) {
                                    ((ICatEyeShadowStateListener) iRespListener).onCatEyeShadowState(jSon);
                                }
                            }
                        });
                        break;
                    case SHADOW_SETTINGS_REQUEST:
                        //影子设置 参数设置
                        ELog.e(TAG, "-------- 影子设置参数 ------- GetShadowSettingsRequest status details setJsonData: ", setJsonData);
                        HttpUtils.postJson(url, null, setJsonData.toString(), new HttpUtils.ResponseListener() {
                            @Override
                            public void onFailure(Exception e) {
                                LogUtils.e("-------- 影子设置失败 -------" + e.toString());
                                // A failure is reported to an IAlarmModeSetListener or an
                                // ICateyeShadowUpdateSettingsListener, while success goes only to an
                                // ICateyeShadowUpdateSettingsListener.
                                if (iRespListener instanceof IAlarmModeSetListener
                                        || iRespListener instanceof ICateyeShadowUpdateSettingsListener) {
                                    iRespListener.onFailed(e.toString());
                                }
                            }

                            @Override
                            public void onResponse(String jSon) {
                                LogUtils.e("-------- 影子设置成功 -------" + jSon);
                                if (iRespListener instanceof ICateyeShadowUpdateSettingsListener) {
                                    LogUtils.e("-------- 影子设置成功 ICateyeShadowUpdateSettingsListener-------" + jSon);
                                    ((ICateyeShadowUpdateSettingsListener) iRespListener).updateShadowBack(jSon);
                                }
                            }
                        });
                        break;
                }
            }
        });
        executorService.shutdown();
    }
}
