/*
 * Holds the application IDs for Alipay, WeChat and Tencent sign-in; the Alipay and QQ helpers
 * build their SDK requests from them.
 */
package com.peldelia.thirdlogin;

public class ThirdLoginConstant {
    public static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";
    public static final String WE_CHAT_APP_ID = "YOUR_WE_CHAT_APP_ID";
    public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
}
