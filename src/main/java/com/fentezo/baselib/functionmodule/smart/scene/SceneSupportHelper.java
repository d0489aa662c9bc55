/*
 * Decides whether a device can be used in a scene from its product type and model strings. The
 * string overload maps a type/model pair straight to yes or no; the SmartSupportDevice overload
 * applies a similar table to a Device but adds checks on getDeviceModel and, for the DimmableLC
 * model, a database lookup of IDBind rows through isBindAdjustableColorLightDriver. Unlisted types
 * count as supported in both, and a null type as unsupported.
 */
package com.fentezo.baselib.functionmodule.smart.scene;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.smart.SmartSupportDevice;

import java.util.List;

/**
 * @description 场景支持类
 */

public class SceneSupportHelper {

    /**
     * Where the model equals the type name (AC gateway with model AC gateway) the result is false,
     * any other model of that type gives true; New wind controller and Thermostat have no case
     * here and fall to the default true.
     */
    public static boolean isSceneSupport(String productType, String productModel) {
        if (productType == null) {
            return false;
        }

        switch (productType) {
            case "AC gateway":
                return !"AC gateway".equals(productModel);
            case "Light Module":
                return !"Light Module".equals(productModel);
            case "IR":
                return !"IR".equals(productModel);
            case "Scene Selector":
                return false;
            // DimmableLC, DimmableLDriver and DimmableLCDriver give true; any other model, such as
            // DimmableL, gives false.
            case "Dimmable Light":
                if (productModel.equals("DimmableLC")) {
                    return true;
                }

                return "DimmableLDriver".equals(productModel) ||
                        "DimmableLCDriver".equals(productModel);
            case "smart panel":
                return false;
            case "Zigbee IO_I":
                return false;
            case "Window Covering Controller":
                return false;
            case "BwCamera":
                return false;
            case "BwCatEye":
                return false;
            case "IAS Zone":
                return false;
            case "Temperature Humidity Sensor":
                return false;
            case "Door Lock":
                return false;
            case "Air Box":
                return false;
            case "On/Off Switch":
                return false;
            case "Combined Interface":
                return false;
            case "Warning Device":
                return false;
            case "Data Transport":
                return !"Data Transport".equals(productModel);
            default:
                return true;
        }
    }

    /**
     * Only Device instances are judged; any other SmartSupportDevice, or null, returns false. The
     * model compared here comes from getDeviceAttr.
     */
    public static boolean isSceneSupport(SmartSupportDevice device) {
        if (device instanceof Device) {
            Device tDevice = (Device) device;
            String productType = tDevice.getProductType();
            String productModel = tDevice.getDeviceAttr();

            if (productType == null) {
                return false;
            }

            switch (productType) {
                case "AC gateway":
                    return !"AC gateway".equals(productModel);
                case "BwCamera":
                case "BwCatEye":
                    return false;
                case "Light Module":
                    return !"Light Module".equals(productModel);
                case "IR":
                    return !"IR".equals(productModel);
                case "Scene Selector":
                    return false;
                // Supported unless getDeviceModel contains HV343.
                case "New wind controller":
                    return !device.getDeviceModel().contains("HV343");
                // A model containing HV359, HV343 or HV342 gives false; every other model gives
                // true.
                case "Thermostat":
                    if (device.getDeviceModel().contains("HV359") || device.getDeviceModel().contains("HV343") || device.getDeviceModel().contains("HV342")) {
                        return false;
                    }
                    return !device.getDeviceModel().contains("HV359");
                // DimmableL is refused; DimmableLC is supported only when
                // isBindAdjustableColorLightDriver finds no IDBind rows; the two driver models are
                // supported.
                case "Dimmable Light":
                    if (productModel.equals("DimmableL")) {
                        return false;
                    }
                    if (productModel.equals("DimmableLC")) {
                        return isBindAdjustableColorLightDriver(tDevice);
                    }
                    return "DimmableLDriver".equals(productModel) ||
                            "DimmableLCDriver".equals(productModel);
                case "smart panel":
                    return false;
                //以下设备不支持场景
                case "Zigbee IO_I":
                case "Temperature Humidity Sensor":
                case "IAS Zone":
                case "Window Covering Controller":
                case "Door Lock":
                case "Air Box":
                case "On/Off Switch":
                case "Combined Interface":
                case "Warning Device":
                    return false;
                // As with AC gateway, false only when the model equals the type name.
                case "Data Transport":
                    return !"Data Transport".equals(productModel);
                default:
                    return true;
            }
        }
        return false;
    }

    /**
     * 调节灯是否绑定了驱动
     */
    public static boolean isBindAdjustableLight(Device device) {
        // Queries only for a non-null device whose attribute is DimmableL; every other input
        // returns true without touching the database.
        if (device != null && device.getDeviceAttr().equals("DimmableL")) {
            // Opens the DAO session for Config's current user and gateway MAC, then lists IDBind
            // rows whose ParentId equals this device's id.
            List<IDBind> list = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac())
                    .getIDBindDao()
                    .queryBuilder()
                    .where(IDBindDao.Properties.ParentId.eq(device.getDeviceId()))
                    .list();
            // Any matching row makes the result false; no rows or a null list leaves it true.
            if (list != null && !list.isEmpty()) {
                //存在绑定关系
                return false;
            }
        }
        return true;
    }

    /**
     * 调节彩灯驱动是否绑定了驱动
     */
    public static boolean isBindAdjustableColorLightDriver(Device device) {
        // Same lookup as isBindAdjustableLight but for the DimmableLC attribute; isSceneSupport
        // treats a true result as supported.
        if (device != null && device.getDeviceAttr().equals("DimmableLC")) {
            List<IDBind> list = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac())
                    .getIDBindDao()
                    .queryBuilder()
                    .where(IDBindDao.Properties.ParentId.eq(device.getDeviceId()))
                    .list();
            // For example, a DimmableLC device with one IDBind row naming it as parent returns
            // false here, so isSceneSupport reports it unsupported.
            if (list != null && !list.isEmpty()) {
                //存在绑定关系
                return false;
            }
        }
        return true;
    }
}
