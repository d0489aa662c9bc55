/*
 * Decides, from a device's product type, how its status is presented. isMultiStatusSupport says
 * whether a device gets a multi-status display. getDeviceDefaultStatus builds a default Gson
 * JsonObject status, or returns null when no default applies. Both switch on exact productType
 * strings and refine some cases with deviceAttr; the curtain case defers to CurtainTypeHelper with
 * the device model.
 */
package com.fentezo.baselib.functionmodule.smart;

import com.fentezo.baselib.utils.CurtainTypeHelper;
import com.google.gson.JsonObject;

public class SmartSupportHelper {

    /**
     * 设备是否多状态显示
     */
    public static boolean isMultiStatusSupport(String productType, String deviceAttr) {
        if (productType == null) {
            return false;
        }
        String modelTypeStr = productType;
        switch (modelTypeStr) {
            case "Temperature Humidity Sensor":
            case "Air Condition":
            case "Air Box":
            case "Xiangwang Background Music":
                return true;
            case "IR":
                // An IR product whose attribute is also "IR" gets false; any other attribute,
                // including null, gets true.
                return !"IR".equals(deviceAttr);
            case "Data Transport":
                return !"Data Transport".equals(deviceAttr);
            case "Background Music":
                // Only the HuaErSiBMusic attribute turns multi-status off for this type; a null
                // attribute gives true.
                if("HuaErSiBMusic".equals(deviceAttr)){
                    return false;
                }else{
                    return true;
                }
        }
        return false;
    }

    public static JsonObject getDeviceDefaultStatus(String modelTypeStr, String deviceAttr, String deviceModel) {
        // A null type yields null, the same result as the types that have no default.
        if (modelTypeStr == null) {
            return null;
        }

        JsonObject status = new JsonObject();
        switch (modelTypeStr) {
            case "Data Transport":
            case "Temperature Humidity Sensor":
            case "New wind controller":
            case "Thermostat":
            case "Dimmable Light":
            case "AC gateway":
            case "Window Lock":
            case "Air Condition":
            case "Background Music":
            case "Floor heat controller":
            case "IR":
            case "Air Box":
            case "Xiangwang Background Music":
                // These types get no default status, so callers receive null rather than an empty
                // object.
                return null;
            case "IAS Zone":
            case "Door Lock":
                // For IAS Zone and Door Lock only this attribute uses the key "status"; any other
                // attribute breaks out to the shared "state" default.
                if ("HumanExsitS".equals(deviceAttr)) {
                    status.addProperty("status", "on");
                    return status;
                }
                break;
            case "Window Covering Device":
                // Curtains whose model supports progress control get null; other curtain models
                // fall through to {"state":"on"}.
                if (CurtainTypeHelper.canControlProgress(deviceModel)) {
                    return null;
                }
                break;
            default:
                break;
        }
        // Reached by unlisted types and by the cases that break; for example "On/Off Light" yields
        // {"state":"on"}.
        status.addProperty("state", "on");
        return status;
    }

}
