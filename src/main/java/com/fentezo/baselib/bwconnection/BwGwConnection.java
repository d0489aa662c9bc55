/*
 * Keeps one long connection through NettyClientGw and matches replies to the requests that caused
 * them. sendMsg turns a message into text, registers its IMsgListener under the message id with a
 * per-key Timer, and hands the text to the Netty client. Inbound text arrives through msgListener
 * in filterMsgToDeal, which parses the JSON. It then routes the message to a waiting response
 * listener (keyed by msg_id, or by the fixed name "gw_alias_set"), or, after isSendToMe filtering,
 * to ReportMsgHandler and every IReportListener. State changes from the client reach the keyed
 * status listeners through statusListener and also update the gateway login status in Config.
 * responseListeners, responseTimers and responseTimerOverTimeMap share one key and change together
 * under the instance lock; release() empties them and drops the client, so connect() must run
 * again before sending.
 */
package com.fentezo.baselib.bwconnection;

import android.text.TextUtils;

import com.fentezo.baselib.BuildConfig;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.ReportMsgHandler;
import com.fentezo.baselib.cache.ZoneCache;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.IReportListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.network.NetWorkUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:云端连接类，网关长连接
 */
public class BwGwConnection implements  IBwConnection {
    /**
     * Reply timeout in milliseconds (8000), used by the two-argument sendMsg and as the fallback
     * when a partial reply arrives for a key with no stored timeout.
     */
    private static final int DEFAULT_TIME_OUT = 8 * 1000;

    /**
     * Created lazily on the first connect and wired to this class's listeners; release sets it
     * back to null, which is why every user of it checks for null first.
     */
    private NettyClientGw nettyClient ;
    /**
     * Private so that instances come only from newInstance; each call builds a separate object
     * with its own listener maps.
     */
    private BwGwConnection() {
    }

    public static BwGwConnection newInstance() {
        return new BwGwConnection();
    }

    //监听连接到服务器和断开连接
    private HashMap<String, BwConnectionStatusListener> statusListenerMap = new HashMap<>();

    //消息回执回调
    private HashMap<String, IMsgListener> responseListeners = new HashMap<>();
    /**
     * Reply Timer per pending key; the timer task compares itself with the entry in this map, so a
     * replaced timer never delivers a stale timeout.
     */
    private HashMap<String, Timer> responseTimers = new HashMap<>();
    /**
     * Timeout requested for each pending key, kept so the timer can restart with the same length
     * when a non-final reply part arrives.
     */
    private HashMap<String, Integer> responseTimerOverTimeMap = new HashMap<>();

    //各类消息通知回调（如场景 添加、删除、定时等）
    private ConcurrentHashMap<String, IReportListener> reportListeners = new ConcurrentHashMap<>();

    /**
     * Holds at most one listener, told about gateway re-login and data refresh; setting it
     * replaces the previous one.
     */
    private IGwReconnectListener gwReconnectListener;


    @Override
    public void connect(IConnectListener connectListener) {
        // Takes host and port from Config, falling back to a built-in host when none is stored and
        // to BuildConfig.SERVER_DEFAULT_PORT when the port is -1.
        Config config = Config.getInstance();
        String host = config.getServerHost();
        if (host == null) {
            //默认值
            host = "gateway-server.example";
        }
        int port = config.getServerPort();
        if (port == -1) {
            port = BuildConfig.SERVER_DEFAULT_PORT;
        }
        LogHelper.d("BwGwConnection 重连host/ServerHost = " + host+" / "+ Config.getInstance().getServerHost()
                + "，port/ServerPort = " + port+" / "+ Config.getInstance().getServerPort());
        this.connect(host, port, connectListener);
    }

    @Override
    public void connect(String host, int port, IConnectListener connectListener) {
        // The three listeners are attached only when the client is created, so later connects
        // reuse the same wiring.
        if (nettyClient == null) {
            nettyClient = NettyClientGw.newInstance();
            nettyClient.setStatusListener(statusListener);
            nettyClient.setReConnectListener(reConnectListener);
            nettyClient.setMsgListener(msgListener);
        }

        nettyClient.connect(host, port, new INettyConnectListener() {
            @Override
            public void onConnectSuccess(String ip) {
                if (connectListener != null) {
                    connectListener.onConnectSuccess(ip);
                }
            }

            @Override
            public void onConnectFailed(Throwable e) {
                NetWorkUtils.NetworkType network = NetWorkUtils.getNetworkType(); // 获取当前网络状态
                LogHelper.d("current——net：" + network.toString());
                // With no network at all, the client is told to disconnect before the caller hears
                // of the failure.
                if (network == NetWorkUtils.NetworkType.NONE) {
                    disconnect(); //主动断开连接
                }

                if (connectListener != null) {
                    connectListener.onConnectFailed(e);
                }
            }
        });
    }

