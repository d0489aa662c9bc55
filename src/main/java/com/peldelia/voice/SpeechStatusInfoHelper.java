/*
 * Turns a recognised voice intent for one Device into a DeviceStatusInfo whose JSON status is the
 * control payload. The intents are power, temperature, mode, fan speed, colour temperature,
 * channel and volume, and the product type picks the payload shape. Thermostat, AC gateway and
 * floor heat branches first read the last known status from DeviceStatusCache and refuse through
 * notSupport, which calls ISpeechParse.onFailed. Data Transport and IR pass-through devices
 * resolve a command name against DeviceControlCmd rows stored per current user and gateway MAC. IR
 * code-library air conditioners instead rebuild a code from the last cached one, change one slot
 * and cache the result so the next command starts from it. A null return means no payload was
 * built; some of those paths have sent a failure message and others have not, and the shared
 * fields state, mode, fanMode and temp must be filled by getDeviceStatus before they are read.
 */
package com.peldelia.voice;

import android.text.TextUtils;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.beans.DeviceCurrentStatus;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceControlCmdDao;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.CacheDevStatusToSpUtil;
import com.fentezo.baselib.utils.CmdUtil;
import com.fentezo.baselib.utils.IRDeviceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * des: 智能控制管理器帮助类，生成控制的状态实体
 */
public class SpeechStatusInfoHelper {
    /**
     * Single shared instance, created lazily; because the helper also holds the four cached status
     * fields at the end of the class, every caller reads and overwrites the same values.
     */
    private static SpeechStatusInfoHelper instance;

    private SpeechStatusInfoHelper() {
    }

    /**
     * Creates the instance on the first call and hands back that same instance on every later
     * call.
     */
    public static SpeechStatusInfoHelper getInstance() {
        if (instance == null) {
            instance = new SpeechStatusInfoHelper();
        }
        return instance;
    }

