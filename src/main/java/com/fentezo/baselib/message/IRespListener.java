package com.fentezo.baselib.message;

/**
 * 网络请求结果响应
 */
public interface IRespListener {
    /**
     * 失败
     * @param faildMsg
     */
    void onFailed(String faildMsg);

    /**
     * 超时
     * @param msg
     */
    void onTimeout(String msg);
}
