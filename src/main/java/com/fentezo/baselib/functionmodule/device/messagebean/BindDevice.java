/*
 * Holds one bound device id in a public int that starts at 0.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

/**
 * 绑定设备Id
 */
public class BindDevice {

    public int bind_deviceId;

}
