/*
 * Keeps the gateway's Netty TCP connection and retries it on a separate Android handler thread.
 * The connection is opened with both TCP_NODELAY and SO_KEEPALIVE. Its pipeline ends in a handler
 * built on NettyClientHandlerGw, whose heartbeat is addressed to the gateway. connect starts an
 * asynchronous connect whose listener sets the status; a failed connect, or onDisconnected from
 * the current channel, posts reconnectRunnable after RECONNECT_INTERVAL seconds, and the runnable
 * calls reconnect and then connect again. connect, reconnect and disConnect are synchronized on
 * the instance, and the inner handler takes the same lock for its channel check. disConnect ends
 * retrying but keeps the group for a later connect; close also shuts the group down.
 */
package com.fentezo.baselib.bwconnection;

import android.os.Handler;
import android.os.HandlerThread;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.lang.ref.WeakReference;

class NettyClientGw {
    private Bootstrap bootstrap;
    private NioEventLoopGroup group;
    private Channel channel;
    private Handler workHandler;
    private String host;
    private int port;
    /**
     * NONE lets the first connect pass its guard; isConnected also needs a non-null channel and
     * CONNECTED.
     */
    private ConnectStatus connectStatus = ConnectStatus.NONE;
    private INettyConnectListener reConnectListener;
    private IStatusListener statusListener;

    private IMsgListener msgListener;

    private boolean autoReconnect = true; //自动重连的标记，有些情况是不需要重连的，比如正常的断开连接disConnect()方法里就设为false
    /**
     * Incremented just before each retry is logged and reset on success, e.g. the third
     * consecutive retry logs 3.
     */
    private int retryCount = 0;

    /**
     * Used as RECONNECT_INTERVAL * 1000, a 3000 ms postDelayed delay.
     */
    private final static int RECONNECT_INTERVAL = 3; //重连间隔（秒）
    /**
     * Sets all three IdleStateHandler timeouts in seconds; only reader idle sends a heartbeat.
     */
    private final static int HEART_INTERVAL = 60;//空闲检测时间（秒），读空闲时发送心跳包

    enum ConnectStatus { //连接状态
        CONNECTING,
        CONNECTED,
        DISCONNECTING,
        DISCONNECTED,
        NONE
    }

