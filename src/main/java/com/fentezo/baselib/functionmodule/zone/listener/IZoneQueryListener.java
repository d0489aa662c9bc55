/*
 * Callback for a zone query that delivers the list of zones plus a boolean flag set by the caller.
 */
package com.fentezo.baselib.functionmodule.zone.listener;

import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface IZoneQueryListener extends IRespListener {

    void onZoneList(List<Zone> zoneList, boolean fromNet);

}
