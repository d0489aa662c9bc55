/*
 * DeviceModule is a process-wide singleton that presents the IDeviceModule device API by
 * forwarding every call to one DeviceModuleImpl it creates and owns. Most methods pass their
 * arguments through unchanged on the caller's thread and return the delegate's result, or let it
 * report through the supplied listener. A group of database queries that report through listeners
 * is not run directly: each is wrapped in a Runnable and handed to SDKThread.post, so the method
 * returns before the query runs. The class adds no logic of its own apart from getDeviceDao, which
 * resolves a DAO from the session Config currently holds.
 */
package com.fentezo.baselib.functionmodule.device;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.SDKThread;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.beans.SmartAirSwitchParameters;
import com.fentezo.baselib.beans.devices.SmartPanel;
import com.fentezo.baselib.functionmodule.device.listener.IChildDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IChildDevicesAddListener;
import com.fentezo.baselib.functionmodule.device.listener.ICmdEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLAddIdListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLIdsQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLSyncListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceAddListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBaudQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBaudSetListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindInfoListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceCmdQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IHumanExistSensorParamsEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IHumanExistSensorParamsQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IIrFileUploadOrDownloadListener;
import com.fentezo.baselib.functionmodule.device.listener.IQuickDevQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IQuickDevSetListener;
import com.fentezo.baselib.functionmodule.device.listener.IRssiQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.ISingleDeviceListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartAirSwitchParametersQueryAndSetListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelAddListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelChildQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.ITcpDeviceBindListener;
import com.fentezo.baselib.functionmodule.device.listener.ITcpDeviceConnectListener;
import com.fentezo.baselib.functionmodule.device.listener.ITcpDeviceDiscoverListener;
import com.fentezo.baselib.functionmodule.device.listener.IThermostatSceneConfigListener;
import com.fentezo.baselib.functionmodule.device.listener.IThermostatSceneModeListener;
import com.fentezo.baselib.functionmodule.device.listener.ITrinityPanelBindDevQueryListener;
import com.fentezo.baselib.functionmodule.device.message.send.HumanExistSensorSendMsg;
import com.fentezo.baselib.functionmodule.device.messagebean.DLPwdType;
import com.fentezo.baselib.functionmodule.device.messagebean.DLUserPermissionType;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneMode;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatWorkMode;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;

import java.util.List;

/**
 * Pure facade over DeviceModuleImpl. Behaviour changes belong in the delegate. A new interface
 * method needs a matching forwarder here, and must choose between a direct call and an
 * SDKThread.post wrapper to match its siblings.
 */
public class DeviceModule implements IDeviceModule {
    /**
     * Created eagerly during class initialization, so getInstance needs no locking and every
     * caller shares this one instance and its delegate.
     */
    private static final DeviceModule DEVICE_MODULE = new DeviceModule();
    /**
     * The single implementation that every public method forwards to. It is assigned only here and
     * is never swapped in the shown code, so all callers share the state DeviceModuleImpl keeps.
     */
    private IDeviceModule deviceModule = new DeviceModuleImpl();

    /**
     * Private so that the static field is the only instance. Other code must go through
     * getInstance.
     */
    private DeviceModule() {

    }

    public static DeviceModule getInstance() {
        return DEVICE_MODULE;
    }