    // handler的任务队列，handler是单线程执行，所以重连任务也在handler里执行
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            LogHelper.d("NettyClientGw 准备第" + ++retryCount + "次重连···");
            reconnect(reConnectListener);
        }
    };


    /**
     * Every instance owns its own group, bootstrap and handler thread.
     */
    static NettyClientGw newInstance() {
        return new NettyClientGw();
    }

    private NettyClientGw() {//初始化相关代码只执行一次
        initClient();
    }

    /**
     * The bootstrap is built once; initChannel runs for each new channel, so each connection gets
     * its own handler, which keeps the client weakly and knows its own channel.
     */
    private void initClient() {
        group = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.group(group)
                .channel(NioSocketChannel.class) //通过NioSocketChannel来实例化新的Channel对象
                .option(ChannelOption.TCP_NODELAY, true) // disable Nagle algorithm
                .option(ChannelOption.SO_KEEPALIVE, true)
                .handler(new ChannelInitializer<SocketChannel>(){
                    @Override
                    protected void initChannel(SocketChannel sc) throws Exception {
                        ChannelPipeline pipeline = sc.pipeline(); //通过pipeline来控制流经这个socket的文件IO（输入输出）
                        pipeline.addLast(new IdleStateHandler(HEART_INTERVAL, HEART_INTERVAL, HEART_INTERVAL));//注册心跳handler
                        pipeline.addLast("encoder", new MessageSecurityEncoder());//encoder  
                        pipeline.addLast("decoder", new MessageSecurityDecoder());//decoder  
                        NettyClientHandlerImpl clientHandler = new NettyClientHandlerImpl(NettyClientGw.this);
                        clientHandler.ownChannel = sc;
                        pipeline.addLast("clientHandler", clientHandler);
                    }
                });

        // Retries run one at a time on this thread, apart from the Netty event loop.
        HandlerThread handlerThread = new HandlerThread("netty-reconnect");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * 连接服务器状态监听
     */
    void setStatusListener(IStatusListener listener) {
        this.statusListener = listener;
    }

    public void setMsgListener(IMsgListener msgListener) {
        this.msgListener = msgListener;
    }

    /**
     * A null host returns at once. Host and port are stored before the guard, so a call while
     * CONNECTED or CONNECTING only changes the target of later retries.
     */
    synchronized void connect(final String host, final int port, final INettyConnectListener nettyConnectListener) {
        if (host == null) {
            return;
        }

        this.host = host;
        this.port = port;
        if (connectStatus == ConnectStatus.CONNECTED || connectStatus == ConnectStatus.CONNECTING) {
            return;
        }
        connectStatus = ConnectStatus.CONNECTING;
        // Clears pending retries so a manual connect and a queued one cannot both start.
        workHandler.removeCallbacksAndMessages(null);
        // Re-enables retries turned off by disConnect or close.
        autoReconnect = true;
        // Returns immediately; the listener later runs on the event loop, so the status is usually
        // still CONNECTING on return.
        ChannelFuture future = bootstrap.connect(host, port).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    connectStatus = ConnectStatus.CONNECTED;
                    retryCount = 0;
                    String str = future.channel().remoteAddress().toString();
                    LogHelper.d("NettyClientGw 连接成功-->" + str);
                    if (nettyConnectListener != null) {
                        nettyConnectListener.onConnectSuccess(str);
                    }
                } else {
                    // DISCONNECTED lets the queued reconnect pass its guard. The retry is only
                    // posted while autoReconnect is true, so disConnect during the attempt stops
                    // the loop.
                    connectStatus = ConnectStatus.DISCONNECTED;
                    Throwable cause = future.cause();
                    LogHelper.d("NettyClientGw 连接失败：" + cause);

                    if (nettyConnectListener != null) {
                        nettyConnectListener.onConnectFailed(cause);
                    }

                    if (autoReconnect) {
                        workHandler.postDelayed(reconnectRunnable, RECONNECT_INTERVAL * 1000);
                    }
                }
            }
        });
        // Set before the connect completes; onDisconnected compares against it, so a replaced
        // channel's closure is ignored.
        channel = future.channel();
    }

    /**
     * 重连
     */
    synchronized void reconnect(final INettyConnectListener connectListener) {
        // No-op before a non-null host has been stored, or while connected or connecting.
        if (bootstrap == null) {
            return;
        }

        if (host == null) {
            return;
        }

        if ((connectStatus == ConnectStatus.CONNECTED || connectStatus == ConnectStatus.CONNECTING)) {
            return;
        }
        // Logs the stored target next to the values Config reports, but reconnects with the stored
        // host and port only.
        LogHelper.d("NettyClientGw 重连host/ServerHost = "+host + " / " + Config.getInstance().getServerHost() + "，port/ServerPort = "+ port + " / "+ Config.getInstance().getServerPort());
        connect(host, port, connectListener);
    }

    /**
     * 重连结果监听
     */
    void setReConnectListener(INettyConnectListener listener) {
        this.reConnectListener = listener;
    }

    /**
     * 断开
     */
    synchronized void disConnect() {
        // Cancelling retries and clearing autoReconnect before the status check means a queued
        // retry is dropped even when already DISCONNECTED, and this close schedules no new one.
        workHandler.removeCallbacksAndMessages(null);
        autoReconnect = false;
        if (connectStatus == ConnectStatus.DISCONNECTED || connectStatus == ConnectStatus.DISCONNECTING) {
            return;
        }
        connectStatus = ConnectStatus.DISCONNECTING;
        if (channel != null) {
            channel.closeFuture();
            channel.close();
            // Nulling channel makes isConnected false at once; onDisconnected for this channel
            // later passes its check and sets DISCONNECTED.
            channel = null;
        }
    }

    /**
     * 释放资源
     */
    synchronized void close() {
        // Same retry shutdown as disConnect, but the status and channel fields are left unchanged,
        // and the event loop group is shut down too.
        workHandler.removeCallbacksAndMessages(null);
        autoReconnect = false;
        if (channel != null) {
            channel.closeFuture();
            channel.close();
        }
        if (group != null) {
            group.shutdownGracefully();
        }
    }

    /**
     * When not connected, the failure is reported to msgListener with msgId; otherwise the string
     * goes through the pipeline's encoder, with no success callback.
     */
    void sendMsg(String msgId, final String msg) {
        if (!isConnected()) {
            LogHelper.d("NettyClientGw 服务器未连接，无法发送消息");
            if (msgListener != null) {
                msgListener.onFailed(msgId, "服务器未连接");
            }
            return;
        }
        channel.writeAndFlush(msg);
    }

    /**
     * Both checks are needed: channel is set when connect starts, before CONNECTED, and disConnect
     * nulls channel while the status is still DISCONNECTING.
     */
    boolean isConnected() {
        if (channel == null) { //channel为空时
            return false;
        }

        return connectStatus == ConnectStatus.CONNECTED;
    }

    /**
     * Maps the base handler's callbacks onto the owning client's status, listeners and retry
     * scheduling.
     */
    protected static class NettyClientHandlerImpl extends NettyClientHandlerGw {

        WeakReference<NettyClientGw> reference;

        /**
         * The channel whose pipeline holds this handler.
         */
        Channel ownChannel;

        NettyClientHandlerImpl(NettyClientGw client) {
            reference = new WeakReference<>(client);
        }

        @Override
        public void onConnected() {
            // Triggered from channelActive, which can come before or after the connect listener
            // sets the same status.
            reference.get().connectStatus = ConnectStatus.CONNECTED;
            if (reference.get().statusListener != null) {
                reference.get().statusListener.onConnected();
            }
        }

        @Override
        public void onDisconnected() {
            // Same monitor as connect and disConnect, so the channel field cannot change while it
            // is being compared.
            synchronized (reference.get()) {
                // An earlier channel going inactive must not change the state of the current one.
                if (reference.get().channel != null && reference.get().channel != ownChannel) {
                    return;
                }
                reference.get().connectStatus = ConnectStatus.DISCONNECTED;
            }
            if (reference.get().statusListener != null) {
                reference.get().statusListener.onDisconnected();
            }

            // Retries only unplanned drops, since disConnect and close clear autoReconnect before
            // closing.
            if (reference.get().autoReconnect) {
                reference.get().workHandler.postDelayed(reference.get().reconnectRunnable, RECONNECT_INTERVAL * 1000);
            }
        }

        @Override
        public void onMessage(String msg) { //收到服务器发送的消息
            if (reference.get().msgListener != null) {
                // Hands the decoded text to msgListener unchanged.
                reference.get().msgListener.onReceiveMessage(msg);
            }
        }
    }
}