    //创建状态实体
    public DeviceStatusInfo createOnStatusInfo(Device device, ISpeechParse speechParse) {
        DeviceStatusInfo newStatus = new DeviceStatusInfo();
        newStatus.setDeviceId(device.getDeviceId());
        // Thermostats are switched on only from an "off" sys_mode, by sending sys_mode "cool". Any
        // other cached mode reports that the device is already on, and no cached status reports it
        // as unknown. A status object without a sys_mode key reports nothing and ends at the final
        // return null.
        if ("Thermostat".equals(device.getProductType())) { //温控器
            DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance()
                    .getDeviceStatusInfo(device.getDeviceId());
            if (statusInfo != null && statusInfo.getDeviceStatus() != null) {
                JsonObject obj = statusInfo.getDeviceStatus();
                if (obj != null) {
                    JsonElement jsonElement = obj.get("sys_mode");
                    if (jsonElement != null) {
                        if ("off".equals(jsonElement.getAsString())) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("sys_mode","cool");
                            newStatus.setDeviceStatus(jsonObject);
                            return newStatus;
                        } else {
                            notSupport(speechParse,"设备已经打开");
                        }
                    }
                }
            } else {
                notSupport(speechParse,"设备当前状态未知，无法进行控制");
            }

        } else if ("AC gateway".equals(device.getProductType())) { //空调网关
            DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance()
                    .getDeviceStatusInfo(device.getDeviceId());
            if (statusInfo != null && statusInfo.getDeviceStatus() != null) {
                JsonObject obj = statusInfo.getDeviceStatus();
                if (obj!=null){
                    JsonElement jsonElement = obj.get("sys_mode");
                    if (jsonElement != null) {
                        if ("off".equals(jsonElement.getAsString())) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("sys_mode","cool");
                            newStatus.setDeviceStatus(jsonObject);
                            return newStatus;
                        }
                    }
                } else {
                    notSupport(speechParse,"设备当前状态未知，无法进行控制");
                }

            } else {
                notSupport(speechParse,"设备当前状态未知，无法进行控制");
            }
        } else if ("New wind controller".equals(device.getProductType())) {//风机控制器
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("fan_mode", "low");
            newStatus.setDeviceStatus(jsonObject);
            return newStatus;
        } else if ("Floor heat controller".equals(device.getProductType())) {//地暖
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("sys_mode", "heat");
            newStatus.setDeviceStatus(jsonObject);
            return newStatus;
        } else if ("Data Transport".equals(device.getProductType())) {//红外数转
            // Looks up the stored command named "开" for this device; resetDataTransportCmd decides
            // between null, a bare status and a status carrying the stored control string.
            return resetDataTransportCmd(device, "开", newStatus);
        } else if ("IR".equals(device.getProductType())) {//红外设备 红外码库&红外透传
            String cmdName = "";
            // Code-library IR devices get a generated code built through CmdUtil, while
            // pass-through IR devices get the name of a learned command that filterCmd later maps
            // to a stored index.
            if (IRDeviceUtil.isIRCodeLibDev(device.getBrandId())) {
                // 1 in the power slot means on; createOffStatusInfo passes 0 in the same slot.
                int powerStatus = 1;
                switch (device.getDeviceAttr()) {
                    case "UnitAC":
                        // The last code sent to this air conditioner is cached per user, gateway
                        // MAC and device id. Parsing it lets the new code keep every other slot
                        // and change only power, e.g. a cached code parsing to [2,1,0,0,24]
                        // becomes appendCmd(2,1,0,1,24).
                        String strIRCode = CacheDevStatusToSpUtil.getCacheIRCodeLibDevStatus(
                                Config.getInstance().getCurrentUser(),
                                Config.getInstance().getGatewayInfo().getGatewayMac(),
                                device.getDeviceId());
                        int[] arr = CmdUtil.parseIRCodeLibCmd(strIRCode);
                        if (arr != null) {
                            cmdName = CmdUtil.appendCmd(arr[0], arr[1], arr[2], powerStatus, arr[4]);
                        } else {
                            // When nothing usable is cached the parse returns null, and fixed
                            // defaults fill the other four slots instead.
                            cmdName = CmdUtil.appendCmd(3, 0, 0, powerStatus, 19);//无缓存状态时使用默认参数
                        }
                        break;
                    // Projectors have a dedicated on code per device type id.
                    case "pj":
                        cmdName = CmdUtil.cmdOn(device.getDeviceTypeId());
                        break;
                    // TV-like devices use a single power toggle code, so on and off send the same
                    // code.
                    case "TVBox":
                    case "Television":
                    case "netIPTV":
                        cmdName = CmdUtil.cmdPower(device.getDeviceTypeId());
                        break;
                    // Any other attribute leaves cmdName empty, and that empty name is still
                    // cached and passed on below.
                    default:

                        break;
                }
                // Stores the code just built so the next voice command for this device starts from
                // it; this runs for every code-library attribute, not only UnitAC.
                CacheDevStatusToSpUtil.cacheIRCodeLibDevStatus(Config.getInstance().getCurrentUser(),
                        Config.getInstance().getGatewayInfo().getGatewayMac(), device.getDeviceId(), cmdName);
                return resetIrDeviceCmd(device, cmdName, newStatus);
            } else {
                // Despite its name this holds the device attribute; the names chosen below are
                // labels of learned commands that filterCmd matches exactly.
                String productType = device.getDeviceAttr();
                switch (productType) {
                    case "UnitAC":
                    case "Thermostat":
                    case "pj":
                    case "CentralAC":
                        cmdName = "电源开";
                        break;
                    case "TVBox":
                    case "Television":
                        // TV and set-top box have one power key, so on and off resolve to the same
                        // learned command.
                        cmdName = "电源";
                        break;
                    default:

                        break;
                }
                return resetIrDeviceCmd(device, cmdName, newStatus);
            }

        } else {
            // Every product type not listed above is treated as a plain switch with
            // {"state":"on"}.
            JsonObject obj = new JsonObject();
            obj.addProperty("state", "on");
            newStatus.setDeviceStatus(obj);
            return newStatus;
        }
        // Reached only from the Thermostat and AC gateway branches that did not return a payload.
        return null;
    }

    /**
     * Builds the "turn off" payload, mirroring createOnStatusInfo: gateway types accept it only
     * when running, fan and floor heat controllers get "off" values, Data Transport looks up "关",
     * IR devices get power-off commands and other types get {"state":"off"}.
     */
    public DeviceStatusInfo createOffStatusInfo(Device device, ISpeechParse speechParse) {
        DeviceStatusInfo newStatus = new DeviceStatusInfo();
        newStatus.setDeviceId(device.getDeviceId());
        if ("Thermostat".equals(device.getProductType())) { //温控器
            DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
            if (statusInfo != null && statusInfo.getDeviceStatus() != null) {
                JsonObject obj = statusInfo.getDeviceStatus();
                if (obj!=null){
                    JsonElement jsonElement = obj.get("sys_mode");
                    if (jsonElement != null) {
                        // Any mode other than "off", such as cool, heat or fan_only, counts as
                        // running, so the off payload is built.
                        if (! "off".equals(jsonElement.getAsString())) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("sys_mode","off");
                            newStatus.setDeviceStatus(jsonObject);
                            return newStatus;
                        } else {
                            notSupport(speechParse,"设备已经关闭");
                        }
                    }
                } else {
                    notSupport(speechParse,"设备当前状态未知，无法进行控制");
                }
            } else {
                notSupport(speechParse,"设备当前状态未知，无法进行控制");
            }
        } else if ("AC gateway".equals(device.getProductType())) { //空调网关
            DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
            if (statusInfo != null && statusInfo.getDeviceStatus() != null) {
                JsonObject obj = statusInfo.getDeviceStatus();
                if (obj!=null){
                    // Unlike the on path, this AC gateway branch does report "already off"; a
                    // missing sys_mode key still ends silently at return null.
                    if (obj.get("sys_mode")!=null) {
                        if (! "off".equals(obj.get("sys_mode").getAsString())) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("sys_mode","off");
                            newStatus.setDeviceStatus(jsonObject);
                            return newStatus;
                        }else {
                            notSupport(speechParse,"设备已经关闭");
                        }

                    }
                } else {
                    notSupport(speechParse,"设备当前状态未知，无法进行控制");
                }
            } else {
                notSupport(speechParse,"设备当前状态未知，无法进行控制");
            }
        } else if ("New wind controller".equals(device.getProductType())) {//风机控制器
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("fan_mode", "off");
            newStatus.setDeviceStatus(jsonObject);
            return newStatus;
        } else if ("Floor heat controller".equals(device.getProductType())) {//地暖
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("sys_mode", "off");
            newStatus.setDeviceStatus(jsonObject);
            return newStatus;
        } else if ("Data Transport".equals(device.getProductType())) {//红外数转
            return resetDataTransportCmd(device, "关", newStatus);
        } else if ("IR".equals(device.getProductType())) {//红外设备
            String cmdName = "";
            if (IRDeviceUtil.isIRCodeLibDev(device.getBrandId())) {
                // 0 in the power slot turns the code-library air conditioner off while the cached
                // wind, mode, third and temperature slots are kept.
                int powerStatus = 0;
                switch (device.getDeviceAttr()) {
                    case "UnitAC":
                        String strIRCode = CacheDevStatusToSpUtil.getCacheIRCodeLibDevStatus(
                                Config.getInstance().getCurrentUser(),
                                Config.getInstance().getGatewayInfo().getGatewayMac(),
                                device.getDeviceId());
                        int[] arr = CmdUtil.parseIRCodeLibCmd(strIRCode);
                        if (arr != null) {
                            cmdName = CmdUtil.appendCmd(arr[0], arr[1], arr[2], powerStatus, arr[4]);
                        } else {
                            cmdName = CmdUtil.appendCmd(3, 0, 0, powerStatus, 19);//无缓存状态时使用默认参数
                        }
                        break;
                    case "pj":
                        // Projectors have a dedicated off code, unlike TV-like devices below,
                        // which reuse the power toggle.
                        cmdName = CmdUtil.cmdOff(device.getDeviceTypeId());
                        break;
                    case "TVBox":
                    case "Television":
                    case "netIPTV":
                        cmdName = CmdUtil.cmdPower(device.getDeviceTypeId());
                        break;
                    default:
                        break;
                }
                CacheDevStatusToSpUtil.cacheIRCodeLibDevStatus(Config.getInstance().getCurrentUser(),
                        Config.getInstance().getGatewayInfo().getGatewayMac(), device.getDeviceId(), cmdName);
                return resetIrDeviceCmd(device, cmdName, newStatus);
            } else {
                String productType = device.getDeviceAttr();
                switch (productType) {
                    case "UnitAC":
                    case "Thermostat":
                    case "pj":
                    case "CentralAC":
                        // Label of the learned power-off command, matched exactly by filterCmd.
                        cmdName = "电源关";
                        break;
                    case "TVBox":
                    case "Television":
                        cmdName = "电源";
                        break;
                    default:
                        break;
                }
                return resetIrDeviceCmd(device, cmdName, newStatus);
            }
        } else {
            JsonObject obj = new JsonObject();
            obj.addProperty("state", "off");
            newStatus.setDeviceStatus(obj);
            return newStatus;
        }
        // Reached only from gateway branches that refused or found no sys_mode.
        return null;
    }


    /**
     * Builds a set-temperature payload from targetValue, a whole number of degrees. Gateway-backed
     * devices send it in hundredths; Data Transport uses the number itself as a command name, and
     * IR devices either rebuild a code-library code or compose a learned command name.
     */
    public DeviceStatusInfo createTempStatusInfo(Device device, int targetValue, ISpeechParse speechParse) {
        DeviceStatusInfo newStatus = new DeviceStatusInfo();
        newStatus.setDeviceId(device.getDeviceId());
        String sysMode;
        // Stays empty for IR attributes not handled below, and the empty name is still cached and
        // sent.
        String cmdName = "";
        if ("Thermostat".equals(device.getProductType())) { //温控器
            DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
            if (statusInfo != null && statusInfo.getDeviceStatus() != null) {
                JsonObject obj = statusInfo.getDeviceStatus();
                if (obj!=null){
                    JsonElement jsonElement = obj.get("sys_mode");
                    if (jsonElement != null) {
                        sysMode = jsonElement.getAsString();
                        // An off device cannot take a set point, so the user is asked to switch it
                        // on first and no payload is returned.
                        if ("off".equals(sysMode)) {
                            notSupport(speechParse,"请先打开" + device.getDeviceName());
                           return null;
                        }
                        JsonObject jsonObject = new JsonObject();
                        // Only a cached "cool" selects coolpoint; heat, auto, fan_only or any
                        // other running mode write heatpoint. Example: 26 with mode cool gives
                        // {"coolpoint":2600}.
                        if ("cool".equals(sysMode)){
                            jsonObject.addProperty("coolpoint",targetValue*100);
                        }else {
                            jsonObject.addProperty("heatpoint",targetValue*100);
                        }
                        newStatus.setDeviceStatus(jsonObject);
                        return newStatus;
                    }
                    // Reached when the cached status has no sys_mode key, so the current mode
                    // cannot be known.
                    notSupport(speechParse,"设备当前状态未知，无法进行控制");
                }
            } else {
                notSupport(speechParse,"设备当前状态未知，无法进行控制");
            }
        } else if ("AC gateway".equals(device.getProductType())) { //空调网关
            DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
            if (statusInfo != null && statusInfo.getDeviceStatus() != null) {
                JsonObject obj = statusInfo.getDeviceStatus();
                if (obj!=null){
                    JsonElement jsonElement = obj.get("sys_mode");
                    if (jsonElement != null) {
                        sysMode = jsonElement.getAsString();
                        if ("off".equals(sysMode)) {
                            notSupport(speechParse,"请先打开" + device.getDeviceName());
                            return null;
                        }
                        JsonObject jsonObject = new JsonObject();
                        if ("cool".equals(sysMode)){
                            jsonObject.addProperty("coolpoint",targetValue*100);
                        }else {
                            jsonObject.addProperty("heatpoint",targetValue*100);
                        }
                        newStatus.setDeviceStatus(jsonObject);
                        return newStatus;
                    }
                    notSupport(speechParse,"设备当前状态未知，无法进行控制");
                }
            } else {
                notSupport(speechParse,"设备当前状态未知，无法进行控制");
            }

        } else if ("Floor heat controller".equals(device.getProductType())) { //地暖
            DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
            if (statusInfo != null && statusInfo.getDeviceStatus() != null) {
                JsonObject obj = statusInfo.getDeviceStatus();
                if (obj!=null){
                    JsonElement jsonElement = obj.get("sys_mode");
                    if (jsonElement != null) {
                        sysMode = jsonElement.getAsString();
                        if ("off".equals(sysMode)) {
                           notSupport(speechParse,"关机状态不可控制");
                            return null;
                        }
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("heatpoint",targetValue*100);
                        newStatus.setDeviceStatus(jsonObject);
                        return newStatus;
                    }
                    notSupport(speechParse,"设备当前状态未知，无法进行控制");
                }
            } else {
                notSupport(speechParse,"设备当前状态未知，无法进行控制");
            }
        } else if ("Data Transport".equals(device.getProductType())){//红外数转
            // The number is the stored command name, so 26 finds a learned command named "26" or
            // none.
            return resetDataTransportCmd(device,String.valueOf(targetValue), newStatus);
        } else if ("IR".equals(device.getProductType())){//红外设备 红外码库&红外透传
            if (IRDeviceUtil.isIRCodeLibDev(device.getBrandId())){
                // Only UnitAC changes the code: targetValue goes into the fifth slot and power is
                // forced to 1, so setting a temperature also switches the unit on. The wind, mode
                // and third slots come from the cached code or the defaults.
                switch (device.getDeviceAttr()) {
                    case "UnitAC":
                        String strIRCode = CacheDevStatusToSpUtil.getCacheIRCodeLibDevStatus(
                                Config.getInstance().getCurrentUser(),
                                Config.getInstance().getGatewayInfo().getGatewayMac(),
                                device.getDeviceId());
                        int[] arr = CmdUtil.parseIRCodeLibCmd(strIRCode);
                        if (arr != null) {
                            cmdName = CmdUtil.appendCmd(arr[0], arr[1], arr[2], 1, targetValue);
                        } else {
                            cmdName = CmdUtil.appendCmd(3, 0, 0, 1, targetValue);//无缓存状态时使用默认参数
                        }
                        break;
                    default:
                        break;
                }
                CacheDevStatusToSpUtil.cacheIRCodeLibDevStatus(Config.getInstance().getCurrentUser(),
                        Config.getInstance().getGatewayInfo().getGatewayMac(), device.getDeviceId(), cmdName);
                return resetIrDeviceCmd(device, cmdName, newStatus);
            } else {
                // Pass-through devices have no live status, so the mode and temperature this
                // helper last cached stand in for it.
                LogUtils.d("语控温度targetValue = "+targetValue);
                String productType = device.getDeviceAttr();
                switch (productType) {
                    case "UnitAC":
                    case "CentralAC"://空调温度指令需带上当前模式
                        // Refreshes the shared mode field from the cache for this device before it
                        // is read; without the call, mode would hold whatever an earlier call,
                        // possibly for another device, left there.
                        getDeviceStatus(device);
                        // Air conditioner learned commands combine mode and temperature, e.g.
                        // cached mode "cool" and 26 give "制冷26". With no cached mode, or one other
                        // than cool, heat or auto, the name is just "26".
                        if (!TextUtils.isEmpty(mode) && mode.equals("cool")) {
                            cmdName = "制冷";
                        } else if (!TextUtils.isEmpty(mode) && mode.equals("heat")) {
                            cmdName = "制热";
                        } else if (!TextUtils.isEmpty(mode) && mode.equals("auto")) {
                            cmdName = "自动";
                        }
                        cmdName = cmdName + targetValue;
                        break;
                    case "Thermostat":
                        // Thermostat learned commands are named by prefix and value, e.g. 24 gives
                        // "温度24".
                        cmdName =  "温度" + targetValue;
                        break;
                    default:
                        break;
                }
                //缓存当前温度
                CacheDevStatusToSpUtil.cacheDevStatus(
                        Config.getInstance().getCurrentUser(),
                        Config.getInstance().getGatewayInfo().getGatewayMac(),
                        device.getDeviceId(),
                        "online",
                        "",
                        "",
                        String.valueOf(targetValue));
                CacheDevStatusToSpUtil.getCacheDevStatus(
                        Config.getInstance().getCurrentUser(),
                        Config.getInstance().getGatewayInfo().getGatewayMac(),
                        device.getDeviceId());
                // Builds the same name and index shape as resetIrDeviceCmd directly; the index is
                // 0 when no learned command carries this name.
                JsonObject obj = new JsonObject();
                obj.addProperty("name", cmdName);
                obj.addProperty("index", filterCmd(device, cmdName));
                newStatus.setDeviceStatus(obj);
                return newStatus;
            }

        }

        // Also reached by product types with no temperature branch, such as the fan controller,
        // without any message.
        return null;
    }

    /**
     * Builds a mode-change payload from the spoken mode "cool", "wind" or "hot", plus "auto" for
     * IR pass-through devices. The parameter mode hides the field of the same name throughout this
     * method, so every mode test reads the spoken value, while temp below is still the shared
     * field.
     */
    public DeviceStatusInfo createModeStatusInfo(Device device, String mode, ISpeechParse speechParse) {
        DeviceStatusInfo newStatus = new DeviceStatusInfo();
        newStatus.setDeviceId(device.getDeviceId());
        String cmdName = "";
        // Both types share one branch that needs a running device; spoken "hot" becomes sys_mode
        // "heat", and "wind" becomes "wind" on the AC gateway but "fan_only" on the thermostat.
        if ("Thermostat".equals(device.getProductType())
                || "AC gateway".equals(device.getProductType())) { //温控器、空调网关
            DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
            if (statusInfo != null && statusInfo.getDeviceStatus() != null) {
                JsonObject obj = statusInfo.getDeviceStatus();
                if (obj!=null){
                    JsonElement jsonElement = obj.get("sys_mode");
                    // A status object without sys_mode skips the whole block, and the method ends
                    // at return null with no message.
                    if (jsonElement != null) {
                        String state = jsonElement.getAsString();
                        if ("off".equals(state)) {
                            notSupport(speechParse,"关机状态不可控制");
                           return null;
                        } else {
                            JsonObject jsonObject = new JsonObject();
                            if ("cool".equals(mode)){//制冷
                                jsonObject.addProperty("sys_mode","cool");
                            }else if ("wind".equals(mode)){//送风
                                if ("AC gateway".equals(device.getProductType())) {
                                    jsonObject.addProperty("sys_mode","wind");
                                } else {
                                    jsonObject.addProperty("sys_mode","fan_only");
                                }
                            }else if ("hot".equals(mode)){//制热
                                jsonObject.addProperty("sys_mode","heat");
                            } else {
                                notSupport(speechParse,"暂不支持该指令");
                               return null;
                            }
                            newStatus.setDeviceStatus(jsonObject);
                            return newStatus;
                        }
                    }
                }
            } else {
                notSupport(speechParse,"设备当前状态未知，无法进行控制");
            }

        } else if ("Data Transport".equals(device.getProductType())){//红外数转
            // Data Transport devices take learned commands named after the mode; anything but
            // cool, wind or hot is refused.
            if ("cool".equals(mode)){//制冷
                return resetDataTransportCmd(device, "制冷", newStatus);
            } else if ("wind".equals(mode)){//送风
                return resetDataTransportCmd(device, "送风", newStatus);
            } else if ("hot".equals(mode)){//制热
                return resetDataTransportCmd(device, "制热", newStatus);
            } else {
                notSupport(speechParse,"暂不支持该指令");
                return null;
            }

        } else if ("IR".equals(device.getProductType())){//红外设备
            if (IRDeviceUtil.isIRCodeLibDev(device.getBrandId())){
                // Mode slot values for the code-library air conditioner: cool 0, hot 1, wind 3;
                // "auto" is refused here. Other attributes leave cmdName empty.
                int irMode = 0;
                switch (device.getDeviceAttr()) {
                    case "UnitAC":
                        if ("cool".equals(mode)){
                            irMode = 0;
                        } else if ("wind".equals(mode)){
                            irMode = 3;
                        } else if ("hot".equals(mode)){
                            irMode = 1;
                        } else {
                            notSupport(speechParse,"控制指令错误");
                            return null;
                        }
                        String strIRCode = CacheDevStatusToSpUtil.getCacheIRCodeLibDevStatus(
                                Config.getInstance().getCurrentUser(),
                                Config.getInstance().getGatewayInfo().getGatewayMac(),
                                device.getDeviceId());
                        int[] arr = CmdUtil.parseIRCodeLibCmd(strIRCode);
                        if (arr != null) {
                            // Keeps the cached wind, third and temperature slots, writes the new
                            // mode into the second slot and forces power on.
                            cmdName = CmdUtil.appendCmd(arr[0], irMode, arr[2], 1, arr[4]);
                        } else {
                            cmdName = CmdUtil.appendCmd(3, irMode, 0, 1, 19);//无缓存状态时使用默认参数
                        }
                        break;
                    default:
                        break;
                }
                CacheDevStatusToSpUtil.cacheIRCodeLibDevStatus(Config.getInstance().getCurrentUser(),
                        Config.getInstance().getGatewayInfo().getGatewayMac(), device.getDeviceId(), cmdName);
                return resetIrDeviceCmd(device, cmdName, newStatus);
            } else {
                LogUtils.d("语控模式mode = "+mode);
                // Loads the shared status fields for this device; only temp is read below, because
                // mode here is the parameter.
                getDeviceStatus(device);
                CacheDevStatusToSpUtil.getCacheDevStatus(
                        Config.getInstance().getCurrentUser(),
                        Config.getInstance().getGatewayInfo().getGatewayMac(),
                        device.getDeviceId());
                JsonObject obj = new JsonObject();
                String productType = device.getDeviceAttr();
                switch (productType) {
                    case "UnitAC":
                    // Learned air conditioner commands pair mode with temperature, e.g. "制冷" plus
                    // cached temp "24" gives "制冷24". The chosen mode is also cached, so a later
                    // temperature command prefixes it correctly.
                    case "CentralAC"://空调模式指令需带上当前温度
                        if (!TextUtils.isEmpty(mode) && mode.equals("cool")) {
                            cmdName = "制冷";
                            CacheDevStatusToSpUtil.cacheDevStatus(
                                    Config.getInstance().getCurrentUser(),
                                    Config.getInstance().getGatewayInfo().getGatewayMac(),
                                    device.getDeviceId(),
                                    "online",
                                    "cool",
                                    "",
                                    "");
                        } else if (!TextUtils.isEmpty(mode) && mode.equals("hot")) {
                            // Spoken "hot" is cached as "heat", the value createTempStatusInfo
                            // checks for.
                            cmdName = "制热";
                            CacheDevStatusToSpUtil.cacheDevStatus(
                                    Config.getInstance().getCurrentUser(),
                                    Config.getInstance().getGatewayInfo().getGatewayMac(),
                                    device.getDeviceId(),
                                    "online",
                                    "heat",
                                    "",
                                    "");
                        } else if (!TextUtils.isEmpty(mode) && mode.equals("auto")) {
                            cmdName = "自动";
                            CacheDevStatusToSpUtil.cacheDevStatus(
                                    Config.getInstance().getCurrentUser(),
                                    Config.getInstance().getGatewayInfo().getGatewayMac(),
                                    device.getDeviceId(),
                                    "online",
                                    "auto",
                                    "",
                                    "");
                        } else {
                            // "wind" and any other mode are refused for these air conditioners.
                            notSupport(speechParse,"暂不支持该指令");
                            return null;
                        }
                        cmdName = cmdName + temp;
                        CacheDevStatusToSpUtil.getCacheDevStatus(
                                Config.getInstance().getCurrentUser(),
                                Config.getInstance().getGatewayInfo().getGatewayMac(),
                                device.getDeviceId());
                        obj.addProperty("name", cmdName);
                        obj.addProperty("index", filterCmd(device, cmdName));
                        newStatus.setDeviceStatus(obj);
                        return newStatus;
                    // Each accepted mode is cached first, then its plain learned command name is
                    // resolved to a stored index through resetIrDeviceCmd.
                    case "Thermostat":
                        if ("cool".equals(mode)){//制冷
                            //缓存当前模式
                            CacheDevStatusToSpUtil.cacheDevStatus(
                                    Config.getInstance().getCurrentUser(),
                                    Config.getInstance().getGatewayInfo().getGatewayMac(),
                                    device.getDeviceId(),
                                    "online",
                                    "cool",
                                    "",
                                    "");
                            CacheDevStatusToSpUtil.getCacheDevStatus(
                                    Config.getInstance().getCurrentUser(),
                                    Config.getInstance().getGatewayInfo().getGatewayMac(),
                                    device.getDeviceId());
                            return  resetIrDeviceCmd(device, "制冷", newStatus);
                        } else if ("wind".equals(mode)){//送风
                            //缓存当前模式
                            CacheDevStatusToSpUtil.cacheDevStatus(
                                    Config.getInstance().getCurrentUser(),
                                    Config.getInstance().getGatewayInfo().getGatewayMac(),
                                    device.getDeviceId(),
                                    "online",
                                    "wind",
                                    "",
                                    "");
                            CacheDevStatusToSpUtil.getCacheDevStatus(
                                    Config.getInstance().getCurrentUser(),
                                    Config.getInstance().getGatewayInfo().getGatewayMac(),
                                    device.getDeviceId());
                            return resetIrDeviceCmd(device, "送风", newStatus);
                        } else if ("hot".equals(mode)){//制热
                            //缓存当前模式
                            CacheDevStatusToSpUtil.cacheDevStatus(
                                    Config.getInstance().getCurrentUser(),
                                    Config.getInstance().getGatewayInfo().getGatewayMac(),
                                    device.getDeviceId(),
                                    "online",
                                    "heat",
                                    "",
                                    "");
                            CacheDevStatusToSpUtil.getCacheDevStatus(
                                    Config.getInstance().getCurrentUser(),
                                    Config.getInstance().getGatewayInfo().getGatewayMac(),
                                    device.getDeviceId());
                            return resetIrDeviceCmd(device, "制热", newStatus);
                        }else if ("auto".equals(mode)){//自动
                            //缓存当前模式
                            CacheDevStatusToSpUtil.cacheDevStatus(
                                    Config.getInstance().getCurrentUser(),
                                    Config.getInstance().getGatewayInfo().getGatewayMac(),
                                    device.getDeviceId(),
                                    "online",
                                    "auto",
                                    "",
                                    "");
                            CacheDevStatusToSpUtil.getCacheDevStatus(
                                    Config.getInstance().getCurrentUser(),
                                    Config.getInstance().getGatewayInfo().getGatewayMac(),
                                    device.getDeviceId());
                            return resetIrDeviceCmd(device, "自动", newStatus);
                        } else {
                            notSupport(speechParse,"暂不支持该指令");
                            return null;
                        }
                    // Other attributes break out and reach return null with no message.
                    default:
                        break;
                }

            }
        }
        // Shared exit for gateway refusals, missing sys_mode and unhandled attributes.
        return null;
    }


    /**
     * Builds a fan-speed payload where fanSpeed 1 is high, 2 medium and 3 low. Each device type
     * spells the levels differently: fan_mode for thermostats and fan controllers, wind_level
     * h/m/l for AC gateways, "高速"/"中速"/"低速" for Data Transport, and reversed slot values for
     * code-library air conditioners.
     */
    public DeviceStatusInfo createFanStatusInfo(Device device, int fanSpeed, ISpeechParse speechParse) {
        DeviceStatusInfo newStatus = new DeviceStatusInfo();
        newStatus.setDeviceId(device.getDeviceId());
        if ("Thermostat".equals(device.getProductType())) { //温控器
            DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
            if (statusInfo != null && statusInfo.getDeviceStatus() != null) {
                JsonObject obj = statusInfo.getDeviceStatus();
                if (obj!=null){
                    JsonElement jsonElement = obj.get("sys_mode");
                    if (jsonElement != null) {
                        // Fan speed cannot be changed while the thermostat is off.
                        if ("off".equals(jsonElement.getAsString())) {
                            notSupport(speechParse,"关机状态不可控制");
                            return null;
                        } else {
                            JsonObject jsonObject = new JsonObject();
                            if (fanSpeed == 1){
                                jsonObject.addProperty("fan_mode", "high");
                            } else if (fanSpeed == 2){
                                jsonObject.addProperty("fan_mode", "medium");
                            } else if (fanSpeed == 3){
                                jsonObject.addProperty("fan_mode", "low");
                            } else {
                                // Speeds outside 1 to 3, such as 0 or 4, are reported as a wrong
                                // command.
                                notSupport(speechParse,"控制指令错误");
                                return null;
                            }
                            newStatus.setDeviceStatus(jsonObject);
                            return newStatus;
                        }
                    }
                }
            } else {
                notSupport(speechParse,"设备当前状态未知，无法进行控制");
            }

    } else if ("AC gateway".equals(device.getProductType())) { //空调网关
            DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
            if (statusInfo != null && statusInfo.getDeviceStatus() != null) {
                JsonObject obj = statusInfo.getDeviceStatus();
                if (obj!=null){
                    JsonElement jsonElement = obj.get("sys_mode");
                    if (jsonElement != null) {
                        if ("off".equals(jsonElement.getAsString())) {
                            notSupport(speechParse,"关机状态不可控制");
                            return null;
                        } else {
                            JsonObject jsonObject = new JsonObject();
                            if (fanSpeed == 1){
                                jsonObject.addProperty("wind_level", "h");
                            } else if (fanSpeed == 2){
                                jsonObject.addProperty("wind_level", "m");
                            } else if (fanSpeed == 3){
                                jsonObject.addProperty("wind_level", "l");
                            } else {
                                notSupport(speechParse,"控制指令错误");
                                return null;
                            }
                            newStatus.setDeviceStatus(jsonObject);
                            return newStatus;
                        }
                    }
                }
            } else {
                notSupport(speechParse,"设备当前状态未知，无法进行控制");
            }

    } else if ("New wind controller".equals(device.getProductType())) {//风机控制器
            JsonObject jsonObject = new JsonObject();
            if (fanSpeed == 1){
                jsonObject.addProperty("fan_mode", "high");
            } else if (fanSpeed == 2){
                jsonObject.addProperty("fan_mode", "medium");
            } else if (fanSpeed == 3){
                jsonObject.addProperty("fan_mode", "low");
            }
            newStatus.setDeviceStatus(jsonObject);
            return newStatus;
    } else if ("Data Transport".equals(device.getProductType())){//红外数转
            // Speeds outside 1 to 3 fall through to return null without a message.
            if (fanSpeed == 1){
                return resetDataTransportCmd(device, "高速", newStatus);
            } else if (fanSpeed == 2){
                return resetDataTransportCmd(device, "中速", newStatus);
            } else if (fanSpeed == 3){
                return resetDataTransportCmd(device, "低速", newStatus);
            }

    } else if ("IR".equals(device.getProductType())){//红外设备
            LogUtils.d("语控风速fanSpeed = "+fanSpeed);
            if (IRDeviceUtil.isIRCodeLibDev(device.getBrandId())){
                String cmdName = "";
                if ("UnitAC".equals(device.getDeviceAttr())) {
                    // 0 is refused explicitly; other values outside 1 to 3 leave windStatus at 0
                    // in the code's first slot.
                    if (fanSpeed == 0){
                        notSupport(speechParse,"不支持该操作");
                        return null;
                    }
                    String strIRCode = CacheDevStatusToSpUtil.getCacheIRCodeLibDevStatus(
                            Config.getInstance().getCurrentUser(),
                            Config.getInstance().getGatewayInfo().getGatewayMac(),
                            device.getDeviceId());
                    int[] arr = CmdUtil.parseIRCodeLibCmd(strIRCode);
                    // The spoken order is reversed for the code: 1 becomes 3, 2 stays 2, 3 becomes
                    // 1; mode, third and temperature slots come from the cache or defaults, and
                    // power is forced on.
                    int windStatus = 0;
                    if (fanSpeed == 1){
                        windStatus = 3; //高速
                    }else if (fanSpeed == 2){
                        windStatus = 2; //中速
                    }else if (fanSpeed == 3){
                        windStatus = 1; //低速
                    }
                    if (arr != null) {
                        cmdName = CmdUtil.appendCmd(windStatus, arr[1], arr[2], 1, arr[4]);
                    } else {
                        cmdName = CmdUtil.appendCmd(windStatus, 0, 0, 1, 19);//无缓存状态时使用默认参数
                    }
                }
                // Runs for every code-library attribute, so a non-UnitAC device caches and sends
                // an empty name.
                CacheDevStatusToSpUtil.cacheIRCodeLibDevStatus(Config.getInstance().getCurrentUser(),
                        Config.getInstance().getGatewayInfo().getGatewayMac(), device.getDeviceId(), cmdName);
                return resetIrDeviceCmd(device, cmdName, newStatus);
            } else {
                // Refreshes the shared status fields, though no branch below reads them.
                getDeviceStatus(device);
                String productType = device.getDeviceAttr();
                switch (productType) {
                    case "UnitAC":
                    case "Thermostat":
                    case "CentralAC":
                        // Each speed caches the fan mode and then resolves the learned command
                        // whose name contains the same level character, so a stored name only
                        // needs to contain "高", "中" or "低".
                        if (fanSpeed == 1) {
                            //语控修改空调风速，缓存下空调风速
                            CacheDevStatusToSpUtil.cacheDevStatus(
                                    Config.getInstance().getCurrentUser(),
                                    Config.getInstance().getGatewayInfo().getGatewayMac(),
                                    device.getDeviceId(),
                                    "online",
                                    "",
                                    "high",
                                    "");
                            CacheDevStatusToSpUtil.getCacheDevStatus(
                                    Config.getInstance().getCurrentUser(),
                                    Config.getInstance().getGatewayInfo().getGatewayMac(),
                                    device.getDeviceId());
                            return  resetIrDeviceCmd(device, filterFanModeOfCmdName(device,"高速"), newStatus);
                        } else if (fanSpeed == 2) {
                            //语控修改空调风速，缓存下空调风速
                            CacheDevStatusToSpUtil.cacheDevStatus(
                                    Config.getInstance().getCurrentUser(),
                                    Config.getInstance().getGatewayInfo().getGatewayMac(),
                                    device.getDeviceId(),
                                    "online",
                                    "",
                                    "medium",
                                    "");
                            CacheDevStatusToSpUtil.getCacheDevStatus(
                                    Config.getInstance().getCurrentUser(),
                                    Config.getInstance().getGatewayInfo().getGatewayMac(),
                                    device.getDeviceId());
                            return resetIrDeviceCmd(device, filterFanModeOfCmdName(device,"中速"), newStatus);
                        } else if (fanSpeed == 3) {
                            //语控修改空调风速，缓存下空调风速
                            CacheDevStatusToSpUtil.cacheDevStatus(
                                    Config.getInstance().getCurrentUser(),
                                    Config.getInstance().getGatewayInfo().getGatewayMac(),
                                    device.getDeviceId(),
                                    "online",
                                    "",
                                    "low",
                                    "");
                            CacheDevStatusToSpUtil.getCacheDevStatus(
                                    Config.getInstance().getCurrentUser(),
                                    Config.getInstance().getGatewayInfo().getGatewayMac(),
                                    device.getDeviceId());
                            return resetIrDeviceCmd(device, filterFanModeOfCmdName(device,"低速"), newStatus);
                        }
                        // Speeds outside 1 to 3 break out and end at return null silently.
                        break;
                    default:
                        break;
                }
            }
    }
        // Shared exit for refusals, missing sys_mode, out-of-range speeds and unlisted product
        // types.
        return null;
    }

    /**
     * Builds a colour-temperature payload for any product type; it always includes state "on", so
     * the light is switched on as well. "incrementColorTemperature" sends targetValue as
     * step_color_temp, "setColorTemperature" as color_temp, and any other action yields only the
     * state.
     */
    public DeviceStatusInfo createColorTempStatusInfo(Device device, int targetValue,
                                                      String action, ISpeechParse speechParse) {
        DeviceStatusInfo newStatus = new DeviceStatusInfo();
        newStatus.setDeviceId(device.getDeviceId());
        JsonObject obj = new JsonObject();
        obj.addProperty("state", "on");
        if ("incrementColorTemperature".equals(action)){
            obj.addProperty("step_color_temp", targetValue);
        }else if ("setColorTemperature".equals(action)){
            obj.addProperty("color_temp", targetValue);
        }
        newStatus.setDeviceStatus(obj);
        return newStatus;
    }

    /**
     * Channel up or down is accepted only for type 1 and only for IR devices. Code-library TVs,
     * boxes and IPTV get a generated code, other code-library attributes an empty one, and
     * pass-through devices the learned "频道+" or "频道-".
     */
    public DeviceStatusInfo createChanelStatusInfo(Device device, int type, boolean isUp,
                                                   ISpeechParse speechParse) {
        String cmdName = "";
        if (type != 1){
            notSupport(speechParse,"不支持此操作");
            return null;
        }
        DeviceStatusInfo newStatus = new DeviceStatusInfo();
        newStatus.setDeviceId(device.getDeviceId());
        if ("IR".equals(device.getProductType())){//红外设备

            if (IRDeviceUtil.isIRCodeLibDev(device.getBrandId())){
                switch (device.getDeviceAttr()) {
                    case "Television":
                    case "TVBox":
                    case "netIPTV":
                        cmdName = CmdUtil.cmdChannelUpOrDown(device.getDeviceTypeId(),isUp);
                        break;
                    default:
                        break;
                }
                return resetIrDeviceCmd(device, cmdName, newStatus);
            } else {
                if (isUp){
                    cmdName = "频道+";
                    return resetIrDeviceCmd(device, cmdName, newStatus);
                }else {
                    cmdName = "频道-";
                    return resetIrDeviceCmd(device, cmdName, newStatus);
                }
            }
        } else {
            notSupport(speechParse,"不支持此操作");
            return null;
        }
    }

    /**
     * Volume up or down for IR devices only, with the same split as channel: a generated code for
     * TV-like code-library devices, otherwise the learned "音量+" or "音量-".
     */
    public DeviceStatusInfo createVolStatusInfo(Device device, int type, boolean isUp,
                                                ISpeechParse speechParse) {
        String cmdName = "";
        DeviceStatusInfo newStatus = new DeviceStatusInfo();
        newStatus.setDeviceId(device.getDeviceId());
        if ("IR".equals(device.getProductType())){//红外设备
            if (IRDeviceUtil.isIRCodeLibDev(device.getBrandId())){
                switch (device.getDeviceAttr()) {
                    case "Television":
                    case "TVBox":
                    case "netIPTV":
                        cmdName = CmdUtil.cmdVolumeUpOrDown(device.getDeviceTypeId(),isUp);
                        break;
                    default:
                        break;
                }
                return resetIrDeviceCmd(device, cmdName, newStatus);
            } else {
                if (isUp) {
                    cmdName = "音量+";
                    return resetIrDeviceCmd(device, cmdName, newStatus);
                }else {
                    cmdName = "音量-";
                    return resetIrDeviceCmd(device, cmdName, newStatus);
                }

            }
        } else {
            notSupport(speechParse,"不支持此操作");
            return null;
        }
    }

    /**
     * Reports a refusal through the speech callback; a null callback drops the message, and an
     * empty message is replaced by a generic one.
     */
    private void notSupport(ISpeechParse speechParse, String msg) {
        if (speechParse != null) {
            if (TextUtils.isEmpty(msg)) {
                speechParse.onFailed("设备不支持");
            } else {
                speechParse.onFailed(msg);
            }
        }
    }

    /**
     * des: 重新设置数据传输设备指令
     */
    private DeviceStatusInfo resetDataTransportCmd(Device dev, String cmdName, DeviceStatusInfo deviceStatusInfo) {
        // Opens the DAO of the current user and gateway; detachAll clears greenDAO's identity
        // scope so the query reads fresh rows instead of earlier cached entities.
        DeviceControlCmdDao cmdDao = DbManager.getInstance().getDaoSession(
                Config.getInstance().getCurrentUser(),
                Config.getInstance().getGatewayInfo().getGatewayMac()
        ).getDeviceControlCmdDao();
        cmdDao.detachAll();
        List<DeviceControlCmd> list = cmdDao.queryBuilder()
                .where(DeviceControlCmdDao.Properties.DeviceId.eq(dev.getDeviceId()))
                .list();
        // No stored commands gives null. Otherwise the first command whose name equals cmdName
        // sets {"cmd": control string}; with no match, the passed object comes back with no status
        // set.
        if (list != null && !list.isEmpty()) {
            if (deviceStatusInfo != null) {
                for (DeviceControlCmd cmd : list) {
                    if (cmd.getCmdName().equals(cmdName)) {
                        JsonObject obj = new JsonObject();
                        obj.addProperty("cmd", cmd.getCmdControl());
                        deviceStatusInfo.setDeviceStatus(obj);
                        break;
                    }
                }
                return deviceStatusInfo;
            }

        }
        return null;
    }


    /**
     * des: 重新设置红外设备指令
     */
    private DeviceStatusInfo resetIrDeviceCmd(Device dev, String cmdName, DeviceStatusInfo deviceStatusInfo) {
        // Pass-through devices get {"name","index"} with the index from filterCmd, and
        // code-library devices get brand, device_type, brand_code, type_id and the generated cmd.
        // The passed object itself is filled and returned, or null when the device or the object
        // is null.
        if (dev != null) {
            if (deviceStatusInfo != null) {
                DeviceStatusInfo newStatus = deviceStatusInfo;
                if (!IRDeviceUtil.isIRCodeLibDev(dev.getBrandId())){ //红外透传设备
                    int index = filterCmd(dev, cmdName);
                    JsonObject obj = new JsonObject();
                    obj.addProperty("name", cmdName);
                    obj.addProperty("index", index);
                    newStatus.setDeviceStatus(obj);
                    LogUtils.d("语控cmdName = "+cmdName);
                    LogUtils.d("语控index = "+index);
                } else { //红外码库设备
                    JsonObject obj = new JsonObject();
                    obj.addProperty("brand", dev.getBrandId());
                    obj.addProperty("device_type", dev.getDeviceTypeId());
                    obj.addProperty("brand_code", dev.getBrandCode());
                    obj.addProperty("type_id", dev.getIrTypeId());
                    obj.addProperty("cmd", cmdName);
                    newStatus.setDeviceStatus(obj);
                    LogUtils.d("语控cmdName = "+cmdName);
                    LogUtils.d("newStatus = "+ new Gson().toJson(newStatus));
                }
                return newStatus;
            }
        }
        return null;
    }

    /**
     * Returns the stored index of the first command whose name equals cmdName exactly, or 0 when
     * none matches, so a missing name and a command stored at index 0 look the same to callers.
     */
    private int filterCmd(Device dev, String cmdName) {
        DeviceControlCmdDao cmdDao = DbManager.getInstance().getDaoSession(
                Config.getInstance().getCurrentUser(),
                Config.getInstance().getGatewayInfo().getGatewayMac()
        ).getDeviceControlCmdDao();
        cmdDao.detachAll();
        List<DeviceControlCmd> list = cmdDao.queryBuilder()
                .where(DeviceControlCmdDao.Properties.DeviceId.eq(dev.getDeviceId()))
                .list();
        for (DeviceControlCmd cmd : list) {
            if (cmd.getCmdName().equals(cmdName)) {
                return cmd.getCmdIndex();
            }
        }
        return 0;
    }

    /**
     * Maps a spoken speed label to a learned command name: the label is checked for "高", then "中",
     * then "低", and the first stored name containing that character wins, e.g. "中速" matches a
     * stored "风速中". No match returns "", which filterCmd then turns into index 0.
     */
    private String filterFanModeOfCmdName(Device dev, String fanSpeed) {
        DeviceControlCmdDao cmdDao = DbManager.getInstance().getDaoSession(
                Config.getInstance().getCurrentUser(),
                Config.getInstance().getGatewayInfo().getGatewayMac()
        ).getDeviceControlCmdDao();
        cmdDao.detachAll();
        List<DeviceControlCmd> list = cmdDao.queryBuilder()
                .where(DeviceControlCmdDao.Properties.DeviceId.eq(dev.getDeviceId()))
                .list();
        for (DeviceControlCmd cmd : list) {
            //按指令名称中的“高”“中”“低”字样匹配风速指令
            if (fanSpeed.contains("高")){
                if (cmd.getCmdName().contains("高")){
                    return cmd.getCmdName();
                }
            }else if (fanSpeed.contains("中")){
                if (cmd.getCmdName().contains("中")){
                    return cmd.getCmdName();
                }
            }else if (fanSpeed.contains("低")){
                if (cmd.getCmdName().contains("低")){
                    return cmd.getCmdName();
                }
            }
        }
        return "";
    }
    /**
     * Last cached status of the device most recently passed to getDeviceStatus; they persist in
     * the singleton between calls and across devices.
     */
    private String state = "";
    private String mode = "";
    private String fanMode = "";
    private String temp = "";
    /**
     * 获取设备状态
     */
    private void getDeviceStatus(Device dev) {
        // Reads the cached DeviceCurrentStatus for this device, keyed by current user, gateway MAC
        // and device id, and copies its four values into the shared fields, overwriting those left
        // by any earlier call.
        Config mConfig = Config.getInstance();
        DeviceCurrentStatus deviceCurrentStatus = CacheDevStatusToSpUtil.getCacheDevStatus(
                mConfig.getCurrentUser(),
                mConfig.getGatewayInfo().getGatewayMac(),
                dev.getDeviceId()
        );
        state = deviceCurrentStatus.getState();
        mode = deviceCurrentStatus.getMode();
        fanMode = deviceCurrentStatus.getFanMode();
        temp = deviceCurrentStatus.getTemp();
    }


}
