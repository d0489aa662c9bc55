/*
 * Sends recognised text to a remote analysis endpoint with the gateway MAC and a ShaHelper digest
 * of user credentials. It then turns the returned JSON command list into SpeechControlCmd objects
 * run through SpeechOperateHandler. parseSpeech performs the HTTP post, reports failures or the
 * raw data array to ISpeechParse, and passes the array to localDeal. A single entry, or the first
 * entry without deviceId, runs as one device or scene operation with timeout 10000; otherwise
 * supported devices run as a batch with timeout 30000. No state is kept between calls.
 */
package com.peldelia.voice;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.utils.ShaHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechHandler {

    /**
     * Without gateway info it returns without any callback, so only the dialog's timer closes the
     * spinner.
     */
    public void parseSpeech(String content, ISpeechParse speechParse) {
        Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
        if (gatewayInfo == null) return;
        String gatewayMac = gatewayInfo.getGatewayMac();
        HashMap<String, String> head = new HashMap<>();
        String phone = Config.getInstance().getCurrentUser();
        String type = "010";
        String token = Config.getInstance().getServerToken();
        // The header carries the phone and a digest of phone, the type string and the server
        // token, not the token itself.
        String md51 = ShaHelper.getStringSha1(phone + type + token);
        head.put("phone", phone);
        head.put("token", md51);

        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("sn", gatewayMac);
        parmas.put("word", content);

        String url = "https://api.example/nlp/v1/analysis";
        HttpUtils.postForm(url, head, parmas, new HttpUtils.ResponseListener() {
            @Override
            public void onFailure(Exception e) {
                if (speechParse != null) {
                    speechParse.onFailed(e.getMessage());
                }
            }

            @Override
            public void onResponse(String response) {
                LogHelper.e(response);
                try {
                    //解析响应结果
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when "code" is missing, so a body without a code is treated
                    // as success.
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        // An empty array still counts as parse success; localDeal then takes the
                        // batch branch, finds no devices and reports the device-does-not-exist
                        // failure.
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray == null) {
                            if (speechParse != null) {
                                speechParse.onFailed("服务器指令解析失败");
                            }
                            return;
                        }
                        if (speechParse != null) {
                            // Reported before localDeal so the spinner switches to its execution
                            // message before any command runs.
                            speechParse.onParseSuccess(jsonArray.toString());
                        }
                        //本地解析操作数据
                        localDeal(jsonArray, speechParse);
                    } else {
                        String message = jsonObject.optString("message");
                        if (speechParse != null) {
                            speechParse.onFailed(message);
                        }
                    }

                } catch (JSONException e) {
                    // A malformed body, or a "data" entry that is not an array of objects in the
                    // single-entry path, ends up as a parse failure.
                    e.printStackTrace();
                    if (speechParse != null) {
                        speechParse.onFailed("服务器指令解析失败");
                    }
                }
            }
        });
    }

    /**
     * 本地处理操作
     */
    private void localDeal(JSONArray jsonArray, ISpeechParse speechParse) {
        // Unsupported commands are collected only to choose between the two failure messages when
        // nothing can run.
        List<SpeechControlCmd> multiControlDevices = new ArrayList<>();
        List<SpeechControlCmd> unSupportControlDevices = new ArrayList<>();
        int length = jsonArray.length();
        if (length == 1) {
            //操作一个设备或场景
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                doOnceOperation(jsonObject, speechParse);
            } catch (JSONException e) {
                e.printStackTrace();
                if (speechParse != null) {
                    speechParse.onFailed("解析服务器指令失败");
                }
            }
        } else {
            //操作多个设备
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    //读取出结果
                    int deviceId = jsonObject.optInt("deviceId", -1);
                    // An entry whose device id is unknown locally (queryDevice returns null) is
                    // skipped with no callback.
                    if (deviceId != -1) {
                        Device device = BwSDK.getDeviceModule().queryDevice(deviceId);
                        if (device != null) {
                            SpeechControlCmd cmd = new SpeechControlCmd();
                            cmd.setDevice(device);
                            String operate = jsonObject.optString("operate");
                            cmd.setOperate(operate);
                            Object targetValue = jsonObject.opt("targetValue");
                            cmd.setTargetVal(targetValue);
                            if (!OperateHelper.isSupportOperation(device, operate)) {
                                unSupportControlDevices.add(cmd);
                            } else {
                                multiControlDevices.add(cmd);
                            }
                        }
                    } else {
                        // An entry without deviceId, such as a scene, runs alone and ends the
                        // batch, discarding any devices already collected.
                        doOnceOperation(jsonObject, speechParse);
                        return;
                    }
                } catch (JSONException e) {
                    // A bad entry reports onFailed but the loop goes on, so a failure callback can
                    // be followed by success callbacks from other devices.
                    e.printStackTrace();
                    if (speechParse != null) {
                        speechParse.onFailed("解析服务器指令失败");
                    }
                }
            }
            // For example, two entries with unknown ids give the does-not-exist message, while one
            // unsupported device gives the not-supported message.
            if (multiControlDevices.size() == 0) {
                if (speechParse != null) {
                    if (unSupportControlDevices.size() > 0) {
                        speechParse.onFailed("操作失败，设备不支持");
                    } else {
                        speechParse.onFailed("操作失败，设备不存在");
                    }
                }
                return;
            }

            //现在支持操作的设备的数据都封装ok了
            for (SpeechControlCmd speechControlCmd : multiControlDevices) {
                // Each supported device is dispatched separately with its own timeout argument of
                // 30000, so success callbacks arrive one device at a time.
                SpeechOperateHandler.handleOperate(30000, speechControlCmd, speechParse);
            }
        }

    }

    /**
     * 单次操作
     */
    private void doOnceOperation(JSONObject jsonObject, ISpeechParse speechParse) {
        //一个设备的操作数据，或一个场景的操作
        SpeechControlCmd cmd = new SpeechControlCmd();

        String operate = jsonObject.optString("operate");
        cmd.setOperate(operate);
        Object targetValue = jsonObject.opt("targetValue");
        cmd.setTargetVal(targetValue);

        // deviceId and sceneId are read independently, so both may be set. The device may be null
        // when the local query finds nothing; that case is left to SpeechOperateHandler.
        int deviceId = jsonObject.optInt("deviceId", -1);
        if (deviceId != -1) {
            Device device = BwSDK.getDeviceModule().queryDevice(deviceId);
            cmd.setDevice(device);
        }
        int sceneId = jsonObject.optInt("sceneId", -1);
        if (sceneId != -1) {
            cmd.setScene(BwSDK.getSceneModule().querySceneInfo(sceneId, false));
        }
        SpeechOperateHandler.handleOperate(10000, cmd, speechParse);
    }


}
