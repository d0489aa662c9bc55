/*
 * Restricts the parent's AC-gateway lookup to devices whose attribute is "AC gateway" and model is
 * exactly "HV306-Z212-KL01"; initListener only delegates.
 */
package com.peldelia.product.trinity_panel.ui;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.greendao.DeviceDao;

import java.util.List;

/**
 * <pre>
 *     desc   : 空调TU温控面板344设备页面
 * </pre>
 */
public class ThermostatPanel344EditActivity extends TrinityPanel359EditActivity {

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void queryAcGatewayInDatabase() {
        List<Device> temp = getDeviceDao()
                .queryBuilder()
                .where(
                        DeviceDao.Properties.DeviceAttr.eq("AC gateway"),
                        DeviceDao.Properties.DeviceModel.eq("HV306-Z212-KL01")
                )
                .list();
        // The old list is replaced only when the query returns non-null.
        if (temp != null) {
            acGatewayDecList.clear();
            acGatewayDecList.addAll(temp);
        }
    }


}
