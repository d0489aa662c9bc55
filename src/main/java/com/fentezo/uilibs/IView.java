package com.fentezo.uilibs;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * <p>Description  : Mvp框架中的View层 基接口</p>
 *
 */

public interface IView {

    /**
     * 网络通信显示加载框
     */
    void loadProgress(String message);

    /**
     * 消除加载框
     */
    void dismissProgress(DialogInterface.OnDismissListener dismissListener);

    /**
     * 请求超时
     */
    void onRequestTimeout();
    /**
     * 服务器没有连接响应
     */
    void onNoConnection();

    /**
     * 返回错误信息，用弹窗提示
     */
    void onErrorMsg(String message);

    /**
     * Toast提示
     */
    void showToast(String message);

    /********************************** MVP ***************************************/

    /**
     * 提供此方法回传View本身
     */
    public <T extends Activity> T getSelfActivity();
}
