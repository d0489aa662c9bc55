/*
 * The last inbound stage of the gateway pipeline: it passes each decoded frame to CommandDecoder
 * and keeps Config flags and GatewayNettyClient's state in step with channel events. When the
 * channel drops or fails outside the guide, login and gateway screens, it marks the network as
 * changed and disconnected. channelInactive then calls reconnect, while exceptionCaught posts
 * message -101 with arg1 -1 to the current activity. On writer idle it sends a heartbeat through
 * IUserService, but on the third idle event it tears the client down and reconnects on a new
 * instance instead.
 */
package com.peldelia.network;

import android.os.Message;
import android.util.Log;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.GatewayActivity;
import com.peldelia.activity.GuideActivity;
import com.peldelia.activity.LoginActivity;
import com.peldelia.bean.Config;
import com.peldelia.controller.decoder.CommandDecoder;
import com.peldelia.service.IUserService;
import com.peldelia.serviceImpl.UserService;
import com.peldelia.utils.MsgTool;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * 网关消息处理器
 */
public class GatewayNettyClientHandler extends ChannelInboundHandlerAdapter {

    /**
     * This is the instance that was current when the channel was created; after uninit it may no
     * longer be the one getInstance returns.
     */
    private GatewayNettyClient nettyClient = null;

    private Config config;

    private IUserService userSevice;




    public GatewayNettyClientHandler(GatewayNettyClient nettyClient) {
        super();
        this.nettyClient = nettyClient;
        config = Config.getInstance();
        userSevice = new UserService();

    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The cast holds because MessageDecoder, earlier in the pipeline, only emits Strings.
        String strMsg = (String) msg;
        Log.d("网关端回复的消息：", strMsg);
        // The first read after a network change tells the current activity the link is back
        // (message -101, arg1 1) and clears the flag, so this happens once per change.
        if(Config.getInstance().isNetChange()){
            Message messageg = new Message();
            messageg.what = -101;
            config.setConnected(true);
            config.setNetChange(false);
            messageg.arg1 = 1;
            ((BaseActivity) BaseActivity.mCurrentActivity).handler.sendMessage(messageg);
        }

        // Clearing this flag means the next connect takes the login branch that sends Config's
        // gateway token.
        if(config.isLanNetChanged()){
            config.setLanNetChanged(false);
            config.setCurrentNetType(NetworkManager.NET_TYPE_LAN);
        }
        // Every frame is decoded, including the first one after a reconnect.
        CommandDecoder decoder=new CommandDecoder(strMsg);
        decoder.decode();
        // The frame is forwarded so the pipeline tail still sees it.
        super.channelRead(ctx,msg);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // The gateway login is dropped along with the socket, which also lets the client's
        // failed-connect retry path call reconnect.
        nettyClient.setConnectState(GatewayNettyClient.DISCONNECTION);
        config.setGwLogined(false);
        // 如果不在引导界面、登入界面、网关界面，才重连
        if (!(BaseActivity.mCurrentActivity instanceof GuideActivity)
                && !(BaseActivity.mCurrentActivity instanceof LoginActivity)
                && !(BaseActivity.mCurrentActivity instanceof GatewayActivity)) {
            // These flags make the next successful read post arg1 1 and the next login use the
            // LAN-changed branch.
            config.setNetChange(true);
            config.setLanNetChanged(true);
            config.setConnected(false);
            Log.d("GatewayClientHandler", "-------网关重连------");
            nettyClient.reconnect();
        }

        super.channelInactive(ctx);

        // The context is closed after the event has been forwarded.
        ctx.close();
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        Log.d("GatewayNettyClientHandl", "registered");
        super.channelRegistered(ctx);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        Log.d("NettyClientHandler", "=====网关连接成功=====");
        // This duplicates the CONNECTED state that the connect listener also sets, whichever runs
        // first.
        nettyClient.setConnectState(GatewayNettyClient.CONNECTED);
        super.channelActive(ctx);
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
    }

    @Override //异常捕获
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
            throws Exception {
        Log.d("GatewayNettyClientHandl", "网络异常!");
        // The superclass forwards the exception along the pipeline before local cleanup runs.
        super.exceptionCaught(ctx, cause);
        if (!(BaseActivity.mCurrentActivity instanceof GuideActivity)
                && !(BaseActivity.mCurrentActivity instanceof LoginActivity)
                && !(BaseActivity.mCurrentActivity instanceof GatewayActivity)) {
            // This screen check matches channelInactive, but here the activity is told of the
            // failure (arg1 -1) instead of reconnecting directly.
            nettyClient.setConnectState(GatewayNettyClient.DISCONNECTION);
            config.setGwLogined(false);
            config.setNetChange(true);
            config.setLanNetChanged(true);
            config.setConnected(false);
            Message messageg = new Message();
            messageg.what = -101;
            messageg.arg1 = -1;
            ((BaseActivity) BaseActivity.mCurrentActivity).handler.sendMessage(messageg);

        }
        // Closing an active channel next fires channelInactive, which may then start reconnect.
        ctx.close();
    }

    @Override //心跳监听
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt)
            throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            // Each WRITER_IDLE event (60 seconds with no outbound write) adds one; for example the
            // third event makes pingCount 3 and takes the rebuild path.
            if (e.state() == IdleState.WRITER_IDLE) {
                int pingCount = nettyClient.getPingCount();
                pingCount++;
                nettyClient.setPingCount(pingCount);
                if (pingCount>=3) {
                    System.out.println("---GatewayNettyClientHndler ...,pingCount = " + pingCount);
                    // uninit nulls the singleton, so the getInstance calls below build a new
                    // client with its own group and send thread, and reconnect targets that new
                    // client.
                    nettyClient.uninit();
                    GatewayNettyClient.getInstance().setFlag(true);
                    GatewayNettyClient.getInstance().reconnect();
                    // This resets the count on the old instance; the new instance begins at 0
                    // anyway.
                    nettyClient.setPingCount(0);

                    return;
                }
                // Below the threshold a heartbeat is sent, which is outbound traffic for the idle
                // timer.
                userSevice.cmd_gateway_app_heartbeat(MsgTool.buildMsgId(), config.getUserName(), config.getCurrentSn(), config.getGwToken());

            } else if (e.state() == IdleState.READER_IDLE) {
            }
        }
        // The event is passed on so later handlers still receive it.
        super.userEventTriggered(ctx, evt);
    }

}
