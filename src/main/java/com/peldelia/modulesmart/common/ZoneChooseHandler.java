package com.peldelia.modulesmart.common;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.smart.ISmartBase;

import java.util.ArrayList;
import java.util.List;

public class ZoneChooseHandler {
    /**
     * -1 matches none of the zoneIds, so a fresh handler generates a room with nothing checked.
     */
    private int chosenZoneId = -1;
    private Room zoneRoom;
    /**
     * Id given to the generated room and compared by isZoneRoom to recognise it among other rooms.
     */
    private int zoneRoomId = -2;

    /**
     * zoneIds and zoneNames are read with one shared index, so both arrays must keep the same
     * length and order.
     */
    int[] zoneIds = new int[]{1, 2, 3, 4};
    String[] zoneNames = new String[]{"在家", "外出", "睡眠", "一键撤防"};

    /**
     * 选择的防区Id
     */
    public int getChosenZoneId() {
        return chosenZoneId;
    }

    /**
     * Only changes the field; call it before generateZoneRoom for the choice to show as checked.
     */
    void setChosenZoneId(int chosenZoneId) {
        this.chosenZoneId = chosenZoneId;
    }


    /**
     * 判断是否为防区房间
     */
    boolean isZoneRoom(Room room) {
        return room != null && room.getRoomId() == zoneRoomId;
    }

    /**
     * 获取选中的防区
     */
    Zone getSelectedZone() {
        // Returns null when generateZoneRoom has not run yet or no device is checked; if several
        // are checked, the first in list order wins. A checked device with id 2 gives a Zone with
        // id 2 and the second name.
        if (zoneRoom != null) {
            for (Device device : zoneRoom.getDeviceList()) {
                if (device.isChecked()) {
                    Zone zone = new Zone();
                    zone.setZoneId(device.getDeviceId());
                    zone.setZoneName(device.getDeviceName());
                    return zone;
                }
            }
        }
        return null;
    }

    /**
     * 生成一个模拟的防区房间
     */
    Room generateZoneRoom() {
        zoneRoom = new Room();
        zoneRoom.setRoomName("防区");
        zoneRoom.setRoomId(zoneRoomId);

        List<Device> devices = new ArrayList<>();
        // For chosenZoneId 3 the loop yields four devices with ids 1 to 4, and only the third is
        // checked.
        for (int i = 0, length = zoneIds.length; i < length; i++) {
            Device device = new Device();
            device.setDeviceId(zoneIds[i]);
            device.setDeviceName(zoneNames[i]);
            if (zoneIds[i] == chosenZoneId) {
                device.setChecked(true);
            }
            devices.add(device);
        }
        zoneRoom.setDeviceList(devices);
        return zoneRoom;
    }

    /**
     * Single-choice toggle: clicking a checked item unchecks it and leaves nothing checked, and a
     * position outside the list clears every item.
     */
    void onZoneClick(List<ISmartBase> list, int position) {
        for (int i = 0, size = list.size(); i < size; i++) {
            if (i == position) {
                ISmartBase zone = list.get(i);
                zone.setChecked(!zone.isChecked());
            } else {
                list.get(i).setChecked(false);
            }
        }
    }


}
