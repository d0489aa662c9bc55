/*
 * Applies one device state report from JSON to the per-id model cache shared through BaseActivity,
 * then notifies the screen in front. It reads device.device_id and device.device_status, picks a
 * branch by the cached model's device_attr or product_type and its class, and changes that model
 * in place with the reported fields. Zone sensors and thermostats are also posted on EventBus
 * while their screens are open, and thermostats in an active mode are saved to SharedPreferences.
 * Finally one of four prepared Messages goes to the handler of the current activity, chosen by its
 * class; screens not listed get nothing.
 */
package com.peldelia.controller.ControlMgmt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.peldelia.activity.BGMusicHomeActivity;
import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.CodeLibACDevSetActivity;
import com.peldelia.activity.CurtainControlActivity;
import com.peldelia.activity.DataTransportACActivity;
import com.peldelia.activity.DataTransportBGMusicActivity;
import com.peldelia.activity.EnvironmentHomeActivity;
import com.peldelia.activity.FloorHeatingActivity;
import com.peldelia.activity.IRACActivity;
import com.peldelia.activity.LightControlActivity;
import com.peldelia.activity.PowerControlActivity;
import com.peldelia.activity.ThermostatACActivity;
import com.peldelia.activity.WindLockActivity;
import com.peldelia.activity.ZoneManagerActivity;
import com.peldelia.activity.doorlock.DoorLockHomeActivity;
import com.peldelia.activity.brivaro.InComingCallsActivity;
import com.peldelia.activity.brivaro.VideoCallActivity;
import com.peldelia.bean.AirConditionModel;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DimmableLightModel;
import com.peldelia.bean.DoorModel;
import com.peldelia.bean.EventBusModel.ThermostatModel;
import com.peldelia.bean.LightModel;
import com.peldelia.bean.PowerModel;
import com.peldelia.bean.WindLockModel;
import com.peldelia.bean.WindowCModel;
import com.peldelia.bean.ZigbeeDOModel;
import com.peldelia.bean.ZoneSensorModel;
import com.peldelia.inter.contorlmgmt.IDeviceStateReport;
import com.peldelia.utils.CommonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both fields are read from BaseActivity once, when the instance is built.
 */
public class DeviceStateReport implements IDeviceStateReport {
    List<DeviceModel> list = BaseActivity.getDeviceStateList();
    /**
     * Maps device id to its last known model; the branches below change these models in place, so
     * any code holding this same map sees the update.
     */
    ArrayMap<Integer, DeviceModel> stateMap = BaseActivity.getStateMap();

