/*
 * Maps devices and command kinds to integer view types and supplies a LayoutBinder for each view
 * type in a scene command list. A lazily created singleton fills a SparseArray of binders once, in
 * its constructor. Callers first get a type from getDeviceViewType or from the zone, gateway and
 * scene getters, then pass that type to getLayoutBinder. The integer constants are the only link
 * between the two steps, so a new kind needs a constant, a registration and a branch in the device
 * mapping. Any type with no registration still gets a switch binder, so the lookup never returns
 * null.
 */
package com.peldelia.modulesmart.scene.common;

import android.util.SparseArray;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.CurtainTypeHelper;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.peldelia.modulesmart.R;

public class LayoutItemRegister {

    /**
     * View type keys shared by the device mapping and the binder registry; their values only need
     * to be distinct from each other.
     */
    private static final int LAYOUT_SCENE = 2;
    private static final int LAYOUT_SWITCH = 3;
    private static final int LAYOUT_TEXT = 4;
    private static final int LAYOUT_TEXT_THERMOSTAT_AC = 5;
    private static final int LAYOUT_TEXT_THERMOSTAT_FL = 6;
    private static final int LAYOUT_TEXT_THERMOSTAT_HV351 = 7;
    private static final int LAYOUT_TEXT_MT104 = 8;
    private static final int LAYOUT_TEXT_FH_CONTROLLER = 9;
    private static final int LAYOUT_TEXT_FRESH_AIR = 10;
    private static final int LAYOUT_TEXT_AC_EXT = 11;
    private static final int LAYOUT_TEXT_ADJUST_LIGHT = 12;
    private static final int LAYOUT_ZONE = 100;
    private static final int LAYOUT_GATEWAY = 101;


    /**
     * The single instance, built on the first getInstance call and kept for the life of the
     * process.
     */
    private static LayoutItemRegister sItemRegister;
    /**
     * Keyed by the LAYOUT_ constants; written only in registerLayoutBinder and only read
     * afterwards.
     */
    private SparseArray<LayoutBinder> map;

    private LayoutItemRegister() {
        registerLayoutBinder();
    }

    /**
     * Synchronized so that two threads making the first call cannot each build and register their
     * own instance.
     */
    public synchronized static LayoutItemRegister getInstance() {
        if (sItemRegister == null) {
            sItemRegister = new LayoutItemRegister();
        }
        return sItemRegister;
    }


    private void registerLayoutBinder() {
        map = new SparseArray<>();
        // Several text types below share one layout resource but get different binder classes, so
        // the view type key, not the layout, is what selects the binding behaviour.
        map.put(LAYOUT_GATEWAY, new LayoutCmdTypeGateway(LAYOUT_GATEWAY, R.layout.smart_list_item_cmd_gateway_reboot));
        map.put(LAYOUT_ZONE, new LayoutCmdTypeZone(LAYOUT_ZONE, R.layout.smart_list_item_cmd_zone));
        map.put(LAYOUT_SCENE, new LayoutCmdTypeScene(LAYOUT_SCENE, R.layout.smart_list_item_cmd_scene));
        map.put(LAYOUT_SWITCH, new LayoutCmdTypeSwitch(LAYOUT_SWITCH, R.layout.smart_list_item_cmd_switch));
        map.put(LAYOUT_TEXT, new LayoutCmdTypeText(LAYOUT_TEXT, R.layout.smart_list_item_cmd_text));
        map.put(LAYOUT_TEXT_THERMOSTAT_AC, new LayoutCmdTypeTextThermostatAC(LAYOUT_TEXT_THERMOSTAT_AC, R.layout.smart_list_item_cmd_text));
        map.put(LAYOUT_TEXT_THERMOSTAT_FL, new LayoutCmdTypeTextThermostatFloorHeating(LAYOUT_TEXT_THERMOSTAT_FL, R.layout.smart_list_item_cmd_text));
        map.put(LAYOUT_TEXT_THERMOSTAT_HV351, new LayoutCmdTypeTextThermostatHV351(LAYOUT_TEXT_THERMOSTAT_HV351, R.layout.smart_list_item_cmd_text));
        map.put(LAYOUT_TEXT_MT104, new LayoutCmdTypeTextMT104(LAYOUT_TEXT_MT104, R.layout.smart_list_item_cmd_text));
        map.put(LAYOUT_TEXT_FH_CONTROLLER, new LayoutCmdTypeFHController(LAYOUT_TEXT_FH_CONTROLLER, R.layout.smart_list_item_cmd_text));
        map.put(LAYOUT_TEXT_FRESH_AIR, new LayoutCmdTypeTextFreshAir(LAYOUT_TEXT_FRESH_AIR, R.layout.smart_list_item_cmd_text));
        map.put(LAYOUT_TEXT_AC_EXT, new LayoutCmdTypeTextACExt(LAYOUT_TEXT_AC_EXT, R.layout.smart_list_item_cmd_text));
        map.put(LAYOUT_TEXT_ADJUST_LIGHT, new LayoutCmdTypeTextAdjustLight(LAYOUT_TEXT_ADJUST_LIGHT, R.layout.smart_list_item_cmd_text));
    }


