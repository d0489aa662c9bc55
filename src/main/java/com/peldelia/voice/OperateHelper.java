/*
 * Decides whether a voice operation can be applied to a Device by testing its product type, device
 * attribute or, for curtains, its model against fixed string sets. isSupportOperation maps each
 * recognised operation name to one of the can* checks. SpeechHandler uses that result to split
 * devices into supported and unsupported batches. No state is kept; each method is static and
 * returns false for a null device.
 */
package com.peldelia.voice;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.CurtainTypeHelper;

public class OperateHelper {

    public static boolean isSupportOperation(Device device, String operate) {
        if (device == null) return false;
        if (operate == null) return false;

        boolean supportOperation = false;
        // Any operation name not listed here leaves supportOperation false, so the device is
        // treated as unsupported.
        switch (operate) {
            case "trunOff":
            case "trunOn":
                supportOperation = canTurnOnOff(device);
                break;
            case "setFanSpeed":
                supportOperation = canSetFanSpeed(device);
                break;
            case "setMode":
                supportOperation = canSetMode(device);
                break;
            case "setTemperature":
                supportOperation = canSetTemp(device);
                break;
            case "setPercentage":
                supportOperation = canSetPercentage(device);
                break;
            case "setColorTemperature":
            case "incrementColorTemperature":
                supportOperation = canSetColorTemp(device);
                break;
            // This case has no break, so it runs on into default, which only breaks; the value
            // from canIncrementPercentage is kept.
            case "incrementPercentage":
                supportOperation = canIncrementPercentage(device);
            default:
                break;
        }
        return supportOperation;
    }

    public static boolean canSetMode(Device device) {
        if (device == null) return false;
        String productType = device.getProductType();
        // A switch on a String needs a non-null value, so a device whose getProductType() returns
        // null makes Java throw NullPointerException here rather than return false; the same holds
        // for every switch in this class.
        switch (productType) {
            case "Data Transport":
            case "Thermostat":
            case "AC gateway":
            case "IR":
                return true;
        }
        return false;
    }

    /**
     * Same set as canSetMode plus New wind controller, so that product accepts fan speed but not
     * mode changes.
     */
    public static boolean canSetFanSpeed(Device device) {
        if (device == null) return false;
        String productType = device.getProductType();
        switch (productType) {
            case "Data Transport":
            case "New wind controller":
            case "Thermostat":
            case "AC gateway":
            case "IR":
                return true;
        }

        return false;
    }

    /**
     * The widest set in this class; every product type accepted by the mode, fan-speed or
     * temperature checks is also listed here.
     */
    public static boolean canTurnOnOff(Device device) {
        if (device == null) return false;

        String productType = device.getProductType();
        switch (productType) {
            case "Zigbee IO_O":
            case "Data Transport":
            case "smart air switch":
            case "Mains Power Outlet":
            case "New wind controller":
            case "On/Off Light":
            case "Thermostat":
            case "Dimmable Light":
            case "AC gateway":
            case "Floor heat controller":
            case "IR":
            case "Window Covering Device":
            case "On/Off Output":
                return true;
        }
        return false;
    }


    /**
     * Narrower than canSetPercentage: curtains can be set to an absolute percentage but never
     * incremented.
     */
    public static boolean canIncrementPercentage(Device device) {
        if (device == null) return false;

        return "Dimmable Light".equals(device.getProductType());
    }

    public static boolean canSetPercentage(Device device) {
        if (device == null) return false;

        String productType = device.getProductType();
        String deviceModel = device.getDeviceModel();
        switch (productType) {
            case "Dimmable Light":
                return true;
            case "Window Covering Device":
                // A curtain qualifies only when CurtainTypeHelper accepts its model for progress
                // control; other covering models fall through to false.
                return CurtainTypeHelper.canControlProgress(deviceModel);
        }
        return false;
    }

    /**
     * Keys off getDeviceAttr rather than product type, so a Dimmable Light without one of these
     * two attributes is refused colour temperature.
     */
    public static boolean canSetColorTemp(Device device) {
        if (device == null) return false;
        String deviceAttr = device.getDeviceAttr();
        switch (deviceAttr) {
            case "DimmableLC":
            case "DimmableLCDriver":
                return true;
        }

        return false;
    }

    /**
     * Unlike setMode and setFanSpeed, Floor heat controller is accepted here.
     */
    public static boolean canSetTemp(Device device) {
        if (device == null) return false;
        String productType = device.getProductType();
        switch (productType) {
            case "Data Transport":
            case "Thermostat":
            case "AC gateway":
            case "Floor heat controller":
            case "IR":
                return true;
        }

        return false;
    }

    /**
     * 能否调节电视的频道
     */
    public static boolean canSetChannel(Device device) {
        // Accepts the same three attributes as canSetVol.
        if (device == null) return false;
        String deviceAttr = device.getDeviceAttr();
        switch (deviceAttr) {
            case "TVBox":
            case "Television":
            case "netIPTV":
                return true;
        }
        return false;
    }

    /**
     * 能否调节电视声量
     */
    public static boolean canSetVol(Device device) {
        if (device == null) return false;
        String deviceAttr = device.getDeviceAttr();
        switch (deviceAttr) {
            case "TVBox":
            case "Television":
            case "netIPTV":
                return true;
        }
        return false;
    }
}
