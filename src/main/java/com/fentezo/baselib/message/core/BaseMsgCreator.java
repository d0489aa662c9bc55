/*
 * Template for building outgoing messages: a subclass supplies the specific body through
 * createDetailMsg, and createMsg then stamps the shared envelope fields from Config and
 * MsgGenerator. Version, app id and message id are always overwritten, while sender, receiver and
 * token are filled only when the subclass left them null.
 */
package com.fentezo.baselib.message.core;

import android.text.TextUtils;

import com.fentezo.baselib.Config;

/**
 * 生成报文内容统一初始化
 */
public abstract class BaseMsgCreator<T extends BaseMsg> implements IMsgCreate<T> {

    /**
     * 构造各种类型的消息包
     *
     * @return
     */
    protected abstract T createDetailMsg();


    @Override
    public T createMsg() {

        // The body is built first so the null checks below can keep any sender, receiver or token
        // the subclass already set.
        T msg = createDetailMsg();
        // 设置通用参数，version app_id msg_id from to token
        msg.setApiVersion("0.1");
        msg.setAppId(Config.getInstance().getAppId());
        String messageId = MsgGenerator.getInstance().getMsgId();
        msg.setMsgId(messageId);
        //如果未设置发送者，设置登录信息
        Config config = Config.getInstance();
        if (msg.getFrom() == null) {
            String deviceId = config.getCurrentUser();
            // With no logged-in user the sender stays null.
            if (!TextUtils.isEmpty(deviceId))
                msg.setFrom(deviceId);
        }
        // 检查网关即可。如果没有网关的都当作是直连，直连不需要mac
        if (msg.getTo() == null) {
            // 如果没有设置接收者，设为当前网关
            Config.GatewayInfo info = config.getGatewayInfo();

            if (info != null) {
                msg.setTo(info.getGatewayMac());
            } else {
                // Without gateway info the receiver becomes an empty string, the direct-connection
                // case.
                msg.setTo("");
            }
        }
        // 设置token。当前连接方式是直连设备还是连接服务器，区分token
        if (msg.getToken() == null) {
            // The token source follows the current connection mode; an empty or null token is sent
            // as an empty string.
            if (config.isCurrentConnectionIsServer()) {
                String serverToken = config.getServerToken();
                msg.setToken(TextUtils.isEmpty(serverToken) ? "" : serverToken);
            } else {
                String deviceToken = config.getGatewayToken();
                msg.setToken(TextUtils.isEmpty(deviceToken) ? "" : deviceToken);
            }
        }
        return msg;
    }
}
