package com.fentezo.baselib.functionmodule.device;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.beans.SingleDevice;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.device.listener.ICmdEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceAddListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBaudQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBaudSetListener;
import com.fentezo.baselib.functionmodule.device.listener.ISingleDeviceListener;
import com.fentezo.baselib.functionmodule.device.message.common.DevBaudSetMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DevAddChildRespMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DevBaudRespMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DevAddChildSendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DevBatchAddSendMsg;
import com.fentezo.baselib.functionmodule.device.message.send.DevBaudQuerySendMsg;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceAddInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceBaudInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceIdentifyInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceStatus;
import com.fentezo.baselib.functionmodule.gateway.GatewayModule;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Device module that sends device_mgmt requests over the gateway connection and mirrors added
 * child devices into the local device table.
 */
class DeviceModuleImpl extends BaseModule implements IDeviceModule {

    @Override
    public void editIRDeviceCmd(final int deviceId, final String productType, String deviceAttr,
                                final int index, List<DeviceControlCmd> cmdList, ICmdEditListener l) {


        if (cmdList != null) {
            for (DeviceControlCmd cmd : cmdList) {
                // IR commands get a delay of -1 and have their control, back and query strings
                // cleared before the shared edit call. The caller's command objects are changed in
                // place.
                cmd.setCmdDelay(-1);
                cmd.setCmdControl(null);
                cmd.setCmdBack(null);
                cmd.setCmdQuery(null);
            }
        }

        // Both command editors end here after preparing the list in their own way. A null list is
        // passed through unchanged.
        editIRDTDeviceCmd(deviceId, productType, deviceAttr, index, cmdList, l);

    }

    @Override
    public void editDTDeviceCmd(int deviceId, String productType, String deviceAttr, int index, List<DeviceControlCmd> cmdList, ICmdEditListener l) {

        if (cmdList != null) {
            for (DeviceControlCmd cmd : cmdList) {
                // DT commands get a study flag and command index of -1, and null command strings
                // become "". The caller's objects are changed in place.
                cmd.setIsStudy(-1);
                cmd.setCmdIndex(-1);
                if (cmd.getCmdControl() == null) {
                    cmd.setCmdControl("");
                }
                if (cmd.getCmdBack() == null) {
                    cmd.setCmdBack("");
                }
                if (cmd.getCmdQuery() == null) {
                    cmd.setCmdQuery("");
                }
            }
        }

        // Both command editors end here after preparing the list in their own way. A null list is
        // passed through unchanged.
        editIRDTDeviceCmd(deviceId, productType, deviceAttr, index, cmdList, l);
    }

    @Override
    public void getAllSingleDevice(final ISingleDeviceListener allSingl) {
        // Returns early when no gateway is logged in; the listener is handed to that check.
        if (userNoLoginGateway(allSingl)) {
            return;
        }
        List<SingleDevice> sds = new ArrayList<>();
        // The logged-in gateway always comes first. It is followed by background music devices
        // (type 2), cameras (type 3) and cat eyes (type 4), in that order.
        SingleDevice gw = GatewayModule.getInstance().queryCurrentLoginGatewayInfo();
        sds.add(gw);
        List<Device> IRMuDeviceList = queryDeviceByType("Xiangwang Background Music");
        if (IRMuDeviceList != null) {
            for (Device d : IRMuDeviceList) {
                SingleDevice sd = new SingleDevice();
                sd.setDeviceId(d.getDeviceId());
                sd.setDeviceName(d.getDeviceName());
                sd.setDeviceType(2);
                sd.setMac(d.getDeviceMac());
                sds.add(sd);
            }
        }
        List<Device> URLDeviceList = queryDeviceByType("BwCamera");
        for (Device d : URLDeviceList) {
            SingleDevice sd = new SingleDevice();
            sd.setDeviceType(3);
            sd.setDeviceId(d.getDeviceId());
            sd.setDeviceName(d.getDeviceName());
            sd.setMac(d.getDeviceMac());
            sds.add(sd);
        }
        List<Device> CatEyeList = queryDeviceByType("BwCatEye");
        for (Device d : CatEyeList) {
            SingleDevice sd = new SingleDevice();
            sd.setDeviceType(4);
            sd.setDeviceId(d.getDeviceId());
            sd.setDeviceName(d.getDeviceName());
            sd.setMac(d.getDeviceMac());
            sds.add(sd);
        }
        // The listener is called on the calling thread with the assembled list; there is no
        // network round trip.
        allSingl.onGetSingleDevice(sds);
    }

