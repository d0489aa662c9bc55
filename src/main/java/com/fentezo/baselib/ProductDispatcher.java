/*
 * Turns a generic Device record into an instance of the subclass that matches its product type,
 * then copies the record's fields onto it. The list overload passes each element through the
 * single-device overload. That overload first asks getRealEntity for the right subclass, then
 * fills the new object through setters. Callers therefore get new objects of the concrete type
 * rather than the originals.
 */
package com.fentezo.baselib;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.devices.DoorLock;
import com.fentezo.baselib.beans.devices.Light;
import com.fentezo.baselib.beans.devices.OnOffOutput;
import com.fentezo.baselib.beans.devices.Safeguard;
import com.fentezo.baselib.beans.devices.SmartOutlet;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：产品分发，返回具体的实例。如果没有，则返回基类Device实例
 */
public class ProductDispatcher {

    /**
     * 描述：将数据库查询到的设备（知道该设备的真实类型），返回具体的实例
     * @param productType
     * @param deviceAttr
     * @return
     */
    private static Device getRealEntity(String productType, String deviceAttr) {
        // Matching is exact and case-sensitive: "IAS Zone" yields a Safeguard, while "ias zone" or
        // any unknown type falls to the default plain Device. A null productType makes the String
        // switch throw NullPointerException.
        Device entity;
        switch (productType) {
            case "Mains Power Outlet":
                entity = new SmartOutlet();
                break;
            case "IAS Zone":
                entity = new Safeguard();
                break;
            case "On/Off Light":
                entity = new Light();
                break;
            case "Door Lock":
                entity = new DoorLock();
                break;
            case "On/Off Output":
                entity = new OnOffOutput();
                break;
            default:
                entity = new Device();
                break;
        }
        return entity;
    }

    /**
     * 设备临时存储，深拷贝
     * @param devices
     * @return
     */
    public static List<com.fentezo.baselib.beans.Device> instanceDevice(List<com.fentezo.baselib.beans.Device> devices) {
        // The result keeps the input order and holds one new element per input. An empty list
        // gives an empty list, and a null list throws at the loop.
        List<com.fentezo.baselib.beans.Device> list = new ArrayList<>();
        for (com.fentezo.baselib.beans.Device device : devices) {
            list.add(instanceDevice(device));
        }
        return list;
    }

    /**
     * 设备临时存储，深拷贝
     * @param device
     * @return
     */
    public static com.fentezo.baselib.beans.Device instanceDevice(com.fentezo.baselib.beans.Device device) {
        // The subclass must be chosen before any setter runs, because the copy is built directly
        // on the returned instance.
        Device realEntity = getRealEntity(device.getProductType(), device.getDeviceAttr());
        // deviceId is filled from the source's getIdInSmartSupport value.
        realEntity.setDeviceId(device.getIdInSmartSupport());
        realEntity.setDeviceName(device.getDeviceName());
        realEntity.setDeviceAttr(device.getDeviceAttr());
        realEntity.setProductId(device.getProductId());
        realEntity.setProductType(device.getProductType());
        realEntity.setProductName(device.getProductName());
        realEntity.setSoftVersion(device.getSoftVersion());
        realEntity.setHardVersion(device.getHardVersion());
        realEntity.setDeviceModel(device.getDeviceModel());
        realEntity.setDeviceMac(device.getDeviceMac());
        realEntity.setGatewayMac(device.getGatewayMac());
        realEntity.setBindAlarmId(device.getBindAlarmId());
        realEntity.setBindCatEye(device.getBindCatEye());
        realEntity.setIrDeviceId(device.getIrDeviceId());
        realEntity.setRoomId(device.getRoomId());
        realEntity.setNodeId(device.getNodeId());
        realEntity.setNodeType(device.getNodeType());
        realEntity.setEndPoint(device.getEndPoint());
        realEntity.setAddress(device.getAddress());
        realEntity.setCom(device.getCom());
        realEntity.setNetworkType(device.getNetworkType());
        realEntity.setCreateTime(device.getCreateTime());
        realEntity.setRoomName(device.getRoomName());
        return realEntity;
    }
}
