/*
 * Contract for zone operations: listing all zones, switching the active zone and editing one zone.
 * Each result is reported through the method's own listener rather than returned. ZoneModule and
 * IZoneModuleImpl both implement it.
 */
package com.fentezo.baselib.functionmodule.zone;

import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneChangeListener;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneEditListener;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneQueryListener;

public interface IZoneModule {

    /**
     * 获取所有分区列表
     */
    void getZoneList(IZoneQueryListener queryListener);

    /**
     * 切换到指定分区
     *
     * @param zoneId 分区ID
     */
    void zoneSwitch(int zoneId, IZoneChangeListener zoneChangeListener);

    /** 修改分区 */
    void zoneEdit(Zone zone, IZoneEditListener zoneEditListener);

}
