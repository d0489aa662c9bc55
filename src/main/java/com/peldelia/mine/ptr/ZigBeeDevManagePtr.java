/*
 * Builds the categorised device list for a ZigBee device management screen and forwards device
 * requests to the SDK. getAllGroupDevice runs a fixed sequence of device module queries by product
 * type, or by type and attribute. It merges categories that have several sources and drops Light
 * Module sub-devices. addToGroup then wraps each non-empty category in a GroupDevice with its
 * total and new-device counts. deviceIdentify, netIn and netOff each tell the view a request has
 * started, then relay the SDK callback result, failure message or timeout back through notifyUi.
 * getHardVersionInfo sends its request with no listener.
 */
package com.peldelia.mine.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceIdentifyListener;
import com.fentezo.baselib.functionmodule.device.IDeviceModule;
import com.fentezo.baselib.functionmodule.gateway.listener.IZigBeeNetOpenListener;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.BasePresenter;
import com.google.gson.Gson;
import com.peldelia.R;
import com.peldelia.mine.GroupDevice;
import com.peldelia.mine.contract.ZigBeeDevManageContract;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZigBeeDevManagePtr extends BasePresenter<ZigBeeDevManageContract.View>
        implements ZigBeeDevManageContract.Ptr {
    public ZigBeeDevManagePtr(ZigBeeDevManageContract.View view) {
        super(view);
    }

    @Override
    public List<GroupDevice> getAllGroupDevice() {
        // Categories with no devices are left out, so this holds between 0 and 11 groups, in the
        // order the queries below run.
        List<GroupDevice> groupDevices = new ArrayList<>();

        IDeviceModule deviceModule = BwSDK.getDeviceModule();
        // 照明组
        List<Device> lampList = deviceModule.queryDeviceByType("On/Off Light",
                "Dimmable Light",
                "On/Off Switch",
                "smart panel",
                "Light Module");
        // 剔除复用设备
        if (lampList != null) {
            // Filters the list returned by the device module in place, so that list must support
            // Iterator.remove; the null check above guards the call.
            removeLightModuleSubDevice(lampList);
        }
        // Filtering runs before the emptiness check, so a light query that returns only Light
        // Module sub-devices produces no light group.
        if (lampList != null && lampList.size() > 0) {
            addToGroup(CommonUtils.getString(R.string.app_zigbee_group_light), lampList, groupDevices);
        }
        // 窗帘组
        List<Device> blindList = deviceModule.queryDeviceByType("Window Covering Device",
                "Window Covering Controller");
        if (blindList != null && blindList.size() > 0) {
            addToGroup(CommonUtils.getString(R.string.app_zigbee_group_window_cover), blindList,
                    groupDevices);
        }
        //门窗组
        List<Device> doorWindowList = deviceModule.queryDeviceByType("Window Lock");
        if (doorWindowList != null && doorWindowList.size() > 0) {
            addToGroup(CommonUtils.getString(R.string.app_zigbee_group_door_window), doorWindowList,
                    groupDevices);
        }
        // 电源组
        List<Device> powerList = deviceModule.queryDeviceByType("Mains Power Outlet",
                "On/Off Output", "smart air switch");
        if (powerList != null && powerList.size() > 0) {
            addToGroup(CommonUtils.getString(R.string.app_zigbee_group_power), powerList,
                    groupDevices);
            // Serialises the whole groupDevices list built so far, not only the power group.
            LogHelper.d("电源分类下的设备json: " + new Gson().toJson(groupDevices));
        }
        // 家电组
        List<Device> applianceList = new ArrayList<>();
        List<Device> applianceList1 = deviceModule.queryDeviceByType("Air Condition",
                "Background Music");
        if (applianceList1 != null && applianceList1.size() > 0) {
            applianceList.addAll(applianceList1);
        }
        List<Device> applianceList2 = deviceModule.queryDeviceByTypeAndAttr("IR", "IR");
        if (applianceList2 != null && applianceList2.size() > 0) {
            applianceList.addAll(applianceList2);
        }
        if (applianceList.size() > 0) {
            addToGroup(CommonUtils.getString(R.string.app_zigbee_group_appliance), applianceList,
                    groupDevices);
        }

        //安防组
        List<Device> securityList = deviceModule.queryDeviceByType("IAS Zone", "Warning Device");
        if (securityList != null && securityList.size() > 0) {
            addToGroup(CommonUtils.getString(R.string.app_zigbee_group_security_device), securityList,
                    groupDevices);
        }
        // 环境组
        List<Device> environmentList = deviceModule.queryDeviceByType("Air Box",
                "Air Quality Sensor",
                "Simple Sensor",
                "HCHO Sensor",
                "Light Sensor",
                "Temperature Sensor",
                "Temperature Humidity Sensor");
        if (environmentList != null && environmentList.size() > 0) {
            addToGroup(CommonUtils.getString(R.string.app_zigbee_group_environment), environmentList,
                    groupDevices);
        }
        //接口组
        List<Device> interfaceList = new ArrayList<>();
        List<Device> interfaceList1 = deviceModule.queryDeviceByType("Zigbee IO_I", "Zigbee IO_O");
        List<Device> interfaceList2 = deviceModule.queryDeviceByTypeAndAttr("Data Transport", "Data Transport");
        if (interfaceList1!=null&&interfaceList1.size()>0){
            interfaceList.addAll(interfaceList1);
        }
        if (interfaceList2 != null && interfaceList2.size()>0){
            interfaceList.addAll(interfaceList2);
        }
        if (interfaceList.size() > 0) {
            addToGroup(CommonUtils.getString(R.string.app_zigbee_group_interface), interfaceList,
                    groupDevices);
        }
        //门锁组
        List<Device> doorLockList = deviceModule.queryDeviceByType("Door Lock");
        if (doorLockList != null && doorLockList.size() > 0) {
            addToGroup(CommonUtils.getString(R.string.app_zigbee_group_door_lock), doorLockList,
                    groupDevices);
        }
        //暖通组
        List<Device> heatingList = deviceModule.queryDeviceByType("Thermostat", "Floor heat controller", "New wind controller");
        LogHelper.d("暖通分类下的设备json: " + new Gson().toJson(heatingList));
        // "AC gateway" devices are appended into the list returned for the thermostat-type query,
        // or into a new list when that query returns null.
        List<Device> heatingList1 = deviceModule.queryDeviceByTypeAndAttr("AC gateway", "AC gateway");
        if (heatingList1 != null && heatingList1.size() > 0) {
            if (heatingList == null) {
                heatingList = new ArrayList<>();
            }
            heatingList.addAll(heatingList1);
        }
        // The null check is still needed because heatingList stays null when the thermostat query
        // returns null and no AC gateway devices exist.
        if (heatingList != null && heatingList.size() > 0) {
            addToGroup(CommonUtils.getString(R.string.app_zigbee_group_heating), heatingList,
                    groupDevices);
        }
        //情景开关
        List<Device> sceneList = deviceModule.queryDeviceByType("Scene Selector","Remote Controller");
        if (sceneList != null && sceneList.size() > 0) {
            addToGroup(CommonUtils.getString(R.string.app_zigbee_group_scene), sceneList,
                    groupDevices);
        }
        return groupDevices;
    }

    /**
     * 移除复用设备
     */
    private void removeLightModuleSubDevice(List<Device> devices) {
        // An explicit iterator is used so elements can be removed while looping, which a for-each
        // loop over the same list would not allow.
        Iterator<Device> iterator = devices.iterator();
        while (iterator.hasNext()) {
            Device device = iterator.next();
            // Drops a Light Module only when its attribute differs from its product type: a device
            // with type and attribute both "Light Module" stays, while one whose attribute is any
            // other value is removed.
            if ("Light Module".equals(device.getProductType()) && !device.getProductType().equals(device.getDeviceAttr())) {
                iterator.remove();
            }
        }
    }

    /**
     * 设备定位
     */
    @Override
    public void deviceIdentify(int nodeId, int deviceId) {
        // The view is told about the request before it is sent, so the start callback always comes
        // before any result, failure or timeout callback.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onIdentifyRequest();
            }
        });
        BwSDK.getControlModule().sendIdentify(nodeId, deviceId, new IDeviceIdentifyListener() {
            @Override
            public void onIdentify() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onIdentify();
                    }
                });
            }

            @Override
            public void onFailed(String s) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(s);
                    }
                });
            }

            @Override
            public void onTimeout(String s) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void netIn(int time) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onNetInRequest();
            }
        });
        BwSDK.getGatewayModule().openZigBeeNet(time, new IZigBeeNetOpenListener() {
            @Override
            public void onZigBeeNetOpen(int state) {
                notifyUi(() -> getView().onNetIn(state));
            }

            @Override
            public void onFailed(String s) {
                notifyUi(() -> getView().onErrorMsg(s));
            }

            @Override
            public void onTimeout(String s) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void netOff() {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onNetOffRequest();
            }
        });
        // Calls the same openZigBeeNet as netIn with a time of 0 and reports success through
        // onNetOff; the state value from the callback is not passed on.
        BwSDK.getGatewayModule().openZigBeeNet(0, new IZigBeeNetOpenListener() {
            @Override
            public void onZigBeeNetOpen(int state) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onNetOff();
                    }
                });
            }

            @Override
            public void onFailed(String s) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(s);
                    }
                });
            }

            @Override
            public void onTimeout(String s) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void getHardVersionInfo() {
        // No listener is passed and nothing here notifies the view, so any result of this request
        // does not reach the view through this presenter.
        BwSDK.getDataVersionModule().getHardVersion(null);
    }

    /**
     * 添加设备到组
     */
    private void addToGroup(String type, List<Device> deviceList, List<GroupDevice> groupDevices) {
        // Only devices whose isNew equals exactly 1 are counted; for example three devices with
        // isNew 1, 0 and 1 give a total count of 3 and a new count of 2.
        int newDeviceCount = 0;
        for (Device device : deviceList) {
            if (device.getIsNew() == 1) {
                newDeviceCount++;
            }
        }
        GroupDevice lampGroup = new GroupDevice();
        lampGroup.setGroupName(type);
        // The list object passed in is the one handed to setDevices, and its size at this moment
        // becomes the total count.
        lampGroup.setDevices(deviceList);
        lampGroup.setTotalCount(deviceList.size());
        lampGroup.setNewCount(newDeviceCount);
        groupDevices.add(lampGroup);
    }
}
