/*
 * A lazily created singleton that holds one Netty TCP connection to the gateway at the IP and port
 * stored in Config. init builds the bootstrap, whose pipeline runs idle detection, then
 * MessageDecoder framing, then GatewayNettyClientHandler, and it starts one SendThread that drains
 * a bounded queue filled by insertCmd and writes each string to the current channel. connect moves
 * the state from DISCONNECTION to CONNECTING. On success the connect listener sets CONNECTED and
 * calls service.cmd_gateway_login; on failure it schedules reconnect after 3 seconds. reconnect
 * runs a gateway search that may update Config's address, then calls connect after one second, and
 * uninit tears everything down.
 */
package com.peldelia.network;

import android.os.Message;
import android.util.Log;

import com.peldelia.activity.BaseActivity;
import com.peldelia.activity.GatewayActivity;
import com.peldelia.activity.GuideActivity;
import com.peldelia.activity.LoginActivity;
import com.peldelia.bean.Config;
import com.peldelia.bean.GatewayInfo;
import com.peldelia.service.IGwService;
import com.peldelia.serviceImpl.GwService;
import com.peldelia.utils.ByteBufUtils;
import com.peldelia.utils.MsgTool;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * 网关客户端(Socket)
 */
public class GatewayNettyClient {

    /**
     * These are the values of connectState; connect returns early on CONNECTED or CONNECTING, so a
     * new attempt only starts from DISCONNECTION.
     */
    public static final int CONNECTED = 2;// 连接成功
    public static final int CONNECTING = 1;// 连接中
    public static final int DISCONNECTION = 0;// 未连接

    /**
     * Created by getInstance and set back to null by uninit, so the next getInstance builds a
     * fresh client with a new event loop group, bootstrap and send thread.
     */
    private static GatewayNettyClient nettyClient = null;

    private Config config;
    private EventLoopGroup group = null;
    private Bootstrap bootstrap = null;
    private ChannelFuture channelFuture = null;

    /**
     * Once 5000 commands are waiting, offer in insertCmd returns false and the new command is not
     * queued.
     */
    private ArrayBlockingQueue<String> sendQueue = new ArrayBlockingQueue<String>(5000);// 发送的命令队列
    /**
     * This is the loop condition of SendThread; stopSendThread clears it so the thread leaves its
     * loop after its current iteration.
     */
    private boolean sendFlag = true;// 发送消息的标记
    /**
     * A Thread can be started only once, so each client instance owns its own thread, started
     * exactly once from init.
     */
    private SendThread sendThread = new SendThread();// 发送消息的线程

    /**
     * Written from the connect listener, from GatewayNettyClientHandler's channel events and from
     * uninit.
     */
    private int connectState = DISCONNECTION;

    /**
     * Cleared by uninit and set on a successful connect or through setFlag; the 3-second retry
     * after a failed connect calls reconnect only while this is true.
     */
    private boolean flag = true;

    /**
     * Counts writer-idle events; GatewayNettyClientHandler increments it and rebuilds the client
     * once it reaches 3.
     */
    private int pingCount = 0;

    private IGwService service;

    /**
     * init runs first and already starts the send thread; service is assigned afterwards and is
     * first used in the connect listener.
     */
    private GatewayNettyClient() {
        init();
        service = new GwService();
    }

    /**
     * Assigned by each reconnect and set back to null when any connect attempt completes.
     */
    private SearchGateway4Reconnected search;

    /**
     * This is the only way to obtain the client; the pipeline initializer also reads the static
     * field when each channel is created.
     */
    public static GatewayNettyClient getInstance() {
        if (nettyClient == null)
            nettyClient = new GatewayNettyClient();
        return nettyClient;
    }

    /**
     * 初始化客户端(netty)
     */
    private void init() {
        // A new instance always starts as DISCONNECTION, so the first connect is allowed to
        // proceed.
        setConnectState(DISCONNECTION);
        config = Config.getInstance();
        bootstrap = new Bootstrap();
        group = new NioEventLoopGroup();
        bootstrap.group(group);
        bootstrap.channel(NioSocketChannel.class);
        // TCP_NODELAY disables Nagle batching, so short command frames are sent immediately
        // instead of waiting to be coalesced.
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.handler(new ChannelInitializer<SocketChannel>() {

            @Override
            protected void initChannel(SocketChannel socketChannel) throws Exception {
                ChannelPipeline pipeline = socketChannel.pipeline();
                // This fires READER_IDLE after 60 seconds without reads and WRITER_IDLE after 60
                // seconds without writes; the handler acts only on WRITER_IDLE.
                pipeline.addLast("idleStateHandler",
                        new IdleStateHandler(60, 60, 0));
                // The decoder sits before the handler, so the handler receives only complete
                // frames as Strings.
                pipeline.addLast("messageDecoder", new MessageDecoder());
                // nettyClient is read when each channel is initialised, which happens on connect
                // after getInstance has already assigned it.
                pipeline.addLast("clientHandler", new GatewayNettyClientHandler(nettyClient));
            }
        });
        // 启动发送消息的线程
        startSendThread();
    }

