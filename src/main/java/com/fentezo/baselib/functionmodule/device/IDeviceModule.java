/*
 * Declares the device operations callers use, in two shapes: lookups with a return type (Device,
 * List, int, Camera) hand back their result when they return, while void methods that take a
 * listener always take it as the last parameter and answer through its callbacks. Several of those
 * callbacks carry an isFinish flag or pack counts, so one request may be answered by more than one
 * call. The operations cover child devices, IR and DT command lists, RSSI, smart panels, door lock
 * ids, TCP devices, sorting and thermostat scene modes. The int devId is the key shared by most
 * methods.
 */
package com.fentezo.baselib.functionmodule.device;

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

import java.util.List;

public interface IDeviceModule {
    /**
     * Returns a Device directly, with no listener involved, keyed by the same int devId the other
     * methods use.
     */
    Device queryDevice(int devId);

    /**
     * Reads every device, child devices included, and hands the results to IDeviceQueryListener,
     * whose isFinish flag allows delivery across several calls.
     */
    void queryAllDeviceContainChildFromDb(IDeviceQueryListener listener);

    /**
     * Room-scoped counterpart of the call above; it uses the same listener type and the same
     * isFinish handling.
     */
    void queryDeviceInRoomFromDb(int roomId, IDeviceQueryListener listener);

    /**
     * Takes a list of product types, so one call can match several types at once.
     */
    void getDeviceByProductType(List<String> productTypes, IDeviceQueryListener listener);

    /**
     * Returns a count synchronously, with no listener.
     */
    int queryDeviceTotalSize();

    /**
     * Synchronous room lookup narrowed by a type string; queryDeviceInRoomFromDb, the
     * listener-based form, takes no type.
     */
    List<Device> queryDeviceInRoom(int roomId, String type);

    int queryDeviceCount(String type);

    /**
     * Returns an int count directly; unlike queryDeviceCount it takes no type filter.
     */
    int queryDeviceExceptParentCount();

    /**
     * Widest addChildDevice overload: the parameters of the documented nine-argument overload
     * below plus a childDevices list.
     */
    void addChildDevice(String deviceId, String productId, String productType, int roomId, int batchId, String mac, int sourceType, int serviceId, List<Device> childDevices, IDeviceAddListener listener);

    /**
     * 添加子设备
     *
     * @param deviceId
     * @param productId
     * @param productType
     * @param roomId
     * @param batchId
     * @param mac
     * @param sourceType
     * @param serviceId   可选参数
     * @param listener
     */
    void addChildDevice(String deviceId, String productId, String productType, int roomId, int batchId, String mac, int sourceType, int serviceId, IDeviceAddListener listener);

    /**
     * Shortest overload; it drops sourceType and serviceId and leaves their values to the
     * implementation.
     */
    void addChildDevice(String deviceId, String productId, String productType, int roomId, int batchId, String mac, IDeviceAddListener listener);

    /**
     * Applies one Device object to several ids, but the listener's onEditSuccess names a single
     * devId rather than the list.
     */
    void editBatch(Device device, List<Integer> devIds, IDeviceEditListener listener);

    /**
     * Returns the child devices of a parent given by devId; the overload below names the parent by
     * a productId and batchId pair instead.
     */
    List<Device> queryChildDeviceOfInterface(int devId);

    List<Device> queryChildDeviceOfInterface(String productId, int batchId);

    /**
     * 只适用于光感扩展模块
     *
     * @param parentDevId 网关的设备id
     * @return
     */
    List<List<Device>> queryChildDeviceByLightModuleOfDevId(int parentDevId);

    /**
     * Returns the parent Device of the given id directly, without a listener.
     */
    Device getParentDevice(int devId);

    /**
     * Same parameters as the nine-argument addChildDevice plus parentDevId; success hands back the
     * added Device through IDeviceAddListener.
     */
    void addIRChildDevice(String deviceId, String productId, String productType, int roomId, int batchId, String mac, int sourceType, int serviceId, int parentDevId, IDeviceAddListener listener);

    /**
     * The result comes back as the deleted devId through IDeviceDelListener.
     */
    void deleteDevice(int devId, IDeviceDelListener listener);

