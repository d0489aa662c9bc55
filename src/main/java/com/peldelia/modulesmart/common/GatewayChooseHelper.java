/*
 * Builds the synthetic gateway tab: a Room with id -3 holding at most one placeholder Device for
 * the gateway stored in Config, pre-checked when its mac equals choosedGatewayMac. Clicks in that
 * tab go through onGatewayClick as a single choice. getSelectedGateway turns the checked
 * placeholder into a Gateway for the result intent.
 */
package com.peldelia.modulesmart.common;

import android.text.TextUtils;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.smart.ISmartBase;

import java.util.ArrayList;
import java.util.List;

public class GatewayChooseHelper {
    private int chosenGatewayId = -1;
    private String choosedGatewayMac;//选定的网关mac
    private Room gatewayRoom;
    /**
     * -3 sets this room apart from loaded rooms and from the "other" room (-1); isGatewayRoom
     * matches only this id.
     */
    private int gatewayRoomId = -3;//随便搞得id, 区别其他房间

    public int getChosenGatewayId() {
        return chosenGatewayId;
    }

    public void setChosenGatewayId(int chosenGatewayId) {
        this.chosenGatewayId = chosenGatewayId;
    }

    public String getChoosedGatewayMac() {
        return choosedGatewayMac;
    }

    public void setChoosedGatewayMac(String choosedGatewayMac) {
        this.choosedGatewayMac = choosedGatewayMac;
    }

    boolean isGatewayRoom(Room room) {
        return room != null && room.getRoomId() == gatewayRoomId;
    }

    /**
     * Returns null before createGatewayRoomAndChildDevice has run or when nothing is checked;
     * otherwise it copies the mac, id and name of the first checked device.
     */
    Gateway getSelectedGateway() {
        if (gatewayRoom != null) {
            List<Device> devices = gatewayRoom.getDeviceList();
            for (Device device : devices) {
                if (device.isChecked()) {
                    Gateway gateway = new Gateway();
                    gateway.setMac(device.getGatewayMac());
                    gateway.setDeviceId(device.getDeviceId());
                    gateway.setDeviceName(device.getDeviceName());
                    return gateway;
                }
            }
        }
        return null;
    }

    /**
     * Id given to the placeholder device, so a selected gateway reports device id 1.
     */
    int gatewayId = 1;

    Room createGatewayRoomAndChildDevice() {
        gatewayRoom = new Room();
        gatewayRoom.setRoomName("网关");
        gatewayRoom.setRoomId(gatewayRoomId);
        List<Device> devices = new ArrayList<>();
        // No placeholder is created when the configured mac is empty, which leaves an empty list
        // and brings up the no-device view.
        if (!TextUtils.isEmpty(Config.getInstance().getGatewayInfo().getGatewayMac())) {
            //创建一个临时对象
            Device device = new Device();
            device.setDeviceId(gatewayId);
            if (TextUtils.equals(choosedGatewayMac, Config.getInstance().getGatewayInfo().getGatewayMac())) {
                device.setChecked(true);
            }
            device.setGatewayMac(Config.getInstance().getGatewayInfo().getGatewayMac());
            device.setDeviceName(Config.getInstance().getGatewayInfo().getGateAlias());
            devices.add(device);
        }
        gatewayRoom.setDeviceList(devices);
        return gatewayRoom;
    }

    /**
     * Example: with items [A checked, B], a click on 1 leaves B checked and A cleared; a second
     * click on 1 clears B, so having no selection is possible.
     */
    void onGatewayClick(List<ISmartBase> iSmartBases, int clickPosition) {//网关是单选容器
        int size = iSmartBases.size();
        for (int i = 0; i < size; i++) {
            if (i == clickPosition) {
                ISmartBase iSmartBase = iSmartBases.get(i);
                iSmartBase.setChecked(!iSmartBase.isChecked());
            } else {
                iSmartBases.get(i).setChecked(false);
            }
        }

    }

}
