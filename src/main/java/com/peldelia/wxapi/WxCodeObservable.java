package com.peldelia.wxapi;

/**
 * Hands the authorization code that WeChat returns to WXEntryActivity over to the one waiting
 * requester (WeChatHelper.requestAuthor).
 */
public class WxCodeObservable {

    public interface CodeListener {
        void onGetCode(String code);
    }

    private static WxCodeObservable sWxCodeObservable;

    private CodeListener codeListener;

    private WxCodeObservable() {
    }

    public static synchronized WxCodeObservable getInstance() {
        if (sWxCodeObservable == null) {
            sWxCodeObservable = new WxCodeObservable();
        }
        return sWxCodeObservable;
    }

    public synchronized void setCodeListener(CodeListener codeListener) {
        this.codeListener = codeListener;
    }

    /**
     * Passes the code to the listener set last; without a listener the code is dropped.
     */
    public void notifyCode(String code) {
        CodeListener listener;
        synchronized (this) {
            listener = codeListener;
        }
        if (listener != null) {
            listener.onGetCode(code);
        }
    }

    public synchronized void release() {
        codeListener = null;
    }
}
