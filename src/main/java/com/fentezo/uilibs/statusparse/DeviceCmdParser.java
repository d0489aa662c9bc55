/*
 * Turns a device's reported command or state JSON into a short display status string. In most
 * cases where the object, a required key or a known value is absent, it falls back to a
 * caller-supplied default. parseCmdStatus picks a parser by product type, and some parsers choose
 * again: thermostats by main model and sub model, curtains by whether the model supports a
 * progress level, IR devices by a hyphen in the model. The parsers share small private helpers for
 * on/off state, system mode, fan speed and set-point temperatures, which arrive in hundredths of a
 * degree and are shown as whole degrees. The class holds no state.
 */
package com.fentezo.uilibs.statusparse;

import android.text.TextUtils;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.CurtainTypeHelper;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.fentezo.uilibs.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DeviceCmdParser {

    /**
     * Reads product type, attribute and model from the Device and passes them to the overload
     * below as modelName, subModelName and deviceModel. A null device yields defaultStatus.
     */
    public static String parseCmdStatus(Device device, JsonObject jsonObject, String defaultStatus){
        if(device == null){
            return defaultStatus;
        }
        return parseCmdStatus(device.getProductType(), device.getDeviceAttr(), device.getDeviceModel(), jsonObject, defaultStatus);
    }

    /**
     * modelName is matched exactly and case-sensitively against product-type strings, and any
     * unlisted type gets the generic name/state/action parsing. A null modelName returns
     * defaultStatus before the switch, since switching on a null string would throw.
     */
    public static String parseCmdStatus(String modelName, String subModelName, String deviceModel, JsonObject jsonObject, String defaultStatus){
        if(modelName == null){
            return defaultStatus;
        }
        String status = defaultStatus;
        switch (modelName){
            case "IR":
                // 通过赋码返回的状态修改
                if(!TextUtils.isEmpty(deviceModel) && deviceModel.contains("-")){
                    status = parseIRCodeLibCmd(subModelName, jsonObject, status);
                }else{
                    status = parseCommonCmdStatus(jsonObject,status);
                }
                break;
            case "Dimmable Light":
                // 解析dimmableDrivier
                status = parseAdjustableLightStatus(subModelName, jsonObject, status);
                break;
            case "Window Covering Device":
                // The device model, not the sub model, decides whether the curtain parser shows a
                // progress level.
                status = parseCurtainCmdStatus(deviceModel, jsonObject, status);
                break;
            case "New wind controller":
                status = parseFreshAirCmdStatus(jsonObject, status);
                break;
            case "Thermostat":
                status = parseThermostatCmdStatus(subModelName, deviceModel, jsonObject, status);
                break;
            case "AC gateway":
                status = parseACExtCmdStatus(jsonObject, status);
                break;
            case "Floor heat controller":
                status = parseFloorHeatingCmdStatus(jsonObject, status);
                break;
            default:
                // 通用解析
                status = parseCommonCmdStatus(jsonObject, status);
                break;
        }
        return status;
    }

    /**
     * Handles four sub models, each of which needs a state key; any other sub model, or a missing
     * state, leaves defaultStatus. Example for DimmableLDriver: {state:on, level:60} gives 亮度:60%,
     * {state:on} gives 开, and {state:off} gives 关.
     */
    private static String parseAdjustableLightStatus(String model, JsonObject jsonObject, String defaultStatus) {
        if(jsonObject == null){
            return defaultStatus;
        }

        String status = defaultStatus;

        if("DimmableLDriver".equals(model)){
            if (jsonObject.get("state") == null) {
                return defaultStatus;
            } else {
                // The two Driver variants treat any state other than "off" as on. The DimmableL
                // and DimmableLC branches below test for "on" and treat every other value as off.
                if ("off".equals(jsonObject.get("state").getAsString())) {
                    status = "关";
                } else {
                    JsonElement levelElem = jsonObject.get("level");
                    if (levelElem != null) {
                        status = "亮度:" + levelElem.getAsInt() + "%";
                    } else {
                        status = "开";
                    }
                }
            }
        }
        else if("DimmableLCDriver".equals(model)){
            if (jsonObject.get("state") == null) {
                return defaultStatus;
            } else {
                if ("off".equals(jsonObject.get("state").getAsString())) {
                    status = "关";
                } else {
                    JsonElement levelElem = jsonObject.get("level");
                    // A missing level, or a level of 0, returns 开 at once, so color_temp is only
                    // shown alongside a non-zero brightness.
                    if(levelElem == null){
                        return "开";
                    }
                    int levels = levelElem.getAsInt();
                    if(levels == 0){
                        return "开";
                    }
                    status = "亮度:" + levels + "%";
                    JsonElement tempElem = jsonObject.get("color_temp");
                    if(tempElem != null){
                        // Color temperature is shown without a unit and clamped to at least 1, so
                        // {state:on, level:50, color_temp:0} gives 亮度:50%,色温:1.
                        status += ",色温:" + Math.max(tempElem.getAsInt(),1);
                    }
                }
            }
        }
        else if("DimmableL".equals(model)){
            if (jsonObject.get("state") == null) {
                return defaultStatus;
            } else {
                if ("on".equals(jsonObject.get("state").getAsString())) {
                    if (jsonObject.get("level") == null) {
                        // When the light is on but has no level, the status becomes an empty
                        // string, not defaultStatus.
                        status = "";
                    } else {
                        status = "亮度:" + jsonObject.get("level").getAsInt() + "%";
                    }
                } else {
                    status = "关";
                }
            }
        }
        else if("DimmableLC".equals(model)){
            if(jsonObject.get("state") == null){
                return defaultStatus;
            }else{
                if("on".equals(jsonObject.get("state").getAsString())){
                    // Brightness and color temperature are joined by a comma only when both exist,
                    // and here color_temp carries a % sign. Example: {state:on, level:30,
                    // color_temp:70} gives 亮度:30%,色温:70%. With neither key the result is empty.
                    status = "";
                    boolean hasAny = false;
                    if(jsonObject.get("level") != null){
                        hasAny = true;
                        status += "亮度:" + jsonObject.get("level").getAsInt() + "%";
                    }
                    if(jsonObject.get("color_temp") != null){
                        if(hasAny && !TextUtils.isEmpty(status)){
                            status += ",";
                        }
                        status += "色温:" + jsonObject.get("color_temp").getAsInt() + "%";
                    }
                }else{
                    status = "关";
                }
            }
        }
        return status;
    }

    /**
     * Used for AC gateway devices. sys_mode is required, and off becomes the turn_off string;
     * otherwise the result joins mode text, a wind_level speed and a set point. Example:
     * {sys_mode:cool, wind_level:h, coolpoint:2400} gives 制冷 高风速24 followed by the unit_celsius
     * string.
     */
    public static String parseACExtCmdStatus(JsonObject jsonObject, String defaultStatus) {
        if(jsonObject == null){
            return defaultStatus;
        }
        if(jsonObject.get("sys_mode") == null){
            return defaultStatus;
        }
        String sysmode = jsonObject.get("sys_mode").getAsString();
        if("off".equals(sysmode)){
            return CommonUtils.getString(R.string.turn_off);
        }
        String status = "";
        status += parseMode(jsonObject);

        if(needParseSpeed(sysmode)){
            status += parseSpeedByWindLevel(jsonObject);
        }

        if(needParseTemp(sysmode)){
            // Every mode that passes needParseTemp other than cool, such as heat or dry, shows
            // heatpoint.
            if("cool".equals(sysmode)){
                status += parseCoolTemp(jsonObject);
            }else{
                status += parseHeatTemp(jsonObject);
            }
        }

        return status;
    }

    /**
     * Maps the single-letter wind_level codes h, m and l; any other value or a missing key adds
     * nothing. Each result starts with a space to separate it from the mode text.
     */
    private static String parseSpeedByWindLevel(JsonObject jsonObject) {

        if(jsonObject.get("wind_level") != null){
            String windLevel = jsonObject.get("wind_level").getAsString();
            switch (windLevel){
                case "h":
                    return " 高风速";
                case "m":
                    return " 中风速";
                case "l":
                    return  " 低风速";
            }
        }

        return "";
    }

    /**
     * Checks keys in priority order. A name value replaces the status outright; otherwise state
     * maps "on" to 开 and any other value to 关; otherwise action is consulted. With none of the
     * three keys, oriStatus is returned unchanged.
     */
    public static String parseCommonCmdStatus(JsonObject jsonObject, String oriStatus){
        if(jsonObject == null){
            return oriStatus;
        }
        String status = oriStatus;
        JsonElement element = jsonObject.get("name");
        if(element != null){
            status = element.getAsString();
        }else{
            element = jsonObject.get("state");
            if(element != null){
                if("on".equals(element.getAsString())){
                    status = "开";
                }else{
                    status = "关";
                }
            }else{
                element = jsonObject.get("action");
                if(element != null){
                    // Expects value when action is "play", and musicName whenever the pause case
                    // does not apply. A missing value is not a pause, and a missing musicName keeps the status.
                    if(element.getAsString().equals("play") && jsonObject.get("value") != null && jsonObject.get("value").getAsInt() == 2){
                        status = "暂停";
                    }else if(jsonObject.get("musicName") != null){
                        status = jsonObject.get("musicName").getAsString();
                    }
                }
            }
        }
        return status;
    }

    /**
     * 解析可调灯的设备的命令状态
     * @param jsonObject 后台返回的json
     * @param oriStatus 缘设备状态
     * @return
     */
    public static String parseAdjustLightCmdStatus(JsonObject jsonObject, String oriStatus){
        // Unlike parseAdjustableLightStatus, this does not depend on a sub model. It uses 开灯/关灯
        // and puts a line break before the color temperature.
        if(jsonObject == null){
            return oriStatus;
        }
        // 1. 打开-关闭
        JsonElement element = jsonObject.get("state");
        if(element != null){
            String state = element.getAsString();
            String stateStr = parseState(state);
            // parseState returns null for anything but on and off, so other states fall through to
            // oriStatus and the switch only ever sees those two values.
            if(stateStr != null){
                switch (state){
                    case "on":
                        // 开启状态
                        // 亮度
                        JsonElement level_jsk = jsonObject.get("level");
                        // 色温
                        JsonElement color_temp_jsk = jsonObject.get("color_temp");
                        StringBuilder builder = new StringBuilder();
                        if(level_jsk != null){
                            // 存在亮度参数
                            int level = level_jsk.getAsInt();
                            // A zero level reports 开灯 and skips color temperature. Example:
                            // {state:on, level:80, color_temp:0} gives 亮度:80%, then a new line
                            // with 色温:1 because of the clamp.
                            if(level == 0){
                                builder.append("开灯");
                            }else{
                                builder.append("亮度:").append(level).append("%");
                                if(color_temp_jsk != null){
                                    int color_temp = Math.max(color_temp_jsk.getAsInt(), 1);
                                    builder.append("\n色温:").append(color_temp);
                                }
                            }
                        }else{
                            // 不存在亮度，需要提示
                            builder.append("开灯");
                        }
                        return builder.toString();
                    case "off":
                        return "关灯";
                }
            }
        }
        return oriStatus;
    }

    public static String parseCurtainCmdStatus(String type, JsonObject jsonObject, String oldStatus){
        // CurtainTypeHelper.canControlProgress decides from the model string whether the
        // level-aware parser is used; the other branch reports only on or off.
        if(CurtainTypeHelper.canControlProgress(type)){
            // 1. 新窗帘
            return parseCurtainMT104(jsonObject, oldStatus);
        }else{
            // 2. 旧窗帘
            if(jsonObject == null){
                return oldStatus;
            }
            // a. 解析状态
            JsonElement element = jsonObject.get("state");
            // Any state other than on or off, or a missing state, keeps oldStatus.
            if(element != null){
                String state = element.getAsString();
                String stateStr = parseState(state);
                if(stateStr != null){
                    return stateStr;
                }
            }
            return oldStatus;
        }
    }

    /**
     * 解析新窗帘
     * @param jsonObject
     * @param oldStatus
     * @return
     */
    public static String parseCurtainMT104(JsonObject jsonObject, String oldStatus){
        if(jsonObject == null){
            return oldStatus;
        }
        // a. 解析状态
        JsonElement element = jsonObject.get("state");
        // State wins over level: {state:on, level:40} gives 开, while {level:40} alone gives
        // 进度:40%.
        if(element != null){
            String state = element.getAsString();
            String stateStr = parseState(state);
            if(stateStr != null){
                return stateStr;
            }
        }
        // b. 解析进度
        element = jsonObject.get("level");
        if(element != null){
            return "进度:" + element.getAsInt() + "%";
        }
        return oldStatus;
    }

    /**
     * Returns null rather than a default for values other than on and off, so callers can tell an
     * unmapped state apart. Callers must pass a non-null string, since switching on null throws
     * NullPointerException.
     */
    private static String parseState(String state){
        switch (state){
            case "on":
                return  "开";
            case "off":
                return "关";
        }
        return null;
    }

    /**
     * 解析新风的返回数据
     * @param jsonObject
     * @param defaultStatus
     * @return
     */
    public static String parseFreshAirCmdStatus(JsonObject jsonObject, String defaultStatus){
        if(jsonObject == null){
            return defaultStatus;
        }
        // Only fan_mode is read. off uses the turn_off string resource, and low, medium and high
        // map to speed labels; any other value returns defaultStatus.
        JsonElement fanModeElem = jsonObject.get("fan_mode");
        if(fanModeElem == null){
            return defaultStatus;
        }
        String fanMode = fanModeElem.getAsString();
        switch (fanMode){
            case "off":
                return CommonUtils.getString(R.string.turn_off);
            case "low":
                return "低风速";
            case "medium":
                return "中风速";
            case "high":
                return "高风速";
        }
        return defaultStatus;
    }

    /**
     * 解析地暖的返回数据
     * @param jsonObject
     * @param defaultStatus
     * @return
     */
    public static String parseFloorHeatingCmdStatus(JsonObject jsonObject, String defaultStatus){
        if(jsonObject == null){
            return defaultStatus;
        }
        String status = "";
        JsonElement jsonElement = jsonObject.get("sys_mode");
        // sys_mode is optional here: only an explicit off short-circuits, and a missing sys_mode
        // still goes on to work_mode.
        if(jsonElement != null){
            String sysMode = jsonElement.getAsString();
            if("off".equals(sysMode)){
                return CommonUtils.getString(R.string.turn_off);
            }
        }
        jsonElement = jsonObject.get("work_mode");
        if(jsonElement == null){
            return defaultStatus;
        }
        // An unrecognised work_mode adds no label, but the heatpoint is still appended. Integer
        // division by 100 drops the fraction, so {work_mode:normal, heatpoint:2250} gives 正常22
        // followed by unit_celsius.
        String workOfMode = jsonElement.getAsString();
        if("constant".equals(workOfMode)){
            status += "防冻";
        }else if("leave_home".equals(workOfMode)){
            status += "离家";
        }else if("normal".equals(workOfMode)){
            status += "正常";
        }
        jsonElement = jsonObject.get("heatpoint");
        if(jsonElement != null){
            status += jsonElement.getAsInt() / 100 + CommonUtils.getString(R.string.unit_celsius);
        }
        return status;
    }

    /**
     * 解析温控器的状态
     * @param subModelName
     * @param deviceModel
     * @param jsonObject
     * @param defaultStatus
     * @return
     */
    public static String parseThermostatCmdStatus(String subModelName, String deviceModel, JsonObject jsonObject, String defaultStatus){
        if(jsonObject == null){
            return defaultStatus;
        }
        // The listed HV main models all share parseHV351Status and are checked before
        // subModelName, so such a model is parsed that way whatever its sub model. Otherwise
        // FloorHeating gets the floor-heating parser, and CentralAC or anything else gets the AC
        // parser.
        String mainModel = DeviceModelUtils.getDeviceMainModel(deviceModel);
        if("HV353".equals(mainModel)){
            // 1. 351的温控器
            return parseHV351Status(jsonObject, defaultStatus);
        }else if("HV359".equals(mainModel)){
            return parseHV351Status(jsonObject, defaultStatus);
        }else if("HV342".equals(mainModel)){
            return parseHV351Status(jsonObject, defaultStatus);
        }else if("HV343".equals(mainModel)){
            return parseHV351Status(jsonObject, defaultStatus);
        }else if("HV351".equals(mainModel)){
            return parseHV351Status(jsonObject, defaultStatus);
        }else if("HV362".equals(mainModel)){
            return parseHV351Status(jsonObject, defaultStatus);
        }else if("HV366".equals(mainModel)){
            return parseHV351Status(jsonObject, defaultStatus);
        }else if("CentralAC".equals(subModelName)){
            return parseThermostatACStatus(jsonObject, defaultStatus);
        }else if("FloorHeating".equals(subModelName)){
            return parseThermostatFloorHeatingStatus(jsonObject, defaultStatus);
        }else{
            return parseThermostatACStatus(jsonObject, defaultStatus);
        }
    }

    /**
     * Only work_mode normal shows a temperature. constant and leave_home return their label alone,
     * and any other work_mode returns an empty string rather than defaultStatus. A missing
     * work_mode returns defaultStatus.
     */
    public static String parseThermostatFloorHeatingStatus(JsonObject jsonObject, String defaultStatus){
        if(jsonObject == null){
            return defaultStatus;
        }
        String status = "";
        JsonElement jsonElement = jsonObject.get("sys_mode");
        if(jsonElement != null){
            String sysMode = jsonElement.getAsString();
            if("off".equals(sysMode)){
                return CommonUtils.getString(R.string.turn_off);
            }
        }
        jsonElement = jsonObject.get("work_mode");
        if(jsonElement == null){
            return defaultStatus;
        }
        String workOfMode = jsonElement.getAsString();
        if("constant".equals(workOfMode)){
            status += "恒温";
            return status;
        }else if("leave_home".equals(workOfMode)){
            status += "离家";
            return status;
        }else if(!"normal".equals(workOfMode)){
            return status;
        }
        // Example: {work_mode:normal, heatpoint:2000} gives 节能20 plus unit_celsius.
        status += "节能";
        jsonElement = jsonObject.get("heatpoint");
        if(jsonElement != null){
            status += jsonElement.getAsInt() / 100 + CommonUtils.getString(R.string.unit_celsius);
        }
        return status;
    }

    /**
     * Uses the same work_mode gating as the floor-heating parser. After that, sys_mode is read a
     * second time to pick the cool or heat set point, with a line break after the mode word, and
     * fan_mode appends a speed.
     */
    public static String parseThermostatACStatus(JsonObject jsonObject, String defaultStatus){
        if(jsonObject == null){
            return defaultStatus;
        }
        String status = "";
        JsonElement jsonElement = jsonObject.get("sys_mode");
        if(jsonElement != null){
            String sysMode = jsonElement.getAsString();
            if("off".equals(sysMode)){
                return CommonUtils.getString(R.string.turn_off);
            }
        }
        jsonElement = jsonObject.get("work_mode");
        if(jsonElement == null){
            return defaultStatus;
        }
        String workOfMode = jsonElement.getAsString();
        if("constant".equals(workOfMode)){
            status += "恒温";
            return status;
        }else if("leave_home".equals(workOfMode)){
            status += "离家";
            return status;
        }else if(!"normal".equals(workOfMode)){
            return status;
        }
        status += "节能";
        // Example: {work_mode:normal, sys_mode:cool, coolpoint:2600, fan_mode:low} gives 节能 制冷, a
        // line break, 26 with unit_celsius, then 低风速. A sys_mode other than cool, heat or fan_only
        // adds no mode word or temperature.
        jsonElement = jsonObject.get("sys_mode");
        if(jsonElement != null){
            String sysMode = jsonElement.getAsString();
            if("cool".equals(sysMode)){
                status += " 制冷\n";
                jsonElement = jsonObject.get("coolpoint");
                if(jsonElement != null){
                    status += jsonElement.getAsInt() / 100 + CommonUtils.getString(R.string.unit_celsius);
                }
            }else if("heat".equals(sysMode)){
                status += " 制热\n";
                jsonElement = jsonObject.get("heatpoint");
                if(jsonElement != null){
                    status += jsonElement.getAsInt() / 100 + CommonUtils.getString(R.string.unit_celsius);
                }
            }
            else if("fan_only".equals(sysMode)){
                status += " 送风\n";
            }
        }
        jsonElement = jsonObject.get("fan_mode");
        if(jsonElement != null){
            String fanMode = jsonElement.getAsString();
            if("high".equals(fanMode)){
                status += " 高风速";
            }else if("medium".equals(fanMode)){
                status += " 中风速";
            }else if("low".equals(fanMode)){
                status += " 低风速";
            }
        }
        return status;
    }

    /**
     * 解析351
     * @param jsonObject 返回的命令
     * @param defaultStatus 缺省的状态
     * @return
     */
    public static String parseHV351Status(JsonObject jsonObject, String defaultStatus){
        if(jsonObject == null){
            return defaultStatus;
        }
        String status = "";
        JsonElement jsonElement = jsonObject.get("sys_mode");
        // Unlike the AC and floor-heating thermostat parsers, this one requires sys_mode; a
        // missing key returns defaultStatus.
        if(jsonElement == null){
            return defaultStatus;
        }
        String sysMode = jsonElement.getAsString();
        if("off".equals(sysMode)){
            return CommonUtils.getString(R.string.turn_off);
        }
        // 模式
        status += parseMode(jsonObject);

        //判断是否需要解析风速
        if(needParseSpeed(sysMode)){
            status += parseSpeedByFanMode(jsonObject);
        }

        // 设定的温度
        if(needParseTemp(sysMode)){
            // Any mode except cool that passes needParseTemp shows heatpoint. Example:
            // {sys_mode:heat, fan_mode:auto, heatpoint:2400} gives 制热 自动24 with unit_celsius. An
            // unlisted mode gives empty mode text but still a speed and a heatpoint.
            if("cool".equals(sysMode)){
                status += parseCoolTemp(jsonObject);
            }else{
                status += parseHeatTemp(jsonObject);
            }
        }
        return status;
    }

    /**
     * 判断模式是否需要解析温度
     * @param sysMode 温控器模式
     * @return
     */
    private static boolean needParseTemp(String sysMode) {
        // Only off and fan_only are excluded, so every other mode, including unknown ones, goes on
        // to show a set point.
        return !"off".equals(sysMode) && !"fan_only".equals(sysMode);
    }

    /**
     * 判断模式是否需要解析风速
     * @param sysMode 温控器模式
     * @return
     */
    private static boolean needParseSpeed(String sysMode) {
        // Only off and floor_heating_only skip the speed, so fan_heating and floor_heating_air
        // still show one.
        return !"off".equals(sysMode) && !"floor_heating_only".equals(sysMode);
    }

    /**
     * 解析模式
     * @param jsonObject 该设备的返回数据
     * @return
     */
    private static String parseMode(JsonObject jsonObject){
        // The pairs wind/fan_only and dry/dehumidify each share a label. Unknown modes give an
        // empty string, so callers simply append nothing.
        JsonElement jsonElement = jsonObject.get("sys_mode");
        if(jsonElement != null){
            String sysMode = jsonElement.getAsString();
            if(sysMode == null){
                return "";
            }
            switch (sysMode){
                case "off":
                    // 关闭
                    return CommonUtils.getString(R.string.turn_off);
                case "cool":
                    // 制冷
                    return "制冷";
                case "heat":
                    // 制热
                    return "制热";
                case "wind":
                case "fan_only":
                    // 送风
                    return "送风";
                case "dry":
                case "dehumidify":
                    // 除湿
                    return "除湿";
                case "floor_heating_only":
                    // 地暖
                    return "地暖";
                case "floor_heating_air":
                    // 双制热
                    return "双制热";
                case "fan_heating":
                    // 送风地暖
                    return "送风地暖";
                default:
                    return "";
            }
        }
        return "";
    }

    /**
     * 解析设定的制冷温度
     * @param jsonObject 该设备的返回数据
     * @return
     */
    private static String parseCoolTemp(JsonObject jsonObject){
        String status = "";
        JsonElement jsonElement;
        jsonElement = jsonObject.get("coolpoint");
        if(jsonElement != null){
            // Integer division drops the fraction, so a coolpoint of 2650 shows as 26.
            status += jsonElement.getAsInt() / 100 + CommonUtils.getString(R.string.unit_celsius);
        }
        return status;
    }

    /**
     * 解析设定的制热温度
     * @param jsonObject 该设备的返回数据
     * @return
     */
    private static String parseHeatTemp(JsonObject jsonObject){
        String status = "";
        JsonElement jsonElement = jsonObject.get("heatpoint");
        if(jsonElement != null){
            status += jsonElement.getAsInt() / 100 + CommonUtils.getString(R.string.unit_celsius);
        }
        return status;
    }

    /**
     * 从风速中解析风速挡位
     * @param jsonObject 设备返回的数据
     * @return
     */
    private static String parseSpeedByFanMode(JsonObject jsonObject){
        // Unlike parseSpeedByWindLevel, this reads full words from fan_mode and also maps auto.
        // Each label starts with a space so it follows the mode text.
        JsonElement jsonElement = jsonObject.get("fan_mode");
        if(jsonElement != null){
            String fanSpeed = jsonElement.getAsString();
            if("high".equals(fanSpeed)){
                return " 高风速";
            }else if("medium".equals(fanSpeed)){
                return " 中风速";
            }else if("low".equals(fanSpeed)){
                return " 低风速";
            }else if("auto".equals(fanSpeed)){
                return " 自动";
            }
        }
        return "";
    }

    /**
     * 解析赋码库的命令
     * @param subModelName
     * @param jsonObject
     * @param defaultStatus
     * @return
     */
    public static String parseIRCodeLibCmd(String subModelName, JsonObject jsonObject, String defaultStatus){
        if(jsonObject == null){
            return defaultStatus;
        }
        // A resultStr field is shown verbatim. Without it, the generic parser runs with a null
        // original status, so when no name, state or action key is present the result is null
        // rather than defaultStatus.
        JsonElement element = jsonObject.get("resultStr");
        if(element == null){
            return parseCommonCmdStatus(jsonObject, null);
        }else{
            return element.getAsString();
        }
    }

    /**
     * 解析赋码库的命令
     * @param jsonObject
     * @param defaultStatus
     * @return
     */
    public static String parseIRCodeLibCmd(JsonObject jsonObject, String defaultStatus){
        // Behaves as the overload above but takes no sub model name.
        if(jsonObject == null){
            return defaultStatus;
        }
        JsonElement element = jsonObject.get("resultStr");
        if(element == null){
            return parseCommonCmdStatus(jsonObject, null);
        }else{
            return element.getAsString();
        }
    }
}