    void editDevice(Device device, IDeviceEditListener listener);

    /**
     * Sends a DT command list; ICmdEditListener.onEdit reports totalPackCount, hasBackCount and
     * isEnd, so the list can go out in several packs and the callback can fire more than once
     * before isEnd is true.
     */
    void editDTDeviceCmd(int devId, String name, String mac, int code, List<DeviceControlCmd> cmds, ICmdEditListener listener);

    /**
     * IR counterpart with the identical parameter list, so both can share one ICmdEditListener
     * progress handler.
     */
    void editIRDeviceCmd(int devId, String name, String mac, int code, List<DeviceControlCmd> cmds, ICmdEditListener listener);

    /**
     * Binds devId to targetId; success reports the result as a devId and panelId pair.
     */
    void bindDevice(int devId, int targetId, IDeviceBindListener listener);

    /**
     * Reads a binding back in the same devId and panelId shape that bindDevice reports.
     */
    void getBindDevice(int devId, IDeviceBindInfoListener listener);

    /**
     * Command lists arrive in isFinish-flagged batches; this method shares its listener type with
     * queryIRDTDeviceCmdListFromDb, so one handler can take either method's results.
     */
    void getIRDTDeviceCmdList(int devId, IDeviceCmdQueryListener listener);

    void queryIRDTDeviceCmdListFromDb(int devId, IDeviceCmdQueryListener listener);

    void getAllDevice(IDeviceQueryListener listener);

    /**
     * Returns SingleDevice items in a single callback list, with no isFinish flag.
     */
    void getAllSingleDevice(ISingleDeviceListener listener);

    /**
     * Takes the room id to leave out; the overload below also filters by a type string.
     */
    void queryDeviceOutOfRoom(int roomId, IDeviceQueryListener listener);

    void queryDeviceOutOfRoom(int roomId, String type, IDeviceQueryListener listener);

    /**
     * One entry point for both querying and setting: the int action picks the path, and the answer
     * arrives as a single String.
     */
    void queryOrSetSmartAirSwitchParameters(int devId, int action, List<SmartAirSwitchParameters> parameters, ISmartAirSwitchParametersQueryAndSetListener listener);

    /**
     * Multi-room form of queryDeviceOutOfRoom that takes a list of room ids.
     */
    void queryDeviceOutOfRooms(List<Integer> roomIds, IDeviceQueryListener listener);

    /**
     * RSSI for several device ids at once; the next two methods key by mac instead, one taking a
     * single mac and one a list.
     */
    void getDeviceRssi(List<Integer> devIds, IRssiQueryListener listener);

    void getDeviceRssi(String mac, IRssiQueryListener listener);

    void getNoSensorDeviceRssi(List<String> macs, IRssiQueryListener listener);

    /**
     * ---------------------------------------------------智能面板相关-----------------------------------------------------
     */
    void addSmartPanel(SmartPanel panel, ISmartPanelAddListener listener);

    /**
     * The answer is a single SmartPanel object.
     */
    void querySmartPanel(int devId, ISmartPanelQueryListener listener);

    /**
     * Baud settings come back as a DeviceBaudInfo.
     */
    void getDeviceBaudInfo(int devId, IDeviceBaudQueryListener listener);

    /**
     * Baud rate, parity and stop bits are passed as raw ints; success returns a DeviceBaudInfo
     * rather than a bare acknowledgement.
     */
    void setDeviceBaudInfo(int devId, int baudRate, int parity, int stopBits, IDeviceBaudSetListener listener);

    /**
     * Synchronous filter on both a type string and an attr string.
     */
    List<Device> queryDeviceByTypeAndAttr(String type, String attr);

    /**
     * --------------------------------------------------三联动相关-----------------------------------------------------
     */
    /**
     * 三联动的绑定
     *
     * @param panelId
     * @param panelName
     * @param subDevices
     * @param listener
     */
    void bindTrinityDevice(int panelId, int panelName, List<Device> subDevices, IDeviceBindListener listener);

