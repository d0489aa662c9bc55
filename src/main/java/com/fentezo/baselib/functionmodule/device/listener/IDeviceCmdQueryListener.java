/*
 * Delivers control commands in lists flagged with isFinish, so a full command list can span
 * several calls.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface IDeviceCmdQueryListener extends IRespListener {
    void onGetCmdList(List<DeviceControlCmd> cmdList, boolean isFinish);
}
