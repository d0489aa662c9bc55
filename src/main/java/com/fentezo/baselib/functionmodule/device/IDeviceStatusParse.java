/*
 * Single-method hook whose implementer receives a Gson JsonObject to interpret.
 */
package com.fentezo.baselib.functionmodule.device;

import com.google.gson.JsonObject;

/**
 * 各个module的statereport 解析回调接口
 */
public interface IDeviceStatusParse {
    void parseDeviceStatus(JsonObject jsonObject);
}
