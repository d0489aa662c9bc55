package com.fentezo.baselib.message;

/**
 * 平台上报监听
 */
public interface IReportListener {
    /**
     * 平台上报信息
     * @param msgClass
     * @param msgType
     * @param result
     * @param msg
     */
    void onMessageReport(String msgClass,String msgType,int result, String msg);
}
