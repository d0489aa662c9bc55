/*
 * Interprets each JSON reply from the long connection and routes it either to the subclass through
 * onSuccessData or to the failure path, which logs the text and forwards it to the optional
 * IRespListener given at construction. Apart from one device-query case, any nonzero status
 * becomes a failure. Its text comes from the reply, else from the SDK code table, else from a
 * generic fallback. Text that is not valid JSON is only printed, so no callback fires.
 */
package com.fentezo.baselib.message;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.bwconnection.IMsgListener;
import com.fentezo.baselib.constants.BwRespCode;
import com.fentezo.baselib.logs.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理长连接结果
 */
public abstract class BwBaseMsgListener implements IMsgListener {
    private IRespListener iRespListener;

    protected BwBaseMsgListener(IRespListener iRespListener) {
        this.iRespListener = iRespListener;
    }

    @Override
    public void onReceiveMessage(String message) {
        try {
            //解析返回
            JSONObject jsonObject = new JSONObject(message);

            String msgClass = jsonObject.optString("msg_class");
            String msgName = jsonObject.optString("msg_name");
            String msgType = jsonObject.optString("msg_type");
            // A reply without a status field yields 0 and is therefore treated as success.
            int statusCode = jsonObject.optInt("status", 0);
            if (statusCode == 0) {
                onSuccessData(message);
            } else {
                // A device query answered with status 502 is still handed to onSuccessData, so the
                // subclass must read the status itself.
                boolean specialDeviceQueryMsg = "device_mgmt".equals(msgClass) && "device_query".equals(msgName) && statusCode == 502;
                if (specialDeviceQueryMsg) {
                    // 查询设备状态的响应比较特殊
                    onSuccessData(message);
                    return;
                }

                // optString gives an empty string when the key is absent, which the next check
                // catches.
                String errMsg = jsonObject.optString("errMsg");

                // 当平台没有返回错误信息时
                if (errMsg == null || errMsg.equals("")) {
                    // 从Sdk本地查询
                    errMsg = BwRespCode.getFailedMsg(statusCode);
                }

                // 都查询不到
                if (errMsg == null) {
                    // Example: status 404 with no errMsg and no entry in BwRespCode gives "error
                    // code:404".
                    errMsg = "error code:" + statusCode;
                }

                // 如果是被其他设备登录
                if (statusCode == 1073750023) {
                    // 顶号。不需要重连，提示需要重新登录
                    Config.getInstance().setForceLogout(true);
                    // For this status the force-logout flag is set and the text always comes from
                    // the local table, replacing any platform message.
                    errMsg = BwRespCode.getFailedMsg(statusCode);
                }
                onFailed(jsonObject.optString("msg_id"), errMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(String messageId, String faildMsg) {
        // The message id is not passed on; only the text reaches the listener.
        LogUtils.e("faildMsg ====== " + faildMsg);
        if (null != iRespListener) {
            iRespListener.onFailed(faildMsg);
        }
    }

    @Override
    public void onTimeout() {
        if (null != iRespListener) {
            // Timeouts carry no message id or text, so listeners receive an empty string.
            iRespListener.onTimeout("");
        }
    }

    /**
     * 返回成功
     *
     * @param message
     */
    protected abstract void onSuccessData(String message);

}
