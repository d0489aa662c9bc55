/*
 * Broadcast receiver that shuts the cameras down completely on the "ip.camera.finish" action. It
 * loads the current user's cameras for the selected device serial from the app database and
 * disconnects them. It then frees the camera service and stops the bridge service. Any other
 * action is ignored after being logged.
 */
package com.peldelia.activity.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peldelia.application.MainApplication;
import com.peldelia.bean.Config;
import com.peldelia.serviceImpl.IPCameraService;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class IpcReceiver extends BroadcastReceiver {

    public static final String STOP_IP_CAMERA_ACTION = "ip.camera.finish";

    public static final String TAG = "IpcReceiver";

    private IPCameraService ipCameraService;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "ip.camera.finish");
        // The log line above runs for every broadcast, but only the stop action does any work.
        if (STOP_IP_CAMERA_ACTION.equals(intent.getAction())) {
            // The service is created on first use and kept in this receiver instance, so a later
            // broadcast handled by the same instance reuses it.
            if (ipCameraService == null)
                ipCameraService = new IPCameraService();

            //获取资源并彻底关闭摄像头
            DbManager db = x.getDb(MainApplication.getApplication().getDaoConfig());
            Config config = Config.getInstance();
            // The cameras are looked up by user name and current serial, the same filter the list
            // screen uses.
            List<IPCamera> mCameraList = ipCameraService.getAllIPCamera(db, config.getUserName(), config.getCurrentSn());
            // Cameras are disconnected first, then the service is freed and the bridge service
            // stopped.
            ipCameraService.disConnectOnLine(mCameraList);
            ipCameraService.free();
            ipCameraService.stopBridgeService(context);
        }
    }
}
