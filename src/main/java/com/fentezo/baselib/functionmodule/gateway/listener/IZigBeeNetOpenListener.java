/*
 * Callback contract for letting new ZigBee devices join, reporting an integer device count.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 设置ZigBee允许加网（允许添加设备）接口
 **/
public interface IZigBeeNetOpenListener extends IRespListener {
    void onZigBeeNetOpen(int deviceCount);
}
