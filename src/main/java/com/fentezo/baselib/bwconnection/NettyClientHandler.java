/*
 * Base inbound handler that turns Netty channel events into the onConnected, onDisconnected and
 * onMessage callbacks of INettyStatusListener, which subclasses implement. On each reader-idle
 * event it writes a JSON heartbeat and counts it; any inbound read resets the count, and the third
 * idle period in a row closes the channel, which then reaches onDisconnected through
 * channelInactive. With the clients' 60-second reader timeout, that means about 180 seconds
 * without reading anything.
 */
package com.fentezo.baselib.bwconnection;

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

public abstract class NettyClientHandler extends ChannelInboundHandlerAdapter implements INettyStatusListener {

    /**
     * Per handler instance, and each channel gets its own instance, so counts never mix across
     * connections.
     */
    private int noResponseCount = 0;

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {

        LogHelper.d("连接已建立!");
        // Passes the event on before the subclass callback runs.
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
        // Any inbound message resets the count, not only heartbeat replies.
        noResponseCount = 0;

        LogHelper.d("<--收到:" + msg);

        // Gives the subclass the decoder's output as text, then forwards the message to later
        // handlers.
        onMessage(msg.toString());
        super.channelRead(ctx, msg);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {

        // Other user events return here without being forwarded.
        if (!(evt instanceof IdleStateEvent)) {
            return;
        }

        IdleStateEvent idleStateEvent = (IdleStateEvent) evt;
        // Writer-idle and all-idle events are ignored.
        if (IdleState.READER_IDLE == idleStateEvent.state()) { //读空闲时触发发送心跳包
            noResponseCount++;//统计没收到心跳包

            // The heartbeat has an empty recipient and type "get".
            Heartbeat heartbeatMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<Heartbeat>() {
                @Override
                protected Heartbeat createDetailMsg() {
                    Heartbeat heartbeat = new Heartbeat();

                    heartbeat.setTo("");
                    heartbeat.setMsgType("get");
                    heartbeat.setMsgClass("app_common");
                    heartbeat.setMsgName("app_heartbeat");

                    return heartbeat;
                }
            });

            String str = GlobalGson.GSON.toJson(heartbeatMsg);

            // The heartbeat is written before the count check, so the third idle period still
            // sends one before closing.
            ctx.channel().writeAndFlush(str);
            // Example: first idle gives 1, second 2, third 3, which closes the channel.
            if (noResponseCount >= 3) {
                LogHelper.d("3次未收到心跳包");
                ctx.close();
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {

        // Only logs the message and stack traces, following nested causes; it neither closes the
        // channel nor passes the exception on.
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