    /**
     * Bound devices come back as one raw String that the caller must parse.
     */
    void queryTrinityBindDevice(int panelId, ITrinityPanelBindDevQueryListener listener);

    /**
     * ---------------------------------------------------获取面板下的mpk子设备相关-----------------------------------------------------
     * 获取面板下的mpk子设备相关
     */
    void querySmartPanelChildDevice(ISmartPanelChildQueryListener listener);

    /**
     * --------------------------------------------------人体存在传感器相关-----------------------------------------------------
     */
    void queryHumanExistSensorParams(int devId, List<HumanExistSensorSendMsg.Params> params, IHumanExistSensorParamsQueryListener listener);

    /**
     * Takes the same Params list shape as queryHumanExistSensorParams; the result also comes back
     * as a String.
     */
    void setHumanExistSensorParams(int devId, List<HumanExistSensorSendMsg.Params> params, IHumanExistSensorParamsEditListener listener);

    /**
     * --------------------------------------------------快捷设备相关-----------------------------------------------------
     */
    void setQuickDevList(List<Device> quickDevices, IQuickDevSetListener listener);

    /**
     * Reads the list as QuickDeviceInfo items, a different type from the Device list that
     * setQuickDevList takes.
     */
    void getQuickDevList(IQuickDevQueryListener listener);

    /**
     * --------------------------------------------------场景条件设备相关-----------------------------------------------------
     */
    void queryDeviceCanBeConditionInLinkage(IDeviceQueryListener listener);

    /**
     * --------------------------------------------------云门锁相关-----------------------------------------------------
     */
    void syncDoorLockIds(int devId, IDLSyncListener listener);

    /**
     * Id lists arrive in isFinish-flagged batches through IDLIdsQueryListener.
     */
    void getDoorLockIds(int devId, IDLIdsQueryListener listener);

    /**
     * validDate is passed as a long and type as an int; the permission comes as a
     * DLUserPermissionType.
     */
    void addDoorLockId(int devId, DLUserPermissionType userPermissionType, String dlId, String pwd, long validDate, int type, IDLAddIdListener listener);

    /**
     * Edit and delete both identify the entry by devId, an int type and a DLPwdType, but edit
     * takes type before pwdType while delete takes pwdType before type.
     */
    void editDoorLockId(int devId, int type, DLPwdType pwdType, String pwd, IDLEditListener listener);

    void delDoorLockId(int devId, DLPwdType pwdType, int type, IDLDelListener listener);

    /**
     * ---------------------------------------------------TCP设备相关-----------------------------------------------------
     */
    void connectTcpDevice(String address, String key, ITcpDeviceConnectListener listener);

    /**
     * Takes productId, deviceId, mac, lanId and name; bindTcpBgMusic takes only productId, lanId
     * and deviceId, in that order.
     */
    void bindTcpDevice(String productId, String deviceId, String mac, int lanId, String name, ITcpDeviceBindListener listener);

    /**
     * No-argument discovery; the listener receives one TcpDevice per onDiscover call.
     */
    void discoverTcpBgMusic(ITcpDeviceDiscoverListener listener);

    /**
     * Connects by address alone, without the key that connectTcpDevice takes.
     */
    void connectTcpBgMusic(String address, ITcpDeviceConnectListener listener);

    void bindTcpBgMusic(String productId, int lanId, String deviceId, ITcpDeviceBindListener listener);

    /**
     * Discovery narrowed by productId; discoverTcpDevice below also takes a deviceId.
     */
    void discoverTcpBgMusic(String productId, ITcpDeviceDiscoverListener listener);

    void discoverTcpDevice(String productId, String deviceId, ITcpDeviceDiscoverListener listener);

    /**
     * 根据房间ID，获取房间内所拥有的设备类型
     *
     * @param roomId
     * @return
     */
    List<String> queryDeviceTypeListByRoomId(int roomId);


    /**
     * 查询某个房间内制定设备类型的设备列表，并对其进行排序
     * 排序规则：
     * 1. 同一房间
     * 2. 同一设备类型
     * 3. 同一品牌
     * 4. 在线离线
     * 5. 设备ID值大小
     *
     * @param roomId
     */
    void querySortedInRoomDeviceList(int roomId, IDeviceQueryListener iDeviceQueryListener);