    @Override
    public void reConnect() {
        // Does nothing before the first connect or after release; passing reConnectListener makes
        // a failed reconnect with no network disconnect the client too.
        if (nettyClient == null) return;
        nettyClient.reconnect(reConnectListener);
    }

    @Override
    public void disconnect() {
        if (nettyClient == null)return;
        nettyClient.disConnect();
    }

    @Override
    public boolean isConnected(){
       return nettyClient == null ?  false : nettyClient.isConnected();
    }

    @Override
    public synchronized void release() {
        statusListenerMap.clear();
        reportListeners.clear();
        responseListeners.clear();
        responseTimerOverTimeMap.clear();
        // Cancelling stops each Timer's background thread, which clearing the map alone would not.
        for (Timer timer : responseTimers.values()) {
            timer.cancel();
        }
        responseTimers.clear();

        // The maps are emptied even when no client exists; the client is closed and dropped so the
        // next connect builds and wires a fresh one.
        if (nettyClient == null) return;
        nettyClient.close();
        nettyClient = null;
    }

    @Override
    public void addStatusListener(String key, BwConnectionStatusListener connectListener) {
        // A null key is stored as the empty string, so all null-key registrations share one slot
        // and replace each other; a null listener is ignored.
        if (key == null) key = "";
        if (connectListener != null) {
            statusListenerMap.put(key, connectListener);
        }
    }

    @Override
    public void removeStatusListener(String key) {
        if (key == null) key = "";
        statusListenerMap.remove(key);
    }

    @Override
    public void addMsgReportListener(String msgName, IReportListener listener) {
        // A later listener for the same name replaces the earlier one, but dealReportMsg calls
        // every registered listener for every report, whatever its key.
        if (msgName == null) msgName = "";
        if (listener == null) return;
        reportListeners.put(msgName, listener);
    }

    @Override
    public IReportListener getMsgReportListener(String msgName) {
        return reportListeners.get(msgName);
    }

    @Override
    public void removeMsgReportListener(String msgName) {
        if (msgName == null) msgName = "";
        reportListeners.remove(msgName);
    }

    @Override
    public void setGwReconnectListener(IGwReconnectListener gwReconnectListener) {
        this.gwReconnectListener = gwReconnectListener;
    }

    @Override
    public void sendMsg(BaseMsg msg, IMsgListener msgCallbackListener) {
        sendMsg(msg, msgCallbackListener, DEFAULT_TIME_OUT);
    }

    @Override
    public void sendMsg(BaseMsg msg, IMsgListener msgCallbackListener, int timeoutMillis) {
        // Before connect or after release this returns without calling the listener at all.
        if (nettyClient == null) return;

        String msgStr = GlobalGson.GSON.toJson(msg);
        String msgName = msg.getMsgId();
        // When the client exists but is down, the listener gets onFailed at once with the message
        // id, and nothing is registered or sent.
        if (!isConnected()){
            LogHelper.d("网关未连接，无法发送消息");
            if (msgCallbackListener != null) {
                msgCallbackListener.onFailed(msgName, "网关未连接") ;
                removeMsgListener(msgName);
            }

            return;
        }
        // Replies to "gw_alias_set" are looked up under that name rather than the id, so a second
        // such request replaces the first one's listener and timer.
        if ("gw_alias_set".equals(msg.getMsgName())) {
            //所有设置名字响应都走这里
            addMsgListener("gw_alias_set", msgCallbackListener, timeoutMillis);
        } else {
            addMsgListener(msgName, msgCallbackListener, timeoutMillis);
        }
        // The listener is registered before the send, so a reply that comes back quickly still
        // finds it.
        nettyClient.sendMsg(msgName, msgStr); //发送的消息msgName为msgId

    }

