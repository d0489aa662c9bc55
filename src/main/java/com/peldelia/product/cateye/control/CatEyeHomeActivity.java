/*
 * Shows one cat-eye device's home screen: its battery level, motion-detection state and alarm,
 * record and capture counts, with entries into the video call and the three message lists.
 * onCreate takes the Device from the launch intent and looks up the matching Camera row, whose
 * role later decides which detail request is made. Presenter callbacks drive a chain: connect,
 * fetch the cat-eye list, match this device by MAC, optionally wake it, then query details and
 * counts. The shared reqTimeout runnable guards the connect and list steps for 8000 ms. The
 * firstInit flag makes only the first query callback show a progress dialog.
 */
package com.peldelia.product.cateye.control;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.baselib.greendao.CameraDao;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.peldelia.R;
import com.peldelia.product.cateye.contract.CatEyeHomeContract;
import com.peldelia.product.cateye.ptr.CatEyeHomePtr;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CatEyeHomeActivity extends BaseMvpActivity<CatEyeHomeContract.Ptr> implements CatEyeHomeContract.View {

    private ImageView mIvPlay;
    private TextView mTvAlarmCount;
    private TextView mTvImgCount;
    private TextView mTvRecordCount;
    private TextView mTvBattery;
    private TextView mTvBodySense;
    private LinearLayout mLlAlarm;
    private LinearLayout mLlRecord;
    private LinearLayout mLlCapture;

    protected Device device;
    protected String catEyeUid;
    private boolean firstInit = true;
    protected String catEyeBid;
    private Camera camera = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent fields are read before super.onCreate runs. catEyeUid starts as the product
        // name and may later be replaced by the uid from the matched list entry in onCatEyeList.
        device = getIntent().getParcelableExtra("device");
        catEyeUid = device.getProductName();
        catEyeBid = device.getBindCatEye();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_cat_eye_home);
        initParam();
        // Falls back to a fixed default title when the device name is empty.
        String title = null != device && !TextUtils.isEmpty(device.getDeviceName()) ? device.getDeviceName() : "猫眼";
        setTitle(title);
    }

    private void initParam() {
        // The current user id and gateway MAC select the DAO session that holds this user's camera
        // rows for this gateway.
        String userId = Config.getInstance().getCurrentUser();
        String gw = Config.getInstance().getGatewayInfo().getGatewayMac();
        DbManager dbManager = DbManager.getInstance();
        // Finds the camera row whose account column (the bid) equals catEyeBid. If no row matches, camera
        // stays null: the alarm and record lists are then opened without its role, and no detail
        // is queried.
        camera = dbManager.getDaoSession(userId, gw).getCameraDao().queryBuilder().where(CameraDao.Properties.CameraAccount.eq(catEyeBid)).unique();
        if (null != camera) {
            LogUtils.e(camera.toString());
        }
    }

    @Override
    protected void initView() {
        mIvPlay = findViewById(R.id.iv_play);
        mTvAlarmCount = findViewById(R.id.tv_alarm_count);
        mTvImgCount = findViewById(R.id.tv_capture_count);
        mTvRecordCount = findViewById(R.id.tv_record_count);
        mTvBattery = findViewById(R.id.tv_battery);
        mTvBodySense = findViewById(R.id.tv_body_sense);
        mLlAlarm = findViewById(R.id.ll_alarm);
        mLlRecord = findViewById(R.id.ll_record);
        mLlCapture = findViewById(R.id.ll_capture);
    }

    @Override
    protected void refreshUi() {
        getPresenter().checkToLogin(this);
        int imageCount = getPresenter().getCaptureCount(device.getDeviceMac());
        // Appending "" turns the count into a String, because TextView.setText(int) would treat
        // the number as a string resource id.
        mTvImgCount.setText(imageCount + "");
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void initListener() {
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online state comes from the status cache keyed by MAC. An offline device gets a
                // toast, and no permission request or call screen follows.
                if (!CatEyeStatusCache.getInstance().isOnline(device.getDeviceMac())) {
                    showToast("猫眼不在线");
                } else {
                    checkPermissionsToStartCallUi();
                }
            }
        });
        mLlAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAlarmListMsg();
            }
        });
        mLlRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRecordListMsg();
            }
        });
        mLlCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCaptureList();
            }
        });
    }

    private void toCaptureList() {
        Intent intent = new Intent(this, CatEyeCaptureMsgActivity.class);
        intent.putExtra("catEyeBid", catEyeBid);
        intent.putExtra("catEyeMac", device.getDeviceMac());
        startActivity(intent);
    }

    private void toRecordListMsg() {
        Intent intent = new Intent(this, CatEyeRecordMsgActivity.class);
        intent.putExtra("catEyeBid", catEyeBid);
        if (null != camera) {
            intent.putExtra("role", camera.getRole());
        }
        startActivity(intent);
    }

    private void toAlarmListMsg() {
        Intent intent = new Intent(this, CatEyeAlarmMsgActivity.class);
        intent.putExtra("catEyeBid", catEyeBid);
        // Without a camera row the list screen falls back to its own default role.
        if (null != camera) {
            intent.putExtra("role", camera.getRole());
            intent.putExtra("catEyeSN", camera.getCameraUid());
        }
        startActivity(intent);
    }

    protected void toCatEyePlayActivity() {
        Intent intent = new Intent(this, VideoCallActivity.class);
        // catEyeUid may hold the uid adopted in onCatEyeList rather than the product name read in
        // onCreate.
        intent.putExtra("catEyeUid", catEyeUid);
        intent.putExtra("catEyeBid", catEyeBid);
        intent.putExtra("catEyeMac", device.getDeviceMac());
        intent.putExtra("catEyeNick", device.getDeviceName());
        startActivity(intent);
    }

    @Override
    public CatEyeHomeContract.Ptr bindPresenter() {
        return new CatEyeHomePtr(this);
    }

    @Override
    public void onConnectCatEye() {
        // The 8000 ms reqTimeout timer is cancelled by onCatEyeConnected or onConnectCatEyeError.
        // If neither arrives in time, the runnable dismisses the progress dialog and shows a
        // timeout toast.
        loadProgress("正在连接猫眼···");
        addTimer(8000, reqTimeout);
    }

    @Override
    public void onCatEyeConnected() {
        // The timer is cancelled before the list request, which starts its own timer in
        // onGetCatEyeListReq.
        removeTimer(reqTimeout);
        getPresenter().getCatEyeList();
    }

    @Override
    public void onConnectCatEyeError(final String msg) {
        removeTimer(reqTimeout);
        // The error dialog is shown only after the progress dialog has finished dismissing, so the
        // two never overlap.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showTipDialog(msg);
            }
        });
    }

    @Override
    public void onGetCatEyeListReq() {
        loadProgress(R.string.loading);
        addTimer(8000, reqTimeout);
    }

    @Override
    public void onCatEyeList(List<CatEye> cateyes) {
        // The first entry whose name equals this device's MAC supplies the uid, and the query
        // phase starts. The progress dialog stays open because the detail callbacks dismiss it
        // later.
        removeTimer(reqTimeout);
        if (null != cateyes) {
            for (CatEye cateye : cateyes) {
                if (cateye.getName().equals(device.getDeviceMac())) {
                    catEyeUid = cateye.getUid();
                    onReadyToQuery();
                    return;
                }
            }
        }
        // A null list or no matching name ends the flow here: only the dialog is closed, and no
        // counts or details are requested.
        dismissProgress(null);
    }

    @Override
    public void onReadyToQuery() {
        // Detail queries wait for the wake-up callback when one is needed. The alarm and record
        // counts below are requested at once either way.
        if(needWakeUp()) {
            getPresenter().wakeUpCatEye(catEyeUid, 0, new IWakeUpListener() {
                @Override
                public void onWakeUp() {
                    getCatEyeDetailInfo();
                }
            });
        } else {
            getCatEyeDetailInfo();
        }
        getPresenter().getAlarmCounts(catEyeBid);
        getPresenter().getRecordCounts(catEyeBid);
    }

    // Devices whose MAC is longer than 20 characters have to be woken up first
    private boolean needWakeUp(){
        // For example, a 17-character colon-separated MAC such as AA:BB:CC:DD:EE:FF gives false,
        // and details are queried without a wake-up.
        boolean bResult = false;
        if(device != null){
            String strMac =  device.getDeviceMac();
            if(strMac != null && strMac.length() > 20){
                bResult = true;
            }
        }
        return bResult;
    }

    private void getCatEyeDetailInfo() {
        // Without a camera row there is no role to choose a request by, so the progress dialog is
        // simply closed.
        if (null == camera) {
            dismissProgress(null);
            return;
        }
        LogUtils.d("-------------- camera.getRole() = " + camera.getRole());
        // The role picks one of three request paths. Any other role value sends no detail request
        // from here.
        if (camera.getRole() == 1005 || camera.getRole() == 10005) {
            getPresenter().getCatEyeE6DeviceInfo(catEyeBid, camera.getRole());
        } else if (camera.getRole() == 52) {
            getPresenter().getCatEyeCE200DeviceInfo(catEyeBid, camera.getRole());
        } else if(camera.getRole() == 66){
            //影子获取状态
            getPresenter().getCatEyeShadowSettings(catEyeBid, camera.getRole());
            // Both shadow requests go out together: the settings reply fills the motion-detection
            // text, and the status reply fills the battery text.
            getPresenter().getCatEyeShadowStatus(catEyeBid, camera.getRole());
        }
    }


    @Override
    public void onWakeUp(int isBind) {
        // Shows progress only before the first query callback; unlike the query callbacks it does
        // not clear firstInit.
        if (firstInit) {
            loadProgress(R.string.loading);
        }
    }

    @Override
    public void onQueryInfo() {
        // Whichever of onQueryInfo, onShadowSettingsLoading or onShadowStatusLoading arrives first
        // shows progress, starts the parameterless timer and clears firstInit. Later refreshes
        // update the text silently.
        if (firstInit) {
            loadProgress(R.string.loading);
            addTimer();
            firstInit = false;
        }

    }

    @Override
    public void onCatEyeInfo(CatEyeDeviceInfo info) {
        // Pairs with the progress dialog and timer started in the first loading callback.
        dismissProgress(null);
        removeTimer();
        // For example, a battery level of 80 is shown as the battery label followed by 80%.
        mTvBattery.setText("电量:" + info.getBatteryLevel() + "%");
        // Only the value 1 counts as enabled; every other value shows the disabled text.
        if(info.getAlarmEnable() == 1){
            mTvBodySense.setText("人体侦测已开启");
        } else {
            mTvBodySense.setText("人体侦测已关闭");
        }
    }

    @Override
    public void onShadowSettingsLoading() {
        if (firstInit) {
            loadProgress(R.string.loading);
            addTimer();
            firstInit = false;
        }
    }

    @Override
    public void onShadowSettingsSuccess(String result) {
        dismissProgress(null);
        removeTimer();

        try {
            // Expects a reply shaped like {"settings":{"alarm_enable":"1"}}. A missing object or
            // key throws JSONException, which is caught, leaving the text unchanged; the dialog
            // and timer are already cleared at that point.
            JSONObject objData = new JSONObject(result);
            JSONObject objSettings = objData.getJSONObject("settings");
            String strValue = objSettings.getString("alarm_enable");
            if(strValue.equals("1")){
                mTvBodySense.setText("人体侦测已开启");
            } else {
                mTvBodySense.setText("人体侦测已关闭");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShadowStatusLoading() {
        if (firstInit) {
            loadProgress(R.string.loading);
            addTimer();
            firstInit = false;
        }
    }

    @Override
    public void onShadowStatusSuccess(String result) {
        dismissProgress(null);
        removeTimer();

        try {
            JSONObject objData = new JSONObject(result);
            // Expects {"state":{"battery_level":...}}. The value is shown as received, with a
            // percent sign appended.
            JSONObject objState = objData.getJSONObject("state");
            String strValue = objState.getString("battery_level");
            mTvBattery.setText("电量:" + strValue + "%");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCatEyeInfo(CatEyeEEDeviceInfo info) {
        dismissProgress(null);
        removeTimer();
        // This overload handles the other device-info type, reading battery and PIR state under
        // their own field names. Only a PIR state of 1 shows the enabled text.
        int bat = info.getBat_lvl();
        int pir = info.getPir_stat();
        mTvBattery.setText("电量:" + bat + "%");
        if(pir == 1){
            mTvBodySense.setText("人体侦测已开启");
        } else {
            mTvBodySense.setText("人体侦测已关闭");
        }
    }

    @Override
    public void onAlarmCount(int count) {
        // The count is concatenated to a String for the same reason as in refreshUi.
        mTvAlarmCount.setText(count+"");
    }

    @Override
    public void onRecordCount(int count) {
        mTvRecordCount.setText(count+"");
    }

    private void checkPermissionsToStartCallUi() {
        // When the microphone permission is missing, the call screen opens only after the grant
        // callback below with the same request code.
        if (!hasPermission(Manifest.permission.RECORD_AUDIO))
            requestPermission(BWRequestCode.PERMISSION_RECORD_AUDIO, getString(R.string.permission_tip_cateye_speek), Manifest.permission.RECORD_AUDIO);
        else
            toCatEyePlayActivity();
    }

    /**
     * One shared instance is used, so addTimer and removeTimer refer to the same runnable across
     * the connect and list steps.
     */
    private Runnable reqTimeout = new Runnable() {
        @Override
        public void run() {
            dismissProgress(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showToast("响应超时");
                }
            });
        }
    };

    @Override
    protected void afterPermissionGranted(int requestCode, List<String> perms) {
        super.afterPermissionGranted(requestCode, perms);
        // A grant for the audio request opens the call screen directly. A denial only shows a long
        // toast, and the call screen is not opened.
        if (requestCode == BWRequestCode.PERMISSION_RECORD_AUDIO)
            toCatEyePlayActivity();
    }

    @Override
    protected void afterPermissionDenied(int requestCode, List<String> perms) {
        super.afterPermissionDenied(requestCode, perms);
        if (requestCode == BWRequestCode.PERMISSION_RECORD_AUDIO)
            Toast.makeText(this, "麦克风权限被拒绝后，会影响猫眼的正常使用", Toast.LENGTH_LONG).show();

    }
}
