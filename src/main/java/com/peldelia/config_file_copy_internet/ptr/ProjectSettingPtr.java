/*
 * Presenter that turns view requests into gateway control calls and an HTTP file-list query, then
 * reports the results back to the view. Each public method first tells the view it is loading,
 * then starts an asynchronous request whose listener passes success, failure or timeout to the
 * view, with every view call wrapped in notifyUi. Both gateway transfer methods report success
 * through onUploadOrDownloadConfigFileSuccess, so the view cannot tell a database transfer from a
 * config transfer by the callback alone. The list query builds its credentials from Config, so a
 * current user and server token must be set before it is called.
 */
package com.peldelia.config_file_copy_internet.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.utils.ShaHelper;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.config_file_copy_internet.contract.ProjectSettingContract;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectSettingPtr extends BasePresenter<ProjectSettingContract.View> implements ProjectSettingContract.Ptr {

    public ProjectSettingPtr(ProjectSettingContract.View view) {
        super(view);
    }

    @Override
    public void uploadOrDownloadDbFile(String cmd, String fileName) {
        // Database transfers reuse the config-file loading and success callbacks, so each view
        // chooses the progress text for both kinds.
        notifyUi(() -> getView().onUploadOrDownloadConfigFileLoading());
        BwSDK.getControlModule().gatewayDbUploadOrDownload(cmd, fileName, new IDeviceControlListener() {
            @Override
            public void onControlResp(int actionId, String jsonData) {
                notifyUi(() -> {
                    LogHelper.d("网关数据库上传下载 jsonData : " + jsonData);
                    getView().onUploadOrDownloadConfigFileSuccess(jsonData);
                });
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String errMsg) {
                // The timeout message is dropped, and the view only learns that a timeout
                // happened.
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void uploadOrDownloadConfigFile(String cmd, String fileName, String url) {
        notifyUi(() -> getView().onUploadOrDownloadConfigFileLoading());
        BwSDK.getControlModule().gatewayConfigUploadOrDownload(cmd, fileName, url, new IDeviceControlListener() {
            @Override
            public void onControlResp(int actionId, String jsonData) {
                notifyUi(() -> {
                    LogHelper.d("网关配置文件上传下载 jsonData : " + jsonData);
                    getView().onUploadOrDownloadConfigFileSuccess(jsonData);
                });
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String errMsg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
    /**
     * 从服务器获取配置文件列表  getFiles
     */
    @Override
    public void getConfigFileFromService() {
        HashMap<String, String> requestMap = new HashMap<String, String>();
        final String username = Config.getInstance().getCurrentUser();
        // The token is the SHA-1 of the user name, a fixed literal and the server token joined in
        // that order, and it is sent together with the user name in the phone field.
        String token = ShaHelper.getStringSha1(username + "010" + Config.getInstance().getServerToken());
        requestMap.put("phone", username);
        requestMap.put("token", token);
        notifyUi(() -> getView().onGetConfigFileFromServiceLoading());
        HttpUtils.postJson("https://server.example/app-api/v1/gateway-config-data-file/getFiles", requestMap, "", new HttpUtils.ResponseListener() {
            @Override
            public void onFailure(Exception e) {
                notifyUi(() -> getView().onGetConfigFileFromServiceFailure(e.getMessage()));
            }

            @Override
            public void onResponse(String json) {
                notifyUi(() -> {
                    LogHelper.e(json);
                    JSONObject body;
                    try {
                        body = new JSONObject(json);
                        // optInt yields 0 when code is absent, so a body with no code field is
                        // handled as success.
                        final int code = body.optInt("code");
                        final String message = body.optString("message");
                        if (code != 0) {
                            getView().onGetConfigFileFromServiceFailure(message);
                            return;
                        }
                        JSONArray jsonArray = body.optJSONArray("data");
                        // A missing or non-array data field is passed on as an empty list, so the
                        // view gets "[]" rather than a failure.
                        if (jsonArray == null) {
                            jsonArray = new JSONArray();
                        }
                        getView().onGetConfigFileFromServiceSuccess(jsonArray.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        getView().onGetConfigFileFromServiceFailure("服务器指令解析失败");
                    }
                });
            }
        });
    }


}
