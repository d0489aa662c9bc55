/*
 * Keeps one Netty TCP connection to a host and port, tracks it through ConnectStatus, and retries
 * failed or dropped connections on a separate Android handler thread. connect starts an
 * asynchronous connect, and its listener records success or failure. Both a failed connect and the
 * inner handler's onDisconnected post reconnectRunnable after RECONNECT_INTERVAL seconds; that
 * runnable calls reconnect, which calls connect again. connect, reconnect and disConnect are
 * synchronized on the instance, and the inner handler locks the same instance while it checks the
 * current channel. disConnect stops retrying but keeps the event loop group, so connect can be
 * called again, while close also shuts that group down.
 */
package com.fentezo.baselib.bwconnection;

import android.os.Handler;
import android.os.HandlerThread;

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

class NettyClient {
    private Bootstrap bootstrap;
    private NioEventLoopGroup group;
    private Channel channel;
    private Handler workHandler;
    private String host;
    private int port;
    /**
     * Starts as NONE so the first connect passes the CONNECTED/CONNECTING guard; only CONNECTED,
     * together with a non-null channel, makes isConnected true.
     */
    private ConnectStatus connectStatus = ConnectStatus.NONE;
    private INettyConnectListener reConnectListener;
    private IStatusListener statusListener;

    private IMsgListener msgListener;

    private boolean autoReconnect = true; //自动重连的标记，有些情况是不需要重连的，比如正常的断开连接disConnect()方法里就设为false
    /**
     * Counts consecutive attempts: the runnable increments it before logging, and a successful
     * connect resets it to 0, so after two failed retries the next one logs 3.
     */
    private int retryCount = 0;

    /**
     * Multiplied by 1000 for postDelayed, so each retry waits 3000 ms.
     */
    private final static int RECONNECT_INTERVAL = 3; //重连间隔（秒）
    /**
     * Passed as the reader, writer and all-idle timeouts of IdleStateHandler; the handler reacts
     * only to reader idle.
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
            LogHelper.d("准备第" + ++retryCount + "次重连···");
            reconnect(reConnectListener);
        }
    };

    /**
     * Each instance builds its own event loop group and handler thread, so separate instances
     * share no connection state.
     */
    static NettyClient newInstance() {
        return new NettyClient();
    }

    private NettyClient() {//初始化相关代码只执行一次
        initClient();
    }

