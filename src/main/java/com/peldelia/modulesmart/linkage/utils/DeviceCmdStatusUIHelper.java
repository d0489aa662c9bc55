/*
 * Maps a device's type string, UI type and model to the Activity class used to edit a linkage
 * condition or a linkage result for it. Both lookup methods switch on the exact deviceType text.
 * They may narrow the choice by uiType, or by the main model that DeviceModelUtils derives from
 * the model string, and they return null when nothing is mapped. Result lookups for new-brand IR
 * devices go on to findIRCodeLibCls, which picks a screen from uiType alone. The class keeps no
 * state, so its methods can be called in any order.
 */
package com.peldelia.modulesmart.linkage.utils;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.CurtainTypeHelper;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.fentezo.baselib.utils.IRDeviceUtil;
import com.peldelia.modulesmart.common.statusedit.ACExtCmdActivity;
import com.peldelia.modulesmart.common.statusedit.AdjustLightCmdActivity;
import com.peldelia.modulesmart.common.statusedit.AdjustLightColorCmdActivity;
import com.peldelia.modulesmart.common.statusedit.BgMusicCmdSelectActivity;
import com.peldelia.modulesmart.common.statusedit.CurtainMT104CmdActivity;
import com.peldelia.modulesmart.common.statusedit.DTCmdSelectActivity;
import com.peldelia.modulesmart.common.statusedit.FHControlCmdActivity;
import com.peldelia.modulesmart.common.statusedit.FreshAir332CmdActivity;
import com.peldelia.modulesmart.common.statusedit.FreshAirCmdActivity;
import com.peldelia.modulesmart.common.statusedit.HuaersMusicCmdActivity;
import com.peldelia.modulesmart.common.statusedit.IRCmdSelectActivity;
import com.peldelia.modulesmart.common.statusedit.ThermostaCmdHV362Activity;
import com.peldelia.modulesmart.common.statusedit.ThermostaCmdHV366Activity;
import com.peldelia.modulesmart.common.statusedit.ThermostatACCmdActivity;
import com.peldelia.modulesmart.common.statusedit.ThermostatFloorHeatCmdActivity;
import com.peldelia.modulesmart.common.statusedit.ThermostatHV351CmdActivity;
import com.peldelia.modulesmart.common.statusedit.ThermostatHV353CmdActivity;
import com.peldelia.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetAirConditionerActivity;
import com.peldelia.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetIPTVActivity;
import com.peldelia.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetProjectorActivity;
import com.peldelia.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetRemoteLampActivity;
import com.peldelia.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetTvActivity;
import com.peldelia.modulesmart.ircodelib.ui.set_condition.IRCodeLib_SetTvBoxActivity;
import com.peldelia.modulesmart.linkage.ui.conditionedit.AirBoxConditionChooseActivity;
import com.peldelia.modulesmart.linkage.ui.conditionedit.AirBoxConditionSE313ChooseActivity;
import com.peldelia.modulesmart.linkage.ui.conditionedit.HumanExistSensorConditionChooseActivity;
import com.peldelia.modulesmart.linkage.ui.conditionedit.TempHumConditionChooseActivity;
import com.peldelia.modulesmart.linkage.ui.conditionedit.TempValChooseActivity;
import com.peldelia.modulesmart.linkage.ui.conditionedit.TempValCurChooseActivity;

public class DeviceCmdStatusUIHelper {

    /**
     * Picks the screen for editing a condition. Matching is exact and case-sensitive. An unlisted
     * deviceType, or a listed one whose inner check fails, ends at the final return null. Example:
     * deviceType "AC gateway" with uiType "Thermostat" breaks out of the switch and yields null.
     */
    public static Class getConditionStatusSettingActivity(String deviceType, String uiType, String deviceModed) {
        if(deviceType==null){
            return null;
        }
        switch (deviceType) {
            case "AC gateway":
                if("CentralAC".equals(uiType)){
                    return TempValCurChooseActivity.class;
                }
                // Break rather than return, so any other UI type for this device type falls
                // through to the null at the end.
                break;
            case "IAS Zone":
                if("HumanExsitS".equals(uiType)){
                    return HumanExistSensorConditionChooseActivity.class;
                }

                // IAS Zone devices with any UI type other than the human-presence one also fall
                // through to null here.
                break;
            case "Air Box":
                // Only the SE313 main model gets its own chooser, and every other model uses the
                // general air-box screen, so this case never yields null.
                if("SE313".equals(DeviceModelUtils.getDeviceMainModel(deviceModed))){
                    return AirBoxConditionSE313ChooseActivity.class;
                }else{
                    return AirBoxConditionChooseActivity.class;
                }
            case "Temperature Humidity Sensor":
                return TempHumConditionChooseActivity.class;
            // Thermostats, new wind controllers and floor heat controllers share one value chooser
            // whatever their uiType or model.
            case "Thermostat":
                return TempValChooseActivity.class;
            case "New wind controller":
                return TempValChooseActivity.class;
            case "Floor heat controller":
                return TempValChooseActivity.class;
        }
        return null;
    }


