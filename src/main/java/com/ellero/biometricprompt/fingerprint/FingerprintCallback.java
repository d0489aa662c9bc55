/*
 * Callback contract for fingerprint recognition outcomes: hardware unavailable, nothing enrolled,
 * lockout errors with code and message, success, failure, password fallback or cancel.
 */
package com.ellero.biometricprompt.fingerprint;

/**
 * 指纹识别回调
 */
public interface FingerprintCallback {

    /**
     * 设备不支持指纹
     */
    void onHwUnavailable();

    /**
     * 用户未录入指纹
     */
    void onNoneEnrolled();

    /**
     * 异常情况
     */
    void onErrorLockOut(int errorCode, String errString);

    /**
     * 识别成功
     */
    void onSucceeded();

    /**
     * 识别失败
     */
    void onFailed();

    void onUsePwd();

    void onCancel();

}
