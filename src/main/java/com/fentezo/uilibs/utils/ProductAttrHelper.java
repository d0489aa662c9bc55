/*
 * Maps Zigbee product types and device attribute codes to what the UI shows.
 * getProductCanChooseAttrList gives the attribute codes that can be assigned to a device of a
 * given product type, and getDeviceTypeByAttr turns one such code into a localized label through
 * CommonUtils.getString. The two work as a pair: every code the first method can return has its
 * own case in the second, so an offered attribute never falls through to the unknown label.
 * Neither method keeps any state.
 */
package com.fentezo.uilibs.utils;

import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.CurtainTypeHelper;
import com.fentezo.uilibs.R;

import java.util.ArrayList;
import java.util.List;

public class ProductAttrHelper {
    /**
     * Returns a new mutable list of attribute codes, in display order, for the given product type.
     * The type is matched exactly and case-sensitively. Types with no case, such as "Dimmable
     * Light", give an empty list rather than null, so callers can iterate over the result without
     * a null check.
     */
    public static List<String> getProductCanChooseAttrList(String singleType) {
        // A switch on a null String throws NullPointerException, so null is swapped for the empty
        // string first; the empty string matches no case, so null input also yields an empty list.
        if(singleType == null)
            singleType = "";
        List<String> attrList = new ArrayList<>();
        switch (singleType) {
            // These four product types fall through to one shared list, so each of them gets
            // [Light, Power].
            case "On/Off Output":
            case "Mains Power Outlet":
            case "Zigbee IO_O":
            case "On/Off Light":
                attrList.add("Light");
                attrList.add("Power");
                break;
            case "AC gateway":
                attrList.add("CentralAC");
                attrList.add("NewWindController");
                break;
            case "Data Transport":
                attrList.add("CentralAC");
                attrList.add("UnitAC");
                attrList.add("NewWindController");
                attrList.add("BMusic");
                attrList.add("CustomDev");
                break;
            // The same code can be offered under several product types: "CentralAC" appears for AC
            // gateway, Data Transport, IR and Thermostat, and "CustomDev" for Data Transport and
            // IR.
            case "IR":
                attrList.add("CentralAC");
                attrList.add("UnitAC");
                attrList.add("Thermostat");
                attrList.add("DVD");
                attrList.add("pj");
                attrList.add("Television");
                attrList.add("TVBox");
                attrList.add("CustomDev");
                break;
            // Here "Thermostat" is the product type, and it offers "CentralAC" and "FloorHeating";
            // passing "FloorHeating" to getDeviceTypeByAttr then yields the floorHeating string.
            case "Thermostat":
                attrList.add("CentralAC");
                attrList.add("FloorHeating");
                break;
            case "Window Covering Device":
                attrList.add("LiftC");
                attrList.add("SwitchC");
                break;
        }
        return attrList;
    }


    /**
     * Looks up a label by attribute alone. It passes a null product type and model, so the
     * window-covering check in the three-argument overload is always false and CurtainTypeHelper
     * is not called from this path.
     */
    public static String getDeviceTypeByAttr(String deviceAttr) {
        return getDeviceTypeByAttr(null, null, deviceAttr);
    }

