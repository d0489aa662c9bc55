/*
 * Callback for a zone edit request that hands back the edited Zone on success.
 */
package com.fentezo.baselib.functionmodule.zone.listener;

import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.message.IRespListener;

public interface IZoneEditListener extends IRespListener {

    void onEditSuccess(Zone zone);

}
