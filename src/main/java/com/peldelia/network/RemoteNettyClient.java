/*
 * Keeps one TCP link to the cloud server and sends queued commands over it. getInstance() builds
 * the client, and its constructor starts the send thread at once. insertCmd() queues a command and
 * starts a connect if the link is down. The send thread waits for the link, and the Netty event
 * loop reads replies, reconnects three seconds after a failed or lost link, and sends the
 * heartbeat when writing goes idle. The channel, connectState and flag fields are shared between
 * the caller's thread, the send thread and the event loop. uninit() ends all of this and clears
 * the singleton.
 */
package com.peldelia.network;

import android.content.SharedPreferences;
import android.util.Log;

import com.fentezo.baselib.BuildConfig;
import com.fentezo.baselib.utils.SPUtils;
import com.peldelia.application.MainApplication;
import com.peldelia.bean.Config;
import com.peldelia.controller.decoder.CommandDecoder;
import com.peldelia.service.IUserService;
import com.peldelia.serviceImpl.UserService;
import com.peldelia.utils.ByteBufUtils;
import com.peldelia.utils.MsgTool;
import com.peldelia.utils.SharedPreferenceHelper;

import org.json.JSONException;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

/**
 * Client of the cloud server (Socket), beside the gateway's GatewayNettyClient, with the same
 * framing ("@#$%" + 4 hex digits of length + JSON, see BwInstructCreator and MessageDecoder).
 * Replies go to CommandDecoder. The server is the one the app is set up for: host and port in the
 * "server_info" preferences, as the current SDK reads them, else the SDK's build defaults.
 */
public class RemoteNettyClient {

    /**
     * connect() returns early in the CONNECTED and CONNECTING states, so only DISCONNECTION lets a
     * new attempt start.
     */
    public static final int CONNECTED = 2;// 连接成功
    public static final int CONNECTING = 1;// 连接中
    public static final int DISCONNECTION = 0;// 未连接

    private static final String TAG = "RemoteNettyClient";

    /**
     * Seconds between reconnect attempts after a failed connect or a lost link.
     */
    private static final int RECONNECT_DELAY = 3;

    /**
     * How long a command waits in the queue for the link before it is dropped.
     */
    private static final long SEND_WAIT_MILLIS = 10000;

    /**
     * Set by getInstance() and cleared by uninit(), so a client that has been shut down is never
     * handed out again.
     */
    private static RemoteNettyClient nettyClient = null;

    private final Config config;
    private EventLoopGroup group;
    private Bootstrap bootstrap;
    /**
     * Set on the event loop when a connect succeeds and read by the send thread, hence volatile;
     * it is nulled when that channel goes inactive or on uninit().
     */
    private volatile Channel channel;

    /**
     * offer() in insertCmd does not block, so once 5000 commands are waiting a new one is not
     * queued.
     */
    private final ArrayBlockingQueue<String> sendQueue = new ArrayBlockingQueue<>(5000);// 发送的命令队列
    private volatile boolean sendFlag = true;
    private final SendThread sendThread = new SendThread();

    private volatile int connectState = DISCONNECTION;

    /**
     * Cleared by uninit(): no reconnect after that.
     */
    private volatile boolean flag = true;

    /**
     * Writer-idle periods without a heartbeat reply; AppHeartbeat resets it, the third one drops
     * the link.
     */
    private int pingCount = 0;

    private final IUserService userService = new UserService();

    /**
     * Because init() starts the send thread, the thread runs from the first getInstance() call and
     * is started only once per instance.
     */
    private RemoteNettyClient() {
        config = Config.getInstance();
        init();
    }

    public static synchronized RemoteNettyClient getInstance() {
        if (nettyClient == null) {
            nettyClient = new RemoteNettyClient();
        }
        return nettyClient;
    }

