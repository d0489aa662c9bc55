/*
 * Keeps one shared connection to the cloud server through a NettyClient and matches replies to the
 * requests that caused them. sendMsg registers an IMsgListener and a Timer under the message id,
 * then sends. Every incoming text goes through filterMsgToDeal. If a listener waits for its id,
 * the text is a reply. Otherwise, after an addressee check, it is a report for ReportMsgHandler
 * and each IReportListener. A reply either closes its request or, when more parts follow, restarts
 * the request's timer; a timer that fires first calls onTimeout. Connection events pass through a
 * BwBaseConnectionStatusListener subclass that logs in again and forwards each event to the
 * registered status listeners.
 */
package com.fentezo.baselib.bwconnection;

import android.text.TextUtils;

import com.fentezo.baselib.BuildConfig;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.ReportMsgHandler;
import com.fentezo.baselib.message.IReportListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.network.NetWorkUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接实现类
 */
public class BwConnectionImpl implements IBwConnection {

    /**
     * Created by the first connect(host, port, ...) and set to null by release; while it is null,
     * the other operations return early or report not connected.
     */
    private NettyClient nettyClient;

    /**
     * Default wait for a reply in milliseconds; it is also used when a continued reply finds no
     * stored wait for its id.
     */
    private static final int DEFAULT_TIME_OUT = 8000;
    private HashMap<String, BwConnectionStatusListener> statusListenerMap = new HashMap<>();
    /**
     * These three maps keyed by message id are changed together under the instance lock by
     * addMsgListener, removeMsgListener and takeResponseListener. The wait stored per id lets a
     * multi-part reply restart its timer with the caller's wait.
     */
    private HashMap<String, IMsgListener> responseListeners = new HashMap<>();
    private HashMap<String, Timer> responseTimers = new HashMap<>();
    private HashMap<String, Integer> responseTimerOverTimeMap = new HashMap<>();

    /**
     * Keyed by a caller-chosen name; a null key is stored as the empty string, so at most one
     * listener can hold it.
     */
    private ConcurrentHashMap<String, IReportListener> reportListeners = new ConcurrentHashMap<>();

    private static final BwConnectionImpl BW_CONNECTION = new BwConnectionImpl();

    private BwConnectionImpl() {

    }

    public static BwConnectionImpl getInstance() {

        return BW_CONNECTION;
    }

    /**
     * Falls back to defaults when Config holds no host (null) or no port (-1); the overload then
     * writes the chosen host and port back into Config.
     */
    @Override
    public void connect(IConnectListener connectListener) {
        Config config = Config.getInstance();
        String serverHost = config.getServerHost();
        if (serverHost == null) {
            serverHost = "cloud-server.example";
        }
        int serverPort = config.getServerPort();
        if (serverPort == -1) {
            serverPort = BuildConfig.SERVER_DEFAULT_PORT;
        }
        connect(serverHost, serverPort, connectListener);

    }

    @Override
    public void connect(final String host, final int port, final IConnectListener connectListener) {
        Config config = Config.getInstance();
        config.setServerHost(host);
        config.setServerPort(port);
        // The client is built and wired to the three internal listeners only when none exists;
        // after release, the next connect builds a new one.
        if (nettyClient == null) {
            nettyClient = NettyClient.newInstance();
            nettyClient.setStatusListener(statusListener);
            nettyClient.setReConnectListener(reConnectListener);
            nettyClient.setMsgListener(msgListener);
        }
        nettyClient.connect(host, port, new INettyConnectListener() {
            @Override
            public void onConnectSuccess(String msg) {
                if (connectListener != null) {
                    connectListener.onConnectSuccess(msg);
                }
            }

            @Override
            public void onConnectFailed(Throwable throwable) {
                // With no network at all, the attempt is torn down by disconnect before the caller
                // is told of the failure.
                NetWorkUtils.NetworkType current = NetWorkUtils.getNetworkType();
                LogHelper.d("current——net：" + current.toString());
                if (current == NetWorkUtils.NetworkType.NONE) {
                    disconnect();
                }
                if (connectListener != null) {
                    connectListener.onConnectFailed(throwable);
                }
            }

        });

    }

    @Override
    public void reConnect() {
        if (nettyClient == null) {
            return;
        }
        // Reconnect results go only to reConnectListener; the caller gets no callback.
        nettyClient.reconnect(reConnectListener);
    }

    @Override
    public void disconnect() {
        if (nettyClient == null) {
            return;
        }
        nettyClient.disConnect();
    }

    @Override
    public boolean isConnected() {
        if (nettyClient == null) {
            return false;
        }
        return nettyClient.isConnected();
    }

