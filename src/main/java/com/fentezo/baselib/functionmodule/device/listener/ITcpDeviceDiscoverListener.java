/*
 * Receives one TcpDevice per call, so discovery results arrive one device at a time.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.functionmodule.device.messagebean.TcpDevice;
import com.fentezo.baselib.message.IRespListener;

public interface ITcpDeviceDiscoverListener extends IRespListener {
    void onDiscover(TcpDevice tcpDevice);
}