    /**
     * A JSONException, for example a missing device, device_status or state key, ends the call
     * where it is thrown: model changes made before it stay, but no handler message is sent.
     */
    @Override
    public void parserDeviceStateReportData(JSONObject data) {
        try {
            if (data != null) {
                // Three messages are built up front because the branches fill different ones:
                // lightMsg for lights, coverMsg for curtains and window locks, and envMsg for the
                // raw status; msg below carries the whole map.
                Message coverMsg = new Message();
                Message envMsg = new Message();
                Message lightMsg = new Message();
                JSONObject json = data.getJSONObject("device");
                // 传感器没有ID，需要判断
                Integer device_id = json.isNull("device_id") ? -1 : json.getInt("device_id");
                JSONObject device_status = json.getJSONObject("device_status");
                // A report for an id not in the cache updates no model, yet still reaches the
                // dispatch below.
                DeviceModel model = stateMap.get(device_id);
                // model中存储的是历史状态，此状态不能反映设备的实时状态，这里要根据返回的state来改变状态,
                if (model != null) {
                    // Branches are tried in order and only the first match runs; light, dimmable
                    // and power match on device_attr, the rest on product_type, and most also
                    // check the model class before casting.
                    if (!TextUtils.isEmpty(model.getDevice_attr()) && model.getDevice_attr().equals("Light") && model instanceof LightModel) {
                        LightModel light = (LightModel) model;
                        light.setState(device_status.getString("state"));
                        lightMsg.what = 1001;
                        lightMsg.arg1 = device_id;
                        lightMsg.obj = light;
                        // put stores the same object back under its id; the setter has already
                        // changed it in place.
                        stateMap.put(device_id, light);

                    } else if (!TextUtils.isEmpty(model.getDevice_attr()) && model.getDevice_attr().equals
                            ("DimmableL") && model instanceof DimmableLightModel) {

                        DimmableLightModel d = (DimmableLightModel) model;
                        // level is only overwritten when present, so a report without it keeps the
                        // cached level.
                        if (!device_status.isNull("level")) {
                            d.setLevel(device_status.getInt("level"));
                        }
                        d.setState(device_status.getString("state"));
                        lightMsg.what = 1001;
                        lightMsg.arg1 = device_id;
                        lightMsg.obj = d;
                        stateMap.put(device_id, d);
                    } else if (!TextUtils.isEmpty(model.getDevice_attr()) && model.getDevice_attr().equals("Power") && model
                            instanceof PowerModel) {
                        PowerModel power = (PowerModel) model;
                        power.setState(device_status.getString("state"));
                        // power and elec keep their cached values when the report leaves them out
                        // or sets them to null.
                        if (!device_status.isNull("power")) {
                            power.setPower(device_status.getInt("power"));
                        }
                        if (!device_status.isNull("elec")) {
                            power.setElec(device_status.getInt("elec"));
                        }
                        // This branch fills no message of its own; PowerControlActivity receives
                        // msg, whose obj is the whole stateMap.
                        stateMap.put(device_id, power);
                    } else if (!TextUtils.isEmpty(model.getProduct_type()) && model.getProduct_type().equals("Zigbee IO_O") &&
                            model instanceof ZigbeeDOModel) {
                        ZigbeeDOModel zig = (ZigbeeDOModel) model;
                        zig.setState(device_status.getString("state"));
                        stateMap.put(device_id, zig);

                    } else if (!TextUtils.isEmpty(model.getProduct_type()) && model.getProduct_type().equals("Window Covering Device") &&
                            model instanceof WindowCModel) {
                        // The curtain model goes in coverMsg, which is sent below to
                        // CurtainControlActivity or WindLockActivity.
                        WindowCModel w = (WindowCModel) model;
                        w.setState(device_status.getString("state"));
                        coverMsg.obj = w;
                        stateMap.put(device_id, w);
                    } else if (!TextUtils.isEmpty(model.getProduct_type()) && model.getProduct_type().equals("Door Lock") &&
                            model instanceof DoorModel) {
                        DoorModel door = (DoorModel) model;
                        door.setState(device_status.getString("state"));
                        // A missing wake field resets wake to 0 instead of keeping the cached
                        // value.
                        door.setWake(device_status.isNull("wake") ? 0 : device_status.getInt("wake"));
                        stateMap.put(device_id, door);
                    } else if (!TextUtils.isEmpty(model.getProduct_type()) && model.getProduct_type().equals("IAS Zone") && model
                            instanceof ZoneSensorModel) {
                        ZoneSensorModel sensor = (ZoneSensorModel) model;
                        sensor.setState(device_status.getString("state"));
                        stateMap.put(device_id, sensor);
                        if (BaseActivity.mCurrentActivity instanceof ZoneManagerActivity)// 主要用于不断刷新防区管理页面数据
                            EventBus.getDefault().post(sensor);

                    } else if (!TextUtils.isEmpty(model.getProduct_type()) && model.getProduct_type().equals("Thermostat")) {
                        // The cast has no class check, so a cached model with product type
                        // Thermostat must be a ThermostatModel.
                        ThermostatModel thremostat = (ThermostatModel) model;
                        // Every field falls back to null when absent, and the setters below store
                        // those nulls, so unlike the dimmable and power branches a missing field
                        // clears the cached value.
                        String state = device_status.isNull("state") ? null : device_status.getString("state");
                        String work_model = device_status.isNull("work_mode") ? null : device_status.getString("work_mode");
                        String sys_mode = device_status.isNull("sys_mode") ? null : device_status.getString("sys_mode");
                        Integer coolpoint = device_status.isNull("coolpoint") ? null : device_status.getInt("coolpoint");
                        Integer heatpoint = device_status.isNull("heatpoint") ? null : device_status.getInt("heatpoint");
                        Integer temp = device_status.isNull("temp") ? null : device_status.getInt("temp");
                        Integer humidity = device_status.isNull("humidity") ? null : device_status.getInt("humidity");
                        String fan_mode = device_status.isNull("fan_mode") ? null : device_status.getString("fan_mode");
                        String lockMode = device_status.isNull("lock_mode") ? null : device_status.getString("lock_mode");
                        // state wordModel sys_Model fan_Mode这些属性有可能为null
                        thremostat.setSysModel(sys_mode);
                        thremostat.setState(state);
                        thremostat.setCoolPoint(coolpoint);
                        thremostat.setFanModel(fan_mode);
                        thremostat.setHeatPoint(heatpoint);
                        thremostat.setHumidity(humidity);
                        thremostat.setTemp(temp);
                        thremostat.setWorkModel(work_model);
                        thremostat.setLockModel(lockMode);
                        // The id set here is the reported one, -1 when device_id was null.
                        thremostat.setDeviceId(device_id);
                        stateMap.put(device_id, thremostat);
                        // Only an active mode is cached: any sys_mode other than "off" writes the
                        // model to the stateCache preferences under the text of its id, e.g. id 12
                        // gives key "12"; "off" or null skips the write and leaves any earlier
                        // entry in place.
                        if (sys_mode != null && !sys_mode.equals("off")) {
                            // BaseActivity.mCurrentActivity must be non-null here because it
                            // supplies the Context for the preferences.
                            SharedPreferences sp = BaseActivity.mCurrentActivity.getSharedPreferences("stateCache", Context.MODE_PRIVATE);
                            CommonUtils.putObj(sp, thremostat.getDevice_id() + "", thremostat);
                        }
                        // Thermostat screens get the updated model only through EventBus; neither
                        // appears in the handler dispatch below.
                        if (BaseActivity.mCurrentActivity instanceof ThermostatACActivity || BaseActivity.mCurrentActivity instanceof
                                FloorHeatingActivity)
                            EventBus.getDefault().post(thremostat);
                    } else if (!TextUtils.isEmpty(model.getProduct_type()) && model.getProduct_type().equals("Window Lock") && model
                            instanceof WindLockModel) {
                        WindLockModel windLockModel = (WindLockModel) model;
                        if (!device_status.isNull("level")) {
                            windLockModel.setLevel(device_status.getInt("level"));
                        }
                        windLockModel.setState(device_status.getString("state"));
                        // optString does not throw when lock_mode is absent; it stores its
                        // default, replacing the cached mode.
                        windLockModel.setLock_mode(device_status.optString("lock_mode"));
                        coverMsg.obj = windLockModel;
                        stateMap.put(device_id, windLockModel);

                    } else if (!TextUtils.isEmpty(model.getDevice_attr()) && model.getProduct_type().equals("Air Condition") && model
                            instanceof AirConditionModel) {
                        // Same fields and rules as the power branch; this model reaches a screen
                        // only through msg and its full map.
                        AirConditionModel power = (AirConditionModel) model;
                        power.setState(device_status.getString("state"));
                        if (!device_status.isNull("power")) {
                            power.setPower(device_status.getInt("power"));
                        }
                        if (!device_status.isNull("elec")) {
                            power.setElec(device_status.getInt("elec"));
                        }
                        stateMap.put(device_id, power);
                    }
                }

                // msg carries the whole map so a receiver can read any device, with arg1 naming
                // the one that changed.
                Message msg = new Message();
                msg.what = 1000;
                msg.arg1 = device_id;
                msg.obj = stateMap;

                // coverMsg always gets what 1000 and the id; its obj stays null unless the curtain
                // or window lock branch set it.
                coverMsg.arg1 = device_id;
                coverMsg.what = 1000;

                // envMsg passes the raw device_status JSON with what 1, so the receiving screen
                // does its own parsing.
                envMsg.what = 1;
                envMsg.arg1 = device_id;
                // Only the first activity class in the chain below that matches the current screen
                // gets a message; lightMsg keeps what 0 and no obj when the report was not for a
                // light.
                envMsg.obj = device_status;
                // 涉及到设备状态的，均用到Handler处理
                if (BaseActivity.mCurrentActivity instanceof LightControlActivity) {
                    ((LightControlActivity) BaseActivity.mCurrentActivity).handler.sendMessage(lightMsg);

                } else if (BaseActivity.mCurrentActivity instanceof PowerControlActivity) {
                    ((PowerControlActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof CurtainControlActivity) {
                    ((CurtainControlActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(coverMsg);
                } else if (BaseActivity.mCurrentActivity instanceof com.peldelia.activity.EnvironmentHomeActivity) {
                    ((EnvironmentHomeActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(envMsg);
                } else if (BaseActivity.mCurrentActivity instanceof com.peldelia.activity.doorlock.DoorLockHomeActivity) {
                    ((DoorLockHomeActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof com.peldelia.activity.BGMusicHomeActivity) {
                    ((BGMusicHomeActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(envMsg);
                } else if (BaseActivity.mCurrentActivity instanceof com
                        .peldelia
                        .activity
                        .DataTransportACActivity) {
                    ((DataTransportACActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(envMsg);
                } else if (BaseActivity.mCurrentActivity instanceof com
                        .peldelia
                        .activity
                        .DataTransportBGMusicActivity) {
                    ((DataTransportBGMusicActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(envMsg);
                } else if (BaseActivity.mCurrentActivity instanceof VideoCallActivity) {
                    ((VideoCallActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof InComingCallsActivity) {
                    ((InComingCallsActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof WindLockActivity) {
                    ((WindLockActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(coverMsg);
                } else if (BaseActivity.mCurrentActivity instanceof IRACActivity) {
                    ((IRACActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                } else if (BaseActivity.mCurrentActivity instanceof CodeLibACDevSetActivity) {
                    ((CodeLibACDevSetActivity) BaseActivity.mCurrentActivity).mHandler.sendMessage(msg);
                }

            }
        } catch (JSONException e) {
            // Parse failures are only logged; the caller receives no signal.
            e.printStackTrace();
        }

    }

}
