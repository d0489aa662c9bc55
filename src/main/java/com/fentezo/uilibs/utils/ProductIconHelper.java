/*
 * Chooses drawable resource ids for device and scene icons. Zigbee devices are matched first on
 * product type, and for some types the attribute code or model refines the choice. IR and Data
 * Transport products are handed to getChildDeviceIcon, and IAS Zone and Warning Device products to
 * getSecurityIcon. Single devices are matched by an integer type code and scenes by an index. A
 * return of 0 means no icon was found, and 0 is never a valid Android resource id, so callers must
 * check for it before loading a drawable.
 */
package com.fentezo.uilibs.utils;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.SingleDevice;
import com.fentezo.baselib.utils.CurtainTypeHelper;
import com.fentezo.uilibs.R;

public class ProductIconHelper {

    /**
     * A null device gives 0 instead of a NullPointerException; otherwise its type code is looked
     * up by the int overload.
     */
    public static int getSingleDeviceIconRes(SingleDevice device) {
        if(device == null)
            return 0;
        return getSingleDeviceIconRes(device.getDeviceType());
    }

    /**
     * Indexes 0 through 11 each have their own drawable. Any other value, negative ones included,
     * falls back to scene_icon_10, so this method never returns 0.
     */
    public static int getSceneIcon(int sceneIcon) {
        switch (sceneIcon) {
            case 0:
                return R.drawable.scene_icon_0;
            case 1:
                return R.drawable.scene_icon_1;
            case 2:
                return R.drawable.scene_icon_2;
            case 3:
                return R.drawable.scene_icon_3;
            case 4:
                return R.drawable.scene_icon_4;
            case 5:
                return R.drawable.scene_icon_5;
            case 6:
                return R.drawable.scene_icon_6;
            case 7:
                return R.drawable.scene_icon_7;
            case 8:
                return R.drawable.scene_icon_8;
            case 9:
                return R.drawable.scene_icon_9;
            case 10:
                return R.drawable.scene_icon_10;
            case 11:
                return R.drawable.scene_icon_11;
        }
        return R.drawable.scene_icon_10;
    }

    /**
     * Only codes 0, 2, 3 and 4 have icons; 1 and every other code return 0.
     */
    public static int getSingleDeviceIconRes(int type) {
        switch (type) {
            case 0:
                return R.drawable.product_icon_gateway;
            case 2:
                return R.drawable.product_icon_bg_music;
            case 3:
                return R.drawable.product_icon_camera;
            case 4:
                return R.drawable.product_icon_cateye;
        }
        return 0;
    }

    public static int getZigBeeDeviceIconRes(Device device) {
        if(device == null)
            return 0;
        return getZigBeeDeviceIconRes(device.getProductType(), device.getDeviceAttr(), device.getDeviceModel());
    }

