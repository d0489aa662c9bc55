/*
 * Declares the view callbacks and presenter operations for controlling an infrared device from a
 * command list.
 */
package com.peldelia.modulesmart.ircodelib.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 红外设备通用型控制 契约
 *
 */
public interface IRCodeLib_ControlContract {
    /**
     * Callbacks the presenter uses to report command-list loads from the local database and the
     * server, study results, sends and uploads.
     */
    interface View extends IView {

        void onRequest();

        void onQueryCmdListReq();

        void onDBCmdList(List<DeviceControlCmd> deviceControlCmdList);

        void onGetCmdList(List<DeviceControlCmd> deviceControlCmd, boolean isFinish);

        void onGetCmdListRequest();

        void onIRStudy();

        /**
         * 红外学习成功
         */
        void onStudySuccess(int deviceId, String cmdName, int cmdIndex);

        void onSendSuccess(String name);

        void onSaveCmdListRequest();

        /**
         * cmd upload
         */
        void onSaveCmdList(int deviceId, int total, int index, boolean isFinished);
    }

    /**
     * Operations the view calls to load commands from the database or the server, send commands,
     * start infrared study, upload the list and control a device.
     */
    interface Ptr extends IPresenter {

        void queryCmdListFromDb(int deviceId);

        void getCmdList(int deviceId);

        /**
         * 发送开关命令
         */
        void sendCmd(int houseId, int deviceId, int deviceCtrlType, int is_on,
                     String msg, String category);

        void irStudy(DeviceControlCmd deviceControlCmd);

        void saveCmdList(Device device, List<DeviceControlCmd> deviceControlCmdList);

        void controlDevice(int deviceId, DeviceControlCmd deviceControlCmd);
    }
}