    /**
     * The teardown order is: block retries, stop sending, close the channel, shut down the loop
     * group, then drop the singleton.
     */
    public void uninit() {
        Log.d("GatewayNettyClient", "---主动断开网关连接----");
        // Clearing flag first makes any pending 3-second retry skip reconnect.
        flag = false;
        // 停止发送消息的线程
        stopSendThread();
        if (channelFuture != null) {
            channelFuture.channel().closeFuture();
            // Closing an active channel fires channelInactive in the handler, which may itself
            // call reconnect depending on the current activity.
            channelFuture.channel().close();
            channelFuture = null;
        }
        // The singleton reference and the bootstrap are cleared only when a group existed.
        if (group != null) {
            group.shutdownGracefully();
            group = null;
            nettyClient = null;
            bootstrap = null;
        }
        setConnectState(DISCONNECTION);
    }

    /**
     * 插入发送的命令(不带自定义监听)
     *
     * @param cmd
     */
    public void insertCmd(String cmd) {
        // offer never blocks; the caller is not told whether the command was queued.
        sendQueue.offer(cmd);
    }

    /**
     * 插入发送的命令(带自定义监听)
     *
     * @param cmd
     */
    public void insertCmd(String cmd, ResponseListener listener) {
        // The listener is added to ResponseHelper only if it is not already in
        // gatewayResponseListeners, so repeated calls with the same listener register it once.
        sendQueue.offer(cmd);
        if (listener != null && !ResponseHelper.gatewayResponseListeners.contains(listener)) {
            ResponseHelper.addListener(listener);
        }
    }

    /**
     * 停止发送命令的线程
     */
    private void stopSendThread() {
        // Pending commands are discarded before the thread is told to stop.
        sendQueue.clear();
        sendFlag = false;
        // The interrupt wakes the thread if it is blocked in sendQueue.take().
        sendThread.interrupt();
    }

    /**
     * 启动发送命令的线程
     */
    private void startSendThread() {
        // This runs once per instance from init; a second start on the same thread would throw
        // IllegalThreadStateException.
        sendQueue.clear();
        sendFlag = true;
        sendThread.start();
    }

