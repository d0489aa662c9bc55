package com.peldelia.product.ir.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * Contract for the remote edit screen: fetch the command list, send and learn single commands,
 * save the list and read it back from the local database.
 */
public interface IREditContract {

    interface View extends IView {

        /**
         * 获取遥控对应的命令列表请求
         */
        void onGetCmdListRequest();

        /**
         * isEnd marks the final delivery, so one request may answer through several calls.
         */
        void onGetCmdList(List<DeviceControlCmd> cmdList, boolean isEnd);

        /**
         * 控制设备发送
         *
         *
         */
        void onControlDeviceReq(DeviceControlCmd deviceControlCmd);

        /**
         * 控制设备回复
         *
         * @param result 响应内容
         */
        void onControlResp(String result);

        /**
         * 遥控器对码请求
         */
        void onIRStudy();

        /**
         * @param opt      操作类型
         * @param result   学习内容
         * @param studysta 红外遥控学习状态
         */
        void onStudySuccess(int opt, String result, int studysta);

        /**
         * @param fail 失败个数
         * @param total 被处理的指令个数
         * @param end 是否结束
         */
        void onSaveCmdList(int success, int fail, int total, boolean end);

        /**
         * 保存命令列表请求
         */
        void onSaveCmdListRequest();

        /**
         * 查询数据库命令列表请求
         */
        void onQueryCmdListReq();

        /**
         *
         *
         * @param deviceControlCmds 从本地数据库取出来的命令列表
         */
        void onDBCmdList(List<DeviceControlCmd> deviceControlCmds);
    }

    interface Ptr extends IPresenter {
        /**
         * 获取遥控命令列表
         *
         * @param deviceId 设备ID
         */
        void getCmdList(int deviceId);

        /**
         * 遥控控制
         *
         * @param device           设备
         * @param deviceControlCmd 命令对象
         */
        void ControlDevice(Device device, DeviceControlCmd deviceControlCmd);

        /**
         * 红外遥控学习
         *
         * @param deviceControlCmd 命令对象
         */
        void irStudy(DeviceControlCmd deviceControlCmd);


        /**
         * Save progress reaches the view through onSaveCmdList, whose end flag marks the last
         * report.
         */
        void saveCmdList(Device device, List<DeviceControlCmd> cmds);

        /**
         * Reads the locally stored list for the device; the result comes back through onDBCmdList.
         */
        void queryCmdListFromDb(int deviceId);

    }
}
