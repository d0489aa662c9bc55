/*
 * Maps a Device to the Activity class that should open for it, for editing it, for choosing
 * devices to bind to it, or for its infrared control screen. findEditCls switches on the product
 * type string and, for several types, narrows the choice by device attribute, model or software
 * version. IR, dimmable light and data transport cases are handed to private helper switches.
 * findBindEditClass covers only the two product types whose editor is DeviceEditWithBindActivity.
 * findIRControlActivityCls switches on the numeric device type id and reuses the IR edit helper
 * for one id; a null result means no screen was matched.
 */
package com.peldelia.helper;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.CurtainTypeHelper;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.peldelia.modulesmart.ircodelib.ui.control.IRCodeLib_AirConditionerControlActivity;
import com.peldelia.modulesmart.ircodelib.ui.control.IRCodeLib_IPTVControlActivity;
import com.peldelia.modulesmart.ircodelib.ui.control.IRCodeLib_ProjectorControlActivity;
import com.peldelia.modulesmart.ircodelib.ui.control.IRCodeLib_RemoteLampControlActivity;
import com.peldelia.modulesmart.ircodelib.ui.control.IRCodeLib_TvBoxControlActivity;
import com.peldelia.modulesmart.ircodelib.ui.control.IRCodeLib_TvControlActivity;
import com.peldelia.product.acgateway.edit.ACBatch_HV353_EditActivity;
import com.peldelia.product.acgateway.edit.ACGWManageActivity;
import com.peldelia.product.adjust_light.AdjustLightDriverEditActivity;
import com.peldelia.product.adjust_light.AdjustLightEditActivity;
import com.peldelia.product.airController.AirControllerEditActivity;
import com.peldelia.product.common.BaseDeviceEditActivity;
import com.peldelia.product.common.DeviceEditMulAttrActivity;
import com.peldelia.product.common.DeviceEditMulChildActivity;
import com.peldelia.product.common.DeviceEditWithBindActivity;
import com.peldelia.product.datatransport.edit.aircondition.DTAirConditionEditActivity;
import com.peldelia.product.datatransport.edit.custom.DTCustomEditActivity;
import com.peldelia.product.datatransport.edit.music.DTMusicEditActivity;
import com.peldelia.product.doorlock.edit.DoorLockEditActivity;
import com.peldelia.product.freshair.FreshAirOfDataTransportEditActivity;
import com.peldelia.product.human_exist_sensor.DeviceEditHunmanExistSensorActivity;
import com.peldelia.product.ir.edit.aircondition.IRAirConditionEditActivity;
import com.peldelia.product.ir.edit.custom.IRCustomEditActivity;
import com.peldelia.product.ir.edit.dvd.IRDvdEditActivity;
import com.peldelia.product.ir.edit.projector.IRProjectorEditActivity;
import com.peldelia.product.ir.edit.television.IRTelevisionEditActivity;
import com.peldelia.product.ir.edit.warmer.IRWarmerEditActivity;
import com.peldelia.product.ir_fenghui.IRDeviceMainActivity;
import com.peldelia.product.light_module.LightModuleEditActivity;
import com.peldelia.product.smart_air_switch.DeviceEditSmartAirSwitchActivity;
import com.peldelia.product.smart_panel.SmartPanelEditActivity_tem;
import com.peldelia.product.thermostat.edit.ThermostatEditActivity;
import com.peldelia.product.trinity_panel.ui.FreshAir343EditActivity;
import com.peldelia.product.trinity_panel.ui.ThermostatPanel344EditActivity;
import com.peldelia.product.trinity_panel.ui.TrinityPanel359EditActivity;
import com.peldelia.product.windowcover.MotorEditActivity;
import com.peldelia.product.windowcovercontroller.CurtainListActivity;
import com.peldelia.product.windowcovercontroller.LightListActivity;

/**
 * Package-private with no fields; ProductUIHelper exposes its three lookups publicly.
 */
class ProductEditUI {



