/*
 * Wraps a single device id. Under Gson's default field naming it serializes under the key
 * device_id.
 */
package com.fentezo.baselib.beans;

public class DeviceIDBean {

    private int device_id;

    public DeviceIDBean(int device_id) {
        this.device_id = device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public int getDevice_id() {
        return device_id;
    }
}
