/*
 * Pairs one ZoneModel with a list of ZoneModelSensorList entries. Both references stay null until
 * their setters are called.
 */
package com.peldelia.bean;

import java.util.List;

public class ZoneDataModel {

    private ZoneModel zone;
    private List<ZoneModelSensorList> sensorLists;

    public ZoneModel getZone() {
        return zone;
    }

    public void setZone(ZoneModel zone) {
        this.zone = zone;
    }

    public List<ZoneModelSensorList> getSensorLists() {
        return sensorLists;
    }

    public void setSensorLists(List<ZoneModelSensorList> sensorLists) {
        this.sensorLists = sensorLists;
    }
}
