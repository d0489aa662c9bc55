package com.peldelia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivaro.icvss.api.ICVSSUserInstance;
import com.fentezo.baselib.constants.BwRespCode;
import com.fentezo.cateye.ICVSSUserModule;
import com.peldelia.R;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.AirConditionModel;
import com.peldelia.bean.Config;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceState;
import com.peldelia.bean.DimmableLightModel;
import com.peldelia.bean.DoorModel;
import com.peldelia.bean.LightModel;
import com.peldelia.bean.PowerModel;
import com.peldelia.bean.WindLockModel;
import com.peldelia.bean.WindowCModel;
import com.peldelia.bean.ZigbeeDOModel;
import com.peldelia.bean.ZoneSensorModel;
import com.peldelia.constants.StatusCode;
import com.peldelia.bean.EventBusModel.ThermostatModel;
import com.peldelia.network.GatewayNettyClient;
import com.peldelia.network.RemoteNettyClient;
import com.peldelia.utils.LoadingDialog;
import com.peldelia.utils.SharedPreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the older version's screens. It holds what every screen reads: the session (config,
 * the "userInfo" preferences sp with userTel, token and gwToken), the local database db, the
 * loading dialog mDialog, the screen in front (mCurrentActivity, where the network controllers
 * deliver replies) and the shared device state map.
 * <p>
 * The controllers post on {@link #handler}. It handles the session-wide messages itself (forced
 * logout, network state, token login failure) and passes every other message on to the screen's
 * own handler field ("handler", "mHandler" or "mhandler"), if it has one.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * The old screen in front; set in onCreate and onResume, kept after it is destroyed so a late
     * reply still finds a handler.
     */
    public static Activity mCurrentActivity;

    /**
     * The "userInfo" preferences (userTel, userPwd, remote_token, gateway_token, ...).
     */
    public static SharedPreferenceHelper sp;

    /**
     * The peephole (cat eye) user instance shared by the peephole screens.
     */
    public static ICVSSUserInstance icvss;

    /**
     * Last known state of every device, by device id, typed by device kind (LightModel,
     * WindLockModel, ThermostatModel, ...).
     */
    private static final ArrayMap<Integer, DeviceModel> stateMap = new ArrayMap<>();

    public Config config;
    public DbManager db;
    public String userTel;
    public String token;
    public String gwToken;
    public LoadingDialog mDialog;
    private boolean destroyed;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onBaseMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        MainApplication application = (MainApplication) getApplicationContext();
        application.addActivity(this);
        config = Config.getInstance();
        db = x.getDb(application.getDaoConfig());
        sp = SharedPreferenceHelper.getInstance(this, "userInfo");
        readSession();
        mDialog = new LoadingDialog(this, R.layout.view_tips_loading);
        mDialog.setCanceledOnTouchOutside(false);
        if (icvss == null) {
            icvss = ICVSSUserModule.getInstance().getIcvss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCurrentActivity = this;
        readSession();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
        ((MainApplication) getApplicationContext()).removeActivity(this);
        super.onDestroy();
    }

    private void readSession() {
        if (sp == null) {
            return;
        }
        userTel = sp.getString("userTel");
        token = sp.getString("remote_token");
        gwToken = sp.getString("gateway_token");
    }

    /**
     * Closes this screen.
     */
    public void finishActivity() {
        finish();
    }

    /**
     * Switches the screen's language to the index of the language list (0 the phone's, 1 Chinese,
     * 2 English); the screens with a language setting override it.
     */
    public void setLanguage(int index) {
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells the user why a request failed: the text for the reply code, as the current app words
     * it (BwRespCode), or the generic failure text with the code.
     */
    public void checkStatus(int status) {
        if (status == 0) {
            return;
        }
        if (BwRespCode.getFailedMsg(0) == null) {
            BwRespCode.init(getApplicationContext());
        }
        String text = BwRespCode.getFailedMsg(status);
        if (TextUtils.isEmpty(text)) {
            text = getString(R.string.gw_operation_failed) + " (" + status + ")";
        }
        showToast(text);
    }

    /**
     * The session on the gateway was ended (reason as the gateway gives it): says why and, once
     * the user confirms, goes back to the gateway list.
     */
    public void showWarringDialog(int reason) {
        if (isFinishing()) {
            return;
        }
        if (BwRespCode.getFailedMsg(0) == null) {
            BwRespCode.init(getApplicationContext());
        }
        String text = BwRespCode.getFailedMsg(reason);
        if (TextUtils.isEmpty(text)) {
            text = getString(R.string.force_logout_by_server_other);
        }
        new AlertDialog.Builder(this)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GatewayNettyClient.getInstance().uninit();
                        config.setGwLogined(false);
                        ((MainApplication) getApplicationContext()).backToGwList();
                    }
                })
                .show();
    }

    /**
     * The cloud ended the session (account logged in elsewhere, token invalid): clears the stored
     * tokens and password and, once the user confirms, goes to the login screen.
     */
    private void showForceLogoutDialog(int textId) {
        GatewayNettyClient.getInstance().uninit();
        RemoteNettyClient.getInstance().uninit();
        if (sp != null) {
            sp.putString("userPwd", "");
            sp.putString("gateway_token", "");
            sp.putString("remote_token", "");
        }
        config.setForceLogout(true);
        config.setNetChange(false);
        if (isFinishing()) {
            ((MainApplication) getApplicationContext()).logout();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(textId)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainApplication) getApplicationContext()).logout();
                    }
                })
                .show();
    }

    /**
     * Messages the controllers post on {@link #handler}: -1 the gateway ended the session
     * (arg1 = reason), -2 the cloud forced a logout, -3 the reply to token_logout, -101 the
     * gateway link went down (arg1 -1) or came back (arg1 1), 2000 token login failed (arg1 =
     * status); 11/13 a scene, 111 a timer, 157/156 a linkage added/edited (kept in the database,
     * then passed on to the screen), 200 a newer app found. Anything else belongs to the screen and
     * goes to its own handler.
     */
    protected void onBaseMessage(Message msg) {
        switch (msg.what) {
            case -1:
                showWarringDialog(msg.arg1);
                break;
            case -2:
                showForceLogoutDialog(R.string.force_logout_by_server);
                break;
            case -3:
                if (msg.arg1 == 0) {
                    showForceLogoutDialog(R.string.force_logout_by_server_other);
                } else {
                    checkStatus(msg.arg1);
                }
                break;
            case -101:
                if (msg.arg1 == -1) {
                    showToast(R.string.ui_connection_lost);
                }
                forwardToScreen(msg);
                break;
            case 0:
                // DeviceEdit: the gateway's copy of an edited device goes into the database first
                if (msg.arg1 == 0 && msg.obj instanceof com.peldelia.bean.DeviceEditBean) {
                    applyDeviceEdit((com.peldelia.bean.DeviceEditBean) msg.obj);
                }
                forwardToScreen(msg);
                break;
            case 1:
                // DeviceDel (obj = the deleted ids): out of the database and the state map; the
                // screen that asked (arg2 200 = a response) gets what 2 with the status
                if (msg.obj instanceof java.util.List) {
                    for (Object id : (java.util.List<?>) msg.obj) {
                        if (id instanceof Integer) {
                            new com.peldelia.serviceImpl.DeviceMgmtService().deleteDeviceInfo(db, (Integer) id);
                            getStateMap().remove(id);
                        }
                    }
                    if (msg.arg2 == 200) {
                        Message done = Message.obtain(msg);
                        done.what = 2;
                        forwardToScreen(done);
                    }
                } else {
                    forwardToScreen(msg);
                }
                break;
            case 11:
            case 13:
                // SceneAdd / SceneEdit: the scene as the gateway keeps it goes into the database;
                // the scene screen gets what 1 (added) or 2 (edited) with the status
                if (msg.arg1 == 0) {
                    com.peldelia.serviceImpl.SceneService scenes = new com.peldelia.serviceImpl.SceneService();
                    com.peldelia.bean.SceneModel scene = (com.peldelia.bean.SceneModel) msg.getData().getSerializable("sceneModel");
                    if (msg.what == 11) {
                        scenes.addSceneModel(db, scene);
                    } else {
                        scenes.updateSceneModel(db, scene);
                    }
                    scenes.addSceneModelContent(db, (List<com.peldelia.bean.SceneModelContent>) msg.obj);
                }
                forwardAs(msg, msg.what == 11 ? 1 : 2);
                break;
            case 111:
                // TimerAdd: the new timer goes into the database; the timer screen stores its
                // instructions as after an edit (what 133)
                if (msg.arg1 == 0) {
                    new com.peldelia.serviceImpl.TimerService().addTimerModel(db,
                            (com.peldelia.bean.TimerModel) msg.getData().getSerializable("timerModel"));
                }
                forwardAs(msg, 133);
                break;
            case 156:
            case 157:
                // LinkageEdit / LinkageAdd (obj: origins, links, linkage, time window) into the
                // database; the linkage screen gets what 1 with the status
                if (msg.arg1 == 0) {
                    List<?> parts = (List<?>) msg.obj;
                    com.peldelia.serviceImpl.LinkageService links = new com.peldelia.serviceImpl.LinkageService();
                    com.peldelia.bean.LinkageModel linkage = (com.peldelia.bean.LinkageModel) parts.get(2);
                    com.peldelia.bean.LinckageTimeSettingModel time = (com.peldelia.bean.LinckageTimeSettingModel) parts.get(3);
                    if (msg.what == 157) {
                        links.addLinkageInfo(db, linkage);
                        links.addLinkageTimeSettingInfo(db, time);
                    } else {
                        links.updateLinkageInfo(db, linkage);
                        links.updateLinkageTimeSettingInfo(db, time);
                    }
                    links.addLinkageOriginInfo(db, (List<com.peldelia.bean.LinkageModelOrigin>) parts.get(0));
                    links.addLinkageLinkInfo(db, (List<com.peldelia.bean.LinkageModelLink>) parts.get(1));
                }
                forwardAs(msg, 1);
                break;
            case 200:
                // The update check found a newer app (data: versionName, apkUrl, md5, content):
                // once the user agrees, UpdateApkDownService downloads it and checks its md5
                if (destroyed || isFinishing()) {
                    break;
                }
                final Bundle update = msg.getData();
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.find_new_version) + " " + update.getString("versionName"))
                        .setMessage(update.getString("content"))
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startService(new android.content.Intent(BaseActivity.this,
                                        com.peldelia.application.UpdateApkDownService.class)
                                        .putExtra("apkUrl", update.getString("apkUrl"))
                                        .putExtra("md5", update.getString("md5")));
                            }
                        })
                        .show();
                break;
            case 2000:
                if (msg.arg1 == StatusCode.TOKEN_OUT_TIME || msg.arg1 == StatusCode.TOKEN_NO_USE) {
                    showForceLogoutDialog(R.string.force_logout_by_server_other);
                } else {
                    checkStatus(msg.arg1);
                }
                break;
            default:
                forwardToScreen(msg);
                break;
        }
    }

    /** Writes an edited device's name, attribute, room and code-library type into the old database. */
    private void applyDeviceEdit(com.peldelia.bean.DeviceEditBean edit) {
        try {
            db.update(DeviceModel.class, org.xutils.db.sqlite.WhereBuilder.b("device_id", "=", edit.getDevice_id()),
                    new org.xutils.common.util.KeyValue("device_name", edit.getDevice_name()),
                    new org.xutils.common.util.KeyValue("device_attr", edit.getDevice_attr()),
                    new org.xutils.common.util.KeyValue("room_id", edit.getRoom_id()));
            if (!TextUtils.isEmpty(edit.getType_id())) {
                db.update(DeviceModel.class, org.xutils.db.sqlite.WhereBuilder.b("device_id", "=", edit.getDevice_id()),
                        new org.xutils.common.util.KeyValue("type_id", edit.getType_id()));
            }
        } catch (org.xutils.ex.DbException e) {
            e.printStackTrace();
        }
        DeviceModel cached = getStateMap().get(edit.getDevice_id());
        if (cached != null) {
            cached.setDevice_name(edit.getDevice_name());
            cached.setDevice_attr(edit.getDevice_attr());
            cached.setRoom_id(edit.getRoom_id());
        }
    }

    private static final String[] SCREEN_HANDLER_NAMES = {"handler", "mHandler", "mhandler"};

    private void forwardAs(Message msg, int what) {
        Message copy = Message.obtain(msg);
        copy.what = what;
        forwardToScreen(copy);
    }

    /**
     * Hands a copy of the message to the handler field the screen declares, if any.
     */
    private void forwardToScreen(Message msg) {
        for (String name : SCREEN_HANDLER_NAMES) {
            for (Class<?> c = getClass(); c != null && c != BaseActivity.class; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(name);
                    if (!Handler.class.isAssignableFrom(field.getType())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object target = Modifier.isStatic(field.getModifiers()) ? field.get(null) : field.get(this);
                    if (target != null && target != handler) {
                        ((Handler) target).sendMessage(Message.obtain(msg));
                        return;
                    }
                } catch (NoSuchFieldException ignored) {
                    // not declared at this level
                } catch (IllegalAccessException e) {
                    return;
                }
            }
        }
    }

    /**
     * Shows the number of unread alarm, door and event records (kept in sp by MainActivity) on
     * the badge, hidden when there are none.
     */
    public void setMsgNum(TextView view) {
        if (view == null || sp == null) {
            return;
        }
        int num = sp.getInt("alarm_record") + sp.getInt("door_record") + sp.getInt("event_record");
        if (num > 0) {
            view.setText(num > 99 ? "99+" : String.valueOf(num));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The versionCode of the installed app, or -1.
     */
    public int getCurrentAppVersionCode() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static ArrayMap<Integer, DeviceModel> getStateMap() {
        return stateMap;
    }

    /**
     * The devices whose state is known, in the order of the state map.
     */
    public static List<DeviceModel> getDeviceStateList() {
        return new ArrayList<>(stateMap.values());
    }

    /**
     * Records the states read from the gateway: each device is looked up in the local database
     * (or taken from the map when it is already there), turned into the model for its kind and
     * given the state's fields, the same ones a state report updates.
     */
    public void addStateInfoToMap(ArrayMap<Integer, DeviceModel> map, List<DeviceState> states) {
        if (map == null || states == null) {
            return;
        }
        DbManager dbManager = db != null ? db
                : x.getDb(((MainApplication) getApplicationContext()).getDaoConfig());
        for (DeviceState state : new ArrayList<>(states)) {
            if (state == null) {
                continue;
            }
            int deviceId = state.getDeviceId();
            DeviceModel device = null;
            try {
                device = dbManager.selector(DeviceModel.class).where("device_id", "=", deviceId).findFirst();
            } catch (DbException e) {
                e.printStackTrace();
            }
            DeviceModel model;
            if (device != null) {
                model = typedModel(device);
            } else if (map.get(deviceId) != null) {
                model = map.get(deviceId);
            } else {
                model = new DeviceModel();
                model.setDevice_id(deviceId);
            }
            JSONObject status = state.getDeviceStatus();
            if (status != null) {
                try {
                    applyStatus(model, deviceId, status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            map.put(deviceId, model);
        }
    }

    private static boolean is(String value, String expected) {
        return !TextUtils.isEmpty(value) && value.equals(expected);
    }

    /**
     * A new model of the device's kind holding a copy of the device's fields.
     */
    private static DeviceModel typedModel(DeviceModel device) {
        DeviceModel model;
        String attr = device.getDevice_attr();
        String type = device.getProduct_type();
        if (is(attr, "Light")) {
            model = new LightModel();
        } else if (is(attr, "DimmableL")) {
            model = new DimmableLightModel();
        } else if (is(attr, "Power")) {
            model = new PowerModel();
        } else if (is(type, "Zigbee IO_O")) {
            model = new ZigbeeDOModel();
        } else if (is(type, "Window Covering Device")) {
            model = new WindowCModel();
        } else if (is(type, "Door Lock")) {
            model = new DoorModel();
        } else if (is(type, "IAS Zone")) {
            model = new ZoneSensorModel();
        } else if (is(type, "Thermostat")) {
            model = new ThermostatModel();
        } else if (is(type, "Window Lock")) {
            model = new WindLockModel();
        } else if (is(type, "Air Condition")) {
            model = new AirConditionModel();
        } else {
            model = new DeviceModel();
        }
        for (Field field : DeviceModel.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(model, field.get(device));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return model;
    }

    /**
     * Puts the device_status fields on the model, by kind, as DeviceStateReport does for a
     * report.
     */
    private static void applyStatus(DeviceModel model, int deviceId, JSONObject status) throws JSONException {
        String state = status.isNull("state") ? null : status.getString("state");
        if (model instanceof LightModel) {
            ((LightModel) model).setState(state);
        } else if (model instanceof DimmableLightModel) {
            DimmableLightModel d = (DimmableLightModel) model;
            if (!status.isNull("level")) {
                d.setLevel(status.getInt("level"));
            }
            d.setState(state);
        } else if (model instanceof PowerModel) {
            PowerModel p = (PowerModel) model;
            p.setState(state);
            if (!status.isNull("power")) {
                p.setPower(status.getInt("power"));
            }
            if (!status.isNull("elec")) {
                p.setElec(status.getInt("elec"));
            }
        } else if (model instanceof ZigbeeDOModel) {
            ((ZigbeeDOModel) model).setState(state);
        } else if (model instanceof WindowCModel) {
            ((WindowCModel) model).setState(state);
        } else if (model instanceof DoorModel) {
            DoorModel door = (DoorModel) model;
            door.setState(state);
            door.setWake(status.isNull("wake") ? 0 : status.getInt("wake"));
        } else if (model instanceof ZoneSensorModel) {
            ((ZoneSensorModel) model).setState(state);
        } else if (model instanceof ThermostatModel) {
            ThermostatModel t = (ThermostatModel) model;
            t.setState(state);
            t.setWorkModel(status.isNull("work_mode") ? null : status.getString("work_mode"));
            t.setSysModel(status.isNull("sys_mode") ? null : status.getString("sys_mode"));
            t.setCoolPoint(status.isNull("coolpoint") ? null : status.getInt("coolpoint"));
            t.setHeatPoint(status.isNull("heatpoint") ? null : status.getInt("heatpoint"));
            t.setTemp(status.isNull("temp") ? null : status.getInt("temp"));
            t.setHumidity(status.isNull("humidity") ? null : status.getInt("humidity"));
            t.setFanModel(status.isNull("fan_mode") ? null : status.getString("fan_mode"));
            t.setLockModel(status.isNull("lock_mode") ? null : status.getString("lock_mode"));
            t.setDeviceId(deviceId);
        } else if (model instanceof WindLockModel) {
            WindLockModel w = (WindLockModel) model;
            if (!status.isNull("level")) {
                w.setLevel(status.getInt("level"));
            }
            w.setState(state);
            w.setLock_mode(status.optString("lock_mode"));
        } else if (model instanceof AirConditionModel) {
            AirConditionModel a = (AirConditionModel) model;
            a.setState(state);
            if (!status.isNull("power")) {
                a.setPower(status.getInt("power"));
            }
            if (!status.isNull("elec")) {
                a.setElec(status.getInt("elec"));
            }
        }
    }
}
