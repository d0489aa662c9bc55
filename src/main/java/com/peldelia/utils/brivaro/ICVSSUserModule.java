package com.peldelia.utils.brivaro;

import com.brivaro.icvss.api.ICVSSListener;

/**
 * The older name of the peephole user module: it hands out the one module,
 * com.fentezo.cateye.ICVSSUserModule, which owns the SDK user instance and its listener. The
 * listener argument of the older API is not used: replies go to the one module, which forwards
 * them to the listeners registered on it.
 */
public final class ICVSSUserModule {

    private ICVSSUserModule() {
    }

    public static com.fentezo.cateye.ICVSSUserModule getInstance(ICVSSListener listener) {
        return com.fentezo.cateye.ICVSSUserModule.getInstance();
    }
}
