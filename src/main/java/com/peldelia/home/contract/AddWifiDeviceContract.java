/*
 * Declares the presenter and view for discovering Wi-Fi devices. Each found device reaches the
 * view as a TcpDevice, while local music devices are returned as a list.
 */
package com.peldelia.home.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.messagebean.TcpDevice;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface AddWifiDeviceContract {
    interface Ptr extends IPresenter {
        //发现设备
        void discoverTcpDevice();
        //wifi音响
        List<Device> queryLocalWifiMusic();
    }

    interface View extends IView {


        void onDiscover(TcpDevice tcpDevice);
        void onDiscovering();
    }
}
