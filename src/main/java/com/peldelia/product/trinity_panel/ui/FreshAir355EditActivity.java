/*
 * Uses the parent's edit page but offers only fresh-air modules whose model contains HV345 for
 * binding; everything else is inherited.
 */
package com.peldelia.product.trinity_panel.ui;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.greendao.DeviceDao;

import java.util.List;

/**
 * <pre>
 *     desc   : 三联面板355（绑定新风为HV345）
 * </pre>
 */
public class FreshAir355EditActivity extends FreshAir343EditActivity {

    @Override
    protected void queryBindableFreshAirInDatabase() {
        List<Device> tempFreshAirList = getDeviceDao()
                .queryBuilder()
                .where(DeviceDao.Properties.ProductType.eq("New wind controller"))
                .list();
        bindableFreshAirDevList.clear();
        for (Device device : tempFreshAirList) {
            // A null model is skipped before the substring test.
            if (device.getDeviceModel() != null && device.getDeviceModel().contains("HV345")) {
                bindableFreshAirDevList.add(device);
            }
        }
    }
}
