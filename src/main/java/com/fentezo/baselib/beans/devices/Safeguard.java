/*
 * Device subtype implementing status parsing, but parseDeviceStatus reads nothing from the given
 * object and sets no state.
 */
package com.fentezo.baselib.beans.devices;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.IDeviceStatusParse;
import com.google.gson.JsonObject;

public class Safeguard extends Device implements IDeviceStatusParse {
    @Override
    public void parseDeviceStatus(JsonObject object) {

    }
}
