package com.ixtero.easylink.localjni;

/**
 * Result of a request to a module: err 0 is success; session identifies the request, uri the
 * resource, devId the device and attr the answer's attributes (JSON text).
 */
public interface StatusCallBack {
    void statusCb(int err, int session, String uri, String devId, String attr);
}