    public LayoutBinder getLayoutBinder(int type) {
        LayoutBinder layoutBinder = map.get(type);
        // An unregistered type such as 0 or 1 gets a new switch binder on every call, using the
        // linkage-result switch layout instead of the registered command switch layout, while
        // still reporting LAYOUT_SWITCH as its type.
        if (layoutBinder == null) {
            // 默认
            layoutBinder = new LayoutCmdTypeSwitch(LAYOUT_SWITCH, R.layout.smart_list_item_linkage_result_switch);
        }
        return layoutBinder;
    }

    public int getZoneViewType() {
        return LAYOUT_ZONE;
    }

    public int getGatewayViewType() {
        return LAYOUT_GATEWAY;
    }

    public int getSceneViewType() {
        return LAYOUT_SCENE;
    }


    // 设备对应的布局类型
    public int getDeviceViewType(Device device) {
        // A null device is treated as a plain switch instead of failing.
        if (device == null) {
            return LAYOUT_SWITCH;
        }
        return getDeviceViewType(device.getProductType(), device.getDeviceAttr(), device.getDeviceModel());
    }

    public int getDeviceViewType(String productType, String deviceAttr, String deviceModel) {
        // Needed because switching on a null String throws NullPointerException; a missing product
        // type falls back to a switch.
        if (productType == null) {
            return LAYOUT_SWITCH;
        }
        switch (productType) {
            case "Dimmable Light":
                // 调光
                return LAYOUT_TEXT_ADJUST_LIGHT;
            case "IR":
            case "Data Transport":
            case "Background Music":
            case "Xiangwang Background Music":
            case "Air Condition":
                // 红外 协议透传
                return LAYOUT_TEXT;
            case "New wind controller":
                // 新风
                return LAYOUT_TEXT_FRESH_AIR;
            case "Floor heat controller":
                // 地暖面板
                return LAYOUT_TEXT_FH_CONTROLLER;
            case "Thermostat":
                // The attribute checks run before the model check, so a CentralAC or FloorHeating
                // attribute wins whatever the model is; otherwise the main model is compared
                // against each listed model in turn.
                if ("CentralAC".equals(deviceAttr)) {
                    // 暖通空调
                    return LAYOUT_TEXT_THERMOSTAT_AC;
                } else if ("FloorHeating".equals(deviceAttr)) {
                    // 地暖模块
                    return LAYOUT_TEXT_THERMOSTAT_FL;
                } else if ("HV351".equals(DeviceModelUtils.getDeviceMainModel(deviceModel)) ||
                        "HV353".equals(DeviceModelUtils.getDeviceMainModel(deviceModel)) ||
                        "HV359".equals(DeviceModelUtils.getDeviceMainModel(deviceModel)) ||
                        "HV342".equals(DeviceModelUtils.getDeviceMainModel(deviceModel)) ||
                        "HV343".equals(DeviceModelUtils.getDeviceMainModel(deviceModel)) ||
                        "HV362".equals(DeviceModelUtils.getDeviceMainModel(deviceModel)) ||
                        "HV366".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
                    return LAYOUT_TEXT_THERMOSTAT_HV351;
                }
                // A thermostat that matches no attribute and no listed model gets the adjust-light
                // type, not the switch type.
                return LAYOUT_TEXT_ADJUST_LIGHT;
            case "Window Covering Device":
                // 升降控制
                if (CurtainTypeHelper.canControlProgress(deviceModel)) {
                    return LAYOUT_TEXT_MT104;
                }
                return LAYOUT_SWITCH;
            case "AC gateway":
                // 第三方空调扩展
                return LAYOUT_TEXT_AC_EXT;
        }
        // Any product type not listed in the switch falls through to the plain switch layout.
        return LAYOUT_SWITCH;
    }


}
