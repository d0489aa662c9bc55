/*
 * Contract for fetching every status command a device supports. The view gets a request notice or
 * the commands as JSON objects, which are null when no device was given.
 */
package com.peldelia.modulesmart.common.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.google.gson.JsonObject;

import java.util.List;

public interface SmartCmdContract {
    interface Ptr extends IPresenter {
        void getAllSupportCmd(Device device);
    }

    interface View extends IView {
        void onGetSupportReq();

        void onAllSupportCmd(List<JsonObject> cmds);
    }
}