    /**
     * 根据设备信息，返回编辑信息的Activity
     *
     * @param device 设备
     * @return 对应设备编辑界面Activity的Class
     */
    static Class findEditCls(Device device) {
        // A null device or null product type yields null rather than a fallback screen, unlike an
        // unlisted product type, which gets BaseDeviceEditActivity.
        if (device == null) {
            return null;
        }

        String devProductType = device.getProductType();
        String productAttr = device.getDeviceAttr();
        String deviceModel = device.getDeviceModel();
        if (devProductType == null) {
            return null;
        }
        Class cls;
        // Switching on a String dereferences it, so a null product type is returned as null
        // above before reaching this switch.
        switch (devProductType) {

            case "Zigbee IO_O":
            case "Mains Power Outlet":
            case "Window Covering Device":
            case "On/Off Output":
                // All four product types in this group share one test: if
                // CurtainTypeHelper.canControlProgress accepts the model string, the motor editor
                // is chosen, so even an outlet whose model passes gets MotorEditActivity;
                // otherwise the multi-attribute editor is used.
                if(CurtainTypeHelper.canControlProgress(deviceModel)){
                    cls = MotorEditActivity.class;
                }else {
                    cls = DeviceEditMulAttrActivity.class;
                }
                break;

            case "On/Off Light":
                cls = DeviceEditMulAttrActivity.class;
                break;

            case "New wind controller":
                // The model must be non-null because contains is called on it directly; this is a
                // substring match, so "HV343" anywhere in the model selects the fresh-air screen.
                if (device.getDeviceModel().contains("HV343")) {
                    cls = FreshAir343EditActivity.class;
                } else {
                    cls = BaseDeviceEditActivity.class;
                }
                break;

            case "Dimmable Light":
                // A null attribute is handled inside the helper and yields the multi-attribute
                // editor.
                cls = findLightEditCls(device.getDeviceAttr());
                break;

            case "IR":
                // The attribute goes straight to findIREditCls, which needs it non-null and
                // returns null for attributes it does not list.
                cls = findIREditCls(productAttr);
                break;

            case "Thermostat":
                // Comparisons use the main model from DeviceModelUtils.getDeviceMainModel, not the
                // raw model. HV359, HV342 and HV343 share the trinity panel editor, and HV344 and
                // HV301 each have their own. HV351 and any other model fall back to the base
                // editor.
                if ("HV359".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))
                        || "HV342".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))
                        || "HV343".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
                    cls = TrinityPanel359EditActivity.class;
                } else if ("HV344".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
                    cls = ThermostatPanel344EditActivity.class;
                } else if ("HV301".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
                    cls = ThermostatEditActivity.class;
                } else if ("HV353".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
                    // The soft version is parsed as a decimal integer, so "43" or higher selects
                    // the batch editor, while "42" or a null version falls back to the base
                    // editor. A non-numeric version makes parseInt throw NumberFormatException.
                    if (device.getSoftVersion() != null && Integer.parseInt(device.getSoftVersion()) >= 43) {
                        cls = ACBatch_HV353_EditActivity.class;
                    } else {
                        cls = BaseDeviceEditActivity.class;
                    }
                } else if ("HV351".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))) {
                    cls = BaseDeviceEditActivity.class;
                } else {
                    cls = BaseDeviceEditActivity.class;
                }
                break;

            case "Window Covering Controller":
            case "On/Off Switch":
                // findBindEditClass maps these same two types to their binding list screens.
                cls = DeviceEditWithBindActivity.class;
                break;


            case "Data Transport":
                // The attribute must be non-null here, and an attribute the helper does not list
                // gives null.
                cls = findDTEditCls(productAttr, deviceModel);
                break;

            case "AC gateway":
                cls = ACGWManageActivity.class;
                break;

            case "IAS Zone":
                // Only the exact attribute "HumanExsitS" gets this sensor editor; any other zone
                // attribute uses the base editor.
                if ("HumanExsitS".equals(productAttr)) {
                    cls = DeviceEditHunmanExistSensorActivity.class;
                } else {
                    cls = BaseDeviceEditActivity.class;
                }
                break;

            case "Air Condition":
                cls = AirControllerEditActivity.class;
                break;
            case "Light Module":
                // The module editor opens only when the attribute equals the product type, that
                // is, when it is "Light Module". A different or null attribute gives the base
                // editor.
                if(device.getProductType().equals(device.getDeviceAttr())){
                    cls = LightModuleEditActivity.class;
                }else{
                    cls = BaseDeviceEditActivity.class;
                }
               break;
            case "smart air switch":
                cls = DeviceEditSmartAirSwitchActivity.class;
                 break;
            case "smart panel":
                cls= SmartPanelEditActivity_tem.class;break;
            case "Door Lock":
                cls = DoorLockEditActivity.class;
                break;
            default:
                cls = BaseDeviceEditActivity.class;
                break;
        }
        return cls;
    }

    /**
     * The two driver attributes map to AdjustLightDriverEditActivity and the two plain dimmable
     * attributes map to AdjustLightEditActivity. Null or anything else maps to
     * DeviceEditMulAttrActivity.
     */
    private static Class findLightEditCls(String productAttr) {
        Class cls;
        if (productAttr == null) {
            return DeviceEditMulAttrActivity.class;
        }
        switch (productAttr) {
            case "DimmableLDriver":
            case "DimmableLCDriver":
                cls = AdjustLightDriverEditActivity.class;
                break;
            case "DimmableLC":
            case "DimmableL":
                cls = AdjustLightEditActivity.class;
                break;
            default:
                cls = DeviceEditMulAttrActivity.class;
                break;
        }
        return cls;
    }

    /**
     * cls starts null, so an unlisted attribute returns null, and switching on a null attribute
     * throws NullPointerException. The attribute "Data Transport", the same text as the product
     * type, selects the multi-child editor.
     */
    private static Class findDTEditCls(String productAttr, String deviceModel) {
        Class cls = null;
        switch (productAttr) {
            case "UnitAC":
            case "CentralAC":
                cls = DTAirConditionEditActivity.class;
                break;
            case "NewWindController":
                cls = FreshAirOfDataTransportEditActivity.class;
                break;
            case "BMusic":
                cls = DTMusicEditActivity.class;
                break;

            case "CustomDev":
                cls = DTCustomEditActivity.class;
                break;
            case "Data Transport":
                cls = DeviceEditMulChildActivity.class;
                break;
        }
        return cls;
    }

    /**
     * Same shape as the data transport helper: the attribute must be non-null, and unlisted
     * attributes return null. Both air-conditioner attributes share one editor, as do television
     * and TV box. The attribute "IR" itself opens IRDeviceMainActivity.
     */
    private static Class findIREditCls(String productAttr) {
        Class cls = null;
        switch (productAttr) {
            case "UnitAC":
            case "CentralAC":
                cls = IRAirConditionEditActivity.class;
                break;
            case "IR":
                cls = IRDeviceMainActivity.class;
                break;
            case "Television":
            case "TVBox":
                cls = IRTelevisionEditActivity.class;
                break;
            case "pj":
                cls = IRProjectorEditActivity.class;
                break;
            case "CustomDev":
                cls = IRCustomEditActivity.class;
                break;
            case "DVD":
                cls = IRDvdEditActivity.class;
                break;
            case "Thermostat":
                cls = IRWarmerEditActivity.class;
                break;
        }
        return cls;
    }

    /**
     * Returns the screen for choosing devices to bind. A null device, a null type or any type
     * other than these two gives null.
     */
    static Class findBindEditClass(Device device) {
        if (device == null) {
            return null;
        }
        String productType = device.getProductType();
        if (productType == null) {
            return null;
        }
        Class cls;
        switch (productType) {
            case "Window Covering Controller":
                cls = CurtainListActivity.class;
                break;
            case "On/Off Switch":
                cls = LightListActivity.class;
                break;
            default:
                cls = null;
                break;
        }
        return cls;
    }

    /**
     * 根据设备信息返回对应的红外控制界面
     *
     * @param device 对应设备
     * @return 对应设备控制界面Activity的Class
     */
    static Class findIRControlActivityCls(Device device) {
        if (device == null) {
            return null;
        }
        // This switches on the numeric type id, not the product type string; ids 1 to 6 each map
        // to one code-library control screen.
        int deviceTypeId = device.getDeviceTypeId();
        Class cls;
        switch (deviceTypeId) {
            case 1:
                cls = IRCodeLib_AirConditionerControlActivity.class;
                break;
            case 2:
                cls = IRCodeLib_TvControlActivity.class;
                break;
            case 3:
                cls = IRCodeLib_TvBoxControlActivity.class;
                break;
            case 4:
                cls = IRCodeLib_IPTVControlActivity.class;
                break;
            case 5:
                cls = IRCodeLib_ProjectorControlActivity.class;
                break;
            case 6:
                cls = IRCodeLib_RemoteLampControlActivity.class;
                break;
            case 14:
                // Id 14 reuses the IR edit mapping on the attribute. The result is then an edit
                // screen, or null for an unlisted attribute.
                cls = findIREditCls(device.getDeviceAttr());
                break;
            default:
                // Any other id calls equals on the attribute directly, so the attribute must be
                // non-null; only "CustomDev" gets the custom IR editor, and anything else gives
                // null.
                if (device.getDeviceAttr().equals("CustomDev")) {
                    cls = IRCustomEditActivity.class;
                } else {
                    cls = null;
                }
                break;
        }
        return cls;
    }
}