    /**
     * Builds a DAO on each call instead of caching one. The current user and gateway MAC are read
     * from Config at call time, so the result follows whichever session is active. Config must
     * already hold gateway info, because getGatewayMac is called on it directly.
     */
    public DeviceDao getDeviceDao(){
        // The DAO session is chosen by the pair of current user and gateway MAC, so two gateways
        // of the same user get separate device tables.
        return  DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                Config.getInstance().getGatewayInfo().getGatewayMac()).getDeviceDao();
    }


    @Override
    public void getAllDevice(IDeviceQueryListener deviceQueryListener) {
        deviceModule.getAllDevice(deviceQueryListener);
    }

    @Override
    public void getDeviceByProductType(List<String> productTypes, IDeviceQueryListener deviceQueryListener) {
        deviceModule.getDeviceByProductType(productTypes,deviceQueryListener);
    }

    @Override
    public void queryAllDeviceContainChildFromDb(final IDeviceQueryListener deviceQueryListener) {
        // Runs the query through SDKThread.post instead of inline, so this method returns at once
        // and the listener fires later from whatever runs the posted Runnable. Callers must not
        // expect results before it returns.
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                // Reads the final parameter captured by the anonymous Runnable. That capture is
                // why the parameters of every posted method are declared final.
                deviceModule.queryAllDeviceContainChildFromDb(deviceQueryListener);
            }
        });
    }

    @Override
    public int queryDeviceTotalSize() {
        // Synchronous, unlike the listener-based database queries: the count is computed on the
        // caller's thread before this returns.
        return deviceModule.queryDeviceTotalSize();
    }

    /**
     * Varargs are forwarded as the array itself. Calling with no arguments passes an empty array,
     * and what that matches is decided by the delegate.
     */
    @Override
    public List<Device> queryDeviceByType(String... productTypes) {
        return deviceModule.queryDeviceByType(productTypes);
    }

    @Override
    public List<String> queryDeviceTypeListByRoomId(int roomId) {
        return deviceModule.queryDeviceTypeListByRoomId(roomId);
    }

    @Override
    public List<Device> queryDeviceByTypeAndAttr(String product_types, String status) {
        return deviceModule.queryDeviceByTypeAndAttr(product_types,status);
    }

    @Override
    public Device queryDevice(int deviceId) {
        return deviceModule.queryDevice(deviceId);
    }

    @Override
    public Camera queryCameraInfo(String productType){
        return  deviceModule.queryCameraInfo(productType);
    }

    /**
     * Two overloads: this one takes only a device id, while the next also takes a gateway MAC with
     * a parent id. Both forward directly and return the delegate's list.
     */
    @Override
    public List<Device> queryChildDeviceOfInterface(int deviceId) {
        return deviceModule.queryChildDeviceOfInterface(deviceId);
    }

    @Override
    public List<Device> queryChildDeviceOfInterface(String gatewayMac, int parentId) {
        return deviceModule.queryChildDeviceOfInterface(gatewayMac,parentId);
    }

    /**
     * Posted like the other listener-based database queries, so roomId and the listener are
     * captured as finals and used after this method has returned.
     */
    @Override
    public void queryDeviceInRoomFromDb(final int roomId, final IDeviceQueryListener deviceQueryListener) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                deviceModule.queryDeviceInRoomFromDb(roomId,deviceQueryListener);
            }
        });
    }

    @Override
    public List<Device> queryDeviceInRoom(int roomId, String status) {
        return deviceModule.queryDeviceInRoom(roomId,status);
    }

    /**
     * Runs inline on the caller's thread with the caller's list; any change to order or to stored
     * sort values happens before this returns.
     */
    @Override
    public void sortAllDevice(List<? extends Device> deviceList) {
        deviceModule.sortAllDevice(deviceList);
    }

    /**
     * One of several sorted-list queries that return immediately and deliver their results only
     * through the listener.
     */
    @Override
    public void querySortedAllDeviceList(final IDeviceQueryListener deviceQueryListener) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                deviceModule.querySortedAllDeviceList(deviceQueryListener);
            }
        });
    }

    /**
     * Posted, while its sibling queryDeviceExceptParentCount runs synchronously, so a count and a
     * list fetched back to back are not guaranteed to see the same data.
     */
    @Override
    public void querySortedExceptParentDeviceList( final IDeviceQueryListener deviceQueryListener) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                deviceModule.querySortedExceptParentDeviceList(deviceQueryListener);
            }
        });
    }

    /**
     * Synchronous count companion to the posted querySortedExceptParentDeviceList.
     */
    @Override
    public int queryDeviceExceptParentCount() {
        return deviceModule.queryDeviceExceptParentCount();
    }

    /**
     * productTypes is a single String here, while queryDeviceByType takes varargs. The format of
     * this string is handled by the delegate.
     */
    @Override
    public void querySortedDeviceList(final String productTypes,final IDeviceQueryListener deviceQueryListener) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                deviceModule.querySortedDeviceList(productTypes,deviceQueryListener);
            }
        });
    }

    @Override
    public int queryDeviceCount(String productTypes) {
        return  deviceModule.queryDeviceCount(productTypes);
    }

    /**
     * In-room counterpart of sortAllDevice, also run inline on the caller's thread.
     */
    @Override
    public void sortDeviceInRoom(int roomId, List<? extends Device> deviceList) {
        deviceModule.sortDeviceInRoom(roomId,deviceList);
    }

    /**
     * Overload without a type filter. The three-argument version below adds productTypes, and both
     * are posted.
     */
    @Override
    public void querySortedInRoomDeviceList(final int roomId, final IDeviceQueryListener deviceQueryListener) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                deviceModule.querySortedInRoomDeviceList(roomId,deviceQueryListener);
            }
        });
    }

    @Override
    public void querySortedInRoomDeviceList(final int roomId, final String productTypes, final IDeviceQueryListener deviceQueryListener) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                deviceModule.querySortedInRoomDeviceList(roomId,productTypes,deviceQueryListener);
            }
        });
    }

    /**
     * Posted like querySortedInRoomDeviceList. The two differ only in which delegate method the
     * Runnable calls.
     */
    @Override
    public void queryFilterSortedInRoomDevice(final int roomId, final String productTypes, final IDeviceQueryListener deviceQueryListener){
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                deviceModule.queryFilterSortedInRoomDevice(roomId,productTypes,deviceQueryListener);
            }
        });
    }

    /**
     * Two posted overloads: this one for a single room, the next adding a productTypes filter.
     * queryDeviceOutOfRooms further down takes a list of room ids.
     */
    @Override
    public void queryDeviceOutOfRoom(final int roomId, final IDeviceQueryListener deviceQueryListener) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                deviceModule.queryDeviceOutOfRoom(roomId,deviceQueryListener);
            }
        });
    }

    @Override
    public void queryDeviceOutOfRoom(final int roomId, final String productTypes, final IDeviceQueryListener deviceQueryListener) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                deviceModule.queryDeviceOutOfRoom(roomId,productTypes,deviceQueryListener);
            }
        });
    }

    /**
     * The roomIds list is captured by reference, so changing it after this call but before the
     * posted task runs would change what the delegate sees.
     */
    @Override
    public void queryDeviceOutOfRooms(final List<Integer> roomIds, final IDeviceQueryListener deviceQueryListener) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                deviceModule.queryDeviceOutOfRooms(roomIds,deviceQueryListener);
            }
        });
    }


    /**
     * The edit, delete and command methods from here on forward directly with no posting. Any
     * asynchrony comes from the delegate and the listener.
     */
    @Override
    public void deleteDevice(int deviceId, IDeviceDelListener deviceDelListener) {
        deviceModule.deleteDevice(deviceId, deviceDelListener);
    }

    @Override
    public void editDevice(Device device, IDeviceEditListener deviceEditListener) {
        deviceModule.editDevice(device, deviceEditListener);
    }

    /**
     * One Device value is passed with a list of target ids; how its fields apply to each id is
     * decided by the delegate.
     */
    @Override
    public void editBatch(Device device, List<Integer> deviceIds, IDeviceEditListener deviceEditListener) {
        deviceModule.editBatch(device, deviceIds, deviceEditListener);
    }

    @Override
    public void uploadOrDownloadIrFile(int deviceId, String fileName, String dir, IIrFileUploadOrDownloadListener fileUploadOrDownloadListener) {
        deviceModule.uploadOrDownloadIrFile(deviceId, fileName, dir, fileUploadOrDownloadListener);
    }

    /**
     * This and editDTDeviceCmd share one signature and forward to separate delegate methods, so
     * the caller's choice of method decides the device family, not any argument.
     */
    @Override
    public void editIRDeviceCmd(int deviceId, String cmdName, String cmd, int repeat, List<DeviceControlCmd> deviceControlCmds, ICmdEditListener cmdEditListener) {
        deviceModule.editIRDeviceCmd(deviceId, cmdName, cmd, repeat, deviceControlCmds, cmdEditListener);
    }

    @Override
    public void editDTDeviceCmd(int deviceId, String cmdName, String cmd, int repeat, List<DeviceControlCmd> deviceControlCmds, ICmdEditListener cmdEditListener) {
        deviceModule.editDTDeviceCmd(deviceId, cmdName, cmd, repeat, deviceControlCmds, cmdEditListener);
    }

    @Override
    public void getAllSingleDevice(ISingleDeviceListener singleDeviceListener) {
        deviceModule.getAllSingleDevice(singleDeviceListener);
    }

    @Override
    public void getDeviceBaudInfo(int deviceId, IDeviceBaudQueryListener deviceBaudQueryListener) {
        deviceModule.getDeviceBaudInfo(deviceId, deviceBaudQueryListener);
    }

    @Override
    public void setDeviceBaudInfo(int deviceId, int baudrate, int databits, int stopbits, IDeviceBaudSetListener deviceBaudSetListener) {
        deviceModule.setDeviceBaudInfo(deviceId, baudrate, databits, stopbits, deviceBaudSetListener);
    }

    /**
     * The first of three addChildDevice overloads. Each added parameter (dtType and componentID,
     * then subDevices) is passed straight through, and none of them supplies defaults here.
     */
    @Override
    public void addChildDevice(String deviceName, String gatewayMac, String serialNumber, int parentId, int roomId, String productType, final IDeviceAddListener deviceAddListener) {
        deviceModule.addChildDevice(deviceName, gatewayMac, serialNumber, parentId, roomId, productType, deviceAddListener);
    }

    /**
     * Middle overload. It adds dtType and componentID to the base set.
     */
    @Override
    public void addChildDevice(String deviceName, String gatewayMac, String serialNumber, int parentId, int roomId, String productType, int dtType, int componentID, IDeviceAddListener deviceAddListener) {
        deviceModule.addChildDevice(deviceName, gatewayMac, serialNumber, parentId, roomId, productType, dtType,componentID, deviceAddListener);
    }

    /**
     * Widest overload, also carrying a list of sub-devices to add along with the parent.
     */
    @Override
    public void addChildDevice(String deviceName, String gatewayMac, String serialNumber, int parentId, int roomId, String productType, int dtType, int componentID, List<Device> subDevices, IDeviceAddListener deviceAddListener) {
        deviceModule.addChildDevice(deviceName, gatewayMac, serialNumber, parentId, roomId, productType, dtType, componentID, subDevices, deviceAddListener);
    }

    /**
     * Separate entry point rather than a fourth addChildDevice overload, adding irType and
     * irModuleNumber.
     */
    @Override
    public void addIRChildDevice(String deviceName, String gatewayMac, String serialNumber, int parentId, int roomId, String productType, int irType, int componentID, int irModuleNumber, IDeviceAddListener deviceAddListener) {
        deviceModule.addIRChildDevice(deviceName, gatewayMac, serialNumber, parentId, roomId, productType, irType, componentID, irModuleNumber, deviceAddListener);
    }

    /**
     * Direct call, while queryIRDTDeviceCmdListFromDb below takes the same parentId and listener
     * but is posted.
     */
    @Override
    public void getIRDTDeviceCmdList(int parentId, IDeviceCmdQueryListener cmdQueryListener) {
        deviceModule.getIRDTDeviceCmdList(parentId, cmdQueryListener);
    }

    /**
     * Database-backed variant of getIRDTDeviceCmdList. It is posted, so it returns before the
     * listener is called.
     */
    @Override
    public void queryIRDTDeviceCmdListFromDb(final int parentId, final IDeviceCmdQueryListener cmdQueryListener) {
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                deviceModule.queryIRDTDeviceCmdListFromDb(parentId,cmdQueryListener);
            }
        });
    }

    /**
     * Posted like the other database queries. The filtering that decides which devices qualify
     * lives in the delegate.
     */
    @Override
    public void queryDeviceCanBeConditionInLinkage(final IDeviceQueryListener deviceQueryListener) {

        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                deviceModule.queryDeviceCanBeConditionInLinkage(deviceQueryListener);
            }
        });
    }


    @Override
    public void getThermostatSceneModeInfo(int deviceId, ThermostatSceneMode sceneMode, IThermostatSceneModeListener queryListener) {
        deviceModule.getThermostatSceneModeInfo(deviceId, sceneMode, queryListener);
    }

    /**
     * speed is a boxed Integer, so null can be passed through to the delegate. The FL variant
     * below takes a primitive int and cannot receive null.
     */
    @Override
    public void configACThermostatSceneMode(int deviceId, ThermostatSceneMode sceneMode, ThermostatWorkMode workMode, Integer speed, IThermostatSceneConfigListener configListener) {
        deviceModule.configACThermostatSceneMode(deviceId, sceneMode, workMode, speed, configListener);
    }

    /**
     * Unlike the AC variant, it takes no work mode and requires a speed.
     */
    @Override
    public void configFLThermostatSceneMode(int deviceId, ThermostatSceneMode sceneMode, int speed, IThermostatSceneConfigListener configListener) {
        deviceModule.configFLThermostatSceneMode(deviceId, sceneMode, speed, configListener);
    }


    @Override
    public void getDoorLockIds(int deviceId, IDLIdsQueryListener idsQueryListener) {
        deviceModule.getDoorLockIds(deviceId, idsQueryListener);
    }

    /**
     * The parameters are declared final, yet nothing is posted: the call goes straight to the
     * delegate on the caller's thread. fearPeriodOfValidity is a long and is passed on unchanged.
     */
    @Override
    public void addDoorLockId(final int deviceId, final DLUserPermissionType permissionType, final String name, final String password, final long fearPeriodOfValidity,int lockId, final IDLAddIdListener addIdListener) {
        deviceModule.addDoorLockId(deviceId, permissionType, name, password, fearPeriodOfValidity, lockId, addIdListener);
    }

    /**
     * Entries are chosen by serialNumber together with pwdType, matching delDoorLockId, which
     * takes the same pair.
     */
    @Override
    public void editDoorLockId(final int deviceId, final int serialNumber,final DLPwdType pwdType, final String newName, final IDLEditListener editListener) {
        deviceModule.editDoorLockId(deviceId, serialNumber, pwdType, newName, editListener);
    }

    @Override
    public void delDoorLockId(int deviceId, DLPwdType type, int serialNumber, IDLDelListener delListener) {
        deviceModule.delDoorLockId(deviceId, type, serialNumber, delListener);
    }

    @Override
    public void syncDoorLockIds(int deviceId, IDLSyncListener syncListener) {
        deviceModule.syncDoorLockIds(deviceId, syncListener);
    }

    @Override
    public void getBindDevice(int deviceId, IDeviceBindInfoListener deviceBindInfoListener) {
        deviceModule.getBindDevice(deviceId, deviceBindInfoListener);
    }

    /**
     * Argument order matters: boundDevicesId comes first, bindDevicesId second, and both are ints,
     * so swapping them type-checks yet forwards reversed ids.
     */
    @Override
    public void bindDevice(int boundDevicesId, int bindDevicesId, IDeviceBindListener deviceBindListener) {
        deviceModule.bindDevice(boundDevicesId, bindDevicesId, deviceBindListener);
    }


    /**
     * Carries both a single bindDeviceId and a bindDevices list, and passes both along unchanged.
     */
    @Override
    public void bindTrinityDevice(int accessoryId, int bindDeviceId, List<Device> bindDevices, IDeviceBindListener deviceBindListener) {
        deviceModule.bindTrinityDevice(accessoryId, bindDeviceId, bindDevices, deviceBindListener);
    }

    @Override
    public void queryTrinityBindDevice(int accessoryId, ITrinityPanelBindDevQueryListener listener) {
        deviceModule.queryTrinityBindDevice(accessoryId, listener);
    }

    /**
     * Takes a MAC and an IP to search for. The background-music variants below drop one or both of
     * them.
     */
    @Override
    public void discoverTcpDevice(String searchMac, String searchIp, ITcpDeviceDiscoverListener listener) {
        deviceModule.discoverTcpDevice(searchMac, searchIp, listener);
    }

    // 发现背景音乐
    @Override
    public void discoverTcpBgMusic(ITcpDeviceDiscoverListener listener) {
        deviceModule.discoverTcpBgMusic(listener);
    }

    /**
     * Overload that narrows the background-music search to one MAC.
     */
    @Override
    public void discoverTcpBgMusic(String mac, ITcpDeviceDiscoverListener listener) {
        deviceModule.discoverTcpBgMusic(mac,listener);
    }

    /**
     * product_type keeps its underscore name, and together with roomId it is passed to the
     * delegate for the new device record.
     */
    @Override
    public void bindTcpDevice(String ip, String mac, String gateWayName, int roomId, String product_type, ITcpDeviceBindListener listener) {
        deviceModule.bindTcpDevice(ip, mac, gateWayName, roomId, product_type, listener);
    }

    // 绑定背景音乐
    @Override
    public void bindTcpBgMusic(String oldIp, int devId, String ip, ITcpDeviceBindListener listener) {
        deviceModule.bindTcpBgMusic(oldIp, devId, ip, listener);
    }

    /**
     * Needs both MAC and IP, while connectTcpBgMusic below needs only an IP.
     */
    @Override
    public void connectTcpDevice(String mac, String ip, ITcpDeviceConnectListener listener) {
        deviceModule.connectTcpDevice(mac, ip, listener);
    }

    // 连接背景音乐
    @Override
    public void connectTcpBgMusic(String ip, ITcpDeviceConnectListener listener) {
        deviceModule.connectTcpBgMusic(ip, listener);
    }


    /**
     * Two overloads: this one queries by a single MAC, the next by a list of device ids.
     */
    @Override
    public void getDeviceRssi(String macAddress, IRssiQueryListener rssiQueryListener) {
        deviceModule.getDeviceRssi(macAddress, rssiQueryListener);
    }

    @Override
    public void getDeviceRssi(List<Integer> deviceList, IRssiQueryListener rssiQueryListener) {
        deviceModule.getDeviceRssi(deviceList, rssiQueryListener);
    }

    /**
     * Takes MACs rather than device ids, unlike the list overload of getDeviceRssi.
     */
    @Override
    public void getNoSensorDeviceRssi(List<String> macs, IRssiQueryListener rssiQueryListener) {
        deviceModule.getNoSensorDeviceRssi(macs, rssiQueryListener);
    }

    /**
     * Synchronous lookup that returns the delegate's Device, or whatever the delegate yields when
     * no parent matches.
     */
    @Override
    public Device getParentDevice(int parentId) {
        return deviceModule.getParentDevice(parentId);
    }

    @Override
    public void getQuickDevList(IQuickDevQueryListener deviceListListener) {
        deviceModule.getQuickDevList(deviceListListener);
    }

    /**
     * The whole list is passed at once, and ordering or replacement is up to the delegate.
     */
    @Override
    public void setQuickDevList(List<Device> deviceList, IQuickDevSetListener quickDevSetListener) {
        deviceModule.setQuickDevList(deviceList, quickDevSetListener);
    }

    @Override
    public List<Device> queryDevicesByNoteId(int noteId) {
        return deviceModule.queryDevicesByNoteId(noteId);
    }

    @Override
    public void querySmartPanel(int panelId, ISmartPanelQueryListener listener) {
        deviceModule.querySmartPanel(panelId, listener);
    }

    @Override
    public void addSmartPanel(SmartPanel smartPanel, ISmartPanelAddListener listener) {
        deviceModule.addSmartPanel(smartPanel, listener);
    }

    @Override
    public void querySmartPanelChildDevice(ISmartPanelChildQueryListener listener) {
        deviceModule.querySmartPanelChildDevice(listener);
    }

    /**
     * One entry point serves both query and set. The type argument, forwarded untouched, is what
     * tells them apart in the delegate.
     */
    @Override
    public void queryOrSetSmartAirSwitchParameters(int devID, int type, List<SmartAirSwitchParameters> parameters, ISmartAirSwitchParametersQueryAndSetListener listener) {
        deviceModule.queryOrSetSmartAirSwitchParameters(devID, type, parameters, listener);
    }

    /**
     * Query and set share the same params list type but use different listener types.
     */
    @Override
    public void queryHumanExistSensorParams(int panelId, List<HumanExistSensorSendMsg.Params> params, IHumanExistSensorParamsQueryListener listener) {
        deviceModule.queryHumanExistSensorParams(panelId, params, listener);
    }

    @Override
    public void setHumanExistSensorParams(int panelId, List<HumanExistSensorSendMsg.Params> params, IHumanExistSensorParamsEditListener listener) {
        deviceModule.setHumanExistSensorParams(panelId, params, listener);
    }

    /**
     * Returns a nested list, presumably grouped by the delegate. This facade neither flattens nor
     * copies it.
     */
    @Override
    public List<List<Device>> queryChildDeviceByLightModuleOfDevId(int parentDeviceId) {
        return deviceModule.queryChildDeviceByLightModuleOfDevId(parentDeviceId);
    }

    /**
     * Add and delete are separate calls with listeners of their own. Only the add takes a subId.
     */
    @Override
    public void loadDeviceAdd(int gatewayId, int type, int subId, IChildDevicesAddListener childDevicesAddListener) {
        deviceModule.loadDeviceAdd(gatewayId, type, subId, childDevicesAddListener);
    }

    @Override
    public void loadDeviceDel(int gatewayId, int type, IChildDeviceDelListener childDeviceDelListener) {
        deviceModule.loadDeviceDel(gatewayId, type, childDeviceDelListener);
    }

    /**
     * Returns nothing, so any effect is on the passed list or on state inside the delegate, and it
     * happens inline before this returns.
     */
    @Override
    public void removeLightModuleParentDev(List<Device> deviceList) {
        deviceModule.removeLightModuleParentDev(deviceList);
    }
}
