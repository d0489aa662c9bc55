/*
 * Maps each device to an integer view type, and each view type to a shared layout binder, so the
 * device list can pick the right row layout and binding logic. getDeviceViewType reads the
 * device's product type, and for a few product types also its attribute or main model, and returns
 * one of the type constants. getDeviceBinder then looks that constant up in a SparseArray that is
 * filled once when the singleton is built. A null device, a null or unlisted product type, or an
 * unregistered view type all fall back to the common type or to a new common binder.
 */
package com.peldelia.home.uibinder;

import android.text.TextUtils;
import android.util.SparseArray;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.peldelia.R;

/**
 * Description: 设备 layout 注册类，负责返回对应的 布局类型（ viewType），
 * 并存储 viewType 与 HomeDeviceLayoutBinder 的一一对应关系
 */
public class HomeDeviceRegister {

    /**
     * These constants are the keys of map, so each value must stay unique. Each type that
     * getDeviceViewType can return needs a binder registered in registerDeviceLayoutBinder, or
     * getDeviceBinder hands back a fresh common binder instead.
     */
    private static final int TYPE_COMMON = 1;          //普通类型 开关反馈A
    private static final int TYPE_LIGHT = 2;           //墙控911 照明 开关反馈B
    private static final int TYPE_CURTAIN = 3;
    private static final int TYPE_DOOR_LOCK = 4;       //门锁
    private static final int TYPE_TEMP_HUM = 5;        //温湿度传感器
    private static final int TYPE_AIR_BOX = 6;         //空气盒
    private static final int TYPE_AIR_CONTROLLER = 7;  //空调
    private static final int TYPE_POW_CONTROLLER = 8;
    private static final int TYPE_CAMERA = 9;          //摄像头
    private static final int TYPE_SECURITY_SENSOR = 10;//安防传感器
    private static final int TYPE_CAT_EYE = 11;        //可视对讲
    private static final int TYPE_SCENE = 12;          //情景控制/按钮
    private static final int TYPE_AIR_BOX_2 = 13;           //新空气盒
    private static final int TYPE_AIR_CONDITION = 14;
    private static final int TYPE_ADJUSTABLE_LIGHT = 15;/* 可调节灯*/
    private static final int TYPE_SMART_AIR_SWITCH = 16;      //智能通断器
    private static final int TYPE_HUMAN_EXIST_SENSOR = 17;     //人体存在传感器


    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static HomeDeviceRegister sHomeDeviceRegister;
    /**
     * Filled once in the constructor and only read afterwards, so all devices of the same view
     * type share one binder instance; binders must therefore not keep per-device state.
     */
    private SparseArray<HomeDeviceLayoutBinder> map;

    private HomeDeviceRegister() {
        registerDeviceLayoutBinder();
    }

    /**
     * The method is synchronized so that two threads racing on the first call cannot build two
     * registers, each with its own binder map.
     */
    public static synchronized HomeDeviceRegister getInstance() {
        if (sHomeDeviceRegister == null) {
            sHomeDeviceRegister = new HomeDeviceRegister();
        }
        return sHomeDeviceRegister;
    }


    /**
     * Some layouts are reused: both air box types use one layout, and the smart air switch binder
     * uses the light layout, so those binders must only look up views that the shared layout
     * contains.
     */
    private void registerDeviceLayoutBinder() {
        map = new SparseArray<>();
        map.put(TYPE_COMMON, new CommonLayoutBinder(R.layout.app_list_item_device_layout));
        map.put(TYPE_LIGHT, new LightLayoutBinder(R.layout.app_list_item_device_layout_light));
        map.put(TYPE_CURTAIN, new CurtainLayoutBinder(R.layout.app_list_item_device_layout_curtain));
        map.put(TYPE_DOOR_LOCK, new DoorLockLayoutBinder(R.layout.app_list_item_device_layout_doorlock));
        map.put(TYPE_TEMP_HUM, new TempHumLayoutBinder(R.layout.app_list_item_device_layout_temp_hum));
        map.put(TYPE_AIR_BOX, new AirBoxLayoutBinder(R.layout.app_list_item_device_layout_air_box));
        map.put(TYPE_AIR_CONTROLLER, new AirControllerLayoutBinder(R.layout.app_list_item_device_layout_air_controller));
        map.put(TYPE_POW_CONTROLLER, new PowControlLayoutBinder(R.layout.app_list_item_device_layout_pow_control));
        map.put(TYPE_CAMERA, new CameraLayoutBinder(R.layout.app_list_item_device_layout_camera));
        map.put(TYPE_SECURITY_SENSOR, new SecuritySensorLayoutBinder(R.layout.app_list_item_device_layout_sensor));
        map.put(TYPE_CAT_EYE, new CatEyeLayoutBinder(R.layout.app_list_item_device_layout_cateye));
        map.put(TYPE_SCENE, new SceneSelectorLayoutBinder(R.layout.app_list_item_device_layout_scene));
        map.put(TYPE_AIR_BOX_2, new AirBoxSE313LayoutBinder(R.layout.app_list_item_device_layout_air_box));
        map.put(TYPE_AIR_CONDITION, new AirConditionLayoutBinder(R.layout.app_list_item_device_layout_air_condition));
        map.put(TYPE_ADJUSTABLE_LIGHT, new AdjustableLightLayoutBinder(R.layout.app_list_item_device_layout_adjustable_light));
        map.put(TYPE_SMART_AIR_SWITCH, new SmartAirSwitchLayoutBinder(R.layout.app_list_item_device_layout_light));
        map.put(TYPE_HUMAN_EXIST_SENSOR, new HumanExistSensorSensorLayoutBinder(R.layout.app_list_item_device_layout_human_exist_sensor));
    }