    /**
     * Picks the screen for editing a result, the command a linkage sends. device is read only in
     * the IR branch and must be non-null there. uiType must be non-null when that branch reaches
     * findIRCodeLibCls, because a switch on a null String throws NullPointerException. Every case
     * returns, so no case falls through into the next.
     */
    public static Class getResultStatusSettingActivity(Device device,String deviceType, String uiType, String deviceModel,String irAcModel) {
        if(deviceType==null){
            return null;
        }

        switch (deviceType) {
            case "AC gateway":
                return ACExtCmdActivity.class;
            case "IR":
                // Devices whose brand id IRDeviceUtil marks as new use the code-library screens,
                // except device type id 14, which keeps the generic IR command picker. Other IR
                // devices always use that picker.
                if(IRDeviceUtil.isNewIRDevByBrandId(device.getBrandId())){
                    if(device.getDeviceTypeId()==14){
                        return IRCmdSelectActivity.class;
                    }
                    return findIRCodeLibCls(uiType);
                }else{
                    return IRCmdSelectActivity.class;
                }
            case "Air Condition":
                // The result is null only when irAcModel is exactly the text "null". A real null
                // or an empty string still gets the IR command picker.
                if(irAcModel!=null && !"".equals(irAcModel) && "null".equals(irAcModel)){
                    return null;
                }
                return IRCmdSelectActivity.class;
            case "Thermostat":
                // Model checks run before uiType checks, so a model match wins. Example: main
                // model HV362 with uiType "CentralAC" returns ThermostaCmdHV362Activity, not
                // ThermostatACCmdActivity. Four main models (HV353, HV359, HV342, HV343) share the
                // HV353 screen, and a device matching neither a model nor a uiType gets null.
                if("HV353".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))
                || "HV359".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))
                || "HV342".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))
                || "HV343".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))){
                    return ThermostatHV353CmdActivity.class;
                }else if("HV351".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))){
                    return ThermostatHV351CmdActivity.class;
                }else if("HV362".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))){
                    return ThermostaCmdHV362Activity.class;
                }else if("HV366".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))){
                    return ThermostaCmdHV366Activity.class;
                }else if("CentralAC".equals(uiType)) {
                    return ThermostatACCmdActivity.class;
                }else if("FloorHeating".equals(uiType)){
                    return ThermostatFloorHeatCmdActivity.class;
                }else{
                    return null;
                }
            case "New wind controller":
                // Main model HV332 gets its own fresh-air screen, and every other model uses the
                // general one.
                if("HV332".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
                    return FreshAir332CmdActivity.class;
                }else{
                    return FreshAirCmdActivity.class;
                }
            case "Floor heat controller":
                return FHControlCmdActivity.class;
            case "Window Covering Device":
                // Only curtains whose model CurtainTypeHelper reports as progress-controllable get
                // an editor; the rest return null.
                boolean canControlProgress = CurtainTypeHelper.canControlProgress(deviceModel);
                if(canControlProgress) {
                    return CurtainMT104CmdActivity.class;
                }
                return null;
            case "Background Music":
                if("HuaErSiBMusic".equals(uiType)){
                    return HuaersMusicCmdActivity.class;
                }else{
                    return BgMusicCmdSelectActivity.class;
                }
            case "Xiangwang Background Music":
                return BgMusicCmdSelectActivity.class;
            case "Dimmable Light":
                // Plain and colour dimmable lights, each with a Driver variant, get separate
                // screens, and any other uiType gives null.
                if("DimmableL".equals(uiType)
                || "DimmableLDriver".equals(uiType)){
                    return AdjustLightCmdActivity.class;
                }else if("DimmableLC".equals(uiType)
                        || "DimmableLCDriver".equals(uiType)){
                    return AdjustLightColorCmdActivity.class;
                }else{
                    return null;
                }
            case "Data Transport":
                return DTCmdSelectActivity.class;
        }
        return null;
    }

    /**
     * Maps an IR uiType to its code-library setting screen. "CustomDev" uses the generic IR
     * command picker, and an unknown value returns null. uiType must not be null, because a switch
     * on a null String throws NullPointerException.
     */
    public static Class<?> findIRCodeLibCls(String uiType) {
        switch (uiType) {
            case "TVBox":
                return IRCodeLib_SetTvBoxActivity.class;
            case "pj":
                return IRCodeLib_SetProjectorActivity.class;
            case "netIPTV":
                return IRCodeLib_SetIPTVActivity.class;
            case "Television":
                return IRCodeLib_SetTvActivity.class;
            case "UnitAC":
                return IRCodeLib_SetAirConditionerActivity.class;
            case "switchLight":
                return IRCodeLib_SetRemoteLampActivity.class;
            case "CustomDev":
                return IRCmdSelectActivity.class;
            default:
                return null;
        }
    }
}
