/*
 * Drives the home-screen banner that combines three "quick" devices (a camera, a door lock and a
 * contacts device), the weather line and an indoor temperature/humidity readout. Each quick device
 * is looked up from a preference file keyed by the current user and gateway MAC, then resolved
 * through the SDK device module; refresh methods reset the field to null first, so a missing or
 * mismatched entry falls back to the default UI. The host fragment calls onResume, status and
 * report callbacks, and deletion reports, which route to per-device UI refreshes. Taps on the
 * camera and lock icons go through the host fragment, which must be set with setHostFragment
 * before those actions can reach the network. Live video flows from CameraModule callbacks through
 * uiHandler to a VideoFramePool drawing into the GLSurfaceView, and stopPlayTV tears this chain
 * down.
 */
package com.peldelia.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.constants.BWRequestCode;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.camera.cache.CameraStatusCache;
import com.fentezo.baselib.functionmodule.camera.listener.ICameraPlayCallback;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceIdentifyInfo;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.bwcamera.utils.MyRender;
import com.fentezo.bwcamera.utils.VideoFramePool;
import com.fentezo.uilibs.dialog.OpenDoorInputDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.R;
import com.peldelia.biometric.IOpenDoorListener;
import com.peldelia.biometric.OpenDoorDialogHandler;
import com.peldelia.helper.ProductUIHelper;
import com.peldelia.home.funtionguide.HomeGuideHelper;
import com.peldelia.home.weather.Weather;
import com.peldelia.product.doorlock.util.DoorLockHelper;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomBanner extends ConstraintLayout {


    /**
     * Id of the sensor currently shown in the environment readout; -1 means none is bound yet, so
     * the first online device with a status claims the display and later reports from other ids
     * are ignored until resetEnvironmentValue clears it.
     */
    private int bindDeviceId = -1;
    private HomeFragment hostFragment;
    private ImageView mIvSetting;
    private ImageView mIvLock;
    private ImageView mIvLockStatus;
    private TextView mTvWeather;//天气
    private TextView mTvCity;//城市
    private TextView mTvRoomTemp;//温度
    private TextView mTvRoomHumidity;//湿度
    private Group mGpEnvironment;//环境容器
    private Group mGpDoorUnlock;
    private Device quickCameraDevice;//快捷摄像机
    /**
     * Quick door lock resolved by refreshQuickDoorLock; null when nothing is bound or the stored
     * id no longer points to a "Door Lock" product.
     */
    private Device quickDoorLockDevice;
    /**
     * Quick contacts device resolved by refreshQuickContacts; null when nothing valid is bound,
     * which hides the unlock group.
     */
    private Device quickContactsDevice;
    private MyRender myRender;
    private VideoFramePool framePool;
    private GLSurfaceView mGlSView;
    private AVLoadingIndicatorView mLoadingView;
    /**
     * True once the first video frame has arrived for the current stream; loadTV and stopPlayTV
     * reset it so the next frame swaps the loading indicator for the GL view again.
     */
    private boolean isPlay = false;
    /**
     * MAC of the camera being streamed, kept so stopPlayTV knows which live session to stop even
     * after quickCameraDevice has been replaced or nulled.
     */
    private String playingCameraUid = null;
    /**
     * Main-thread handler that carries frame callbacks onto the UI thread; stopPlayTV clears its
     * queue so frames posted before a stop are dropped.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private ImageView mIvTV;


    /**
     * Inflates the banner layout into this view, then looks up the children before wiring
     * listeners, since initListener uses the views initView assigns.
     */
    public CustomBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.app_layout_banner_custom, this);
        initView();
        initListener();
    }


    public void setHostFragment(HomeFragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    /**
     * The shorter constructors chain down to the three-argument one with a null attribute set and
     * a default style of 0.
     */
    public CustomBanner(Context context) {
        this(context, null);
    }

    public CustomBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Only three taps are handled: the camera icon opens the camera control screen, the lock icon
     * tries to open the quick lock, and the settings icon opens quick-device settings.
     */
    private void initListener() {
        mIvTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toDeviceControlActivity();
            }
        });
        mIvLock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doDoorLockOpen();
            }
        });
        mIvSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toQuickSettingActivity();
            }
        });
    }

    /**
     * Builds a control message carrying {"state":"on"} for the quick lock, then either sends it
     * directly through the host fragment or asks the biometric/password flow for a code.
     */
    private void doDoorLockOpen() {
        if (quickDoorLockDevice == null) {
            showToast("未绑定快捷门锁");
            return;
        }
        int deviceId = quickDoorLockDevice.getDeviceId();
        String deviceModel = quickDoorLockDevice.getDeviceModel();
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("state", "on");
        deviceStatusInfo.setDeviceStatus(jsonObject);
        // Models that must be woken first only send the "state":"on" control once the cached
        // status has a non-zero "wake"; a missing cache entry, status or "wake" key gets the
        // same wake-up prompt.
        if (DoorLockHelper.needWakeToOpen(deviceModel)) {
            DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
            if (statusInfo == null || statusInfo.getDeviceStatus() == null) {
                showToast("请先唤醒门锁再开锁");
                return;
            }
            // The wake flag is read from the shared device status cache, so the tap only succeeds
            // after a status report with "wake" has reached that cache.
            JsonObject deviceStatus = statusInfo.getDeviceStatus();
            JsonElement jsonElement = deviceStatus.get("wake");
            //已经唤醒
            if (jsonElement != null && jsonElement.getAsInt() != 0) {
                if (hostFragment != null)
                    hostFragment.doDeviceControl(deviceStatusInfo);
            } else {
                showToast("请先唤醒门锁再开锁");
            }
        } else {
            // Locks that need no wake-up go through OpenDoorDialogHandler; when the user supplies
            // a code, it is sent with the lock id through the host fragment, and the callback's
            // type argument is not used.
            OpenDoorDialogHandler.handleOpenDoor((AppCompatActivity) hostFragment.getActivity(), deviceId, quickDoorLockDevice.getDeviceName(), new IOpenDoorListener() {
                @Override
                public void doOpenReq(int type, String psw) {
                    if (hostFragment != null) {
                        hostFragment.doReqDoorCodeToOpen(deviceStatusInfo.getDeviceId(), psw);
                    }
                }

                @Override
                public void onTipToast(String val) {
                    showToast(val);
                }
            });
        }
    }

    /**
     * Shows a numeric, masked input dialog titled with the lock name (or an empty name when no
     * lock is given) and sends the entered code through the host fragment on confirm.
     */
    private void showPwdDialog(Context context, Device quickDoorLockDevice, DeviceStatusInfo deviceStatusInfo) {
        String deviceName = "";
        if (quickDoorLockDevice != null)
            deviceName = quickDoorLockDevice.getDeviceName();
        OpenDoorInputDialog numDialog = PopViewHelper.getOpenDoorInputDialog(context);
        numDialog.setTitle(deviceName + "开锁密码");
        numDialog.setTip("请输入开锁密码");
        numDialog.setInputDigit(context.getString(R.string.input_only_number));
        numDialog.setEditHint("密码长度6-10位");
        numDialog.setEditMaxLength(10);
        numDialog.setTransformationMethod(PasswordTransformationMethod.getInstance());
        numDialog.setOnNegativeClick(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        numDialog.setOnPositiveClick(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String editStr = numDialog.getEditStr();
                // Input is checked in order: empty, shorter than 6, longer than 10; each failure
                // shows a toast and leaves the dialog open because dismiss is only reached after
                // all checks pass.
                if (TextUtils.isEmpty(editStr)) {
                    showToast("请输入开锁密码");
                    return;
                } else if (editStr.length() < 6) {
                    showToast("密码长度不能小于6位");
                    return;
                } else if (editStr.length() > 10) {
                    showToast("密码长度不能大于10位");
                    return;
                }

                // The code is also written into the passed status object under "pwd", while the
                // request itself takes the id and the code as separate arguments.
                JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
                deviceStatus.addProperty("pwd", editStr);
                dialog.dismiss();
                if (hostFragment != null) {
                    hostFragment.doReqDoorCodeToOpen(deviceStatusInfo.getDeviceId(), editStr);
                }
            }
        });
        numDialog.show();
    }

    /*==============================快捷设置===================================*/
    private void toQuickSettingActivity() {
        // The settings screen is started for a result through the fragment so it receives
        // BWRequestCode.ACTIVITY_QUICK_DEVICE when the screen closes.
        if (hostFragment == null) return;
        Intent intent = new Intent(getContext(), QuickSettingActivity.class);
        hostFragment.startActivityForResult(intent, BWRequestCode.ACTIVITY_QUICK_DEVICE);
    }

    /*==============================快捷摄像机===================================*/
    private void toDeviceControlActivity() {
        if (quickCameraDevice == null) {
            showToast("未绑定快捷摄像机");
            return;
        }
        String deviceMac = quickCameraDevice.getDeviceMac();
        CameraStatusCache cameraStatusCache = CameraStatusCache.getInstance();
        int cameraStatus = cameraStatusCache.getCameraStatus(deviceMac);
        // 2: 已连接
        if (cameraStatus != 2) {
            showToast("摄像机未连接！");
            return;
        }
        // The control screen class depends on the device's product; when no class is returned, the
        // tap does nothing further.
        Class clz = ProductUIHelper.getControlActivityCls(quickCameraDevice);
        //跳转界面
        if (clz != null) {
            Intent intent = new Intent(getContext(), clz);
            intent.putExtra("device", quickCameraDevice);
            getContext().startActivity(intent);
        }
    }


    /**
     * findViewById
     */
    private void initView() {
        mTvCity = (TextView) findViewById(R.id.tv_city);
        mTvWeather = (TextView) findViewById(R.id.tv_weather);
        mTvRoomTemp = (TextView) findViewById(R.id.tv_room_temp);
        mTvRoomHumidity = (TextView) findViewById(R.id.tv_room_humidity);
        mGpEnvironment = (Group) findViewById(R.id.group_room_environment);
        mIvSetting = (ImageView) findViewById(R.id.iv_quick_setting);
        HomeGuideHelper.getInstance().setQuickSettingGuideTarget(mIvSetting);
        mIvLock = (ImageView) findViewById(R.id.iv_lock);
        mIvLockStatus = (ImageView) findViewById(R.id.iv_lock_status);
        mIvTV = (ImageView) findViewById(R.id.iv_tv);
        mGlSView = (GLSurfaceView) findViewById(R.id.surface_view);
        mGlSView.setVisibility(GONE);
        mLoadingView = (AVLoadingIndicatorView) findViewById(R.id.load_view);
        mLoadingView.setVisibility(GONE);
        mGpDoorUnlock = (Group) findViewById(R.id.gp_door_unlock);
        myRender = new MyRender(mGlSView);
        mGlSView.setRenderer(myRender);
    }

    public void refreshQuickCamera() {
        // Cleared first so a missing preference entry or a deleted camera leaves no stale device
        // behind.
        quickCameraDevice = null;
        Config config = Config.getInstance();
        String currentUser = config.getCurrentUser();
        Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
        String gwMac = "";
        if (gatewayInfo != null) {
            gwMac = gatewayInfo.getGatewayMac();
        }
        // Preferences are per user and gateway, e.g. user "u1" on gateway "AA" reads file
        // "bwQuickDeviceInfo_u1_AA"; without gateway info the file name ends in "_". The camera is
        // stored by MAC, unlike the lock and contacts entries, which store device ids.
        String mac = SPUtils.getSp("bwQuickDeviceInfo_" + currentUser + "_" + gwMac).getString("BwCamera", null);
        if (mac != null) {
            List<Device> devices = BwSDK.getDeviceModule().queryDeviceByType("BwCamera");
            int deviceId = -1;
            // The MAC is matched against all devices of type "BwCamera" to find its id; the first
            // match wins.
            for (Device device : devices) {
                if (device.getDeviceMac().equals(mac)) {
                    deviceId = device.getDeviceId();
                    break;
                }
            }
            if (deviceId != -1) {
                quickCameraDevice = BwSDK.getDeviceModule().queryDevice(deviceId);
            }
        }
        // Runs even when no camera was found, so the video area is reset in that case.
        refreshCameraUI();
    }


    /*==============================快捷门锁===================================*/

    /**
     * 刷新快捷门锁UI
     */
    public void refreshQuickDoorLock() {
        quickDoorLockDevice = null;
        Config config = Config.getInstance();
        String currentUser = config.getCurrentUser();
        Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
        String gwMac = "";
        if (gatewayInfo != null) {
            gwMac = gatewayInfo.getGatewayMac();
        }
        // The lock entry holds a device id, with -1 meaning none is stored.
        int deviceId = SPUtils.getSp("bwQuickDeviceInfo_" + currentUser + "_" + gwMac).getInt("Door Lock", -1);
        if (deviceId != -1) {
            Device device = BwSDK.getDeviceModule().queryDevice(deviceId);
            // The product type is rechecked so an id that now resolves to a device of another type
            // is not used as the lock.
            if (device != null && "Door Lock".equals(device.getProductType())) {
                quickDoorLockDevice = device;
            }
        }
        refreshLockUI();
    }

    /**
     * Shows the online lock icon plus a status badge: isOpen picks the opened badge, otherwise the
     * locked one.
     */
    public void lockOnline(boolean isOpen) {
        mIvLock.setImageResource(R.drawable.app_main_banner_lock_online);
        mIvLockStatus.setImageResource(isOpen ? R.drawable.app_quick_lock_opened : R.drawable.app_quick_lock_locked);
        mIvLockStatus.setVisibility(VISIBLE);
    }

    /**
     * Offline hides the status badge, since the lock state is unknown.
     */
    public void lockOffline() {
        mIvLock.setImageResource(R.drawable.app_main_banner_lock_offline);
        mIvLockStatus.setVisibility(GONE);
    }

    /*==============================天气===================================*/
    public void setWeatherInfo(Weather weatherInfo) {
        mTvCity.setVisibility(VISIBLE);
        mTvWeather.setVisibility(VISIBLE);
        String cityName = weatherInfo.getCityName();
        String weather = weatherInfo.getWeather();//天气
        String temp = weatherInfo.getTemp();
        mTvCity.setText(cityName);
        // Displays weather and temperature on one line, e.g. "Sunny 25℃" for weather "Sunny" and
        // temp "25".
        mTvWeather.setText(weather + " " + temp + "℃");
    }

    /**
     * Called when the environment source changes: hides the readout, stops any video, resets the
     * lock icon and frees bindDeviceId so the next sensor status can claim the display.
     */
    public void resetEnvironmentValue() {
        mGpEnvironment.setVisibility(GONE);
        defaultTVUI();
        defaultLockUI();
        bindDeviceId = -1;
    }

    /*==============================环境数据===================================*/
    public void bindDataToView(List<DeviceStatusInfo> dss) {
        // Each status is processed in list order, so with nothing bound the first online entry
        // that has a status claims the readout and the rest are skipped.
        for (DeviceStatusInfo deviceStatusInfo : dss) {
            bindDataToView(deviceStatusInfo);
        }
    }

    private void bindDataToView(DeviceStatusInfo deviceStatusInfo) {
        int deviceId = deviceStatusInfo.getDeviceId();
        // Statuses from devices other than the bound one are ignored; with nothing bound, any
        // device passes.
        if (bindDeviceId != -1 && bindDeviceId != deviceId) return;
        JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
        if (deviceStatus != null) {
            //是否在线
            JsonElement state = deviceStatus.get("state");
            if (state != null) {
                String s = state.getAsString();
                // An offline status leaves the current text unchanged and does not bind the
                // device.
                if ("offline".equals(s)) return;//离线
            }
            //温度
            JsonElement temp = deviceStatus.get("temp");
            // Raw readings are hundredths, so a temp of 2356 is shown as 23.6 with the "0.0"
            // pattern, and a hum of 6540 becomes 65.4%.
            setVal(mTvRoomTemp, "室内温度:", temp, 0.01f, "0.0", "℃");
            //湿度
            JsonElement hum = deviceStatus.get("hum");
            setVal(mTvRoomHumidity, "室内湿度:", hum, 0.01f, "0.0", "%");
            // Binding happens only after the values are written, and only for a status object that
            // exists and is not offline.
            bindDeviceId = deviceId;
            mGpEnvironment.setVisibility(VISIBLE);
        }
    }

    /**
     * Formats a JSON number as prefix + value × factor + suffix; a missing element clears the text
     * instead of showing a stale value.
     */
    private void setVal(TextView textView, String prefix, JsonElement val, float factor, String decimalFormat, String suffix) {
        if (val == null) {
            textView.setText("");
            return;
        }
        int asInt = val.getAsInt();
        DecimalFormat df = new DecimalFormat(decimalFormat);
        textView.setText(prefix + df.format(asInt * factor) + suffix);
    }


    /*==============================上报信息===================================*/
    public void parseReportToRefreshUi(String report) {
        try {
            JSONObject reportJson = new JSONObject(report);
            String msgName = reportJson.optString("msg_name");
            // Only "device_state_report" messages are used; any other msg_name, or a report
            // without a "device" object, is ignored.
            if (!"device_state_report".equals(msgName)) return;
            JSONObject deviceJO = reportJson.optJSONObject("device");
            if (deviceJO == null) return;
            // optInt returns 0 when "device_id" is absent, which then matches no quick device
            // unless one has id 0.
            int deviceId = deviceJO.optInt("device_id");
            //刷新快捷联系人
            if (quickContactsDevice != null && deviceId == quickContactsDevice.getDeviceId()) {
                refreshContactsUI();
                return;
            }
            //刷新快捷门锁
            if (quickDoorLockDevice != null && deviceId == quickDoorLockDevice.getDeviceId()) {
                // A report for the quick contacts device is handled first and returns, so the lock
                // check is skipped when both ids match; the lock refresh reads the status cache,
                // not this report.
                refreshLockUI();
                return;
            }
            // Any other device must be a known temperature/humidity sensor or air box before its
            // values can reach the environment readout.
            Device device = BwSDK.getDeviceModule().queryDevice(deviceId);
            if (device == null) return;
            String productType = device.getProductType();
            if (!"Temperature Humidity Sensor".equals(productType) && !"Air Box".equals(productType))
                return;

            JSONObject deviceStatus = deviceJO.optJSONObject("device_status");
            if (deviceStatus == null) return;
            // The binding check runs after the type check, so only an allowed sensor type can
            // claim the readout.
            if (bindDeviceId != -1 && bindDeviceId != deviceId) return;
            //是否在线
            String state = deviceStatus.optString("state");
            if ("offline".equals(state)) return;//离线
            //温度
            int temp = deviceStatus.optInt("temp", -100000);
            setVal(mTvRoomTemp, "室内温度:", temp, 0.01f, "0.0", "℃");
            //湿度
            int hum = deviceStatus.optInt("hum", -100000);
            setVal(mTvRoomHumidity, "室内湿度:", hum, 0.01f, "0.0", "%");
            // Same binding rule as the list path: the first online sensor whose report gets here
            // becomes the bound source.
            bindDeviceId = deviceId;
            mGpEnvironment.setVisibility(VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Int counterpart of setVal used for org.json reports, where a missing reading arrives as the
     * -100000 default rather than as null.
     */
    private void setVal(TextView textView, String prefix, int val, float factor, String decimalFormat, String suffix) {
        if (val == -100000) {
            textView.setText("");
            return;
        }
        DecimalFormat df = new DecimalFormat(decimalFormat);
        textView.setText(prefix + df.format(val * factor) + suffix);
    }

    /*==============================界面交互===================================*/
    public void onResume() {
        // Reloads all three quick devices from preferences each time the host resumes, which also
        // restarts the camera view and refreshes lock and contacts icons.
        refreshQuickCamera();
        refreshQuickDoorLock();
        refreshQuickContacts();
    }

    public void onDestroy() {
        // Stops the live stream and its frame pool so no camera session or pending frames outlive
        // the banner.
        stopPlayTV();
    }

    /*==============================边缘计算配置更新===================================*/
    public void onConfigChange(Device bwCamera, Device contactS, Device doorLock) {
    }

    /*==============================电视===================================*/
    public void defaultTVUI() {
        stopPlayTV();
    }

    /**
     * 刷新快捷摄像机UI
     */
    private void refreshCameraUI() {
        // Only a device of product type "BwCamera" can be streamed; anything else resets the video
        // area.
        if (quickCameraDevice == null || !"BwCamera".equals(quickCameraDevice.getProductType())) {
            defaultTVUI();
            return;
        }
        String deviceMac = quickCameraDevice.getDeviceMac();
        CameraStatusCache cameraStatusCache = CameraStatusCache.getInstance();
        int cameraStatus = cameraStatusCache.getCameraStatus(deviceMac);
        // For a connected camera (status 2) playback starts after a one-second delay; statuses 0
        // and 1 only show the loading indicator, and any other status stops playback.
        if (cameraStatus == 2) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlayTV(quickCameraDevice);
                }
            }, 1000);
        } else if (cameraStatus == 0 || cameraStatus == 1) {
            loadTV();
        } else {
            defaultTVUI();
        }
    }

    public void onCameraStatusChange(String mac, int status) {
        // Status changes for cameras other than the quick camera are ignored.
        if (quickCameraDevice == null || !"BwCamera".equals(quickCameraDevice.getProductType()))
            return;
        String deviceMac = quickCameraDevice.getDeviceMac();
        if (!mac.equals(deviceMac)) return;
        // Statuses 0 and 1 show loading, 2 shows loading and starts the stream, and every other
        // value stops playback.
        switch (status) {
            case 0:
                loadTV();
                break;
            case 1:
                loadTV();
                break;
            case 2:
                loadTV();
                startPlayTV(quickCameraDevice);
                break;
            case 3:
                stopPlayTV();
                break;
            case 4:
                stopPlayTV();
                break;
            case 5:
                stopPlayTV();
                break;
            case 6:
                stopPlayTV();
                break;
            case 7:
                stopPlayTV();
                break;
            case 8:
                stopPlayTV();
                break;
            default:
                stopPlayTV();
                break;
        }

    }

    /**
     * Shows the spinner and marks playback as not started, so the next frame switches the view
     * over again.
     */
    public void loadTV() {
        mLoadingView.setVisibility(VISIBLE);
        isPlay = false;
    }

    public void startPlayTV(Device quickCameraDevice) {
        if (quickCameraDevice == null) return;
        if (!"BwCamera".equals(quickCameraDevice.getProductType())) return;
        // Any previous stream is stopped first, so at most one live session and one frame pool are
        // active.
        stopPlayTV();
        playingCameraUid = quickCameraDevice.getDeviceMac();
        // A new pool is created for each stream and renders through the shared MyRender at 15
        // frames per second.
        framePool = new VideoFramePool(myRender);
        framePool.setFrameRate(15);
        framePool.start();
        if (!isPlay) {
            mLoadingView.setVisibility(VISIBLE);
        }
        // Frame callbacks may arrive off the main thread, so each one is copied into a Runnable on
        // uiHandler, where view visibility can be changed.
        CameraModule.getInstance().cameraLivePlay(quickCameraDevice.getDeviceMac(), new ICameraPlayCallback() {
            @Override
            public void onVideoData(String strCamId, final byte[] videoBuffer, final int tempY, final int dataType, final int width, final int height) {
                if (uiHandler == null) return;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLivePlayData(videoBuffer, tempY, dataType, width, height);
                    }
                });
            }
        });
    }

    /**
     * Each step is guarded, so calling this when nothing is playing only resets the views and
     * handler queue.
     */
    public void stopPlayTV() {
        if (framePool != null) {
            framePool.exit();
        }
        if (playingCameraUid != null) {
            // playingCameraUid is nulled after the stop so a second call does not stop the same
            // session again.
            CameraModule.getInstance().cameraLiveStop(playingCameraUid);
            playingCameraUid = null;
        }
        isPlay = false;
        mLoadingView.setVisibility(GONE);
        mGlSView.setVisibility(GONE);
        // Removing all callbacks drops frames already posted by the camera callback, so none reach
        // a pool that has exited.
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The first frame of a stream hides the spinner and shows the GL view; every frame is then
     * handed to the frame pool for rendering.
     */
    public void onLivePlayData(byte[] videoBuffer, int tempY, int dataType, int width, int height) {
        if (!isPlay) {
            mLoadingView.setVisibility(GONE);
            mGlSView.setVisibility(VISIBLE);
            isPlay = true;
        }
        framePool.pushBytes(videoBuffer, dataType, width, height);
    }


    /*==============================门锁===================================*/
    public void defaultLockUI() {
        // The default state uses the online icon with no status badge, the same look as an unbound
        // lock.
        mIvLock.setImageResource(R.drawable.app_main_banner_lock_online);
        mIvLockStatus.setVisibility(GONE);
    }

    /**
     * Chooses among three looks: default when no lock is bound or no usable state is cached,
     * offline when the cache reports it offline, otherwise online with an opened or locked badge.
     */
    public void refreshLockUI() {
        if (quickDoorLockDevice == null) {
            defaultLockUI();
            return;
        }
        int deviceId = quickDoorLockDevice.getDeviceId();
        boolean deviceIsOnline = DeviceStatusCache.getInstance().deviceIsOnline(deviceId);
        if (!deviceIsOnline) {
            lockOffline();
            return;
        }

        DeviceStatusInfo deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
        String status = getDeviceStatus(deviceStatusInfo);
        if (status == null) {
            defaultLockUI();
            return;
        }
        // Only the exact state "on" shows the opened badge; any other string shows locked.
        lockOnline("on".equals(status));
    }


    /**
     * Returns the "state" string from a cached status, or null when the info, its status object or
     * the key is missing.
     */
    private String getDeviceStatus(DeviceStatusInfo deviceStatusInfo) {
        if (deviceStatusInfo == null) return null;
        JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
        if (deviceStatus == null) return null;
        JsonElement status = deviceStatus.get("state");
        if (status == null) return null;
        return status.getAsString();
    }

    /*==============================设备删除===================================*/
    public void onDeviceDelReport(List<DeviceIdentifyInfo> dis) {
        // For each deleted id, the matching quick device is reloaded from preferences, which
        // clears it if the device no longer resolves.
        if (dis == null) return;
        for (DeviceIdentifyInfo identifyInfo : dis) {
            //刷新快捷联系人
            int deviceId = identifyInfo.getDeviceId();
            if (quickContactsDevice != null && deviceId == quickContactsDevice.getDeviceId()) {
                refreshQuickContacts();
                continue;//联系人优先级高，有删除联系人的上报，就不判断是否是门锁
            }
            //刷新快捷门锁
            if (quickDoorLockDevice != null && deviceId == quickDoorLockDevice.getDeviceId()) {
                refreshQuickDoorLock();
            }
        }
    }


    /**
     * All user messages go through ToastUtil with this view's context.
     */
    private void showToast(String msg) {
        ToastUtil.getInstance().showToast(getContext(), msg);
    }


    /*==============================快捷可视对讲===================================*/

    /**
     * 刷新快捷联系人UI
     */
    public void refreshQuickContacts() {
        // Contacts are validated by the device attribute "ContactS" rather than by product type.
        quickContactsDevice = null;
        Config config = Config.getInstance();
        String currentUser = config.getCurrentUser();
        Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
        String gwMac = "";
        if (gatewayInfo != null) {
            gwMac = gatewayInfo.getGatewayMac();
        }
        // The contacts entry stores a device id, with -1 as the "not set" default.
        int deviceId = SPUtils.getSp("bwQuickDeviceInfo_" + currentUser + "_" + gwMac).getInt("ContactS", -1);
        if (deviceId != -1) {
            Device device = BwSDK.getDeviceModule().queryDevice(deviceId);
            if (device != null && "ContactS".equals(device.getDeviceAttr())) {
                quickContactsDevice = device;
            }
        }
        refreshContactsUI();
    }

    /**
     * The unlock group is shown only when the contacts device is online and its cached "status" is
     * "on"; every other case hides it.
     */
    public void refreshContactsUI() {
        if (quickContactsDevice == null) {
            defaultContactsUI();
            return;
        }
        int deviceId = quickContactsDevice.getDeviceId();
        boolean deviceIsOnline = DeviceStatusCache.getInstance().deviceIsOnline(deviceId);
        if (!deviceIsOnline) {
            defaultContactsUI();
            return;
        }
        DeviceStatusInfo deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
        if (deviceStatusInfo != null) {
            JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
            JsonElement status = deviceStatus.get("status");
            if (status != null && "on".equals(status.getAsString())) {
                onDoorUnLock();
                return;
            }
        }
        defaultContactsUI();
    }

    /*==============================门锁开锁===================================*/
    private void onDoorUnLock() {
        // Shows the door-unlock indicator group from the layout.
        mGpDoorUnlock.setVisibility(VISIBLE);
    }

    /**
     * Hides the door-unlock indicator group, the state used whenever no unlock is reported.
     */
    private void defaultContactsUI() {
        mGpDoorUnlock.setVisibility(GONE);
    }

}