    @Override
    public void release() {
        // Clears all listeners and cancels every pending reply timer, so no waiting caller gets
        // onTimeout, then closes the client.
        statusListenerMap.clear();
        reportListeners.clear();
        synchronized (this) {
            responseListeners.clear();
            responseTimerOverTimeMap.clear();
            for (Timer timer : responseTimers.values()) {
                timer.cancel();
            }
            responseTimers.clear();
        }
        if (nettyClient == null) {
            return;
        }
        nettyClient.close();
        nettyClient = null;
    }


    @Override
    public void addStatusListener(String key, BwConnectionStatusListener statusListener) {
        // A null key becomes the empty string and a null listener is ignored; a repeated key
        // replaces the earlier listener.
        if (key == null) {
            key = "";
        }
        if (statusListener != null) {
            statusListenerMap.put(key, statusListener);
        }

    }

    @Override
    public void removeStatusListener(String key) {
        if (key == null) {
            key = "";
        }
        statusListenerMap.remove(key);
    }

    @Override
    public void addMsgReportListener(String key, IReportListener reportListener) {
        if (key == null) {
            key = "";
        }
        if (reportListener == null) {
            return;
        }
        reportListeners.put(key, reportListener);

    }

    @Override
    public IReportListener getMsgReportListener(String key) {
        return reportListeners.get(key);
    }

    @Override
    public void removeMsgReportListener(String key) {
        if (key == null) {
            key = "";
        }
        reportListeners.remove(key);
    }

    private IGwReconnectListener gwReconnectListener;

    @Override
    public void setGwReconnectListener(IGwReconnectListener gwReconnectListener) {
        this.gwReconnectListener = gwReconnectListener;
    }

    @Override
    public void sendMsg(BaseMsg msg, IMsgListener msgListener) {
        sendMsg(msg, msgListener, DEFAULT_TIME_OUT);

    }

    /**
     * Serialises the message with Gson, then either fails at once through onFailed when not
     * connected, or registers the listener and sends.
     */
    @Override
    public void sendMsg(BaseMsg msg, IMsgListener msgListener, int overTime) {
        if (nettyClient == null) {
            return;
        }
        String message = new Gson().toJson(msg);
        String msgId = msg.getMsgId();
        if (!isConnected()) {
            LogHelper.d("服务器未连接，无法发送消息");
            if (msgListener != null) {
                msgListener.onFailed(msgId, "服务器未连接");
                // removeMsgListener also clears any earlier registration under the same id and
                // cancels its timer.
                removeMsgListener(msgId);
            }
            return;
        }
        // The listener is registered before the send, so a reply that comes back at once finds it.
        if ("gw_alias_set".equals(msg.getMsgName())) {
            // Gateway rename replies are keyed by message name, not id, because filterMsgToDeal
            // hands every gw_alias_set message to the listener stored under that name.
            addMsgListener("gw_alias_set", msgListener, overTime);
        } else {
            addMsgListener(msgId, msgListener, overTime);
        }
        nettyClient.sendMsg(msgId, message);
    }

    @Override
    public void sendMsg(JSONObject jsonObject, IMsgListener msgListener, int overTime) {
        if (nettyClient == null) {
            return;
        }
        // optString gives the empty string when msg_id is absent, and the listener is then stored
        // under that key.
        String msgId = jsonObject.optString("msg_id");
        if (!isConnected()) {
            LogHelper.d("服务器未连接，无法发送消息");
            if (msgListener != null) {
                msgListener.onFailed(msgId, "服务器未连接");
                removeMsgListener(msgId);
            }
            return;
        }
        addMsgListener(msgId, msgListener, overTime);
        nettyClient.sendMsg(msgId, jsonObject.toString());
    }

