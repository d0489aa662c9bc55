/*
 * Response listener that adds one callback, which receives the gateway's data versions as a list
 * of Version beans.
 */
package com.fentezo.baselib.functionmodule.version.listener;

import com.fentezo.baselib.beans.Version;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface IDbVersionListener extends IRespListener {


    /**
     *  请求成功回调
     * @param versionInfoList
     */
    void onGetGatewayDataVersion(List<Version> versionInfoList);


}
