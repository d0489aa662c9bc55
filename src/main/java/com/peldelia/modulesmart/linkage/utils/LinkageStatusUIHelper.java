/*
 * Maps a device type name, and for some types its mode, model or sid, to the Activity class used
 * to edit a linkage condition or action. It returns null where no dedicated editor exists, so
 * callers must handle null both for unknown types and for a null type name.
 */
package com.peldelia.modulesmart.linkage.utils;

import com.peldelia.modulesmart.common.statusedit.BgMusicCmdSelectActivity;
import com.peldelia.modulesmart.common.statusedit.CurtainMT104CmdActivity;
import com.peldelia.modulesmart.common.statusedit.DTCmdSelectActivity;
import com.peldelia.modulesmart.common.statusedit.IRCmdSelectActivity;
import com.peldelia.modulesmart.common.statusedit.ThermostatACCmdActivity;
import com.peldelia.modulesmart.common.statusedit.ThermostatFloorHeatCmdActivity;
import com.peldelia.modulesmart.common.statusedit.ThermostatHV351CmdActivity;
import com.peldelia.modulesmart.linkage.ui.conditionedit.AirBoxConditionChooseActivity;
import com.peldelia.modulesmart.linkage.ui.conditionedit.TempHumConditionChooseActivity;

public class LinkageStatusUIHelper {


    /**
     * @param conditionDevName 条件所属设备类型
     * @param conditionId      条件标识
     */
    public static Class getConditionStatusSettingActivity(String conditionDevName, String conditionId) {
        if (conditionDevName == null) {
            return null;
        }
        // Matching is exact and case-sensitive on the English type name. Any other condition
        // device gets null.
        switch (conditionDevName) {
            case "Temperature Humidity Sensor":
                return TempHumConditionChooseActivity.class;
            case "Air Box":
                return AirBoxConditionChooseActivity.class;
        }
        return null;
    }

    /**
     * 执行动作所属设备类型
     *
     * @param resultDevName   动作所属设备类型
     */
    public static Class getResultStatusSettingActivity(String resultDevName, String resultDevMode, String resultDevModel, String resultDeviceSid) {
        // This flag is set only in the air-conditioner branch.
        boolean isSubDevice;
        if (resultDevName == null) {
            return null;
        }
        switch (resultDevName) {
            // Both background-music type names share one editor.
            case "Background Music":
            case "Xiangwang Background Music":
                return BgMusicCmdSelectActivity.class;
            case "Data Transport":
                return DTCmdSelectActivity.class;
            case "IR":
                return IRCmdSelectActivity.class;
            case "Thermostat":
                // Model is checked before mode, so an HV351 thermostat gets its own editor
                // whatever its mode. Other thermostats choose by the mode "CentralAC" or
                // "FloorHeating", and any other mode breaks out to null.
                if ("HV351".equals(resultDevModel)) {
                    return ThermostatHV351CmdActivity.class;
                }
                if ("CentralAC".equals(resultDevMode)) {
                    return ThermostatACCmdActivity.class;
                } else if ("FloorHeating".equals(resultDevMode)) {
                    return ThermostatFloorHeatCmdActivity.class;
                }
                break;
            case "Window Covering Device":
                // Only the MT104-Pro curtain model has an editor; other curtains get null.
                if ("MT104-Pro".equals(resultDevModel)) {
                    return CurtainMT104CmdActivity.class;
                }
                break;
            case "Air Condition":
                // isSubDevice is false only when the sid is the literal text "null". A null sid,
                // an empty sid or any other sid counts as a sub-device and opens the IR command
                // picker.
                if (resultDeviceSid != null && !"".equals(resultDeviceSid) && "null".equals(resultDeviceSid)) {
                    isSubDevice = false;
                } else {
                    isSubDevice = true;
                }
                if (isSubDevice) {
                    return IRCmdSelectActivity.class;
                } else {
                    return null;
                }
        }
        return null;
    }


}