    /**
     * Stores the listener and its wait, then starts a one-shot timer unless one already runs for
     * the id. In that case the new listener replaces the old one but the earlier deadline stays. A
     * null id is stored as the empty string. Example: with the default 8000 ms and no reply within
     * 8 s, the timer calls onResponseTimeout for this id.
     */
    private synchronized void addMsgListener(final String msgId, final IMsgListener msgListener, final int overTime) {
        if (msgListener == null) {
            return;
        }
        String id = msgId;
        if (id == null) {
            id = "";
        }
        responseListeners.put(id, msgListener);
        responseTimerOverTimeMap.put(id, overTime);
        Timer timer = responseTimers.get(id);
        if (timer != null) {
            return;
        }
        timer = new Timer();
        responseTimers.put(id, timer);
        final String finalId = id;
        // The timer object is captured so that onResponseTimeout can tell whether it is still the
        // current timer for the id.
        final Timer finalTimer = timer;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                onResponseTimeout(finalId, finalTimer);
            }
        }, overTime);
    }

    private synchronized void removeMsgListener(String msgId) {
        responseListeners.remove(msgId);
        responseTimerOverTimeMap.remove(msgId);
        Timer timer = responseTimers.get(msgId);
        if (timer != null) {
            timer.cancel();
        }
        responseTimers.remove(msgId);
        LogHelper.d("移除消息相关回调-" + msgId);

    }

    /**
     * A timer that was replaced or removed may still fire; comparing it with the stored timer
     * makes a stale one do nothing. The listener is taken and removed under the lock but called
     * outside it.
     */
    private void onResponseTimeout(String id, Timer timer) {
        IMsgListener listener;
        synchronized (this) {
            if (responseTimers.get(id) != timer) {
                return;
            }
            listener = responseListeners.get(id);
            removeMsgListener(id);
        }
        if (listener != null) {
            listener.onTimeout();
        }
    }

    private void dealResponseMsg(String responseMsgId, String msgClass, String msgName, int end, String message) {
        // The listener is called outside the lock, as it may send the next message from there.
        IMsgListener responseListener = takeResponseListener(responseMsgId, end);
        if (responseListener != null) {
            responseListener.onReceiveMessage(message);
        }
    }

    /**
     * Returns the listener waiting for a reply, or null. end -1 (field missing) or 1 closes the
     * request: the entries are removed and the timer cancelled. Any other end value keeps the
     * listener and restarts the timer with the stored wait, so each part grants a full new period.
     * Example: wait 8000 ms, a part with end 0 arrives at 3 s, and the deadline moves from 8 s to
     * 11 s.
     */
    private synchronized IMsgListener takeResponseListener(String responseMsgId, int end) {
        if (responseListeners == null || responseListeners.size() <= 0) {
            return null;
        }
        String msgId = responseMsgId;
        if (msgId == null) {
            msgId = "";
        }
        final IMsgListener responseListener = responseListeners.get(msgId);
        if (responseListener == null) {
            return null;
        }
        Timer timer = responseTimers.get(msgId);

        if (end == -1 || end == 1) {
            removeMsgListener(msgId);
            return responseListener;
        }
        if (timer != null) {
            timer.cancel();
        }
        Integer overTimeInt = responseTimerOverTimeMap.get(msgId);
        if (overTimeInt == null) {
            overTimeInt = DEFAULT_TIME_OUT;
        }
        timer = new Timer();
        responseTimers.put(msgId, timer);
        final String finalId = msgId;
        final Timer finalTimer = timer;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                onResponseTimeout(finalId, finalTimer);
            }
        }, overTimeInt);
        return responseListener;
    }

    /**
     * Every report reaches ReportMsgHandler first, then each registered report listener, in no set
     * order.
     */
    private void dealReportMsg(String msgClass, String msgName, int status, String message) {
        ReportMsgHandler.dealMsg(msgClass, msgName, message);
        if(reportListeners==null||reportListeners.size()<=0){
            return;
        }
        for (IReportListener listener : reportListeners.values()) {
            listener.onMessageReport(msgClass, msgName, status, message);
        }
    }

    /**
     * Parses each incoming text once and picks its route. A message counts as a reply only if a
     * listener is registered under its msg_id at that moment. A reply arriving after its timeout
     * is therefore handled as a report and must pass isSendToMe. Text that is not valid JSON is
     * only printed.
     */
    private void filterMsgToDeal(String message) {
        if(TextUtils.isEmpty(message)){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            String msgClass = jsonObject.optString("msg_class");
            String msgName = jsonObject.optString("msg_name");
            String source = jsonObject.optString("from");
            String target = jsonObject.optString("to");
            String msgId = jsonObject.optString("msg_id");
            String msgType = jsonObject.optString("msg_type");
            int status = jsonObject.optInt("status");
            int end = jsonObject.optInt("end", -1);//0为有后续，1或缺省为最后一条响应

            // For a rename, the report dispatch comes first; then the listener stored under the
            // name gw_alias_set gets the message, if one is waiting.
            if ("gw_alias_set".equals(msgName)) {//网关改名特殊处理,既作为响应也作为通知
                boolean sendToMe = isSendToMe(message, source, target, msgClass, msgName);
                if (!sendToMe) {
                    return;
                }
                dealReportMsg(msgClass, msgName, status, message);
                dealResponseMsg(msgName, msgClass, msgName, end, message);
                return;
            }
            if (isResponse(msgId, msgType)) {
                dealResponseMsg(msgId, msgClass, msgName, end, message);
            } else {
                boolean sendToMe = isSendToMe(message, source, target, msgClass, msgName);
                if (!sendToMe) {
                    return;
                }
                dealReportMsg(msgClass, msgName, status, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A message is recognised as a reply only by a waiting listener under its msg_id, checked
     * under the same lock that guards registration.
     */
    private synchronized boolean isResponse(String msgId, String msgType) {
        if (responseListeners == null) {
            return false;
        }
        IMsgListener listener = responseListeners.get(msgId);
        return listener != null;
    }

    /**
     * An empty sender means the server: app_auth messages always pass, and others need a current
     * user, a successful server login and a target equal to that user. Any other sender must match
     * the stored gateway's MAC, and the target must be the current user.
     */
    private boolean isSendToMe(String message, String fromId, String target, String msgClass, String msgName) {
        Config config = Config.getInstance();
        String currentUser = config.getCurrentUser();
        if ("".equals(fromId)) {
            if ("app_auth".equals(msgClass)) {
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
            if (currentUser.equals(target)) {
                return true;
            }
            LogHelper.d("？？？这条消息：" + message);
            return false;
        }
        Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
        if (gatewayInfo == null) {
            LogHelper.d("还未登录网关,数据丢弃");
            return false;
        }
        String gatewayMac = gatewayInfo.getGatewayMac();
        if (fromId != null && !fromId.equals(gatewayMac)) {
            LogHelper.d("不是当前登录网关发送的数据，丢弃");
            return false;
        }

        if (!currentUser.equals(target)) {
            LogHelper.d("不是发送给自己的消息，丢弃");
            return false;
        }

        return true;
    }

    /**
     * Ties the base re-login logic to the registered status listeners; each hook is forwarded to
     * every listener in statusListenerMap.
     */
    private BwBaseConnectionStatusListener statusListener = new BwBaseConnectionStatusListener() {
        @Override
        public void onConnected() {
            // The base class runs first, so the zone cache is already cleared and any re-login
            // already started when listeners hear onConnected.
            super.onConnected();
            if (statusListenerMap != null && statusListenerMap.size() > 0) {
                for (BwConnectionStatusListener statusListener : statusListenerMap.values()) {
                    statusListener.onConnected();
                }
            }

        }

        @Override
        protected void onReLoginServerFailed(String reason) {
            if (statusListenerMap != null && statusListenerMap.size() > 0) {
                for (BwConnectionStatusListener statusListener : statusListenerMap.values()) {
                    statusListener.onReLoginServerFailed(reason);
                }
            }
        }

        @Override
        protected void onReLoginServer() {
            if (statusListenerMap != null && statusListenerMap.size() > 0) {
                for (BwConnectionStatusListener statusListener : statusListenerMap.values()) {
                    statusListener.onReLoginServer();
                }
            }
        }

        @Override
        protected void onReLoginGatewayFailed(String reason) {
            if (statusListenerMap != null && statusListenerMap.size() > 0) {
                for (BwConnectionStatusListener statusListener : statusListenerMap.values()) {
                    statusListener.onReLoginGatewayFailed(reason);
                }
            }
        }

        @Override
        protected void onReLoginGateway(String gatewayMac) {
            // The single gateway reconnect listener is told before the status listeners.
            if (gwReconnectListener != null) {
                gwReconnectListener.onReLoginGwSuccess(gatewayMac);
            }
            if (statusListenerMap != null && statusListenerMap.size() > 0) {
                for (BwConnectionStatusListener statusListener : statusListenerMap.values()) {
                    statusListener.onReLoginGateway(gatewayMac);
                }
            }
        }

        @Override
        protected void onReLoginGatewayAndDateUpdateSuccess(String gatewayMac) {
            // Only the gateway reconnect listener learns that the data refresh completed; status
            // listeners are not told.
            if (gwReconnectListener != null) {
                gwReconnectListener.onDateRefreshSuccess(gatewayMac);
            }
        }

        @Override
        public void onDisconnected() {
            if (statusListenerMap != null && statusListenerMap.size() > 0) {
                for (BwConnectionStatusListener statusListener : statusListenerMap.values()) {
                    statusListener.onDisconnected();
                }
            }
            // Listeners are notified before the base class marks logins LOGIN_FAILED, so they
            // still read the statuses from before the drop.
            super.onDisconnected();
        }
    };

    private INettyConnectListener reConnectListener = new INettyConnectListener() {
        @Override
        public void onConnectSuccess(String msg) {

        }

        // When a reconnect fails with no network at all, the client is disconnected.
        @Override
        public void onConnectFailed(Throwable throwable) {
            NetWorkUtils.NetworkType current = NetWorkUtils.getNetworkType();
            LogHelper.d("current——net：" + current.toString());
            if (current == NetWorkUtils.NetworkType.NONE) {
                disconnect();
            }
        }

    };
    private IMsgListener msgListener = new IMsgListener() {
        @Override
        public void onReceiveMessage(String msg) {
            // Every raw text from the client enters the routing here.
            filterMsgToDeal(msg);
        }

        @Override
        public void onFailed(String msgId, String reason) {

        }

        @Override
        public void onTimeout() {

        }
    };

}
