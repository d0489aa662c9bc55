/*
 * Variant of the device update reply in which the device key holds a JSON array, kept raw as a
 * JsonArray for the caller to walk. DeviceUpdateRespMsg reads the same key as a single object.
 */
package com.fentezo.baselib.functionmodule.version.message.resp;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceUpdateRespMsg2 extends BaseMsg {

    @Expose
    @SerializedName("device")
    private JsonArray deviceList;

    public void setDeviceList(JsonArray deviceList) {
        this.deviceList = deviceList;

    }

    public JsonArray getDeviceList() {
        return deviceList;
    }
}
