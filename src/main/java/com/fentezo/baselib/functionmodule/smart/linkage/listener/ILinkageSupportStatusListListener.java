/*
 * Callback for a query of all supported linkage statuses.
 */
package com.fentezo.baselib.functionmodule.smart.linkage.listener;

import com.fentezo.baselib.message.IRespListener;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * @description 所有联动支持状态回调接口
 */

public interface ILinkageSupportStatusListListener extends IRespListener {

    /**
     * Each status arrives as a raw Gson JsonObject.
     */
    void onGetAllSupportLinkageStatus(List<JsonObject> JsonObjectList);

    void localEmpty();
}
