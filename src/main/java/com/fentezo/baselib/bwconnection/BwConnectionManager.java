/*
 * Routes connection work between a server connection and a gateway connection, and tracks which
 * one is current so reConnect, disconnect, isConnected and sendMsg go to it. connect dials the
 * server and, on success, releases the gateway and makes the server current. connectToGw dials the
 * gateway, making it current on success or releasing it and falling back to the server on failure.
 * Before each attempt, forwarding listeners are attached to the connection being dialed so its
 * status and report events fan out to listeners registered here by key. Each switch also updates
 * the server-or-gateway flag in Config.
 */
package com.fentezo.baselib.bwconnection;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.message.IReportListener;
import com.fentezo.baselib.message.core.BaseMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BwConnectionManager implements IBwConnection {
    /**
     * Built eagerly; the private constructor leaves getInstance as the only way to obtain the
     * manager.
     */
    private final static BwConnectionManager BW_CONNECTION_MANAGER = new BwConnectionManager();

    /**
     * A plain HashMap guarded by locking on the map itself; add, remove and the dispatch snapshot
     * all take that lock.
     */
    private HashMap<String, BwConnectionStatusListener> statusListenerMap = new HashMap<>();
    /**
     * A concurrent map, so report dispatch can iterate while listeners are added or removed
     * without extra locking.
     */
    private ConcurrentHashMap<String, IReportListener> reportListeners = new ConcurrentHashMap<>();
    private IGwReconnectListener gwReconnectListener;
    private IBwConnection sBwConnection;
    private IBwConnection gwConnection;
    /**
     * Target of reConnect, disconnect, isConnected, sendMsg and setGwReconnectListener; starts as
     * the server connection and changes only in switchConnectToServer and switchConnectToGw.
     */
    private IBwConnection sCurrentConnection;

    private BwConnectionManager() {
        sBwConnection = BwConnectionImpl.getInstance();
        gwConnection = BwGwConnection.newInstance();
        sCurrentConnection = sBwConnection;
    }

    public static BwConnectionManager getInstance() {
        return BW_CONNECTION_MANAGER;
    }

    @Override
    public synchronized void connect(final IConnectListener connectListener) {
        // Forwarding listeners are attached before dialing so status and report events from the
        // server connection reach listeners registered on this manager.
        initConnectionListener(sBwConnection);
        sBwConnection.connect(new IConnectListener() {
            @Override
            public void onConnectSuccess(String msg) {
                // The gateway is released and the server made current before the caller's callback
                // runs, so the caller already sees the server as current; a failure leaves the
                // current connection unchanged.
                releaseGwConnection();
                if (connectListener != null)
                    connectListener.onConnectSuccess(msg);
            }

            @Override
            public void onConnectFailed(Throwable t) {
                if (connectListener != null)
                    connectListener.onConnectFailed(t);
            }
        });
    }

    @Override
    public synchronized void connect(String host, int port, final IConnectListener connectListener) {
        // Same flow as the no-argument connect, with an explicit host and port.
        initConnectionListener(sBwConnection);
        sBwConnection.connect(host, port, new IConnectListener() {
            @Override
            public void onConnectSuccess(String msg) {
                releaseGwConnection();
                if (connectListener != null)
                    connectListener.onConnectSuccess(msg);
            }

            @Override
            public void onConnectFailed(Throwable t) {
                if (connectListener != null)
                    connectListener.onConnectFailed(t);
            }
        });
    }

    @Override
    public synchronized void reConnect() {
        sCurrentConnection.reConnect();
    }

    @Override
    public synchronized void disconnect() {
        sCurrentConnection.disconnect();
    }

    @Override
    public synchronized boolean isConnected() {
        return sCurrentConnection.isConnected();
    }

    /**
     * Only the later switch of the current connection runs under the manager's lock; the connect
     * call itself does not.
     */
    public void connectToGw(String host, int port, final IConnectListener connectListener) {
        initConnectionListener(gwConnection);
        gwConnection.connect(host, port, new IConnectListener() {
            @Override
            public void onConnectSuccess(String msg) {
                // The gateway becomes current before the caller hears of success, so messages sent
                // from that callback go through the gateway.
                switchConnectToGw();
                if (connectListener != null)
                    connectListener.onConnectSuccess(msg);
            }

            @Override
            public void onConnectFailed(Throwable t) {
                // A failed gateway attempt is released and the server is made current again, even
                // if the gateway was current before.
                releaseGwConnection();
                if (connectListener != null)
                    connectListener.onConnectFailed(t);
            }
        });
    }

    /**
     * 释放网关连接
     */
    public void releaseGwConnection() {
        gwConnection.release();
        // Releasing the gateway always makes the server current again, with Config updated to
        // match.
        switchConnectToServer();
    }

    /**
     * 释放服务器连接
     */
    public void releaseServerConnection() {
        sBwConnection.release();
        // Releasing the server makes the gateway current without checking whether the gateway is
        // connected.
        switchConnectToGw();
    }

    @Override
    public void release() {
        // Releases both connections but leaves the current connection pointing where it was.
        sBwConnection.release();
        gwConnection.release();
    }

    public boolean isGwConnect(String sn) {
        // Reflects only the gateway connection, whichever connection is current.
        return gwConnection.isConnected();
    }

    public boolean isSeverConnected() {
        return sBwConnection.isConnected();
    }

    /**
     * Attaches, under the key "init", a status listener and a report listener that relay each
     * event to the listeners registered here at the moment the event fires, then passes on any
     * stored gateway reconnect listener.
     */
    public void initConnectionListener(IBwConnection iBwConnection) {
        iBwConnection.addStatusListener("init", new BwConnectionStatusListener() {
            @Override
            public void onConnected() {
                if (statusListenerMap != null) {
                    // Iterates a copy taken under the map lock, so a listener can add or remove
                    // listeners from inside its callback without a
                    // ConcurrentModificationException.
                    Iterator iter = statusListenersSnapshot().iterator();
                    while (iter.hasNext()) {
                        BwConnectionStatusListener listener = (BwConnectionStatusListener) iter.next();
                        listener.onConnected();
                    }
                }
            }

            @Override
            protected void onReLoginServerFailed(String msg) {
                if (statusListenerMap != null) {
                    Iterator iter = statusListenersSnapshot().iterator();
                    while (iter.hasNext()) {
                        BwConnectionStatusListener listener = (BwConnectionStatusListener) iter.next();
                        listener.onReLoginServerFailed(msg);
                    }
                }
            }

            @Override
            public void onDisconnected() {
                if (statusListenerMap != null) {
                    Iterator iter = statusListenersSnapshot().iterator();
                    while (iter.hasNext()) {
                        BwConnectionStatusListener listener = (BwConnectionStatusListener) iter.next();
                        listener.onDisconnected();
                    }
                }
            }

            @Override
            protected void onReLoginServer() {
                if (statusListenerMap != null) {
                    Iterator iter = statusListenersSnapshot().iterator();
                    while (iter.hasNext()) {
                        BwConnectionStatusListener listener = (BwConnectionStatusListener) iter.next();
                        listener.onReLoginServer();
                    }
                }
            }

            @Override
            protected void onReLoginGateway(String msg) {
                if (statusListenerMap != null) {
                    Iterator iter = statusListenersSnapshot().iterator();
                    while (iter.hasNext()) {
                        BwConnectionStatusListener listener = (BwConnectionStatusListener) iter.next();
                        listener.onReLoginGateway(msg);
                    }
                }
            }

            @Override
            protected void onReLoginGatewayFailed(String msg) {
                if (statusListenerMap != null) {
                    Iterator iter = statusListenersSnapshot().iterator();
                    while (iter.hasNext()) {
                        BwConnectionStatusListener listener = (BwConnectionStatusListener) iter.next();
                        listener.onReLoginGatewayFailed(msg);
                    }
                }
            }
        });

        // Report events reach every registered report listener; the concurrent map's iterator
        // tolerates changes made during dispatch.
        iBwConnection.addMsgReportListener("init", new IReportListener() {
            @Override
            public void onMessageReport(String time, String status, int msgCode, String msg) {
                if (reportListeners != null) {
                    Iterator<IReportListener> iterator = reportListeners.values().iterator();
                    while (iterator.hasNext()) {
                        IReportListener iReportListener = iterator.next();
                        iReportListener.onMessageReport(time, status, msgCode, msg);
                    }
                }
            }
        });

        // A connection initialised after setGwReconnectListener still receives the stored
        // listener.
        if (gwReconnectListener != null)
            iBwConnection.setGwReconnectListener(gwReconnectListener);
    }

    @Override
    public synchronized void addStatusListener(String key, BwConnectionStatusListener listener) {
        // A null key is stored as the empty string, so every null-key registration shares one
        // slot; a null listener is ignored.
        String strKey = "";
        if (key != null) {
            strKey = key;
        }
        if (listener != null) {
            synchronized (statusListenerMap) {
                statusListenerMap.put(strKey, listener);
            }
        }
    }

    @Override
    public synchronized void removeStatusListener(String key) {
        String strKey = "";
        if (key != null) {
            strKey = key;
        }
        synchronized (statusListenerMap) {
            statusListenerMap.remove(strKey);
        }
    }

    @Override
    public synchronized void addMsgReportListener(String key, IReportListener iReportListener) {
        String strKey = "";
        if (key != null) {
            strKey = key;
        }
        // Null listeners are dropped here; ConcurrentHashMap cannot hold null values.
        if (iReportListener == null) {
            return;
        }
        reportListeners.put(strKey, iReportListener);
    }

    @Override
    public IReportListener getMsgReportListener(String key) {
        // The key is not normalised here: a listener added with a null key must be looked up with
        // "", and passing null throws NullPointerException from ConcurrentHashMap.
        return reportListeners.get(key);
    }

    @Override
    public synchronized void removeMsgReportListener(String key) {
        String strKey = "";
        if (key != null) {
            strKey = key;
        }
        reportListeners.remove(strKey);
    }

    @Override
    public void setGwReconnectListener(IGwReconnectListener gwReconnectListener) {
        this.gwReconnectListener = gwReconnectListener;
        // Only the current connection gets the listener now; the other receives the stored copy at
        // its next initConnectionListener.
        sCurrentConnection.setGwReconnectListener(gwReconnectListener);
    }

    @Override
    public synchronized void sendMsg(BaseMsg baseMsg, IMsgListener sendMsgListener) {
        // Sends through whichever connection is current at the call; sharing the manager's lock
        // with the switch methods orders sends against switches.
        sCurrentConnection.sendMsg(baseMsg, sendMsgListener);
    }

    @Override
    public synchronized void sendMsg(BaseMsg baseMsg, IMsgListener sendMsgListener, int timeout) {
        sCurrentConnection.sendMsg(baseMsg, sendMsgListener, timeout);
    }

    @Override
    public synchronized void sendMsg(JSONObject jsonObject, IMsgListener sendMsgListener, int timeout) {
        sCurrentConnection.sendMsg(jsonObject, sendMsgListener, timeout);
    }

    private synchronized void switchConnectToServer() {
        // The Config flag and the current connection change together under the manager's lock.
        Config.getInstance().setCurrentConnectionIsServer(true);
        sCurrentConnection = sBwConnection;
    }

    /**
     * The copy is made under the map lock so dispatch loops over a stable list.
     */
    private List<BwConnectionStatusListener> statusListenersSnapshot() {
        synchronized (statusListenerMap) {
            return new ArrayList<>(statusListenerMap.values());
        }
    }

    private synchronized void switchConnectToGw() {
        Config.getInstance().setCurrentConnectionIsServer(false);
        sCurrentConnection = gwConnection;
    }
}
