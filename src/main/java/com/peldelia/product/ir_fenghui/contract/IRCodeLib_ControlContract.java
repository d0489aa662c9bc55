/*
 * Declares the view callbacks and presenter operations for controlling an infrared device. These
 * cover sending commands, getting command lists by device command id either through getCmdList or
 * from the database, saving lists, and learning codes. On the view side, each result callback is
 * paired with a request-stage callback.
 */
package com.peldelia.product.ir_fenghui.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface IRCodeLib_ControlContract {

    interface View extends IView {

        /**
         * 透传
         * 发送控制命令成功
         */
        void onRequest();//发送请求
        void onSendSuccess(String key);

        /**
         * 查询指令单品详情响应
         * -----------------------------------------
         */
        void onGetCmdListRequest();

        /**
         * The boolean reports failure through this same callback, so the view must handle both
         * outcomes here.
         */
        void onGetCmdList(List<DeviceControlCmd> controlCmdList,boolean isSuccess);

        /**
         * 数据库中查询指令单品详情响应
         * -----------------------------------------
         */

        void onQueryCmdListReq();

        void onDBCmdList(List<DeviceControlCmd> controlCmdList);


        /**
         *  指令单品添加到数据库响应
         * -----------------------------------------
         */
        void onSaveCmdListRequest();//发送请求
        /**
         * Reports addCount saved out of totalCount for deviceId, so a partial save can be shown
         * along with isAddSuccess.
         */
        void onSaveCmdList(int deviceId, int addCount, int totalCount, boolean isAddSuccess);

        /**
         * 学习红外响应
         * -----------------------------------------
         */
        void onIRStudy();
        void onStudySuccess(int commandType, String cmd,int irType);

    }

    interface Ptr extends IPresenter {

        /**
         * 发送控制命令
         */
        void sendCmd(int cmdType, int subDeviceId, int comDeviceId, int value, String key, String extra);

        /**
         * 查询指令详情
         * @param deviceCmdId
         */
        void getCmdList(int deviceCmdId);

        /**
         * 查询数据库指令详情
         * @param deviceCmdId
         */
        void queryCmdListFromDb(int deviceCmdId);

        /**
         * 指令单品添到数据库
         * @param device
         * @param rcCmdList
         */
        void saveCmdList(Device device, List<DeviceControlCmd> rcCmdList);

        /**
         * 红外学习
         * @param rcCmd
         */
        void irStudy(DeviceControlCmd rcCmd);

        void controlDevice(int decode, DeviceControlCmd deviceControlCmd);
    }
}
