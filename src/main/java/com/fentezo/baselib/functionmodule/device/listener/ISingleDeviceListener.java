/*
 * Delivers SingleDevice items in one list, with no isFinish flag, for getAllSingleDevice.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.beans.SingleDevice;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface ISingleDeviceListener extends IRespListener {
    void onGetSingleDevice(List<SingleDevice> deviceList);
}