    /**
     * Resolves a label in two stages. First, a "Window Covering Device" whose model
     * CurtainTypeHelper.canControlProgress accepts is labelled as a motor; deviceAttr is not read
     * in that case, so it may even be null. Otherwise deviceAttr picks the label, and it must then
     * be non-null, because switching on a null String throws NullPointerException. Any code
     * without a case returns the unknown string. Example: ("Window Covering Device", a model the
     * helper rejects, "LiftC") skips the first stage and returns the liftCurtain string.
     */
    public static String getDeviceTypeByAttr(String productType, String deviceModel, String deviceAttr) {
        // equals is called on the literal, so a null productType compares false, and && then skips
        // the model check.
        if ("Window Covering Device".equals(productType) && CurtainTypeHelper.canControlProgress(deviceModel)) {
            return CommonUtils.getString(R.string.zigbee_motor);
        }
        switch (deviceAttr) {

            case "vedio":
                return CommonUtils.getString(R.string.app_dvd);
            case "audio":
                return CommonUtils.getString(R.string.app_sound);
            case "fan":
                return CommonUtils.getString(R.string.app_fan);
            case "SLRCamera":
                return CommonUtils.getString(R.string.app_camera);

            case "GasS":
                return CommonUtils.getString(R.string.gasSensor);
            case "CurtainS":
                return CommonUtils.getString(R.string.curtainSensor);
            case "ImmersionS":
                return CommonUtils.getString(R.string.immersionSensor);
            case "SmokeS":
                return CommonUtils.getString(R.string.smokeSensor);
            case "WindRainS":
                return CommonUtils.getString(R.string.windRainSensor);
            case "IlluminanceS":
                return CommonUtils.getString(R.string.illuminanceSensor);
            case "ContactS":
                return CommonUtils.getString(R.string.contactSensor);
            case "HumitureS":
                return CommonUtils.getString(R.string.humitureSensor);

            case "PM25S":
                return CommonUtils.getString(R.string.pm25Sensor);
            case "Window":
                return CommonUtils.getString(R.string.window);
            case "Door":
                return CommonUtils.getString(R.string.door);
            case "DoorLock":
                return CommonUtils.getString(R.string.doorLock);


            case "SoundA":
                return CommonUtils.getString(R.string.soundAlarm);
            case "LightA":
                return CommonUtils.getString(R.string.lightAlarm);
            case "SoundLightA":
                return CommonUtils.getString(R.string.soundAndLightAlarm);
            case "Thermostat":
                return CommonUtils.getString(R.string.thermostat);
            case "FloorHeating":
                return CommonUtils.getString(R.string.floorHeating);
            case "UnitAC":
                return CommonUtils.getString(R.string.unitAirCondition);

            case "CentralAC":
                return CommonUtils.getString(R.string.centralAirCondition);

            case "LiftC":
                return CommonUtils.getString(R.string.liftCurtain);
            case "SwitchC":
                return CommonUtils.getString(R.string.switchCurtain);

            case "Light":
                return CommonUtils.getString(R.string.onOffLight);
            case "DimmableL":
                return CommonUtils.getString(R.string.adjustableLight);
            case "DimmableLDriver":
                return CommonUtils.getString(R.string.adjustableLightDriver);
            case "DimmableLSwitch":
                return CommonUtils.getString(R.string.adjustableLightSwitch);
            case "DimmableLC":
                return CommonUtils.getString(R.string.adjustableLightColor);
            case "DimmableLCDriver":
                return CommonUtils.getString(R.string.adjustableLighColorDriver);

            case "Power":
                return CommonUtils.getString(R.string.powerSupply);

            case "switchLight":
                return CommonUtils.getString(R.string.app_remote_lamp);
            case "smartAirSwitch":
                return CommonUtils.getString(R.string.smart_air_switch);

            case "NewWindController":
                return CommonUtils.getString(R.string.newWindController);

            case "Light Module":
                return CommonUtils.getString(R.string.light_module);

            case "sweeper":
                return CommonUtils.getString(R.string.app_sweeper);

            case "waterHeater":
                return CommonUtils.getString(R.string.app_water_heater);

            case "Scene":
                return CommonUtils.getString(R.string.scene_controller);

            case "WindowCoverController":
                return CommonUtils.getString(R.string.curtainController);
            case "OnOffSwitch":
                return CommonUtils.getString(R.string.lightController);

            case "DangerBtn":
                return CommonUtils.getString(R.string.dangerButton);

            case "netIPTV":
                return CommonUtils.getString(R.string.app_iptv);

            case "AirContidion":
                return CommonUtils.getString(R.string.airCondition);

            // Two different codes, "BMusic" and "XwBMusic", map to the same backgroundMusic
            // string, while "HuaErSiBMusic" gets the smart_controller string instead.
            case "BMusic":
                return CommonUtils.getString(R.string.backgroundMusic);

            case "HuaErSiBMusic":
                return CommonUtils.getString(R.string.smart_controller);
            case "XwBMusic":
                return CommonUtils.getString(R.string.backgroundMusic);

            case "airClean":
                return CommonUtils.getString(R.string.app_air_cleaner);

            case "Television":
                return CommonUtils.getString(R.string.television);
            case "TVBox":
                return CommonUtils.getString(R.string.tvbox);
            case "DVD":
                return CommonUtils.getString(R.string.dvd);
            case "pj":
                return CommonUtils.getString(R.string.projector);

            // These strings are matched here as attribute values, although "Zigbee IO_O" also
            // appears as a product type in getProductCanChooseAttrList.
            case "Zigbee IO_O":
                return CommonUtils.getString(R.string.zigbee_io_o);
            case "Zigbee IO_I":
                return CommonUtils.getString(R.string.zigbee_io_i);

            case "BoundaryS":
                return CommonUtils.getString(R.string.boundarySensor);
            case "HumanExsitS":
                return CommonUtils.getString(R.string.humanExsitSensor);

            case "CustomDev":
                return CommonUtils.getString(R.string.customDevice);

            case "AirBox":
                return CommonUtils.getString(R.string.airBox);
            // Any code not matched above, the empty string included, gets the unknown label
            // instead of an exception.
            default:
                return CommonUtils.getString(R.string.unknown);
        }
    }


}