    /**
     * 发送消息的线程
     */
    private class SendThread extends Thread {
        @Override
        public void run() {
            while (sendFlag) {
                try {
                    // take blocks until a command exists, so an idle client uses no CPU here.
                    String cmd = sendQueue.take();
                    // A command taken while channelFuture is still null (not yet connected) is
                    // consumed and not written.
                    if (channelFuture != null && cmd != null) {
                        Log.d("SendThread", "=======向网关发送消息========");
                        Log.d("SendThread", "send ,length=" + cmd.length());
                        // ByteBufUtils.getSendByteBuf turns the string into the outgoing frame;
                        // that conversion can throw UnsupportedEncodingException, which skips this
                        // command.
                        channelFuture.channel().writeAndFlush(
                                ByteBufUtils.getSendByteBuf(cmd));
                    }
                } catch (InterruptedException | UnsupportedEncodingException e) {
                    // After stopSendThread has cleared sendFlag, the loop ends once this catch
                    // finishes.
                    sendThread.interrupt();
                } catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * For example, a second call made while the first attempt is still pending sees CONNECTING and
     * returns without opening another socket.
     */
    public void connect() {
        Log.d("GatewayNettyClient", "---------connect---------"+ getConnectState());
        if (getConnectState() == CONNECTED
                || getConnectState() == CONNECTING)
            return;
        setConnectState(CONNECTING);
        // After uninit the bootstrap is null, so on a torn-down instance only the state changes to
        // CONNECTING.
        if (bootstrap != null) {
            ChannelFuture f = bootstrap.connect(config.getGatewayIP(),
                    config.getGatewayPort());
            // The outcome is handled asynchronously by listener on the event loop, not on the
            // caller's thread.
            f.addListener(listener);
        }
    }

    private ChannelFutureListener listener = new ChannelFutureListener() {
        @Override
        public void operationComplete(ChannelFuture channelFuture)
                throws Exception {
            // The search that triggered this attempt is released whether the connect succeeded or
            // failed.
            search = null;
            if (channelFuture.isSuccess()) {
                // Storing the successful future is what lets SendThread start writing queued
                // commands.
                GatewayNettyClient.this.channelFuture = channelFuture;
                setConnectState(CONNECTED);
                Log.d("NettyClient", "连接网关成功!");
                flag = true;

                try {
                    // The two branches differ only when the token or phone is missing: the
                    // LAN-changed branch sends an empty string where the other sends Config's
                    // gateway token.
                    if (config.isLanNetChanged()) {
                        // The phone-and-token login is used only when both values are non-null and
                        // non-empty; otherwise the user name is sent.
                        if ((config.getSzToken() != null && config.getMoblePhone() != null)
                                && (!config.getSzToken().equals("") && !config.getMoblePhone().equals("")))
                            service.cmd_gateway_login(MsgTool.buildMsgId(), config.getMoblePhone(), config.getCurrentSn(), config.getSzToken(), config.getPassWord());
                        else
                            service.cmd_gateway_login(MsgTool.buildMsgId(), config.getUserName(), config.getCurrentSn(), "", config.getPassWord());
                    } else {
                        if ((config.getSzToken() != null && config.getMoblePhone() != null)
                                && (!config.getSzToken().equals("") && !config.getMoblePhone().equals("")))
                            service.cmd_gateway_login(MsgTool.buildMsgId(), config.getMoblePhone(), config.getCurrentSn(), config.getSzToken(), config.getPassWord());
                        else
                            service.cmd_gateway_login(MsgTool.buildMsgId(), config.getUserName(), config.getCurrentSn(), config.getGwToken(), config.getPassWord());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On failure the state returns to DISCONNECTION, so the scheduled retry's connect
                // is not blocked by the CONNECTING guard.
                setConnectState(DISCONNECTION);
                // The UI is notified only outside the guide, login and gateway screens and only
                // while not logged in to the gateway: it posts message -101 with arg1 -1 to the
                // current activity's handler.
                if (!(BaseActivity.mCurrentActivity instanceof GuideActivity)
                        && !(BaseActivity.mCurrentActivity instanceof LoginActivity)
                        && !(BaseActivity.mCurrentActivity instanceof GatewayActivity)) {
                    config.setConnected(false);
                    if (!config.isGwLogined()) {
                        Message messageg = new Message();
                        messageg.what = -101;
                        messageg.arg1 = -1;
                        ((BaseActivity) BaseActivity.mCurrentActivity).handler.sendMessage(messageg);
                    }
                }
                Log.d("NettyClient", "连接网关失败！");
                // The retry is scheduled regardless of the current screen, 3 seconds later on the
                // failed channel's event loop, and it runs only if flag is still set and the
                // gateway is not logged in.
                channelFuture.channel().eventLoop()
                        .schedule(new Runnable() {
                            public void run() {
                                if (flag) {
                                    if (!config.isGwLogined())
                                        reconnect();
                                }
                            }
                        }, 3, TimeUnit.SECONDS);
            }
        }
    };

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public int getConnectState() {
        return connectState;
    }

    /**
     * 重连操作
     */
    public void reconnect() {
        // Each call creates and starts a new search; the previous one is simply replaced in the
        // field.
        search = new SearchGateway4Reconnected();
        search.registerNetworkCallback(new SearchGateway4Reconnected.NetworkInfoCallback() {
            @Override
            public void addressInfoCallback(List<GatewayInfo> gatewayInfos) {

                // The first gateway whose sn equals the current sn replaces Config's IP and port;
                // if none matches, the old address is kept.
                if (gatewayInfos != null && !gatewayInfos.isEmpty()) {
                    for (GatewayInfo g : gatewayInfos) {
                        if (config.getCurrentSn() != null && config.getCurrentSn().equals(g.getSn())) {
                            Log.d("ip----", "addressInfoCallback: " + g.getIp());
                            config.setGatewayIP(g.getIp());
                            config.setGatewayPort(g.getPort());
                            break;
                        }
                    }
                }
            }

            @Override
            public void findIpAndPortSocketTimeOut(IOException e) {

            }

            @Override
            public void receiveData(String s) {

            }
        });
        search.start();
        Log.d("search.start()----", "search.start()");
        // connect fires 1000 ms later whether or not the search has reported yet, so it may still
        // use the previous address; if it fails, the listener's retry loop continues.
        Timer timer = new Timer();//实例化Timer类
        timer.schedule(new TimerTask() {
            public void run() {
                Log.d("connect----", "connect: ");
                GatewayNettyClient.this.connect();//要执行的操作
            }
        }, 1000);

    }

    /**
     * Read and written by GatewayNettyClientHandler to count idle periods across events.
     */
    public int getPingCount() {
        return pingCount;
    }

    public void setPingCount(int pingCount) {
        this.pingCount = pingCount;
    }

    /**
     * Read by the retry task in the connect listener; GatewayNettyClientHandler sets it to true on
     * a freshly created client before reconnecting.
     */
    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
