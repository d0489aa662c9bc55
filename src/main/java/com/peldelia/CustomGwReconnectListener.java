/*
 * Handles the gateway connection's reconnect callbacks. After the gateway data refresh succeeds,
 * it logs the cat-eye module in for that gateway serial and reloads the camera list at the same
 * time, without waiting for the login. The re-login callback does nothing.
 */
package com.peldelia;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.bwconnection.IGwReconnectListener;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeLoginListener;
import com.fentezo.baselib.utils.CommonUtils;

/**
 * 描述：网关重连成功监听器
 */
public class CustomGwReconnectListener implements IGwReconnectListener {
    @Override
    public void onDateRefreshSuccess(String sn) {
        LogHelper.d("网关重连数据更新成功，更新猫眼、摄像机");

        //登录猫眼，登录后刷新猫眼列表
        CatEyeModule.getInstance().login(CommonUtils.getApplication(), sn, new ICatEyeLoginListener() {
            @Override
            public void onLogin(boolean success) {
                // The cat-eye list is reloaded whether or not the login succeeded, because the
                // success flag is never checked.
                CatEyeModule.getInstance().getCatEyeList(null);
            }
        });

        //同时刷新摄像机列表
        CameraModule.getInstance().getCameraList(null);
    }

    @Override
    public void onReLoginGwSuccess(String sn) {

    }
}
