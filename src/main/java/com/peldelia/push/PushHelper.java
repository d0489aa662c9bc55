/*
 * Sets up cloud push for the app and reports the resulting device id to the user module. init must
 * run before registerPush, because init calls PushServiceFactory.init and registerPush later calls
 * getCloudPushService. init also creates a high-importance notification channel on Android O and
 * later. registerPush first registers the vendor push channels, then registers the cloud push
 * service; on success it uploads the device id if a user is logged in. uploadDeviceRegisterToken
 * and clearPushDeviceRegisterToken both go through regThirdPushToken with the same type code, one
 * sending the prefixed device id and one a fixed value.
 */
package com.peldelia.push;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.HonorRegister;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.functionmodule.user.listener.IThirdPushRegListener;

public class PushHelper {

    public static final String TAG = "PushHelper";
    /**
     * Assigned only in registerPush, before register is called; uploadDeviceRegisterToken reads
     * it, so that method needs registerPush to have run first or it dereferences null.
     */
    private CloudPushService cloudPushService;
    private static PushHelper pushHelper;
    /**
     * Fetched once when the singleton is built; the register success callback reads it to decide
     * whether a user is logged in.
     */
    private Config config = Config.getInstance();

    private PushHelper() {
    }

    /**
     * synchronized so that two threads calling at the same moment still share one lazily built
     * instance.
     */
    public static synchronized PushHelper getInstance() {
        if (pushHelper == null) {
            pushHelper = new PushHelper();
        }
        return pushHelper;
    }

    public void init(Application application){
        initAliPush(application);
    }

    private void initAliPush(Application application){
        //初始化Push推送服务
        PushServiceFactory.init(application);
        //创建notificationChannel
        initNotificationChannel(application ,"oppo_push","iot通知","app推送过来的设备消息及事件消息");
    }

    /**
     * 适配android O推送，需要设置NotificationChannel
     */
    private void initNotificationChannel(Application application,String id,String name,String description){
        // NotificationChannel exists only from API 26, so older devices skip this. Creating a
        // channel again with the same id does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)
                    application.getSystemService(Context.NOTIFICATION_SERVICE);
            // High importance lets notifications on this channel make sound and show as heads-up.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // 配置通知渠道的属性
            mChannel.setDescription(description);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            //设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.enableVibration(true);
            // 最后在notificationmanager中创建该通知渠道
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    public void registerPush(final Application application){
        //初始化推送
        initThirdPush(application);
        Log.d(TAG,"阿里云推送正在初始化");
        //注册推送
        cloudPushService = PushServiceFactory.getCloudPushService();
        // The result arrives through the callback. A device with no logged-in user registers
        // without reporting its id; uploadDeviceRegisterToken can be called later to send it.
        cloudPushService.register(application.getApplicationContext(), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "阿里云推送初始化成功："+response);
                Log.d(TAG,"阿里云device注册id："+cloudPushService.getDeviceId());
                if ( config.getCurrentUser() != null) {
                    uploadDeviceRegisterToken();
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // Failure is only logged; nothing retries and no id is uploaded.
                Log.e(TAG, "阿里云推送初始化失败："+errorCode+"--"+errorMessage);
            }
        });
    }

    /**************** init third push *****************/

    /**
     * 注册各厂商推送通道
     */
    private void initThirdPush(Application application) {
        // Every vendor channel here is registered before cloudPushService.register in
        // registerPush.
        HuaWeiRegister.register(application);
        HonorRegister.register(application);
        MiPushRegister.register(application, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        OppoRegister.register(application, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        VivoRegister.register(application);
        MeizuRegister.register(application, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
    }

    /**
     * 上传推送注册id
     */
    public void uploadDeviceRegisterToken(){
        // The token is the letter A followed by the device id, so device id abc123 is sent as
        // Aabc123 under type code 030.
        String token = "A";
        token = token + cloudPushService.getDeviceId();
        if (!TextUtils.isEmpty(token)){
            // Each outcome is only logged; none of the three callbacks retries.
            BwSDK.getUserModule().regThirdPushToken(token, "030", new IThirdPushRegListener() {
                @Override
                public void onSuccess() {
                    LogHelper.d("✔pushID上传成功");
                }

                @Override
                public void onFailed(String error) {
                    LogHelper.d("✘pushID上传失败：" + error);
                }

                @Override
                public void onTimeout(String error) {
                    LogHelper.d("✘pushID上传超时");
                }
            });
        }
    }

    /**
     * 清除推送注册id
     */
    public void clearPushDeviceRegisterToken(){
        // Sends the fixed token N under the same 030 code that uploads use. Unlike the upload,
        // this reads no cloudPushService, so it does not depend on registerPush having run.
        BwSDK.getUserModule().regThirdPushToken("N", "030", new IThirdPushRegListener() {
            @Override
            public void onSuccess() {
                LogHelper.d("✔pushID上传成功");
            }

            @Override
            public void onFailed(String error) {
                LogHelper.d("✘pushID上传失败：" + error);
            }

            @Override
            public void onTimeout(String error) {
                LogHelper.d("✘pushID上传超时");
            }
        });
    }

    private void handlePeepholeNotify(Context context, String title, String content) {
    }
}
