/*
 * Finds Wi-Fi background-music devices. After first telling the view that discovery has begun, a
 * discovery over the device module reports each found TcpDevice, each error and each timeout to
 * the view through notifyUi. Stored devices of the same kind can also be read synchronously by
 * their type name.
 */
package com.peldelia.home.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.ITcpDeviceDiscoverListener;
import com.fentezo.baselib.functionmodule.device.messagebean.TcpDevice;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.home.contract.AddWifiDeviceContract;

import java.util.List;

public class AddWifiDevPtr extends BasePresenter<AddWifiDeviceContract.View> implements AddWifiDeviceContract.Ptr {
    public AddWifiDevPtr(AddWifiDeviceContract.View view) {
        super(view);
    }

    @Override
    public void discoverTcpDevice() {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDiscovering();
            }
        });
        // Each discovered device triggers a separate onDiscover, so one discovery may hand the
        // view several devices in turn.
        BwSDK.getDeviceModule().discoverTcpBgMusic(new ITcpDeviceDiscoverListener() {
            @Override
            public void onDiscover(final TcpDevice tcpDevice) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDiscover(tcpDevice);
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public List<Device> queryLocalWifiMusic() {
        // The lookup uses this exact type name, so changing the string changes which stored
        // devices are returned.
        return BwSDK.getDeviceModule().queryDeviceByType("Xiangwang Background Music");
    }
}