    /**
     * Picks an icon from the product type, then refines it from deviceAttr or model for Dimmable
     * Light, IR, Data Transport, IAS Zone, Warning Device and Window Covering Device. A null
     * productType returns 0 early, because the switch would otherwise throw. In the IR, Data
     * Transport, IAS Zone and Warning Device branches deviceAttr must be non-null, since the
     * helpers switch on it. Unknown product types return 0. Example: ("IR", "Television", any
     * model) is not the "IR" attribute, so it gets product_icon_child_tv from getChildDeviceIcon.
     */
    public static int getZigBeeDeviceIconRes(String productType, String deviceAttr, String model) {
        if(productType == null)
            return 0;
        int imageRes;
        switch (productType) {
            case "Mains Power Outlet":
                imageRes = R.drawable.product_icon_power_controller;
                break;
            case "Zigbee IO_I":
            case "Zigbee IO_O":
            case "On/Off Output":
                imageRes = R.drawable.product_icon_module;
                break;
            case "Dimmable Light":
                // Driver attributes get the adjust-light icon, and DimmableL, DimmableLC and
                // DimmableLSwitch get the panel icon. Any other attribute, null included, gets the
                // intelligent-breaker icon, because equals is called on the literals and a null
                // attribute simply reaches the else branch.
                if ("DimmableLDriver".equals(deviceAttr) || "DimmableLCDriver".equals(deviceAttr)) {
                    imageRes = R.drawable.product_icon_adjust_light;
                } else if ("DimmableLC".equals(deviceAttr) || "DimmableL".equals(deviceAttr)) {
                    imageRes = R.drawable.product_icon_panel;
                } else if ("DimmableLSwitch".equals(deviceAttr)) {
                    imageRes = R.drawable.product_icon_panel;
                } else {
                    imageRes = R.drawable.product_icon_intelligent_breaker;
                }
                break;
            case "On/Off Switch":
            case "On/Off Light":
            case "Scene Selector":
                imageRes = R.drawable.product_icon_panel;
                break;
            case "Remote Controller":
            case "Window Covering Controller":
                imageRes = R.drawable.product_icon_remote_control;
                break;
            case "Thermostat":
                imageRes = R.drawable.product_icon_temperature_controller;
                break;
            case "New wind controller":
                imageRes = R.drawable.product_icon_temperature_controller;
                break;
            case "Floor heat controller":
                imageRes = R.drawable.product_icon_temperature_controller;
                break;
            case "AC gateway":
                imageRes = R.drawable.product_icon_child_air_condition;
                break;
            case "BwCamera":
                imageRes = R.drawable.product_icon_camera;
                break;
            case "BwCatEye":
                imageRes = R.drawable.product_icon_cateye;
                break;
            case "Air Condition":
                imageRes = R.drawable.product_icon_air_condition;
                break;
            case "Air Box":
            case "Temperature Humidity Sensor":
                imageRes = R.drawable.product_icon_sensor_humiture;
                break;
            case "Data Transport":
                imageRes = getChildDeviceIcon(deviceAttr);
                break;
            case "IR":
                // Only an IR product whose own attribute is "IR" shows the IR icon. Any other
                // attribute is resolved by getChildDeviceIcon, which never returns 0.
                if ("IR".equals(deviceAttr)) {
                    imageRes = R.drawable.product_icon_ir;
                } else {
                    imageRes = getChildDeviceIcon(deviceAttr);
                }
                break;
            case "Background Music":
            case "Xiangwang Background Music":
                imageRes = R.drawable.product_icon_bg_music;
                break;
            case "Door Lock":
                imageRes = R.drawable.product_icon_doorlock;
                break;
            case "IAS Zone":
            case "Warning Device":
                imageRes = getSecurityIcon(deviceAttr);
                break;
            case "Window Covering Device":
                // Models that CurtainTypeHelper reports as progress-controllable show the motor
                // icon, which matches the motor label in ProductAttrHelper; all other models show
                // the panel icon.
                if(CurtainTypeHelper.canControlProgress(model)) {
                    imageRes = R.drawable.product_icon_motor;
                } else {
                    imageRes = R.drawable.product_icon_panel;
                }
                break;
            case "smart air switch":
                imageRes = R.drawable.product_icon_intelligent_breaker;
                break;
            default:
                imageRes = 0;
        }
        return imageRes;
    }

    /**
     * Maps attribute codes to icons for IR and Data Transport products. Unlike getSecurityIcon, an
     * unmatched code falls back to the custom-device icon rather than 0. So, given a non-null
     * attribute, a Data Transport product always gets some icon.
     */
    private static int getChildDeviceIcon(String deviceAttr) {
        switch (deviceAttr) {
            case "CentralAC":
            case "UnitAC":
                return R.drawable.product_icon_child_air_condition;
            case "CustomDev":
                return R.drawable.product_icon_child_custom;
            case "Television":
                return R.drawable.product_icon_child_tv;
            case "TVBox":
                return R.drawable.product_icon_child_tv_box;
            case "DVD":
                return R.drawable.product_icon_child_dvd;
            case "pj":
                return R.drawable.product_icon_child_projector;
            case "Thermostat":
                return R.drawable.product_icon_temperature_controller;
            case "NewWindController":
                return R.drawable.product_icon_temperature_controller;
            case "BMusic":
                return R.drawable.product_icon_bg_music;
            case "switchLight":
                return R.drawable.ic_remote_controlled_lighting;
            case "netIPTV":
                return R.drawable.ic_iptv;
        }
        return R.drawable.product_icon_child_custom;
    }

    /**
     * Maps attribute codes to icons for security products. Three alarm codes share the voice-light
     * icon, and HumanExsitS and CurtainS share the infrared icon. Any code without a case here,
     * for example "WindRainS", returns 0.
     */
    private static int getSecurityIcon(String deviceAttr) {
        switch (deviceAttr) {
            case "SmokeS":
                return R.drawable.product_icon_sensor_smoke;
            case "GasS":
                return R.drawable.product_icon_sensor_gas;
            case "LightA":
            case "SoundLightA":
            case "SoundA":
                return R.drawable.product_icon_sensor_voice_light;
            case "ImmersionS":
                return R.drawable.product_icon_sensor_immersion;
            case "ContactS":
                return R.drawable.product_icon_sensor_contact;
            case "HumanExsitS":
                return R.drawable.product_icon_sensor_infrared;
            case "CurtainS":
                return R.drawable.product_icon_sensor_infrared;
            case "DangerBtn":
                return R.drawable.product_icon_danger_button;

        }
        return 0;
    }

}