    @Override
    public void getDeviceBaudInfo(final int deviceId, final IDeviceBaudQueryListener baudListener) {
        if (userNoLoginGateway(baudListener)) {
            return;
        }
        // The query carries only the device id.
        DevBaudQuerySendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevBaudQuerySendMsg>() {
            @Override
            protected DevBaudQuerySendMsg createDetailMsg() {
                DevBaudQuerySendMsg msg = new DevBaudQuerySendMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("baud_query");
                msg.setMsgType("get");
                DeviceIdentifyInfo devInfo = new DeviceIdentifyInfo();
                devInfo.setDeviceId(deviceId);
                msg.setDeviceInfo(devInfo);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(baudListener) {
            @Override
            protected void onSuccessData(String data) {
                // A null listener is accepted; in that case the reply is dropped unparsed.
                if (baudListener == null) {
                    return;
                }
                DevBaudRespMsg respMsg = GlobalGson.GSON.fromJson(data, DevBaudRespMsg.class);
                DeviceBaudInfo info = respMsg.getDeviceBaudInfo();
                baudListener.onBaudInfo(info);
            }
        });
    }

    @Override
    public void setDeviceBaudInfo(final int deviceId, final int baud, final int parityBit,
                                  final int stopBit, final IDeviceBaudSetListener baudSetListener) {
        if (userNoLoginGateway(baudSetListener)) {
            return;
        }
        // The request carries the device id with baud, parity bit and stop bit exactly as passed;
        // no range is checked here.
        DevBaudSetMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevBaudSetMsg>() {
            @Override
            protected DevBaudSetMsg createDetailMsg() {
                DevBaudSetMsg msg = new DevBaudSetMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("baud_set");
                msg.setMsgType("set");
                DeviceBaudInfo baudInfo = new DeviceBaudInfo();
                baudInfo.setDeviceId(deviceId);
                baudInfo.setBaud(baud);
                baudInfo.setParityBit(parityBit);
                baudInfo.setStopBit(stopBit);
                msg.setDeviceBaudInfo(baudInfo);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(baudSetListener) {
            @Override
            protected void onSuccessData(String data) {
                // A null listener is accepted; in that case the reply is dropped unparsed.
                if (baudSetListener == null) {
                    return;
                }
                // The reply is parsed with the same class as the request. The listener gets the
                // baud settings the gateway returns, not the arguments passed in.
                DevBaudSetMsg respMsg = GlobalGson.GSON.fromJson(data, DevBaudSetMsg.class);
                DeviceBaudInfo baudInfo = respMsg.getDeviceBaudInfo();
                baudSetListener.onSetSuccess(baudInfo);
            }
        });
    }

    @Override
    public void addChildDevice(final String productType, final String deviceAttr, final String deviceName,
                               final int parentId, final int roomId, final String typeId,
                               final IDeviceAddListener deviceAddListener) {
        if (userNoLoginGateway(deviceAddListener)) {
            return;
        }
        DevAddChildSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevAddChildSendMsg>() {
            @Override
            protected DevAddChildSendMsg createDetailMsg() {
                DevAddChildSendMsg msg = new DevAddChildSendMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("device_add");
                msg.setMsgType("set");
                DeviceAddInfo info = new DeviceAddInfo();
                info.setProductType(productType);
                info.setParentId(parentId);
                info.setDeviceAttr(deviceAttr);
                info.setDeviceName(deviceName);
                info.setRoomId(roomId);
                // typeId is sent only when it is non-null and non-empty; otherwise the field is
                // left unset.
                if (typeId != null && !typeId.equals("")) {
                    info.setTypeId(typeId);
                }
                msg.setDeviceAddInfo(info);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(deviceAddListener) {
            @Override
            protected void onSuccessData(String data) {
                DevAddChildRespMsg respMsg = GlobalGson.GSON.fromJson(data, DevAddChildRespMsg.class);
                DevAddChildRespMsg.AddRespDevice respDevice = respMsg.getRespDevice();
                // This parentId is read from the reply and shadows the parameter, so the parent
                // lookup below uses the id the gateway reported.
                int parentId = respDevice.getParentId();
                final Device device = new Device();
                device.setDeviceId(respDevice.getDeviceId());
                device.setProductType(respDevice.getProductType());
                device.setDeviceAttr(respDevice.getDeviceAttr());
                device.setDeviceName(respDevice.getDeviceName());
                device.setRoomId(respDevice.getRoomId());
                device.setCreateTime(respDevice.getCreateTime());
                // The DAO session is chosen by current user and gateway MAC, so the row goes into
                // that user's and gateway's store.
                DeviceDao deviceDao = DbManager.getInstance()
                        .getDaoSession(getCurrentUser(), getGatewayMac()).getDeviceDao();
                // The new device takes its productId from its parent in the local table. If the
                // parent is not stored locally, productId stays unset.
                Device parentDevice =
                        deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(parentId)).unique();
                if (parentDevice != null) {
                    device.setProductId(parentDevice.getProductId());
                }
                // The row is written before the listener check, so the local table is updated even
                // when no listener is passed. insertOrReplace overwrites an existing row with the
                // same key.
                deviceDao.insertOrReplace(device);
                if (deviceAddListener == null) {
                    return;
                }
                deviceAddListener.onAddDeviceSuccess(device);
            }
        });
    }

    /**
     * Same as the basic add, but it also sends the outdoor and extension AC ids.
     */
    @Override
    public void addChildDevice(final String productType, final String deviceAttr, final String deviceName,
                               final int parentId, final int roomId, final String typeId,
                               final int outAcId, final int acExtId,
                               final IDeviceAddListener deviceAddListener) {
        if (userNoLoginGateway(deviceAddListener)) {
            return;
        }
        DevAddChildSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevAddChildSendMsg>() {
            @Override
            protected DevAddChildSendMsg createDetailMsg() {
                DevAddChildSendMsg msg = new DevAddChildSendMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("device_add");
                msg.setMsgType("set");
                DeviceAddInfo info = new DeviceAddInfo();
                info.setProductType(productType);
                info.setParentId(parentId);
                info.setDeviceAttr(deviceAttr);
                info.setDeviceName(deviceName);
                info.setRoomId(roomId);
                // typeId is sent only when it is non-null and non-empty; otherwise the field is
                // left unset.
                if (typeId != null && !typeId.equals("")) {
                    info.setTypeId(typeId);
                }
                info.setOutAcId(outAcId);
                info.setAcExtId(acExtId);
                msg.setDeviceAddInfo(info);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(deviceAddListener) {
            @Override
            protected void onSuccessData(String data) {
                DevAddChildRespMsg respMsg = GlobalGson.GSON.fromJson(data, DevAddChildRespMsg.class);
                DevAddChildRespMsg.AddRespDevice respDevice = respMsg.getRespDevice();
                int parentId = respDevice.getParentId();
                final Device device = new Device();
                device.setDeviceId(respDevice.getDeviceId());
                device.setProductType(respDevice.getProductType());
                device.setDeviceAttr(respDevice.getDeviceAttr());
                device.setDeviceName(respDevice.getDeviceName());
                device.setRoomId(respDevice.getRoomId());
                device.setCreateTime(respDevice.getCreateTime());
                // The AC ids returned by the gateway are stored in the AcGWOutId and AcGwId
                // fields.
                device.setAcGWOutId(respDevice.getOutAcId());
                device.setAcGwId(respDevice.getAcExtId());
                DeviceDao deviceDao = DbManager.getInstance()
                        .getDaoSession(getCurrentUser(), getGatewayMac()).getDeviceDao();
                Device parentDevice =
                        deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(parentId)).unique();
                if (parentDevice != null) {
                    device.setProductId(parentDevice.getProductId());
                }
                deviceDao.insertOrReplace(device);
                if (deviceAddListener == null) {
                    return;
                }
                deviceAddListener.onAddDeviceSuccess(device);
            }
        });
    }

    /**
     * This form builds the request body as raw JSON so it can carry a list of associated control
     * devices.
     */
    @Override
    public void addChildDevice(final String productType, final String deviceAttr, final String deviceName,
                               final int parentId, final int roomId, final String typeId,
                               final int outAcId, final int acExtId, final List<Device> associationDevice,
                               final IDeviceAddListener deviceAddListener) {
        if (userNoLoginGateway(deviceAddListener)) {
            return;
        }
        DevBatchAddSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevBatchAddSendMsg>() {
            @Override
            protected DevBatchAddSendMsg createDetailMsg() {
                DevBatchAddSendMsg msg = new DevBatchAddSendMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("device_add");
                msg.setMsgType("set");
                // Property names are written by hand in the gateway's JSON form instead of going
                // through DeviceAddInfo.
                JsonObject dataObj = new JsonObject();
                dataObj.addProperty("product_type", productType);
                dataObj.addProperty("device_attr", deviceAttr);
                dataObj.addProperty("device_name", deviceName);
                dataObj.addProperty("parent_id", parentId);
                // typeId is sent only when it is non-null and non-empty; otherwise the property is
                // left out.
                if (typeId != null && !typeId.equals("")) {
                    dataObj.addProperty("type_id", typeId);
                }
                dataObj.addProperty("room_id", roomId);
                dataObj.addProperty("acoutside_id", -1);
                dataObj.addProperty("acgateway_id", -1);
                // control_device_list is always sent. A null list gives an empty array, and each
                // entry carries only the device id.
                JsonArray associationArray = new JsonArray();
                if (associationDevice != null) {
                    for (Device device : associationDevice) {
                        JsonObject associationObj = new JsonObject();
                        associationObj.addProperty("device_id",
                                device.getDeviceId());
                        associationArray.add(associationObj);
                    }
                }
                dataObj.add("control_device_list", associationArray);
                msg.setDeviceAddInfo(dataObj);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(deviceAddListener) {
            @Override
            protected void onSuccessData(String data) {
                DevAddChildRespMsg respMsg = GlobalGson.GSON.fromJson(data, DevAddChildRespMsg.class);
                DevAddChildRespMsg.AddRespDevice respDevice = respMsg.getRespDevice();
                int parentId = respDevice.getParentId();
                final Device device = new Device();
                device.setDeviceId(respDevice.getDeviceId());
                device.setProductType(respDevice.getProductType());
                device.setDeviceAttr(respDevice.getDeviceAttr());
                device.setDeviceName(respDevice.getDeviceName());
                device.setRoomId(respDevice.getRoomId());
                device.setCreateTime(respDevice.getCreateTime());
                device.setAcGWOutId(respDevice.getOutAcId());
                device.setAcGwId(respDevice.getAcExtId());
                DeviceDao deviceDao = DbManager.getInstance()
                        .getDaoSession(getCurrentUser(), getGatewayMac()).getDeviceDao();
                Device parentDevice =
                        deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(parentId)).unique();
                if (parentDevice != null) {
                    device.setProductId(parentDevice.getProductId());
                }
                deviceDao.insertOrReplace(device);
                if (deviceAddListener == null) {
                    return;
                }
                deviceAddListener.onAddDeviceSuccess(device);
            }
        });
    }

    /**
     * Adds an IR child device. Brand, device type and brand code travel in the device status.
     */
    @Override
    public void addIRChildDevice(final String productType, final String deviceAttr, final String deviceName,
                                 final int parentId, final int roomId, final String typeId,
                                 final int brand, final int device_type, final int brand_code,
                                 final IDeviceAddListener deviceAddListener) {
        if (userNoLoginGateway(deviceAddListener)) {
            return;
        }
        DevAddChildSendMsg msg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevAddChildSendMsg>() {
            @Override
            protected DevAddChildSendMsg createDetailMsg() {
                DevAddChildSendMsg msg = new DevAddChildSendMsg();
                msg.setMsgClass("device_mgmt");
                msg.setMsgName("device_add");
                msg.setMsgType("set");
                DeviceAddInfo info = new DeviceAddInfo();
                info.setProductType(productType);
                info.setParentId(parentId);
                info.setDeviceAttr(deviceAttr);
                info.setDeviceName(deviceName);
                info.setRoomId(roomId);
                // typeId is sent only when it is non-null and non-empty; otherwise the field is
                // left unset.
                if (typeId != null && !typeId.equals("")) {
                    info.setTypeId(typeId);
                }
                DeviceStatus status = new DeviceStatus();
                status.setBrandId(brand);
                status.setDeviceTypeId(device_type);
                status.setBrandCode(brand_code);
                // deviceAttr must not be null here, since equals is called on it. "CustomDev"
                // leaves the status type id unset; every other attribute sends type id "1" along
                // with the brand data.
                if (deviceAttr.equals("CustomDev")) {
                    LogUtils.d("------------ 自定义红外码库学习");
                } else {
                    LogUtils.d("------------ 非自定义红外码库学习");
                    status.setTypeId("1");
                }
                info.setDeviceStatus(status);
                msg.setDeviceAddInfo(info);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(deviceAddListener) {
            @Override
            protected void onSuccessData(String data) {
                DevAddChildRespMsg respMsg = GlobalGson.GSON.fromJson(data, DevAddChildRespMsg.class);
                DevAddChildRespMsg.AddRespDevice respDevice = respMsg.getRespDevice();
                int parentId = respDevice.getParentId();
                final Device device = new Device();
                device.setDeviceId(respDevice.getDeviceId());
                device.setProductType(respDevice.getProductType());
                device.setDeviceAttr(respDevice.getDeviceAttr());
                device.setDeviceName(respDevice.getDeviceName());
                device.setRoomId(respDevice.getRoomId());
                device.setCreateTime(respDevice.getCreateTime());
                device.setAcGWOutId(respDevice.getOutAcId());
                device.setAcGwId(respDevice.getAcExtId());
                // This matches the check made when the request was built. Only non-custom devices
                // copy the brand, device type, brand code and status type id from the reply. The
                // status type id is stored as the IR device id.
                if (!deviceAttr.equals("CustomDev")) {
                    DeviceStatus status = respDevice.getDeviceStatus();
                    device.setBrandId(status.getBrandId());
                    device.setDeviceTypeId(status.getDeviceTypeId());
                    device.setBrandCode(status.getBrandCode());
                    device.setIrDeviceId(status.getTypeId());
                }
                DeviceDao deviceDao = DbManager.getInstance()
                        .getDaoSession(getCurrentUser(), getGatewayMac()).getDeviceDao();
                Device parentDevice =
                        deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(parentId)).unique();
                if (parentDevice != null) {
                    device.setProductId(parentDevice.getProductId());
                }
                deviceDao.insertOrReplace(device);
                if (deviceAddListener == null) {
                    return;
                }
                deviceAddListener.onAddDeviceSuccess(device);
            }
        });
    }

}
