/*
 * ZigBee device management contract: the presenter opens the network for joining for a given
 * number of seconds, closes it, fetches hardware version info, triggers identification of a device
 * type and supplies grouped devices. Most view callbacks come in pairs, a Request notice when an
 * operation starts and a second call when it finishes.
 */
package com.peldelia.mine.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.peldelia.mine.GroupDevice;

import java.util.List;

public interface ZigBeeDevManageContract {

    interface Ptr extends IPresenter {

        /**
         * 开网
         * @param second 开放入网的秒数
         */
        void netIn(int second);

        void netOff();

        /**
         * 获取DB文件版本
         */
        void getHardVersionInfo();

        /**
         * @param deviceType  设备类型 SensorType()
         * @param second 标识持续秒数
         */
        void deviceIdentify(int deviceType, int second);

        /**
         * Returns the groups directly, while onGetAllGroupDevice gives the view a separate way to
         * receive them.
         */
        List<GroupDevice> getAllGroupDevice();
    }


    interface View extends IView {

        void onNetInRequest();
        /**
         * @param second 持续秒数
         */
        void onNetIn(int second);

        void onNetOffRequest();
        void onNetOff();

        void onIdentifyRequest();
        void onIdentify();

        void onGetAllGroupDevice(List<GroupDevice> groupDevices);

    }
}
