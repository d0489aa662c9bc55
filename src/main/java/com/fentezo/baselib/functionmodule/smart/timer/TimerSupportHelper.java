/*
 * Decides whether a device can be given timers. One overload works from raw product-type and
 * attribute strings. The other takes a SmartSupportDevice, also checks model strings, and for
 * "DimmableLC" lights consults the local IDBind table. In both switches, product types that are
 * not listed fall through to true, so a new type supports timers unless it is added as a case. The
 * two bind helpers query IDBind rows in the DAO session for the current user and gateway MAC.
 */
package com.fentezo.baselib.functionmodule.smart.timer;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.smart.SmartSupportDevice;

import java.util.List;

/**
 * 功能描述：是否是定时支持设备
 */

public class TimerSupportHelper {

    /**
     * A null productType gives false. deviceAttr may be null, because every comparison calls
     * equals on a literal: ("IR", null) gives true, while ("IR", "IR") gives false.
     */
    public static boolean isTimerSupport(String productType,String deviceAttr) {
        if (productType == null) {
            return false;
        }
        switch (productType) {
            case "BwCatEye":
            case "BwCamera":
                return false;
            case "Dimmable Light":
                // Only these two attribute values exclude a dimmable light. Any other value breaks
                // out of the switch and reaches the final true.
                if ("DimmableLSwitch".equals(deviceAttr) || "DimmableL".equals(deviceAttr))
                {
                    return false;
                }
                break;
            case "Data Transport":
                if ("Data Transport".equals(deviceAttr)) {
                    return false;
                }
                break;
            case "Zigbee IO_I":
                return false;
            case "Combined Interface":
                return false;
            case "Door Lock":
                return  false;
            case "AC gateway":
                // Supported unless the attribute equals the product type itself, so ("AC gateway",
                // "AC gateway") gives false.
                return !"AC gateway".equals(deviceAttr);
            case "IR":
                return !"IR".equals(deviceAttr);
            case "Temperature Humidity Sensor":
            case "Warning Device":
            case "Scene Selector"://场景面板
            case "On/Off Switch"://无线开关/墙开关
            case "smart panel":
            case "Window Covering Controller"://窗帘控制器
            case "Air Box":
            case "IAS Zone":
                return false;
        }
        // Reached through a break and by any product type with no case.
        return true;
    }

    /**
     * Anything that is not a Device gives false, including null, since instanceof is false for
     * null. Unlike the string overload, it also handles "New wind controller", "Thermostat" and
     * "Light Module", and it decides "DimmableLC" by bind state.
     */
    public static boolean isTimerSupport(SmartSupportDevice device) {
        if (device instanceof Device) {
            Device device1 = (Device) device;
            String productType = device1.getProductType();
            String deviceAttr = device1.getDeviceAttr();
            if (productType == null) {
                return false;
            }
            switch (productType) {
                case "Dimmable Light":
                    // For "Dimmable Light", deviceAttr must be non-null, because equals is called
                    // on it here.
                    if (deviceAttr.equals("DimmableL")) {
                        return false;
                    }
                    if (deviceAttr.equals("DimmableLC")) {
                        // "DimmableLC" supports timers only when no IDBind row has this device as
                        // its parent.
                        return isBindAdjustableColorLightDriver(device1);
                    }
                    else {
                        return !"DimmableLSwitch".equals(deviceAttr);
                    }
                case "Data Transport":
                    if ("Data Transport".equals(deviceAttr)) {
                        return false;
                    }
                    break;
                case "AC gateway":
                    return !"AC gateway".equals(deviceAttr);
                case "New wind controller":
                    // getDeviceModel must be non-null for this type and for Thermostat. The match
                    // is by substring, so any model containing "HV343" is excluded.
                    return !device.getDeviceModel().contains("HV343");//该型号不支持定时
                case "Thermostat":
                    return !device.getDeviceModel().contains("HV359") && !device.getDeviceModel().contains("HV343") && !device.getDeviceModel().contains("HV342");//这些型号不支持定时
                case "IR":
                    return !"IR".equals(deviceAttr);
                case "Zigbee IO_I":
                case "Temperature Humidity Sensor": //温湿度传感器
                case "Warning Device":
                case "Combined Interface":
                case "Scene Selector"://场景面板
                case "On/Off Switch"://无线开关/墙开关
                case "Window Covering Controller"://窗帘控制器
                case "Air Box":
                case "Door Lock":
                case "IAS Zone":
                    return false;
                case "smart panel": //面板主设备不支持
                    return false;
                case "Light Module":
                    return !"Light Module".equals(deviceAttr);
                case "BwCatEye":
                case "BwCamera":
                    return false;
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns false only for a "DimmableL" device with at least one IDBind row whose ParentId
     * equals its device id. A null device or any other attribute gives true. When the device is
     * not null, getDeviceAttr must be non-null.
     */
    public static boolean isBindAdjustableLight(Device device)
    {
        if        (device!=null && device.getDeviceAttr().equals("DimmableL")) {
            // The session is looked up by current user and gateway MAC, so only bind rows stored
            // under that pair are counted. greenDAO's list() runs the query on the calling thread.
            List<IDBind> binds = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac()).getIDBindDao().queryBuilder()
                    .where(IDBindDao.Properties.ParentId.eq(device.getDeviceId()))
                    .list();
            // A null or empty result means no binding, so the answer is true.
            return binds == null || binds.isEmpty();
        }
        return true;
    }

    /**
     * Same check as isBindAdjustableLight, but for the "DimmableLC" attribute. isTimerSupport uses
     * its result directly.
     */
    public static boolean isBindAdjustableColorLightDriver(Device device)
    {
        if  (device!=null && device.getDeviceAttr().equals("DimmableLC")) {
            List<IDBind> binds = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac()).getIDBindDao().queryBuilder()
                    .where(IDBindDao.Properties.ParentId.eq(device.getDeviceId()))
                    .list();
            return binds == null || binds.isEmpty();
        }
        return true;
    }
}
