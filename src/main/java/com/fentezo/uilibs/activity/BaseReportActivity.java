/*
 * Base activity that turns connection events and pushed reports from the SDK into on-screen
 * reactions: a sliding disconnect banner, coloured top pop-ups, a door-lock user naming dialog,
 * gateway reconnect prompts and forced logout. onCreate registers status and report listeners on
 * the shared connection under this instance's toString() key, plus camera and cat-eye listeners
 * held in fields, and onDestroy removes them with the same key and references, so the two must
 * stay paired. View work started from these callbacks is posted through runOnUiThread. Alert
 * pop-ups and the naming dialog are shown only by the instance whose class name matches the
 * activity ActivityManager reports as current.
 */
package com.fentezo.uilibs.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.aries.ui.util.StatusBarUtil;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.aries.ui.widget.progress.UIProgressDialog;
import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.bwconnection.BwConnectionStatusListener;
import com.fentezo.baselib.bwconnection.IConnectListener;
import com.fentezo.baselib.cache.IsLanCache;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.camera.listener.IMotionAlarmOccurListener;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmOccurListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICallInListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLEditListener;
import com.fentezo.baselib.functionmodule.device.messagebean.DLPwdType;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLoginListener;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.message.IReportListener;
import com.fentezo.baselib.udp.BwGatewayScanner;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.dialog.DoorUserIDEditDialog;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.FontHelper;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.fentezo.uilibs.utils.TopPopHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报处理基础类
 */
public abstract class BaseReportActivity extends BaseLanguageActivity {

    /**
     * uptimeMillis of the last progress-dialog show; dismissProgress measures against it so the
     * dialog stays up at least MIN_SHOW_INTERVAL milliseconds.
     */
    private long showProgressTimestamp = 0;
    private static final int MIN_SHOW_INTERVAL = 500;
    /**
     * Main-looper handler used for delayed progress dismissals; onDestroy clears its queue and
     * sets it to null.
     */
    private Handler uiHandler;
    /**
     * The window's decor view, the parent the disconnect banner is added to and removed from.
     */
    private ViewGroup root;
    /**
     * Lazily inflated disconnect banner, reused across shows; being non-null does not mean it is
     * attached.
     */
    private View disconnectView;
    /**
     * Single progress dialog shared by loadProgress and dismissProgress, created on first use by
     * getProgressDialog.
     */
    private UIProgressDialog progressDialog;
    /**
     * Forced-logout dialog, kept in a field so onDestroy can dismiss it.
     */
    private UIAlertDialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        root = (ViewGroup) getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        uiHandler = new Handler(Looper.getMainLooper());
        // Keyed by this instance's toString(); onDestroy removes the listener by the same key, so
        // the key must not change between the two calls.
        BwSDK.getBwConnection().addStatusListener(BaseReportActivity.this.toString(), new BwConnectionStatusListener() {
            @Override
            public void onConnected() {
                super.onConnected();
                onServerConnect();
            }

            @Override
            public void onDisconnected() {
                super.onDisconnected();
                onServerDisconnected();
            }

            @Override
            protected void onReLoginServer() {
                super.onReLoginServer();
                onReLoginServerSuccess();
            }

            @Override
            protected void onReLoginGatewayFailed(String msg) {
                super.onReLoginGatewayFailed(msg);
                dealReLoginGwFailed(msg);
            }

            @Override
            protected void onReLoginGateway(String devMac) {
                super.onReLoginGateway(devMac);
                onReLoginGatewaySuccess(devMac);
            }

            @Override
            protected void onReLoginServerFailed(String msg) {
                super.onReLoginServerFailed(msg);
                LogUtils.e("onReLoginServerFailed ================");
                // A failed server re-login is handled like a forced logout, which clears the
                // stored token and password and sends the user to login.
                forceLogout(getString(R.string.force_logout_by_server));
            }
        });
        // Every pushed report goes through onMsgReport, which subclasses can override and extend.
        BwSDK.getBwConnection().addMsgReportListener(BaseReportActivity.this.toString(), new IReportListener() {
            @Override
            public void onMessageReport(String module, String action, int errorNo, String jsonData) {
                onMsgReport(module, action, errorNo, jsonData);
            }
        });