    /**
     * Same sorting as the documented overload above, limited to one device type.
     */
    void querySortedInRoomDeviceList(int roomId, String deviceType, IDeviceQueryListener iDeviceQueryListener);

    /**
     * Sorted list for one device type, with no room filter.
     */
    void querySortedDeviceList(String deviceType, IDeviceQueryListener iDeviceQueryListener);

    void querySortedExceptParentDeviceList(IDeviceQueryListener iDeviceQueryListener);

    /**
     * Returns nothing, so any new order can only show up in the passed list itself; the wildcard
     * accepts lists of any Device subtype.
     */
    void sortDeviceInRoom(int roomId, List<? extends Device> deviceList);

    void querySortedAllDeviceList(IDeviceQueryListener iDeviceQueryListener);

    /**
     * Room-free counterpart of sortDeviceInRoom; it also returns nothing and accepts a list of any
     * Device subtype.
     */
    void sortAllDevice(List<? extends Device> deviceList);

    /**
     * 根据组合面板ID 查找对应面板下所有子设备(包括label)
     */
    List<Device> queryDevicesByNoteId(int noteId);

    /**
     * ---------------------------------------------------载入类-----------------------------------------------------
     */

    /**
     * 获取所有房间下的设备的子设备
     *
     * @param roomId room为0 获取全部
     * @param addListener
     */
    void loadDeviceAdd(int roomId, int productiontype, int type, IChildDevicesAddListener addListener);

    /**
     * 获取所有房间下的设备的子设备
     *
     * @param roomId  room为0 获取全部
     * @param delDevListener
     */
    void loadDeviceDel(int roomId, int productiontype, IChildDeviceDelListener delDevListener);

    /**
     * One method covers both transfer directions; path and codeInfo are strings, and success
     * carries no payload.
     */
    void uploadOrDownloadIrFile(int devId, String path, String codeInfo, IIrFileUploadOrDownloadListener irUploadListener);

    /**
     * Returns nothing, so any removal can only show up in the passed list.
     */
    void removeLightModuleParentDev(List<Device> deviceList);

    /**
     * Same parameters as the typed querySortedInRoomDeviceList overload; results come through the
     * same listener type.
     */
    void queryFilterSortedInRoomDevice(int roomId, String deviceType, IDeviceQueryListener iDeviceQueryListener);

    /**
     * Varargs, so callers may pass zero, one or many type strings, or an array.
     */
    List<Device> queryDeviceByType(String... types);

    /**
     * Looks up a Camera by a push subscription id string and returns it directly.
     */
    Camera queryCameraInfo(String pushSubscribeId);

    /**
     * ---------------------------------------------------热泵厨热模式设置相关-----------------------------------------------------
     */

    /**
     * 查询场景模式设置
     *
     * @param thermostatSceneMode 情景模式名称
     */
    void getThermostatSceneModeInfo(int deviceId, ThermostatSceneMode thermostatSceneMode, IThermostatSceneModeListener listener);

    /**
     * 空调热泵厨热 场景模式编辑
     *
     * @param deviceId              设备 deviceId
     * @param thermostatSceneMode   情景模式  //情景模式名称
     * @param thermostatWorkMode    工作模式  //工作模式名称
     * @param temperatureSetting    温度设置
     * @param thermostatSceneModeListener
     */
    void configACThermostatSceneMode(int deviceId, ThermostatSceneMode thermostatSceneMode,
                                     ThermostatWorkMode thermostatWorkMode, Integer temperatureSetting,
                                     IThermostatSceneConfigListener thermostatSceneModeListener);

    /**
     *  新风机组场景模式编辑
     *
     * @param deviceId   设备 deviceId
     * @param thermostatSceneMode 情景模式  //情景模式名称
     * @param speedSetting 速度设置
     * @param thermostatSceneModeListener
     */
    void configFLThermostatSceneMode(int deviceId, ThermostatSceneMode thermostatSceneMode,
                                     int speedSetting, IThermostatSceneConfigListener thermostatSceneModeListener);
}
