/*
 * Callback receiving unread message counts as a total plus separate sms and device figures.
 */
package com.fentezo.baselib.functionmodule.msg.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * IAllUnreadCountListener
 * 获取所有未读消息数
 */
public interface IAllUnreadCountListener extends IRespListener {
    void onGetAllUnreadCount(int total, int sms, int device);
}
