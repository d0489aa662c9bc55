/*
 * Pairs a view and a presenter for listing stored devices and for querying the signal strength
 * (RSSI) of devices given by zid strings. The presenter starts each request, and the view answers
 * with a loading callback and then one result callback: success, failure or timeout.
 */
package com.peldelia.rssi.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceRssiInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface NoSensorDevRssiContract {
    /**
     * Every callback here is driven by the presenter; onLoadAllDev and onQueryRssiLoading come
     * before the result callbacks of the same request.
     */
    interface View extends IView {
        /**
         * 加载db全部设备
         */
        void onLoadAllDev();

        /**
         * 加载db全部设备成功
         */
        void onLoadAllDevSuccess(List<Device> data);

        /**
         * 加载Rssi中
         */
        void onQueryRssiLoading();

        /**
         * 加载Rssi成功
         * @param rssiInfo
         */
        void onQueryRssiSuccess(List<DeviceRssiInfo> rssiInfo);

        /**
         * 加载Rssi失败
         * @param reason
         */
        void onQueryRssiFailure(String reason);

        /**
         * 加载Rssi超时
         * @param reason
         */
        void onQueryRssiTimeout(String reason);
    }

    interface Ptr extends IPresenter {
        /**
         * 加载所有设备
         */
        void getAllDevFromDb();

        /**
         * 查询无感应类子设备的Rssi
         * @param zids
         */
        void queryNoSensorDevRssi(List<String> zids);
    }
}