    @Override
    public void sendMsg(JSONObject jsonObject, IMsgListener msgCallbackListener, int timeoutMillis) {
        if (nettyClient == null) return;

        // optString gives an empty string when "msg_id" is missing, so all such messages share the
        // empty key.
        String msgId = jsonObject.optString("msg_id");
        if (!isConnected()){
            LogHelper.d("网关未连接，无法发送消息");
            if (msgCallbackListener != null) {
                msgCallbackListener.onFailed(msgId, "网关未连接") ;
                removeMsgListener(msgId);
            }
            return;
        }
        addMsgListener(msgId, msgCallbackListener, timeoutMillis);
        nettyClient.sendMsg(msgId, jsonObject.toString());
    }

    /**
     * 添加消息回执监听，并启动超时计时
     * @param msgName 消息唯一key
     * @param listener 监听
     */
    private synchronized void addMsgListener(String msgName, IMsgListener listener, int timeoutMillis) {
        // With a null listener nothing is registered and no timer starts. Example: two sends with
        // id 42 cancel the first Timer, and only the second listener can get the reply or the
        // timeout.
        if (listener != null) {
            if (msgName == null) msgName = "";
            responseListeners.put(msgName, listener);  // msgName 为此条消息去重的唯一key
            responseTimerOverTimeMap.put(msgName, timeoutMillis);  // msgName 为此条消息去重的唯一key

           Timer timer = responseTimers.get(msgName);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timer == null) {
                // The new Timer is stored before scheduling, so the task's identity check finds
                // it.
                timer = new Timer();
                responseTimers.put(msgName, timer);
                final String finalMsgName = msgName;
                final Timer finalTimer = timer;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The check and removal happen under the lock, but onTimeout runs outside
                        // it, so the listener can send again; if a reply or a newer request has
                        // replaced this timer, the task exits silently.
                        synchronized (BwGwConnection.this) {
                            if (responseTimers.get(finalMsgName) != finalTimer) return;
                            removeMsgListener(finalMsgName);
                        }
                        listener.onTimeout();
                    }
                }, timeoutMillis);
            }
        }
    }


    /**
     * Clears all three entries for the key together and cancels its timer; for an absent key only
     * the log line has any effect.
     */
    private synchronized void removeMsgListener(String msgName) {
        responseListeners.remove(msgName);
        responseTimerOverTimeMap.remove(msgName);
        Timer timer = responseTimers.get(msgName);
        if (timer != null) {
            timer.cancel();
        }
        responseTimers.remove(msgName);
        LogHelper.d("移除消息相关回调-" + msgName);
    }


    private void dealResponseMsg(String msgId, String msgClass, String msgName, int end, String msg) {
        // 在锁外回调，回调里可能接着发送下一条消息
        IMsgListener listener = takeResponseListener(msgId, end);
        // Null when nothing waits under this key or the maps are empty; the reply is then dropped.
        if (listener != null) {
            listener.onReceiveMessage(msg); //收到回调消息体
        }
    }

    /**
     * An end of -1 (field missing) or 1 marks the last part and removes the listener and timer.
     * Any other value, such as 0, keeps the listener and restarts the timer with the stored
     * timeout, so a multi-part reply times out only when the gap between parts exceeds it.
     * Example: timeout 8000, part with end 0 at 5 s, part with end 1 at 11 s; the first restarts
     * the 8 s wait, and the second arrives in time and clears everything.
     */
    private synchronized IMsgListener takeResponseListener(String msgId, int end) {
        if (responseListeners == null || responseListeners.size() <= 0) return null;
        if (msgId == null) msgId = "";
        final IMsgListener listener = responseListeners.get(msgId);
        if (listener == null) return null;

        //判断是否结束，结束则移除监听，否则重新计时等待后续消息
        Timer timer = responseTimers.get(msgId);
        if (end == -1 || end == 1) {
            removeMsgListener(msgId);
        } else {
            if (timer != null) {
                timer.cancel();
            }
            Integer outTimeMillis = responseTimerOverTimeMap.get(msgId);
            if (outTimeMillis == null) {
                outTimeMillis = DEFAULT_TIME_OUT;
            }
            timer = new Timer();
            responseTimers.put(msgId, timer);
            final String finalMsgName = msgId;
            final Timer finalTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (BwGwConnection.this) {
                        if (responseTimers.get(finalMsgName) != finalTimer) return;
                        removeMsgListener(finalMsgName);
                    }
                    listener.onTimeout();
                }
            }, outTimeMillis);
        }
        return listener;
    }

    private void dealReportMsg(String fromId, String msgName, int end, String msg) {
        // Every report goes to ReportMsgHandler first, then to each IReportListener;
        // filterMsgToDeal passes msg_class as fromId and the status field as end.
        ReportMsgHandler.dealMsg(fromId, msgName, msg);

        if (reportListeners != null && reportListeners.size() > 0) {
            for (IReportListener listener : reportListeners.values()) {
                listener.onMessageReport(fromId, msgName, end, msg); //收到回调消息体
            }
        }
    }

    /**
     * Receives state changes from the Netty client, updates gateway login state in Config, and
     * fans the events out to the keyed status listeners.
     */
    private BwBaseConnectionStatusListener statusListener = new BwBaseConnectionStatusListener() {
        @Override
        public void onConnected() {
            // The zone cache is cleared on each connect. Without stored gateway info this returns
            // early, and the status listeners then get no onConnected.
            ZoneCache.getInstance().clearCache(); //清除区域缓存

            //重置网关登录状态（断开连接后，重连）
            Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo() ;
            if (gatewayInfo == null) {
                LogHelper.d("未登录网关");
                return;
            }

            String gwMac = gatewayInfo.getGatewayMac();
            Config.LoginStatus gwStatus = gatewayInfo.getLoginStatus();
            LogHelper.d(gwMac + "-LoginStatus:" + gwStatus.toString());
            // LOGIN_FAILED is set by onDisconnected, so a gateway that was logged in is logged in
            // again with the stored user and token.
            if (gwStatus == Config.LoginStatus.LOGIN_FAILED){
                reLoginGateway(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayToken(), gwMac);
            }

            if (statusListenerMap != null && statusListenerMap.size() > 0) {
                for (BwConnectionStatusListener listener : statusListenerMap.values()) {
                    listener.onConnected();
                }
            }
        }

        @Override
        protected void onReLoginServerFailed(String fromId) {
            if (statusListenerMap != null && statusListenerMap.size() > 0) {
                for (BwConnectionStatusListener listener : statusListenerMap.values()) {
                    listener.onReLoginServerFailed(fromId);
                }
            }
        }

        @Override
        protected void onReLoginServer() {
            if (statusListenerMap != null && statusListenerMap.size() > 0) {
                for (BwConnectionStatusListener listener : statusListenerMap.values()) {
                    listener.onReLoginServer();
                }
            }
        }

        @Override
        protected void onReLoginGatewayFailed(String fromId) {
            if (statusListenerMap != null && statusListenerMap.size() > 0) {
                for (BwConnectionStatusListener listener : statusListenerMap.values()) {
                    listener.onReLoginGatewayFailed(fromId);
                }
            }
        }

        @Override
        protected void onReLoginGateway(String fromId) {
            // The single gateway reconnect listener is told before the keyed status listeners.
            if (gwReconnectListener != null) {
                gwReconnectListener.onReLoginGwSuccess(fromId);
            }

            if (statusListenerMap != null && statusListenerMap.size() > 0) {
                for (BwConnectionStatusListener listener : statusListenerMap.values()) {
                    listener.onReLoginGateway(fromId);
                }
            }
        }

        @Override
        protected void onReLoginGatewayAndDateUpdateSuccess(String fromId) {
            // Only the gateway reconnect listener hears of the data refresh; the status listeners
            // get nothing for this event.
            if (gwReconnectListener != null) {
                gwReconnectListener.onDateRefreshSuccess(fromId);
            }
        }

        @Override
        public void onDisconnected() {
            if (statusListenerMap != null && statusListenerMap.size() > 0) {
                for (BwConnectionStatusListener listener : statusListenerMap.values()) {
                    listener.onDisconnected();
                }
            }

            // After a drop, a gateway with any login status other than NO_LOGIN is marked
            // LOGIN_FAILED, which onConnected uses to trigger a re-login.
            Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo() ;
            if (gatewayInfo != null) {
                if (gatewayInfo.getLoginStatus() != Config.LoginStatus.NO_LOGIN) {
                    gatewayInfo.setLoginStatus(Config.LoginStatus.LOGIN_FAILED);
                }
            }
        }
    };

    /**
     * Used for automatic reconnects: success is ignored, and a failure with no network disconnects
     * the client.
     */
    private INettyConnectListener reConnectListener = new INettyConnectListener() {
        @Override
        public void onConnectSuccess(String ip) {
        }

        @Override
        public void onConnectFailed(Throwable e) {
            NetWorkUtils.NetworkType network = NetWorkUtils.getNetworkType(); // 获取当前网络状态
            LogHelper.d("current——net：" + network.toString());
            if (network == NetWorkUtils.NetworkType.NONE) {
                disconnect(); //主动断开连接
            }
        }
    };

    /**
     * Only onReceiveMessage does anything here; every inbound text goes to filterMsgToDeal.
     */
    private IMsgListener msgListener= new IMsgListener() {
        @Override
        public void onReceiveMessage(String msg) {
            filterMsgToDeal(msg);
        }

        @Override
        public void onFailed(String msgId, String msg) {

        }

        @Override
        public void onTimeout() {

        }
    };

    /**
     * Empty text is ignored, and text that is not a JSON object is printed and dropped.
     */
    private void filterMsgToDeal(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(msg);
            String msgClass = jsonObject.optString("msg_class"); //报文业务类型
            String msgName = jsonObject.optString("msg_name");
            String from = jsonObject.optString("from");
            String to = jsonObject.optString("to");
            String msgId = jsonObject.optString("msg_id");
            String msgType = jsonObject.optString("msg_type");
            int status = jsonObject.optInt("status");
            // A missing "end" becomes -1, which takeResponseListener treats like 1 and which ends
            // the wait.
            int end = jsonObject.optInt("end", -1); // 是否结束

            if ("gw_alias_set".equals(msgName)) { //去请求监听处查找
                // When this check fails, the response listener is not called either, so a pending
                // "gw_alias_set" request ends in its timeout.
                if (!isSendToMe(msg, from, to, msgClass, msgName)) return; //判断是否接收到此消息
                dealReportMsg(msgClass, msgName, status, msg);//除了请求监听处查找监听，走原来消息通道

                //响应消息以 "gw_alias_set" 为key
                dealResponseMsg(msgName, msgClass, msgName, end, msg);

            } else if (isResponse(msgId, msgType)) { //请求监听处有无监听此消息
                // Replies skip isSendToMe; a pending listener under the msg_id is enough.
                dealResponseMsg(msgId, msgClass, msgName, end, msg);
            } else {
                if (!isSendToMe(msg, from, to, msgClass, msgName)) return; //判断是否接收到此消息
                dealReportMsg(msgClass, msgName, status, msg); //根据msgName进行分配
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否有此消息的回执监听
     */
    private synchronized boolean isResponse(String msgId, String msgType) {
        // msgType is not consulted; only whether a listener is stored under msgId decides.
        if (responseListeners == null) return false;
        IMsgListener iMsgListener = responseListeners.get(msgId);
        if (iMsgListener != null) { //关键词在key集合内
            return true;
        }
        return false;
    }


    /**
     * 是否是有效消息（网关或服务器分别过滤）
     */
    private boolean isSendToMe(String msg, String from, String to, String msg_class, String msgName) {
        // An empty from means the server sent the message: app_auth passes, and anything else
        // needs a current user, a server login of LOGIN_SUCCESS and to equal to that user. A
        // non-empty from means a gateway: it must equal the stored gateway MAC, and to must equal
        // the current user. Example: from "", class other than app_auth, to "u1" passes only while
        // "u1" is the current user and is logged in.
        Config config = Config.getInstance() ;
        String currentUser = config.getCurrentUser() ;

        if ("".equals(from)) { // 服务器数据
            if ("app_auth".equals(msg_class)) { //登录信息过滤
                return true;
            }
            if (currentUser == null) {
                LogHelper.d("无登录用户,数据丢弃");
                return false;
            }

            if (config.getServerLoginStatus() != Config.LoginStatus.LOGIN_SUCCESS) {
                LogHelper.d("用户还未登录服务器,数据丢弃");
                return false;
            }

            if (currentUser.equals(to)) { //当前登录的账号
                return true;
            }

            LogHelper.d("？？？这条消息：" + msg);
        } else { // 网关数据
            Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
            if (gatewayInfo == null) {
                LogHelper.d("还未登录网关,数据丢弃");
                return false;
            }
            String gwMac = gatewayInfo.getGatewayMac();

            if (from != null && !from.equals(gwMac)) {
                LogHelper.d("不是当前登录网关发送的数据，丢弃");
                return false;
            }

            if (currentUser == null || !currentUser.equals(to)) {
                LogHelper.d("不是发送给自己的消息，丢弃");
                return false;
            }

            return true;
        }

        // Server messages for another user reach this point after being logged.
        return false;
    }


}
