package com.peldelia.inter.devicemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (IRDataTransportDeviceEdit) that parses this reply or report.
 */
public interface IIRDataTransportDeviceEdit {
    void parserIRDataTransportDeviceEditData(JSONObject jsonObject);
}
