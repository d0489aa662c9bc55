/*
 * Fetches a user's infrared transponder data files from a web service and starts an infrared file
 * upload or download on a device, reporting each stage to an IrMakuFileContract.View. Both
 * requests post a loading notice through notifyUi before they are sent. The file-list request then
 * parses a JSON reply, while the transfer request waits for the device module's listener to report
 * success, failure or timeout. No state is kept between calls, so either method can be called any
 * number of times and in any order.
 */
package com.peldelia.product.common.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.functionmodule.device.listener.IIrFileUploadOrDownloadListener;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.utils.ShaHelper;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.ir_fenghui.contract.IrMakuFileContract;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IrMakuFileListPtr extends BasePresenter<IrMakuFileContract.View> implements IrMakuFileContract.Ptr {

    public IrMakuFileListPtr(IrMakuFileContract.View view) {
        super(view);
    }

    @Override
    public void getIrMakuFile() {
        // The request does not send the raw server token: it sends the current user as phone and,
        // as token, the value ShaHelper.getStringSha1 returns for the user, a fixed middle string
        // and the token joined in that order.
        HashMap<String, String> params = new HashMap<>();
        String user = Config.getInstance().getCurrentUser();
        String token = Config.getInstance().getServerToken();
        String tokenSha1 = ShaHelper.getStringSha1(user + "010" + token);
        params.put("phone", user);
        params.put("token", tokenSha1);
        notifyUi(() -> getView().onGetIrMakuFileLoading());
        HttpUtils.postJson("https://manager.smarthome.example/app-api/v1/infrared-transponder-data-file/getFiles",
                params, "", new HttpUtils.ResponseListener() {
            @Override
            public void onFailure(Exception e) {
                // These HTTP callbacks call the view directly rather than through notifyUi, so
                // they run on whatever thread HttpUtils calls them on.
                getView().onGetIrMakuFileFailure(e.getMessage());
            }

            @Override
            public void onResponse(String s) {
                LogHelper.e(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optInt gives 0 when code is absent, so a reply with no code field takes the
                    // success branch. A reply that is not JSON, or a success reply without a data
                    // array, ends in the catch with the fixed parse-failure message.
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    if (code == 0) {
                        JSONArray dataJsonArray = jsonObject.optJSONArray("data");
                        if (dataJsonArray == null) throw new JSONException("data");
                        getView().onGetIrMakuFileSuccess(dataJsonArray.toString());
                    } else {
                        getView().onGetIrMakuFileFailure(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getView().onGetIrMakuFileFailure("服务器指令解析失败");
                }
            }
        });
    }

    @Override
    public void uploadOrDownloadIrFile(int action, String deviceId, String irName) {
        notifyUi(() -> getView().onUploadOrDownloadIrFileLoading());
        // action, deviceId and irName go to the device module unchanged, and the module decides
        // what each action value means.
        BwSDK.getDeviceModule().uploadOrDownloadIrFile(action, deviceId, irName, new IIrFileUploadOrDownloadListener() {
            @Override
            public void onUploadOrDownloadSuccess() {
                notifyUi(() -> getView().onUploadOrDownloadIrFileSuccess());
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String s) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}
