/*
 * Shared entry point for zone operations: one instance, held in a static field, owns an
 * IZoneModuleImpl and forwards each of the three calls with its arguments unchanged.
 */
package com.fentezo.baselib.functionmodule.zone;

import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneChangeListener;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneEditListener;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneQueryListener;

/**
 * @description：IZoneModuleImpl 的外观
 */

public class ZoneModule implements IZoneModule {

    /**
     * Created eagerly when the class is initialized, so every getInstance call returns this same
     * object and the same implementation behind it.
     */
    private static final ZoneModule ZONE_MODULE = new ZoneModule();

    private IZoneModule zoneModule;

    private ZoneModule() {
        zoneModule = new IZoneModuleImpl();
    }

    public static ZoneModule getInstance() {
        return ZONE_MODULE;
    }


    @Override
    public void getZoneList(IZoneQueryListener queryListener) {
        zoneModule.getZoneList(queryListener);
    }

    @Override
    public void zoneSwitch(int zoneId, IZoneChangeListener zoneChangeListener) {
        zoneModule.zoneSwitch(zoneId, zoneChangeListener);
    }

    @Override
    public void zoneEdit(Zone zone, IZoneEditListener zoneEditListener) {
        zoneModule.zoneEdit(zone, zoneEditListener);
    }
}