        // These module listeners live in fields so the identical references can be passed to the
        // remove calls in onDestroy.
        CameraModule.getInstance().addMotionAlarmReportListener(cameraMotionListener);
        CatEyeModule.getInstance().addDoorbellRingListener(callInListener);
        CatEyeModule.getInstance().addAlarmOccurListener(catEyeAlarmOccurListener);
    }

    private IMotionAlarmOccurListener cameraMotionListener = new IMotionAlarmOccurListener() {
        @Override
        public void onMotionAlarmOccur(String cameraName) {
            onCameraMotionAlarm(cameraName);
        }
    };
    private ICallInListener callInListener = new ICallInListener(){

        @Override
        public void onCallIn(String callerUid, String sessionId) {
            onCatEyeDoorbellRing(callerUid, sessionId);
        }
    };

    /**
     * Static so the check holds across all instances; it keeps the session id of the last ring
     * that opened the call screen.
     */
    private static String lastRingSessionId;

    protected void onCatEyeDoorbellRing(String callerUid, String sessionId) {
        // Every live instance receives the ring, so only the first one per session opens the screen.
        synchronized (BaseReportActivity.class) {
            // A null sessionId never matches, so rings without a session id are never
            // deduplicated. Example: two live activities receive ring "s1"; the first stores "s1"
            // and continues, the second finds the match and returns.
            if (sessionId != null && sessionId.equals(lastRingSessionId)) {
                return;
            }
            lastRingSessionId = sessionId;
        }
        // The call screen is launched by action string with the caller uid and session id as
        // extras, from the current top activity rather than this one; nothing starts if no
        // activity is tracked.
        Intent intent = new Intent("com.peldelia.cateye.intent.incall");
        intent.putExtra("uid", callerUid);
        intent.putExtra("sessionId", sessionId);
        Activity topActivity = ActivityManager.getInstance().getCurrentActivity();
        if (topActivity != null) {
            topActivity.startActivity(intent);
        }
    }

    private IAlarmOccurListener catEyeAlarmOccurListener = new IAlarmOccurListener() {
        @Override
        public void onAlarmOccur(String catEyeName) {
            onCatEyeAlarmOccur(catEyeName);
        }
    };


    /**
     * Run on resume: stops once a forced logout has happened, otherwise shows the banner and
     * requests a reconnect when offline, or detaches any banner when connected.
     */
    private void checkNetwork(){
        LogHelper.d("检查当前连接状态");

        // Without this check a forced-out user would trigger a reconnect on every resume.
        if (Config.getInstance().isForceLogout()){
            LogHelper.d("用户已被强制退出");
            return;
        }

        if (!BwSDK.getBwConnection().isConnected()){
            LogHelper.d("连接已断开");
            showDisconnect();
            BwSDK.getBwConnection().reConnect();
        } else {
            LogHelper.d("连接正常");
            if (disconnectView != null){
                root.removeView(disconnectView);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Project-debug mode, read from the userInfo preferences, suppresses the check entirely.
        if (needDealNoNetworkUi() && !isProjectDebug()){
            checkNetwork();
        }
    }

    /**
     * Returns false when the flag was never written.
     */
    public boolean isProjectDebug(){
        SharedPreferences sp = SPUtils.getSp("userInfo");
        return sp.getBoolean("isProjectDebug", false);
    }

    /**
     * 服务器断开连接上报
     */
    protected void onServerDisconnected(){
        if (needDealNoNetworkUi()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDisconnect();
                    // When the active connection is not the server, the disconnect is reported
                    // with a dialog leading to the gateway list instead of an automatic reconnect;
                    // for a server connection a reconnect is requested directly.
                    if (!Config.getInstance().isCurrentConnectionIsServer()) {
                        showTcpConnectionDisConnectedDialog("");
                    } else {
                        BwSDK.getBwConnection().reConnect();
                    }
                }
            });
        }

    }

    /**
     * 显示“连接断开”弹窗
     */
    private void showDisconnect() {
        // Inflated once with root supplying layout parameters but not attached; the close icon
        // only detaches it, so the same instance can be shown again.
        if (disconnectView == null){
            LogHelper.d("创建'连接断开'弹窗");
            LayoutInflater inflater = LayoutInflater.from(BaseReportActivity.this);
            disconnectView = inflater.inflate(R.layout.layout_pop_disconnect, root, false);
            ImageView iv_close = disconnectView.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogHelper.d("点击移除'断开连接'弹窗");
                    root.removeView(disconnectView);
                }
            });
        }
        // Only an unattached banner is added, so repeated disconnect reports do not stack copies.
        if (disconnectView.getParent() == null) {
            LogHelper.d("弹出'连接断开'弹窗");
            int statusBarHeight = StatusBarUtil.getStatusBarHeight();
            disconnectView.setPadding(0, statusBarHeight, 0, 0);
            int toolbarHeight = getResources().getDimensionPixelOffset(R.dimen.bw_toolbar_height);
            // Height covers status bar plus toolbar, with the status bar as top padding. Example:
            // a 24 px status bar and 56 px toolbar give 80 px, and the banner slides from
            // translationY -80 to 0 over 500 ms.
            int viewHeight = statusBarHeight + toolbarHeight;
            final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, viewHeight);
            root.addView(disconnectView, params);
            ObjectAnimator animator = ObjectAnimator.ofFloat(disconnectView, "translationY",
                    -viewHeight, 0f);
            animator.setDuration(500L);
            animator.start();
        } else {
            LogHelper.d("'连接断开'弹窗已显示");
        }
    }

    /**
     * 服务器连接上报
     */
    protected void onServerConnect(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // removeView does nothing when the banner is not a child of root, so only creation
                // is checked.
                if (disconnectView != null){
                    LogHelper.d("连接已建立，移除'连接断开'弹窗");
                    root.removeView(disconnectView);
                } else {
                    LogHelper.d("连接已建立，'连接断开'弹窗未创建，不处理");
                }
                dismissTcpConnectDialog();//关闭提示框
                if (isReconnect) {
                    ToastUtil.getInstance().showToast(getBaseContext(), "重连成功！");//走局域网登录，给出提示
                }
            }
        });
    }

    /**
     * Empty hooks for subclasses, called from the status listener after a successful server or
     * gateway re-login.
     */
    protected void onReLoginServerSuccess(){}

    protected void onReLoginGatewaySuccess(String devMac){}

    /**
     * Routes pushed reports: undefined door-lock ids go to the naming dialog, force_logout from
     * the app_common or user_mgmt module goes to dealForLogout, and msg_report messages become a
     * coloured top pop-up; other reports are left to subclasses overriding this method.
     */
    protected void onMsgReport(String module, String action, int errorNo, String jsonData){
        if ("undef_DL_id".equals(action)){
            dealForUnDefDoorLockId(jsonData);
        } else if("app_common".equals(module) && "force_logout".equals(action)){
            LogUtils.e("服务器强制下线===========");
            // 强制用户退出
            dealForLogout(jsonData, errorNo);
        } else if ("user_mgmt".equals(module) && "force_logout".equals(action)) {
            LogUtils.e("网关强制下线===========");
            dealForLogout(jsonData, errorNo);
        } else if ("msg_mgmt".equals(module) && "msg_report".equals(action)){
            if (!needDealNoNetworkUi()){
                return;
            }
            Activity currentActivity = ActivityManager.getInstance().getCurrentActivity();
            if (currentActivity == null) {
                return;
            }
            // Only the instance whose class matches the current activity shows the pop-up, so
            // several live activities do not each show it; two instances of the same class would
            // both pass.
            if (currentActivity.getClass().getName().equals(BaseReportActivity.this.getClass().getName())) {
                try {
                    // Expects a message object holding type and a record object with msg; a
                    // missing message or record throws and nothing is shown, while a missing type
                    // or msg becomes an empty string, giving an empty title and the orange
                    // fallback colour.
                    JSONObject reportDataObject = new JSONObject(jsonData);
                    JSONObject reportObject = reportDataObject.getJSONObject("message");
                    JSONObject recordObject = reportObject.getJSONObject("record");
                    String type = reportObject.optString("type");
                    String title = getTitleByType(type);
                    int color = getColorByType(type);
                    String tip = recordObject.optString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPopTip(title, color, tip);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 处理当前设备上报的数据,需自行过滤当前设备
     * @param jsonData 数据
     * @param currentDeviceId 当前设备ID
     * @return 当前设备上报,返回JSONObject;非当前设备上报,返回null
     */
    protected JSONObject getNeedDeviceReport(String jsonData, int currentDeviceId) {
        // Returns the device object only when its device_id equals currentDeviceId. optInt yields
        // 0 when device_id is absent, so such a report matches currentDeviceId 0. Example: a
        // device with device_id 7 is returned for 7; for 8, or for unparsable JSON, the result is
        // null.
        try {
            JSONObject reportDataObject = new JSONObject(jsonData);
            JSONObject device = reportDataObject.optJSONObject("device");
            if (device == null) {
                return null;
            }
            int deviceId = device.optInt("device_id");
            if (currentDeviceId == deviceId){
                return device;
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reached from the report callback; the dialog is built on the UI thread, and only for the
     * activity whose class is current.
     */
    private void dealForUnDefDoorLockId(String jsonData) {
        Activity currentActivity = ActivityManager.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        if (currentActivity.getClass().getName().equals(BaseReportActivity.this.getClass().getName())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showEditUnDefDoorLockIdTip(jsonData);
                }
            });
        }
    }

    private void showEditUnDefDoorLockIdTip(String jsonData) {
        try {
            JSONObject reportDataObject = new JSONObject(jsonData);
            JSONObject device = reportDataObject.optJSONObject("device");
            if (device == null) {
                return;
            }
            int deviceId = device.optInt("device_id");
            int dlId = device.optInt("DL_id");
            int type = device.optInt("type");//1:密码，2:指纹，4:ic卡
            //查询设备名
            if (BwSDK.getDeviceModule().queryDevice(deviceId) == null) {
                return;
            }
            String devName = BwSDK.getDeviceModule().queryDevice(deviceId).getDeviceName();
            String userInfo = "";
            DLPwdType dlPwdType = DLPwdType.PASSWORD;
            // Types 1, 2 and 4 select the credential label and DLPwdType; any other type leaves
            // the label empty and keeps PASSWORD.
            switch (type){
                case 1:
                    userInfo = "密码";
                    dlPwdType = DLPwdType.PASSWORD;
                    break;
                case 2:
                    userInfo = "指纹";
                    dlPwdType = DLPwdType.FINGERPRINT;
                    break;
                case 4:
                    userInfo = "IC卡";
                    dlPwdType = DLPwdType.IC_CARD;
                    break;
            }

            DoorUserIDEditDialog editDialog = PopViewHelper.getDoorUserIDEditDialog(BaseReportActivity.this);
            editDialog.setTitle(getString(R.string.tip));
            editDialog.setTip("检测到陌生门锁用户ID,是否对其名称进行修改?");

            // Example: device "Front", type 2 and DL_id 3 give "Front-用户类型:指纹-ID:3".
            String info = devName + "-用户类型:" + userInfo + "-ID:" + dlId;

            editDialog.setInfo(info);
            editDialog.setEditHint("名称");

            // Effectively final copy so the click listener can capture it.
            DLPwdType finalDlPwdType = dlPwdType;
            editDialog.setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            editDialog.setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Failed checks return before dismiss, so the dialog stays open for
                    // correction; the trimmed name must be 1 to 12 characters.
                    String strTrim = editDialog.getEditStr().trim();
                    if (TextUtils.isEmpty(strTrim)){
                        ToastUtil.getInstance().showToast(BaseReportActivity.this, "不能为空");
                        return;
                    }
                    if (strTrim.length() > 12){
                        ToastUtil.getInstance().showToast(BaseReportActivity.this, "长度不超过12");
                        return;
                    }
                    dialog.dismiss();
                    doDoorLockEdit(deviceId, dlId, finalDlPwdType, strTrim);
                }
            });
            editDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, then sends the edit; on success it closes the dialog and calls
     * onDoorLockIdEditSuccess on the UI thread, and on failure or timeout the toast is the dismiss
     * listener, so it appears only once the dialog has closed.
     */
    protected void doDoorLockEdit(int devId, int doorLockId, DLPwdType pwdType, String newVoice) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadProgress("编辑中");
            }
        });
        BwSDK.getDeviceModule().editDoorLockId(devId, doorLockId, pwdType, newVoice, new IDLEditListener() {
            @Override
            public void onEditSuccess() {
                // No listener is passed here, so the success hook may run before a dismissal that
                // is delayed by the minimum display time.
                dismissProgress(null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //更新UI
                        onDoorLockIdEditSuccess(devId, doorLockId, pwdType, newVoice);
                    }
                });
            }

            @Override
            public void onFailed(String failedReason) {
                dismissProgress(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showToast(failedReason);
                    }
                });
            }

            @Override
            public void onTimeout(String tag) {
                dismissProgress(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showToast("响应超时");
                    }
                });
            }
        });
    }

    /**
     * Empty hook for subclasses to refresh after a rename; newVoice carries the trimmed name from
     * the dialog.
     */
    protected void onDoorLockIdEditSuccess(int devId, int doorLockId, DLPwdType pwdType, String newVoice) {}

    /**
     * Builds the dialog once with the given message and styling; later calls only replace the
     * message text and return the same dialog.
     */
    public UIProgressDialog getProgressDialog(String tip){
        if (progressDialog == null){
            progressDialog = new UIProgressDialog.WeBoBuilder(this)
                    .setBackgroundColor(Color.WHITE)
                    .setBackgroundRadius(getResources().getDimension(R.dimen.bw_corner_medium))
                    .setCancelable(false)
                    .setIndeterminateDrawable(R.drawable.dialog_loading)
                    .setCanceledOnTouchOutside(false)
                    .setMessage(tip)
                    .setMinHeight(SizeUtils.dp2px(this, 30))
                    .create();
            TextView message = progressDialog.getMessage();
            TextViewCompat.setTextAppearance(message, R.style.BwTextStyle_MainText);
            FontHelper.setFont(this, message);
        } else {
            progressDialog.getMessage().setText(tip);
        }
        return progressDialog;
    }

    /**
     * The timestamp is taken on the UI thread right after show, so dismissProgress measures from
     * when the dialog actually appeared.
     */
    public void loadProgress(final String tip){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getProgressDialog(tip).show();
                showProgressTimestamp = SystemClock.uptimeMillis();
            }
        });
    }

    /**
     * Three cases: with no dialog created the listener gets null at once; with a hidden dialog it
     * gets the dialog at once; with a showing dialog the listener is installed and the dismissal
     * waits out the rest of MIN_SHOW_INTERVAL.
     */
    public void dismissProgress(final DialogInterface.OnDismissListener dismissListener){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null){
                    if (progressDialog.isShowing()){
                        // Setting the listener each time replaces any earlier one, so passing null
                        // also clears a toast left from a previous call.
                        progressDialog.setOnDismissListener(dismissListener);
                        long showTime = SystemClock.uptimeMillis() - showProgressTimestamp;
                        // Example: shown at uptime 10000 and dismissed at 10200 gives showTime
                        // 200, so dismiss is posted 300 ms later; at 10700 it closes at once.
                        if (showTime < MIN_SHOW_INTERVAL){
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            }, MIN_SHOW_INTERVAL-showTime);
                        } else {
                            progressDialog.dismiss();
                        }
                    } else {
                        if (dismissListener != null){
                            dismissListener.onDismiss(progressDialog);
                        }
                    }
                } else {
                    if (dismissListener != null){
                        dismissListener.onDismiss(null);
                    }
                }

            }
        });
    }

    /**
     * Can be called from SDK callback threads because the toast is posted to the UI thread.
     */
    public void showToast(final String toastStr){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(BaseReportActivity.this, toastStr);
            }
        });
    }

    /**
     * Shown only with a tracked current activity, network UI enabled and a matching class; the
     * camera name becomes the red pop-up's title.
     */
    private void onCameraMotionAlarm(String cameraName) {
        Activity topActivity = ActivityManager.getInstance().getCurrentActivity();
        if (topActivity == null){
            return;
        }
        if (!needDealNoNetworkUi()){
            return;
        }
        if (topActivity.getClass().getName().equals(BaseReportActivity.this.getClass().getName())){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int color = getResources().getColor(R.color.red);
                    showPopTip(cameraName, color, "摄像机发生移动侦测报警！");
                }
            });
        }
    }

    /**
     * Same gating as the camera alarm, with the cat-eye name as title on an orange pop-up.
     */
    private void onCatEyeAlarmOccur(String catEyeName) {
        Activity topActivity = ActivityManager.getInstance().getCurrentActivity();
        if (topActivity == null){
            return;
        }
        if (!needDealNoNetworkUi()){
            return;
        }
        if (topActivity.getClass().getName().equals(BaseReportActivity.this.getClass().getName())){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int color = getResources().getColor(R.color.orange);
                    showPopTip(catEyeName, color, "猫眼发生人体侦测报警！");
                }
            });
        }
    }






    /**
     * Unknown or empty types give an empty title.
     */
    private String getTitleByType(String type){
        switch (type){
            case "door_record":
                return getString(R.string.msg_doorlock);
            case "alarm_record":
                return getString(R.string.msg_alarm);
            case "cat_eye":
                return getString(R.string.msg_cat_eye);
            case "event_record":
                return getString(R.string.msg_event);
            default:
                return "";
        }
    }

    /**
     * door_record, cat_eye and unknown types share orange; alarm_record is red and event_record
     * blue.
     */
    private int getColorByType(String type){
        switch (type){
            case "door_record":
                return getResources().getColor(R.color.orange);
            case "alarm_record":
                return getResources().getColor(R.color.red);
            case "cat_eye":
                return getResources().getColor(R.color.orange);
            case "event_record":
                return getResources().getColor(R.color.blue);
            default:
                return getResources().getColor(R.color.orange);
        }
    }

    private void showPopTip(String title, int color, String tip){
        final View view = TopPopHelper.addViewAutoDismiss(BaseReportActivity.this, R.layout.layout_pop_push);
        ConstraintLayout cl_container = view.findViewById(R.id.cl_container);
        cl_container.setBackgroundColor(color);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_tip = view.findViewById(R.id.tv_tip);
        tv_tip.setText(tip);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon removes the pop-up through TopPopHelper for this activity.
                TopPopHelper.removeView(BaseReportActivity.this, view);
            }
        });
    }

    /**
     * 处理用户强制退出事件
     * @param jsonData 数据
     * @param errorNo 错误码
     */
    private void dealForLogout(String jsonData, int errorNo) {
        // Known error numbers map to specific logout messages; any other number logs the raw data
        // and uses the generic server message.
        String tip;
        if (errorNo == 1073750278){
            tip = getString(R.string.force_logout_by_server);
        } else if (errorNo == 101) {
            tip = getString(R.string.force_logout_for_del);
        } else if (errorNo == 105) {
            tip = getString(R.string.force_logout_for_update);
        } else if (errorNo == 106) {
            tip = getString(R.string.force_logout_gateway_unbind);
        } else {
            LogHelper.d("收到数据：" + jsonData);
            tip = getString(R.string.force_logout_by_server_other);
        }
        forceLogout(tip);
    }

    /**
     * The gateway session and Config are released, the force-logout flag is set so checkNetwork
     * stops reconnecting on resume, the connection is closed and the stored remote token and
     * password are removed, all before the dialog is posted to the UI thread.
     */
    private void forceLogout(String tip) {
        BwSDK.getGatewayModule().logout();
        Config.getInstance().release();
        Config.getInstance().setForceLogout(true);
        BwSDK.getBwConnection().disconnect();
        SharedPreferences userInfoSp = SPUtils.getSp("userInfo");
        SharedPreferences.Editor editor = userInfoSp.edit();
        editor.remove("remote_token");
        editor.remove("userPwd");;
        editor.apply();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showForceLogout(tip);
            }
        });
    }

    /**
     * Only the activity whose class is current logs out of the gateway and shows the prompt.
     */
    private void dealReLoginGwFailed(String msg) {
        Activity topActivity = ActivityManager.getInstance().getCurrentActivity();
        if (topActivity == null){
            return;
        }
        if (topActivity.getClass().getName().equals(BaseReportActivity.this.getClass().getName())){
            BwSDK.getGatewayModule().logout();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showForceQuitGwTip(msg);
                }
            });
        }
    }
    /**
     * The message embeds the failure text from the re-login callback; confirming leaves for the
     * gateway list.
     */
    private void showForceQuitGwTip(String msg) {
        UIAlertDialog tipDialog = PopViewHelper.getTipDialog(BaseReportActivity.this, getString(R.string.tip), "网关重连失败：" + msg + "。请尝试重新登录网关！",
                false);
        Button positiveButton = tipDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setText(R.string.confirm);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGatewayList();
            }
        });
        tipDialog.show();
    }
    /**
     * Opens the gateway list by intent action with a fade transition, then finishes this activity.
     */
    private void toGatewayList() {
        Intent intent = new Intent("com.peldelia.intent.gatewaylist");
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
    /**
     * Confirming dismisses the dialog, finishes every activity but the top one through
     * ActivityManager, then starts login and finishes this activity.
     */
    protected void showForceLogout(String tip) {
        tipDialog = PopViewHelper.getTipDialog(BaseReportActivity.this, getString(R.string.warnings), tip,
                false);
        Button positiveButton = tipDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setText(getString(R.string.known));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                ActivityManager.getInstance().finishExceptTop();
                toLogin();
            }
        });
        tipDialog.show();
    }

    /**
     * Opens login by intent action with a fade transition and finishes this activity; subclasses
     * may override it.
     */
    protected void toLogin() {
        Intent intent = new Intent("com.peldelia.intent.login");
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Returns true by default; a subclass returning false skips the resume check, the disconnect
     * handling and banner, and the report, camera and cat-eye alarm pop-ups.
     */
    protected boolean needDealNoNetworkUi(){
        return true;
    }

    /**
     * Compares class names, so it is true for any instance of this class when one of them is
     * current, and false when no activity is tracked.
     */
    protected boolean currentOnTop(){
        Activity curActivity = ActivityManager.getInstance().getCurrentActivity();
        if (curActivity != null){
            return this.getClass().getName().equals(curActivity.getClass().getName());
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        // Removing queued callbacks keeps a delayed progress dismissal from running after
        // destruction.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (progressDialog != null){
            // The dismiss listener is cleared first so a pending toast does not fire while tearing
            // down.
            progressDialog.setOnDismissListener(null);
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Unregisters with the same references and toString key used in onCreate; otherwise this
        // activity would keep receiving callbacks after destruction.
        CatEyeModule.getInstance().removeDoorbellRingListener(callInListener);
        CatEyeModule.getInstance().removeAlarmOccurListener(catEyeAlarmOccurListener);
        CameraModule.getInstance().removeMotionAlarmReportListener(cameraMotionListener);

        BwSDK.getBwConnection().removeMsgReportListener(BaseReportActivity.this.toString());
        BwSDK.getBwConnection().removeStatusListener(BaseReportActivity.this.toString());
    }

    /**
     * 重连提示对话框
     */
    UIAlertDialog tcpDialog =  null;

    /**
     * 显示网关连接断开提示对话框
     * @param msg 提示内容，为空时使用默认提示
     */
    private void showTcpConnectionDisConnectedDialog(String msg) {
        // Default text for the empty string passed by onServerDisconnected.
        if (TextUtils.isEmpty(msg)) {
            msg = "网关连接已断开，请重新登录";
        }
        // The dialog is built once; later calls reuse it, keep the first message and only show it
        // again.
        if (null == tcpDialog) {
            tcpDialog = PopViewHelper.getTipDialog(BaseReportActivity.this, getString(R.string.warnings), msg,
                    false);
            Button positiveButton = tcpDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setText(getString(R.string.known));
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toGatewayList();
                }
            });
        }
        if (!isFinishing()) {
            //Activity结束后不再显示弹窗
            tcpDialog.show();
        }
    }

    /**
     * 局域网网关重连标志
     */
     boolean isReconnect = false;

    /**
     * 多网关扫描
     */
    private void scanGateway() {
        boolean isScan = BwGatewayScanner.isScanning();
        if (isScan) {
            return;
        }
        //显示菊花
        BaseReportActivity.this.loadProgress("正在尝试重连网关");
        isReconnect =  true;
        //重新扫描
        BwGatewayScanner.ScanCallBack callBack = new BwGatewayScanner.ScanCallBack() {
            @Override
            public void onScanGateway(final Gateway gateway) {
                try {
                    if (gateway.getMac().equalsIgnoreCase(Config.getInstance().getGatewayInfo().getGatewayMac())) {//匹配上Mac
                        BwGatewayScanner.stopScan();
                        BwConnectionManager.getInstance().connect(gateway.getIp(), gateway.getPort(), new IConnectListener() {
                            @Override
                            public void onConnectSuccess(String devMac) {//登录
                                {
                                    //扫描成功回调
                                    loginGatewayInLan(gateway);
                                }
                            }

                            @Override
                            public void onConnectFailed(Throwable throwable) {//网关连接失败处理
                                LogHelper.e("网关异常！ " + throwable.getMessage());
                                ToastUtil.getInstance().showToast(getBaseContext(), "网关异常！");
                            }
                        });
                    }

                } catch (Exception e) {
                    LogHelper.e("网关异常！ " + e.toString());
                    ToastUtil.getInstance().showToast(getBaseContext(), "网关异常！");//网关登录失败处理
                }
            }

            @Override
            public void onStopScan() {
                //关闭菊花
                BaseReportActivity.this.dismissProgress(null);
            }
        };

        BwGatewayScanner.scanGateway(callBack);
    }

    private void loginGatewayInLan(Gateway gateway) {
        String gwMac = gateway.getMac();
        String gwIp = gateway.getIp();
        int gwPort = gateway.getPort();
        LogHelper.d("尝试连接 " + gwMac + "=>" + gwIp + ":" + gwPort);
        BaseReportActivity.this.loadProgress("网关登录中");
        BwSDK.getBwConnection().connectToGw(gwIp, gwPort, new IConnectListener() {
            @Override
            public void onConnectSuccess(String devMac) {
                toLoginGwInLan(gateway);
            }

            @Override
            public void onConnectFailed(Throwable throwable) {
                String errorMsg;
                if (throwable != null) {
                    errorMsg = throwable.getMessage();
                } else {
                    errorMsg = "";
                }
                LogHelper.d("网关重连成功但登录失败:"+ gwIp + ":" + gwPort + errorMsg);

                dismissTcpConnectDialog();//关闭提示框
            }
        });
    }

    private void toLoginGwInLan(Gateway gateway) {
        Config config = Config.getInstance();
        String userPwd = config.getUserPwd();
        if (TextUtils.isEmpty(userPwd)){
            ToastUtil.getInstance().showToast(getBaseContext(), "局域网登录只支持密码登录用户，请返回登录页，通过密码登录！");
            return;
        }

        BwSDK.getGatewayModule().loginGatewayByPwd(userPwd, gateway.getMac(), new IGatewayLoginListener(){
            @Override
            public void onLoginSuccess(int userId, boolean isAdmin, String gwToken) {
                dismissTcpConnectDialog();//关闭提示框
                config.setGatewayToken(gwToken);
                IsLanCache.getInstance().setLan(true);
                LogHelper.d("网关重连成功 + 登录成功:"+ gateway.getIp() + ":" + gateway.getPort());
            }

            @Override
            public void onFailed(String failedReason) {
                LogHelper.d("网关重连成功 + 登录失败:"+ gateway.getIp() + ":" + gateway.getPort() + ", " + failedReason);
                dismissTcpConnectDialog();//关闭提示框
            }

            @Override
            public void onTimeout(String tag) {
                LogHelper.d("网关重连成功 + 登录超时:"+ gateway.getIp() + ":" + gateway.getPort() + ", " + tag);
                dismissTcpConnectDialog();//关闭提示框
            }
        });
    }

    /**
     * 关闭重连提示对话框
     */
    private void dismissTcpConnectDialog() {
        // Dismisses only when the dialog was ever built; the instance is kept for reuse, not
        // cleared.
        boolean isShow = false;//对话框是否已创建
        if (null != tcpDialog) {
            isShow = true;
        }
        if (isShow) {
            tcpDialog.dismiss();
        }

    }

}
