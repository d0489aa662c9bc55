package com.peldelia.product.ir.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * Reduced form of IREditContract for screens that only send and learn single commands. Its methods
 * keep the same names and signatures as the matching ones there.
 */
public interface IREditSubContract {

    interface View extends IView {
        /**
         * 控制设备发送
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

    }

    /**
     * ControlDevice keeps the capitalised name used in IREditContract.Ptr.
     */
    interface Ptr extends IPresenter {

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

    }
}