    /**
     * Builds the bootstrap once and every connect reuses it; initChannel runs for each new
     * channel, so each connection gets a fresh pipeline and handler.
     */
    private void initClient() {
        group = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.group(group)
                .channel(NioSocketChannel.class) //通过NioSocketChannel来实例化新的Channel对象
                .option(ChannelOption.TCP_NODELAY, true) // disable Nagle algorithm
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel sc) throws Exception {
                        ChannelPipeline pipeline = sc.pipeline(); //通过pipeline来控制流经这个socket的文件IO（输入输出）
                        pipeline.addLast(new IdleStateHandler(HEART_INTERVAL, HEART_INTERVAL, HEART_INTERVAL));//注册心跳handler
                        pipeline.addLast("encoder", new MessageSecurityEncoder());//encoder  
                        pipeline.addLast("decoder", new MessageSecurityDecoder());//decoder  
                        // The handler keeps the client only through a weak reference and stores sc
                        // as ownChannel, so onDisconnected can tell whether this channel is still
                        // the client's current one.
                        NettyClientHandlerImpl clientHandler = new NettyClientHandlerImpl(NettyClient.this);
                        clientHandler.ownChannel = sc;
                        pipeline.addLast("clientHandler", clientHandler);
                    }
                });

        // Reconnect tasks run one after another on this single thread, never on the Netty event
        // loop.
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
     * A null host returns with no effect. Host and port are saved before the status guard, so a
     * call made while CONNECTED or CONNECTING changes the target of later retries without opening
     * a second connection.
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
        // Drops any pending retry so a manual connect and a scheduled one do not both start.
        workHandler.removeCallbacksAndMessages(null);
        // Turns retries back on after disConnect or close turned them off.
        autoReconnect = true;
        // Returns at once; the listener runs later on the event loop, so the status is usually
        // still CONNECTING when this method returns.
        ChannelFuture future = bootstrap.connect(host, port).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    connectStatus = ConnectStatus.CONNECTED;
                    retryCount = 0;
                    String str = future.channel().remoteAddress().toString();
                    LogHelper.d("连接成功-->" + str);
                    if (nettyConnectListener != null) {
                        nettyConnectListener.onConnectSuccess(str);
                    }
                } else {
                    // DISCONNECTED lets the next reconnect pass its guard. The retry is posted
                    // only if autoReconnect is still true, so a disConnect during the attempt ends
                    // the cycle.
                    connectStatus = ConnectStatus.DISCONNECTED;
                    Throwable cause = future.cause();
                    LogHelper.d("连接失败：" + cause);

                    if (nettyConnectListener != null) {
                        nettyConnectListener.onConnectFailed(cause);
                    }

                    if (autoReconnect) {
                        workHandler.postDelayed(reconnectRunnable, RECONNECT_INTERVAL * 1000);
                    }
                }
            }
        });
        // Stored before the connect finishes. onDisconnected compares against it to ignore
        // channels that have been replaced.
        channel = future.channel();
    }

    /**
     * 重连
     */
    synchronized void reconnect(final INettyConnectListener connectListener) {
        // Returns without effect until connect has stored a non-null host, or while a connection
        // exists or is being made.
        if (bootstrap == null) {
            return;
        }

        if (host == null) {
            return;
        }

        if ((connectStatus == ConnectStatus.CONNECTED || connectStatus == ConnectStatus.CONNECTING)) {
            return;
        }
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
        // Cancels retries and clears autoReconnect before the status check, so a pending retry is
        // dropped even when the client is already DISCONNECTED, and the close below does not
        // schedule a new one.
        workHandler.removeCallbacksAndMessages(null);
        autoReconnect = false;
        if (connectStatus == ConnectStatus.DISCONNECTED || connectStatus == ConnectStatus.DISCONNECTING) {
            return;
        }
        connectStatus = ConnectStatus.DISCONNECTING;
        if (channel != null) {
            channel.closeFuture();
            channel.close();
            // A null channel makes isConnected false at once. The status stays DISCONNECTING until
            // onDisconnected for this channel passes its channel check and sets DISCONNECTED.
            channel = null;
        }
    }

    /**
     * 释放资源
     */
    synchronized void close() {
        // Like disConnect, but it leaves the status and channel fields as they are and also shuts
        // down the group the bootstrap connects with.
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
     * When not connected, the failure goes to msgListener under msgId. Otherwise the string goes
     * down the pipeline through the encoder added in initChannel, and no success callback is made
     * here.
     */
    void sendMsg(String msgId, final String msg) {
        if (!isConnected()) {
            LogHelper.d("服务器未连接，无法发送消息");
            if (msgListener != null) {
                msgListener.onFailed(msgId, "服务器未连接");
            }
            return;
        }
        channel.writeAndFlush(msg);
    }

    /**
     * Both checks are needed: channel is set as soon as connect starts, before the status changes,
     * and disConnect nulls channel before the status becomes DISCONNECTED.
     */
    boolean isConnected() {
        if (channel == null) { //channel为空时
            return false;
        }

        return connectStatus == ConnectStatus.CONNECTED;
    }

    /**
     * Turns the base handler's callbacks into changes of the owning client's status and into
     * listener calls.
     */
    protected static class NettyClientHandlerImpl extends NettyClientHandler {

        WeakReference<NettyClient> reference;
        Channel ownChannel;

        NettyClientHandlerImpl(NettyClient client) {
            reference = new WeakReference<>(client);
        }

        @Override
        public void onConnected() {
            // Triggered from channelActive; it may run before or after the connect listener sets
            // the same value.
            reference.get().connectStatus = ConnectStatus.CONNECTED;
            if (reference.get().statusListener != null) {
                reference.get().statusListener.onConnected();
            }
        }

        @Override
        public void onDisconnected() {
            NettyClient client = reference.get();
            // Example: connect replaced channel A with B, then A goes inactive; A's handler
            // returns here without changing the status, calling the listener or scheduling a
            // retry.
            synchronized (client) {
                if (client.channel != null && client.channel != ownChannel) {
                    return;
                }
                client.connectStatus = ConnectStatus.DISCONNECTED;
            }
            if (reference.get().statusListener != null) {
                reference.get().statusListener.onDisconnected();
            }

            // Only unplanned drops retry, because disConnect and close clear autoReconnect first.
            if (reference.get().autoReconnect) {
                reference.get().workHandler.postDelayed(reference.get().reconnectRunnable, RECONNECT_INTERVAL * 1000);
            }
        }

        @Override
        public void onMessage(String msg) { //收到服务器发送的消息
            if (reference.get().msgListener != null) {
                reference.get().msgListener.onReceiveMessage(msg);
            }
        }
    }
}