    private void init() {
        bootstrap = new Bootstrap();
        group = new NioEventLoopGroup();
        bootstrap.group(group);
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);
        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel socketChannel) {
                ChannelPipeline pipeline = socketChannel.pipeline();
                // Raises reader-idle and writer-idle events after 60 s each; only WRITER_IDLE is
                // acted on. MessageDecoder has to come before the handler, because channelRead
                // casts each message to a String.
                pipeline.addLast("idleStateHandler", new IdleStateHandler(60, 60, 0));
                pipeline.addLast("messageDecoder", new MessageDecoder());
                pipeline.addLast("clientHandler", new RemoteClientHandler());
            }
        });
        sendFlag = true;
        // As a daemon thread, the sender does not keep the process alive.
        sendThread.setDaemon(true);
        sendThread.start();
    }

    /**
     * The cloud server's host: "server_info" host, else the SDK's default host.
     */
    static String serverHost() {
        SharedPreferences sp = SPUtils.getSp("server_info");
        return sp.getString("host", BuildConfig.SERVER_HOST);
    }

    /**
     * The cloud server's port: "server_info" port, else the SDK's default port.
     */
    static int serverPort() {
        SharedPreferences sp = SPUtils.getSp("server_info");
        return sp.getInt("port", BuildConfig.SERVER_DEFAULT_PORT);
    }

    public synchronized void connect() {
        // bootstrap is null only after uninit(), so a client that has been shut down never
        // connects again.
        if (connectState == CONNECTED || connectState == CONNECTING || bootstrap == null) {
            return;
        }
        flag = true;
        connectState = CONNECTING;
        // Host and port are read again on every attempt, so a changed "server_info" takes effect
        // on the next reconnect.
        String host = serverHost();
        int port = serverPort();
        config.setServerIP(host);
        config.setServerPort(port);
        Log.d(TAG, "connect " + host + ":" + port);
        bootstrap.connect(host, port).addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (future.isSuccess()) {
                    channel = future.channel();
                    connectState = CONNECTED;
                    config.setConnected(true);
                    pingCount = 0;
                    Log.d(TAG, "连接服务器成功!");
                } else {
                    connectState = DISCONNECTION;
                    Log.d(TAG, "连接服务器失败: " + future.cause());
                    scheduleReconnect(future.channel());
                }
            }
        });
    }

    private void scheduleReconnect(Channel failed) {
        // The flag is checked again when the task runs, because uninit() may be called during the
        // wait. For example, a failure at 0 s leads to the next connect at 3 s, and to none if
        // uninit() ran at 1 s.
        if (!flag || group == null || group.isShuttingDown()) {
            return;
        }
        group.schedule(new Runnable() {
            @Override
            public void run() {
                if (flag) {
                    connect();
                }
            }
        }, RECONNECT_DELAY, TimeUnit.SECONDS);
    }

    /**
     * Closes the link for good and stops the send thread; the next getInstance() builds a new
     * client.
     */
    public synchronized void uninit() {
        Log.d(TAG, "---主动断开服务器连接----");
        // flag is cleared before the channel is closed, so the close cannot schedule a reconnect.
        // interrupt() wakes the send thread out of take() or sleep(), and the thread then returns.
        flag = false;
        sendFlag = false;
        sendQueue.clear();
        sendThread.interrupt();
        if (channel != null) {
            channel.close();
            channel = null;
        }
        if (group != null) {
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
            group = null;
            bootstrap = null;
        }
        connectState = DISCONNECTION;
        // The singleton is cleared only if it is still this instance, so a client built after this
        // one stays in place.
        synchronized (RemoteNettyClient.class) {
            if (nettyClient == this) {
                nettyClient = null;
            }
        }
    }

    /**
     * Queues a framed command; it is sent once the link is up (connecting first if needed).
     */
    public void insertCmd(String cmd) {
        if (cmd == null) {
            return;
        }
        sendQueue.offer(cmd);
        // Only DISCONNECTION starts a connect; while connecting, the command just waits in the
        // queue.
        if (connectState == DISCONNECTION) {
            connect();
        }
    }

    /**
     * Queues a framed command whose reply goes to the listener (matched by msg_id).
     */
    public void insertCmd(String cmd, ResponseListener listener) {
        // The listener is registered before its command is queued, so even a fast reply finds it.
        // The contains check keeps the timeout of a listener that is already waiting from being
        // restarted.
        if (listener != null && !ResponseHelper.gatewayResponseListeners.contains(listener)) {
            ResponseHelper.addListener(listener);
        }
        insertCmd(cmd);
    }

    public int getConnectState() {
        return connectState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public int getPingCount() {
        return pingCount;
    }

    public void setPingCount(int pingCount) {
        this.pingCount = pingCount;
    }

    private class SendThread extends Thread {
        SendThread() {
            super("remote-send");
        }

        @Override
        public void run() {
            while (sendFlag) {
                try {
                    String cmd = sendQueue.take();
                    // The command waits for the link for at most 10 s, polling every 50 ms. For
                    // example, if the link comes up at 4 s, the command is sent then; if the link
                    // is still down at 10 s, the command is dropped. Each queued command gets its
                    // own wait, starting when it is taken.
                    long deadline = System.currentTimeMillis() + SEND_WAIT_MILLIS;
                    while (sendFlag && (channel == null || !channel.isActive())
                            && System.currentTimeMillis() < deadline) {
                        Thread.sleep(50);
                    }
                    // A local copy is taken so that the event loop nulling the channel between the
                    // check and the write cannot cause a null dereference.
                    Channel c = channel;
                    if (c != null && c.isActive()) {
                        Log.d(TAG, "send, length=" + cmd.length());
                        c.writeAndFlush(ByteBufUtils.getSendByteBuf(cmd));
                    } else {
                        Log.d(TAG, "no link to the server, command dropped");
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hands replies to CommandDecoder, reconnects after a lost link and sends the heartbeat.
     */
    private class RemoteClientHandler extends ChannelInboundHandlerAdapter {

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            String strMsg = (String) msg;
            Log.d(TAG, "服务器端回复的消息：" + strMsg);
            try {
                new CommandDecoder(strMsg).decode();
            } catch (JSONException e) {
                Log.e(TAG, "bad message: " + strMsg, e);
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            // Only the current channel resets the state, so an old channel closing late cannot
            // mark a newer link as down.
            if (channel == ctx.channel()) {
                channel = null;
                connectState = DISCONNECTION;
                config.setConnected(false);
                config.setRemoteNetChanged(true);
                scheduleReconnect(ctx.channel());
            }
            super.channelInactive(ctx);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            Log.d(TAG, "网络异常: " + cause);
            // Closing fires channelInactive, which schedules the reconnect.
            ctx.close();
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            // Each 60 s stretch with nothing written counts one. The first and second counts send
            // a heartbeat, and the third closes the link, which triggers a reconnect. That third
            // count comes after about 180 s unless a reply resets the count in between.
            if (evt instanceof IdleStateEvent && ((IdleStateEvent) evt).state() == IdleState.WRITER_IDLE) {
                pingCount++;
                if (pingCount >= 3) {
                    pingCount = 0;
                    ctx.close();
                    return;
                }
                SharedPreferenceHelper sp = SharedPreferenceHelper.getInstance(MainApplication.getApplication(), "userInfo");
                try {
                    userService.cmd_remote_app_heartbeat(MsgTool.buildMsgId(), sp.getString("userTel"),
                            config.getCurrentSn(), sp.getString("remote_token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.userEventTriggered(ctx, evt);
        }
    }
}
