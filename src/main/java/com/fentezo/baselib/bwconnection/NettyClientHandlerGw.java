/*
 * Gateway variant of the base inbound handler: it maps Netty channel events to the
 * INettyStatusListener callbacks that subclasses implement. On each reader-idle event it sends a
 * "ping" heartbeat addressed to the gateway MAC from Config, and counts it. Any read resets the
 * count, and the third idle period in a row closes the channel, which reaches onDisconnected
 * through channelInactive. With the client's 60-second reader timeout, that is about 180 seconds
 * of silence.
 */
package com.fentezo.baselib.bwconnection;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.common.Heartbeat;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class NettyClientHandlerGw extends ChannelInboundHandlerAdapter implements INettyStatusListener {

    /**
     * Kept per handler instance, one per channel, so counts of old and new connections stay
     * separate.
     */
    private int noResponseCount = 0;

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {

        LogHelper.d("连接已建立!");
        // Passes the event on before the subclass callback.
        super.channelActive(ctx);

        noResponseCount = 0;

        onConnected(); //当连接成功后，通道就激活了，ChannelInboundHandlerAdapter会通过channelActive()回调这个方法
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        LogHelper.d("连接断开");
        super.channelInactive(ctx);

        onDisconnected();//当连接断开后，ChannelInboundHandlerAdapter会通过channelInactive()回调这个方法
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Any inbound data resets the count, not only replies to pings.
        noResponseCount = 0;

        LogHelper.d("<--收到:" + msg);

        // Gives the subclass the decoded object as text, then forwards it down the pipeline.
        onMessage(msg.toString());
        super.channelRead(ctx, msg);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {

        // Non-idle user events return here without being forwarded.
        if (!(evt instanceof IdleStateEvent)) {
            return;
        }

        IdleStateEvent idleStateEvent = (IdleStateEvent) evt;
        // Only reader idle sends a heartbeat; writer-idle and all-idle events do nothing.
        if (IdleState.READER_IDLE == idleStateEvent.state()) { //读空闲时触发发送心跳包
            noResponseCount++;//统计没收到心跳包

            Heartbeat heartbeatMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<Heartbeat>() {
                @Override
                protected Heartbeat createDetailMsg() {

                    // The recipient stays empty when Config has no gateway info, so the heartbeat
                    // is still built and sent.
                    String gwMac = "";
                    Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
                    if (gatewayInfo != null) gwMac = gatewayInfo.getGatewayMac();
                    Heartbeat heartbeat = new Heartbeat();

                    heartbeat.setTo(gwMac);
                    heartbeat.setMsgType("ping");
                    heartbeat.setMsgClass("app_common");
                    heartbeat.setMsgName("app_heartbeat");

                    return heartbeat;
                }
            });

            String temp = GlobalGson.GSON.toJson(heartbeatMsg);

            // Written before the count check, so the third idle period still sends a ping before
            // closing.
            ctx.channel().writeAndFlush(temp);
            // Example: idle periods one and two only send pings; the third reaches 3 and closes
            // the channel.
            if (noResponseCount >= 3) {
                LogHelper.d("3次未收到心跳包");
                ctx.close();
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {

        // Only logs the message and each nested cause's stack trace; the channel stays open and
        // the exception is not passed on.
        LogHelper.d("连接异常:" + cause.getMessage());

        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        cause.printStackTrace(printWriter);
        Throwable throwable = cause.getCause();
        while (throwable != null) {
            throwable.printStackTrace(printWriter);
            throwable = throwable.getCause();
        }
        String stackTrace = stringWriter.toString();
        LogHelper.d("exception：" + stackTrace);

        try {
            printWriter.close();
            stringWriter.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
