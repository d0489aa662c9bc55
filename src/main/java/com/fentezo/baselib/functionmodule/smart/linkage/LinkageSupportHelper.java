/*
 * Decides whether a device may act as a linkage condition (trigger) or a linkage result (action).
 * It mostly switches on exact productType strings and refines some cases with deviceAttr and, in
 * some overloads, deviceModel. The Device-based result check also consults the local IDBind table
 * through DbManager, keyed by the current user and gateway MAC from Config. Unlisted product types
 * are rejected as conditions but accepted as results.
 */
package com.fentezo.baselib.functionmodule.smart.linkage;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.smart.SmartSupportDevice;

import java.util.List;

public class LinkageSupportHelper {

    /**
     * Unlike the three-argument overload, this one accepts "On/Off Light" and does not exclude
     * HV305 models.
     */
    public static boolean linkageConditionSupport(String productType, String deviceAttr) {
        if (productType == null) {
            return false;
        }
        String modelTypeStr = productType;
        switch (modelTypeStr) {
            case "Temperature Humidity Sensor":
            case "Thermostat":
            case "New wind controller":
            case "On/Off Light":
            case "IAS Zone":
            case "Floor heat controller":
            case "Door Lock":
            case "Air Box":
            case "Zigbee IO_I":
                return true;
            case "AC gateway":
                // AC gateway qualifies only with the CentralAC attribute; for example, the
                // attribute "AC gateway" gives false.
                return "CentralAC".equals(deviceAttr);
        }

        return false;
    }

    public static boolean linkageConditionSupport(String productType, String deviceAttr, String deviceModel) {
        if (productType == null) {
            return false;
        }
        String modelTypeStr = productType;
        switch (modelTypeStr) {
            case "Temperature Humidity Sensor":
            case "Thermostat":
            case "IAS Zone":
            case "Floor heat controller":
            case "Door Lock":
            case "Air Box":
            case "Zigbee IO_I":
                return true;
            case "New wind controller":
                // deviceModel is dereferenced only for this type, so it must be non-null here; any
                // model containing HV305 is rejected.
                if ( deviceModel.contains("HV305")){
                    return false;
                }
                return true;
            case "AC gateway":
                return "CentralAC".equals(deviceAttr);
        }

        return false;
    }

    /**
     * String-only result check; any unlisted type, such as "On/Off Light", is accepted.
     */
    public static boolean linkageResultSupport(String productType, String deviceAttr) {
        if (productType == null) {
            return false;
        }
        String modelTypeStr = productType;
        switch (modelTypeStr) {
            case "Zigbee IO_I":
            case "Temperature Humidity Sensor":
            case "IAS Zone":
            case "Scene Selector":
            case "Window Covering Controller":
            case "Door Lock":
            case "Air Box":
            case "On/Off Switch":
            case "Combined Interface":
            case "Warning Device":
            case "BwCatEye":
            case "BwCamera":
            case "smart panel":
                return false;
            case "AC gateway":
                return !"AC gateway".equals(deviceAttr);
            case "Dimmable Light":
                // deviceAttr must be non-null for this type. DimmableLC, DimmableLDriver and
                // DimmableLCDriver give true; anything else gives false.
                if(deviceAttr.equals("DimmableLC")){
                    return true;
                }else if("DimmableLDriver".equals(deviceAttr) || "DimmableLCDriver".equals(deviceAttr)){
                    return true;
                }else {
                    return false;
                }
            case "Data Transport":
                return !"Data Transport".equals(deviceAttr);
            case "IR":
                return !"IR".equals(deviceAttr);
            default:
                return true;
        }
    }

    /**
     * Only Device instances can pass; any other SmartSupportDevice, and null, gets false.
     */
    public static boolean linkageResultSupport(SmartSupportDevice device) {
//        设备的结果是否被支持
        if (device instanceof Device) {
            Device device1 = (Device) device;
            String productType = device1.getProductType();
            String deviceAttr = device1.getDeviceAttr();
            if (productType == null) {
                return false;
            }
            String modelTypeStr = productType;
            switch (modelTypeStr) {
                case "Dimmable Light":
                    // Plain DimmableL never qualifies. DimmableLC qualifies only while it has no
                    // IDBind children, and deviceAttr must be non-null here.
                    if(deviceAttr.equals("DimmableL")){
                        return false;
                    }
                    if(deviceAttr.equals("DimmableLC")){
                        return isBindAdjustableColorLightDriver(device1);
                    }
                    if("DimmableLDriver".equals(deviceAttr) || "DimmableLCDriver".equals(deviceAttr)){
                        return true;
                    }
                    return false;
                case "New wind controller":
                    // getDeviceModel() must be non-null; models containing HV343 are excluded.
                    return !device.getDeviceModel().contains("HV343");
                case "Thermostat":
                    // Thermostat models containing HV359, HV343 or HV342 are excluded; for
                    // example, "HV342-A" gives false.
                    return !(device.getDeviceModel().contains("HV359") ||
                            device.getDeviceModel().contains("HV343")||
                            device.getDeviceModel().contains("HV342"));
                case "Zigbee IO_I":
                case "Temperature Humidity Sensor":
                case "IAS Zone":
                case "Scene Selector":
                case "Window Covering Controller":
                case "Door Lock":
                case "Air Box":
                case "On/Off Switch":
                case "Combined Interface":
                case "Warning Device":
                case "BwCatEye":
                case "BwCamera":
                case "smart panel":
                    return false;
                case "AC gateway":
                    return !"AC gateway".equals(deviceAttr);
                case "Data Transport":
                    return !"Data Transport".equals(deviceAttr);
                // Light Module is handled only in this overload; the string overload falls to its
                // default and accepts it whatever the attribute.
                case "Light Module":
                    return !"Light Module".equals(deviceAttr);
                case "IR":
                    return !"IR".equals(deviceAttr);
                default:
                    return true;
            }
        }

        return false;
    }

    /**
     * Gives false only for a DimmableL device that is ParentId of at least one IDBind row. A null
     * device or any other attribute gives true, and getDeviceAttr() must be non-null when the
     * device is non-null.
     */
    public static boolean isBindAdjustableLight(Device device){
        if(device!=null && device.getDeviceAttr().equals("DimmableL")){
            // The DAO session is chosen per current user and gateway MAC, so Config must already
            // hold gateway info.
            List<IDBind> idBinds = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac())
                    .getIDBindDao()
                    .queryBuilder()
                    .where(IDBindDao.Properties.ParentId.eq(device.getDeviceId()))
                    .list();
            if (idBinds != null && !idBinds.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same ParentId query as isBindAdjustableLight, but for DimmableLC. linkageResultSupport
     * returns this directly, so a DimmableLC with bound children is not offered as a result.
     */
    public static boolean isBindAdjustableColorLightDriver(Device device){
        if(device!=null && device.getDeviceAttr().equals("DimmableLC")){
            List<IDBind> idBinds = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac())
                    .getIDBindDao()
                    .queryBuilder()
                    .where(IDBindDao.Properties.ParentId.eq(device.getDeviceId()))
                    .list();
            if (idBinds != null && !idBinds.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
