/*
 * Success callback for registering a third-party push token; it carries no data.
 */
package com.fentezo.baselib.functionmodule.user.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 第三方推送注册监听器
 */
public interface IThirdPushRegListener extends IRespListener {
    void onSuccess();
}
