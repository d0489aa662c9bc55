/*
 * Sends a spoken phrase to a remote language-analysis service and turns the returned command list
 * into gateway, scene and device calls through BwSDK. parseSpeech reads the gateway MAC, current
 * user and server token from Config and posts them as a form. When "code" is zero it hands the
 * "data" array to parseCmdToControl, which dispatches each entry by its "operate" string. The view
 * hears transport errors through onParseFailed, and both service messages and the command array
 * through onParseData.
 */
package com.peldelia.voice;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.utils.ShaHelper;
import com.fentezo.uilibs.BasePresenter;
import com.google.gson.JsonObject;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoicePtr extends BasePresenter<VoiceContract.View> implements VoiceContract.Ptr {

    public VoicePtr(VoiceContract.View view) {
        super(view);
    }

    @Override
    public void parseSpeech(String word) {
        Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
        // Without a bound gateway there is no serial to send, so no request is made and the view
        // gets no callback.
        if (gatewayInfo == null) return;
        String deviceMac = gatewayInfo.getGatewayMac();

        final String BASE_URL = "https://nlp.example/nlp/v1/analysis";
        final String userName = Config.getInstance().getCurrentUser();
        HashMap<String, String> hashMap = new HashMap<>();
        // The token is ShaHelper.getStringSha1 of the user name joined with the server token;
        // phone and token go in the first map passed to postForm, serial and phrase in the second.
        String token = ShaHelper.getStringSha1(userName + Config.getInstance().getServerToken());
        hashMap.put("phone", userName);
        hashMap.put("token", token);
        HashMap<String, String> hashMap1 = new HashMap<>();
        hashMap1.put("sn", deviceMac);
        hashMap1.put("word", word);
        HttpUtils.postForm(
                BASE_URL, hashMap, hashMap1, new HttpUtils.ResponseListener() {
                    @Override
                    public void onFailure(Exception e) {
                        notifyUi(() -> getView().onParseFailed(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code");
                            // A nonzero code sends the service's message text to onParseData, the
                            // same callback used for success.
                            if (code != 0) {
                                String message = jsonObject.optString("message");
                                notifyUi(() -> getView().onParseData(message));
                            } else {
                                JSONArray data = jsonObject.optJSONArray("data");
                                // A missing "data" array is treated as empty, so no command runs
                                // and the view receives "[]".
                                JSONArray jsonArray = data != null ? data : new JSONArray();
                                parseCmdToControl(jsonArray);

                                notifyUi(() -> getView().onParseData(jsonArray.toString()));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    private void parseCmdToControl(JSONArray jsonArray) {
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                parseSingleCmdToControl(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each command carries an "operate" key plus a "deviceId" or "sceneId" where needed.
     */
    private void parseSingleCmdToControl(JSONObject jsonObject) {
        String operate = jsonObject.optString("operate");
        // -1 marks a missing id and is passed on unchecked to the SDK call.
        int deviceId = jsonObject.optInt("deviceId", -1);
        int sceneId = jsonObject.optInt("sceneId", -1);
        // An "operate" value not listed below, including the empty string from a missing key, does
        // nothing.
        switch (operate) {
            case "trunOnScene":
                exeScene(sceneId);
                break;
            case "trunOn":
                turnOnDevice(deviceId);
                break;
            case "trunOff":
                turnOffDevice(deviceId);
                break;
            case "openZbNet":
                openZigBeeNet();
                break;
            case "closeZbNet":
                closeZigBeeNet();
                break;
        }
    }

    private void closeZigBeeNet() {
        // Closing reuses openZigBeeNet with 0 where opening passes 250; neither supplies a result
        // callback.
        BwSDK.getGatewayModule().openZigBeeNet(0, null);
    }

    private void openZigBeeNet() {
        BwSDK.getGatewayModule().openZigBeeNet(250, null);
    }

    private void exeScene(int sceneId) {
        BwSDK.getSceneModule().exeScene(sceneId, null);
    }

    private void turnOffDevice(int deviceId) {
        DeviceStatusInfo info = new DeviceStatusInfo();
        info.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        // The two device methods differ only in this "state" value, "off" here and "on" in
        // turnOnDevice.
        object.addProperty("state", "off");
        info.setDeviceStatus(object);
        BwSDK.getControlModule().controlDevice(info, null);
    }

    private void turnOnDevice(int deviceId) {
        DeviceStatusInfo info = new DeviceStatusInfo();
        info.setDeviceId(deviceId);
        JsonObject object = new JsonObject();
        object.addProperty("state", "on");
        info.setDeviceStatus(object);
        BwSDK.getControlModule().controlDevice(info, null);
    }
}