    /**
     * 根据设备型号返回 viewType
     *
     * @return viewType
     */
    public int getDeviceViewType(Device device) {
        // A null device cannot be inspected, so it gets the generic row.
        if (device == null) {
            return TYPE_COMMON;
        }
        String productType = device.getProductType();
        if (productType == null) {
            return TYPE_COMMON;
        }
        // Product types are matched exactly and case-sensitively; any string not listed drops out
        // of the switch to TYPE_COMMON.
        switch (productType) {
            case "Zigbee IO_O":
            case "On/Off Light":    //墙控911，如果是电源，设置成电源UI，否则 开关类型
            case "Mains Power Outlet":           //电源
            case "Light Module":           //智能灯管
            case "On/Off Output":
                // The five switch-like product types share one rule: attribute "Power" gives the
                // power controller row, and any other attribute, including null because equals is
                // called on the literal, gives the light row. For example, a "Mains Power Outlet"
                // with attribute "Power" yields TYPE_POW_CONTROLLER.
                String deviceAttr = device.getDeviceAttr();
                if ("Power".equals(deviceAttr)) {
                    return TYPE_POW_CONTROLLER;
                }
                return TYPE_LIGHT;
            case "smart air switch":           //智能通断器
                return TYPE_SMART_AIR_SWITCH;
            case "Door Lock":
                return TYPE_DOOR_LOCK;  //门锁
            case "Window Covering Device":
                return TYPE_CURTAIN;    //窗帘
            case "IAS Zone":
                //安防传感器
                deviceAttr = device.getDeviceAttr();
                // TextUtils.equals accepts a null attribute. Only this exact attribute string
                // selects the human presence row; every other IAS Zone device, null attribute
                // included, gets the generic security sensor row.
                if (TextUtils.equals(deviceAttr, "HumanExsitS")) {
                    return TYPE_HUMAN_EXIST_SENSOR;
                }
                return TYPE_SECURITY_SENSOR; //一体式人体移动传感器
            case "Air Condition":
                return TYPE_AIR_CONTROLLER;//空调
            case "BwCamera":
                return TYPE_CAMERA; //摄像头
            case "BwCatEye":
                return TYPE_CAT_EYE;
            case "Scene Selector":
                return TYPE_SCENE;  //情景按钮
            case "Temperature Humidity Sensor":
                return TYPE_TEMP_HUM; //室内温湿度
            case "Air Box":
                // The main model is derived from the device by DeviceModelUtils. Only SE313
                // selects the second air box binder, which shares its layout with TYPE_AIR_BOX but
                // binds it differently.
                String mainModel = DeviceModelUtils.getDeviceMainModel(device);
                if ("SE313".equals(mainModel)) {
                    return TYPE_AIR_BOX_2; //450空气管家
                }
                return TYPE_AIR_BOX; //新风系统
            case "AC gateway":  //空调网关
                return TYPE_AIR_CONDITION;
            case "Dimmable Light":  //可调节灯
                return TYPE_ADJUSTABLE_LIGHT;
        }
        // Reached for every product type not matched above.
        return TYPE_COMMON;//通用类型
    }

    /**
     * 根据 viewType 返回对应的 HomeDeviceLayoutBinder
     */
    public HomeDeviceLayoutBinder getDeviceBinder(int viewType) {
        // map is assigned in the constructor, so this guard only matters if registration did not
        // complete. A new common binder is built on each call here and is not cached.
        if (map == null) {
            return new CommonLayoutBinder(R.layout.app_list_item_device_layout);
        }
        // SparseArray.get returns null for an unregistered key, which is then replaced by an
        // uncached common binder.
        HomeDeviceLayoutBinder deviceLayoutBinder = map.get(viewType);
        if (deviceLayoutBinder == null) {
            deviceLayoutBinder = new CommonLayoutBinder(R.layout.app_list_item_device_layout);
        }
        return deviceLayoutBinder;
    }
}
